/*
 * Passes each screen-on and screen-off broadcast to one listener as the intent action string.
 * register subscribes with the context given at construction, and unRegister removes the receiver
 * from that same context. Calling unRegister without an earlier register makes the platform throw
 * IllegalArgumentException.
 */
package com.velsabex.c1952d.logic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen turns on or off.
 */
public class ReceiverScreenOnOff extends BroadcastReceiver {
    private final Context context;
    private final IReceiveScreenOnOff listener;

    public interface IReceiveScreenOnOff {
        void onScreenEvent(String action);
    }

    public ReceiverScreenOnOff(Context context, IReceiveScreenOnOff listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // One filter holds both actions, so a single registration covers on and off.
        context.registerReceiver(this, filter);
    }

    public void unRegister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is passed on unchanged and is one of the two actions the filter admits.
        listener.onScreenEvent(intent.getAction());
    }
}
