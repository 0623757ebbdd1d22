/*
 * Schedules an exact wake-up broadcast that carries a car's number and equipment id, and can send
 * a broadcast holding only the car number. insertAuthAlarm wraps its intent in a broadcast
 * PendingIntent and hands it to AlarmManager.
 */
package com.velsabex.c1952d.control.auth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velsabex.c1952d.models.Car;

public class AuthAlarm {
	
	public static void checkAlarm() {
		
	}
	
	public static void insertAuthAlarm(Context context, Car car, long alarmTime) {
		
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("action.ACTION_AUTH_CAR_DUED");
		intent.putExtra("cnum", car.getCnum());
		intent.putExtra("equipId", car.getEquipId());
		
		// The fixed request code plus FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new call
		// overwrites the earlier extras and alarm.
		int requestCode = 1;
		PendingIntent pendIntent = PendingIntent.getBroadcast(context,
				requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, pendIntent);
	}

	public static void onCarAuthDued(Context context, Car car) {
		Intent intent = new Intent();
		intent.putExtra("cnum", car.getCnum());
		context.sendBroadcast(intent);
	}
}
