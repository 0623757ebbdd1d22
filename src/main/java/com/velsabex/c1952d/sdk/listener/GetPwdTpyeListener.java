/*
 * Password-type callbacks: results get only the type as a string, and the error method takes no
 * arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 获取远控密码类型接口回调
 */

public interface GetPwdTpyeListener {
	/**
	 * @Description 获取远控密码类型接口回调
	 */
	public void onReceiveGetPwdTpyeRet(String pwdType);

	public void onReceiveGetPwdTpyeRetErr();

}
