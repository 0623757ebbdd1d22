/*
 * Formats the current time, parsed date strings and Calendar values into text through Android's
 * DateFormat. It also maps Calendar day-of-week and month numbers to Chinese labels. String inputs
 * are parsed with SimpleDateFormat first, so a string that does not match its pattern raises
 * ParseException to the caller.
 */
package com.velsabex.c1952d.ui.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	
	public static String PATTERN_MONTH="yyyy-MM";
	public static String PATTERN_MONTH2="yyyyMM";
	public static String PATTERN_DATE="yyyy-MM-dd";
	public static String PATTERN_DATE2="yyyyMMdd";
	/**
	 * HH is the 24-hour field (00-23), so "13:00:00" parses and formats unambiguously.
	 */
	public static String PATTERN_SEC="yyyy-MM-dd HH:mm:ss";


	public static String getCurrentTime(String pattern){


		// Uses the device clock and default time zone at the moment of the call.
		return DateFormat.format(pattern, new Date()).toString();
	
	}

	/**
	 * 将字符串转为指定的格式<br>
	 * @param time "1987-01-31 10:00:00"<br>
	 * @param newPattern "yyyy.MM"<br>
	 * @return "1987.01"<br>
	 * @throws ParseException
	 */
	public static String format(String time,String newPattern) throws ParseException{
		// The pattern fields are not final, so this reads whatever PATTERN_SEC holds when it is
		// called.
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_SEC);
		Date date = sdf.parse(time);
		return DateFormat.format(newPattern, date).toString();
	}

	
	/**
	 * 对日历的时间进行格式化<br>
	 * 
	 * @param c 日历<br>
	 * @param newPattern 要格式化的类型 "yyyy.MM.dd"->"1987.01.31"<br>
	 * @return "1987.01.31"<br>
	 */
	public static String format(Calendar c,String newPattern){
	
		return DateFormat.format(newPattern, c).toString();
	}
	
	public static String format(String time,String orgPattern,String newPattern) throws ParseException{
		// Unlike the two-argument form, here the caller names the input pattern; for example,
		// "19870131" parses with PATTERN_DATE2 before it is reformatted.
		SimpleDateFormat sdf = new SimpleDateFormat((orgPattern));
		Date date = sdf.parse(time);
		return DateFormat.format(newPattern, date).toString();
	}
	
	/**
	 * 通过周号得到周几<br>
	 * @param day
	 * @return
	 */
	public static String week(int day){
		String week;
		// Numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday: 1 gives 周日, 7 gives 周六, and 0 or
		// 8 gives 未知.
		switch (day) {
		case 1:
			week = "周日";
			break;
		case 2:
			week = "周一";
			break;
		case 3:
			week = "周二";
			break;
		case 4:
			week = "周三";
			break;
		case 5:
			week = "周四";
			break;
		case 6:
			week = "周五";
			break;
		case 7:
			week = "周六";
			break;
		default:
			week = "未知";
			break;
		}
		return week;
	}

	
	/**
	 * 通过月号得到月份<br>
	 * @param month
	 * @return
	 */
	public static String month(int month){
		String week;
		// Numbers are zero-based as in Calendar.MONTH: 0 gives 一月, 11 gives 十二月, and 12 gives 未知.
		switch (month) {
		case 0:
			week = "一月";
			break;
		case 1:
			week = "二月";
			break;
		case 2:
			week = "三月";
			break;
		case 3:
			week = "四月";
			break;
		case 4:
			week = "五月";
			break;
		case 5:
			week = "六月";
			break;
		case 6:
			week = "七月";
			break;
		case 7:
			week = "八月";
			break;
		case 8:
			week = "九月";
			break;
		case 9:
			week = "十月";
			break; 
		case 10:
			week = "十一月";
			break; 
		case 11:
			week = "十二月";
			break;
		default:
			week = "未知";
			break;
		}
		return week;
	}
	

}
