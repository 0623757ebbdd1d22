package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.CarSnapShot;

/**
 * 车辆快照接口
 */
public interface CarSnapShotListener {
    /**
     * 接口调用失败
     */
    void onReceiveCarSnapShotErr();

    /**
     * 接口调用成功
     *
     * @param errorCode 错误码
     * @param data      车辆快照数据
     * @param hint      提示信息
     */
    void onReceiveCarSnapShotRet(int errorCode, CarSnapShot data, String hint);

}
