/*
 * Holds the logged-in user's record, read from JSON and stored in the ORMLite table "t_user" with
 * column names equal to the JSON keys.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录信息实体类
 *
 */
@DatabaseTable(tableName = "t_user")
public class UserEntry extends BaseEntry {

	@Expose
    @SerializedName("phone")
	@DatabaseField(columnName = "phone")
	public String phone = "";

	@Expose
    @SerializedName("name")
	@DatabaseField(columnName = "name")
	public String name = "";

	/**
	 * uuid and the three time strings start null, unlike phone and name, so absent keys leave null
	 * rather than an empty string.
	 */
	@Expose
    @SerializedName("uuid")
	@DatabaseField(columnName = "uuid")
	public String uuid;

	@Expose
    @SerializedName("startTime")
	@DatabaseField(columnName = "startTime")
	public String startTime;

	@Expose
    @SerializedName("endTime")
	@DatabaseField(columnName = "endTime")
	public String endTime;

	@Expose
    @SerializedName("authTime")
	@DatabaseField(columnName = "authTime")
	public String authTime;

	/**
	 * time is a boxed Long that defaults to 0.
	 */
	@Expose
	@SerializedName("time")
	@DatabaseField(columnName = "time")
	public Long time = 0L;

}
