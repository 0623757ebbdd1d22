/*
 * Image size codes whose values equal the number in each name, such as 5 for IMAGE_SIZE_5M; VGA is
 * 0 and undefined is 255.
 */
package com.lannotix.wificam.customer.type;

public class ICatchImageSize {
	/**
	 * image size property.<br/>
	 */
	public static final int IMAGE_SIZE_VGA = 0;
	public static final int IMAGE_SIZE_2M  = 2;
	public static final int IMAGE_SIZE_3M  = 3;
	public static final int IMAGE_SIZE_5M  = 5;
	public static final int IMAGE_SIZE_6M  = 6;
	public static final int IMAGE_SIZE_8M  = 8;
	public static final int IMAGE_SIZE_10M = 10;
	public static final int IMAGE_SIZE_UNDEFINED = 255;
}
