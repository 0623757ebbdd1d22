/*
 * MMI data callbacks: the result path and the SDK error path each get an int code and text.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 *
 * 获取MMI信息
 */
public interface GetMMIDataListener {
    void onReceiveGetMMIResult(int resultCode, String result);

    void onReceiveGetMMIResultErr(int jarErrCode, String jarErrInfo);
}
