package com.quicksdk;

/**
 * Stand-in for the channel SDK's (com.quicksdk) generic callback.
 */
public interface BaseCallBack {

    void onSuccess(Object... args);

    void onFailed(Object... args);
}
