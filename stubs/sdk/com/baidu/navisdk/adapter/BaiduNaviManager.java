/* Stand-in for the Baidu navi SDK's BaiduNaviManager (the SDK is not served by any registry): there is no navigation engine
   here, so init reports failure and launchNavigator returns false; written from the app's callers. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String sdcardPath, String appFolderName, final NaviInitListener listener,
            Object ttsPlayer, Handler ttsHandler, Object ttsCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                // Neither onAuthResult nor initSuccess is ever called here, whereas the navi SDK
                // reports its authorization through onAuthResult.
                listener.initFailed();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps,
            RoutePlanListener listener) {
        return false;
    }

    public void uninit() {
    }

    public interface NaviInitListener {

        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {

        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
