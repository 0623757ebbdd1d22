/*
 * Sends each message to the Android log at info level under the given tag.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import android.util.Log;

/**
 * The setting helpers' trace, written to the device log.
 */
public class WriteLogToDevice {

    public static void writeLog(String tag, String message) {
        Log.i(tag, message);
    }
}
