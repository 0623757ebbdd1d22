/*
 * User validation outcome: int result, user id and sign on success, and nothing on failure.
 */
package com.velsabex.c1952d.sdk.listener;

public interface ValidUserListener {
    void onSuccess(int result, String userId, String sign);
    void onFail();
}
