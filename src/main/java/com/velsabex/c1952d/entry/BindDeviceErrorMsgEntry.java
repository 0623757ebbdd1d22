/*
 * Holds one item of the list that BindDeviceJsonEntry reads when the response code is 0, with all
 * three values kept as Strings.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BindDeviceErrorMsgEntry extends BaseEntry {

	@Expose
	@SerializedName("seq")
	public String seq = "";

	@Expose
	@SerializedName("content")
	public String content = "";

	@Expose
	@SerializedName("success")
	public String success = "";
}
