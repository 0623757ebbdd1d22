/*
 * Holds one partial CPU wake lock for the process through a lazily created static instance that
 * getWakeLockManager returns to every caller. acquireWakeLock adopts a non-null context, fetches
 * PowerManager and creates the lock on first use, then acquires it; releaseWakeLock releases a
 * held lock and drops it.
 */
package com.velsabex.protocol.service;

import android.content.Context;
import android.os.PowerManager;

import com.velsabex.protocol.utils.Logger;

public class WakeLockManager {


	private static WakeLockManager mWakeLockManager = null;
	private PowerManager mWakeManager = null;
	private PowerManager.WakeLock mWakeLock = null;
	private Context mContext = null;
	protected WakeLockManager(Context context){
		if(context!=null){
			mContext = context;
		}
	}
	
	/**
	 * Only caches the context and PowerManager; acquireWakeLock does the same setup itself, so
	 * calling this first is optional.
	 */
	@SuppressWarnings("unused")
	public void onCreate(Context context){
		if (context != null){
			mContext = context;
		}
		if (mWakeManager == null){
			 if (mContext!= null)
			mWakeManager = (PowerManager)mContext.getSystemService(mContext.POWER_SERVICE);
		}
	}
	
	public void onDestroy(){
	}

	public void acquireWakeLock(Context context) {
		if (context != null){
			mContext = context;
		}
		if (mContext!= null){
			if (mWakeManager == null){
				mWakeManager = (PowerManager)mContext.getSystemService(mContext.POWER_SERVICE);
			}
			if (mWakeLock == null){
				 mWakeLock = mWakeManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName()); 
			}
			if (mWakeLock != null){
				// The lock is not reference counted, so acquiring it again adds no hold and one
				// release frees it.
				mWakeLock.setReferenceCounted(false);
				mWakeLock.acquire();
			}
	          Logger.i("mWakeLock.isHeld() = " + mWakeLock.isHeld());
		}
	}
	
	public void releaseWakeLock() {
		// Dropping the reference after release makes the next acquire create a new lock.
		if (mWakeLock != null && mWakeLock.isHeld()){
	                mWakeLock.release();
	                 mWakeLock = null;
	        }
	}
	/**
	 * The first caller's context goes into the single instance; later contexts are ignored here,
	 * though acquireWakeLock replaces it.
	 */
	public static WakeLockManager getWakeLockManager(Context context){
		if (mWakeLockManager == null){
			mWakeLockManager = new WakeLockManager(context);
		}
		return mWakeLockManager;
	}

}
