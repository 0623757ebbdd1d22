/*
 * Callback contract with a single no-argument receiveData notification.
 */
package com.velsabex.c1952d.sdk.socket.engine;

/**
 * 套接字连接模式监听器
 *
 */
public interface SocketConnectModeListener {
	
	public void receiveData();
}
