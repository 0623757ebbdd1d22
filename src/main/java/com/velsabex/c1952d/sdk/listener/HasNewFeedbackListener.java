package com.velsabex.c1952d.sdk.listener;

/**
 * 意见反馈（回复信息）判断是否有新回复
 */
public interface HasNewFeedbackListener {
    /**
     * 接口调用失败
     */
    void onReceiveHasNewFeedbackRetErr();

    /**
     * @param errorCode 错误码（0成功）
     * @param hasnew    是否有意见回复（0有，1没有）
     * @param hint      提示信息
     */
    void onReceiveHasNewFeedbackRet(int errorCode, int hasnew, String hint);


}
