/*
 * Sends heartbeat packets through the comm engine when enough time has passed since the last one.
 * onTime() uses a fixed 30 s interval and sends only after setIsLogin(true); onTime(long) sends
 * regardless of login, using the caller's interval.
 */
package com.velsabex.c1952d.sdk.socket.strategy;

import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;

/**
 * 心跳包策略
 * */
public class HelloPackageStrategy {

	/**
	 * Starts at 0, so the first check sends at once; setLastSendTime lets a caller restart the
	 * wait.
	 */
	private long lastSendTime;

	private final int helloTime = 30000;

	private boolean isLogin = false;

	public HelloPackageStrategy() {
	}

	// 根据超时时间发hello
	public void onTime() {
		if (System.currentTimeMillis() - lastSendTime > helloTime) {
			sendHello();
		}
	}

	/**
     * 
     * <b><i>发送心跳包</i></b>
     * <p>
     * 
     * @param heartTime
     */
	public void onTime(long heartTime) {
		if (System.currentTimeMillis() - lastSendTime > heartTime) {
			ApplicationContext.getSingleInstance().getCommEngine()
					.sendHelloPkg();
			lastSendTime = System.currentTimeMillis();
		}
	}

	private void sendHello() {
		if (isLogin) {
			ApplicationContext.getSingleInstance().getCommEngine()
					.sendHelloPkg();
			lastSendTime = System.currentTimeMillis();
		}
	}

	public void setLastSendTime(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean getIsLogin() {
		return isLogin;
	}

}
