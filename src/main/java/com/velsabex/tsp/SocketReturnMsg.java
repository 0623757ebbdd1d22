/*
 * Static callbacks for socket errors, return values and received bytes. Each logs its input and
 * passes it to one HandleMsg that is created on first use and shared by all three.
 */
package com.velsabex.tsp;

import com.velsabex.protocol.utils.Logger;

/**
 * 
 * Description：Socket callback<BR/>
 * 说明：Socket通信回调<BR/>
 * 
 */
public class SocketReturnMsg {
    /**
     * Created by whichever callback, or the private constructor, runs first, then reused by every
     * later callback.
     */
    private static HandleMsg mHandleMsgHandler;

    private SocketReturnMsg() {
        if (mHandleMsgHandler == null)
            mHandleMsgHandler = new HandleMsg();
    }

    // C socket error callback
    public static void onError(int errCode, String retMsg) {
        // errCode is only logged; the handler receives just the message text.
        Logger.e("SocketReturnMsg:onError" + " errCode = " + errCode
                + " retMsg = " + retMsg);
        if (mHandleMsgHandler == null) {
            mHandleMsgHandler = new HandleMsg();
        }
        mHandleMsgHandler.sendHandleMsgOnError(retMsg);
    }

    // C socket return value
    public static void onReturnMsg(String retMsg) {
        Logger.e("SocketReturnMsg:onReturnMsg" + " CurrentThred = "
                + Thread.currentThread() + " retMsg = " + retMsg);
        if (mHandleMsgHandler == null) {
            mHandleMsgHandler = new HandleMsg();
        }
        mHandleMsgHandler.sendHandleMsgReturnMsg(retMsg);
    }

    // C socket receive message
    public static void onRecvMsg(byte[] retMsg) {
        Logger.e("SocketReturnMsg:onRecvMsg" + " CurrentThred = "
                + Thread.currentThread() + " retMsg =" + retMsg);
        if (mHandleMsgHandler == null) {
            mHandleMsgHandler = new HandleMsg();
        }
        mHandleMsgHandler.sendHandleMsgRecvMsg(retMsg);
    }

}
