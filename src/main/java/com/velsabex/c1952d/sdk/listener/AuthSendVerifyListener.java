/*
 * SMS verification callbacks: results bring the app id, status, message and phone as strings, and
 * the error method takes no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 发送短信接口回调
 */

public interface AuthSendVerifyListener {
	/**
	 * @Description 发送短信接口回调
	 */
	public void onReceiveAuthSendVerifyResult(String appId,String status, String message,
			String phone);

	public void onReceiveAuthSendVerifyResultErr();
}
