package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.AdvertisementModel;

import java.util.List;

/**
 * 获取广告信息列表接口回调
 */
public interface GetAdvertisementListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetAdvertisementRetErr();

    /**
     * @param errorCodel 错误码
     * @param data  车辆广告信息
     * @param hint  提示信息
     */
    void onReceiveGetAdvertisementRet(int errorCodel, List<AdvertisementModel> data, String hint);

}
