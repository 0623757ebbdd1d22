/*
 * Inherits the AppUtils helpers and adds a network check that reads the active network from
 * ConnectivityManager.
 */
package com.velsabex.c1952d.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velsabex.c1952d.utils.AppUtils;

/**
 * The SDK's name for the phone helpers of AppUtils (getAppVersion, getAppVersionCode, getImei,
 * getModel, getSDKVersion), plus the network type.
 */
public class PhoneUtils extends AppUtils {

	/**
	 * 1 on Wi-Fi, 0 on another network, -1 with no network.
	 */
	public static int iSWifiNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts as no network, so both cases give -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected type other than Wi-Fi, such as mobile data, gives 0.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}
}
