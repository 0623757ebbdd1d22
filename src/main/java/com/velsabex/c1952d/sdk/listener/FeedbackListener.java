package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.FeedBackAutoReply;

/**
 * 用户投诉、意见、建议接口
 */
public interface FeedbackListener {
    /**
     * 接口调用失败
     */
    void onReceiveFeedbackRetErr();

    /**
     * @param errorCode 错误码（0成功）
     * @param data      投诉的自动回复信息
     * @param hint      提示信息
     */
    void onReceiveFeedbackRet(int errorCode, FeedBackAutoReply data, String hint);

}
