package com.velsabex.c1952d.sdk.socket.model;

public class SeqNoCounter {
	/* 起始序列号 */
	private int seqNo = 100;
	private byte seqNo_4VelsabexPkG = 1;

	public void reset() {
		this.seqNo = 100;
	}

	/**
	 * Numbers start at 101 because the counter is incremented before it is returned.
	 */
	public synchronized int getAndAddSeqNo() {
		seqNo +=1;
		// Once the int overflows past its maximum, numbering starts again from 100 and this call
		// returns 100.
		if(seqNo < 0){
			reset();
		}
		return seqNo ;
	}
	public void reset_4VelsabexPkG(){
		this.seqNo_4VelsabexPkG = 1;
	}

	/**
	 * Returns 2..255 read as an unsigned byte (2..127, then -128..-1), then 1, 2 and so on.
	 */
	public synchronized byte getAndAddSeqNo_4VelsabexPkG(){
		seqNo_4VelsabexPkG += 1;
		if(seqNo_4VelsabexPkG == 0){
			reset_4VelsabexPkG();
		}
		return seqNo_4VelsabexPkG;
	}
}
