/*
 * Quit-group callbacks: results bring the source group id and name along with the app id, status
 * and message, and errors take nothing.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 注销并退出群组
 */

public interface QuitGroupsListener {
	/**
	  * @Description 注销并退出群组
	  */
	public void onReceiveQuitGroupsHSPResult(String appId,String status, String message,
			String sourceGroupId, String sourceGroupName);

	public void onReceiveQuitGroupsHSPResultErr();
}
