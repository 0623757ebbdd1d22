/* Stand-in for the Baidu map SDK's BaiduMapNavigation (the SDK is not served by any registry): the Baidu map app is not
   installed here, so app navigation always throws and the web/app-download calls do nothing; written from the app's callers. */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu map app is not installed");
    }

    public static void openWebBaiduMapNavi(NaviPara para, Context context) {
    }

    public static void getLatestBaiduMapApp(Context context) {
    }
}
