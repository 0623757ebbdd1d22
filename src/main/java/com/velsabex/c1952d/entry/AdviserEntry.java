/*
 * Maps one adviser record to table tb_adviser, using the same name for each JSON key and its
 * database column; all declared fields default to empty strings.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Rows also get the generated id column inherited from BaseEntry, besides the five columns
 * declared here.
 */
@DatabaseTable(tableName = "tb_adviser")
public class AdviserEntry extends BaseEntry {

	/** EI盒子ID */
	@Expose
	@SerializedName("equipid")
	@DatabaseField(columnName = "equipid")
	public String equipid = "";

	/** 顾问电话号码 */
	@Expose
	@SerializedName("mobile")
	@DatabaseField(columnName = "mobile")
	public String mobile = "";

	/** 顾问姓名 */
	@Expose
	@SerializedName("name")
	@DatabaseField(columnName = "name")
	public String name = "";

	/** 微信号 */
	@Expose
	@SerializedName("wx_no")
	@DatabaseField(columnName = "wx_no")
	public String wx_no = "";

	/** 微信二维码 */
	@Expose
	@SerializedName("wx_qr_code")
	@DatabaseField(columnName = "wx_qr_code")
	public String wx_qr_code = "";

	public void deleteAll() {

	}

}
