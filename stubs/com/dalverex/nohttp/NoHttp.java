package com.dalverex.nohttp;

import android.content.Context;

/**
 * Stand-in for the network library's entry point (not served here): keeps the context it is
 * initialized with.
 */
public class NoHttp {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
