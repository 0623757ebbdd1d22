/*
 * Holds one timed-start entry as five strings, with "weekmask", "startuptime" and "startupperiod"
 * stored in camel-case fields. All are empty by default.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 定时启动列表实体类
 */
public class TimingStartListEntry extends BaseEntry {
	
	@Expose
	@SerializedName("available")
	public String available = "";
	
	@Expose
	@SerializedName("unavailable")
	public String unavailable = "";
	
	@Expose
	@SerializedName("weekmask")
	public String weekMask = "";
	
	@Expose
	@SerializedName("startuptime")
	public String startupTime = "";
	
	@Expose
	@SerializedName("startupperiod")
	public String startupPeriod = "";

}
