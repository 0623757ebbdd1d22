package com.velsabex.c1952d.sdk.listener;

/**
 * 手机远控：尾箱控制（会话状态下）
 */
public interface RemoteControlCarTrunkListener {
    /**
     * 接口调用失败
     */
    void onReceiveRemoteControlCarTrunkRetErr(String hint);

    /**
     * @param errCode 错误码（0成功）
     * @param userID  用户ID
     * @param hint    提示信息
     */
    void onReceiveRemoteControlCarTrunkRet(String errCode, String userID, String hint, String uretinfo);
}
