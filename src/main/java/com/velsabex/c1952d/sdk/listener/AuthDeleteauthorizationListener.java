/*
 * Delete-authorization callbacks: results bring the app id, status, message and user phone as
 * strings, and failures bring an error code string.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 重要用户删除授权接口回调
 */

public interface AuthDeleteauthorizationListener {
	/**
	 * @Description 重要用户删除授权接口回调
	 */
	public void onReceiveDeleteauthorizationResult(String appId,String status, String message,
			String userPhone);

	public void onReceiveDeleteauthorizationResultErr(String jarErrCode);
}
