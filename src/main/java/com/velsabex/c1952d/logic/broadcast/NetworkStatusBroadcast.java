/*
 * Reacts to network-change broadcasts by starting or stopping the protocol sockets. Each onReceive
 * registers the phone-state listener for data connection state and looks up ProtocolManager. It
 * then checks WiFi before mobile data: if either is connected, it asks ProtocolManager to start
 * the socket service. Otherwise it stops the car WiFi and mobile sockets, unless a car Bluetooth
 * link is up or the car BLE socket is open. The listener only writes log lines.
 */
package com.velsabex.c1952d.logic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.Logger;

public class NetworkStatusBroadcast extends BroadcastReceiver {
    private Context context;
    /**
     * Fetched again from ManagerFactory on every onReceive rather than cached.
     */
    private ProtocolManager protocolManager = null;

    /**
     * Logs the state passed in; it starts or stops nothing.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            /*
             * 获取当前手机的状态
             * CALL_STATE_IDLE=0 空闲状态，没有任何活动
             * CALL_STATE_RINGING=1 响铃状态
             * CALL_STATE_OFFHOOK=2 摘机状态，至少有个电话活动，可能是拨打或通话
             */
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.i("网络断开");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.i("网络连接上");
                    break;
                case 3:
                    Logger.i("网络挂起");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.i("网络正在连接");
                    break;
            }
        }
    };
    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Called on every broadcast with the same listener instance.
        telephony.listen(listener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

        protocolManager =  (ProtocolManager) ManagerFactory.getInstance().getManager(
                BaseApplication.getApplication().getBaseContext(), ProtocolManager.class);


        Logger.i("NetworkStatusBroadcast onReceive");
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//移动网络 (2/3/4G)
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//WiFi网络

        // WiFi is checked first, so when both networks report connected only the WiFi branch runs;
        // both branches end in the same startSocketService(null) call.
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {

            NetworkInfo.State state = wifi.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                //wifi连接上网络
                protocolManager.startSocketService(null);
            }
        }else if (gprs != null && gprs.isAvailable() && gprs.isConnected()) {
            NetworkInfo.State state = gprs.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                //移动网络
                Logger.i("NetworkStatusBroadcast onReceive startSocket(SocketType.CAR_MOBILE_SOCKET)");
                protocolManager.startSocketService(null);

            }
        }else if(!protocolManager.isCarBleConnected() && !protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) { //无网络时 且不是车机蓝牙（车连接）
            Logger.i("NetworkStatusBroadcast onReceive stopSocket(SocketType.CAR_WIFI_SOCKET)");
            // Only the car WiFi and car mobile sockets are stopped here; the BLE socket is left
            // alone.
            protocolManager.stopSocket(SocketType.CAR_WIFI_SOCKET);
            Logger.i("NetworkStatusBroadcast onReceive stopSocket(SocketType.CAR_MOBILE_SOCKET)");
            protocolManager.stopSocket(SocketType.CAR_MOBILE_SOCKET);
        }
    }
}
