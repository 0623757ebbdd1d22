/*
 * SSID write callbacks: result, SSID, password, password mode and sign, or only a sign on error.
 */
package com.velsabex.c1952d.sdk.listener;

public interface WifiSSIDSetListener {
	public void onReceiveSetSSIDResult(String result,String ssid,String password,String passwdmode,String sign);
	public void onReceiveSetSSIDResultErr(String sign);	
}
