/*
 * SMS-code check callbacks: results bring a numeric error code and a hint, and the error method
 * takes no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 效验验证码接口回调
 */

public interface CheckLoginSmsListener {
    /**
     * @Description 效验验证码接口回调
     */
    void onReceiveCheckLoginSmsRet(int errorCode, String hint);

    void onReceiveCheckLoginSmsRetErr();
}
