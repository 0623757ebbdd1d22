/*
 * Low-battery warm-up setting callbacks: success gets four id and result strings, and failure gets
 * an error code.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 *
 * 低电量热车设置接口回调
 */
public interface FireSettingUnderLowVolListener {

    void onSuccess(String appID,String userID,String carID,String remoteResult);
    void onFail(String errCode);

}
