/*
 * SSID read callbacks: result, SSID and sign, or only a sign on error.
 */
package com.velsabex.c1952d.sdk.listener;

public interface WifiSSIDGetListener {
	public void onReceiveGetSSIDResult(String result,String ssid,String sign);
	public void onReceiveGetSSIDResultErr(String sign);	
}
