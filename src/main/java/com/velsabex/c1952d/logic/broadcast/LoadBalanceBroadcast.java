/*
 * Event listener that takes a pushed server IP list and hands it to the LoadBalancer. Both
 * managers are looked up once in the constructor. Each event then saves the cleaned list and moves
 * the balancer to its next IP for the current user, but only while the car mobile socket is the
 * only open car link.
 */
package com.velsabex.c1952d.logic.broadcast;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.socket.Load.LoadBalancer;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.Map;

public class LoadBalanceBroadcast extends EventListener{
	
	private ProtocolManager protocolManager;
	private AccountManager accountManager;
	
	public LoadBalanceBroadcast(String processName) {
		super(processName);
		this.processName = processName;
		accountManager = (AccountManager) ManagerFactory.getInstance().getManager(
				BaseApplication.getApplication().getBaseContext(), AccountManager.class);
		protocolManager =  (ProtocolManager) ManagerFactory.getInstance().getManager(
				BaseApplication.getApplication().getBaseContext(), ProtocolManager.class);
		Logger.i("负载均衡监听器启动");
	}


	@Override
	public void onEvent(Map<String, Object> map) {
		Logger.i("负载均衡监听器接收到消息");
		//当前届断为非车连接才更新IP列表
		if(!protocolManager.isOpen(SocketType.CAR_BLE_SOCKET) && !protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) 
				&& protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)){
			// The value must be a String, or the cast below throws; null and empty values are
			// ignored.
			if(map.get("iplist") != null && !"".equals(map.get("iplist"))){
				String	msg = (String) map.get("iplist");
				Logger.i("负载均衡监听器接收到消息-》msg"+msg);
		    	// Removes every CR, LF and tab, so a list spread over several lines is saved as
		    	// one line.
		    	msg=msg.replaceAll("\r|\n|\t", "");
		    	LoadBalancer.getInstance(BaseApplication.getApplication().getBaseContext()).saveIPList(msg);
				LoadBalancer.getInstance(BaseApplication.getApplication().getBaseContext()).changeNextIP(accountManager.getUserName(), false);
			}
		}
	}


}
