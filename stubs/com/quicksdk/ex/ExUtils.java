package com.quicksdk.ex;

import android.util.Log;

/**
 * Stand-in for the channel SDK's (com.quicksdk) error helper: logs a throwable with its trace.
 */
public class ExUtils {

    public static void printThrowableInfo(Throwable throwable) {
        Log.e("QuickSDK", Log.getStackTraceString(throwable));
    }
}
