/*
 * Default-equipment update callbacks: an int result and a sign, or an error call with no
 * arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface UpdateDefaultEquipmentListener {
	public void onReceiveUpdateDefaultEquipmentRet(int ret,String sign);
	public void onReceiveUpdateDefaultEquipmentRetErr();
}
