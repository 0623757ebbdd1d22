/*
 * Singleton socket queue built like PlatformSocketQueue, with its own instance, credentials and
 * login flag: it connects on status 0 once a username and password are set, logs in through the
 * comm engine on success, then relays received lines to SocketManager and heartbeats when idle.
 * Credentials come from connectSocket(user, pass) or, on an earlier execute pass, from the stored
 * account values in shared preferences. Writes are paced 6 s apart, limited by RESEND_LIMIT_TIME,
 * and turned into SocketErrorVO messages and removed on timeout, send failure or disconnection.
 */
package com.velsabex.c1952d.sdk.socket.manager.socket;

import android.text.TextUtils;

import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.SocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.WriteQueue;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.c1952d.sdk.socket.model.SocketErrorVO;
import com.velsabex.c1952d.sdk.utils.CustomLog;

public class StreamSocketQueue extends SocketQueue {
	private static final int CONNECT_TIMEOUT = 60 * 1000;
	private static StreamSocketQueue mPlatformSocketQueue;
	private SocketManager mSm;
	public boolean isLogin;//是否成功登录过
	private String mUserName;
	private String mPassword;

	private StreamSocketQueue() {
		super("mobile.platform.example", 6900, CONNECT_TIMEOUT, 2);
		heartTime = 10 * 1000;
		HEART_BEAT_TIMEOUT = 60 * 1000;
		mSm = SocketManager.getSocketManager();
	}

	public static StreamSocketQueue getPlatformSocketQueue() {
		if (mPlatformSocketQueue == null) {
			mPlatformSocketQueue = new StreamSocketQueue();
		}
		return mPlatformSocketQueue;
	}
	
	public void clearUser() {
		mUserName = null;
		mPassword = null;
	}
	
	@Override
	public void connectSocket() {
		// 状态 0：未连接
		if(!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)
				&& status == 0){
			// Closing first drops any earlier socket and clears isLogin, so heartbeats resume only
			// after the new login.
			closeSocket();
			super.connectSocket(new Callback<Void>() {

				@Override
				protected void onSucceed(Void object) {
					// Login reads the fields when the callback fires, picking up any credentials
					// set before success.
					ApplicationContext.getSingleInstance().getCommEngine()
							.login(mUserName, mPassword);
				}

				@Override
				protected void onError(Object object) {
				}
			});
		} else {
			// Reached also when credentials are set but status is not 0; stored values overwrite
			// the fields only when both are non-empty.
			String userName = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
			String password = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_LOGINPWD);
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				this.mUserName = userName;
				this.mPassword = password;
			}
		}
	}
	
	/**
	 * Empty arguments leave earlier credentials in place; closing and adding this queue to the
	 * manager lets the next execute pass at status 0 connect with them.
	 */
	public void connectSocket(String mUserName, String mPassword){
		if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {
			this.mUserName = mUserName;
			this.mPassword = mPassword;
		}
		closeSocket();
		mSm.addSocket(this);
	}
	

	@Override
	public void closeSocket() {
		super.closeSocket();
		// The accessor yields this same instance, so its own login flag is reset.
		getPlatformSocketQueue().isLogin = false;
	}

	@Override
	public void execute() {
		if (status == 0) {
			connectSocket();
		}
		if (hasMessage()) {

			try {
				String rev = receive();
				if (!"RG,9,0,0,0,0,0".equals(rev)) {
					mSm.sendMessage(0, rev);
				}
			} catch (Exception e) {
				CustomLog.e("socketManager", e);
			}

		} else {
			// Heartbeats are sent only after a successful login.
			if (isLogin) {
				heartBeat();
			}
		}
	}

	@Override
	public void executeWrite(WriteQueue writeQueue) {
		// Example: startTime 2000, waitTime 8000, now 10001 gives 8001 > 8000, so -105 is reported
		// and the packet removed by its command byte as a string.
		if (writeQueue.startTime != 0
				&& System.currentTimeMillis() - writeQueue.startTime > writeQueue
						.getWaitTime()) {
			SocketErrorVO vo = new SocketErrorVO(writeQueue.getSeqNo(),
					writeQueue.getcmd(), -105,
					"请求超时");
			mSm.sendMessage(1, vo);
			mSm.removeWriteQueue(writeQueue.getcmd() + "");
		}
		// 状态 2：已连接
		if (writeQueue.startTime == 0 && status == 2
				&& writeQueue.sendTime <= WriteQueue.RESEND_LIMIT_TIME) {
			// Example: last attempt at 20000, now 25000 is only 5000 ms, so the send waits; a
			// fresh packet has writeTime 0 and goes at once.
			if (System.currentTimeMillis() - writeQueue.writeTime >= 6000) {
				CustomLog.i("SocketManager", this.toString() + " 时间："
						+ System.currentTimeMillis() + "  数据包："
						+ new String(writeQueue.getData()));
				writeQueue.writeTime = System.currentTimeMillis();
				int code = sendPacketInSocket(writeQueue);
				writeQueue.sendTime ++;
				if (code >= 0) {
					writeQueue.startTime = System.currentTimeMillis();
				} else {
					CustomLog.i("SocketQueue", this.toString() + " 指令写入失败："
							+ System.currentTimeMillis() + " code:" + code);
					SocketErrorVO vo = new SocketErrorVO(
							writeQueue.getSeqNo(), writeQueue.getcmd(), code,
							"发送错误");
					mSm.sendMessage(1, vo);
					mSm.removeWriteQueue(writeQueue.getcmd() + "");
				}
			}
		} else if (status != 2) {
			SocketErrorVO vo = new SocketErrorVO(
					writeQueue.getSeqNo(), writeQueue.getcmd(),
					-108, "网络未连接");
			mSm.sendMessage(1, vo);
			mSm.removeWriteQueue(writeQueue.getcmd() + "");
		}

	}

}
