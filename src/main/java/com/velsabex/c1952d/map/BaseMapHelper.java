/*
 * Shared base for the map helpers. It holds the context, the Handler that subclasses post result
 * codes to, and an optional loading dialog. It also offers static utilities: animating a
 * BaiduMap's center or zoom, and computing the great-circle distance in kilometres between two
 * coordinates with the haversine formula.
 */
package com.velsabex.c1952d.map;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

public class BaseMapHelper {

    private static final double EARTH_RADIUS = 6378.137;

    /**
     * Values that subclasses put in Message.what when they post to mHandler. Handlers switch on
     * these codes.
     */
    public static final int MSG_LOCATE_TIME_OUT = 1000;
    public static final int MSG_LOCATION_RECEIVED = 1001;
    public static final int MSG_POI_RECEIVED = 1002;
    public static final int MSG_POI_DETAIL_RECEIVED = 1003;

    protected Dialog mLoadingDialog;
    protected boolean mIsDlgAutoShowing;
    protected Handler mHandler;
    protected Context mContext;

    public BaseMapHelper(Context ctx, Handler handler) {
        mHandler = handler;
        mContext = ctx;
    }

    /**
     * Dismisses the loading dialog only if one was set and is showing, so calling it with no
     * dialog set is harmless.
     */
    public void requestFinish() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void setLoadingDlg(Dialog dlg, boolean isDlgAutoShowing) {
        mLoadingDialog = dlg;
    }

    /**
     * Skips a null map and animates the map center to the given point.
     */
    public static final void moveMapTo(BaiduMap baiduMap, LatLng targetLatlng) {
        if (baiduMap != null) {
            MapStatusUpdate msu = MapStatusUpdateFactory
                    .newLatLng(targetLatlng);
            baiduMap.animateMapStatus(msu);
        }
    }

    public static final void setZoomLevel(BaiduMap baiduMap, float zoomLevel) {
        if (baiduMap != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
        }
    }

    public static final double getDistance(LatLng latLng1, LatLng latLng2) {
        return getDistance(latLng1.latitude, latLng1.longitude,
                latLng2.latitude, latLng2.longitude);
    }

    /**
     * Haversine formula with the angles in radians and the result in kilometres. For example,
     * (0,0) to (0,1) gives a=0 and b≈0.017453, so s≈2·asin(0.0087265)≈0.017453, and
     * 0.017453·6378.137 is about 111.32 km.
     */
    public static final double getDistance(double lat1, double lon1,
            double lat2, double lon2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        // 按球面公式计算两点之间的距离，单位千米
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return s;
    }

    private static double rad(double d) {
        // Converts degrees to radians, so 180 becomes π.
        return d * Math.PI / 180;
    }
    
}
