/*
 * Search-car callbacks: result, equipment id and sign on success, and only the sign on error.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SearchMyCarListener {
	public void onReceiveRemoteControlSearchCarRet(String result,String equipID,String sign);
	public void onReceiveRemoteControlSearchCarRetErr(String sign);
}
