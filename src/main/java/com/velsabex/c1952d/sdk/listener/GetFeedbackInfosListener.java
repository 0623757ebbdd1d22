package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.FeedbackInfoModel;

import java.util.List;

/**
 * 获取意见反馈（回复信息）列表
 */
public interface GetFeedbackInfosListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetFeedbackInfosRetErr();

    /**
     * @param errorCode  错误码
     * @param listdata  意见反馈信息
     * @param hint     提示信息
     */
    void onReceiveGetFeedbackInfosRet(int errorCode, List<FeedbackInfoModel> listdata, String hint);

}
