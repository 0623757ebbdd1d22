/*
 * Outcome of sending terminal info: an int result on success, nothing on failure.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SendTerminalInfoListener {
    void onSuccess(int result);
    void onFail();
}
