/*
 * Reacts to connectivity changes by pausing or restarting SocketManager sockets and then choosing
 * which socket queues are registered. Mobile data keeps only the platform queue. Wi-Fi under a new
 * SSID rebuilds both queues and starts the car's auth timer. wifiName lives on this instance, so
 * the same SSID skips the rebuild only when the same receiver object gets the broadcasts.
 */
package com.velsabex.c1952d.sdk.socket.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.utils.CustomLog;

public class NetStateMonitor extends BroadcastReceiver {

	private String wifiName;

	@Override
	public void onReceive(Context context, Intent intent) {
		CustomLog.i("NetStateMonitor", "NetStateMonitor onReceive--->");
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		SocketManager sm = SocketManager.getSocketManager();
		// A missing, unavailable or disconnected network pauses the sockets and forgets the SSID,
		// so the next Wi-Fi connection rebuilds the queues.
		if (networkinfo == null || !networkinfo.isAvailable()|| !networkinfo.isConnected()) {
			CustomLog.i("NetStateMonitor", " Net type is changed->no net in use!");
			// 切断heartQueue
			sm.pauseSockets();
			// 没有网络，取消车网
			executeDirect();
		} else {
			CustomLog.i("NetStateMonitor", "Net type is changed->" + networkinfo.getTypeName() + " is ok!");
			// 添加启动队列
			sm.startSocket();
		}
		
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State wifiState = wifiInfo == null ? null : wifiInfo.getState();
		State mobileState = mobileInfo == null ? null : mobileInfo.getState();
		// Checked before Wi-Fi, so the mobile branch wins when both report connected. This branch
		// also forgets the SSID.
		if(mobileState != null && State.CONNECTED == mobileState){
			CustomLog.i("NetStateMonitor", " mobileState");
			sm.removeSocket(CarSocketQueue.getCarSocketQueue());
			sm.addSocket(PlatformSocketQueue.getPlatformSocketQueue());
			executeDirect();
		}else if(wifiState != null && State.CONNECTED == wifiState){
			// WiFi名称改变时重建平台和车机连接
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if(wifiName == null || !wifiName.equals(info.getSSID())){
				CustomLog.i("NetStateMonitor", " wifiState");
				executeDirect();
				wifiName = info.getSSID();
				// Both queues are removed and then re-added, the car queue last, before its auth
				// timer starts.
				sm.removeSocket(PlatformSocketQueue.getPlatformSocketQueue());
				sm.removeSocket(CarSocketQueue.getCarSocketQueue());
				sm.addSocket(PlatformSocketQueue.getPlatformSocketQueue());
				sm.addSocket(CarSocketQueue.getCarSocketQueue());
				CarSocketQueue.getCarSocketQueue().authCountTimeStart();
			}
		}
	}
	
	private void executeDirect(){
		wifiName = null;
		User.setTmpWifiCar(null);
	}

}
