/*
 * Key-registration callbacks: both methods take an int hint and a description, and results add
 * message and message id strings.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 注册智能钥匙结果回执
 */

public interface RegKeyListener {
	/**
	 * @Description 注册智能钥匙结果回执
	 */
	public void onReceiveRegKeyRet(int hint, String desc,
								   String message, String messageId);

	public void onReceiveRegKeyRetErr(int hint,String desc);
}
