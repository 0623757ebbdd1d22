/*
 * Device-info callbacks: success gets an int hint code and a ServiceVersonInfo, and failure gets
 * no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.ServiceVersonInfo;

/**
 * @ClassName: GetEquipInfoLister.java
 * @Description:获取设备信息
 */

public interface GetEquipInfoLister {
    void onSuccess(int hintCode,ServiceVersonInfo serviceVersonInfo);

    void  onFail();

}
