/*
 * Other-car data callbacks: one method gets a string array of status info, and the other takes no
 * arguments.
 */
package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 其它车辆设备数据状态
 */

public interface OtherCarDataStatusListener {
    public void onReceiveOtherCarDataStatus(
            String[] otherCarDataStatusInfo
    );

    public void onReceiveEmptyOtherCarDataStatus();
}
