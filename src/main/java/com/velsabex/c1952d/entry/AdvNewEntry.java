/*
 * Holds one advertisement block parsed from JSON: a type, a display time, a list of AdvSubEntry
 * images and one AdvSubWeixinEntry share block, each mapped from a differently named key.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

public class AdvNewEntry extends BaseEntry {

	@Expose
	@SerializedName("type")
	@DatabaseField
	public String advtype;

	@Expose
	@SerializedName("show_time")
	@DatabaseField
	public int advtime;

	@Expose
	@SerializedName("image")
	@DatabaseField
	public List<AdvSubEntry> advlist;

	@Expose
	@SerializedName("wx_share")
	@DatabaseField
	public AdvSubWeixinEntry wx_share;

}
