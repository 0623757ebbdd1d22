package com.velsabex.c1952d.sdk.listener;

/**
 * 删除推送的消息接口
 */
public interface DeleteMsgListener {
    /**
     * 接口调用失败
     */
    void onReceiveDeleteMsgRetErr();

    /**
     * 接口调用成功
     *
     * @param errorCode 错误码
     * @param hint      提示信息
     */
    void onReceiveDeleteMsgRet(int errorCode, String hint);
}
