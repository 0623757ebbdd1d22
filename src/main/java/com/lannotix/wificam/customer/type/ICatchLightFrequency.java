/*
 * Light frequency setting codes: 0 and 1 pick a fixed frequency, 2 means automatic, 255 undefined.
 */
package com.lannotix.wificam.customer.type;

public class ICatchLightFrequency {
	/**
	 * light frequency property.<br />
	 */
	public static final int LIGHT_FREQUENCY_50HZ = 0;
	public static final int LIGHT_FREQUENCY_60HZ = 1;
	public static final int LIGHT_FREQUENCY_AUTO = 2;
	public static final int LIGHT_FREQUENCY_UNDEFINED = 255;
}
