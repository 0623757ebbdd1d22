/*
 * Outcome of saving configuration: a boolean on success, an info string on failure.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SaveConfigToServerListener {
    void onSuccess(boolean sucess);
    void onFail(String info);
}
