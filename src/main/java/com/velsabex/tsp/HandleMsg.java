/*
 * Turns JSON text or bytes from the socket layer into application events. Each handler parses the
 * message and picks an event name: the "eventAction" field when present, otherwise the value
 * CommandType maps from "CMD". It sends the whole JSON as a map through the EventManager fetched
 * at construction, then forwards the raw text to the SocketManager's remote listener. Failures
 * inside a handler are caught and logged, so nothing is thrown back to the caller.
 */
package com.velsabex.tsp;

import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.socket.client.SocketManager;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.utils.ConvertUtils;
import com.velsabex.protocol.utils.Logger;

import org.json.JSONObject;

/**
 * 
 * Description: Handle socket message<BR/>
 * 说明：处理socket 返回消息<BR/>
 * 
 */
public class HandleMsg {
    public final static String TAG = "HandleMsg ";
    public final static int CUT_NET = 2;
    public final static int NET_DATA = 0;
    public final static int NET_ERROR = 1;
    public final static int RE_START_NET = 3;
    public final static int TIMEOUT_RECEIVEDATA_INSHORTCONN = 4;
    /**
     * Fetched once in the constructor; it stays null if that lookup throws, and the string
     * handlers then parse messages but dispatch nothing.
     */
    private EventManager eventManager;

    // 构造
    public HandleMsg() {
        super();
        try {
            // An exception here is only logged, so construction still succeeds with eventManager
            // left null.
            eventManager = EventManager.getEventManager(null);
        } catch (Exception e) {
            Logger.e("Exception ERROR: HandleMsg: " + e);
        }
    }

    // C socket 返回消息处理
    public void sendHandleMsgReturnMsg(String retMsg) {
        Logger.e(TAG + "sendHandleMsgReturnMsg retMsg = " + retMsg);

        // Null or empty text is rejected up front because the JSONObject constructor would throw
        // on it.
        if (retMsg == null || retMsg.isEmpty()) {
            Logger.e(TAG + "sendHandleMsgReturnMsg retMsg is null !");
            return;
        }
        try {
            Logger.i(TAG + "sendHandleMsgReturnMsg retMsg = " + retMsg);

            JSONObject retMsgJson = new JSONObject(retMsg);
            if (retMsgJson.length() == 0) {
                Logger.e(TAG + "sendHandleMsgReturnMsg retMsgJson is null !");
                return;
            }
            String cmd = null;
            String remoteType = null;

            // isNull is true both for a missing key and for JSON null, so cmd stays null in those
            // cases; a present but empty "CMD" ends processing.
            if (!retMsgJson.isNull("CMD")) {
                cmd = retMsgJson.optString("CMD");
                if (cmd == null || cmd.isEmpty()) {
                    Logger.e(TAG + "sendHandleMsgReturnMsg cmd is null !");
                    return;
                }
            }
            if (!retMsgJson.isNull("eventAction")) {
                remoteType = retMsgJson.optString("eventAction");
            }
            // eventAction wins over CMD: for {"CMD":"A","eventAction":"b"} the event is named "b"
            // and "A" is never looked up. When eventAction is absent, the name depends on
            // CommandType accepting cmd, and any exception from that lookup lands in the catch
            // below.
            if (eventManager != null) {
                eventManager.sendEvent(remoteType == null ? CommandType
                        .valueOf(cmd).getValue() : remoteType,
                        ConvertUtils.parseJSON2Map(retMsgJson));
                // The listener gets the original string, not the parsed map, and only after the
                // event has been sent.
                SocketManager.getSocketManager().getSocketRemoteListener()
                        .revMsg(retMsg);
            }
        } catch (Exception e) {
            Logger.e(TAG + "sendHandleMsgReturnMsg "
                    + "Exception ERROR: " + e.toString());
        }
    }

    // C socket 返消息错误处理
    public void sendHandleMsgOnError(String retMsg) {
        // Error payloads take exactly the same parse and dispatch path as sendHandleMsgReturnMsg,
        // so subscribers see them under the same event names; the caller's error code never
        // reaches this method.
        Logger.e(TAG + "sendHandleMsgOnError retMsg = " + retMsg);

        if (retMsg == null || retMsg.isEmpty()) {
            Logger.e(TAG + "sendHandleMsgOnError retMsg is null !");
            return;
        }
        try {
            Logger.i(TAG + "sendHandleMsgOnError retMsg = " + retMsg);

            JSONObject retMsgJson = new JSONObject(retMsg);
            if (retMsgJson.length() == 0) {
                Logger.e(TAG + "sendHandleMsgReturnMsg retMsgJson is null !");
                return;
            }
            String cmd = null;
            String remoteType = null;

            if (!retMsgJson.isNull("CMD")) {
                cmd = retMsgJson.optString("CMD");
                if (cmd == null || cmd.isEmpty()) {
                    Logger.e(TAG + "sendHandleMsgReturnMsg cmd is null !");
                    return;
                }
            }
            if (!retMsgJson.isNull("eventAction")) {
                remoteType = retMsgJson.optString("eventAction");
            }
            if (eventManager != null) {
                eventManager.sendEvent(remoteType == null ? CommandType
                        .valueOf(cmd).getValue() : remoteType,
                        ConvertUtils.parseJSON2Map(retMsgJson));
                SocketManager.getSocketManager().getSocketRemoteListener()
                        .revMsg(retMsg);
            }
        } catch (Exception e) {
            Logger.e(TAG + "sendHandleMsgOnError "
                    + "Exception ERROR: " + e.toString());
        }
    }

    // C socket 接收消息处理
    public void sendHandleMsgRecvMsg(byte[] retMsg) {
        // A null array, malformed JSON or a null eventManager each raise an exception that the
        // catch block logs, so nothing is dispatched in those cases.
        Logger.e(TAG + "sendHandleMsgRecvMsg retMsg = " + retMsg + "");

        try {
            JSONObject msgJson = new JSONObject(new String(retMsg));
            // optString yields an empty string rather than null when "CMD" is absent, so cmdName
            // is never null here.
            String cmdName = msgJson.optString("CMD");
            String eventAction = null;
            if (!msgJson.isNull("eventAction")) {
                eventAction = msgJson.optString("eventAction");
            }
            // The CommandType lookup runs only when eventAction is absent; otherwise commandType
            // stays null and is never dereferenced.
            CommandType commandType = eventAction == null ? CommandType.valueOf(cmdName) : null;
            eventManager.sendEvent(eventAction == null ? commandType.getValue()
                    : eventAction, ConvertUtils.parseJSON2Map(msgJson));
            SocketManager.getSocketManager().getSocketRemoteListener()
                    .revMsg(new String(retMsg));

        } catch (Exception e) {
            Logger.e(TAG + "sendHandleMsgRecvMsg "
                    + "Exception ERROR: " + e);
        }

    }
    

}
