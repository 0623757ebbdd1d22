package com.velsabex.c1952d.sdk.listener;

/**
 * 初始化中控密码
 */
public interface InitRemoteCtrlPwdListener {
    /**
     * 接口调用失败
     */
    void onReceiveInitRemoteCtrlPwdRetErr();


    /**
     * @param errCode 错误码（0成功）
     * @param hint    提示信息
     */
    void onReceiveInitRemoteCtrlPwdRet(int errCode, String hint);

}
