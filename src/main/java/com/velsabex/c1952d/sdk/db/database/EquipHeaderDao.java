/*
 * Caches one support-data string per equipment id in t_equip_header. Saving first deletes any row
 * for the car's equip id and then inserts the new version and data; reading splits the stored data
 * on "|" into a list of feature tokens.
 */
package com.velsabex.c1952d.sdk.db.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EquipHeaderDao extends BaseDao {

	public static final String TABLE_NAME = "t_equip_header";
	public static final String COLUMN_SOFT_VERSION = "softversion";
	public static final String COLUMN_EQUIP_ID = "equip_id";
	public static final String COLUMN_SOFT_TYPE = "softtype";
	public static final String COLUMN_DATA = "data";
    
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + 
    		"id integer primary key," +
            COLUMN_EQUIP_ID + " String," +
    		COLUMN_SOFT_VERSION + " String," +
    		COLUMN_DATA + " String" + ")";
	
	public long saveSupport(Car car, String data) {
		
		SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
		// Deleting before inserting keeps at most one row per equip id through this method, which
		// getSupport relies on when it reads only the first row.
		deleteSupport(car.getEquipId());
		String equipId = car.getEquipId();
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_SOFT_VERSION, car.getFullVersion());
		values.put(COLUMN_EQUIP_ID, equipId);
		values.put(COLUMN_DATA, data);
		return insert(TABLE_NAME, null, values);
	}
	
	
	public long deleteSupport(String equipId) {
		
		String whereClause = COLUMN_EQUIP_ID + " = ?";
		String[] selectionArgs = { equipId };
		return delete(TABLE_NAME, whereClause, selectionArgs);
	}
	
	
	/**
	 * 获取车辆功能支持
	 */
	public ArrayList<String> getSupport(Car car) {
		String whereClause = COLUMN_EQUIP_ID + " = ?";
		
		String sql = "select " + COLUMN_DATA + " from " + TABLE_NAME + " where " + whereClause;
		String[] selectionArgs = new String[]{car.getEquipId()};
		
		List<Map<String, String>> carlist = select(sql, selectionArgs);
		ArrayList<String> list = new ArrayList<String>();
		if (carlist != null && carlist.size() > 0) {
			// Only the first matching row is read; an unknown equip id gives an empty list, not
			// null.
			Map<String, String> data = carlist.get(0);
			String supstr = data.get(COLUMN_DATA);
			// "|" is a regex metacharacter, so it is escaped; for example "A | B||C" splits into
			// "A ", " B", "", "C", the empty piece is dropped and spaces are removed, giving [A,
			// B, C].
			String[] array = supstr.split("\\|");
			for (String str : array) {
				if(!TextUtils.isEmpty(str)) {
				  list.add(str.replace(" ", ""));
				}
			}
		}
		return list;
	}
}
