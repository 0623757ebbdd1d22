/*
 * Rounds a dp value to whole pixels by way of UIUtil.
 */
package com.velsabex.c1952d.ui.utils;

import android.content.Context;

import com.velsabex.c1952d.utils.UIUtil;

/**
 * Dimension conversion in whole pixels.
 */
public class DisplayUtil {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, so 2.6
		// becomes 3 and 2.4 becomes 2.
		return (int) (UIUtil.dp2px(context, dp) + 0.5f);
	}
}
