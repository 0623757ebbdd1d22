/* Stand-in for the Baidu push SDK's PushConstants (the SDK is not served by any registry): the login type the app
   starts the push service with; written from the app's callers. */
package com.baidu.android.pushservice;

public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;

    private PushConstants() {
    }
}
