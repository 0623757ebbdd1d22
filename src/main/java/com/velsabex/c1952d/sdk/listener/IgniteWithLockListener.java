/*
 * Disarm-and-ignite callbacks: results bring the app id and status strings, and failures bring an
 * error code string plus a user id.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 手机远控：取消设防开门启动引擎  结果返回
 */

public interface IgniteWithLockListener {


    public void onReceiveIgniteWithLockResult(
            String appId,
            String status
    );

    public void onReceiveIgniteWithLockResultErr(
            String jarErrCode,//jar包报错 错误代码
            String userId
    );

}
