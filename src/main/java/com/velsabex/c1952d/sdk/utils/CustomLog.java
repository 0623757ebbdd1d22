/*
 * All four log levels pass through text(), so callers can hand over an exception directly and get
 * its stack trace. Any other object is logged as its String.valueOf text, and null is logged as
 * "null".
 */
package com.velsabex.c1952d.sdk.utils;

import android.util.Log;

import com.velsabex.c1952d.utils.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Log output of the SDK under the caller's tag; a Throwable is logged with its stack.
 * timeSaveTEST also keeps the text in the log folder that CrashHandler writes to and the log
 * upload packs.
 */
public class CustomLog {

	public static void d(String tag, Object msg) {
		Log.d(tag, text(msg));
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, text(msg));
	}

	public static void w(String tag, Object msg) {
		Log.w(tag, text(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, text(msg));
	}

	/**
	 * Appends the text, stamped with the current time, to log/time_test.log.
	 */
	public static synchronized void timeSaveTEST(String text) {
		File dir = new File(FileUtils.getMcrmParentDir() + "log");
		// The result of mkdirs is not checked. If the folder cannot be made, the FileWriter below
		// throws and the failure is only logged.
		dir.mkdirs();
		try {
			// Append mode, so each call adds one stamped entry. The method is synchronized, so two
			// calls through this class do not interleave their writes.
			FileWriter writer = new FileWriter(new File(dir, "time_test.log"), true);
			writer.write(new Date() + "\n" + text + "\n");
			writer.close();
		} catch (IOException e) {
			// Write failures go to the system log and are never thrown to the caller.
			Log.e("CustomLog", "timeSaveTEST failed", e);
		}
	}

	private static String text(Object msg) {
		return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
	}
}
