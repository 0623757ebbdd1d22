package com.velsabex.c1952d.sdk.listener;

/**
 * 修改车辆设备信息或故障码信息
 */
public interface ModifyCarInfoListener {
    /**
     * 接口调用失败
     */
    void onReceiveModifyCarInfoRetErr();


    /**
     * 接口调用成功
     *
     * @param errorCode 错误码（0失败）
     * @param hint      提示信息
     */
    void onReceiveModifyCarInfoRet(int errorCode, String hint);
}
