/*
 * Watchdog receiver: on each broadcast, if the SocketManager exists and is running but its last
 * recorded run time is more than THREAD_RUNNING_TIMEOUT old, it pauses all sockets and then starts
 * them again.
 */
package com.velsabex.c1952d.sdk.socket.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsabex.c1952d.sdk.utils.CustomLog;

public class SocketSetUpBroadcast extends BroadcastReceiver {
	public static final long THREAD_RUNNING_TIMEOUT = 1000 * 30;
	public static final int ALARM_CHECK_TIME = 1000 * 60;
	public static final String ALARM_SOCKET_THREAD_RUN_CHECK = "com.velsabex.c1952d.socket.thread.run.check";

	@Override
	public void onReceive(Context context, Intent intent) {
		SocketManager sm = SocketManager.getSocketManager();
		if (sm != null && sm.isRunning()) {
			long beatTime = System.currentTimeMillis();
			long lastBeatTime = sm.getLastRunningTime();
			// Strictly greater: last run at 0 and now 30000 does nothing; now 30001 restarts.
			if (beatTime - lastBeatTime > THREAD_RUNNING_TIMEOUT) {
				// 线程长时间未执行，释放资源重连socket
				CustomLog.i("SocketSetUpBroadcast", "线程运行时间超时重新拉起");
				sm.pauseSockets();
				sm.startSocket();
			}
		}
	}
}
