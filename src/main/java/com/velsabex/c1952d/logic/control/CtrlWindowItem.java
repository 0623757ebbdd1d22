/*
 * Drives the window control button. A click picks one of four window commands by authorization and
 * protocol generation and sends a ctrl value taken from the current state; one shared listener
 * handles every reply. Status is decoded as four per-window bytes, and isClose counts the windows
 * as closed only when all four bytes lie in one range. Reply codes are first widened by
 * widenReplyStatus into that byte layout and then stored under key "0102", so one decoder serves
 * both stored vehicle status and control replies. Statistics keys for clicks and acks are picked
 * from the state at the moment they are recorded.
 */
package com.velsabex.c1952d.logic.control;

import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.Map;

/**
 * @description 车控(车窗)
 */
public class CtrlWindowItem extends ControlItem {

    public CtrlWindowItem(View view) {
        super("0102", view);
        protocolManager.addByContextHash(view.getContext(), socketActionListener);

        ((ControlButton) getButtonView()).setText("车窗");
        ((ControlButton) getButtonView()).setIcon(R.mipmap.ic_control_item_chechuang);
        ((ControlButton) getButtonView()).setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_off));

        eventManager.addEventListener(CommandType.CAR_WINDOWS_DATA.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.CAR_WINDOWS_DATA_AUTH.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.OWER_CAR_WINDOWS_DATA.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.USER_CAR_WINDOWS_DATA.getValue(), socketActionListener);
    }

    private static final long serialVersionUID = 1L;

    /**
     * Returns true only when each of the first four bytes from getStatusBytes lies in -2..3 (the
     * two ranges join into one). Once a byte falls outside, the flag stays false for the rest of
     * the loop. Example: 0x01010101 gives bytes 1,1,1,1 and so true; 0xfafafafa gives -6 four
     * times and so false, because Java bytes are signed. getStatusBytes must return at least four
     * bytes.
     */
    protected boolean isClose(long statusObj) {
        byte[] windows = getStatusBytes(statusObj);
        boolean isPartOpen = true;
        for (int i = 0; i < 4; i++) {
            if (isPartOpen && ((windows[i] >= 0 && windows[i] <= 3) || (windows[i] >= -2 && windows[i] <= -1))) {
                isPartOpen = true;
            } else {
                isPartOpen = false;
            }
        }
        return isPartOpen;
    }

    /**
     * A control reply holds a small code, not byte data, so it is widened into a four-byte pattern
     * that isClose can read: 1 becomes 0x01010101 (closed), while 0 and 2 become 0xfafafafa (not
     * closed). Any other value passes through unchanged.
     */
    private static long widenReplyStatus(String code) {
        // A null or non-decimal code throws NumberFormatException here.
        long status = Long.valueOf(code);
        if (status == 0 || status == 2) {
            return 0xfafafafaL;
        } else if (status == 1) {
            return 0x1010101;
        }
        // Example: code 3 is returned as 3, whose bytes are 3,0,0,0 in either byte order, so
        // isClose reads it as closed.
        return status;
    }

    @Override
    public void onStatusChange(long statusObj) {
        // isClose true gives state 1, otherwise 0; onClick later sends this state as ctrl.
        if (isClose(statusObj)) {
            setStatus(1);
        } else {
            setStatus(0);
        }
    }

    private SocketActionListener socketActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> params) {

            errorCountTemp = 0;
            ControlButton btn = (ControlButton) ctrlBtn;
            btn.dismissLoading();
            if (params.containsKey("ctrlStatus")) {
                // The widened value feeds both the toast and the stored status, so both are read
                // through the same byte layout.
                long status = widenReplyStatus((String) params.get("ctrlStatus"));

                showControlResultToast(isClose(status), params);
                // While the item is disabled the reply status is not stored, but the toast, the
                // refresh and the statistics still run.
                if (!getIsDisable()) {
                    carStatusManager.setStatusMap("0102", status);
                }
            }
            carStatusManager.refreshCtrCarStatusSuccess(params);

            // 记录成功回复包统计
            String propertyValue = getStatus() == 0 ? StatisticsKeyConstant.ACK_OPEN_WINDOW : StatisticsKeyConstant.ACK_CLOSE_WINDOW;
            // propertyValue is chosen from the state at reply time: state 0 records
            // ACK_OPEN_WINDOW, and any other state records ACK_CLOSE_WINDOW.
            StatisticsDataSave.getInstance().saveSuccessAck2SdCard(propertyValue, params);
        }


        @Override
        public void onFailed(int cmdId, Map<String, Object> params) {
            ControlButton btn = (ControlButton) ctrlBtn;
            btn.dismissLoading();
            // The error info is shown first; a status in the failure reply is still widened and
            // stored unless the item is disabled.
            protocolManager.showCtrCarErrInfo(params);
            if (params.containsKey("ctrlStatus")) {
                long status = widenReplyStatus((String) params.get("ctrlStatus"));
                if (!getIsDisable())
                    carStatusManager.setStatusMap("0102", status);
            }
            carStatusManager.refreshCtrCarStatusSuccess(params);
            // 记录失败回复包统计（有回复包）
            String propertyValue = getStatus() == 1 ? StatisticsKeyConstant.ACK_OPEN_WINDOW : StatisticsKeyConstant.ACK_CLOSE_WINDOW;
            // In this path state 1 records ACK_OPEN_WINDOW, and any other state records
            // ACK_CLOSE_WINDOW.
            StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(cmdId), propertyValue, params);
        }

        @Override
        public void onFailed(
                int cmdId,
                int error,
                String errorMsg
        ) {
            ControlButton btn = (ControlButton) ctrlBtn;
            btn.dismissLoading();
            String dialogMsg = protocolManager.getError(errorMsg);
            // The code in this branch goes to checkPwdErrorCount. A non-empty resolved message
            // becomes a toast. Only when both are absent is a failure ack recorded, with null
            // params.
            if (cmdId == 1283) { // 密码错误
                checkPwdErrorCount(error, dialogMsg);
            } else if (null != dialogMsg && !dialogMsg.isEmpty()) {
                showToast(dialogMsg);
            } else {
                // 记录失败回复包统计（无回复包）
                String propertyValue = getStatus() == 1 ? StatisticsKeyConstant.ACK_OPEN_WINDOW : StatisticsKeyConstant.ACK_CLOSE_WINDOW;
                StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(cmdId), propertyValue, null);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Only the event-manager registrations are removed.
        eventManager.removeEvent(socketActionListener);
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
    }

    @Override
    public void onClick(EquipEntry carEntry, String p, SocketType connectType, View view) {
        if (carEntry == null) {
            return;
        }
        SocketAction socketAction;
        boolean isNewProtocol = false;
        isNewProtocol = carEntry != null ? carEntry.isNewControlProtocol() : isNewProtocol;
        // Authorized vehicles send an auth command plus the ticket. For example, authorized with
        // the old protocol gives CAR_WINDOWS_DATA_AUTH, and owner with the new protocol gives
        // OWER_CAR_WINDOWS_DATA.
        if (carEntry.isAccredit()) {
            if (isNewProtocol) {
                socketAction = new SocketAction(view.getContext(), CommandType.USER_CAR_WINDOWS_DATA, connectType);
            } else {
                socketAction = new SocketAction(view.getContext(), CommandType.CAR_WINDOWS_DATA_AUTH, connectType);
            }
            socketAction.addParam("ticket", carEntry.authInstrument);
        } else if (isNewProtocol) {
            socketAction = new SocketAction(view.getContext(), CommandType.OWER_CAR_WINDOWS_DATA, connectType);
        } else {
            socketAction = new SocketAction(view.getContext(), CommandType.CAR_WINDOWS_DATA, connectType);
        }
        AccountEntry accountEntry = accountManager.getAccountEntry();
        // ctrl is "1" only for state 1; every other state sends "0".
        socketAction.addParam("ctrl", "" + (getStatus() == 1 ? 1 : 0));
        socketAction.addParam("ctrlPwd", p);
        socketAction.addParam("carNum", carEntry.carNum);
        socketAction.addParam("equipId", carEntry.equipId);
        // accountEntry is used unchecked, so an account must be loaded before a click.
        socketAction.addParam("UUID", accountEntry.uuid);
        socketAction.addParam("UNAME", accountEntry.userName);
        if (isNewProtocol) {
            // A null carKo is replaced on the shared entry, not just in this request.
            if (carEntry.carKo == null) {
                carEntry.carKo = "";
            }
            socketAction.addParam("userKoData", carEntry.carKo);
            Logger.i("CtrlWindowItem KO:" + carEntry.equipId + "控窗的ko");
        }
        socketAction.setSocketActionListener(socketActionListener);
        socketActionListener.setKeepListener(true);

        // One send time is stamped on the action and reused in the click statistics, so the
        // request and its record can be matched.
        String sendTime = StatisticsUtils.getSendTime();
        socketAction.setSendTime(sendTime);
        // 30 * 1000L = 30000 ms before the request times out.
        socketAction.setTimeout(30 * 1000L);
        protocolManager.submit(socketAction);
        ControlButton btn = (ControlButton) ctrlBtn;
        // Every listener callback dismisses this loading state.
        btn.showLoading();
        // 记录点击事件埋点
        String commandType = getStatus() == 1 ? StatisticsKeyConstant.CMD_OPEN_WINDOW : StatisticsKeyConstant.CMD_CLOSE_WINDOW;
        // The click record uses state 1 for CMD_OPEN_WINDOW and any other state for
        // CMD_CLOSE_WINDOW, plus whether the vehicle is authorized.
        StatisticsDataSave.getInstance().saveControl2SdCard(carEntry.isAccredit(), commandType, sendTime);

    }
}
