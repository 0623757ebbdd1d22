package com.velsabex.c1952d.sdk.listener;

/**
 * 车机优化
 */

public interface GetOptimizeCarListener {

    /**
     * @param errorCode  错误码
     * @param banner    app自动分配的GUID
     * @param mifiPass  MiFi登录密码
     */
    void onReceiveGetOptimizeCarResult(int errorCode, String banner, String mifiPass);

    /**
     * Failure path for car optimization; it carries an error code and text but neither banner nor
     * the MiFi password.
     */
    void onReceiveGetOptimizeCarResultErr(int errc, String errInfo);

}
