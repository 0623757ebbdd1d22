/*
 * Singleton socket queue on port 8089 that, on each execute pass, connects when status is 0,
 * forwards received lines to SocketManager and sends heartbeats when nothing arrived. Queued
 * packets are written only once isAuth is set; closeSocket clears all auth state, and
 * authCountTimeStart opens the 20 s window that execute enforces. A packet that fails to send or
 * outlives its wait time is reported to the manager as a SocketErrorVO and removed.
 */
package com.velsabex.c1952d.sdk.socket.manager.socket;

import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.SocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.WriteQueue;
import com.velsabex.c1952d.sdk.socket.model.SocketErrorVO;
import com.velsabex.c1952d.sdk.utils.CustomLog;

public class CarSocketQueue extends SocketQueue {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int AUTH_TIMEOUT = 20 * 1000;
	private static CarSocketQueue mCarSocketQueue;
	private SocketManager mSm;
	public boolean isScanKey;
	public boolean isAuth;
	/** 是否已配置无线 */
	public boolean isEquipWifi;
	private long authTimeout;

	private CarSocketQueue() {
		// the box's address; the system property carbox.address points it elsewhere (a stand-in)
		super(System.getProperty("carbox.address", "192.168.6.1"), 8089, CONNECT_TIMEOUT, 2);
		// Heartbeat interval and timeout are set per instance after the base constructor runs.
		heartTime = 5 * 1000;
		HEART_BEAT_TIMEOUT = 30 * 1000;
		mSm = SocketManager.getSocketManager();
		authTimeout = 0;
	}
	
	public static CarSocketQueue getCarSocketQueue() {
		if (mCarSocketQueue == null) {
			mCarSocketQueue = new CarSocketQueue();
		}
		return mCarSocketQueue;
	}

	@Override
	public void closeSocket() {
		super.closeSocket();
		// Clearing the auth flags means a reconnected socket writes no queued packets until it is
		// authenticated again.
		authTimeout = 0;
		isAuth = false;
		isEquipWifi = false;
		isScanKey = false;

	}

	@Override
	public void connectSocket() {
		// 状态 0：未连接
		if (status == 0) {
			super.connectSocket();
		}
	}

	@Override
	public void execute() {
		if (status == 0) {
			connectSocket();
		}
		// authTimeout of 0 means no countdown; once more than 20 s pass it is cleared, and the
		// socket is logged, closed and removed when still unauthenticated.
		if (authTimeout != 0 && System.currentTimeMillis() - authTimeout > AUTH_TIMEOUT) {
			if (!isAuth) {
				CustomLog.i("SocketManager", "移除 CarSocketQueue authTimeout = " + authTimeout + " AUTH_TIMEOUT = " + (System.currentTimeMillis() - authTimeout));
				mSm.removeSocket(this);
			}
			authTimeout = 0;
		}
		if (hasMessage()) {

			try {
				String rev = receive();
				// One exact reply string is dropped; every other line goes to the manager as
				// message type 0.
				if (!"RG,9,0,0,0,0,0".equals(rev)) {
					mSm.sendMessage(0, rev);
				}
			} catch (Exception e) {
				CustomLog.e("socketManager", e);
			}
		} else {
			// 状态 2：已连接
			if (isAuth || status == 2) {
				heartBeat();
			}
		}

	}
	
	public void authCountTimeStart() {
		authTimeout = System.currentTimeMillis();
	}

	@Override
	public void executeWrite(WriteQueue writeQueue) {
		if (isAuth) {
			// Example: startTime 1000, waitTime 5000, now 6001 gives 5001 > 5000, so error -105 is
			// reported and the packet is removed by its command byte as a string.
			if (writeQueue.startTime != 0
					&& System.currentTimeMillis() - writeQueue.startTime > writeQueue
							.getWaitTime()) {
				SocketErrorVO vo = new SocketErrorVO(writeQueue.getSeqNo(),
						writeQueue.getcmd(),
						-105, "网络未连接");
				mSm.sendMessage(1, vo);
				mSm.removeWriteQueue(writeQueue.getcmd() + "");
			}
			// A packet is written once and only while status is 2; success stamps startTime so
			// later passes only watch its timeout, while a negative code is reported with that
			// code and the packet dropped.
			if (writeQueue.startTime == 0
					&& status == 2) {
				CustomLog.i("SocketManager", this.toString() + " 时间："
						+ System.currentTimeMillis() + " 写入 数据包："
						+ new String(writeQueue.getData()));
				int code = sendPacketInSocket(writeQueue);
				writeQueue.sendTime ++;
				if (code >= 0) {
					writeQueue.startTime = System.currentTimeMillis();
				} else {
					SocketErrorVO vo = new SocketErrorVO(writeQueue.getSeqNo(), writeQueue.getcmd(), code, "网络未连接");
					mSm.sendMessage(1, vo);
					mSm.removeWriteQueue(writeQueue.getcmd() + "");
				}
			}
		}
	}

}
