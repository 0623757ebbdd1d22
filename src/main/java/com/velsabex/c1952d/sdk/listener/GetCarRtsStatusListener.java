package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.RtsStatusValueModel;

import java.util.List;

/**
 * 获取车辆实时状态信息
 */
public interface GetCarRtsStatusListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetCarRtsStatusRetErr();

    /**
     * @param errorCode  错误码
     * @param listdata  车辆实时状态信息
     * @param hint     提示信息
     */
    void onReceiveGetCarRtsStatusRet(int errorCode, List<RtsStatusValueModel> listdata, String hint);

}
