package com.velsabex.c1952d.sdk.listener;

/**
 * 获取有GPS数据的日期（行车日期）
 */
public interface GetDrvingDateListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetDrvingDateRetErr();

    /**
     * @param errorCode 错误码（0成功）
     * @param listdata  GPS 日期数组
     * @param hint      提示信息
     */
    void onReceiveGetDrvingDateRet(int errorCode, String[] listdata, String hint);

}
