/*
 * Warm-up start callbacks: results bring the app id, status and a remote result string, and
 * failures bring an error code string.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 开始热车接口回调
 */

public interface FlameCarRetListener {
	/**
	  * @Description 开始热车接口回调
	  */
	public void onReceiveFlameCarRet(String appId, String status, String remoteResult);
	public void onReceiveFlameCarRetErr(String jarErrCode);

}
