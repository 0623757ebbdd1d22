/*
 * Keeps GPS coordinate protocol codes written in 0x-prefixed form.
 */
package com.velsabex.c1952d.core;

public class Const {
	
	public final static class PROTOCOL{
    	public static final String GPS_LAT = "0x0003";	//纬度
    	public static final String GPS_LNG = "0x0002"; //经度
    }
	

}
