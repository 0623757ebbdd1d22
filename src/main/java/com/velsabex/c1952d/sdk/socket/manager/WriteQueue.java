/*
 * A WriteQueueObj packet plus the send bookkeeping the socket queues keep: startTime is stamped
 * when a send succeeds (0 means not yet sent), writeTime marks the last attempt, sendTime counts
 * attempts, and socketQueue is its owner.
 */
package com.velsabex.c1952d.sdk.socket.manager;

import com.velsabex.c1952d.sdk.socket.model.WriteQueueObj;

/**
 * 写入队列
 */

public class WriteQueue extends WriteQueueObj {
	public static final int RESEND_LIMIT_TIME = 3;
	public long startTime = 0;
	public long writeTime;
	public int sendTime;
	private SocketQueue socketQueue;

	public WriteQueue(byte[] data, int seqNo, long waitTime, byte cmd) {
		super(data, seqNo, waitTime, cmd);
	}

	public void setSocketQueue(SocketQueue socketQueue) {
		this.socketQueue = socketQueue;
	}
	
	public SocketQueue getSocketQueue() {
		return socketQueue;
	}

}
