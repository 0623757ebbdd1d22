/*
 * Outcome of sending user info: an int result on success, nothing on failure.
 */
package com.velsabex.c1952d.sdk.listener;

public interface SendUserInfoListener {
    void onSuccess(int result);
    void onFail();
}
