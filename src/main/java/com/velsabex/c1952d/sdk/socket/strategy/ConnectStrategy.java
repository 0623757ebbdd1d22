/*
 * Paces network restarts through the comm engine with a backoff: every 10 s for the first 3 min,
 * then every minute for 30 min, then every 30 min. Two independent copies of this state exist, one
 * for startDirectStrategy and one for startStrategy, each reset by its matching stop method. Each
 * call to a start method may raise the level, and it restarts the network only when that level's
 * interval has passed since the last restart.
 */
package com.velsabex.c1952d.sdk.socket.strategy;

import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;

import java.util.HashMap;

public class ConnectStrategy {

	/** 重连策略 **/
	private final static int TEN_SECOND_TIME = 1;
	/** 重连策略 **/
	private final static int ONE_MINUTE_TIME = 2;
	/** 重连策略 **/
	private final static int THIRTY_MINUTE_TIME = 3;
	/** 重连策略: 停止重连 **/
	private final static int STOP = 0;
	private long lastStartTime = 0;
	private long lastSendTime = 0;
	private int reconnectStatus = STOP;
	private long directLastStartTime;
	private long directLastSendTime;
	private int reconnectDirectStatus;

	/**
	 * Maps each retry level to its interval in ms; STOP has no entry, but the start methods leave
	 * STOP before the lookup, so it never gets null.
	 */
	private static HashMap<Integer, Long> RETRY_DIV = new HashMap<Integer, Long>();
	static {
		RETRY_DIV.put(TEN_SECOND_TIME, 10 * 1000L);
		RETRY_DIV.put(ONE_MINUTE_TIME, 60 * 1000L);
		RETRY_DIV.put(THIRTY_MINUTE_TIME, 30 * 60 * 1000L);
	}

	/**
     * 
     * <b><i>服务端重连策略 </i></b>
     * <p>
     */
	public void startDirectStrategy() {
		if (reconnectDirectStatus == STOP) {
			reconnectDirectStatus = TEN_SECOND_TIME;
			directLastStartTime = System.currentTimeMillis();
		} else if (reconnectDirectStatus == TEN_SECOND_TIME) {
			// Levels only rise; staying at TEN_SECOND_TIME for over 3 min moves to
			// ONE_MINUTE_TIME, and the level timer restarts at each step.
			if ((System.currentTimeMillis() - directLastStartTime) > 3 * 60 * 1000L) {
				reconnectDirectStatus = ONE_MINUTE_TIME;
				directLastStartTime = System.currentTimeMillis();
			}
		} else if (reconnectDirectStatus == ONE_MINUTE_TIME) {
			if ((System.currentTimeMillis() - directLastStartTime) > 30 * 60 * 1000L) {
				reconnectDirectStatus = THIRTY_MINUTE_TIME;
				directLastStartTime = System.currentTimeMillis();
			}
		}
		long div = RETRY_DIV.get(reconnectDirectStatus);
		// E.g. at ONE_MINUTE_TIME with the last restart 61 s ago, 61000 > 60000 triggers
		// reStartNet; the fields start at 0, so a first call before any stop restarts at once.
		if (System.currentTimeMillis() - directLastSendTime > div) {
			ApplicationContext.getSingleInstance().getCommEngine()
					.reStartNet();
			directLastSendTime = System.currentTimeMillis();
		}
	}

	/**
     * 
     * <b><i>停止服务端重连 </i></b>
     * <p>
     */
	public void stopDirectStrategy() {
		reconnectDirectStatus = STOP;
		// Both times are set to now, so the next start waits a full 10 s before restarting.
		directLastStartTime = System.currentTimeMillis();
		directLastSendTime = System.currentTimeMillis();
	}

	/**
     * 
     * <b><i>客户端重连策略</i></b>
     * <p>
     */
	public void startStrategy() {

		if (reconnectStatus == STOP) {
			reconnectStatus = TEN_SECOND_TIME;
			lastStartTime = System.currentTimeMillis();
		} else if (reconnectStatus == TEN_SECOND_TIME) {
			if ((System.currentTimeMillis() - lastStartTime) > 3 * 60 * 1000L) {
				reconnectStatus = ONE_MINUTE_TIME;
				lastStartTime = System.currentTimeMillis();
			}
		} else if (reconnectStatus == ONE_MINUTE_TIME) {
			if ((System.currentTimeMillis() - lastStartTime) > 30 * 60 * 1000L) {
				reconnectStatus = THIRTY_MINUTE_TIME;
				lastStartTime = System.currentTimeMillis();
			}
		}
		long div = RETRY_DIV.get(reconnectStatus);
		if (System.currentTimeMillis() - lastSendTime > div) {
			ApplicationContext.getSingleInstance().getCommEngine()
					.reStartNet();
			lastSendTime = System.currentTimeMillis();
		}
	}

	/**
     * 
     * <b><i>停止客户端重连策略</i></b>
     * <p>
     */
	public void stopStrategy() {
		reconnectStatus = STOP;
		lastStartTime = System.currentTimeMillis();
		lastSendTime = System.currentTimeMillis();
	}
}
