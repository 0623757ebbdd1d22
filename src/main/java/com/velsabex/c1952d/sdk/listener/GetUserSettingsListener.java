package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.UserSettingModel;

/**
 * 获取用户设置信息接口
 */
public interface GetUserSettingsListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetUserSettingsRetErr();


    /**
     * 接口调用成功
     *
     * @param errorCode 错误码
     * @param data      用户设置信息
     * @param hint      提示信息
     */
    void onReceiveGetUserSettingsRet(int errorCode, UserSettingModel data, String hint);

}
