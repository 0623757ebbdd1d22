/*
 * Removes a shown notification through the system NotificationManager; the id must match the one
 * it was posted with.
 */
package com.velsabex.c1952d.sdk.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notifications of the SDK.
 */
public class MyNotificationManager {

	public static void cancelNotification(Context context, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}
}
