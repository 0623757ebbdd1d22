package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.RegisterEquipRetModel;

import java.util.List;

/**
 * 注册设备
 */
public interface RegisterEquipmentListener {

    /**
     * 接口调用失败
     */
    void onReceiveRegisterEquipmentRetErr();

    /**
     * @param errorCode  错误码
     * @param listdata  车辆设备信息列表
     * @param hint     提示信息
     */
    void onReceiveRegisterEquipmentRet(int errorCode, List<RegisterEquipRetModel> listdata, String hint);

}
