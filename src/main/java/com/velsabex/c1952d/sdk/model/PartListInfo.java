/*
 * A single-string holder with a getter and setter for name.
 */
package com.velsabex.c1952d.sdk.model;

/**
 * One entry of a diagnosis part list or item list: its name.
 */
public class PartListInfo {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
