/*
 * Scales a size laid out for a 640 px wide design to the width in Constant.PHONE_SCREEN_WIDTH,
 * then converts it to dp: at width 1080, 32 becomes 54.
 */
package com.velsabex.c1952d.ui.utils;

import android.content.Context;

import com.velsabex.c1952d.sdk.socket.protocol.Constant;

public class UnitConversionUtil {

	public static final int IPhone_640 = 640;

	public static int textFontConversion(Context context, int textSize) {

		int textFont = UIHelper.px2dip(context, getSizewithpx(textSize));

		return textFont;

	}

	public static int getSizewithpx(int sizeDpi) {

		int SysScreenWidth = Constant.PHONE_SCREEN_WIDTH;
		int sizewithpx = (SysScreenWidth * sizeDpi) / IPhone_640;

		return sizewithpx;

	}

}
