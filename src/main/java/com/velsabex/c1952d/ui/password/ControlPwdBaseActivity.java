/*
 * Base activity for screens that create, reset or change the remote-control password of the device
 * passed in the intent. Subclasses call createCtrlPwd, modifyCtrlPwd or AuthmodifyCtrlPwd. The
 * first two register setCtrlPwdListener with EventManager for the command types that fit the
 * device's protocol and role, then send the request through PwdManager. The listener passes a
 * result code of 1 to onSuccess; any other code goes to one of two onFailed overloads, picked by
 * whether an error code was found. A 0505 failure on create or forget opens a non-cancellable
 * dialog with a 60-second countdown, driven by a Timer thread that posts to MessageHandler.
 * pwdType is read here but never assigned, so subclasses set it.
 */
package com.velsabex.c1952d.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.control.ControlItem;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.dialog.AlertDialog;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.ConvertUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class ControlPwdBaseActivity extends TemplateActivity {
    /**
     * Values of actionType. CREATE, FORGET_TEXT and FORGET_GESTURE share the set-success toast and
     * the createCtrlPwdError path. Every other value, including 8, takes the modify branches.
     */
    public static final int CREATE_PWD_GESTURE = 1;
    public static final int FORGET_PWD_TEXT = 2;
    public static final int FORGET_PWD_GESTURE = 3;
    public static final int ALTER_PWD_TEXT_TO_GESTURE = 4;
    public static final int ALTER_PWD_TEXT_TO_TEXT = 5;
    public static final int ALTER_PWD_GESTURE_TO_GESTURE = 6;
    public static final int ALTER_PWD_GESTURE_TO_TEXT = 7;
    public static final int ALTER_AUTHPWD_TEXT_TO_GESTURE = 8;

    public static final int AUTH_HAND_PWD = 0;
    public static final String KEY_SETTING_EQUIP = "setting_equip";
    public static final String KEY_PWD = "pwd";
    public static final String GET_SETTINGS_RESULT = "get.settings.result";

    /**
     * Message code that MyTask posts and MessageHandler handles.
     */
    private static final int TIMER_REFRESH = 1;

    protected PwdManager pwdManager;
    private EquipManager equipManager;
    private AccountManager accountManager;
    private ConfigurationManager configurationManager;
    private ProtocolManager protocolManager;
    private CarStatusManager carStatusManager;
    protected int actionType;
    protected String pwdType;

    /**
     * onCreate overwrites this default with getStringExtra, so it is null when the KEY_PWD extra
     * is missing.
     */
    protected String oldPwd = "";

    protected EquipEntry settingEquip; //当前设置密码设备

    private Timer timer;
    private MyTask timerTask;
    /**
     * Seconds left in the countdown. showStartAndStopIn1min resets it to 60 and MyTask decrements
     * it once per tick.
     */
    private int timerCount = 60;
    private MessageHandler msgHandler;
    private AlertDialog alertDialog;
    private Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pwdManager = getManager(PwdManager.class);
        equipManager = getManager(EquipManager.class);
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);
        carStatusManager = getManager(CarStatusManager.class);

        configurationManager = getManager(ConfigurationManager.class);
        // A missing extra gives 0, which matches no action constant, so the screen falls into the
        // modify branches of onSuccess and onFailed.
        actionType = getIntent().getIntExtra("type", 0);
        oldPwd = getIntent().getStringExtra(KEY_PWD);

        msgHandler = new MessageHandler();
        // May be null. createCtrlPwd, modifyCtrlPwd and AuthmodifyCtrlPwd finish the activity in
        // that case instead of sending anything.
        settingEquip = (EquipEntry) getIntent().getSerializableExtra(KEY_SETTING_EQUIP);
    }

    /**
     * Created in onCreate, so it handles messages on the main thread and can touch confirmBtn and
     * the dialog, which the timer thread cannot.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMER_REFRESH) {
                int flag = (Integer) msg.obj;
                // The first tick turns 60 into 59 and shows "59秒". The sixtieth tick delivers 0,
                // which stops the timer, closes the dialog, shows the failure toast and finishes.
                if (flag > 0) {
                    confirmBtn.setText(flag + "秒");
                } else {
                    timer.cancel();
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    showToast(getString(R.string.app_set_pwd_failed));
                    finish();
                }
            }
        }
    }

    /**
     * Runs on the Timer's daemon thread every 1000 ms. Each tick sends a fresh Message carrying
     * the decremented count.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            try {
                timerCount--;
                Message msg = new Message();
                msg.what = TIMER_REFRESH;
                msg.obj = timerCount;
                msgHandler.sendMessage(msg);
            } catch (Exception e) {
                Logger.e("Exception ERROR: ControlPwdBaseActivity: timerTask " + e);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        EventManager.getEventManager(this).removeEvent(setCtrlPwdListener);
    }

    /**
     * Handles both success and failure results for every command type that createCtrlPwd and
     * modifyCtrlPwd register it under.
     */
    private EventListener setCtrlPwdListener = new EventListener("com.velsabex.c1952d") {
        @Override
        public void onEvent(Map<String, Object> event) {
            // On success the action string is matched against CommandType values to pick the type
            // for onSuccess. If no value matches, the event is dropped.
            int resultCode = (Integer) event.get("code");
            if (resultCode == 1) {
                String action = (String) event.get("action");
                for (CommandType type : CommandType.values()) {
                    if (type.getValue().equals(action)) {
                        onSuccess(type, event);
                        break;
                    }
                }
            } else {
                // Defaults used when a key is absent. With no errCode and no matching errList
                // entry, errCode stays empty and the map-based onFailed is chosen.
                int resultCode1 = 0;
                String errCode = "";
                int errCount = 0;

                if (event.containsKey("code"))
                    resultCode1 = (Integer) event.get("code");

                if (event.containsKey("errCode"))
                    errCode = (String) event.get("errCode");

                if (event.containsKey("errCount"))
                    errCount = (Integer) event.get("errCount");

                // Only the first entry containing "0503" is used. For an entry such as 0503_0A,
                // the part after the first underscore, 0A, is parsed as hexadecimal to give
                // errCount 10, and the whole entry becomes errCode.
                JSONArray errList = (JSONArray) event.get("errList");
                if (errList != null) {
                    try {
                        for (int i = 0; i < errList.length(); i++) {
                            String errItem = (String) errList.get(i);
                            if (errItem.contains("0503")) {
                                String err_parse = errItem.split("_")[1];
                                // Forcing 1283 makes the broadcast below fire and sends modify
                                // actions to checkPwdWrong.
                                resultCode1 = 1283;
                                errCount = Integer.parseInt(err_parse, 16);
                                errCode = errItem;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        Logger.e("JSONException ERROR:" + e);
                    }
                }
                Logger.e("ControlPwdBaseActivity setCtrlPwdListener errCode=" + resultCode1 + " errCount=" + errCount + " errCode=" + errCode);
                // The broadcast goes out through the context held by EventManager, carrying 1283
                // as the "type" extra.
                if (resultCode1 == 1283) {
                    Intent intent = new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD");
                    intent.putExtra("type", resultCode1);
                    EventManager.getEventManager(mApp).getContext().sendBroadcast(intent);
                }
                // An empty errCode means no error text is available, so the overload that works
                // from the raw event is used.
                if (errCode.isEmpty())
                    onFailed(resultCode1, event);
                else
                    onFailed(resultCode1, errCount, errCode);
            }
        }

        // Resets ControlItem.errorCountTemp, toasts according to actionType and, only for modify
        // actions, rebuilds keyless when the "wifi_valid_" + user + "_" + carNum flag is set, for
        // example "wifi_valid_u1_A1".
        public void onSuccess(CommandType type, Map<String, Object> event) {
            dismissLoading();
            ControlItem.errorCountTemp = 0;
            if (actionType == CREATE_PWD_GESTURE || actionType == FORGET_PWD_GESTURE || actionType == FORGET_PWD_TEXT) {
                showToast("远程控制密码设置成功");
            } else {
                if (actionType == ALTER_PWD_TEXT_TO_GESTURE) {
                    showToast("手势控制密码设置成功，请勿告知他人!");
                } else
                    showToast("远程控制密码修改成功");
                if (configurationManager.getShareBoolean("wifi_valid_" + accountManager.getUserName() + "_" + settingEquip.carNum, false)) {
                    protocolManager.setBuildKeyless(false, null, null, null);
                }
            }
            //密码设置成功后关闭震动
            if (carStatusManager.isOpenShake(accountManager.getUserName(), settingEquip.equipId)) {
                carStatusManager.closeShake(new Callback<Object>() {
                    @Override
                    protected void onSucceed(Object object) {
                        showToast(getString(R.string.hint_shake_close_by_error_password));
                    }

                    @Override
                    protected void onError(Object object) {

                    }
                });
            }
            //更新数据库pwdtype
            if (actionType == ALTER_PWD_GESTURE_TO_TEXT || actionType == ALTER_PWD_TEXT_TO_GESTURE || actionType == CREATE_PWD_GESTURE) {
                equipManager.alterPasswordType(settingEquip.equipId, pwdType);
            }
            // Clears the cached password and sets RESULT_OK before any finish, so the caller sees
            // success even if the screen stays open.
            equipManager.clearPwd();
            ControlPwdBaseActivity.this.setResult(RESULT_OK);

            // A showing dialog means the countdown is running. Cancelling the timer and task and
            // removing queued TIMER_REFRESH messages stops a late tick from reporting failure. The
            // page statistic uses startTime from showStartAndStopIn1min.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                if (timer != null) {
                    timer.cancel();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                msgHandler.removeMessages(TIMER_REFRESH);
                StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.COUNTDIALOG, startTime);
                alertDialog = null;
            }

            // Without a token the activity stays open even though the result is already set.
            if (!TextUtils.isEmpty(accountManager.getToken()))
                finish();
        }

        //modify/create控制密码错误
        private void onFailed(int errorCode, Map<String, Object> data) {
            // Used when no error code is available. Create and forget map 1285 to 0505, which
            // opens the countdown. Any other code becomes an empty string, giving the generic
            // failure toast and finish. Modify actions let protocolManager show the error from the
            // raw event.
            dismissLoading();
            if (actionType == CREATE_PWD_GESTURE || actionType == FORGET_PWD_GESTURE || actionType == FORGET_PWD_TEXT) {
                String code = "";

                if (errorCode == 1285) {
                    code = "0505";
                }
                createCtrlPwdError(code);
            } else
                protocolManager.showCtrCarErrInfo(data);
        }

        //create/modify控制密码错误
        public void onFailed(int errorCode, int errCount, String errCode) {
            // errCode is translated to display text by protocolManager.getError. For modify
            // actions, 1283 with a known device goes to checkPwdWrong on the current activity with
            // errCount. Any other code shows the translated text.
            String err = protocolManager.getError(errCode);
            dismissLoading();
            if (actionType == CREATE_PWD_GESTURE || actionType == FORGET_PWD_GESTURE || actionType == FORGET_PWD_TEXT) {
                String code;

                if (errorCode == 1285) {
                    code = "0505";
                } else
                    code = err;
                createCtrlPwdError(code);
            } else {
                if ((errorCode == 1283) && settingEquip != null) {
                    pwdManager.checkPwdWrong(BaseApplication.getApplication().getCurrentActivity(), errCount, settingEquip.getCtrlPwdType(), settingEquip.isAccredit(), true);
                } else
                    modifyCtrlPwdError(err);
            }
        }
    };

    /**
     * Changes the password of an authorised device locally, without a listener or a server
     * request. It forces type "2" on the entry and in EquipManager and encrypts both passwords
     * with the user name. It derives a new ticketA from the stored one and rewrites the stored
     * authorisation data.
     */
    protected void AuthmodifyCtrlPwd(String newPwd, String currentPwd) {
        if (settingEquip == null) {
            finish();
            return;
        }
        settingEquip.setCtrlPwdType("2");
        equipManager.alterPasswordType(settingEquip.equipId, "2");
        String oldPwd = protocolManager.encryptCtrlPwd(accountManager.getUserName(), currentPwd);
        String newpwd = protocolManager.encryptCtrlPwd(accountManager.getUserName(), newPwd);
        EquipManager.IsAuthAlterClick = true;

        Map<String, Object> AuthAllData = null;
        // The stored string is turned back into a map. An empty stored value leaves the map null,
        // so oldticketA is "" and ticketInfo is written as "".
        String authalldata = configurationManager.getAuthAllData(settingEquip.carNum + "AuthAllData", "");
        if (authalldata != null && !authalldata.isEmpty()) {
            AuthAllData = (Map) ConvertUtils.transStringToMap(authalldata);
        }

        String oldticketA = AuthAllData != null && !AuthAllData.equals("") ? (String) AuthAllData.get("ticketA") : "";
        String new_ticketA = protocolManager.getNewTicketA(oldticketA, oldPwd, newpwd);

        // ticketInfo is written back as name'value pairs separated by ^, keeping every field
        // except ticketA. When no data was stored, an empty string is written back.
        String ticketInfo = AuthAllData == null ? "" : "UUID'" + AuthAllData.get("UUID") + "^ticketA'" + new_ticketA + "^ticket'" +
                AuthAllData.get("ticket") + "^random'" + AuthAllData.get("random") + "^startValidTime'" +
                AuthAllData.get("startValidTime") + "^endValidTime'" +
                AuthAllData.get("endValidTime") + "^Vh01'" + AuthAllData.get("Vh01") + "^controlLevel'" +
                AuthAllData.get("controlLevel") + "^autherTT'" +
                AuthAllData.get("autherTT");

        // The entry is saved and the new ticket data stored before initAuthFinderToWitListener
        // runs for this device.
        equipManager.saveEquipEntry(settingEquip);
        configurationManager.putAuthAllData(settingEquip.carNum + "AuthAllData", ticketInfo);
        equipManager.initAuthFinderToWitListener(settingEquip);
        finish();
    }


    /**
     * 修改控制密码
     */
    protected void modifyCtrlPwd(final String newPwd, String oldPwd) {
        // The caller gets RESULT_CANCELED when there is no device to set.
        if (settingEquip == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // pwdType is compared directly, so the subclass must assign it before this call. "2" picks
        // the first waiting text.
        if (pwdType.equalsIgnoreCase("2")) {
            showLoading(getString(R.string.app_set_pwd_waiting_new));
        } else {
            showLoading(getString(R.string.app_set_pwd1_waiting_new));
        }
        if (AppConstant.isDTMF == 1) {
            EquipEntry entry = settingEquip;
            if (entry != null && entry.isSupportDTMF()) {
                AccountEntry enntry1 = accountManager.getAccountEntry();
                protocolManager.encryptCtrlPwd(enntry1.userName, newPwd);
            }
        }

        // Authorised devices listen for USER_CHANGE_CTL_PWD or CHANGE_CTL_PWD_AUTH, depending on
        // protocol. Owners listen for both set and change types, old or new style. Registration
        // comes before the PwdManager request, so the listener is in place when the reply arrives.
        if (settingEquip.isAccredit()) {
            if (settingEquip.isNewControlProtocol()) {
                EventManager.getEventManager(this).addEventListener(CommandType.USER_CHANGE_CTL_PWD.getValue(), setCtrlPwdListener);
            } else {
                EventManager.getEventManager(this).addEventListener(CommandType.CHANGE_CTL_PWD_AUTH.getValue(), setCtrlPwdListener);
            }
            pwdManager.modifyCtrlPwdAuth(newPwd, oldPwd, pwdType, settingEquip.carNum, settingEquip.equipId, settingEquip.authInstrument);
        } else {
            if (settingEquip.isNewControlProtocol()) {
                EventManager.getEventManager(this).addEventListener(CommandType.OWER_SET_CTL_PWD.getValue(), setCtrlPwdListener);
                EventManager.getEventManager(this).addEventListener(CommandType.OWER_CHANGE_CTL_PWD.getValue(), setCtrlPwdListener);
            } else {
                EventManager.getEventManager(this).addEventListener(CommandType.SET_CTL_PWD.getValue(), setCtrlPwdListener);
                EventManager.getEventManager(this).addEventListener(CommandType.CHANGE_CTL_PWD.getValue(), setCtrlPwdListener);
            }
            pwdManager.modifyCtrlPwd(newPwd, oldPwd, pwdType, settingEquip.carNum, settingEquip.equipId);
        }
    }

    /**
     * 创建控制密码
     *
     * @param createPwd 创建的控制密码
     */
    protected void createCtrlPwd(String createPwd) {
        // Create counterpart of modifyCtrlPwd. It registers only the set command for the device's
        // protocol and sends the new password with pwdType through PwdManager.setCtrlPwd.
        if (settingEquip == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        showLoading(getString(R.string.app_set_pwd_waiting));

        if (settingEquip.isNewControlProtocol()) {
            EventManager.getEventManager(this).addEventListener(CommandType.OWER_SET_CTL_PWD.getValue(), setCtrlPwdListener);
        } else {
            EventManager.getEventManager(this).addEventListener(CommandType.SET_CTL_PWD.getValue(), setCtrlPwdListener);
        }

        pwdManager.setCtrlPwd(createPwd, pwdType, settingEquip.carNum, settingEquip.equipId);
    }

    /**
     * While the countdown dialog shows, another 0505 is ignored so the countdown keeps running.
     * Other codes show a toast and close the dialog without finishing.
     */
    protected void createCtrlPwdError(String code) {
        if (alertDialog != null && alertDialog.isShowing()) {

            if (code != null && code.equals("0505")) {
                return;
            } else {
                showToast(TextUtils.isEmpty(code) ? getString(R.string.app_set_pwd_failed) : code);
                alertDialog.dismiss();
                alertDialog = null;
            }
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.app_set_pwd_failed));
            finish();
        } else if (code != null && code.contains("0505")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showStartAndStopIn1min();
                }
            });
        } else {
            // Any other code is shown as the toast text before the screen closes.
            showToast(code);
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            finish();
        }
    }

    /**
     * Opens the 60-second ignition prompt. The confirm button is shown but disabled, because it
     * only displays the remaining seconds. The dialog closes on success, on expiry, or on a
     * non-0505 error.
     */
    private void showStartAndStopIn1min() {
        alertDialog = new AlertDialog(this);
        alertDialog.setTitle("");
        alertDialog.setContent("请在车辆熄火状态下，60秒内依次完成点火和熄火操作");
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        confirmBtn = alertDialog.getConfirmButton();
        confirmBtn.setVisibility(View.VISIBLE);
        confirmBtn.setEnabled(false);

        // A new Timer and task are built each time, since a cancelled TimerTask cannot be
        // scheduled again. The daemon flag keeps the timer thread from holding the process alive.
        timer = new Timer(true);
        timerTask = new MyTask();
        alertDialog.show();
        startTime = StatisticsUtils.getTimeSimpFormat();
        // Reset just before scheduling with a zero delay, so the first tick shows 59.
        timerCount = 60;
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * An empty code falls back to the default modify-failed text.
     */
    protected void modifyCtrlPwdError(String code) {
        showToast(TextUtils.isEmpty(code) ? "远程控制密码修改失败" : code);
    }

}
