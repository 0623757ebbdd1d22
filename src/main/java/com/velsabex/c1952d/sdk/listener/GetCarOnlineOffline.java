package com.velsabex.c1952d.sdk.listener;

/**
 * 车辆上下线数据查询结果监听器
 */

public interface GetCarOnlineOffline {
    /**
     * 接口调用失败
     */
    void onReceiveGetCarOnlineOfflineRetErr();

    /**
     * @param state 车辆上下线状态
     * @param hint  提示信息
     */
    void onReceiveGetCarOnlineOfflineRet(int state, String beginTime, String hint);
}
