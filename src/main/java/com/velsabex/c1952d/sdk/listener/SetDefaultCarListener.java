/*
 * Set-default-car callbacks: an int result and a sign, or an error call with no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SetDefaultCarListener {
	public void onReceiveSetDefaultCarRet(int ret,String sign);
	public void onReceiveSetDefaultCarRetErr();
}
