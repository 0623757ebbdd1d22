/*
 * Upload callbacks: the server path adds a record id to its code and text, and SDK parse errors
 * get their own code and text.
 */
package com.velsabex.c1952d.sdk.listener;

public interface ControlvechicleUploadListener {

    /**
     * 接口返回
     */
    void onReceiveGetveUploadResult(int apiErrorCode, String apiErrorInfo, String recordId);

    /**
     * JAR包解析异常
     */
    void onReceiveGetveUploadResultErr(int jarErrCode,String jarErrInfo);

}
