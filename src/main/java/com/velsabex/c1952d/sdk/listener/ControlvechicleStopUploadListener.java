/*
 * Stop-upload callbacks: the server path reports an int code and text, and the SDK parse path
 * reports its own int code and text.
 */
package com.velsabex.c1952d.sdk.listener;

public interface ControlvechicleStopUploadListener {

    /**
     * 接口返回
     */
    void onReceiveGetveStopUploadResult(int apiErrorCode, String apiErrorInfo);

    /**
     * sdk解析异常
     */
    void onReceiveGetveStopUploadResultErr(int jarErrCode, String jarErrInfo);




}
