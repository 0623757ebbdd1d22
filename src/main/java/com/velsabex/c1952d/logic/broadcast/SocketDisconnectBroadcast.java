/*
 * Event listener that moves the load balancer to another server when a socket disconnect is
 * reported. Managers are fetched once in the constructor. Each event is decoded from its CMD
 * entry. For SOCKET_DISCONNECT, and only while the car mobile socket is open with both the BLE and
 * WiFi car sockets closed, it advances the balancer for the current user and then calls setHost.
 */
package com.velsabex.c1952d.logic.broadcast;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.socket.Load.LoadBalancer;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.Map;

public class SocketDisconnectBroadcast extends EventListener{
	
	private ProtocolManager protocolManager;
	private AccountManager accountManager;
	
	public SocketDisconnectBroadcast(String processName) {
		super(processName);
		this.processName = processName;
		accountManager = (AccountManager) ManagerFactory.getInstance().getManager(
				BaseApplication.getApplication().getBaseContext(), AccountManager.class);
		protocolManager =  (ProtocolManager) ManagerFactory.getInstance().getManager(
				BaseApplication.getApplication().getBaseContext(), ProtocolManager.class);
		Logger.i("负载均衡socket连接失败监听器启动");
	}


	@Override
	public void onEvent(Map<String, Object> map) {
		Logger.i("负载均衡socket连接失败监听器接收到消息");
		//当前届断为非车连接才更新IP列表
		CommandType type = CommandType.valueOf((String) map.get("CMD"));
		if(type.getValue() != null && type.getValue().equals(CommandType.SOCKET_DISCONNECT.getValue())) {
			if (!protocolManager.isOpen(SocketType.CAR_BLE_SOCKET) && !protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)
					&& protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {

				LoadBalancer.getInstance(BaseApplication.getApplication().getBaseContext()).changeNextIP(
						accountManager.getUserName(), true);
				protocolManager.setHost();
			}
		}
	}
}
