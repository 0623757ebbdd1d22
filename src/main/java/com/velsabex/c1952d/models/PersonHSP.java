/*
 * A plain holder of two strings, id and st, set and read through accessors with no checks.
 */
package com.velsabex.c1952d.models;

/**
 * One person of the hand-phone status list: user id and online status.
 */
public class PersonHSP {

	private String id;
	private String st;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}
}
