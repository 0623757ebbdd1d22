/*
 * Group-invite callbacks: the result method reuses the name from ApplyJoinGroupsListener with
 * different fields, so a class implementing both gets two overloads.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 邀请加入群组
 */

public interface InviteJoinGroupListener {
	/**
	  * @Description 邀请加入群组
	  */
	public void onReceiveApplyJoinGroupsHSPResult(String appId,String status, String message,
			String userId, String configNumber, String groupName,
			String dname, String location, String imageposition);

	public void onReceiveApplyJoinGroupsHSPResultErr();
}
