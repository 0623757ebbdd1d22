/*
 * Fetches the system AlarmManager from the given context at construction; cancelAlarm hands the
 * stored PendingIntent to AlarmManager.cancel when one is present.
 */
package com.velsabex.c1952d.sdk.utils.timertask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class TimerTaskManager {
	private Context mContext= null;
	private AlarmManager mAlarmManager= null;
	/**
	 * Never assigned, so cancelAlarm has nothing to cancel while it stays null.
	 */
	private PendingIntent sender= null;
	public TimerTaskManager(Context mContext) {
		this.mContext = mContext;
		// ALARM_SERVICE returns an AlarmManager on Android, which the cast relies on.
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);  
	}
	public void sendHelloPkgTask(long intervalMills){

	}
	public void cancelAlarm(){
		if (sender != null) {
			mAlarmManager.cancel(sender);
		}
	}
}
