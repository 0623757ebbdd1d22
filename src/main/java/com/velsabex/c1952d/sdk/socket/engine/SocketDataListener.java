package com.velsabex.c1952d.sdk.socket.engine;

/**
 * Receives socket data and errors on the ReadBuffer looper thread.
 */
public interface SocketDataListener {
	public void handleSocketData(String retData);

	/**
	 * 
	 * @param reqId
	 *            请求的流水号
	 * @param cmd
	 *            请求指令
	 * @param errorCode
	 *            出错的类型
	 * @param object
	 *            错误信息
	 */
	public void handleSocketErr(int reqId, byte cmd, int errorCode,
			Object object);

	/**
	 * Called when a short-connection reply does not arrive in time.
	 */
	public void handleReceiveDataTimeOutErr();

}
