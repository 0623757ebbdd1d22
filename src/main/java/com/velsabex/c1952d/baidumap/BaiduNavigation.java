/*
 * Runs a one-shot turn-by-turn navigation between two coordinates using the Baidu navigation SDK.
 * goNavigation checks both points, stores them in fields, prepares a folder on external storage
 * and calls initNavi. Init is asynchronous: its initSuccess callback applies settings and calls
 * routeplanToNavi, which reads the stored points, builds two BD09LL route nodes and launches route
 * planning. On a successful plan, DemoRoutePlanListener opens BNGuideActivity with the start node
 * through mContext. The current activity's loading indicator is shown in initNavi and dismissed on
 * each failure path or just before planning is launched.
 */
package com.velsabex.c1952d.baidumap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.ui.BNGuideActivity;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduNavigation {

    /**
     * Set only by the one-argument constructor. DemoRoutePlanListener uses it to start the guide
     * activity and show its toast, so it stays null with the no-argument constructor.
     */
    private Context mContext;

    /**
     * Folder created under the external storage root and passed to the SDK init together with
     * mSDCardPath.
     */
    public static final String APP_FOLDER_NAME = "BNSDKroiland";

    /**
     * Filled in by initDirs. It stays null when storage is not mounted, and goNavigation then
     * stops before init.
     */
    private String mSDCardPath = null;

    /**
     * Bundle key under which the start node is handed to BNGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    /**
     * Saved by goNavigation so initSetting can still reach them after the asynchronous init
     * finishes. Both are non-null whenever they are saved.
     */
    private LatLng endLatlng;
    private LatLng startLatlng;

    public BaiduNavigation(Context context){
        super();
        mContext = context;
    }
    public BaiduNavigation(){
        super();
    }

    /**
     * 百度导航引擎初始化
     */
    private void initNavi(){

        // Each later path dismisses this indicator, either in initFailed or in routeplanToNavi
        // before launching.
        BaseApplication.getApplication().getCurrentActivity().showLoading();

        // Results arrive through the listener below. ttsHandler is passed to receive internal TTS
        // status messages.
        BaiduNaviManager.getInstance().init(BaseApplication.getApplication().getCurrentActivity(), mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                String result;
                // Status 0 means the key check passed. Either way the result is only logged and
                // does not stop the flow.
                if (0 == status) {
                    result = "key校验成功!";
                } else {
                    result = "key校验失败, " + msg;
                }
                Logger.e("BaiduNavigation initNavi onAuthResult"+result);
            }

            @Override
            public void initStart() {
                Logger.e("BaiduNavigation initNavi initStart 百度导航引擎初始化开始");
            }

            @Override
            public void initSuccess() {
                Logger.e( "BaiduNavigation initNavi initSuccess 百度导航引擎初始化成功");
                // Only this callback continues to settings and route planning; without it
                // navigation never starts.
                initSetting();
            }

            @Override
            public void initFailed() {
                Logger.e("BaiduNavigation initNavi initFailed 百度导航引擎初始化失败");
                AppUtils.showToastInfo(BaseApplication.getApplication(),"百度导航引擎初始化失败");
                BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            }

        }, null, ttsHandler, null);

    }

    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    /**
     *  百度导航sdk配置
     */
    private void initSetting(){

        // Applied after a successful init and before route planning, because the engine is only
        // ready once initSuccess fires.
        BNaviSettingManager.setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
        // Uses the points stored by goNavigation, not values carried through the callback.
        routeplanToNavi(startLatlng,endLatlng);
    }

    /**
     * Returns false only when storage is not mounted or mkdir throws; otherwise it returns true.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                Logger.e("Exception ERROR: BaiduNavigation: initDirs " + e.toString());
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Only the MEDIA_MOUNTED state (compared ignoring case) yields a path; every other storage
     * state yields null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 导航入口
     * @param startLatlng
     * @param endLatlng
     */
	public void goNavigation(LatLng startLatlng, LatLng endLatlng) {
        // The destination is checked first, so when both points are null only the destination
        // message is shown.
        if (endLatlng==null){
            AppUtils.showToastInfo(BaseApplication.getApplication(),"获取目的地位置失败，无法导航");
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
        }else if (startLatlng==null){
            AppUtils.showToastInfo(BaseApplication.getApplication(),"获取手机位置失败，无法导航");
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
        }else{
            this.startLatlng = startLatlng;
            this.endLatlng= endLatlng;
            // initDirs must run before initNavi because it fills mSDCardPath, which is passed to
            // the SDK init.
            if (initDirs()) {
                initNavi();
            }else{
                AppUtils.showToastInfo(BaseApplication.getApplication(),"导航初期化失败，无法导航");
                BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            }
        }
	}

    /**
     * 起终点位置参数设置及导航启动
     * @param startLatlng
     * @param endLatlng
     */
    private void routeplanToNavi(LatLng startLatlng, LatLng endLatlng) {

		Logger.i( "demouserpoi routeplanToNavi");
        // The node constructor takes longitude before latitude. Both points are tagged BD09LL, so
        // callers must supply coordinates in that system.
        BNRoutePlanNode sNode = new BNRoutePlanNode(startLatlng.longitude, startLatlng.latitude, null, null,
                BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(endLatlng.longitude, endLatlng.latitude, null, null,
                BNRoutePlanNode.CoordinateType.BD09LL);
        // Dismissed here, before launching, so neither route-plan callback has to dismiss it.
        BaseApplication.getApplication().getCurrentActivity().dismissLoading();
        if (sNode != null && eNode != null) {

			Logger.i("demouserpoi routeplanToNavi ok");
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // Order matters: the start node goes first and the end node second. The listener keeps
            // the start node for the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(BaseApplication.getApplication().getCurrentActivity(), list, 1, true, new DemoRoutePlanListener(sNode));
        }

    }

    /**
     * 算路结果监听：成功时跳转导航界面，失败时提示
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        /**
         * Start node of the current plan, forwarded to BNGuideActivity under ROUTE_PLAN_NODE.
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
			Logger.i( "demouserpoi onJumpToNavigator");
            Intent intent = new Intent(mContext, BNGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {

			// Shows the toast and logs; the loading indicator was already dismissed in
			// routeplanToNavi.
			AppUtils.showToastInfo(mContext,"路径规划失败，请确认网络状况");
			Logger.i( " demouserpoi 算路失败");
        }
    }


    /**
     * Releases the navigation engine that initNavi set up.
     */
    public void logoutNavigation(){
        BaiduNaviManager.getInstance().uninit();
    }
}
