/*
 * Door-lock callbacks: results bring the app id and status strings, and failures bring an error
 * code string.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 开关车门锁接口回调
 */

public interface CarLockListener {
    /**
     * @Description 开关车门锁接口回调
     */
    void onReceiveCarLockResult(String appId, String status);

    void onReceiveCarLockResultErr(String jarErrCode);
}
