/*
 * White balance setting codes numbered 1 to 5, with 65471 rather than 65535 marking an undefined
 * setting.
 */
package com.lannotix.wificam.customer.type;

public class ICatchWhiteBalance {
	/**
	* white balance property.<br />
	*/
	public static final int WB_AUTO = 1;
	public static final int WB_DAYLIGHT = 2;
	public static final int WB_CLOUDY = 3;
	public static final int WB_FLUORESCENT = 4;
	public static final int WB_TUNGSTEN = 5;
	public static final int WB_UNDEFINED = 65471;
}
