/*
 * Logout callbacks: results bring the app id and status, and the error method takes no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 用户退出登录回执
 */

public interface LogoutRetListener {
	/**
	 * @Description 用户退出登录回执
	 */
	public void onReceiveLogoutRet(String appId,String status);
	public void onReceiveLogoutRetErr();
}
