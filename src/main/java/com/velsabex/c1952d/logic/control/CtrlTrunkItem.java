/*
 * Drives the trunk control button. A click builds one of four trunk commands, chosen by whether
 * the vehicle is authorized (shared) and whether it uses the newer control protocol, and submits
 * it with the entered password and the current account. A single listener is registered in the
 * constructor for all four command types. It handles every reply: it clears the button's loading
 * state, stores any returned status under key "0103" and records statistics. onStatusChange turns
 * a status value into the button's 0/1 state, and the next click reads that state to choose the
 * ctrl value. onDestroy removes the event registrations.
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
 * 后备箱控制类
 */

public class CtrlTrunkItem extends ControlItem {

    public CtrlTrunkItem(View view) {
        // The key "0103" passed here is the same key the reply handlers use in setStatusMap, so
        // changing one means changing the other.
        super("0103", view);
        protocolManager.addByContextHash(view.getContext(), socketActionListener);
        ((ControlButton) getButtonView()).setText("尾箱");
        ((ControlButton) getButtonView()).setIcon(R.mipmap.ic_control_item_weixiang);
        // The listener is registered for all four trunk command types, so it receives the reply to
        // whichever command onClick chose.
        eventManager.addEventListener(CommandType.CAR_TRUNK_DATA.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.CAR_TRUNK_DATA_AUTH.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.OWER_CAR_TRUNK_DATA.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.USER_CAR_TRUNK_DATA.getValue(), socketActionListener);
    }

    private static final long serialVersionUID = 1L;

    @Override
    public void onStatusChange(long statusObj) {
        // Only an exact 1 gives state 1; 0, negative or any other value falls to state 0.
        if (statusObj == 1) {
            setStatus(1);
        } else {
            setStatus(0);
        }
    }

    /**
     * One listener instance serves every command type and every click, and works on the base
     * class's ctrlBtn and errorCountTemp.
     */
    private SocketActionListener socketActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> params) {
            errorCountTemp = 0;
            ControlButton btn = (ControlButton) ctrlBtn;
            btn.dismissLoading();

            if (params.containsKey("ctrlStatus")) {
                // ctrlStatus arrives as a string; Long.valueOf throws NumberFormatException on a
                // null or non-decimal value, which stops the handler before the status and
                // statistics steps.
                long status = Long.valueOf((String) params.get("ctrlStatus"));

                showControlResultToast(false, params);
                // The trunk status is stored exactly as parsed, e.g. "1" is stored as 1.
                carStatusManager.setStatusMap("0103", status);
            }
            // This refresh runs whether or not the reply carried ctrlStatus.
            carStatusManager.refreshCtrCarStatusSuccess(params);
            // Success and failure acks both use ACK_TRUNK_OPEN, whatever ctrl value was sent.
            String propertyValue = StatisticsKeyConstant.ACK_TRUNK_OPEN;
            StatisticsDataSave.getInstance().saveSuccessAck2SdCard(propertyValue, params);
        }

        @Override
        public void onFailed(int cmdId, Map<String, Object> params) {
            ControlButton btn = (ControlButton) ctrlBtn;
            btn.dismissLoading();
            // The error info is shown first, so the user sees the failure even when the reply also
            // carries a status to store.
            protocolManager.showCtrCarErrInfo(params);
            if (params.containsKey("ctrlStatus")) {
                String statusmsg = (String) params.get("ctrlStatus");

                long status = Long.valueOf(statusmsg);
                carStatusManager.setStatusMap("0103", status);
            }
            carStatusManager.refreshCtrCarStatusSuccess(params);
            String propertyValue = StatisticsKeyConstant.ACK_TRUNK_OPEN;
            StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(cmdId), propertyValue, params);

        }

        @Override
        public void onFailed(int cmdId, int error, String errorMsg) {
            ControlButton btn = (ControlButton) ctrlBtn;
            btn.dismissLoading();
            String dialogMsg = protocolManager.getError(errorMsg);
            // There are three outcomes. The code in this branch goes to checkPwdErrorCount with
            // the error and the resolved message. Otherwise a non-empty resolved message is shown
            // as a toast. Only when neither applies is a failure ack recorded, with null params
            // because there is no reply body.
            if (cmdId == 1283) { // 密码错误
                checkPwdErrorCount(error, dialogMsg);
            } else if (null != dialogMsg && !dialogMsg.isEmpty()) {
                showToast(dialogMsg);
            } else {
                String propertyValue = StatisticsKeyConstant.ACK_TRUNK_OPEN;
                StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(cmdId), propertyValue, null);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Only the event-manager registrations are removed here.
        eventManager.removeEvent(socketActionListener);
    }


    @Override
    public void setStatus(int status) {
        super.setStatus(status);
    }

    @Override
    public void onClick(EquipEntry carEntry, String p, SocketType connectType, View view) {
        // Without a vehicle nothing is sent and no loading is shown.
        if (carEntry == null) {
            return;
        }
        SocketAction socketAction;
        boolean isNewProtocol = false;
        isNewProtocol = carEntry != null ? carEntry.isNewControlProtocol() : isNewProtocol;
        // Authorized vehicles send an auth variant plus the ticket, and owned vehicles send no
        // ticket. For example, authorized with the new protocol gives USER_CAR_TRUNK_DATA, and
        // owner with the old protocol gives CAR_TRUNK_DATA.
        if (carEntry.isAccredit()) {
            if (isNewProtocol) {
                socketAction = new SocketAction(view.getContext(), CommandType.USER_CAR_TRUNK_DATA, connectType);
            } else {
                socketAction = new SocketAction(view.getContext(), CommandType.CAR_TRUNK_DATA_AUTH, connectType);
            }
            socketAction.addParam("ticket", carEntry.authInstrument);
        } else if (isNewProtocol) {
            socketAction = new SocketAction(view.getContext(), CommandType.OWER_CAR_TRUNK_DATA, connectType);
        } else {
            socketAction = new SocketAction(view.getContext(), CommandType.CAR_TRUNK_DATA, connectType);
        }
        AccountEntry accountEntry = accountManager.getAccountEntry();
        // State 0 sends ctrl "0"; any other state sends "1".
        if (getStatus() == 0) {
            socketAction.addParam("ctrl", "0");
        } else {
            socketAction.addParam("ctrl", "1");
        }
        socketAction.addParam("ctrlPwd", p);
        socketAction.addParam("carNum", carEntry.carNum);
        socketAction.addParam("equipId", carEntry.equipId);
        // accountEntry is used without a null check, so an account must be loaded before a click.
        socketAction.addParam("UUID", accountEntry.uuid);
        socketAction.addParam("UNAME", accountEntry.userName);
        if (isNewProtocol) {
            // A null carKo is replaced on the entry itself, so later clicks read the replaced
            // value too.
            if (carEntry.carKo == null) {
                carEntry.carKo = "";
            }
            socketAction.addParam("userKoData", carEntry.carKo);
            Logger.i("CtrlTrunkItem KO:" + carEntry.equipId + "后备箱的ko");
        }
        socketAction.setSocketActionListener(socketActionListener);
        socketActionListener.setKeepListener(true);

        // The same send time goes on the action and into the control statistics record, so the two
        // can be matched.
        String sendTime = StatisticsUtils.getSendTime();
        socketAction.setSendTime(sendTime);
        // 30 * 1000L = 30000 ms.
        socketAction.setTimeout(30 * 1000L);
        protocolManager.submit(socketAction);
        ControlButton btn = (ControlButton) ctrlBtn;
        // Loading is shown after submit; each listener callback dismisses it first thing.
        btn.showLoading();
        String commandType = StatisticsKeyConstant.CMD_TRUNK_OPEN;
        StatisticsDataSave.getInstance().saveControl2SdCard(carEntry.isAccredit(), commandType, sendTime);
    }
}
