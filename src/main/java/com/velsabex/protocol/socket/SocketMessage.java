/*
 * Holds one outgoing socket message as either a text string or raw bytes, depending on which
 * constructor built it, together with its context, socket type, timeout and the listener to
 * notify. Each constructor sets only one of message and data, and the other stays null until its
 * setter is called.
 */
package com.velsabex.protocol.socket;

import android.content.Context;

import com.velsabex.protocol.socket.client.constant.SocketType;

public class SocketMessage {
    public SocketMessage(Context context, SocketType type, String message) {
        this.context = context;
        this.type = type;
        // Both constructors start the timeout at 60000 ms; setTimeout overrides it.
        this.timeout = 60000L;
        setMessage(message);
    }

    public SocketMessage(Context context, SocketType type, byte[] data) {
        this.context = context;
        this.type = type;
        this.timeout = 60000L;
        setData(data);
    }

    public Context getContext() {
        return context;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public SocketType getType() {
        return type;
    }

    public SocketMessageListener getSocketMessageListener() {
        return socketMessageListener;
    }

    public void setSocketMessageListener(String eventMessage, SocketMessageListener socketMessageListener) {
        // Unlike SocketAction, the event name is only stored here and is not copied into any
        // parameters.
        this.eventMessage = eventMessage;
        this.socketMessageListener = socketMessageListener;
    }

    public void setSocketMessageListener(SocketMessageListener socketMessageListener) {
        this.socketMessageListener = socketMessageListener;
    }

    public String getEventMessage() {
        return this.eventMessage;
    }

    public void clearListenerWhenFinish(Context context, boolean clearSelf) {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    private Context context;
    private String message;
    private byte[] data;
    private long timeout;
    private SocketType type;
    private SocketMessageListener socketMessageListener;
    private String eventMessage;

}
