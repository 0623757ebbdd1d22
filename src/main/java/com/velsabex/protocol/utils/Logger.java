/*
 * Writes messages to Android's error and info logs under one fixed tag.
 */
package com.velsabex.protocol.utils;

import android.util.Log;

/**
 * Log output of the protocol library under one tag.
 */
public class Logger {
    private static final String TAG = "VelsabexProtocol";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
