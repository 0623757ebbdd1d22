package com.velsabex.c1952d.sdk.listener;

/**
 * 获取中控密码时获取短信验证码接口
 */
public interface GetSmsVerificationCodeListener {
    /**
     * 接口调用失败
     */
    void onReceiveSmsVerificationCodeRetErr();

    /**
     * 接口调用成功
     *
     * @param errorCode 错误码（0成功）
     * @param hint      提示信息
     */
    void onReceiveSmsVerificationCodeRet(int errorCode, String hint);

}
