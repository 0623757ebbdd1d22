/*
 * Holds one outgoing packet for a write queue with its sequence number, command byte and reply
 * wait time, all set in the constructor; the public object field carries any extra value.
 */
package com.velsabex.c1952d.sdk.socket.model;

/**
 * ------------------------------
 * 描述：写数据包队列
 * ------------------------------
 */
public class WriteQueueObj {
    /**
     *
     * 构造一个写包对象
     * @param data是byte[]发送数据
     * @param seqNo是这包数据的seqno
     * @param waitTime 下次接收到这包数据超时时间
     */
	public WriteQueueObj(byte[] data, int seqNo,long waitTime,byte cmd) {
		this.data = data;
		this.seqNo = seqNo;
		this.waitTime = waitTime;
		this.cmd = cmd;
	}

	private byte[] data ;// 数据
	private int seqNo;// 序列号
	private long waitTime;// 等待响应时间
	private byte cmd;//参数cmd
	
	public byte[] getData() {
		return data;
	}
	public int getSeqNo() {
		return seqNo;
	}
	public byte getcmd(){
		return cmd;
	}
	/**
	 * Drops only the payload; sequence number, command and wait time stay readable afterwards.
	 */
	public void clear(){
		data = null;
	}

    /**
     * 本数据等待响应过期时间
     */
	public long getWaitTime() {
		return waitTime;
	}
	public Object object;
}
