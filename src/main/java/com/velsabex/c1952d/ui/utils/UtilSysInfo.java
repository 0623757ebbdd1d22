/*
 * Reports the Wi-Fi MAC address and the app version name, and opens the system Wi-Fi settings
 * screen.
 */
package com.velsabex.c1952d.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.velsabex.c1952d.utils.AppUtils;

/**
 * Device and app facts the MApplication screens send or show.
 */
public class UtilSysInfo {

	/** The Wi-Fi MAC address, or "" when Wi-Fi gives none. */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// Both a missing WifiManager and missing connection info give an empty string instead of
		// null.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getAppVersionName(Context context) {
		return AppUtils.getAppVersion(context);
	}

	/** Opens the system Wi-Fi settings, where the user joins the car's Wi-Fi. */
	public static void gotoWiFiSetPage(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// Starting an activity from a non-Activity context, such as the application context, needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof android.app.Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
