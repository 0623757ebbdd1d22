/*
 * Holds the title, content and image URL of a share block; JSON keys match the field names, and
 * absent keys leave empty strings.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class AdvSubWeixinEntry extends BaseEntry {

	@Expose
	@SerializedName("wx_title")
	@DatabaseField
	public String wx_title = "";

	@Expose
	@SerializedName("wx_content")
	@DatabaseField
	public String wx_content = "";

	@Expose
	@SerializedName("wx_img_url")
	@DatabaseField
	public String wx_img_url = "";

}
