/*
 * User-info upload callbacks: an int result and a sign, or an error call with no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface UploaduserInfoListener {
	public void onReceiveUploaduserInfoRet(int ret,String sign);
	public void onReceiveUploaduserInfoRetErr();
}
