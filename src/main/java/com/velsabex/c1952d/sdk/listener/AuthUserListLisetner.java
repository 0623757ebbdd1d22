/*
 * User-list callbacks: each result call carries a single entry's id, nickname, phone and creation
 * time as flat strings rather than a list, and failures get an error code.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 重要用户列表接口回调
 */

public interface AuthUserListLisetner {
	/**
	 * @Description 重要用户列表接口回调
	 */
	public void onReceiveAuthUserListResult(String appId,String status, String message,
			String desAppId, String nickName, String phone,
			String createTime);

	public void onReceiveAuthUserListResultErr(String jarErrCode);
}
