/*
 * Declares an Android Service that offers no binding: onBind returns null, so a bind request gets
 * no interface.
 */
package com.velsabex.c1952d.sdk.socket.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The socket engine's service. Nothing starts or binds it: the sockets run in SocketManager's
 * threads, and AlarmReceiver only takes its name as the tag of its wake lock.
 */
public class SocketService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
