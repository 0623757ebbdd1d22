/*
 * Adds a main-thread Handler and the SDK engine to the base start-up. ApplicationAssembly.start
 * runs in every process, but the global listeners and User are set up only where it reports
 * SDK_START.
 */
package com.velsabex.c1952d.core;

import android.os.Handler;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.socket.core.ApplicationAssembly;
import com.velsabex.c1952d.sdk.socket.engine.GlobalListener;

/**
 * The application object of both versions: BaseApplication's start-up, then the SDK engine
 * (sockets, listeners, database) and the user, in the main process only.
 */
public class MApplication extends BaseApplication {
	/**
	 * Handler of the main thread.
	 */
	public Handler uiHandler;
	public String mCnum;
	public String mEquipId;

	public static MApplication getApplication() {
		return (MApplication) BaseApplication.getApplication();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which runs on the main thread, so this Handler is bound to the main
		// looper.
		uiHandler = new Handler();
		ApplicationAssembly.start(this);
		// SDK_START is set only where start ran through, i.e. in the main process.
		if (ApplicationAssembly.SDK_START) {
			regAppListener();
			User.init(this);
		}
	}

	/**
	 * Puts the app-wide listeners (auth, logout, unbind, device list) into ApplicationContext.
	 */
	public void regAppListener() {
		new GlobalListener(this).regAppListener();
	}
}
