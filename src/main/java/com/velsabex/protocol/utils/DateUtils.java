/*
 * Date parsing and formatting helpers built on two per-thread SimpleDateFormat instances, one for
 * the dash-separated pattern and one for the human-readable pattern, plus one-off formatters for
 * caller-supplied patterns. Failure handling differs by method: parse and parseHuman throw
 * ParseException, parseToTimeStamp returns -1, the getDateFromString overloads fall back to the
 * current time, and the pattern-taking formatters return an empty string. month and week map
 * Calendar field values to Chinese names.
 */
package com.velsabex.protocol.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	private static final String DATE_FORMAT_HUMAN = "yyyy年MM月dd日 HH:mm";
	public static String DATE_FORMAT_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
	public static String PATTERN_TIME = "yyyyMMddHHmmss";
	public static final String PATTERN_NORMAL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * SimpleDateFormat keeps mutable parse state, so each thread lazily gets its own instance
	 * instead of sharing one.
	 */
	private static final ThreadLocal<SimpleDateFormat> threadLocalDateFormatYMDHMS = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			// Reads the non-final DATE_FORMAT_YYYYMMDDHHMMSS on each thread's first use, so
			// reassigning that field only affects threads that have not yet used this formatter.
			return new SimpleDateFormat(DATE_FORMAT_YYYYMMDDHHMMSS);
		}
	};
	private static ThreadLocal<DateFormat> threadLocalHuman = new ThreadLocal<DateFormat>() {
		@Override
		protected synchronized DateFormat initialValue() {
			return new SimpleDateFormat(DATE_FORMAT_HUMAN);
		}
	};

	public static Calendar parse(String dateString) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		// The Calendar carries the default time zone and locale, and the parsed instant replaces
		// its current time.
		calendar.setTime(threadLocalDateFormatYMDHMS.get().parse(dateString));
		return calendar;
	}

	public static long parseToTimeStamp(String dateString) {
		try {
			return threadLocalDateFormatYMDHMS.get().parse(dateString).getTime();
		} catch (ParseException e) {
			Logger.e("ParseException ERROR: DateUtils: date2String" + e);
			return -1;
		}
	}

	public static Calendar parseHuman(String dateString) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(threadLocalHuman.get().parse(dateString));
		return calendar;
	}

	public static String format(Calendar date) {
		return threadLocalDateFormatYMDHMS.get().format(date.getTime());
	}

	public static String formatHuman(Calendar date) {
		return threadLocalHuman.get().format(date.getTime());
	}

	/**
	 * <b>function:</b>unify string to Date object
	 * 
	 * @param dateStr
	 * @return Date object, or the current date if parsing fails
	 */
	public static Date getDateFromString(String dateStr) {
		Date date = new Date();
		try {
			date = threadLocalDateFormatYMDHMS.get().parse(dateStr);
		} catch (ParseException e) {
			Logger.e("ParseException ERROR: DateUtils: getDateFromString" + e);
		}
		return date;
	}

	/**
	 * Parses dateStr with the given pattern; like getDateFromString(String), a failure gives the
	 * current date.
	 */
	public static Date getDateFromString(String dateStr, String pattern) {
		Date date = new Date();
		try {
			// A new formatter per call lets any pattern be used; an invalid pattern is caught here
			// like a parse failure, leaving the current date.
			date = new SimpleDateFormat(pattern).parse(dateStr);
		} catch (Exception e) {
			Logger.e("Exception ERROR: DateUtils: getDateFromString" + e);
		}
		return date;
	}

	/**
	 * The timestamp in PATTERN_NORMAL form.
	 */
	public String getYmdHms(long time) {
		return longToDateString(time, PATTERN_NORMAL);
	}

	/**
	 * change date to string
	 * 
	 * @param date
	 * @param pattern
	 */
	public static String getStringFromDate(Date date, String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		String dateStr = "";
		try {
			dateStr = simpleDateFormat.format(date);
		} catch (Exception e) {
			Logger.e("Exception ERROR: DateUtils: getStringFromDate" + e);
		}
		return dateStr;
	}

	/**
	 * change long timestamp to date string
	 * 
	 * @param data
	 * @param pattern
	 */
	public static String longToDateString(long data, String pattern) {
		String dateStr = "";
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			// format(Object) treats the long as milliseconds since the epoch; a bad pattern is
			// caught and yields the empty string.
			dateStr = simpleDateFormat.format(data);
		} catch (Exception e) {
			Logger.e("Exception ERROR: DateUtils: longToDateString" + e);
		}
		return dateStr;
	}

	/**
	 * <b>功能描述：</b>将数字月份转为汉字月份
	 * 
	 * @param i
	 *            数字0-11
	 * @return 汉字一月-十二月
	 */
	public static String month(int i) {
		// Indexes are zero-based like Calendar.MONTH, so 0 is January; values outside 0-11 fall
		// through to the fallback text.
		switch (i) {
		case 0:
			return "一月";
		case 1:
			return "二月";
		case 2:
			return "三月";
		case 3:
			return "四月";
		case 4:
			return "五月";
		case 5:
			return "六月";
		case 6:
			return "七月";
		case 7:
			return "八月";
		case 8:
			return "九月";
		case 9:
			return "十月";
		case 10:
			return "十一月";
		case 11:
			return "十二月";
		default:
			break;
		}
		return "未知";
	}

	/**
	 * <b>功能描述：</b>将数字星期转为汉字星期
	 * 
	 * @param i
	 */
	public static String week(int i) {
		// Values follow Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; any other value
		// gives the fallback text.
		switch (i) {
		case 1:
			return "周日";
		case 2:
			return "周一";
		case 3:
			return "周二";
		case 4:
			return "周三";
		case 5:
			return "周四";
		case 6:
			return "周五";
		case 7:
			return "周六";
		default:
			break;
		}
		return "未知";
	}
}
