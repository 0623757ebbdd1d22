/*
 * Holds one outgoing socket command: context, command type, socket type, a mutable parameter map,
 * a timeout and the listener to notify. Callers fill it through addParam and
 * setSocketActionListener before passing it on. The two-argument listener setter also copies a
 * non-empty event name into the parameters under the key "eventAction", next to the other entries.
 */
package com.velsabex.protocol.socket;

import android.content.Context;
import android.text.TextUtils;

import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.HashMap;
import java.util.Map;

public class SocketAction {
    private Context context;
    private CommandType cmd;
    private SocketType type;
    private HashMap<String, Object> params;
    private SocketActionListener socketActionListener;
    private long timeout;
    private String eventAction;
    private String sendTime; // 发送时间

    public SocketAction(Context context, CommandType cmd, SocketType type) {
        this.context = context;
        this.cmd = cmd;
        this.type = type;
        // The timeout defaults to 60000 ms, and the send time stays null until setSendTime is
        // called.
        this.timeout = 60000L;
        this.sendTime = null;
        this.params = new HashMap<>();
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

    public CommandType getCommand() {
        return this.cmd;
    }

    public SocketType getType() {
        return type;
    }

    /**
     * Returns the live field, not a copy, so any change the caller makes appears in this action's
     * parameters.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public SocketActionListener getSocketActionListener() {
        return socketActionListener;
    }

    /**
     * HashMap.put replaces an earlier value stored under the same key and accepts null keys and
     * values.
     */
    public void addParam(String key, Object value) {
        this.params.put(key, value);
    }

    public void setSocketActionListener(String eventAction, SocketActionListener socketActionListener) {
        this.eventAction = eventAction;
        // A null or empty event name is still stored in eventAction but is not added to the
        // parameters.
        if (!TextUtils.isEmpty(eventAction)) {
            this.addParam("eventAction", eventAction);
        }
        this.socketActionListener = socketActionListener;
    }

    public void setSocketActionListener(SocketActionListener socketActionListener) {
        this.socketActionListener = socketActionListener;
    }

    public String getEventAction() {
        return this.eventAction;
    }

    public void clearListenerWhenFinish(Context context, boolean clearSelf) {
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
