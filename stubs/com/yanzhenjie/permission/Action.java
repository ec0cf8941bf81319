package com.yanzhenjie.permission;

/**
 * Part of the stand-in for the runtime-permission library (not served here): an answer's action.
 */
public interface Action<T> {

    void onAction(T data);
}
