/*
 * Set-current-group callbacks: status, group id, hspID, name and sign on success, and an error
 * call with no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SetCurrentGroupListener {
	public void onReceiveSetCurrentGroupHSPResult(String status, String groupID, String hspID, String name,String sign);
	public void onReceiveSetCurrentGroupHSPResultErr();
}
