package com.yanzhenjie.permission;

/**
 * Part of the stand-in for the runtime-permission library (not served here): goes on with a
 * request after its rationale, or cancels it.
 */
public interface RequestExecutor {

    void execute();

    void cancel();
}
