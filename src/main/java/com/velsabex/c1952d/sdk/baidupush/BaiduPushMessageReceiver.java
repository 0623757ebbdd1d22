/*
 * Starts the push SDK and turns its callbacks into app broadcasts. startPushSDk reads the API key
 * from the manifest meta-data and calls PushManager.startWork; the SDK later calls onBind and
 * onMessage on this receiver. onBind writes the ids to SharedPreferencesHelper before it
 * broadcasts them, so code that reacts to the broadcast can already read the new values from
 * preferences.
 */
package com.velsabex.c1952d.sdk.baidupush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.velsabex.c1952d.sdk.EnumConstant;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.utils.CustomLog;

/**
 * Baidu push: starts the push service and hands on what it sends. A bind keeps the push user and
 * channel ids and tells MainActivity ("baidu.onbind.key"), which uploads them; a message tells the
 * user screen (EnumConstant.FILTER_PUSH_RECEIVER) that there is an unread message.
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = "BaiduPushMessageReceiver";

	/**
	 * Starts the push service with the API key of the manifest's meta-data "api_key".
	 */
	public static void startPushSDk(Application app) {
		// If the package lookup fails or the meta-data has no "api_key", apiKey stays null and
		// startWork is still called with it.
		String apiKey = null;
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				apiKey = info.metaData.getString("api_key");
			}
		} catch (PackageManager.NameNotFoundException e) {
			CustomLog.e(TAG, e);
		}
		PushManager.startWork(app, PushConstants.LOGIN_TYPE_API_KEY, apiKey);
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		CustomLog.i(TAG, "onBind errorCode=" + errorCode);
		// Only a bind with error code 0 stores and broadcasts the ids; any other code is only
		// logged.
		if (errorCode == 0) {
			SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.BaiduPush_UserId, userId);
			SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.BaiduPush_ChannelId, channelId);
			Intent intent = new Intent("baidu.onbind.key");
			intent.putExtra("baidu.push.userid.key", userId);
			intent.putExtra("baidu.push.channelid.key", channelId);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// Every message is forwarded as it arrives, with no parsing or filtering here.
		Intent intent = new Intent(EnumConstant.FILTER_PUSH_RECEIVER);
		intent.putExtra(EnumConstant.BAIDUPUSH_EXTRA_MSG, message);
		intent.putExtra(EnumConstant.BAIDUPUSH_EXTRA_CUSTOMCONTENT, customContentString);
		context.sendBroadcast(intent);
	}
}
