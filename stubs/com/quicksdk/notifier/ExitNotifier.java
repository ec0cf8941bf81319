package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK's (com.quicksdk) ExitNotifier.
 */
public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
