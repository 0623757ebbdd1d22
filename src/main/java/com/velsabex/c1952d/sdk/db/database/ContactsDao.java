/*
 * Maps phone numbers to display names in one SQLite table through BaseDao. saveContacts replaces
 * the row for a phone, and getName reads the first match, returning null when there is none.
 */
package com.velsabex.c1952d.sdk.db.database;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

/**
 * Names of the people a car was authorised to, by phone number.
 */
public class ContactsDao extends BaseDao {

	public static final String TABLE_NAME = "t_contacts";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_NAME = "name";

	public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + "id integer primary key,"
			+ COLUMN_PHONE + " String," + COLUMN_NAME + " String" + ")";

	/**
	 * Keeps one name per phone number: the last one saved.
	 */
	public void saveContacts(String phone, String name) {
		// Deleting first keeps at most one row per phone, as long as every save goes through this
		// method.
		delete(TABLE_NAME, COLUMN_PHONE + " = ?", new String[] { phone });
		ContentValues values = new ContentValues();
		values.put(COLUMN_PHONE, phone);
		values.put(COLUMN_NAME, name);
		insert(TABLE_NAME, null, values);
	}

	/**
	 * The saved name of the phone number, or null.
	 */
	public String getName(String phone) {
		String sql = "select " + COLUMN_NAME + " from " + TABLE_NAME + " where " + COLUMN_PHONE + " = ?";
		List<Map<String, String>> list = select(sql, new String[] { phone });
		// If several rows exist for a phone, the first row the query returns wins; no match gives
		// null.
		return list.size() > 0 ? list.get(0).get(COLUMN_NAME) : null;
	}
}
