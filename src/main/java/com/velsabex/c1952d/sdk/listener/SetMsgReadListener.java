/*
 * Mark-message-read callbacks: an int result and a sign, or an error call with no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SetMsgReadListener {
	public void onReceiveSetMsgReadRet(int ret,String sign);
	public void onReceiveSetMsgReadRetErr();
}
