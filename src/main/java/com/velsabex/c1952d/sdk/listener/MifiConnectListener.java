package com.velsabex.c1952d.sdk.listener;

/**
 * 车载WIFI连接状态
 */
public interface MifiConnectListener {
    /**
     * 接口调用失败
     */
    void onReceiveMifiConnectedRetErr(int errorCode, String hint);


    /**
     * @param state 0 未连接，1已连接
     * @param ssid  mifi名称
     * @param hint  提示信息
     */
    void onReceiveMifiConnectedRet(int state, String ssid, String hint);
}
