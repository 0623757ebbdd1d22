/*
 * Handles an alarm broadcast by holding a partial wake lock while the screen is off, showing a
 * toast chosen by the intent action, and releasing the lock before returning.
 */
package com.velsabex.c1952d.sdk.utils.timertask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import com.velsabex.c1952d.sdk.socket.engine.SocketService;
import com.velsabex.c1952d.sdk.utils.CustomLog;

public class AlarmReceiver extends BroadcastReceiver {

	PowerManager pm = null;
	private PowerManager.WakeLock wakeLock = null;// 得到一个唤醒锁
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		// With the screen on, no wake lock is taken and the field stays null, so the release step
		// below is skipped.
		if(!isScreenOn){//是否屏幕点亮
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					SocketService.class.getName());
			CustomLog.e("AlarmReceiver", "11111");
			wakeLock.acquire();
			CustomLog.e("AlarmReceiver", "222222");
		}
		CustomLog.e("AlarmReceiver", "3333333");
		// Only the exact action "repeating" shows the first toast; any other action shows the
		// second.
		if (intent.getAction().equals("repeating")) {
			CustomLog.e("AlarmReceiver", "4444444");
			Toast.makeText(context, "repeating", Toast.LENGTH_LONG).show();
			CustomLog.e("AlarmReceiver", "repeating");
		} else {
			Toast.makeText(context, "repeating alarm", Toast.LENGTH_LONG).show();
			CustomLog.e("AlarmReceiver", "repeating222");
		}
		if (wakeLock != null) {
			CustomLog.e("AlarmReceiver", "5555555");
			wakeLock.release();
			wakeLock = null;
		}
	}
}
