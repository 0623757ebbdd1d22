/*
 * Keeps a counter starting at 1 whose synchronized getAddSeqNoHandPhone yields 2 up to 300, then
 * 1, then 2 again.
 */
package com.velsabex.c1952d.sdk.socket.model;

public class SeqNoCounterHandPhone {
	/* 起始序列号 */
	private int seqNo = 1;

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}
	public void reset() {
		this.seqNo = 1;
	}

	public synchronized int getAddSeqNoHandPhone() {
		seqNo = seqNo + 1;
		if(seqNo > 300){
			reset();
		}
		return seqNo;
	}
}
