package com.velsabex.c1952d.sdk.listener;

/**
 * APP重置登录密码接口
 */
public interface ResetLoginPwdListener {
    /**
     * 接口调用失败
     */
    void onReceiveResetLoginPwdRetErr();


    /**
     * @param errCode 错误码
     * @param hint    提示信息
     */
    void onReceiveResetLoginPwdRet(int errCode, String hint);
}
