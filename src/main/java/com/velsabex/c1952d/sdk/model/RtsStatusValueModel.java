/*
 * Key and value are strings with getters; the collect time can only be set. Values are not
 * converted, so numeric statuses stay as text.
 */
package com.velsabex.c1952d.sdk.model;

/**
 * One real-time status value of the car: the status key (keyString), its value and when it was
 * collected.
 */
public class RtsStatusValueModel {
	private String keyString;
	private String value;
	private String collectTime;

	public String getKeyString() {
		return keyString;
	}

	public void setKeyString(String keyString) {
		this.keyString = keyString;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}
}
