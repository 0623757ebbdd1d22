/*
 * Join-success callbacks: status, hspID, name, group, master user and equipment strings plus a
 * sign, and an error call that carries nothing.
 */
package com.velsabex.c1952d.sdk.listener;

public interface UploadSuccessJoinListener {
	public void onReceiveUploadSuccessJoinHSPResult(String status, String hspID, String name,String groupID,String groupName,String masteruserID,String masteruserName,String equipID,String sign);
	public void onReceiveUploadSuccessJoinHSPResultErr();
}
