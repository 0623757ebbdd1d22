/*
 * Starts the SDK, but only when the current process is named com.velsabex.c1952d; in any other
 * named process start returns before touching state, leaving mContext null and SDK_START false.
 * Otherwise it stores the context, starts the socket manager and registers the platform socket
 * queue. It then wires the shared CommEngineImpl in as socket data listener, names the database
 * and raises SDK_START last.
 */
package com.velsabex.c1952d.sdk.socket.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.sdk.db.database.BaseDao;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.utils.CustomLog;

public class ApplicationAssembly {

	public static Context mContext = null;
	public static boolean SDK_START = false;

	public static void start(Context applactionContext) {
		// 只在主进程中初始化，其他业务的初始化部分不要在这之前
		int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) MApplication.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			// Only the entry for this process's pid matters; if no entry matches or its name is
			// empty, initialisation goes ahead.
			if(appProcess.pid != pid)continue;
			String processName = appProcess.processName;
            if (!TextUtils.isEmpty(processName) && !processName.equals("com.velsabex.c1952d")) {
				return;
			}
		}


		mContext = applactionContext;
		SocketManager.getSocketManager().startSocket();
		CustomLog.i("SocketManager", "ApplicationAssembly 新增socket");
		SocketManager.getSocketManager().addSocket(PlatformSocketQueue.getPlatformSocketQueue());
		ApplicationContext.getSingleInstance().initListener();
		ConnectionManager.getSinglgInstance().setSocketDataListener(
				(CommEngineImpl) (ApplicationContext.getSingleInstance().getCommEngine()));

        BaseDao.setDataBaseHelper("1952d.db");
		SDK_START = true;
	}
	
	public static void clear() {
	}
}
