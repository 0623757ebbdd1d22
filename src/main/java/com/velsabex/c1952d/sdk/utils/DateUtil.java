/*
 * Thin delegates to the protocol's DateUtils. One turns milliseconds into text with the caller's
 * pattern, the other parses text back to milliseconds.
 */
package com.velsabex.c1952d.sdk.utils;

import com.velsabex.protocol.utils.DateUtils;

/**
 * Date helpers of the SDK, on the protocol's DateUtils.
 */
public class DateUtil {

	public static String date2String(long millis, String pattern) {
		return DateUtils.longToDateString(millis, pattern);
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time (the form the socket replies carry), -1 when
	 * it does not parse.
	 */
	public static long getTimeByStr(String time) {
		return DateUtils.parseToTimeStamp(time);
	}
}
