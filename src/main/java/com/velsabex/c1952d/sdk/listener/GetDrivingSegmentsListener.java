package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.DrivingSegmentInfoModel;

import java.util.List;

/**
 * GPS小段里程接口
 */
public interface GetDrivingSegmentsListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetDrivingSegmentsRetErr();

    /**
     * @param errorCode 错误码（0成功）
     * @param listData  GPS小段里程数据
     * @param hint      提示信息
     */
    void onReceiveGetDrivingSegmentsRet(int errorCode, List<DrivingSegmentInfoModel> listData, String hint);

}
