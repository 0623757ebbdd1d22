/* Stand-in for the Baidu push SDK's PushMessageReceiver (the SDK is not served by any registry): the base of the
   app's receiver, with the callbacks the app implements. There is no push service here to send it anything, so
   onReceive does nothing; written from the app's receiver. */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);
}
