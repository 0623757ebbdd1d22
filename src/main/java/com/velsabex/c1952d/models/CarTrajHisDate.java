/*
 * Keeps the day text as the server sent it, plus a Calendar parsed from it. The parse pattern is
 * chosen by whether the text contains a dash.
 */
package com.velsabex.c1952d.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One day with driving history, as the server names it ("yyyy-MM-dd", or "yyyyMMdd").
 */
public class CarTrajHisDate {

	private String time;
	private Calendar calendar;

	public CarTrajHisDate(String time) {
		this.time = time;
		calendar = Calendar.getInstance();
		try {
			// If parsing fails, the error is only printed and the calendar keeps the current time
			// from getInstance.
			calendar.setTime(new SimpleDateFormat(time.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd").parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** The day as sent, used again in the segment request. */
	public String getTime() {
		return time;
	}

	public Calendar getCalendar() {
		return calendar;
	}
}
