/*
 * Receiver that restarts the socket side when the native layer is found not running. Each
 * broadcast first checks the persisted isLogin flag and returns at once if it is false. Only for a
 * logged-in user does it check ProtocolManager.isJniRunning(). When that is false, it starts
 * CommandService and sends the START_SOCKET broadcast.
 */
package com.velsabex.c1952d.logic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.service.CommandService;

/**
 * 该类主要用于检测Socket通道的状态，以免出现进程被杀之后，无法接收Socket消息
 * 从而导致的不可恢复性问题
 *
 */
public class SocketSetUpBroadcast extends BroadcastReceiver{
	public static final String ALARM_SOCKET_THREAD_RUN_CHECK = ".socket.thread.run.check";
	/**
	 * 默认Socket线程30秒未运行过，认定其处于异常状态，再次启动SocketService！
	 */
	public static final long THREAD_RUNNING_TIMEOUT = 30000L;
	/**
	 * 暂定时间10秒没接收Socket消息，我们就认为该JNI不是在正常在运行！
	 */
	public static final int ALARM_CHECK_TIME = 10000;
	/**
	 * Both managers are fetched on first need and kept for later broadcasts to this instance;
	 * protocolManager is never fetched during logged-out calls.
	 */
	private ProtocolManager protocolManager;
	private ConfigurationManager configurationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(configurationManager == null){
			configurationManager=(ConfigurationManager) ManagerFactory.getInstance().getManager(BaseApplication.getApplication(), ConfigurationManager.class);
		}
		// Defaults to false, so a missing isLogin entry counts as logged out.
		Boolean key = configurationManager.getShareBoolean("isLogin",false);
		if(!key){
			return;
		}
		if(protocolManager == null){
			protocolManager =  (ProtocolManager) ManagerFactory.getInstance().getManager(
					BaseApplication.getApplication(), ProtocolManager.class);
		}

		//判断进程是否有存活，未运行时重新启动Socket服务
		if(!protocolManager.isJniRunning()){
			Logger.e("SocketSetUpBroadcast 检测到JNILib库没有加载或者Socket进程没有在运行！");
			context.startService(new Intent(context,CommandService.class));
			context.sendBroadcast(new Intent("com.velsabex.protocol.service.CommandService.START_SOCKET"));
		}
	}
}
