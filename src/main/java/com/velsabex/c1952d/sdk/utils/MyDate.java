/*
 * Formats a millisecond time with DateUtils.PATTERN_NORMAL, leaving all the work to the protocol's
 * DateUtils.
 */
package com.velsabex.c1952d.sdk.utils;

import com.velsabex.protocol.utils.DateUtils;

/**
 * Times in the "yyyy-MM-dd HH:mm:ss" form the socket protocol carries.
 */
public class MyDate {

	public static String getDateEN(long millis) {
		return DateUtils.longToDateString(millis, DateUtils.PATTERN_NORMAL);
	}
}
