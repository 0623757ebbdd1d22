/*
 * Static debug-mode and resume/pause hooks whose bodies are empty, so calling them changes
 * nothing.
 */
package com.velsabex.c1952d.statistic;

import android.content.Context;

public class RAnalyser {
    public static final String TAG = RAnalyser.class.getSimpleName();

    public static void setDebugMode(boolean on) {
    }

    public static void onResume(final Context context) {
    }

    public static void onPause(Context context) {
    }
}
