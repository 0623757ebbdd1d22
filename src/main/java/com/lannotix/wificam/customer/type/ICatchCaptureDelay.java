/*
 * Capture delay codes whose values equal the delay in milliseconds, apart from the undefined
 * marker 65535.
 */
package com.lannotix.wificam.customer.type;

public class ICatchCaptureDelay {
	public static final int CAP_DELAY_NO = 0;
	public static final int CAP_DELAY_2S = 2000;
	public static final int CAP_DELAY_10S = 10000;
	public static final int CAP_DELAY_UNDEFINED = 65535;
}
