/*
 * Tracks requests awaiting a reply so that overdue ones can be dropped. add records a request with
 * its start time and allowed wait, remove drops it by command byte, checkQueue removes entries
 * whose wait has elapsed, and clear empties the table. All access to the table goes through
 * queueLock, so these calls can come from different threads.
 */
package com.velsabex.c1952d.sdk.socket.strategy;

import android.os.Message;

import com.velsabex.c1952d.sdk.socket.model.SocketErrorVO;
import com.velsabex.c1952d.sdk.socket.model.WriteQueueObj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResqTimeOutStrategy {
	private Object queueLock = new Object();
	/**
	 * Keyed by command byte alone, so adding a second request with the same command replaces the
	 * first.
	 */
	private HashMap<Byte, WaitObject> mWaitCache = new HashMap<Byte, WaitObject>();

	private class WaitObject {
		private byte cmd;
		private int seq;
		private Object obj;
		private long startTime;
		private long waitTime;
	}

	/**
     * 
     * <b><i>检查等待队列，移除应答超时的消息。</i></b>
     * <p>
     */
	public void checkQueue() {
		long time = System.currentTimeMillis();
		synchronized (queueLock) {
			Iterator<?> iter = mWaitCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				WaitObject waitObject = (WaitObject) entry.getValue();
				// Strictly greater: an entry whose wait has exactly elapsed stays until the next
				// check.
				if (time - waitObject.startTime > waitObject.waitTime) {
					// Each expired entry yields a SocketErrorVO with code -105, wrapped in a
					// Message with what 1.
					SocketErrorVO vo = new SocketErrorVO(waitObject.seq,
							waitObject.cmd, -105,
							"\u8bf7\u6c42\u8d85\u65f6");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = vo;
					iter.remove();
				}
			}

		}

	}

	/**
     * 
     * <b><i>清除等待队列。</i></b>
     * <p>
     */
	public void clear() {
		synchronized (queueLock) {
			Iterator<?> iter = mWaitCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				WaitObject waitObject = (WaitObject) entry.getValue();
				// Every pending entry yields an error with code -108 instead of -105 before
				// removal.
				SocketErrorVO vo = new SocketErrorVO(waitObject.seq,
						waitObject.cmd, -108,
						"\u7f51\u7edc\u672a\u8fde\u63a5");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = vo;
				iter.remove();
			}
			mWaitCache.clear();
		}
	}

	public void remove(byte cmd) {
		synchronized (queueLock) {
			mWaitCache.remove(new Byte(cmd));
		}
	}

	/**
     * 
     * <b><i>向等待队列中加入sendObject对象</i></b>
     * <p>
     * 
     * @param writeQueueObject WriteQueueObj对象
     */
	public void add(WriteQueueObj writeQueueObject) {
		WaitObject waitObject = new WaitObject();
		waitObject.seq = writeQueueObject.getSeqNo();
		waitObject.startTime = System.currentTimeMillis();
		waitObject.waitTime = writeQueueObject.getWaitTime();
		waitObject.cmd = writeQueueObject.getcmd();
		waitObject.obj = writeQueueObject.object;
		synchronized (queueLock) {
			mWaitCache.put(waitObject.cmd, waitObject);
		}
	}
}
