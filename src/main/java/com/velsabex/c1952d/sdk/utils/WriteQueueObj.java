/*
 * Holds one queued write: the data bytes, seqNo, cmd bytes and wait time fixed at construction,
 * plus a freely settable object.
 */
package com.velsabex.c1952d.sdk.utils;

public class WriteQueueObj {
    private byte[] data;
    private int seqNo;
    private byte[] cmd;
    private long waitTime;
    public Object object;


    public WriteQueueObj(byte[] data, int seqNo, long waitTime, byte[] cmd) {
        this.data = data;
        this.seqNo = seqNo;
        this.waitTime = waitTime;
        this.cmd = cmd;
    }

    public byte[] getData() {
        return data;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public byte[] getcmd() {
        return cmd;
    }

    /**
     * Drops only the data reference; seqNo, cmd and wait time stay readable.
     */
    public void clear() {
        data = null;
    }

    public long getWaitTime() {
        return waitTime;
    }
}
