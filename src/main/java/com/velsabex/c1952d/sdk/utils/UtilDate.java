/*
 * Formats dates through the inherited getStringFromDate and shifts a date by several Calendar
 * fields in one call.
 */
package com.velsabex.c1952d.sdk.utils;

import com.velsabex.protocol.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Date helpers of the trip screens, on the protocol's DateUtils (getDateFromString).
 */
public class UtilDate extends DateUtils {

	public static String dateToString(Date date, String pattern) {
		return getStringFromDate(date, pattern);
	}

	/**
	 * The date moved on by each amount of the map, keyed by Calendar field.
	 */
	public static Date getDateFuture(Date date, Map<Integer, Integer> diff) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		for (Map.Entry<Integer, Integer> entry : diff.entrySet()) {
			// Entries are applied in the map's iteration order, and Calendar.add carries overflow
			// into larger fields. For example, adding 40 to DAY_OF_MONTH on Jan 1 gives Feb 10.
			calendar.add(entry.getKey(), entry.getValue());
		}
		return calendar.getTime();
	}
}
