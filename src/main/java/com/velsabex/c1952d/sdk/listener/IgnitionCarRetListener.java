/*
 * Ignition callbacks: results bring the app id, status and remote result, and the error method
 * takes an error code.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 发动车辆回执
 */

public interface IgnitionCarRetListener {

    /**
     * @Description 发动车辆回执
     */
    void onReceiveIgnitionCarRet(String appId, String status, String remoteResult);

    /**
     * This method name starts with a capital O, unlike the result method, so implementers must
     * match that spelling.
     */
    void OnReceiveIgnitionCarRetErr(String jarErrCode);
}
