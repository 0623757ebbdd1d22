/*
 * Holds an authorised user's phone, period, control level and uuid as plain strings. name is a
 * public field that callers assign directly, and only phone and the two times can be read back
 * through getters.
 */
package com.velsabex.c1952d.models;

/**
 * A user the owner has authorised on a car (socket authUserList reply), named from the contacts.
 */
public class AuthUser {

	public String name;
	private String phone;
	private String startTime;
	private String endTime;
	private String controlLvl;
	private String uuid;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setControlLvl(String controlLvl) {
		this.controlLvl = controlLvl;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
