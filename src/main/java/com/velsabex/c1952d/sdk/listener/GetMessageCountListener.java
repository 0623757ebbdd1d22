package com.velsabex.c1952d.sdk.listener;

/**
 * 获取未读消息条数
 */
public interface GetMessageCountListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetMessageCountRetErr();

    /**
     * 接口调用成功
     *
     * @param errorCode 错误码（0成功）
     * @param count     未读消息条数
     * @param hint      提示信息
     */
    void onReceiveGetMessageCountRet(int errorCode, int count, String hint);

}
