/*
 * Notification callbacks: results bring the app id, status and message as strings, and the error
 * method takes no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 重要用户消息接口回调
 */

public interface AuthSendDelNotifyListener {
	/**
	 * @Description 重要用户消息接口回调
	 */
	public void onReceiveAuthSendDelNotifyResult(String appId,String status, String message);

	public void onReceiveAuthSendDelNotifyResultErr();
}
