/*
 * Callbacks for setting a new remote-control password: an int result and a sign, or a bare error.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SetNewRemoteCtrlPwdListener {
	public void onReceiveSetNewRemoteCtrlPwdRet(int ret,String sign);
	public void onReceiveSetNewRemoteCtrlPwdRetErr();
}
