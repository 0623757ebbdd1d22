/* Stand-in for ShareSDK's ShareSDK (not served by any registry; no share service here): nothing to set up. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
