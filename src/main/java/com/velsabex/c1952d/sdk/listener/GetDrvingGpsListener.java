package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.GpsModel;

import java.util.List;

/**
 * 获取车辆GPS行程信息
 */
public interface GetDrvingGpsListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetDrvingGpsRetErr();

    /**
     * @param errorCode 错误码
     * @param listData  GPS行程信息
     * @param hint      提示信息
     */
    void onReceiveGetDrvingGpsRet(int errorCode, List<GpsModel> listData, String hint);

}
