/*
 * Status-change callbacks: result, group id, hspID and sign on success, and an error call with no
 * arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface StatusChangeHPSListener {
	public void onReceiveStatusChangeHPSResult(String result, String groupID, String hspID,String sign);
	public void onReceiveStatusChangeHPSResultErr();
}
