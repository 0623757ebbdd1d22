package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 车门OBD锁定接口
 */

public interface OBDLockListener {
	/**
	 * @Description 车门OBD锁定结果
	 */
	public void onReceiveOBDLockResult(
			String appId,
			String status
	);
	/**
	 * This failure callback receives the userId besides the SDK error code.
	 */
	public void onReceiveOBDLockResultErr(
			String jarErrCode,//jar包报错 错误代码
			String userId
			);
}
