package com.dalverex.nohttp;

/**
 * Stand-in for the network library's Logger (not served here): keeps what it is given.
 */
public class Logger {

    private static boolean sDebug;
    private static String sTag;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }
}
