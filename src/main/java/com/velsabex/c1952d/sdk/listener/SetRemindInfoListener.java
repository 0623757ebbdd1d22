/*
 * Reminder-settings callbacks: an int result and a sign, or an error call with no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SetRemindInfoListener {
	public void onReceiveSetRemindInfoRet(int ret,String sign);
	public void onReceiveSetRemindInfoRetErr();
}
