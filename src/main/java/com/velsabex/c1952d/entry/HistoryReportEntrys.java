/*
 * Wraps a report list reply: the "result" key fills ifHasUnreadHistoryReport, and "reportlist"
 * becomes a list of HistoryReportEntry that stays null when absent.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HistoryReportEntrys extends BaseEntry {
	
	@Expose
	@SerializedName("result")
	public String ifHasUnreadHistoryReport = "";
	@Expose
	@SerializedName("reportlist")
	public ArrayList<HistoryReportEntry> historyReportEntries;
	

}
