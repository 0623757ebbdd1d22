package com.velsabex.c1952d.sdk.listener;

/**
 * 注册用户接口
 */
public interface RegisterUserListener {
    /**
     * 接口调用失败
     */
    void onReceiveRegisterUserRetErr();

    /**
     * 接口调用成功
     *
     * @param errorCode 错误码（0成功）
     * @param hint      提示信息
     */
    void onReceiveRegisterUserRet(int errorCode, String hint);

}
