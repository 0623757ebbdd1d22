/*
 * Update-check callbacks: results bring a numeric error code, an UpdateInfoModel and a hint, while
 * the error method takes no arguments at all.
 */
package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.UpdateInfoModel;

/**
 * @Description 检查更新接口回调
 */

public interface CheckAppUpdateInfoListener {
	/**
	 * @Description 检查更新接口回调
	 */
	public void onReceiveCheckAppUpdateInfoRet(int errorCode,
			UpdateInfoModel updateInfo, String hint);

	public void onReceiveCheckAppUpdateInfoRetErr();
}
