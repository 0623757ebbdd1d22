/*
 * Remote-control password check callbacks: an int result and a sign, or a bare error.
 */
package com.velsabex.c1952d.sdk.listener;

public interface VerifyRemoteCtrlPwdListener {
	public void onReceiveVerifyRemoteCtrlPwdRet(int ret,String sign);
	public void onReceiveVerifyRemoteCtrlPwdRetErr();
}
