/*
 * Leader-handover callbacks: results carry the group id and name plus the head url, nickname,
 * weibo and creation time as strings, and errors take no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 其它群主已下线，系统移交群主——选队长接口回调
 */

public interface GetOtherInviteListener {
	/**
	 * @Description 其它群主已下线，系统移交群主——选队长接口回调
	 */
	public void onReceiveGetOtherInviteHSPResult(String appId,String status, String message,
			String groupId, String groupName, String headUrl,
			String nickName, String weibo, String createTime);

	public void onReceiveGetOtherInviteHSPResultErr();
}
