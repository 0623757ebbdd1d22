/*
 * Holds one history report as four strings read from JSON, plus an isChecked flag that has no JSON
 * mapping.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 历史报告
 * 
 *
 */
public class HistoryReportEntry extends BaseEntry {

	@Expose
	@SerializedName("taskid")
	public String taskid="";
	@Expose
	@SerializedName("url")
	public String url="";
	@Expose
    @SerializedName("createtime")
	public String createtime="";
	@Expose
	@SerializedName("readflag")
	public String readflag="";
	/**
	 * Starts false, and JSON without an "isChecked" key leaves it false.
	 */
	public boolean isChecked=false;
	
}
