/*
 * Bundles one socket error into public fields: sequence number, command byte, error code and any
 * attached object.
 */
package com.velsabex.c1952d.sdk.socket.model;

public class SocketErrorVO {
	public int seqNo;
	public byte cmd;
	public int errorCode;
	public Object object;
	public SocketErrorVO(int seqNo,byte cmd,int errorCode,Object object){
		this.seqNo = seqNo;
		this.cmd = cmd;
		this.errorCode = errorCode;
		this.object = object;
	}
}
