package com.velsabex.c1952d.sdk.listener;

/**
 * 忘记远控密码接口（换设备忘记允许访问，修改密码在会话状态下）
 */
public interface ForgetRemoteCtrlPwdListener {
    /**
     * 接口调用失败
     */
    void onReceiveForgetRemoteCtrlPwdRetErr();


    /**
     * @param errCode 错误码
     * @param hint    提示信息
     */
    void onReceiveForgetRemoteCtrlPwdRet(int errCode, String hint);
}
