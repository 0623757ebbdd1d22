/*
 * Drives the anti-theft lock tile (status code "0110"): a click asks the user to confirm, then
 * sends a SET_CAR command carrying the target lock state and shows a spinner until one shared
 * listener gets the reply. That listener is registered both with the protocol manager for this
 * context and with the event manager for SET_CAR. It writes any reported lock state back under
 * "0110", refreshes car status and saves an acknowledgement for statistics. The stored status is
 * the inverse of the reported one, and the command and statistics keys are derived from that
 * stored status.
 */
package com.velsabex.c1952d.logic.control;

import android.view.View;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.Map;

/**
 * 车辆锁定
 */
public class CtrlCarLockItem extends ControlItem {
    private static final long serialVersionUID = 1L;

    public CtrlCarLockItem(View itemView) {
        super("0110", itemView);
        // This item never asks for a control password; onClick ignores its password argument.
        this.notNeedPassword = true;
        protocolManager.addByContextHash(itemView.getContext(), socketActionListener);
        // SET_CAR events reach the same listener as direct replies; onDestroy removes only this
        // event registration.
        eventManager.addEventListener(CommandType.SET_CAR.getValue(), socketActionListener);
        ((ControlButton) getButtonView()).setText("防盗锁");
        ((ControlButton) getButtonView()).setIcon(R.mipmap.ic_control_item_cheliangsuoding);
        ((ControlButton) getButtonView()).setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_off));

    }

    @Override
    public void onStatusChange(long status) {
        // Reported 0 becomes status 1, and any other value (1, 5, …) becomes 0.
        if(status == 0){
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
    public void onClick(final EquipEntry equipEntry, String password, final SocketType socketType, View view) {
        if (equipEntry == null) {
            return;
        }

        // Authorized cars cannot toggle this lock, so any running control is cleared and no
        // command is sent.
        if (equipEntry.isAccredit()) {
            carStatusManager.setRunningControl(null);
            showToast("对不起，授权车不能操作防盗锁");
            return;
        }

        String message1 = view.getContext().getString(R.string.hint_control_car_lock_start);
        // Status 0 uses the no-password prompt instead of the lock-start prompt.
        if (this.getStatus() == 0) {
            message1 = view.getContext().getString(R.string.hint_do_ctrl_no_pwd);
        }

        BaseActivity context = BaseApplication.getApplication().getCurrentActivity();
        // Without a current activity no dialog appears, so nothing is sent.
        if (context != null) {
            context.showAlterDialog("", message1, "确定", "取消", new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The activity is looked up again at click time to close the dialog
                            // before the command starts.
                            BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
                            startControl(equipEntry, socketType, v);
                        }
                    }
            });
        }
    }

    private void startControl(EquipEntry equipEntry, SocketType socketType, View v){
        // Marks this item as the running control before the request goes out.
        carStatusManager.setRunningControl(CtrlCarLockItem.this);
        SocketAction socketAction = new SocketAction(v.getContext(), CommandType.SET_CAR, socketType);
        socketAction.addParam("carAction", "01");
        socketAction.addParam("equipId", equipEntry.equipId);
        // Status 0 sends "0" and status 1 sends "1", so a reported state of 0 leads to sending
        // "1".
        socketAction.addParam("ctrlStatus", this.getStatus() == 0 ? "0" : "1");
        socketAction.addParam("UUID", accountManager.getUUID());
        socketAction.setSocketActionListener(socketActionListener);
        // The flag is set on each send, on the listener shared by every request and event.
        socketActionListener.setKeepListener(true);

        // The same timestamp goes on the request and on the saved command record.
        String sendTime = StatisticsUtils.getSendTime();
        socketAction.setSendTime(sendTime);
        // The timeout is 30 × 1000 = 30,000 ms.
        socketAction.setTimeout(30 * 1000);
        protocolManager.submit(socketAction);

        ((ControlButton)ctrlBtn).showLoading();

        String key;
        // Status 1 logs the command as CMD_CARLOCK_OPEN, and 0 logs it as CMD_CARLOCK_CLOSE.
        if(this.getStatus() == 1){
            key = StatisticsKeyConstant.CMD_CARLOCK_OPEN;
        }else{
            key = StatisticsKeyConstant.CMD_CARLOCK_CLOSE;
        }
        StatisticsDataSave.getInstance().saveControl2SdCard(equipEntry.isAccredit() ?
                true : false, key, sendTime);
    }

    /**
     * Every callback first hides the spinner on ctrlBtn, whichever request or event produced it.
     */
    private SocketActionListener socketActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType command, Map<String, Object> map) {
            ((ControlButton)ctrlBtn).dismissLoading();
            // The reply must carry carResult as an Integer.
            long carService = Long.valueOf((Integer) map.get("carResult"));

            // Only carResult 1 updates state; any other value goes straight to the statistics
            // record.
            if (carService == 1) {
                if(map.containsKey("ctrlStatus")){
                    long ctrStatus = Long.valueOf((Integer)map.get("ctrlStatus"));
                    // A nonzero ctrlStatus shows the success toast, and that value is stored raw
                    // under "0110".
                    showControlResultToast(ctrStatus != 0, map);
                    carStatusManager.setStatusMap("0110", ctrStatus);
                }
                carStatusManager.refreshCtrCarStatusSuccess(map);
                carStatusManager.refreshStatusWithNoTip(null);
            }

            String key;
            // On success, status 0 selects ACK_CARLOCK_OPEN.
            if(CtrlCarLockItem.this.getStatus() == 0){
                key = StatisticsKeyConstant.ACK_CARLOCK_OPEN;
            }else{
                key = StatisticsKeyConstant.ACK_CARLOCK_CLOSE;
            }
            StatisticsDataSave.getInstance().saveSuccessAck2SdCard(key, map);
        }

        @Override
        public void onFailed(int status, Map<String, Object> map) {
            ((ControlButton)ctrlBtn).dismissLoading();

            protocolManager.showCtrCarErrInfo(map);
            // A failure reply may still report the actual lock state, so it is stored the same way
            // as on success.
            if(map.containsKey("ctrlStatus")){
                long ctrStatus = Long.valueOf((Integer)map.get("ctrlStatus"));
                showControlResultToast(ctrStatus != 0, map);
                carStatusManager.setStatusMap("0110", ctrStatus);
            }

            carStatusManager.refreshCtrCarStatusSuccess(map);

            String key;
            // On failure, status 1 selects ACK_CARLOCK_OPEN.
            if(CtrlCarLockItem.this.getStatus() == 1){
                key = StatisticsKeyConstant.ACK_CARLOCK_OPEN;
            }else{
                key = StatisticsKeyConstant.ACK_CARLOCK_CLOSE;
            }
            StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(status), key, map);

        }

        @Override
        public void onFailed(int status, int errorCount, String message) {
            // The error text is resolved before the spinner is hidden and before any branch reads
            // it.
            String errorMessage = protocolManager.getError(message);

            ((ControlButton)ctrlBtn).dismissLoading();

            // 1283: control password error
            if (status == 1283) {
                // Password errors (1283) go to the shared counter check and save no statistics.
                checkPwdErrorCount(errorCount, errorMessage);
                return;
            }

            // A non-empty error message is shown and ends handling; a failure record is saved only
            // when no message resolves.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                showToast(errorMessage);
                return;
            }

            String key;
            if(CtrlCarLockItem.this.getStatus() == 1){
                key = StatisticsKeyConstant.ACK_CARLOCK_OPEN;
            }else{
                key = StatisticsKeyConstant.ACK_CARLOCK_CLOSE;
            }

            StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(status), key, null);

        }
    };
}
