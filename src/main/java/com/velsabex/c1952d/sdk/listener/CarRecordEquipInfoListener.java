package com.velsabex.c1952d.sdk.listener;

/**
 * 首次连接设备的时候，App所需要的车辆信息和设备信息
 */
public interface CarRecordEquipInfoListener {
    /**
     * 接口调用失败
     */
    void onReceiveCarRecordEquipInfoErr();

    /**
     * @param errorCode  错误码
     * @param jsoninfo  第一辆车的拟定设备信息(JSON)
     */
    void onReceiveCarRecordEquipInfoResult(int errorCode, String[] jsoninfo);

}
