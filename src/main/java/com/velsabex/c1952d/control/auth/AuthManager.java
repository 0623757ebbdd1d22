/*
 * Static front over AuthCarDao for saving, updating, listing and deleting authorized cars. Each
 * call builds a fresh DAO and turns the returned row count into a boolean that is true only when
 * the count is above zero; the two action strings are exposed as public constants.
 */
package com.velsabex.c1952d.control.auth;

import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.sdk.db.database.AuthCarDao;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;

import java.util.List;

public class AuthManager {

	public static final String ACTION_AUTH_CAR_RECEIVED = "action.auth_car_received";
	public static final String ACTION_UNAUTH_CAR_RECEIVED = "action.unauth_car_received";
	
	public static boolean saveAuthCar(Car authCar) {
		AuthCarDao carDao = new AuthCarDao();
		return carDao.saveAuthCar(authCar) > 0;
	}
	
	public static boolean updateAuthCar(Car car) {
		AuthCarDao carDao = new AuthCarDao();
		return carDao.updateAuthCar(car) > 0;
	}
	
	public static List<Car> loadAuthedCarList() {
		AuthCarDao carDao = new AuthCarDao();
		return carDao.getCarList();
	}

	public static boolean deleteAuthCar(String equipId) {
		// The account phone number read from shared preferences is passed along with equipId to
		// the DAO delete.
		String account = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
		AuthCarDao carDao = new AuthCarDao();
		return carDao.deleteAuthCar(account, equipId) > 0;
	}

}
