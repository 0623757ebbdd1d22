/*
 * Holds a high-performance Wi-Fi lock that keeps the radio awake. The lock is created on first
 * acquire and reused after that, and it is released only while it is held.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.velsabex.c1952d.utils.Logger;

public class WifiLockManager extends BaseManager {

    private WifiManager mWifiManager;
    private WifiManager.WifiLock mWifiLock;

    @Override
    public void onCreate(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onDestroy() {

    }

    public void acquireWifiLock(Context context) {
        // Covers calls made before onCreate by looking up the service from the caller's context.
        if (null == mWifiManager) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        if (null == mWifiLock) {
            mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiLocKManager");
        }

        // Each call adds another acquire, while releaseWifiLock releases only once.
        mWifiLock.acquire();

        Logger.i("mWifiLock.isHeld() = " + mWifiLock.isHeld());
    }

    public void releaseWifiLock() {
        if (null != mWifiLock) {
            if (mWifiLock.isHeld()) {
                mWifiLock.release();
            }
        }
    }
}
