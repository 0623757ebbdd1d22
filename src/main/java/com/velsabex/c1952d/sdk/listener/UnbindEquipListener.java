/*
 * Equipment unbind callbacks: an int status and a sign, or an error call with no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface UnbindEquipListener {
	public void onReceiveUnbindEquipRet(int status,String sign);
	public void onReceiveUnbindEquipRetErr();
}
