/*
 * Join-application callbacks: eight strings covering status, group, master user, hspID and
 * equipment, with no sign; the error call carries nothing.
 */
package com.velsabex.c1952d.sdk.listener;

public interface UserApplyJoinListener {
	public void onReceiveUserApplyJoinHSPResult(String status, String groupID, String name,String masterUserDev,String hspID,String hspName,String masteruserName,String equipID);
	public void onReceiveUserApplyJoinHSPResultErr();
}
