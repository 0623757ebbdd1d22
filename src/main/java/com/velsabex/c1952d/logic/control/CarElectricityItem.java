/*
 * Drives the power control button over the socket protocol. The constructor registers one shared
 * listener for the four power commands. onClick chooses the command, sends it with the password
 * and account details, and shows loading. Replies clear the loading, store the status under
 * STATUS_KEY in carStatusManager and report errors. onDestroy unregisters the listener.
 */
package com.velsabex.c1952d.logic.control;

import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.Map;

/**
 * 上电控制类
 */
public class CarElectricityItem extends ControlItem {
    private static final long serialVersionUID = 1L;
    private static final String STATUS_KEY = "0111";

    public CarElectricityItem(View view) {
        super(STATUS_KEY, view);
        protocolManager.addByContextHash(view.getContext(), socketActionListener);
        ((ControlButton) getButtonView()).setText("上电");
        ((ControlButton) getButtonView()).setIcon(R.mipmap.ic_control_item_shangdian);
        // One listener object serves all four commands, so a reply to any command onClick can send
        // reaches the same handlers.
        eventManager.addEventListener(CommandType.CAR_POWER_ON.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.CAR_POWER_ON_AUTH.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.OWER_CAR_POWER_ON.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.USER_CAR_POWER_ON.getValue(), socketActionListener);
    }

    @Override
    public void onStatusChange(long statusObj) {
        // Any value other than 1, such as 0 or 2, is stored as 0.
        setStatus(statusObj == 1 ? 1 : 0);
    }

    /**
     * Field initialisers run right after super returns, so this is already assigned when the
     * constructor body registers it.
     */
    private SocketActionListener socketActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> params) {
            // Any successful reply resets errorCountTemp; only replies that carry ctrlStatus show
            // the result toast and store the new status.
            errorCountTemp = 0;
            ((ControlButton) ctrlBtn).dismissLoading();
            if (params.containsKey("ctrlStatus")) {
                showControlResultToast(false, params);
                // ctrlStatus arrives as a String and is parsed as a long; a non-numeric value
                // throws NumberFormatException here.
                carStatusManager.setStatusMap(STATUS_KEY, Long.valueOf((String) params.get("ctrlStatus")));
            }
            // Runs whether or not ctrlStatus was present, so the rest of the reply still refreshes
            // the car's status.
            carStatusManager.refreshCtrCarStatusSuccess(params);
        }

        @Override
        public void onFailed(int cmdId, Map<String, Object> params) {
            ((ControlButton) ctrlBtn).dismissLoading();
            protocolManager.showCtrCarErrInfo(params);
            if (params.containsKey("ctrlStatus")) {
                carStatusManager.setStatusMap(STATUS_KEY, Long.valueOf((String) params.get("ctrlStatus")));
            }
            carStatusManager.refreshCtrCarStatusSuccess(params);
        }

        @Override
        public void onFailed(int cmdId, int error, String errorMsg) {
            ((ControlButton) ctrlBtn).dismissLoading();
            String dialogMsg = protocolManager.getError(errorMsg);
            if (cmdId == 1283) { // 密码错误
                // This case gets the error code and message for counting instead of a plain toast;
                // other errors are shown only when getError returns a non-empty message.
                checkPwdErrorCount(error, dialogMsg);
            } else if (null != dialogMsg && !dialogMsg.isEmpty()) {
                showToast(dialogMsg);
            }
        }
    };

    @Override
    public void onDestroy() {
        eventManager.removeEvent(socketActionListener);
    }

    @Override
    public void onClick(EquipEntry carEntry, String p, SocketType connectType, View view) {
        // Without a car, nothing is sent and no loading is shown.
        if (carEntry == null) {
            return;
        }
        SocketAction socketAction;
        boolean isNewProtocol = carEntry.isNewControlProtocol();
        // When isAccredit is true, the ticket from authInstrument is added. The command is then
        // USER_CAR_POWER_ON on the newer protocol and CAR_POWER_ON_AUTH otherwise. Without it, the
        // command is OWER_CAR_POWER_ON or CAR_POWER_ON.
        if (carEntry.isAccredit()) {
            socketAction = new SocketAction(view.getContext(), isNewProtocol ? CommandType.USER_CAR_POWER_ON : CommandType.CAR_POWER_ON_AUTH, connectType);
            socketAction.addParam("ticket", carEntry.authInstrument);
        } else {
            socketAction = new SocketAction(view.getContext(), isNewProtocol ? CommandType.OWER_CAR_POWER_ON : CommandType.CAR_POWER_ON, connectType);
        }
        AccountEntry accountEntry = accountManager.getAccountEntry();
        // Sends the item's current status as ctrl: "0" when it is 0 and "1" otherwise.
        socketAction.addParam("ctrl", getStatus() == 0 ? "0" : "1");
        socketAction.addParam("ctrlPwd", p);
        socketAction.addParam("carNum", carEntry.carNum);
        socketAction.addParam("equipId", carEntry.equipId);
        socketAction.addParam("UUID", accountEntry.uuid);
        socketAction.addParam("UNAME", accountEntry.userName);
        if (isNewProtocol) {
            if (carEntry.carKo == null) {
                // Set to an empty string so the newer protocol always gets a userKoData value;
                // this also changes the carEntry object itself.
                carEntry.carKo = "";
            }
            socketAction.addParam("userKoData", carEntry.carKo);
        }
        socketAction.setSocketActionListener(socketActionListener);
        socketActionListener.setKeepListener(true);
        socketAction.setSendTime(StatisticsUtils.getSendTime());
        // The reply is waited for 30 * 1000 ms, which is 30 seconds.
        socketAction.setTimeout(30 * 1000L);
        protocolManager.submit(socketAction);
        ((ControlButton) ctrlBtn).showLoading();
    }
}
