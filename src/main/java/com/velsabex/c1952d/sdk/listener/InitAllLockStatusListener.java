/*
 * Lock-status callbacks: results bring a status and a string array of lock info, and failures
 * bring an error code string.
 */
package com.velsabex.c1952d.sdk.listener;

public interface InitAllLockStatusListener {
    /**
     * @param status 状态
     * @param lockAllInfo 车道接口接口返回信息
     */
    public void onReceiveAllLockStatusResult(
        String status,
            String[] lockAllInfo
    );
    public void  onReceiveAllLockStatusResultErr(String jarErrCode);
}
