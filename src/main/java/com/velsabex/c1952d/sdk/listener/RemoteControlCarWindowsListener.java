package com.velsabex.c1952d.sdk.listener;

/**
 * 手机远控：车窗控制（会话状态下）
 */
public interface RemoteControlCarWindowsListener {
    /**
     * 接口调用失败
     */
    void onReceiveRemoteControlCarWindowsRetErr(String hint);

    /**
     * @param errCode 错误码（0成功）
     * @param userID  用户ID
     * @param hint    提示信息
     */
    void onReceiveRemoteControlCarWindowsRet(String errCode, String userID, String hint, String uretinfo);
}
