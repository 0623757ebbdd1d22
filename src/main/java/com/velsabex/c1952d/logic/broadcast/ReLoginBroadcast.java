/*
 * Event listener that pushes the user's login data to the protocol layer again. Managers are
 * looked up once in the constructor. Each event, whatever its map holds, calls
 * AccountManager.setUser() only if the account is logged in and the platform connection is up;
 * otherwise it does nothing.
 */
package com.velsabex.c1952d.logic.broadcast;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;

import java.util.Map;

public class ReLoginBroadcast extends EventListener{
	
	private ProtocolManager protocolManager;
	private AccountManager accountManager;
	
	
	public ReLoginBroadcast(String processName) {
		super(processName);
		this.processName = processName;
		Logger.i("ReLoginBroadcast 重新设置用户登录信息监听器初始化");
		protocolManager =  (ProtocolManager) ManagerFactory.getInstance().getManager(
				BaseApplication.getApplication().getBaseContext(), ProtocolManager.class);
		accountManager = (AccountManager) ManagerFactory.getInstance().getManager(
				BaseApplication.getApplication().getBaseContext(), AccountManager.class);
	}

	@Override
	public void onEvent(Map<String, Object> map) {
		
		 if(accountManager.getIsLogin() && protocolManager.isPlatformConnected()){//在程序处于登录鉴权成功之后，如果发生网络中断并且底层JNI用户名信息失效，从UI层重新获取用户信息！
			Logger.i("ReLoginBroadcast 在程序处于登录鉴权成功之后，如果发生网络中断并且底层JNI用户名信息失效，从UI层重新获取用户信息！");
			// Runs again on every event that meets the condition, so repeated events call setUser
			// repeatedly.
			accountManager.setUser();
		}
	}
	
	
	

}
