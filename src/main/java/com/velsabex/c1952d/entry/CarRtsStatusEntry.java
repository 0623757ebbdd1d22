/*
 * Holds one key, value and collection-time reading from JSON, all as Strings; CarSnapShotEntry
 * keeps a list of these.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarRtsStatusEntry extends BaseEntry {

	@Expose
	@SerializedName("key")
	public String key = "";

	@Expose
	@SerializedName("collecttime")
	public String collectTime = "";

	@Expose
	@SerializedName("value")
	public String value = "";

}
