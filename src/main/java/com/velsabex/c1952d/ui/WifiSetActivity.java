/*
 * Shows the in-car WiFi name and password of the working equipment and, where the equipment allows
 * it, lets the user change them. Changes and requests go to the device as SocketAction commands
 * submitted through ProtocolManager. onCreate calls initView, which picks edit or view-only mode,
 * then loadSetting, which fills the fields from the saved EquipEntry, then initWifiAndPwd, which
 * asks the device for the current values. Replies arrive in the listener fields, which update the
 * fields and persist the values. The mode flag, editMode and ifHasSaveBtn are shared by the click,
 * touch and text-watch paths and decide when the title bar save button appears.
 */
package com.velsabex.c1952d.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click listener for the buttons and the title bar save item, and as touch listener for
 * the two text fields, so a touch can be told apart from text set by code.
 */
public class WifiSetActivity extends TemplateActivity implements View.OnClickListener, View.OnTouchListener {

    private AccountManager accountManager;
    private EquipManager equipManager;
    private ProtocolManager protocolManager;
    private ConfigurationManager configurationManager;

    private EditText txtWifiSSID;
    private EditText txtWifiPwd;
    private CheckBox cbEyeSet;
    private Handler mHandler;
    /**
     * Defaults to true and is only recomputed in initView when a working equipment exists; every
     * display and send path branches on it.
     */
    private boolean ifSupportChangeWifi = true;
    /**
     * Set only by onTouch and never cleared. Until a field is touched, text set by code
     * (loadSetting, device replies) cannot add the save button.
     */
    private boolean editMode = false;
    /**
     * Keeps afterTextChanged from adding a second save item. It is reset when a successful change
     * removes the right-side title bar items.
     */
    private boolean ifHasSaveBtn = false;

    /**
     * Runs the delayed soft-keyboard request in getWifiListener; tasks run on the Timer's own
     * thread, not the UI thread.
     */
    Timer timer = new Timer();

    /**
     * Receives the result of the RESET_WIFI command sent by restartWifi; each branch first hides
     * the loading indicator shown there.
     */
    private SocketActionListener restartWifiListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> params) {
            dismissLoading();
            showToast("WiFi重启指令发送完成");
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            // Looks up a readable message for the error code and falls back to the fixed failure
            // text when the lookup is empty.
            String errorMsg = protocolManager.getError(errCode);
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "WiFi重启指令发送失败";
            }
            showToast(errorMsg);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
            dismissLoading();
            showToast("WiFi重启指令发送失败");
            // This overload gets the reply parameters instead of an error code and passes them to
            // ProtocolManager for its own error display.
            protocolManager.showCtrCarErrInfo(params);
        }
    };
    /**
     * Receives the GET_WIFI_SSID reply requested by initWifiAndPwd.
     */
    private SocketActionListener getWifiListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> params) {
            dismissLoading();
            // In edit mode the SSID field is made focusable and focused, and the keyboard is
            // requested 200 ms later.
            if (ifSupportChangeWifi){
                txtWifiSSID.setFocusable(true);
                txtWifiSSID.setFocusableInTouchMode(true);
                txtWifiSSID.requestFocus();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) txtWifiSSID.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(txtWifiSSID, 0);
                    }

                }, 200);
            }

            String wifiSSID = (String) params.get("wifiSSID");
            String wifiPwd = (String) params.get("wifiPwd");
            // The reply's code picks the outcome: 0 shows the fetch-failed hint, 1 fills and saves
            // the values, and any other value changes nothing.
            int code = (Integer) params.get("code");
            if (code == 0) {
                showToast(getString(R.string.hint_wifi_get_fail));
            } else if (code == 1) {

                if (ifSupportChangeWifi){
                    // In edit mode the prefix added by changeWifi is stripped for display, e.g.
                    // "RL_car123" shows as "car123". replace removes every occurrence, not only a
                    // leading one.
                    txtWifiSSID.setText(wifiSSID.replace("RL_",""));
                }else {
                    txtWifiSSID.setText(wifiSSID);
                }


                txtWifiPwd.setText(wifiPwd);

                // The full SSID as received, prefix included, is stored in the working equipment,
                // so loadSetting and a later session see the same value.
                saveSetting(wifiSSID, wifiPwd);
            }
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            String errorMsg = protocolManager.getError(errCode);
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.hint_wifi_get_fail);
            }
            showToast(errorMsg);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
            dismissLoading();
            showToast(getString(R.string.hint_wifi_get_fail));
            protocolManager.showCtrCarErrInfo(params);
        }
    };
    /**
     * Receives the reply to the SET_WIFI_SSID_PWD or SET_WIFI_SSID command sent by changeWifi.
     */
    private SocketActionListener changeWifiListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> params) {
            dismissLoading();
            final String wifiSSID = (String) params.get("wifiSSID");
            final String wifiPwd = (String) params.get("wifiPwd");
            final int result = (int) params.get("code");
            // The field and title bar updates are posted through mHandler, which is created in
            // initView on the thread that runs onCreate.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result == 1){
                        if (ifSupportChangeWifi){
                            txtWifiSSID.setText(wifiSSID.replace("RL_",""));
                            // After a successful change the save item is removed and the flag
                            // cleared, so the next edit can add it again.
                            mTitleBar.removeBySide(TitleBar.SIDE_TYPE.RIGHT);
                            ifHasSaveBtn = false;
                        }else {
                            txtWifiSSID.setText(wifiSSID);
                        }
                        txtWifiPwd.setText(wifiPwd);
                        showToast(getString(R.string.hint_wifi_set_success));
                        saveSetting(wifiSSID, wifiPwd);
                    }else {
                        // Any result other than 1 restores both fields from the saved equipment
                        // values, discarding the unsaved edit.
                        loadSetting();
                    }
                }
            });
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            Logger.e("WiFi 修改失败:iCode=" + String.valueOf(iCode) + " errCount:" + String.valueOf(errCount) + " errCode:" + errCode);
            // iCode 0 with a positive error count is treated as a wrong control password and
            // handed to PwdManager with the equipment's password type and authorisation. With no
            // working equipment it falls through to the generic message.
            if (iCode == 0 && errCount > 0) {
                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip != null) {
                    PwdManager pwdManager = getManager(PwdManager.class);
                    pwdManager.checkPwdWrong(WifiSetActivity.this, errCount, equip.getCtrlPwdType(), equip.isAccredit(), false);
                    return;
                }
            }

            String errorMsg = protocolManager.getError(errCode);
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.hint_wifi_pwd_set_fail);
            }
            showToast(errorMsg);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
            dismissLoading();
            // Both values default to 0 when the reply lacks the key, which sends the decision to
            // the generic failure branch.
            int reason = 0;
            if (params.containsKey("reason")) {
                reason = (int) params.get("reason");
            }
            int errCount = 0;
            if (params.containsKey("errCount")) {
                errCount = (int) params.get("errCount");
            }

            Logger.e("WiFi 修改失败:iCode=" + String.valueOf(iCode) + "errCount:" + String.valueOf(errCount) + "params:" + params.toString());
            // reason 1 with errCount above 0 goes to the wrong-password handling, reason 2 shows
            // an internal communication message, and anything else shows the generic set-failure
            // hint.
            if (iCode == 0 && reason == 1 && errCount > 0) {
                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip != null) {
                    PwdManager pwdManager = getManager(PwdManager.class);
                    pwdManager.checkPwdWrong(WifiSetActivity.this, errCount, equip.getCtrlPwdType(), equip.isAccredit(), false);
                    return;
                }
            } else if (iCode == 0 && reason == 2) {
                showToast("内部通信异常 ");
            } else {
                showToast(getString(R.string.hint_wifi_pwd_set_fail));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initView must assign the managers, views and mode before loadSetting
        // reads them, and initWifiAndPwd runs last so device values replace the saved ones.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_set);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        initView();
        loadSetting();
        initWifiAndPwd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records this screen's statistics under the WiFi setting key each time the activity
        // stops.
        saveInfoToSdCard(StatisticsKeyConstant.WIFI_SETTING);
    }

    /**
     * Parity counter for the password eye toggle; initView sets it to 1, so the first click makes
     * it even and shows the password.
     */
    private int clickTimes;
    private void statisticsSetting(String key) {
        StatisticsDataSave.getInstance().statisticsButtonClick(key, StatisticsKeyConstant.WIFI_SETTING);
    }
    private void initView() {
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        accountManager = getManager(AccountManager.class);
        configurationManager = getManager(ConfigurationManager.class);
        // Without a working equipment the method returns before finding any view, leaving the
        // fields null and the mode at its default.
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            return;
        }

        if (equip != null){
            if (equip.isAccredit()){
                // Authorised users always get view-only mode, whatever the configuration says.
                ifSupportChangeWifi = false;
            }else {
                // Program and software types are read from shared configuration under keys built
                // from the car number, defaulting to "-1", and the equipment decides support from
                // them.
                String programType = configurationManager.getShareString(equipManager.getWorkingEquip().carNum +"_programe_type","-1");
                String softwareType = configurationManager.getShareString(equipManager.getWorkingEquip().carNum + "_software_type","-1");
                ifSupportChangeWifi = equipManager.getWorkingEquip().ifSupportWifiChange(programType, softwareType);
            }
        }

        txtWifiSSID = (EditText) findViewById(R.id.wifi_name);
        txtWifiPwd = (EditText) findViewById(R.id.wifi_pwd);
        cbEyeSet = (CheckBox) findViewById(R.id.pwd_eye_set);
        final InputFilter[] filters;
        cbEyeSet.setOnClickListener(this);

        //根据是否支持wifi修改 top bar 文字及按钮位置
        if (ifSupportChangeWifi){
            mTitleBar.setTitle("车内wifi修改");
            findViewById(R.id.txt_wifi_name_pwd_rules).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_wifi_name_RL_).setVisibility(View.VISIBLE);
            // Edit mode caps the typed name at 12 characters; with the 3-character prefix added on
            // send, at most 15 characters go out. View-only mode allows 15 for display.
            filters = new InputFilter[]{new InputFilter.LengthFilter(12)};
            (((EditText) findViewById(R.id.wifi_name))).setFilters(filters);
            txtWifiSSID.setEnabled(true);
            txtWifiPwd.setEnabled(true);
            // The watchers and touch listeners are attached only in edit mode, so view-only mode
            // never shows a save button.
            txtWifiSSID.addTextChangedListener(new WifiChangedListener(txtWifiSSID));
            txtWifiPwd.addTextChangedListener(new WifiChangedListener(txtWifiPwd));
            txtWifiSSID.setOnTouchListener(this);
            txtWifiPwd.setOnTouchListener(this);

            // In edit mode the change button is hidden; saving goes through the title bar item
            // instead.
            findViewById(R.id.change_wifi).setVisibility(View.GONE);

        }else {
            mTitleBar.setTitle("车内wifi设置");
            findViewById(R.id.txt_wifi_name_pwd_rules).setVisibility(View.GONE);
            findViewById(R.id.tv_wifi_name_RL_).setVisibility(View.GONE);
            filters = new InputFilter[]{new InputFilter.LengthFilter(15)};

            (((EditText) findViewById(R.id.wifi_name))).setFilters(filters);
            txtWifiPwd.setEnabled(false);
            txtWifiSSID.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left margin of 15 dp converted to pixels, e.g. 30 px at density 2.0.
            layoutParams.setMargins((int) (getResources().getDisplayMetrics().density * 15),0,0,0);
            txtWifiSSID.setLayoutParams(layoutParams);

            if (equip != null && equip.isAccredit()){
                // INVISIBLE rather than GONE keeps the button's space in the layout for authorised
                // users.
                findViewById(R.id.change_wifi).setVisibility(View.INVISIBLE);
            }else {
                findViewById(R.id.change_wifi).setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.change_wifi).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.restart_wifi).setOnClickListener(this);
        findViewById(R.id.tv_intent_system_wifi_set).setOnClickListener(this);

        mHandler = new Handler();
        clickTimes = 1;
    }

    @Override
    public void onClick(View v) {

        // Every click is ignored when there is no working equipment.
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            return;
        }
        switch (v.getId()) {

            case R.id.change_wifi: {
                // Shared equipment with an active share status ignores the change button without
                // any message.
                if ((equip.isSupportShare() && equip.getShareStatus())) {
                    break;
                }
                if (equip.isAccredit()) {
                    showToast("授权用户无法更换WiFi信息");
                    break;
                }

                // Checks run in priority order: a car WiFi link refuses, BLE refuses, the mobile
                // socket proceeds to the password step, otherwise an online platform or network
                // triggers a re-login with an offline hint, and nothing available shows the
                // network message.
                if (CheckUtils.isDeviceWifiConnected(WifiSetActivity.this, equip.wifiSSID)
                        || protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                    showToast(getString(R.string.hint_wifi_device_connected_cannot_do));
                } else if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                    showToast(getString(R.string.hint_ble_device_connected_cannot_do));
                } else if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                    makePassword();
                } else if (protocolManager.isPlatformConnected() || CheckUtils.isNetAvaliable(WifiSetActivity.this)) {
                    accountManager.setUser();
                    Logger.i("CarStatusFragment onCarTestReportClick 重新登录请求");
                    showToast(getString(R.string.hint_service_outline));
                } else {
                    Logger.e("CarStatusFragment onCarTestReportClick 网络连接不可用");
                    showToast(getString(R.string.hint_common_net_unavailable_wait));
                }
                break;
            }

            case R.id.pwd_eye_set: {
                // Odd-to-even shows the password and even-to-odd hides it, each recording its own
                // statistics key.
                clickTimes++;
                if (clickTimes%2 == 0){
                    txtWifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    statisticsSetting(StatisticsKeyConstant.WIFI_SETTING_PSW_VISIBLE);
                }else {
                    txtWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    statisticsSetting(StatisticsKeyConstant.WIFI_SETTING_PSW_GONE);
                }
                break;
            }

            case R.id.restart_wifi: {
                statisticsSetting(StatisticsKeyConstant.WIFI_SETTING_WIFI_RESTART);

                // Only the confirm button restarts WiFi and records the dialog's show time; cancel
                // just closes the dialog.
                showAlterDialog("", "重启过程大约需要2分钟，您确认要重启吗？",
                        "确认", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                restartWifi();
                                dismissAlterDialog();
                                StatisticsDataSave.getInstance().statisticsDilog(
                                        StatisticsKeyConstant.DAILOG_WIFI_SETTING_1, getDailogShowTime(), StatisticsKeyConstant.WIFI_SETTING);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismissAlterDialog();

                            }
                        }
                        });
                break;
            }
            case R.id.rl_pwd:{
                // Copying is offered only in view-only mode, where the field is disabled; an empty
                // password does nothing.
                if (!ifSupportChangeWifi){
                    String pwdStr = txtWifiPwd.getText().toString();
                    if (TextUtils.isEmpty(pwdStr)){
                        break;
                    }

                    ClipboardManager cm = null;
                    cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.getPrimaryClip();
                    cm.setPrimaryClip(ClipData.newPlainText("pwd", pwdStr));
                    showToast("密码已复制到剪贴板");
                    statisticsSetting(StatisticsKeyConstant.WIFI_SETTING_WIFI_PASTE);
                }
                break;
            }
            case R.id.tb_text_btn: {
                Logger.i("WifiSetActivity SaveBtnClick");
                // The save item's click refuses over car WiFi or BLE links, then validates name
                // and password with CheckUtils before asking for the control password.
                if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                    showToast("WiFi直连下无法修改WiFi信息");
                } else if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                    showToast(getString(R.string.hint_ble_device_connected_cannot_do));
                } else if (!CheckUtils.isWifiNameValid(txtWifiSSID.getText().toString())){
                    showToast("wifi名称必须为6-12位数字或字母");
                }else if (!CheckUtils.isWifiPwdValid(txtWifiPwd.getText().toString())){
                    showToast("wifi密码必须为8-12位数字或字母");
                } else {
                    makePassword();
                    statisticsSetting(StatisticsKeyConstant.WIFI_SAVE_CLICK);
                }
                break;
            }
            case R.id.tv_intent_system_wifi_set: {
                intentWifiSetting();
                break;
            }

            default:
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Either text field marks the screen as being edited by the user.
        switch (v.getId()) {
            case R.id.wifi_pwd:
            case R.id.wifi_name:
                editMode = true;
                break;

            default:
                break;
        }

        // Returning false leaves the touch unconsumed, so focus and cursor handling still happen.
        return false;
    }

    private void initWifiAndPwd() {
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            showToast("游客无使用权限");
            return;
        }

        // The current values are fetched only over the mobile socket; otherwise the fields keep
        // what loadSetting filled in.
        if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            showLoading(getString(R.string.wifi_setting_loading));
            SocketAction getSSIDAndPwdAction = new SocketAction(this, CommandType.GET_WIFI_SSID, SocketType.CAR_MOBILE_SOCKET);
            getSSIDAndPwdAction.addParam("equipId", equip.equipId);
            getSSIDAndPwdAction.addParam("UUID", accountManager.getUUID());
            getSSIDAndPwdAction.setSocketActionListener(getWifiListener);
            // Gives up waiting for the reply after 30 000 ms, i.e. 30 seconds.
            getSSIDAndPwdAction.setTimeout(30000);
            protocolManager.submit(getSSIDAndPwdAction);
        }
    }

    private void changeWifi(String password) {
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            showToast("游客无使用权限");
            return;
        }
        showLoading("正在更改wifi名称和密码");
        SocketAction setSSIDAndPwdAction;
        // Edit mode sends the typed name with the "RL_" prefix and the typed password; view-only
        // mode sends SET_WIFI_SSID without name or password. Both carry the car number, equipment
        // id, control password and UUID.
        if (ifSupportChangeWifi){
            setSSIDAndPwdAction = new SocketAction(this, CommandType.SET_WIFI_SSID_PWD, SocketType.CAR_MOBILE_SOCKET);
            setSSIDAndPwdAction.addParam("wifiSSID","RL_"+ txtWifiSSID.getText().toString());
            setSSIDAndPwdAction.addParam("wifiPwd", txtWifiPwd.getText().toString());

        }else {
            setSSIDAndPwdAction = new SocketAction(this, CommandType.SET_WIFI_SSID, SocketType.CAR_MOBILE_SOCKET);
        }

        setSSIDAndPwdAction.addParam("carNum", equip.carNum);
        setSSIDAndPwdAction.addParam("equipId", equip.equipId);
        setSSIDAndPwdAction.addParam("ctrlPwd", password);
        setSSIDAndPwdAction.addParam("UUID", accountManager.getUUID());
        setSSIDAndPwdAction.setSocketActionListener(changeWifiListener);
        setSSIDAndPwdAction.setTimeout(30000);
        protocolManager.submit(setSSIDAndPwdAction);
    }

    private void restartWifi() {
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            return;
        }
        showLoading("正在重启wifi");
        SocketType socketType;
        // Transport choice: a certified BLE link when the equipment supports BLE and it is
        // enabled, else the car WiFi socket if open, else the mobile socket.
        if (equip != null && equip.isSupportBLE()
                && equipManager.isBLEEnabled()
                && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            socketType = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            socketType = SocketType.CAR_WIFI_SOCKET;
        } else {
            socketType = SocketType.CAR_MOBILE_SOCKET;
        }

        SocketAction action = new SocketAction(this, CommandType.RESET_WIFI, socketType);
        action.addParam("equipId", equip.equipId);
        action.addParam("UUID", accountManager.getUUID());

        action.setSocketActionListener(restartWifiListener);
        action.setTimeout(30000);
        protocolManager.submit(action);
    }

    private void saveSetting(String ssid, String pwd) {
        EquipEntry equip = equipManager.getWorkingEquip();
        // Updates the working equipment in memory and persists it; with no working equipment
        // nothing is stored.
        if (equip != null) {
            equip.wifiSSID = ssid;
            equip.wifiPwd = pwd;
            equipManager.saveEquipEntry(equip);
        }
    }

    private void loadSetting() {
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            return;
        }
        String wifiSSID = equip.wifiSSID;
        // An empty saved SSID leaves both fields untouched, including the password.
        if (TextUtils.isEmpty(wifiSSID)) {
            return;
        }
        if (ifSupportChangeWifi){
            txtWifiSSID.setText(wifiSSID.replace("RL_",""));
        }else {
            txtWifiSSID.setText(wifiSSID);
        }

        txtWifiPwd.setText(equip.wifiPwd);
    }

    //跳转到系统wifi设置界面
    private void intentWifiSetting(){
        // Copies the password to the clipboard and opens the system WiFi settings; an empty
        // password skips both steps.
        String pwdStr = txtWifiPwd.getText().toString();
        if (TextUtils.isEmpty(pwdStr)){
            return;
        }
        ClipboardManager cm = null;
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.getPrimaryClip();
        cm.setPrimaryClip(ClipData.newPlainText("pwd", pwdStr));
        showToast("密码已复制到剪贴板");
        Intent wifiSetting = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSetting);
    }

    private void makePassword() {
        // Gets the control password through EquipManager and sends the change only on success; an
        // error shows its message as a toast.
        equipManager.getPasswordManual(this, equipManager.getWorkingEquip(), new com.velsabex.protocol.thread.Callback<Object>() {
            @Override
            protected void onSucceed(Object password) {
                changeWifi(password.toString());
            }

            @Override
            protected void onError(Object errorMessage) {
                showToast(errorMessage.toString());
            }
        });
    }

    /**
     * Snapshots the text before each change and adds the title bar save item once the user has
     * changed it.
     */
    class WifiChangedListener implements TextWatcher {
        //记录输入的字符
        private CharSequence temp;

        private String temps;
        private int editStart;
        private int editEnd;
        //定义允许输入的字符上限
        private final int charMaxNum = 12;
        //需要监听的文本框
        private EditText editText;

        WifiChangedListener(EditText editText) {
            this.editText = editText;
        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
            // temps holds the text before the edit, so afterTextChanged can tell whether the
            // content really differs.
            temps = s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {

            // All three conditions are needed: no save item yet, a prior touch, and changed text.
            // For example, "abc" becoming "abcd" after a touch adds the item once.
            if (!ifHasSaveBtn && editMode && !s.toString().equals(temps)) {
                TextButtonItem textButtonItem = new TextButtonItem(WifiSetActivity.this, "保存", WifiSetActivity.this);
                mTitleBar.addItem(textButtonItem, TitleBar.SIDE_TYPE.RIGHT);
                ifHasSaveBtn = true;
            }
        }
    }
}
