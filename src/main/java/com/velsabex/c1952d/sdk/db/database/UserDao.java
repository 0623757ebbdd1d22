/*
 * Keeps saved login records in t_user, one row per phone with a password hash, a uuid and the
 * write time in milliseconds. saveAuthCar uses getUserPwd and overPhone to choose between
 * inserting a row, overwriting the same phone's row, overwriting the oldest row once five or more
 * exist, or writing nothing. getUserPwd and getUUID return the first non-empty value stored for a
 * phone, or null.
 */
package com.velsabex.c1952d.sdk.db.database;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class UserDao extends BaseDao {

	/** 数据表名 */
	public static final String TABLE_NAME = "t_user";
	/** 手机号字段 */
	public static final String COLUMN_PHONE = "phone";
	/** pwd字段 */	
	public static final String COLUMN_PWD_MD5 = "pwd";
	
	/** uuid字段 */	
	public static final String COLUMN_UUID = "uuid";
	
	/** 记录时间*/
	public static final String COLUMN_TIME = "time";

	/** 建表语句 */
	public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + "id integer primary key,"
			+ COLUMN_PHONE + " String," + COLUMN_UUID + " String," + COLUMN_TIME +  " long,"+ COLUMN_PWD_MD5 +" String" + ")";

	/**
	 * 功能：绑定车辆
	 * 
	 * @param phone
	 * @param pwdMd5
	 * @param uuid
	 */
	public long saveAuthCar(String phone, String pwdMd5 ,String uuid) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PHONE, phone);
		values.put(COLUMN_PWD_MD5, pwdMd5);
		values.put(COLUMN_UUID, uuid);
		values.put(COLUMN_TIME, System.currentTimeMillis());
		long  index = 0L;
		String pwdmd5 = getUserPwd(phone);
		// overPhone is consulted only for a phone with no stored password; with five or more rows
		// it yields the phone of the oldest record, otherwise null.
		String delbean = TextUtils.isEmpty(pwdmd5) ? overPhone() : null;//如果记录数不少于5,替换最早记录的一条.
		// A new phone with fewer than five rows is inserted, and a known phone with the same
		// password leaves the table unchanged and returns 0. A new phone with five or more rows,
		// or a known phone with a different password, goes to the update. For example, with five
		// rows the new phone's values overwrite the oldest phone's row, so the count stays at
		// five.
		if(TextUtils.isEmpty(delbean) && (TextUtils.isEmpty(pwdmd5) || pwdmd5.equals(pwdMd5))) {
			 if(TextUtils.isEmpty(pwdmd5)){
				 index = insert(TABLE_NAME, null, values);
			 }
		} else {
			index = updateAuthCar(phone, pwdMd5, delbean, uuid);
		}
		return index;
	}

	
	
	/**更新用户数据
	 * @param phone
	 * @param pwdMd5
	 * @param phoneToDel
	 * @param uuid
	 */
	private long updateAuthCar(String phone, String pwdMd5, String phoneToDel, String uuid) {
		String whereClause = COLUMN_PHONE + " = ? ";
		String[] selectionArgs = new String[1];
		// A null phoneToDel means the phone already has a row, so that row is rewritten; otherwise
		// the evicted phone's row takes the new phone's values.
		selectionArgs[0] = phoneToDel == null ? phone : phoneToDel;
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_PHONE, phone);
		values.put(COLUMN_PWD_MD5, pwdMd5);
		values.put(COLUMN_UUID, uuid);
		values.put(COLUMN_TIME, System.currentTimeMillis());
		
		return update(TABLE_NAME, values, whereClause, selectionArgs);
	}
	
	


	/**
	 * 功能：解绑车辆
	 * 
	 * @param phoneNum
	 */
	public long deleteAuthCar(String phoneNum) {

		String whereClause = COLUMN_PHONE + " = ? ";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = phoneNum;
		return delete(TABLE_NAME, whereClause, selectionArgs);
	}

	/**
	 * 记录数不少于5时返回记录时间最早的手机号,否则返回null
	 */
	public String overPhone(){
		String sql = "select " + COLUMN_PHONE + "," + COLUMN_TIME +" from " + TABLE_NAME;
		List<Map<String, String>> carlist = select(sql, null);
		String phoneToDel = null;
try {
	// Zero marks that no time has been seen yet, so the first row always sets minTime and later
	// rows replace it only when they are older.
	long minTime = 0;
	if (carlist != null) {
		int carsize = carlist.size();
		if (carsize >= 5) {
			for (Map<String, String> user : carlist) {
			  long laststTime = new Long(user.get(COLUMN_TIME));
			  if(minTime == 0 || minTime > laststTime) {
			    minTime = laststTime;
			    phoneToDel = user.get(COLUMN_PHONE);
			  }
			}
		}
	}
	return phoneToDel;
}catch (Exception e){}
   return phoneToDel;
}

	/**
	 * 获取用户密码
	 */
	public String getUserPwd(String phoneNum) {
		String sql = "select " + COLUMN_PWD_MD5 + " from " + TABLE_NAME + " where " + COLUMN_PHONE + " = ?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = phoneNum;
		List<Map<String, String>> carlist = select(sql, selectionArgs);
		String uuid = null;
		if (carlist != null && carlist.size() != 0) {
			String str = null;
			if (carlist != null && carlist.size() > 0) {
				for (Map<String, String> user : carlist) {
					if (user != null) {
						str = user.get(COLUMN_PWD_MD5);
						if (!TextUtils.isEmpty(str)) {
							uuid = str;
							break;
						}
					} else {
						continue;
					}
				}
			}
		}
		return uuid;
	}
	
	
	public String getUUID(String phoneNum) {
		String sql = "select " + COLUMN_UUID + " from " + TABLE_NAME + " where " + COLUMN_PHONE + " = ?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = phoneNum;
		List<Map<String, String>> carlist = select(sql, selectionArgs);
		String uuid = null;
		if (carlist != null && carlist.size() != 0) {
			String str = null;
			if (carlist != null && carlist.size() > 0) {
				for (Map<String, String> user : carlist) {
					if (user != null) {
						str = user.get(COLUMN_UUID);
						if (!TextUtils.isEmpty(str)) {
							uuid = str;
							break;
						}
					} else {
						continue;
					}
				}
			}
		}
		return uuid;
	}
}
