/*
 * Enum of the three stream format types; ordinals follow declaration order.
 */
package com.lannotix.wificam.customer.type;

public enum ICatchFormatType {
	FORMAT_TYPE_H264,
	FORMAT_TYPE_MJPG,
	FORMAT_TYPE_YUYV;
}
