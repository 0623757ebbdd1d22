/*
 * Base for one TCP connection with a status of 0 closed, 1 connecting or 2 open. It opens the
 * socket on a pool thread no more often than the reconnect gap allows, closes it when nothing
 * arrives for too long, writes raw bytes and reads messages framed as RG,<decimal byte
 * length>,<payload>. Subclasses supply execute() and executeWrite() on top of connectSocket,
 * heartBeat, hasMessage and receive. Any write failure drops status to 0 so the next connectSocket
 * can retry. Its identity is dstAddress:dstPort, which the manager uses as its table key.
 */
package com.velsabex.c1952d.sdk.socket.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velsabex.c1952d.core.MApplication;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.thread.Executable;
import com.velsabex.protocol.thread.ThreadHelper;
import com.velsabex.c1952d.sdk.utils.CustomLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * socket队列 基础抽象类，包含基本socket 数据读取、写入、连接的支撑
 *
 */
public abstract class SocketQueue {

    /**
     * 读取socket 数据 超时时间
     * */
	private static final int MAX_SHORTCONN_RECEIVEDATA_TIMEOUT = 15000; // 接受数据超时ms

	/**
	 * Uses the same framing receive() parses: the length field 9 matches the nine characters
	 * 0,0,0,0,0 that follow.
	 */
	public static final String HEART_BEET_STRING = "RG,9,0,0,0,0,0";

	public String dstAddress;//地址
	public int dstPort;//端口号

	public int lever;

	/**
	 * 60000 ms: an open socket that receives nothing, heartbeat replies included, for over a
	 * minute is closed by heartBeat.
	 */
	protected long HEART_BEAT_TIMEOUT = 30L*2*1000;//最大心跳间隔
	/**
	 * 8000 ms must pass between connect attempts.
	 */
	protected long CONNECT_GAP = 2L*4000;//重连时间间隔

    /**
     * Reset on every successful connect and every complete frame.
     */
    private long lastReceiveTime = 0;//最后接收包时间（包含心跳包）

    public int status;//状态 0 关闭 1 连接中 2 已开启
    /**
     * Left at 0 here; at 0, heartBeat sends a heartbeat on every call that does not hit the
     * receive timeout.
     */
    protected long heartTime;//心跳周期时间
	private int connectTimeout;//连接超时
	private long lastSendHeartBeat;//最后发送心跳包时间
	private long lastConnectTime;//最后重连时间

	public InetSocketAddress socketAddress;
	public Socket socket;
	public DataOutputStream socketWriter;
	public DataInputStream socketReader;

	public Object tag;

	/**
	 * connectTimeout is in milliseconds and goes to Socket.connect; the queue starts closed and
	 * the address is resolved on first connect.
	 */
	public SocketQueue(String dstAddress, int dstPort, int connectTimeout, int lever) {
		this.dstAddress = dstAddress;
		this.dstPort = dstPort;
		this.connectTimeout = connectTimeout;

		status = 0;
		this.lever = lever;
	}

	/**
	 * 连接socket
	 */
	public void connectSocket() {
		connectSocket(null);
	}

	/**
	 * 连接socket
	 */
	public void connectSocket(Callback<Void> callback) {
		//判断当前socket是否处于关闭状态和重连时间间隔
		if (status == 0 && System.currentTimeMillis() - lastConnectTime >= CONNECT_GAP) {
			// With no network the timestamp is not updated, so the next call may try again at
			// once.
			if (isNetAvaliable(MApplication.getApplication())) {//判断网络可用状态后连接
				CustomLog.i("SocketManager", this.toString() + " 发现未启动的 socket connectSocket "
						+ System.currentTimeMillis() + "开始启动");
				lastConnectTime = System.currentTimeMillis();
				status = 1;
				openSocket(callback);
			}
		}
	}

	//网络访问状态检测
	protected boolean isNetAvaliable(Context context) {
		boolean result = false;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();// 获取活动网络连接信息
			if (networkInfo != null) {
				result = networkInfo.isAvailable() && networkInfo.isConnected();
			}
		}
		return result;
	}

    /**
     * 连接socket
     */
	protected void  openSocket(final Callback<Void> callback){
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
	            @Override
	            public Object execute() throws Exception {
					try {
						// The resolved address is reused across reconnects and rebuilt only if
						// resolution failed, which retries the lookup.
						if (socketAddress == null || socketAddress.isUnresolved())
							socketAddress = new InetSocketAddress(dstAddress, dstPort);
						socket = new Socket();
						socket.setSoLinger(false, 0);
						socket.setTcpNoDelay(false);
						socket.setTrafficClass(0x14);

						// Blocks the pool thread for up to connectTimeout; a value of 0 waits
						// without limit.
						socket.connect(socketAddress, connectTimeout);
						// Each later read blocks at most 15 s before a SocketTimeoutException.
						socket.setSoTimeout(MAX_SHORTCONN_RECEIVEDATA_TIMEOUT);

						socketWriter = new DataOutputStream(socket.getOutputStream());
						socketReader = new DataInputStream(socket.getInputStream());

						// Marked open only after both streams exist, so writers never see status 2
						// with null streams from this path.
						status = 2;

						CustomLog.i("SocketManager", toString() + " socket connectSocket "
								+ System.currentTimeMillis() + "启动成功");

						// Starts the receive timeout from the moment of connecting, not from the
						// previous connection.
						lastReceiveTime = System.currentTimeMillis();

						if (callback != null) callback.notify(null, true);

					} catch (Exception e) {
						// A failed connect returns status to 0 so connectSocket can retry once the
						// gap has passed; the callback is told false.
						if (socket != null && !socket.isConnected())
							status = 0;

						if (callback != null) {
							callback.notify("", false);
						}
					}
	                return null;
	            }
	        }, null);
    }

	/**
	 * 接收心跳
	 */
	public void heartBeat() {
        //接收超时并且处于open状态关闭socket
		if ((System.currentTimeMillis() - lastReceiveTime) > HEART_BEAT_TIMEOUT
				&& status == 2) {
			closeSocket();
			CustomLog.i("SocketQueue", this.toString() + " 心跳超时重连 " + " 最后接收时间："
					+ lastReceiveTime + " -- 当前时间：" + System.currentTimeMillis());
		} else if ((System.currentTimeMillis() - lastSendHeartBeat) > heartTime && status == 2) {// 检测是否需要发送心跳包
			sendHeartBeat();
		}
	}

	//发送心跳
	public void sendHeartBeat() {
		try {
			// Encoded with the platform default charset.
			setData(HEART_BEET_STRING.getBytes());
			lastSendHeartBeat = System.currentTimeMillis();
			CustomLog.i("heartBeat", this.toString() + " 发送心跳 成功：" + lastSendHeartBeat + " 心跳对象hash:" + hashCode());
		} catch (IOException e) {
			// A failed write marks the queue closed so the next connectSocket opens a new socket.
			status = 0;
			CustomLog.i("heartBeat", this.toString() + " 心跳写入失败：" + System.currentTimeMillis());
		}
	}

    /**
     * 从socket读取数据
     */
	public String receive() throws IOException {
		// Reads one frame byte by byte, blocking until data arrives or the 15 s timeout; e.g. the
		// bytes RG,5,hello give the string "RG,5,hello". Any malformed or truncated frame throws
		// IOException.
		if (socketReader == null) {
			throw new IOException();
		}

		StringBuffer mBuffer = new StringBuffer();
		//读取输入的RG
		ByteArrayOutputStream baos4RG = new ByteArrayOutputStream();
		// Fewer than 3 bytes at end of stream also fails the following check.
		byte[] rgByte = getBytesFromIS(socketReader, 3, baos4RG);
		baos4RG.close();
		String RG = new String(rgByte);
		//检查获取的RG是否正确，不正确则抛IOException
		if (!"RG,".equals(RG)) {
			throw new IOException();
		}
		mBuffer.append(RG);
		//读取直到读到","的位置以判断消息长度
		ByteArrayOutputStream baos4Douhao = new ByteArrayOutputStream();
		String lenString = "";
		while (true) {
			String char1 = new String(getBytesFromIS(socketReader, 1, baos4Douhao));
			if (char1.length() == 0) {
				// 流已结束
				throw new IOException();
			}
			if (char1.equals(",")) {
				break;
			} else {
				//长度字段不能超过int的位数
				if (lenString.length() >= String.valueOf(Integer.MAX_VALUE).length()) {
					throw new IOException();
				}
				lenString = lenString + char1;
			}
		}
		baos4Douhao.close();
		mBuffer.append(lenString);
		mBuffer.append(",");
		//分析消息长度并获取消息
		int len;
		try {
			len = Integer.parseInt(lenString);
		} catch (NumberFormatException e) {
			throw new IOException();
		}
		// A length such as "-5" parses but is rejected.
		if (len < 0) {
			throw new IOException();
		}
		ByteArrayOutputStream baos4otherData = new ByteArrayOutputStream();
		// Reads exactly len bytes, counted as bytes, not characters; a length of 0 yields an empty
		// payload.
		byte[] otherData = getBytesFromIS(socketReader, len, baos4otherData);
		if (otherData.length < len) {
			// 流已结束，消息不完整
			throw new IOException();
		}
		mBuffer.append(new String(otherData));
		baos4otherData.close();
		String finalString = mBuffer.toString();
		CustomLog.i("SocketQueue", this.getClass().getName() + " RG, 接收到信息" + finalString);
		// Only a complete, valid frame refreshes the receive time used by heartBeat.
		lastReceiveTime = System.currentTimeMillis();//更新接收时间
		return finalString;
	}

	//读取固定长度byte string
	private byte[] getBytesFromIS(InputStream is, int len, ByteArrayOutputStream baos) throws IOException {
		for (int count = 0; count < len; count++) {
			int b = is.read();
			if (b == -1) {
				break;// 遇到EOF时停止读取
			}

			baos.write(b);
		}
		byte[] tmp = baos.toByteArray();
		baos.reset();// make buf can used again
		return tmp;
	}

	/**
	 * 写数据
	 */
	public int sendPacketInSocket(WriteQueue data) {
		// Returns -106 when not open, -100 for missing data, -101 when the write fails, and
		// otherwise the packet's sequence number.
		if (status != 2) {
			return -106;
		}

		if (data == null || data.getData() == null) {
			return -100;
		}

		try {
			setData(data.getData());
			return data.getSeqNo();
		} catch (IOException e) {
			status = 0;
			CustomLog.i("SocketQueue", this.toString() + " 指令写入失败：" + System.currentTimeMillis());
			return -101;
		}
	}

    /**
     * 写输出流数据
     * */
	private void setData(byte[] data) throws IOException {
		CustomLog.i("SocketQueue", this.toString() + " 开始写：" + System.currentTimeMillis());
		// Writes nothing, without an error, unless the queue is open and has a writer.
		if (status == 2 && socketWriter != null && data != null) {
			socketWriter.write(data);
			socketWriter.flush();
			CustomLog.i("SocketQueue", this.toString() + " 写成功：" + System.currentTimeMillis());
		}
	}

	public boolean hasMessage() {
		try {
			// available() reports bytes readable without blocking; a true result does not mean a
			// whole frame has arrived, so receive may still block.
			if (status == 2 && socketReader != null && socketReader.available() > 0) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public abstract void execute();
	public abstract void executeWrite(WriteQueue packetQueue);

	@Override
	public String toString() {
		return this.dstAddress + ":" + this.dstPort;
	}

    /**
     * 关闭socket
     * */
	public void closeSocket() {
		// Shutdown and stream-close errors are ignored so the socket itself is always closed; with
		// no socket it returns without changing status.
		try {
			if (socket != null) {
				CustomLog.i("SocketQueue", "close start " + toString());
				try {
					socket.shutdownInput();
					socket.shutdownOutput();
				} catch (IOException e1) {
				}
				try {
					if (socketWriter != null) {
						socketWriter.close();
						socketWriter = null;
					}
					if (socketReader != null) {
						socketReader.close();
						socketReader = null;
					}
				} catch (IOException e1) {
				}
				socket.close();
				socket = null;
				CustomLog.i("SocketQueue", "close finish" + toString());
			} else {
				return;
			}
		} catch (Exception e) {
			CustomLog.w("SocketQueue", e);
		}

		// Reached after the socket was closed, or closing failed with an exception, and the queue
		// then counts as closed.
		status = 0;
	}
}
