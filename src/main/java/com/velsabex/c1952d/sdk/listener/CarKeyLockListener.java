package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 关闭车辆设防关门通知 与 非设防状态下开关车门锁
 */
public interface CarKeyLockListener {

    /***
     * @Description 关闭车辆设防关门通知 与 非设防状态下开关车门锁
     */
    void onReceiveCarKeyLockResult(String appId, String status);

    /**
     * Unlike the plain lock listener, this failure callback also receives the userId alongside the
     * SDK error code.
     */
    void onReceiveCarKeyLockResultErr(String jarErrCode, String userId);

}
