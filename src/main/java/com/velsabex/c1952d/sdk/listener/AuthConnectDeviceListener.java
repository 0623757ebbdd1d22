/*
 * Device-connect receipt callbacks: the app id and status arrive as strings, and failures arrive
 * as an error code string.
 */
package com.velsabex.c1952d.sdk.listener;

/***
 * @Description 重要用户验证码连接设备回执
 */
public interface AuthConnectDeviceListener {
    /***
     * @Description 重要用户验证码连接设备回执
     */
    void onReceiveAuthConnectDeviceRet(String appId, String status);

    void onReceiveAuthConnectDeviceRetErr(String jarErrCode);
}
