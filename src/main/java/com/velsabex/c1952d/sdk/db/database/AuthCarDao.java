/*
 * Stores authorised cars in SQLite per logged-in account. The account phone number is read from
 * preferences on every call, so a change of account changes which rows every method sees.
 * saveAuthCar deletes and then inserts, updateAuthCar rewrites only the data columns, and
 * getCarList rebuilds Car objects marked as authorised. controlLvl is not a column, so a car read
 * back has none, and Car's bit checks give false for it until the level is set again.
 */
package com.velsabex.c1952d.sdk.db.database;

import android.content.ContentValues;

import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cars authorised to the logged-in account (ConfigValueTag.ACCOUNT_PHONENUM), one row per
 * account and device, with what the authorisation gave: times, ticket, plate, service number and
 * control password type.
 */
public class AuthCarDao extends BaseDao {

	public static final String TABLE_NAME = "t_auth_car";
	public static final String COLUMN_ACCOUNT = "account";
	public static final String COLUMN_EQUIP_ID = "equip_id";
	public static final String COLUMN_CNUM = "cnum";
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_END_TIME = "end_time";
	public static final String COLUMN_TICKET = "ticket";
	public static final String COLUMN_PLATE = "plate";
	public static final String COLUMN_SERVICE_NO = "service_no";
	public static final String COLUMN_CTLPWDTYPE = "ctlpwdtype";

	/**
	 * id is an integer primary key, so it is the SQLite rowid that insert returns.
	 */
	public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + "id integer primary key,"
			+ COLUMN_ACCOUNT + " String," + COLUMN_EQUIP_ID + " String," + COLUMN_CNUM + " String,"
			+ COLUMN_START_TIME + " String," + COLUMN_END_TIME + " String," + COLUMN_TICKET + " String,"
			+ COLUMN_PLATE + " String," + COLUMN_SERVICE_NO + " String," + COLUMN_CTLPWDTYPE + " String" + ")";

	/**
	 * Updates and deletes both match on account and equipment id together.
	 */
	private static final String WHERE_CAR = COLUMN_ACCOUNT + " = ? and " + COLUMN_EQUIP_ID + " = ?";

	/**
	 * Saves the car, replacing an earlier row of the same device.
	 */
	public long saveAuthCar(Car car) {
		String account = getAccount();
		// Removing the old row first means saving the same device twice leaves a single row for
		// that account.
		deleteAuthCar(account, car.getEquipId());
		// toValues leaves out the two key columns, so they are added here; because update uses
		// toValues alone, it never changes a row's key.
		ContentValues values = toValues(car);
		values.put(COLUMN_ACCOUNT, account);
		values.put(COLUMN_EQUIP_ID, car.getEquipId());
		// Returns the new row id, or -1 when the SQLite insert fails.
		return insert(TABLE_NAME, null, values);
	}

	/**
	 * The number of rows changed: 0 when the car was not saved before.
	 */
	public long updateAuthCar(Car car) {
		// The account is read at call time; if it differs from the one used when saving, nothing
		// matches and 0 comes back.
		return update(TABLE_NAME, toValues(car), WHERE_CAR, new String[] { getAccount(), car.getEquipId() });
	}

	public List<Car> getCarList() {
		// The query has no ORDER BY, so the list order is whatever SQLite returns.
		String sql = "select * from " + TABLE_NAME + " where " + COLUMN_ACCOUNT + " = ?";
		List<Car> cars = new ArrayList<Car>();
		for (Map<String, String> row : select(sql, new String[] { getAccount() })) {
			Car car = new Car();
			// Every car from this table is marked authorised, so Car's checks use its period and
			// level.
			car.setAuthCar(true);
			car.setEquipId(row.get(COLUMN_EQUIP_ID));
			car.setCnum(row.get(COLUMN_CNUM));
			car.setAuthStartTime(row.get(COLUMN_START_TIME));
			car.setAuthEndTime(row.get(COLUMN_END_TIME));
			car.setAuthTf(row.get(COLUMN_TICKET));
			car.setPlate(row.get(COLUMN_PLATE));
			car.setServiceNo(row.get(COLUMN_SERVICE_NO));
			car.setCtlpwdtype(row.get(COLUMN_CTLPWDTYPE));
			cars.add(car);
		}
		return cars;
	}

	/**
	 * Unlike the other methods, the account comes in as a parameter instead of being read from
	 * preferences.
	 */
	public int deleteAuthCar(String account, String equipId) {
		return delete(TABLE_NAME, WHERE_CAR, new String[] { account, equipId });
	}

	private static String getAccount() {
		return SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
	}

	private static ContentValues toValues(Car car) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_CNUM, car.getCnum());
		values.put(COLUMN_START_TIME, car.getAuthStartTime());
		values.put(COLUMN_END_TIME, car.getAuthEndTime());
		values.put(COLUMN_TICKET, car.getAuthTf());
		values.put(COLUMN_PLATE, car.getPlate());
		values.put(COLUMN_SERVICE_NO, car.getServiceNo());
		values.put(COLUMN_CTLPWDTYPE, car.getCtlpwdtype());
		return values;
	}
}
