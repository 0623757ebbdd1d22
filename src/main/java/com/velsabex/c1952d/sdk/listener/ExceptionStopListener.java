/*
 * Fault-stall callbacks: results bring the app id, status and message, and failures bring an error
 * code string.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 故障熄火
 */

public interface ExceptionStopListener {
	/**
	 * @Description 故障熄火
	 */
	public void onReceiveExceptionStopRet(String appId,String status, String message);
	public void onReceiveExceptionStopRetErr(String jarErrCode);
}
