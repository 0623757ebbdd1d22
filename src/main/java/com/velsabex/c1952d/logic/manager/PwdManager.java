/*
 * Sends control-password commands for a piece of equipment and shows the dialogs around them. Each
 * command method picks a transport in the same order: Bluetooth when the equipment supports it,
 * Bluetooth is enabled and the link is certified, then the car Wi-Fi socket if open, else the
 * mobile socket. It then picks the new or old command type from the equipment's protocol flag,
 * encrypts passwords with the account's user name and submits the action through ProtocolManager
 * with a 30000 timeout. The dialog methods route to SmsCodeVerifyActivity with a type code, 10 to
 * set a password and 11 or 12 to reset one. onCreate must run first, because it looks up the
 * managers the other methods use.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.view.View;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.password.SmsCodeVerifyActivity;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;

import java.util.Map;

public class PwdManager extends BaseManager {
    /**
     * Password type codes sent as ctrlPwdType; of these, only TYPE_CTRL_PWD_TEXT is tested here,
     * in forgetCtrlPwd.
     */
    public static final String TYPE_CTRL_PWD_NONE = "0";
    public static final String TYPE_CTRL_PWD_TEXT = "1";
    public static final String TYPE_CTRL_PWD_GESTURE = "2";
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private EquipManager equipManager;
    @Override
    public void onCreate(Context context) {
        // These peer managers stay null until onCreate runs, and every command method and
        // forgetCtrlPwd dereferences them.
        protocolManager = (ProtocolManager)getManager(context, ProtocolManager.class);
        accountManager = (AccountManager)getManager(context, AccountManager.class);
        equipManager = (EquipManager)getManager(context, EquipManager.class);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Prompts on the current activity that no control password is set; with no current activity
     * nothing is shown. Only one click listener is passed to the dialog.
     */
    public void initCtrlPwd(final EquipEntry settingEquip) {
        final String message = context.getString(R.string.hint_common_control_pwd_not_set);
        BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
        if (activity != null) {
            activity.showAlterDialog("", message, "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isAccredit() is true the click only shows a toast; otherwise it opens
                    // SMS verification with type 10 for this equipment.
                    if(settingEquip.isAccredit()){
                        showToast(context.getString(R.string.hint_auth_car_cannot_do_this));
                    }else {
                        // The current activity is read again at click time, so it may be a
                        // different one from the activity that showed the dialog.
                        BaseApplication.getApplication().getCurrentActivity().redirect(SmsCodeVerifyActivity.class, "type", 10, "setting_equip", settingEquip);
                    }
                }
            }});
        }
    }
    
    /**
     * Same prompt on a given activity, without the isAccredit check. The time is taken when the
     * dialog opens and is logged with the set-password dialog statistic when the first listener
     * fires.
     */
    public void initCtrlPwd(final BaseActivity context, final EquipEntry settingEquip) {
    	final String time = StatisticsUtils.getTimeSimpFormat();
        final String message = context.getString(R.string.hint_common_control_pwd_not_set);
        context.showAlterDialog("", message, "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.redirect(SmsCodeVerifyActivity.class, "type", 10, "setting_equip", settingEquip);
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SETPASS, time, StatisticsKeyConstant.CARPAGE);
            }
        },new View.OnClickListener() {
            // The second listener is empty, so that button neither redirects nor records a
            // statistic.
            @Override
            public void onClick(View v) {
            }
        }});
    }
    
    /**
     * Maps the password type to the SMS verification type: TYPE_CTRL_PWD_TEXT ("1") gives 12, and
     * any other value, null included, gives 11. It acts on the working equipment, not on a given
     * equipment, and does nothing when there is none.
     */
    public void forgetCtrlPwd(final BaseActivity activity, String pwdType) {
        int type;
        if (TYPE_CTRL_PWD_TEXT.equals(pwdType)) {
            type = 12;
        } else {
            type = 11;
        }
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if(equipEntry!=null){
        	activity.redirect(SmsCodeVerifyActivity.class, "type", type, "setting_equip", equipEntry);
        }
    }

    /**
     * Submits a control-password change with no listener, so success or failure is not reported
     * back through this method. It returns quietly when AccountManager has no account entry.
     */
    public void modifyCtrlPwd(final String newPwd, String oldPwd, String pwdType, String carNum, String equipId) {
        final AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) return;

        if (accountEntry != null) {
            SocketType socketType;
            boolean isNew = false;
            EquipEntry equipEntry = equipManager.getEquipEntry(equipId);
            // Bluetooth is chosen only when all four checks pass. An unknown equipId gives a null
            // entry, which goes straight to the Wi-Fi or mobile choice and also keeps the old
            // command type.
            if (equipEntry != null && equipEntry.isSupportBLE() && equipManager.isBLEEnabled() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                socketType = SocketType.CAR_BLE_SOCKET;
            } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                socketType = SocketType.CAR_WIFI_SOCKET;
            } else {
                socketType = SocketType.CAR_MOBILE_SOCKET;
            }
            SocketAction socketAction;
            if(equipEntry != null)
            	isNew = equipEntry.isNewControlProtocol();
            if(isNew){
            	socketAction = new SocketAction(context, CommandType.OWER_CHANGE_CTL_PWD, socketType);
            }else{
            	socketAction = new SocketAction(context, CommandType.CHANGE_CTL_PWD, socketType);
            }
           
            // Both the old and the new password are encrypted with the account's user name before
            // they are sent.
            socketAction.addParam("ctrlPwd", protocolManager.encryptCtrlPwd(accountEntry.userName, oldPwd));
            socketAction.addParam("ctrlNewPwd", protocolManager.encryptCtrlPwd(accountEntry.userName, newPwd));
            socketAction.addParam("ctrlPwdType", pwdType);
            socketAction.addParam("carNum", carNum);
            socketAction.addParam("equipId", equipId);
            socketAction.addParam("UUID", accountEntry.uuid);
            // 30 * 1000 = 30000, the same timeout used by every command in this class.
            socketAction.setTimeout(30 * 1000);
            protocolManager.submit(socketAction);
        }
    }
    
    /**
     * Same as modifyCtrlPwd, but it also sends a ticket and uses USER_CHANGE_CTL_PWD or
     * CHANGE_CTL_PWD_AUTH. The protocol flag is read before the transport is chosen, which does
     * not change either result.
     */
    public void modifyCtrlPwdAuth(final String newPwd, String oldPwd, String pwdType, String carNum, String equipId, String ticket) {
        final AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) return;

        if (accountEntry != null) {
            SocketType socketType;
            boolean isNew = false;
            EquipEntry equipEntry = equipManager.getEquipEntry(equipId);
            if(equipEntry != null)
            	isNew = equipEntry.isNewControlProtocol();
            if (equipEntry != null && equipEntry.isSupportBLE() && equipManager.isBLEEnabled() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                socketType = SocketType.CAR_BLE_SOCKET;
            } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                socketType = SocketType.CAR_WIFI_SOCKET;
            } else {
                socketType = SocketType.CAR_MOBILE_SOCKET;
            }
            SocketAction socketAction;
            if(isNew){
            	socketAction = new SocketAction(context, CommandType.USER_CHANGE_CTL_PWD, socketType);
            }else{
            	socketAction = new SocketAction(context, CommandType.CHANGE_CTL_PWD_AUTH, socketType);
            }
           
            socketAction.addParam("ctrlPwd", protocolManager.encryptCtrlPwd(accountEntry.userName, oldPwd));
            socketAction.addParam("ctrlNewPwd", protocolManager.encryptCtrlPwd(accountEntry.userName, newPwd));
            socketAction.addParam("ctrlPwdType", pwdType);
            socketAction.addParam("carNum", carNum);
            socketAction.addParam("equipId", equipId);
            socketAction.addParam("UUID", accountEntry.uuid);
            socketAction.addParam("ticket", ticket);
            socketAction.setTimeout(30 * 1000);
            protocolManager.submit(socketAction);
        }
    }

    /**
     * Sets a control password and reports the result through callback, which may be null. Only the
     * new password is sent, encrypted with the user name. With no account entry it returns without
     * ever calling callback.
     */
    public void setCtrlPwd(final String newPwd, String pwdType, String carNum, String equipId, final Callback<Object> callback) {
        final AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) return;

        if (accountEntry != null) {
            SocketType socketType;
            boolean isNew = false;
            EquipEntry equipEntry = equipManager.getEquipEntry(equipId);
            if(equipEntry != null)
            	isNew = equipEntry.isNewControlProtocol();
            if (equipEntry != null && equipEntry.isSupportBLE() && equipManager.isBLEEnabled() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                socketType = SocketType.CAR_BLE_SOCKET;
            } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                socketType = SocketType.CAR_WIFI_SOCKET;
            } else {
                socketType = SocketType.CAR_MOBILE_SOCKET;
            }
            SocketAction socketAction;
            if(isNew){
            	socketAction = new SocketAction(context, CommandType.OWER_SET_CTL_PWD, socketType);
            }else{
            	socketAction = new SocketAction(context, CommandType.SET_CTL_PWD, socketType);
            }           
            socketAction.addParam("ctrlNewPwd", protocolManager.encryptCtrlPwd(accountEntry.userName, newPwd));
            socketAction.addParam("ctrlPwdType", pwdType);
            socketAction.addParam("carNum", carNum);
            socketAction.addParam("equipId", equipId);
            socketAction.addParam("UUID", accountEntry.uuid);
            socketAction.setSocketActionListener(new SocketActionListener("com.velsabex.c1952d") {
                @Override
                public void onSuccess(CommandType commandType, Map<String, Object> data) {
                    if (callback != null) {
                        // Success is reported as a null message with true.
                        callback.notify(null, true);
                    }
                }

                @Override
                public void onFailed(int code, int errorCode, String message) {
                    String retMsg = protocolManager.getError(message);
                    // Result code 1285 replaces whatever text getError returned with "0505"; for
                    // example, code 1285 with message "x" ends in notify("0505", false).
                    if (code == 1285) {
                        retMsg = "0505";
                    }
                    // A null or empty error text is passed on too, so the caller always hears of the
                    // failure.
                    if (callback != null) {
                        callback.notify(retMsg, false);
                    }
                }

                @Override
                public void onFailed(int code, Map<String, Object> data) {
                    // data must be non-null unless code is 1285, since toString() is called on it
                    // for every other code; 1285 maps to the fixed "0505" as in the other
                    // overload.
                    String retMsg = code == 1285 ? "0505" : data.toString();
                    if (callback != null) {
                        callback.notify(retMsg, false);
                    }
                }
            });
            socketAction.setTimeout(30 * 1000);
            protocolManager.submit(socketAction);
        }
    }
    
    /**
     * Same command and parameters as the callback form, but with no listener, so the outcome is
     * not reported.
     */
    public void setCtrlPwd(String newPwd, String pwdType, String carNum, String equipId) {
        final AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) return;

        if (accountEntry != null) {
            SocketType socketType;
            boolean isNew = false;
            EquipEntry equipEntry = equipManager.getEquipEntry(equipId);
            if(equipEntry != null)
            	isNew = equipEntry.isNewControlProtocol();
            if (equipEntry != null && equipEntry.isSupportBLE() && equipManager.isBLEEnabled() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                socketType = SocketType.CAR_BLE_SOCKET;
            } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                socketType = SocketType.CAR_WIFI_SOCKET;
            } else {
                socketType = SocketType.CAR_MOBILE_SOCKET;
            }
            SocketAction socketAction;
            if(isNew){
            	socketAction = new SocketAction(context, CommandType.OWER_SET_CTL_PWD, socketType);
            }else{
            	socketAction = new SocketAction(context, CommandType.SET_CTL_PWD, socketType);
            }           
            socketAction.addParam("ctrlNewPwd", protocolManager.encryptCtrlPwd(accountEntry.userName, newPwd));
            socketAction.addParam("ctrlPwdType", pwdType);
            socketAction.addParam("carNum", carNum);
            socketAction.addParam("equipId", equipId);
            socketAction.addParam("UUID", accountEntry.uuid);
            socketAction.setTimeout(30 * 1000);
            protocolManager.submit(socketAction);
        }
    }

    /**
     * Passes isFinish as false, so the activity stays open after either button.
     */
    public void checkPwdWrong(BaseActivity activity, int wrongCount, String pwdType, boolean showToast) {
    	checkPwdWrong(activity,wrongCount,pwdType,showToast,false);
    }
    
    /**
     * Shows a wrong-password dialog, and nothing for counts below 1. At 5 or more the locked
     * message appears with a confirm button. Below 5 the message carries the attempts left, 5 -
     * wrongCount (a count of 3 gives 2), with a back button. Each button logs its own statistic
     * with the time the dialog opened and finishes the activity when isFinish is true.
     */
    public void checkPwdWrong(final BaseActivity context, int wrongCount, final String pwdType, boolean showToast,final boolean isFinish) {
        if (wrongCount < 1) return;

        String message;
        String secondButton;
        if (wrongCount >= 5) {
            message = context.getString(R.string.hint_ctrl_pwd_error_device_locked);
            secondButton = "确定";
        } else {
            int minus = 5 - wrongCount;
            message = context.getString(R.string.hint_ctrl_pwd_error, minus);
            secondButton = "返回";
        }

        final String time = StatisticsUtils.getTimeSimpFormat();
        context.showAlterDialog("", message, "忘记密码", secondButton, true, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The redirect is issued before finish(), and it uses the working
                        // equipment rather than one passed in.
                        forgetCtrlPwd(context, pwdType);
                        if(isFinish){
                        	context.finish();
                        }
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_FORGETPASS, time, StatisticsKeyConstant.CARPAGE);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isFinish){
                        	context.finish();
                        }
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_PASSERROR2, time, StatisticsKeyConstant.CARPAGE);
                    }
                }
        });
    }

}
