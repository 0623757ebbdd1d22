/*
 * Wi-Fi action callbacks: a result string with a long work-times value, or a sign on error.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SendWifiActionsListener{
	public void onReceiveWifiActionsResult(String result,long workTimes);
	public void onReceiveWifiActionsResultErr(String sign);
}
