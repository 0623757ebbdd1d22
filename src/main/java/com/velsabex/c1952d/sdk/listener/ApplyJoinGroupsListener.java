/*
 * Callback pair for a join-group request: one method takes every reply field as a string, the
 * other takes only an error code string.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 添加群组成员——申请加入群组
 */

public interface ApplyJoinGroupsListener {
	/** 
	 * @Description 添加群组成员——申请加入群组
	 */
	public void onReceiveApplyJoinGroupsHSPResult(String appId,String status, String message,
			String groupName, String imSource,String phone, String headUrl);

	public void onReceiveApplyJoinGroupsHSPResultErr(String jarErrCode);
}
