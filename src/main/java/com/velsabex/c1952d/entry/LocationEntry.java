/*
 * Stores a named location with string coordinates and a timestamp. Each field maps both to a Gson
 * JSON key and to a column of the ORMLite table "tb_gps".
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 地址信息实体类
 * 
 *
 */
@DatabaseTable(tableName = "tb_gps")
public class LocationEntry extends BaseEntry {

	/**
	 * No columnName is given, so ORMLite names each column after its field.
	 */
	@Expose
    @SerializedName("lng")
	@DatabaseField
	public String lng = "";

	@Expose
    @SerializedName("lat")
	@DatabaseField()
	public String lat = "";
	
	@Expose
    @SerializedName("timeStamp")
	@DatabaseField()
	public String timeStamp = "";

	@Expose
    @SerializedName("name")
	@DatabaseField()
	public String name = "";
}
