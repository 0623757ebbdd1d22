/*
 * Send-authorization callbacks: results bring the app id, status and message as strings, and the
 * error method takes no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 发送短信接口回调
 */

public interface AuthSendauthorizationListener {
	/**
	 * @Description 发送短信接口回调
	 */
	public void onReceiveAuthSendauthorizationResult(String appId,String status, String message);

	public void onReceiveAuthSendauthorizationResultErr();
}
