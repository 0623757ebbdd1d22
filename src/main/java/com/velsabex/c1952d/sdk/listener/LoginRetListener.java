/*
 * Login callbacks: results bring the app id, status, message and message content, and the error
 * method takes no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 用户登录回执
 */

public interface LoginRetListener {

    /**
     * @Description 用户登录回执
     */
    void onReceiveLoginRet(String appId, String status, String message, String msgContent);

    void onReceiveLoginRetErr();

}
