package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK's (com.quicksdk) PayNotifier.
 */
public interface PayNotifier {

    void onSuccess(String cpOrderID, String sdkOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
