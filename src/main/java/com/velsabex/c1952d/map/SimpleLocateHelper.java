/*
 * Gets a single device location through the Baidu LocationClient and posts it to the handler.
 * startLocate starts the client. The listener takes the first fix, cancels any pending timeout,
 * stops the client, sends MSG_LOCATION_RECEIVED with a LatLng, and saves it in a static last-known
 * value shared by every instance. If a timeout was given, mStopRunnable fires after that delay; if
 * the client is still started, it stops it and sends MSG_LOCATE_TIME_OUT. The option set at
 * construction stays fixed for the client's life, and destory stops the client and drops it.
 */
package com.velsabex.c1952d.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

public class SimpleLocateHelper extends BaseMapHelper {

    private static final String TAG = SimpleLocateHelper.class.getSimpleName();

    /**
     * Static, so every instance shares it and each successful fix from any instance overwrites it.
     */
    private static LatLng sLastUserGPS;

    private LocationClient mLocClient;
    private LocationClientOption mLocOption;
    private SimpleLocationListener mBDLocationListener;
    private Handler mTimeoutHandler;
    private LatLng mLocation;

    /**
     * 获取上次成功定位坐标，如：程序刚启动还没定位，使用这个方法
     * 
     * @return 上次成功定位GPS坐标
     */
    public static final LatLng getLastKnownGPS() {
        // Before any fix it creates (0,0) on first call and keeps returning that object until a
        // real fix replaces it.
        if (sLastUserGPS == null) {
            sLastUserGPS = new LatLng(0, 0);
        }
        return sLastUserGPS;
    }

    public SimpleLocateHelper(Context ctx, Handler handler) {
        super(ctx, handler);
        mLocOption = getSimpleOption();
        init(ctx);
    }

    public SimpleLocateHelper(Context ctx, Handler handler,
            LocationClientOption locOption) {
        super(ctx, handler);
        mLocOption = locOption;
        init(ctx);
    }

    private void init(Context ctx) {
        // A no-argument Handler binds to the calling thread's Looper, so construct this on a
        // thread that has one, such as the main thread.
        mTimeoutHandler = new Handler();
        mBDLocationListener = new SimpleLocationListener();
        mLocClient = new LocationClient(ctx);
        mLocClient.setLocOption(mLocOption);
        mLocClient.registerLocationListener(mBDLocationListener);
    }

    /**
     * 获取SDK的LocationClientOption 实例。建议够用即可 openGps:true; CoorType:bd09ll;
     * ScanSpan:1秒;
     * 
     * @return
     */
    public static LocationClientOption getSimpleOption() {
        // GPS is enabled, coordinates are in bd09ll, and the client rescans every 1000 ms. The
        // listener stops the client at the first fix.
        LocationClientOption locOption = new LocationClientOption();
        locOption.setOpenGps(true);
        locOption.setCoorType("bd09ll");
        locOption.setScanSpan(1000);
        return locOption;
    }

    /**
     * 开始定位。之后监听定位结果，一旦结果取得就停止定位
     */
    public void startLocate() {
        // A timeout of 0 schedules no stop, so only a received fix or stop() ends locating.
        startLocate(0);
    }

    /**
     * 开始定位，定位指定时间后没结果则停止定位
     * 
     * @param stopMillis
     *            停止毫秒数
     */
    public void startLocate(long stopMillis) {
        // If the client is already started, it returns before posting another timeout, so a second
        // call cannot add a second stop timer.
        if (this.isLocating()) {
            Log.e(TAG, this.toString() + "-正在定位中...(return)");
            return;
        }
        Log.v(TAG, this.toString() + " 开始定位。");

        mLocClient.start();
        if (stopMillis > 0) {
            // For example, startLocate(5000) schedules mStopRunnable 5 s later, and a fix before
            // then removes it in the listener.
            mTimeoutHandler.postDelayed(mStopRunnable, stopMillis);
        }

    }

    public void stop() {
        if (this.isLocating()) {
            mLocClient.stop();
        }
    }

    /**
     * Stops any running request and then clears the client, which mStopRunnable checks for null.
     */
    public void destory() {
        if (mLocClient != null) {
            this.stop();
            mLocClient = null;
        }
    }

    public boolean isLocating() {
        // Reports the client's own started state, which becomes false once the listener or the
        // timeout stops it.
        return mLocClient.isStarted();
    }

    public LocationClient getLocationClient() {
        return mLocClient;
    }

    public LocationClientOption getLocationOption() {
        return mLocOption;
    }

    private class SimpleLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation arg0) {
            if (arg0 != null) {
                // Cancels the pending timeout first, so a timeout message never follows a
                // successful fix.
                mTimeoutHandler.removeCallbacks(mStopRunnable);
                mLocation = new LatLng(arg0.getLatitude(), arg0.getLongitude());
                // Stopping at the first result makes each startLocate call one-shot despite the 1
                // s scan span.
                mLocClient.stop();
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_LOCATION_RECEIVED;
                msg.obj = mLocation;
                mHandler.sendMessage(msg);
                // Updates the shared last-known position only after the message is sent.
                sLastUserGPS = mLocation;
            }
        }

    }

    private Runnable mStopRunnable = new Runnable() {

        @Override
        public void run() {
            // The null check covers a helper that was already destroyed. The isLocating check
            // skips the message when a fix has already stopped the client.
            if (mLocClient != null && isLocating()) {
                Log.v(TAG, "定位超时");
                mLocClient.stop();
                mHandler.sendEmptyMessage(MSG_LOCATE_TIME_OUT);
            }
        }
    };

}
