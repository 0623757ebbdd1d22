/*
 * Server config callbacks: success gets two VIN strings, and failure gets an error code.
 */
package com.velsabex.c1952d.sdk.listener;

public interface GetConfigFromServerListener {
    void onSuccess(String AuthVin, String ShareVin);
    void onFail(String errCode);
}
