/*
 * Forwards info messages to CustomLog.i, so test output goes through the SDK log.
 */
package com.velsabex.c1952d.test.utils;

import com.velsabex.c1952d.sdk.utils.CustomLog;

/**
 * Log output of the protocol test screens.
 */
public class TestLog {

	public static void i(String tag, String msg) {
		CustomLog.i(tag, msg);
	}
}
