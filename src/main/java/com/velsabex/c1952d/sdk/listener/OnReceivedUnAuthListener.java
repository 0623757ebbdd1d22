package com.velsabex.c1952d.sdk.listener;

/**
 * 取消车辆授权消息回调(被取消授权方回调)
 */
public interface OnReceivedUnAuthListener {

    /**
     * 让被取消授权方接到推送取消授权
     * @param errorCode 错误码参看SDK错误码
     * @param hint 提示信息
     * @param vin 被取消授权车辆Id
     */
    void onReceivedAuthCar(int errorCode, String hint, String vin);

}
