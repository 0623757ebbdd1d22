package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.EquipInfoModel;

import java.util.ArrayList;

/**
 * 获取车辆设备信息列表接口回调
 */
public interface GetEquipmentListListener {

    /**
     * 接口调用失败
     */
    void onReceiveGetEquipmentListRetErr();

    /**
     * @param errorCode  错误码
     * @param listdata  车辆设备信息列表
     * @param hint     提示信息
     */
    void onReceiveGetEquipmentListRet(int errorCode, ArrayList<EquipInfoModel> listdata, String hint);

}
