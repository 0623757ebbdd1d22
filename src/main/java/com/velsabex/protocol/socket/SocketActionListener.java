/*
 * Turns a result map delivered through the event system into typed callbacks. onEvent treats code
 * 1 as success and calls onSuccess with the CommandType whose name equals the "CMD" entry. Any
 * other code is a failure, whose error code, status string and status byte come from the map's
 * entries or from the first string in "errList" when that list is non-empty. An error code of
 * 0x0503 also sends a broadcast through the EventManager's context before onFailed runs.
 */
package com.velsabex.protocol.socket;

import android.content.Intent;

import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.utils.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class SocketActionListener extends EventListener {

    private boolean keepListener;

    public SocketActionListener(String key) {
        super(key);

        if (key == null || key.isEmpty())
            return;

        // A non-empty key also becomes the inherited processName; a null or empty key leaves
        // processName as the superclass set it.
        this.processName = key;
    }

    public void setKeepListener(boolean keep) {
        this.keepListener = keep;
    }

    public boolean keepListener() {
        return keepListener;
    }

    public abstract void onSuccess(CommandType uuid, java.util.Map<String, Object> data);

    public void onFailed(String module) {
    }

    public abstract void onFailed(int errCode, int statusByte, String statusStr);

    public abstract void onFailed(int errCode, Map<String, Object> map);

    @Override
    public void onEvent(java.util.Map<String, Object> data) {
        // Requires a "code" entry holding an Integer, because the cast unboxes it directly.
        int resultCode = (int) data.get("code");
        if (resultCode == 1) {
            String cmd = (String) data.get("CMD");
            CommandType[] values = CommandType.values();
            // If no constant's name matches CMD, no callback runs at all for a success.
            for (CommandType value : values) {
                if (value.name().equals(cmd)) {
                    onSuccess(value, data);
                    break;
                }
            }
        } else {
            int errCode = 0;
            String statusStr = "";
            if (data.containsKey("code")) {
                errCode = (Integer) data.get("code");
            }
            if (data.containsKey("errCode")) {
                statusStr = (String) data.get("errCode");
            }
            int statusByte = 0;
            if (data.containsKey("errCount")) {
                statusByte = (Integer) data.get("errCount");
            }

            JSONArray arrErrList = (JSONArray) data.get("errList");
            try {
                if (null != arrErrList && arrErrList.length() > 0) {
                    statusStr = (String) arrErrList.get(0);

                    // The first entry is split on "_" into two hexadecimal fields, replacing the
                    // values read from code and errCount. For example, "0503_0A" gives errCode
                    // 0x0503 and statusByte 10, and the status string becomes the whole entry.
                    String[] strArray = statusStr.split("_");
                    String statusByteStr = strArray[1];
                    errCode = Integer.parseInt(strArray[0], 16);
                    statusByte = Integer.parseInt(statusByteStr, 16);
                }
            } catch (JSONException e) {
                Logger.e("JSONException ERROR: SocketActionListener :onEvent " + e);
            }
            Logger.e("SocketActionListener onEvent errCode=" + errCode + " errCount=" + statusByte + " errCode=" + statusStr);

            // 车控密码错误，错误码以 0503 开头
            if (errCode == 0x0503) {
                // 清除车控密码
                Intent intent = new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD");
                intent.putExtra("type", errCode);
                EventManager.getEventManager(null).getContext().sendBroadcast(intent);
            }

            // Without a status string the map form of onFailed runs; otherwise the three-value
            // form runs, and exactly one of them is called.
            if (statusStr.isEmpty()) {
                onFailed(errCode, data);
            } else {
                onFailed(errCode, statusByte, statusStr);
            }
        }
    }
}
