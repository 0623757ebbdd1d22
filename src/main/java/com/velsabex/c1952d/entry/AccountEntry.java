/*
 * Describes one account row in table t_account, persisted with ORMLite and turned into JSON
 * through the inherited toJson; every String field starts as an empty string, so a new instance
 * holds no null text.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_account")
public class AccountEntry extends BaseEntry {

	@Expose
	@DatabaseField
	public String uuid = "";

	@Expose
	@DatabaseField(dataType = DataType.STRING, width = 100)
	public String token = "";

	@Expose
	@DatabaseField(canBeNull = true, columnName = "sessionId")
	public String sessionId = "";

	@Expose
	@DatabaseField(canBeNull = true, columnName = "nick_name")
	public String nickName = "";

	/**
	 * The user_name column is unique, so saving a second row with the same userName fails in the
	 * database.
	 */
	@Expose
	@DatabaseField(columnName = "user_name", unique = true)
	public String userName = "";

	@Expose
	@DatabaseField(columnName = "pwd_md5")
	public String pwdMD5 = "";

	@Expose
	@DatabaseField(canBeNull = true, columnName = "islogin")
	public Integer islogin = 0;

	@Expose
	@DatabaseField(canBeNull = true)
	public String icon = "";

	/**
	 * Stamped with the clock in milliseconds when the object is constructed, not when it is saved.
	 */
	@Expose
	@DatabaseField(canBeNull = true)
	public Long time = System.currentTimeMillis();

	@Expose
	@DatabaseField(canBeNull = true, columnName = "id_code")
	public String id_code = "";

	@Expose
	@DatabaseField(canBeNull = true, columnName = "id_date")
	public Long id_date = 0L;

	@Override
	public String toString() {
		// Returns the toJson text, including Gson's non-executable prefix.
		return super.toJson();
	}

}
