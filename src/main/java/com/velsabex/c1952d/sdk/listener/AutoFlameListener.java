/*
 * Auto warm-up callbacks: results bring the app id and status strings, and failures bring an error
 * code string.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 自动热车接口回调
 */

public interface AutoFlameListener {
	/**
	  * @Description 自动热车接口回调
	  */
	public void onReceiveAutoFlameResult(String appId,String status);
	public void onReceiveAutoFlameResultErr(String jarErrCode);
}
