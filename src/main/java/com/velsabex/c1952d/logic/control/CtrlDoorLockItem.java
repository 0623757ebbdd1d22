/*
 * Sends door lock or unlock commands for status code "0101". A click picks one of four command
 * types, depending on whether the car is authorized and whether it uses the new control protocol,
 * then adds password, car and account parameters and submits with a spinner. One listener is
 * registered as an event listener for all four types and with the protocol manager, so replies
 * from any variant land there. Replies turn a ctrlStatus of 1 into 0x02020202 before storing it,
 * and onStatusChange reads the stored value back byte by byte.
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

public class CtrlDoorLockItem extends ControlItem {
    private static final long serialVersionUID = 1L;

    public CtrlDoorLockItem(View itemView) {
        super("0101", itemView);
        protocolManager.addByContextHash(itemView.getContext(), socketActionListener);
        ((ControlButton) getButtonView()).setText("车锁");
        ((ControlButton)getButtonView()).setIcon(R.mipmap.ic_control_item_chesuo);
        ((ControlButton) getButtonView()).setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_off));
        // The keep flag is set once here rather than on each send.
        socketActionListener.setKeepListener(true);
        eventManager.addEventListener(CommandType.CAR_DOOR_LOCK_DATA.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.CAR_DOOR_LOCK_DATA_AUTH.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.OWER_CAR_DOOR_LOCK_DATA.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.USER_CAR_DOOR_LOCK_DATA.getValue(), socketActionListener);
    }

    @Override
    public void onStatusChange(long status) {
        byte[] data = this.getStatusBytes(status);
        // Status 1 needs the first four bytes all nonzero, so the byte array must hold at least
        // four entries; {1,1,1,1} gives 1 and {1,1,0,1} gives 0.
        boolean isUpdate_left = data[0] == 0 ? false : true;
        isUpdate_left = data[1] == 0 ? false : isUpdate_left;
        isUpdate_left = data[2] == 0 ? false : isUpdate_left;
        isUpdate_left = data[3] == 0 ? false : isUpdate_left;
        if(isUpdate_left){
            this.setStatus(1);
        }else{
            this.setStatus(0);
        }
    }

    @Override
    public void onDestroy() {
        eventManager.removeEvent(socketActionListener);
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
    }

    @Override
    public void onClick(EquipEntry equipEntry, String password, SocketType socketType, View view) {
        // With no equipment selected nothing is sent.
        if (equipEntry == null) {
            return;
        }

        SocketAction socketAction;
        //是否是新的申请KO的协议车
        boolean isNewControlCar = false;

        if(equipEntry != null){
            isNewControlCar = equipEntry.isNewControlProtocol();
        }
        // Authorized with new protocol uses USER_CAR_DOOR_LOCK_DATA, authorized with old uses
        // CAR_DOOR_LOCK_DATA_AUTH, owner with new uses OWER_CAR_DOOR_LOCK_DATA, and owner with old
        // uses CAR_DOOR_LOCK_DATA; only the authorized ones carry the ticket.
        if (equipEntry.isAccredit()) {
            if (isNewControlCar) {
                socketAction = new SocketAction(view.getContext(), CommandType.USER_CAR_DOOR_LOCK_DATA, socketType);
            } else {
                socketAction = new SocketAction(view.getContext(), CommandType.CAR_DOOR_LOCK_DATA_AUTH, socketType);
            }
            socketAction.addParam("ticket", equipEntry.authInstrument);
        } else {
            if (isNewControlCar) {
                socketAction = new SocketAction(view.getContext(), CommandType.OWER_CAR_DOOR_LOCK_DATA, socketType);
            } else {
                socketAction = new SocketAction(view.getContext(), CommandType.CAR_DOOR_LOCK_DATA, socketType);
            }

        }
                // The account entry must be present, since its uuid and userName are read below.
                AccountEntry accountEntry = accountManager.getAccountEntry();
        // Status 1 sends ctrl "1"; any other status sends "0".
        socketAction.addParam("ctrl", String.valueOf(this.getStatus() == 1 ? 1 : 0));
        socketAction.addParam("ctrlPwd", password);
        socketAction.addParam("carNum", equipEntry.carNum);
        socketAction.addParam("equipId", equipEntry.equipId);
        socketAction.addParam("UUID", accountEntry.uuid);
        socketAction.addParam("UNAME", accountEntry.userName);

        if(isNewControlCar){
            // A null KO is replaced with an empty string on the entry itself, so the change
            // outlives this call.
            if(equipEntry.carKo == null){
                equipEntry.carKo = "";
            }
            socketAction.addParam("userKoData", equipEntry.carKo);
            Logger.i("CtrlDoorLockItem KO:"+equipEntry.equipId+"车门锁的ko");
        }
        String sendTime = StatisticsUtils.getSendTime();
        socketAction.setSendTime(sendTime);

        // The request times out after 30,000 ms.
        socketAction.setTimeout(30 * 1000);
        protocolManager.submit(socketAction);

        ((ControlButton)ctrlBtn).showLoading();

        String key;
        // Status 1 logs CMD_LOCK_OPEN, otherwise CMD_LOCK_CLOSE.
        if(this.getStatus() == 1){
            key = StatisticsKeyConstant.CMD_LOCK_OPEN;
        }else{
            key = StatisticsKeyConstant.CMD_LOCK_CLOSE;
        }

        StatisticsDataSave.getInstance().saveControl2SdCard(equipEntry.isAccredit() ?
                true : false, key, sendTime);

    }

    private SocketActionListener socketActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType command, Map<String, Object> map) {
            // A successful reply resets errorCountTemp.
            errorCountTemp = 0;
            ((ControlButton)ctrlBtn).dismissLoading();

            if(map.containsKey("ctrlStatus")){
                // Here ctrlStatus arrives as a String and is parsed to a long.
                long ctrStatus = Long.valueOf((String) map.get("ctrlStatus"));
                // A reply of "1" is stored as 0x02020202 and toasts success; "0" and "2" toast
                // failure, and other values such as "3" toast success.
                if(ctrStatus == 1){
                    ctrStatus = 0x02020202;
                }
                showControlResultToast(ctrStatus != 0 && ctrStatus != 2, map);
                carStatusManager.setStatusMap("0101", ctrStatus);
            }

            // The car status refresh runs even when the reply carries no ctrlStatus.
            carStatusManager.refreshCtrCarStatusSuccess(map);

            String key;
            // On success, status 0 selects ACK_LOCK_OPEN.
            if(CtrlDoorLockItem.this.getStatus() == 0){
                key = StatisticsKeyConstant.ACK_LOCK_OPEN;
            }else{
                key = StatisticsKeyConstant.ACK_LOCK_CLOSE;
            }

            StatisticsDataSave.getInstance().saveSuccessAck2SdCard(key, map);

        }

        @Override
        public void onFailed(int status, Map<String, Object> map) {
            ((ControlButton)ctrlBtn).dismissLoading();

            protocolManager.showCtrCarErrInfo(map);

            // A failure reply's reported state is stored with the same 1 → 0x02020202 mapping, but
            // no result toast is shown.
            if(map.containsKey("ctrlStatus")){
                long ctrStatus = Long.valueOf((String) map.get("ctrlStatus"));
                if(ctrStatus == 1){
                    ctrStatus = 0x02020202;
                }
                carStatusManager.setStatusMap("0101", ctrStatus);
            }

            carStatusManager.refreshCtrCarStatusSuccess(map);

            String key;
            // On failure, status 1 selects ACK_LOCK_OPEN.
            if(CtrlDoorLockItem.this.getStatus() == 1){
                key = StatisticsKeyConstant.ACK_LOCK_OPEN;
            }else{
                key = StatisticsKeyConstant.ACK_LOCK_CLOSE;
            }

            StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(status), key, map);
        }

        @Override
        public void onFailed(int status, int errorCount, String message) {
            ((ControlButton)ctrlBtn).dismissLoading();

            String errorMessage = protocolManager.getError(message);

            // 1283: control password error
            if (status == 1283) {
                checkPwdErrorCount(errorCount, errorMessage);
                return;
            }

            // A resolved error message is shown and ends handling; only without one is a failure
            // with a null map recorded.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                showToast(errorMessage);
                return;
            }

            String key;
            if(CtrlDoorLockItem.this.getStatus() == 1){
                key = StatisticsKeyConstant.ACK_LOCK_OPEN;
            }else{
                key = StatisticsKeyConstant.ACK_LOCK_CLOSE;
            }
            StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(status), key, null);

        }
    };

}
