/*
 * Adds a direct-call helper to the call helpers inherited from AppUtils.
 */
package com.velsabex.c1952d.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velsabex.c1952d.utils.AppUtils;

/**
 * The SDK's name for the phone-call helpers of AppUtils (dial, call).
 */
public class Utils extends AppUtils {

	/**
	 * Calls the number from any context, also one that is not an activity.
	 */
	public static void callOut(Context context, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		// An activity started from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK,
		// or startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
