package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 重要用户打开智能钥匙 连接设备回执
 */


public interface ConncetDeviceListener {


    /**
     * @Description 重要用户再次打开智能钥匙 连接设备回执
     */
	public void onReceiveConnectDeviceRet(String appId, String status);
    /**
     * Failure path with no arguments for the reconnect; the appId and status are not passed.
     */
    public void onReceiveConnectDeviceRetErr();

}
