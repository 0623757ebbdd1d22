/*
 * Installs itself as the process-wide handler for uncaught exceptions; on a crash it reports the
 * error, appends device details and the stack trace to crash.log, then kills the process after a
 * pause. getSingleInstance must be followed by init, which supplies the Context used for
 * reporting.
 */
package com.velsabex.c1952d.core;

import android.content.Context;
import android.os.Looper;

import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.sdk.utils.PhoneUtils;
import com.velsabex.c1952d.ui.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static CrashHandler chInstance = null;
	private Context mContext = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static CrashHandler getSingleInstance() {
		if (null == chInstance) {
			chInstance = new CrashHandler();
		}
		return chInstance;
	}

	public void init(Context ctx) {
		mContext = ctx;
		// The previous default handler is saved before this one replaces it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		MobclickAgent.reportError(mContext, ex);
		String pathUrl = FileUtil.getMcrmParentDir() + "log";
		if (pathUrl != null) {
			File fileDir = new File(pathUrl);
			// mkdirs is attempted a second time if the first call returns false.
			if (!fileDir.isDirectory()) {
				boolean ret = fileDir.mkdirs();
				if (!ret) {
					fileDir.mkdirs();
				}
			}

			try {
				// Opens in append mode, so each crash adds an entry after earlier ones.
				FileWriter fileWriter = new FileWriter(pathUrl
						+ File.separator + "crash.log",
						true);
				fileWriter.write(new Date() + "\n");

				fileWriter.write("Phone Model: " + PhoneUtils.getModel()
						+ "\n");
				fileWriter.write("Phone IMEI: " + PhoneUtils.getImei() + "\n");
				fileWriter.write("楼兰宝盒 版本: " + PhoneUtils.getAppVersion() + "\n");
				
				fileWriter.write(ex.getMessage() + "\n");

				String errorMsg = getErrorMessage(ex);
				
				fileWriter.write(errorMsg + "\n");
				fileWriter.write("\n");

				fileWriter.close();
			} catch (IOException e) {
				CustomLog.e("crash handler", "load file failed...");
			}

		}

		ex.printStackTrace();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();

		try {
			// Waits 3.5 seconds before killing its own process by pid.
			Thread.sleep(3500);
		} catch (InterruptedException e) {
		}

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Renders the throwable's full stack trace, including causes, into a string.
	 */
	private String getErrorMessage(Throwable ex) {
		Writer writer = null;
		PrintWriter printWriter = null;

		try {
			writer = new StringWriter();
			printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (printWriter != null) {
				printWriter.close();
			}
		}

		return writer.toString();
	}

}
