package com.velsabex.protocol.http.action;

/**
 * Callback for one HTTP action, typed by the response object handed to onSuccess.
 */
public abstract class HttpActionListener<T> {


    /**
     * 成功回调
     * @param responses 成功返回的数据
     */
    public abstract void onSuccess(T responses);

    /**
     * 失败回调
     * @param errorCode
     * @param errorMsg
     */
    public abstract void onFailure(int errorCode, String errorMsg);

}
