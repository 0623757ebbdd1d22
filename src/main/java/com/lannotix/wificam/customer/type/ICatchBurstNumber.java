/*
 * Integer codes naming burst capture settings, with 65535 reserved for an undefined setting.
 */
package com.lannotix.wificam.customer.type;

public class ICatchBurstNumber {
	public static final int BURST_NUMBER_HS = 0;
    public static final int BURST_NUMBER_OFF = 1;
    /**
     * The code is not the shot count: three shots is code 2.
     */
    public static final int BURST_NUMBER_3 = 2;
    public static final int BURST_NUMBER_5 = 3;
    public static final int BURST_NUMBER_10 = 4;
    public static final int BURST_NUMBER_UNDEFINED = 65535;
}
