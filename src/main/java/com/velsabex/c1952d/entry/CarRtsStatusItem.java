/*
 * Has the same three JSON-mapped String fields as CarRtsStatusEntry, and each keeps its
 * empty-string default when its key is absent.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @ClassName: CarRtsStatusItem
 * @Description: status检测子对象
 */
public class CarRtsStatusItem extends BaseEntry {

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
