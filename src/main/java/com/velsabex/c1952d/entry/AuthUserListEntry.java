/*
 * Holds one authorised user as read from JSON, with times, control level and identifiers all kept
 * as Strings; the JSON key present fills the field prsent, which stays false when that key is
 * absent.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthUserListEntry extends BaseEntry {

	@Expose
	@SerializedName("phone")
	public String phone = "";

	@Expose
	@SerializedName("startTime")
	public String startTime = "";

	@Expose
	@SerializedName("endTime")
	public String endTime = "";

	@Expose
	@SerializedName("uuid")
	public String uuid = "";

	@Expose
	@SerializedName("controlLvl")
	public String controlLvl = "";

	@Expose
	@SerializedName("name")
	public String name = "";

	@Expose
	@SerializedName("authTime")
	public String authTime = "";

	/** 授权用户激活车机配置，默认为false，激活后为true */
	@Expose
	@SerializedName("present")
	public boolean prsent = false;

}
