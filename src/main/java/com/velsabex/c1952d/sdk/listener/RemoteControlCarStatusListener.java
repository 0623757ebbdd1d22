/*
 * Status-query callbacks: failures get a hint string, and results get the app id and status,
 * string arrays for doors, windows and tires, and single strings for the trunk, lock, engine,
 * climate, fuel and battery.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * 远控车辆状态查询(返回状态信息)(会话状态下)
 */
public interface RemoteControlCarStatusListener {
    void onReceiveRemoteControlCarStatusRetErr(String hint);

    void onReceiveRemoteControlCarStatusRet(
            String appId,
            String status,
            String[] doorStatus,
            String[] windowsStatus,
            String trunkStatus,
            String lockStatus,
            String[] tireStatus,
            String engineStatus,
            String climateStatus,
            String fuelLevelStatus,
            String batteryLevelStatus
    );
}
