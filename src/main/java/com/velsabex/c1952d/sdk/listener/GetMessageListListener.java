package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.MsgModel;

import java.util.List;

/**
 * 获取消息列表接口
 */
public interface GetMessageListListener {

    /**
     * 接口调用失败
     */
    void onReceiveGetMessageListRetErr();

    /**
     * @param errorCode  错误码
     * @param listdata  消息列表信息
     * @param hint     提示信息
     */
    void onReceiveGetMessageListRet(int errorCode, List<MsgModel> listdata, String hint);

}
