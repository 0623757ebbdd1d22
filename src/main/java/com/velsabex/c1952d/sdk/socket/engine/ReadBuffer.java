/*
 * Runs on the looper given at construction and passes socket messages to ConnectionManager's
 * listener. NET_DATA carries a String, NET_ERROR carries a SocketErrorVO, and the short-connection
 * timeout has no payload. CUT_NET and RE_START_NET fall to the default case and are ignored here.
 */
package com.velsabex.c1952d.sdk.socket.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velsabex.c1952d.sdk.socket.model.SocketErrorVO;

public class ReadBuffer extends Handler {

	public ReadBuffer(Looper looper) {
		super(looper);
	}

	public static final int NET_DATA = 0;

	public static final int NET_ERROR = 1;

	public static final int CUT_NET = 2;

	public static final int RE_START_NET = 3;

	public static final int TIMEOUT_RECEIVEDATA_INSHORTCONN =4;
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case NET_DATA:
			String retData = (String) msg.obj;
			ConnectionManager.getSinglgInstance().getDatalistener()
					.handleSocketData(retData);
			break;
		case NET_ERROR:
			SocketErrorVO errorVO = (SocketErrorVO) msg.obj;
			ConnectionManager.getSinglgInstance().getDatalistener()
					.handleSocketErr(errorVO.seqNo, errorVO.cmd, errorVO.errorCode,errorVO.object);
			break;
		case TIMEOUT_RECEIVEDATA_INSHORTCONN:
			// 短连接应答超时
			ConnectionManager.getSinglgInstance().getDatalistener().handleReceiveDataTimeOutErr();
			break;
		default:
			break;

		}
	}
}
