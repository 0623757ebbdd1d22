/*
 * Enum of video size and frame rate settings; UNDEFINED is first with ordinal 0, and inserting
 * entries shifts later ordinals.
 */
package com.lannotix.wificam.customer.type;

/**
 * Defines a video size property type.<br />
 */
public enum ICatchVideoSize{
	VIDEO_SIZE_UNDEFINED,
	VIDEO_SIZE_720P_WITH_30FPS,
	VIDEO_SIZE_720P_WITH_60FPS,
	VIDEO_SIZE_1080P_WITH_30FPS,
	VIDEO_SIZE_1080P_WITH_60FPS,
	VIDEO_SIZE_720P_120FPS,
	VIDEO_SIZE_1440P_30FPS,
	VIDEO_SIZE_960P_60FPS,
	VIDEO_SIZE_VGA_120FPS,
	VIDEO_SIZE_QVGA_240FPS,
	VIDEO_SIZE_FULL_30FPS,
	VIDEO_SIZE_640_360_240FPS,
}
