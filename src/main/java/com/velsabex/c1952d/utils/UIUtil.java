/*
 * Converts dp to pixels using the display density, so 2 dp at density 3.0 gives 6 px, and reads
 * the screen width in pixels.
 */
package com.velsabex.c1952d.utils;

import android.content.Context;

public class UIUtil {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
