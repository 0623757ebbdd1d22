/*
 * Password-change callbacks: results bring the app id, status, message and phone strings, and
 * failures bring an error code string.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 修改远程控制密码
 */

public interface ModifyRemoteCtrlPwdListener {
	/**
	  * @Description 修改远程控制密码接口回调
	  */
	public void onReceiveModifyRemoteCtrlPwdRet(String appId,String status, String message,
			String phone);

	public void onReceiveModifyRemoteCtrlPwdRetErr(String jarErrCode);
}
