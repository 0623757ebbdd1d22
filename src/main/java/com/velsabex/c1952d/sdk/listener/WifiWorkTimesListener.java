/*
 * Wi-Fi work-time callbacks: result, maxdur and switchs, then any number of work-time strings as
 * varargs.
 */
package com.velsabex.c1952d.sdk.listener;

public interface WifiWorkTimesListener {
	public void onReceiveWifiWorkTimesResult(String result,String maxdur,String switchs,String... workTime);
	public void onReceiveWifiWorkTimesResultErr(String sign);
}
