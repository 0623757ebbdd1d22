/* Stand-in for Umeng's MobclickAgent (not served by any registry; no analytics service here): records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    /**
     * The error is dropped here, while Umeng's agent would queue it for upload to its analytics
     * service.
     */
    public static void reportError(Context context, Throwable error) {
    }
}
