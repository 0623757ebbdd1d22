/*
 * Base type holding two JSON-mapped, database-annotated Strings; with no initial values, both stay
 * null when their keys are absent.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class EnterpriseEntry extends BaseEntry {

	@Expose
	@SerializedName("dea_id")
	@DatabaseField
	public String deaID;

	@Expose
	@SerializedName("service_desc")
	@DatabaseField
	public String serviceDesc;

}
