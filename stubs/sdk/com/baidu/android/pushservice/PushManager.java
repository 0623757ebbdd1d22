/* Stand-in for the Baidu push SDK's PushManager (the SDK is not served by any registry): there is no push service here, so
   startWork binds nothing and stopWork does nothing; written from the app's callers. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }
}
