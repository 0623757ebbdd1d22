/*
 * Holds a link entry as a "type" string and a "url" string, both empty by default.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 积分商城,网上超市地址链接实体类
 *
 */
public class StoreUsrEntry extends BaseEntry {

	@Expose
	@SerializedName("type")
	public String type = "";

	@Expose
	@SerializedName("url")
	public String url = "";
}
