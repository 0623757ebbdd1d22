/*
 * Sends messages to Android's log at debug, info or error level, all under one tag.
 */
package com.velsabex.c1952d.utils;

import android.util.Log;

/**
 * Log output of the app under one tag; a Throwable is logged with its stack.
 */
public class Logger {
    private static final String TAG = "c1952d";

    public static void d(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    /**
     * Null becomes the text "null" through String.valueOf, so logging null never throws.
     */
    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }
}
