/*
 * Wi-Fi lock callbacks, where both the success and the error call receive a result string and a
 * sign.
 */
package com.velsabex.c1952d.sdk.listener;

public interface WIFILockListener {
	public void onReceiveWIFILockResult(String result,String sign);
	public void onReceiveWIFILockResultErr(String result,String sign);
}
