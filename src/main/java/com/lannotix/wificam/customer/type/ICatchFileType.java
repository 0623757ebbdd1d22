package com.lannotix.wificam.customer.type;

/**
 * Defines a media file type.<br />
 */
public enum ICatchFileType{
	/**
	 * TYPE_ALL is a filter value, not a type that a single file has.
	 */
	TYPE_IMAGE,
	TYPE_VIDEO,
	TYPE_AUDIO,
	TYPE_TEXT,
	TYPE_ALL,
	TYPE_UNKNOWN;
}
