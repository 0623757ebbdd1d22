/*
 * Date stamp setting codes starting at 1, with 255 reserved for an undefined setting.
 */
package com.lannotix.wificam.customer.type;

public class ICatchDateStamp {
	/**
	* date stamp property.<br />
	*/
	public static final int DATE_STAMP_OFF = 1;
	public static final int DATE_STAMP_DATE = 2;
	public static final int DATE_STAMP_DATE_TIME = 3;
	public static final int DATE_STAMP_UNDEFINED = 255;
}
