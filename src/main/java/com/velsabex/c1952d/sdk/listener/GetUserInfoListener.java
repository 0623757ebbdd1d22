/*
 * User-info callbacks: success gets an int hint code and a string array, and failure gets nothing.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @ClassName: GetUserInfoListener.java
 * @Description:获取用户信息
 */

public interface GetUserInfoListener {
    void onSuccess(int hintCode, String[] arrayInfo);

    void onFail();

}
