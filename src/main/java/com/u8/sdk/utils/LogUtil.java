package com.u8.sdk.utils;

import android.util.Log;

/**
 * The U8 layer's log, under one tag.
 */
public class LogUtil {

    /**
     * Every U8 message is logged under this one tag, so filtering on it shows them all.
     */
    private static final String TAG = "U8SDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
