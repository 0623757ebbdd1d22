/*
 * Group-change callbacks: results name the source group and the target group id, and the error
 * method takes no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 变更群组——换群
 */

public interface ChangeGroupListener {
	/**
	 * @Description 变更群组——换群
	 */
	public void onReceiveChangeGroupHSPResult(String appId,String status, String message,
			String sourceGroupName, String descGroupId);

	public void onReceiveChangeGroupHSPResultErr();
}
