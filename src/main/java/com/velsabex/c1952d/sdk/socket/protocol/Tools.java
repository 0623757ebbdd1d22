/*
 * Formats a Date as "yyyy-MM-dd HH:mm:ss" in the default time zone, building a new formatter on
 * every call.
 */
package com.velsabex.c1952d.sdk.socket.protocol;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text of the times the packet decoders read from the 6-byte calendars.
 */
public class Tools {

	public static String DateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
