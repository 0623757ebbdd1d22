/*
 * Holds one high-performance Wi-Fi lock for the process through a lazily created static instance
 * shared by every getWifiLockManager caller. acquireWifiLock adopts a non-null context, fetches
 * WifiManager, creates the lock on first use and acquires it unless already held; releaseWifiLock
 * releases a held lock and drops it so a later acquire creates a new one. setNetworkLock in
 * CommandService drives both calls.
 */
package com.velsabex.protocol.service;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.velsabex.protocol.utils.Logger;

public class WifiLockManager {


	private static WifiLockManager mWifiLockManager = null;
	private WifiManager mWifiManager = null;
	private WifiManager.WifiLock mWifiLock = null;
	private Context mContext = null;
	protected WifiLockManager(Context context){
		if(context!=null){
			mContext = context;
		}
	}
	
	@SuppressWarnings("unused")
	public void onCreate(Context context){
		if (context != null){
			mContext = context;
		}
		if (mWifiManager == null){
			 if (mContext!= null)
			mWifiManager = (WifiManager)mContext.getSystemService(mContext.WIFI_SERVICE);
		}
	}

	public void acquireWifiLock(Context context) {
		if (context != null){
			mContext = context;
		}
		if (mContext!= null){
			if (mWifiManager == null){
				mWifiManager = (WifiManager)mContext.getSystemService(mContext.WIFI_SERVICE);
			}
			// no lock is created while Wi-Fi is disabled
			if (mWifiLock == null && mWifiManager.isWifiEnabled()){
				mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, this.getClass().getCanonicalName());
			}
			
			// Wi-Fi locks are reference counted by default, so the isHeld check keeps repeated
			// acquires from stacking holds that a single release would not clear.
			if (mWifiLock != null && !mWifiLock.isHeld()){
                mWifiLock.acquire();
			}
	          Logger.i("mWifiLock.isHeld() = " + (mWifiLock != null && mWifiLock.isHeld()));
		}
	}
	
	public void releaseWifiLock() {
		if (mWifiLock != null && mWifiLock.isHeld()){
	                mWifiLock.release();
	                 mWifiLock = null;
	        }
	}
	public static WifiLockManager getWifiLockManager(Context context){
		if (mWifiLockManager == null){
			mWifiLockManager = new WifiLockManager(context);
		}
		return mWifiLockManager;
	}

}
