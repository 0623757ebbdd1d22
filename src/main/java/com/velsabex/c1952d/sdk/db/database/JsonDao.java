/*
 * Stores cached JSON responses in the json table, keyed by api id, entry parameter, and the
 * current account's phone number and cnum, which are read from SharedPreferences on every call
 * rather than passed in. insertJson replaces an existing entry by deleting and then inserting, and
 * the readers return the first matching row's value or an empty string when none exists. The
 * equipment-list api id widens the delete scope in both insertJson and deleteJson.
 */
package com.velsabex.c1952d.sdk.db.database;

import android.content.ContentValues;

import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;

import java.util.List;
import java.util.Map;

public class JsonDao extends BaseDao {

	/**
	 * 获取json缓存的更新时间
	 */
	public String getUpdateTimeByApiIdAndEntryParam(String apiId, String entryParam) {

		String whereClause = "apiId = ? and phoneNum = ? and cnum = ? and entryparam = ?";
		String sql = "select updateTime from json where " + whereClause;
		String[] selectionArgs = new String[]{apiId, SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM), SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.CNUM), entryParam};
		List<Map<String, String>> jsonList = select(sql, selectionArgs);
		// An empty string, not null, tells the caller that no cache entry was found.
		String updateTime = "";
		if (jsonList != null && jsonList.size() > 0) {
			Map<String, String> data = jsonList.get(0);
			updateTime = data.get("updateTime");
		}
		return updateTime;
	}

	/**
	 * 获取json缓存
	 */
	public String getJsonByApiIdAndEntryParam(String apiId, String entryParam) {

		String sql;
		String[] selectionArgs;
		// With no entry parameter the entryparam filter is dropped, so any row for this api, phone
		// and cnum can match and the first one returned wins.
		if (entryParam == null || "".equals(entryParam)) {
			String whereClause = "apiId = ? and phoneNum = ? and cnum = ?";
			sql = "select jsonValue from json where " + whereClause;
			selectionArgs = new String[]{apiId, SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM), SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.CNUM)};
		} else {
			String whereClause = "apiId = ? and phoneNum = ? and cnum = ? and entryparam = ?";
			sql = "select jsonValue from json where " + whereClause;
			selectionArgs = new String[]{apiId, SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM), SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.CNUM), entryParam};
		}
		List<Map<String, String>> jsonList = select(sql, selectionArgs);
		String json = "";
		if (jsonList != null && jsonList.size() > 0) {
			Map<String, String> data = jsonList.get(0);
			json = data.get("jsonValue");
		}
		return json;
	}

	/**
	 * 插入json缓存
	 */
	public long insertJson(String apiId, String entryParam, String json, String updateTime) {

		String whereClause = "apiId = ? and phoneNum = ? and cnum = ? and entryparam = ?";
		String[] selectionArgs = new String[]{apiId, SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM), SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.CNUM), entryParam};
		// For the equipment list, every cached row with this api id is removed whatever phone,
		// cnum or entry parameter it was stored under, so only one such entry remains after the
		// insert.
		if (apiId.equals(HttpURLAndAPIId.GETEQUIPMENTLIST.apiId + "")) {
			whereClause = "apiId = ? ";
			selectionArgs = new String[]{apiId};
		}
		// The table's primary key is phoneNum, apiId, cnum and entryparam, so a second insert with
		// the same key would conflict; deleting the old row first turns the insert into a replace.
		delete("json", whereClause, selectionArgs);

		ContentValues values = new ContentValues();
		values.put("apiId", apiId);
		values.put("phoneNum", SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM));
		values.put("cnum", SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.CNUM));
		values.put("entryparam", entryParam);
		values.put("jsonValue", json);
		values.put("updateTime", updateTime);
		return insert("json", null, values);
	}

	/**
	 * 删除json缓存
	 */
	public void deleteJson(String apiId) {

		String whereClause = "apiId = ? and phoneNum = ? and cnum = ?";
		String[] selectionArgs = new String[]{apiId, SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM), SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.CNUM)};
		// For the equipment list the cnum filter is dropped, which clears the entry for this phone
		// across all cnum values.
		if (apiId.equals(HttpURLAndAPIId.GETEQUIPMENTLIST.apiId + "")) {
			whereClause = "apiId = ? and phoneNum = ?";
			selectionArgs = new String[]{apiId, SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM)};
		}
		delete("json", whereClause, selectionArgs);
	}
}
