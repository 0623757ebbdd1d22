/*
 * Records failed commands as "commandid_errorCode" strings in a Vector, for example "1283" and "5"
 * become "1283_5". The isRunning flag lets only one pool task be queued at a time; the task reads
 * the stack's size and clears the flag, which allows the next record to queue another task.
 * onCreate must run before recordException, because it creates the stack.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;

import com.velsabex.protocol.thread.Executable;
import com.velsabex.protocol.thread.ThreadHelper;

import java.io.File;
import java.util.Vector;

/**
 * 记录需要的日志信息，把错误信息放入栈中
 *
 */
public class LogManager extends BaseManager {

	private Vector<String> logStack;

	private boolean isRunning;
	private Executable<Void> executable = new Executable<Void>() {

		@Override
		public Void execute() throws Exception {
			if (logStack != null) {
				// Reads the size without using it.
				logStack.size();
			}
			isRunning = false;
			return null;
		}

	};

	@Override
	public void onCreate(Context appContext) {
		this.accountManager = (AccountManager) getManager(appContext,
				AccountManager.class);
		this.protocolManager = (ProtocolManager) getManager(appContext,
				ProtocolManager.class);
		logStack = new Vector<String>();
		isRunning = false;
	}

	public void recordException(String commandid, String errorCode) {

		logStack.add(commandid + "_" + errorCode);
		// Only the first record after the flag clears queues a task; later records just add to the
		// stack.
		if (!isRunning) {
			isRunning = true;
			ThreadHelper.executeInQThreadPool(executable, null);
		}
	}

	public void uploadLog(File file) {

	}

	public void uploadLog() {

	}

	@Override
	public void onDestroy() {
		isRunning = false;
	}

	private ProtocolManager protocolManager;
	private AccountManager accountManager;

}
