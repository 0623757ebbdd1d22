package com.lannotix.wificam.customer.type;

/**
 * The log level for redirect log info.<br />
 */
public enum ICatchLogLevel {
	/**
	 * The levels are declared from most to least severe.
	 */
	LOG_LEVEL_ERROR, /**< error log level.*/
	LOG_LEVEL_WARN,  /**< warning log level.*/
	LOG_LEVEL_INFO;  /**< information log level.*/
}
