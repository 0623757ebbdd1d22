/*
 * Holds app version details read from JSON and declares no database columns of its own; every
 * value, including times and flags, is text.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionEntry extends BaseEntry {

	@Expose
	@SerializedName("version")
	public String version = "";

	@Expose
	@SerializedName("url")
	public String url = "";

	@Expose
	@SerializedName("packagename")
	public String packageName = "";

	@Expose
	@SerializedName("updatetime")
	public String updateTime = "";

	@Expose
	@SerializedName("content")
	public String content = "";

	/**
	 * updateFlag is kept as a String, so any check against it has to compare text.
	 */
	@Expose
	@SerializedName("updateflag")
	public String updateFlag = "";

}
