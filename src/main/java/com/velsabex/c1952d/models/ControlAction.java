/*
 * Plain mutable holder of four text values for a vehicle operation: a key name, a count, a
 * destination and the action itself, all kept as Strings.
 */
package com.velsabex.c1952d.models;

/**
 * 车辆操作
 *
 */
public class ControlAction {

	private String keyName;
	/**
	 * Kept as text; no parsing or range check is done here.
	 */
	private String count;
	private String destination;
	private String controlAction;

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getControlAction() {
		return controlAction;
	}

	public void setControlAction(String controlAction) {
		this.controlAction = controlAction;
	}

	public ControlAction(String keyName, String count, String destination, String controlAction) {
		super();
		this.keyName = keyName;
		this.count = count;
		this.destination = destination;
		this.controlAction = controlAction;
	}

	/**
	 * Leaves every field null until the setters are called.
	 */
	public ControlAction() {
		super();
	}

	@Override
	public String toString() {
		return "ControlAction [keyName=" + keyName + ", count=" + count + ", destination=" + destination
				+ ", controlAction=" + controlAction + "]";
	}
}
