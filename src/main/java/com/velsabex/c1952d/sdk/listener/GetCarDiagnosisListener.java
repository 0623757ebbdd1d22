package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.DiagnosisInfo;

/**
 * 获取车辆故障诊断信息
 */
public interface GetCarDiagnosisListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetCarDiagnosisRetErr();

    /**
     * @param errorCode  错误码
     * @param data      车辆故障诊断信息
     * @param hint     提示信息
     */
    void onReceiveGetCarDiagnosisRet(int errorCode, DiagnosisInfo data, String hint);

}
