package com.lannotix.wificam.customer.type;

/**
 * ICatchCam supported work mode.<br />
 */
public enum ICatchMode{
	ICATCH_MODE_CAMERA, /**< ICatchCam work as camera mode.*/
	ICATCH_MODE_VIDEO,  /**< ICatchCam work as video mode.*/
	/**
	 * Keep ICATCH_MODE_UNDEFINED last so that it stays the fallback value.
	 */
	ICATCH_MODE_TIMELAPSE,
	ICATCH_MODE_UNDEFINED;
}
