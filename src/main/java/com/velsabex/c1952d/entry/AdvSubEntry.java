/*
 * Holds one advertisement image item, mapping snake_case JSON keys onto sub_-prefixed fields;
 * every value, including rate and need_confirm, is kept as a String.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class AdvSubEntry extends BaseEntry {

	/**
	 * A key missing from the JSON leaves the empty-string default in place.
	 */
	@Expose
	@SerializedName("image_url")
	@DatabaseField
	public String sub_image_url = "";

	@Expose
	@SerializedName("click_url")
	@DatabaseField
	public String sub_click_url = "";

	@Expose
	@SerializedName("resolution")
	@DatabaseField
	public String sub_resolution = "";

	@Expose
	@SerializedName("need_confirm")
	@DatabaseField
	public String sub_need_confirm = "";

	@Expose
	@SerializedName("rate")
	@DatabaseField
	public String sub_rate = "";

}
