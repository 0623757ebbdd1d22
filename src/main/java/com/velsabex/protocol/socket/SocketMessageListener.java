/*
 * Converts a result map from the event system into typed callbacks, in parallel with
 * SocketActionListener but with a different scan of "errList". Code 1 is success and calls
 * onSuccess with the CommandType named by "CMD". Any other code is a failure that first takes
 * errCode, the status string and the status byte from the map. Each errList entry is then checked
 * in order, and only the first entry containing "0503" overrides those values. After that come the
 * broadcast, when errCode is 0x0503, and one onFailed callback.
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

public abstract class SocketMessageListener extends EventListener {

    private boolean keepListener;

    public SocketMessageListener(String key) {
        super(key);
        if (key == null || key.isEmpty()) {
            return;
        }
        // A non-empty key also becomes the inherited processName; a null or empty key leaves
        // processName unchanged.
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
                if (null != arrErrList) {
                    for (int i = 0; i < arrErrList.length(); i++) {
                        // Entries without "0503" are skipped and leave the earlier values
                        // untouched. For a match such as "0503_1F", the part after "_" is read as
                        // hex, giving statusByte 31, and the whole entry becomes the status
                        // string.
                        String errItem = (String) arrErrList.get(i);
                        // 车控密码错误，错误码以 0503 开头
                        if (errItem.contains("0503")) {
                            String[] strArray = errItem.split("_");
                            String statusByteStr = strArray[1];
                            // The error code is set to the constant rather than parsed, so the
                            // broadcast check below fires for any matching entry.
                            errCode = 0x0503;
                            statusByte = Integer.parseInt(statusByteStr, 16);
                            statusStr = errItem;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.e("JSONException ERROR: SocketMessageListener: onEvent" + e);
            }
            Logger.e("SocketMessageListener onEvent errCode=" + errCode + " errCount=" + statusByte + " errCode=" + statusStr);

            // The broadcast is sent before onFailed, through the context held by the shared
            // EventManager.
            if (errCode == 0x0503) {
                // 清除车控密码
                Intent intent = new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD");
                intent.putExtra("type", errCode);
                EventManager.getEventManager(null).getContext().sendBroadcast(intent);
            }

            // An empty status string selects the map form of onFailed; otherwise the three-value
            // form runs, so exactly one failure callback is called.
            if (statusStr.isEmpty()) {
                onFailed(errCode, data);
            } else {
                onFailed(errCode, statusByte, statusStr);
            }
        }
    }
}
