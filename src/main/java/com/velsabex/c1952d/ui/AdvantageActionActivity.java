/*
 * An Android screen that shows and changes a car device's advanced settings. It covers three
 * switches read from and written to the device over a socket, a sensing-key switch driven by
 * password checks and broadcasts, a locally stored ignition sound flag, and a collision-service
 * consent sent by HTTP. On create it registers the broadcast receiver and fetches the managers. It
 * then queries every switch state with SEARCH_SET, and getAllStatusListener decodes the returned
 * bitmask into the check* fields. A click resets its box to the last confirmed state, passes
 * isCheck, may confirm through change, and then beginChange sends SET_CAR; differentListener
 * applies the reply through dealResult. isCanClick blocks new socket commands while one is
 * pending.
 */
package com.velsabex.c1952d.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AESUtils;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

public class AdvantageActionActivity extends TemplateActivity implements View.OnClickListener {

    /**
     * Preference key for the ignition sound flag; it is read with a default of true, so the sound
     * stays on until the user turns it off.
     */
    public static final String SP_IGNITE_SOUND = "ignite_sound";
    /**
     * Broadcast action handled by mBroadcastReceiver; this activity sends it itself when the user
     * cancels the password dialog of the sensing-key switch.
     */
    public static final String SETKEYRESPOSE_CANNEL = "sekeyrespose_cannel";
    public static final String SETKEYRESPOSE_OK = "sekeyrespose_OK";
    /**
     * Prefix of the per-user, per-car preference key that holds the sensing-key state
     * (checkResponse). The full key is prefix + user name + "_" + carNum, so user "u1" with car
     * "A1" gives "wifi_valid_u1_A1".
     */
    public static final String SP_WIFI_VALID = "wifi_valid_";

    private ProtocolManager protocolManager;
    private EquipManager equipManager;
    private AccountManager accountManager;

    private CheckBox btnWifiValidWithoutFire;
    private CheckBox btnKeyProtect;
    private CheckBox btnCarFireWall;
    private CheckBox btnVoiceEffect;
    private CheckBox btnKeyResponse;
    private CheckBox btnSetupCollision;

    private ConfigurationManager configurationManager;

    /**
     * Action code of the last SET_CAR sent by beginChange; callers here pass 2, 3 or 4.
     */
    private int currentAction;
    /**
     * Last states confirmed by the device. Click handlers reset the boxes to these values, so a
     * tap never leaves a box flipped before the device answers.
     */
    private boolean checkWifiKeep = false;
    private boolean checkOBD = false;
    private boolean checkCarKey = false;
    /**
     * Sensing-key state, kept equal to the value stored under the SP_WIFI_VALID key.
     */
    private boolean checkResponse = false;

    /**
     * False while a SEARCH_SET or SET_CAR request is pending; every listener callback sets it back
     * to true.
     */
    private boolean isCanClick = true;

    private boolean canLoadFireSet = true;

    /**
     * Receives the result of building the sensing key. On cancel it clears the keyless build, and
     * on OK it marks the key as set; in both cases it updates the box.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SETKEYRESPOSE_CANNEL)) {
                checkResponse = false;
                btnKeyResponse.setChecked(checkResponse);
                protocolManager.setBuildKeyless(false, null, null, null);
                showToast("建立感应钥匙失败");
            } else if (intent.getAction().equals(SETKEYRESPOSE_OK)) {
                checkResponse = true;
                btnKeyResponse.setChecked(checkResponse);
                showToast("建立感应钥匙成功");
            }
            // Runs for both registered actions, so the stored flag always follows the value just
            // set above.
            EquipEntry workingEquip = equipManager.getWorkingEquip();
            if (workingEquip != null) {
                configurationManager.putShareBoolean(SP_WIFI_VALID + accountManager.getUserName() + "_" + workingEquip.carNum, checkResponse);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advantage_action);
        mTitleBar.setTitle("高级功能");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        // Registered here for both actions and unregistered in onDestroy, so the receiver lives as
        // long as the activity.
        IntentFilter intentFilter = new IntentFilter(SETKEYRESPOSE_CANNEL);
        intentFilter.addAction(SETKEYRESPOSE_OK);
        registerReceiver(mBroadcastReceiver, intentFilter);

        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        accountManager = getManager(AccountManager.class);
        configurationManager = getManager(ConfigurationManager.class);

        // initView reads through the managers, so it must run after they are assigned.
        initView();
    }

    /**
     * Binds the boxes, restores the sound flag and hides rows the working equipment does not
     * support. It then calls initAllSet; with no working equipment, all rows stay visible and no
     * query is sent.
     */
    private void initView() {
        btnVoiceEffect = (CheckBox) findViewById(R.id.btn_voice_effect);
        btnKeyProtect = (CheckBox) findViewById(R.id.btn_key_protect);
        btnCarFireWall = (CheckBox) findViewById(R.id.btn_car_fire_wall);
        btnWifiValidWithoutFire = (CheckBox) findViewById(R.id.btn_wifi_vaild_flameout);
        btnKeyResponse = (CheckBox) findViewById(R.id.btn_key_response);
        btnSetupCollision = (CheckBox) findViewById(R.id.btn_setup_collision);

        btnVoiceEffect.setOnClickListener(this);
        btnKeyProtect.setOnClickListener(this);
        btnCarFireWall.setOnClickListener(this);
        btnWifiValidWithoutFire.setOnClickListener(this);
        btnKeyResponse.setOnClickListener(this);
        btnSetupCollision.setOnClickListener(this);

        boolean fireEffect = configurationManager.getShareBoolean(SP_IGNITE_SOUND, true);
        btnVoiceEffect.setChecked(fireEffect);
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        if(workingEquip!=null){
            if (!workingEquip.isSupportWiFiControl()) {
                View viewById = findViewById(R.id.rl_advantage_wifi_vaild);
                viewById.setVisibility(View.GONE);
            }
            if (!workingEquip.isSupportBLE()) {
                View viewById = findViewById(R.id.rl_advantage_key);
                viewById.setVisibility(View.GONE);
            }
            // A row is hidden when the matching equipment field equals "0000". The sense_key check
            // hides the same row as the BLE check, so either condition removes it.
            if ("0000".equals(workingEquip.anti_pairing_key)) {
                View viewById = findViewById(R.id.rl_advantage_anti_pairing_key);
                viewById.setVisibility(View.GONE);
            }
            if ("0000".equals(workingEquip.sense_key)) {
                View viewById = findViewById(R.id.rl_advantage_key);
                viewById.setVisibility(View.GONE);
            }
            if ("0000".equals(workingEquip.firewall_set)) {
                View viewById = findViewById(R.id.rl_advantage_car_fire_wall);
                viewById.setVisibility(View.GONE);
            }
            initAllSet();
        }
    }

    /**
     * Restores the sensing-key and collision boxes from preferences, chooses a transport and sends
     * SEARCH_SET to read the device switches.
     */
    private void initAllSet() {
        final EquipEntry workingEquip = equipManager.getWorkingEquip();
        if (workingEquip == null)
            return;
        checkResponse = configurationManager.getShareBoolean(SP_WIFI_VALID + accountManager.getUserName() + "_" + workingEquip.carNum, false);
        btnKeyResponse.setChecked(checkResponse);
        if (!checkResponse) {
            // When the stored flag is off, the keyless build in the protocol manager is cleared so
            // the two agree.
            protocolManager.setBuildKeyless(false, null, null, null);
        }
        // Collision key is user name + "_" + carNum + "SETUP_COLLISION", with no separator before
        // the suffix; onClick writes the same key.
        boolean collision = configurationManager.getShareBoolean(accountManager.getUserName() + "_" + workingEquip.carNum + "SETUP_COLLISION", false);
        btnSetupCollision.setChecked(collision);
        // Transport order: BLE when the equipment supports it, BLE is enabled and the link is
        // CERTIFIED; otherwise WiFi if that socket is open; otherwise the mobile socket.
        SocketType type = SocketType.CAR_MOBILE_SOCKET;

        if (workingEquip != null
                && workingEquip.isSupportBLE()
                && equipManager.isBLEEnabled()
                && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            type = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            type = SocketType.CAR_WIFI_SOCKET;
        }

        // carAction "00" with SEARCH_SET asks for all states at once; getAllStatusListener handles
        // the reply, with a timeout of 30000.
        SocketAction socketAction = new SocketAction(this, CommandType.SEARCH_SET, type);
        socketAction.addParam("carAction", "00");
        socketAction.addParam("equipId", workingEquip.equipId);
        socketAction.addParam("UUID", accountManager.getUUID());
        socketAction.setSocketActionListener(getAllStatusListener);
        socketAction.setTimeout(30000);
        protocolManager.submit(socketAction);
        showLoading(getString(R.string.advantageaction_search_setting));
        // Socket switches refuse clicks, with a warning toast, until the query answers or fails.
        isCanClick = false;
    }

    @Override
    public void onClick(View v) {
        final EquipEntry workingEquip = equipManager.getWorkingEquip();
        String text="";
        switch (v.getId()) {
            case R.id.btn_car_fire_wall:
                // CheckBox toggles itself on click, so the box goes back to the confirmed state at
                // once; only dealResult changes it after the device confirms.
                btnCarFireWall.setChecked(checkOBD);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_FIREPROOF,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
                // isCheck has already shown its own toast when it returns true.
                if (isCheck(workingEquip, 0)) return;
                if (isCanClick) {
                    // Text is empty when the feature is on, so turning it off skips the
                    // confirmation dialog; turning it on shows the hint first.
                    text = checkOBD ? "" : getString(R.string.hint_adv_odb_lock_start);
                    // Action code 2 matches the bit read into checkOBD and the case 2 in
                    // differentListener.
                    change(2, checkOBD, text);
                } else {
                    showToast(getString(R.string.advantageaction_warning));
                }
                break;
            case R.id.btn_key_protect:
                btnKeyProtect.setChecked(checkCarKey);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_KEY,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
                if (isCheck(workingEquip, 0)) return;
                if (isCanClick) {
                    text = checkCarKey ? "" : getString(R.string.hint_adv_car_key_lock_start);
                    change(4, checkCarKey, text);
                } else {
                    showToast(getString(R.string.advantageaction_warning));
                }
                break;
            case R.id.btn_wifi_vaild_flameout:
                btnWifiValidWithoutFire.setChecked(checkWifiKeep);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_WIFI,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
                if (isCheck(workingEquip, 0)) return;
                if (isCanClick) {
                    // WiFi switching never shows a dialog here; the confirmation for turning it
                    // off comes later, in differentListener, after the device replies.
                    change(3, checkWifiKeep, "");
                } else {
                    showToast(getString(R.string.advantageaction_warning));
                }
                break;
            case R.id.btn_key_response:
                if (workingEquip == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_FEEL_KEY,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
                // Reloads the flag from preferences so that changes made by the broadcast receiver
                // are seen.
                checkResponse = configurationManager.getShareBoolean(SP_WIFI_VALID + accountManager.getUserName() + "_" + workingEquip.carNum, false);
                // Turning on: the box stays unchecked and the user must enter and verify the
                // control password. Cancel stores false and broadcasts SETKEYRESPOSE_CANNEL, which
                // resets the state through the receiver.
                if (!checkResponse) {
                    btnKeyResponse.setChecked(checkResponse);
                    showAlterDialog("", "启用感应钥匙功能请先验证控制密码", "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            equipManager.getPassword("建立感应钥匙",
                                    workingEquip,
                                    new Callback<Object>() {
                                        @Override
                                        protected void onSucceed(Object value) {
                                            // The entered password is kept on
                                            // equipManager.responsePwd before checkPwd runs with
                                            // it.
                                            equipManager.responsePwd = value.toString();
                                            equipManager.checkPwd(workingEquip, value.toString());
                                        }

                                        @Override
                                        protected void onError(Object error) {
                                            showToast(error.toString());
                                        }
                                    });
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            configurationManager.putShareBoolean(SP_WIFI_VALID + accountManager.getUserName() + "_" + workingEquip.carNum, false);
                            sendBroadcast(new Intent(SETKEYRESPOSE_CANNEL));
                        }
                    }});
                } else {
                    // Turning off is local only: no device command, just clearing the keyless
                    // build and the stored flag.
                    checkResponse = false;
                    btnKeyResponse.setChecked(checkResponse);
                    showToast("关闭感应钥匙成功");
                    protocolManager.setBuildKeyless(false, null, null, null);
                    configurationManager.putShareBoolean(SP_WIFI_VALID + accountManager.getUserName() + "_" + workingEquip.carNum, false);
                }
                break;
            case R.id.btn_voice_effect:
                // The box has already toggled, so isChecked is the new value; it is only saved
                // locally.
                configurationManager.putShareBoolean(SP_IGNITE_SOUND, btnVoiceEffect.isChecked());
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_SOUND,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
                break;
            case R.id.btn_setup_collision:
                if (workingEquip == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                // Unlike the socket switches, this box is not reset; its new state is sent, and
                // the preference is updated only when the server reports success.
                final boolean isAgree = btnSetupCollision.isChecked();
                Map<String, Object> map = new HashMap<>();
                map.put("ostype",  "1");
                map.put("appname", "rgbox");
                map.put("appversion", AppUtils.getAppVersionCode());
                map.put("imei", AppUtils.getImei());
                map.put("phonemodel",  AppUtils.getModel());
                map.put("phoneversion", AppUtils.getSDKVersion());
                // App and phone details are serialized to JSON, encrypted with AESUtils and sent
                // as "remark".
                String encrypt = AESUtils.encrypt(new Gson().toJson(map));
                AccountEntry accountEntry = accountManager.getAccountEntry();
                // Falls back to the account stored for the equipment's user name; if none exists,
                // the request is silently skipped.
                if (accountEntry == null) {
                    accountEntry = accountManager.getAccountByUserName(workingEquip.userName);
                }
                if (accountEntry == null) {
                    return;
                }
                String sessionId = accountManager.getSessionId();
                // An empty session id stops the request; the token that is sent comes from
                // accountEntry.sessionId.
                if (sessionId.isEmpty()) return;
                Map<String, Object> customerMap = new HashMap<>();
                HttpAction httpAction = new HttpAction(HttpMethodType.OPENAPI_AGREE_COLLISION);
                // atype 1 grants consent and 0 withdraws it.
                if (isAgree) {
                    customerMap.put("atype", 1);
                } else {
                    customerMap.put("atype", 0);
                }
                customerMap.put("remark", encrypt);
                customerMap.put("uaid", accountEntry.uuid);
                customerMap.put("mobile", workingEquip.userName);
                customerMap.put("sn", workingEquip.serviceNum);
                customerMap.put("version", "0.0.1");
                customerMap.put("access_token", accountEntry.sessionId);
                httpAction.putParam("cutomer_field", customerMap);
                httpAction.setActionListener(
                        new ActionListener<String>() {
                            @Override
                            public void onSuccess(String action) {
                                // The thank-you toast appears only when consenting; both outcomes
                                // are stored.
                                if (isAgree) {
                                    showToast("[用车无忧]服务已开通，感谢您的支持！");
                                }
                                configurationManager.putShareBoolean(accountManager.getUserName() + "_" + workingEquip.carNum + "SETUP_COLLISION", isAgree);
                            }

                            @Override
                            public void onFailure(int code, String error) {
                                Logger.e("agreeUpdateHttpActionListener Failed! onFailure resultCode = " + code + " error = " + error);
                                if (!TextUtils.isEmpty(error)) {
                                    showToast(error);
                                }
                            }
                        });
                protocolManager.submit(httpAction);
                break;
        }
    }

    /**
     * Returns true when a socket switch must not be sent: no working equipment, the mobile socket
     * is closed, or the equipment isAccredit. For a closed socket it calls setUser when the
     * platform is connected or the network is available; otherwise it shows a network toast.
     */
    private boolean isCheck(EquipEntry workingEquip,int action) {
        if (workingEquip == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            return true;
        }
        if (!protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            if (protocolManager.isPlatformConnected() || CheckUtils.isNetAvaliable(this)) {
                accountManager.setUser();
                Logger.i("CarStatusFragment onCarTestReportClick 重新登录请求");
                showToast(getString(R.string.hint_service_outline));
            } else {
                Logger.e("CarStatusFragment onCarTestReportClick 网络连接不可用");
                showToast(getString(R.string.hint_common_net_unavailable_wait));
            }
            return true;
        } else if (workingEquip.isAccredit()) {
            showToast(getString(R.string.hint_auth_cannot_set));
            return true;
        }
        return false;
    }

    /**
     * Shows a confirmation dialog only when turning a feature on (checked false) with non-empty
     * text; all other cases go straight to beginChange. Confirming also records dialog statistics
     * for actions 4 and 2, and cancelling does nothing.
     */
    private void change(final int action, final boolean checked, String text) {
        if (!checked) {
            if (!text.equals("")) {
                showAlterDialog(getString(R.string.dialog_title_tip),
                        text,
                        getString(R.string.dialog_button_ok),
                        getString(R.string.dialog_button_cancel),
                        new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beginChange(action, checked);
                                if (action == 4) {
                                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.HIGH_LEVEL_PAGE_KET_PROTECT,getDailogShowTime(),StatisticsKeyConstant.HIGH_LEVEL_PAGE);
                                } else if (action == 2) {
                                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.HIGH_LEVEL_PAGE_FIRE_WALL,getDailogShowTime(),StatisticsKeyConstant.HIGH_LEVEL_PAGE);
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }});
            } else {
                beginChange(action, checked);
            }

        } else
            beginChange(action, checked);
    }

    /**
     * @param action  carAction
     * @param checked 当前按钮状态
     */
    private void beginChange(int action, boolean checked) {
        // Sends SET_CAR over the mobile socket. ctrlStatus is the target state: "1" to turn on
        // when checked is false, and "0" to turn off. For example, key protect while off gives
        // carAction "4" and ctrlStatus "1".
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        if (workingEquip == null)
            return;
        String carAction = String.valueOf(action);
        currentAction = action;
        String ctrlStatus = checked ? "0" : "1";

        SocketType mobileSocket = SocketType.CAR_MOBILE_SOCKET;
        SocketAction socketAction = new SocketAction(this, CommandType.SET_CAR, mobileSocket);
        socketAction.addParam("carAction", carAction);
        socketAction.addParam("equipId", workingEquip.equipId);
        socketAction.addParam("ctrlStatus", ctrlStatus);
        socketAction.addParam("UUID", accountManager.getUUID());
        socketAction.setSocketActionListener(differentListener);
        socketAction.setTimeout(30000);
        protocolManager.submit(socketAction);
        isCanClick = false;
        // The loading dialog is shown for every case except action 3 while checkWifiKeep is true,
        // which is turning WiFi off.
        if (action != 3 || action == 3 && !checkWifiKeep) {
            //关闭wifi联动熄火时不显示等待框
            showLoading(getString(R.string.dialog_msg_wait_a_minute));
        }
    }

    /**
     * @param result   result
     * @param checkBox 点击按钮
     * @param status   状态
     * @param content  填写toast内容
     */
    private void dealResult(int result, final CheckBox checkBox, int status, String content) {
        // status 1 means on. On result 1 the box is set on the UI thread, and all three confirmed
        // fields are re-read from the boxes so they match what is shown. Any other result only
        // shows a failure toast.
        final boolean b = status == 1;
        if (result == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkBox.setChecked(b);
                    checkOBD = btnCarFireWall.isChecked();
                    checkCarKey = btnKeyProtect.isChecked();
                    checkWifiKeep = btnWifiValidWithoutFire.isChecked();
                }
            });
            if (b) {
                showToast(content + getString(R.string.advantageaction_open_sucess));
            } else {
                // Closing WiFi first dismisses the dialog that differentListener opened in the
                // current activity.
                if (content.equals(getString(R.string.advantageaction_wifi_vaild_flameout))) {
                    BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
                    showToast(content + getString(R.string.advantageaction_close_sucess));
                } else {
                    showToast(content + getString(R.string.advantageaction_close_sucess));
                }
            }
        } else {
            showToast(content + getString(R.string.advantageaction_setting_fail));
        }
    }

    /**
     * Decodes ctrlStatus bits: bit 3 is key protect, bit 2 is WiFi and bit 1 is OBD. For example,
     * ctrlStatus 10 (binary 1010) gives checkCarKey true, checkWifiKeep false and checkOBD true.
     */
    private SocketActionListener getAllStatusListener = new SocketActionListener("com.velsabex.c1952d") {

        @Override
        public void onSuccess(CommandType type, Map<String, Object> result) {
            isCanClick = true;
            dismissLoading();
            // Without ctrlStatus, the fields keep their prior values, which are false at start.
            if (result.containsKey("ctrlStatus")) {
                int ctrlStatus = (int) result.get("ctrlStatus");
                checkCarKey = (ctrlStatus >> 3 & 0x01) != 0;
                checkWifiKeep = (ctrlStatus >> 2 & 0x01) != 0;
                checkOBD = (ctrlStatus >> 1 & 0x01) != 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnWifiValidWithoutFire.setChecked(checkWifiKeep);
                        btnKeyProtect.setChecked(checkCarKey);
                        btnCarFireWall.setChecked(checkOBD);
                    }
                });
            }
        }

        @Override
        public void onFailed(int code, int resultCode, String error) {
            isCanClick = true;
            dismissLoading();
        }

        @Override
        public void onFailed(int code, Map<String, Object> result) {
            isCanClick = true;
            dismissLoading();
        }
    };


    /**
     * Handles SET_CAR replies. Results are dispatched by the carAction the device echoes back, not
     * by currentAction, and only when carResult is 1.
     */
    private SocketActionListener differentListener = new SocketActionListener("com.velsabex.c1952d") {

        @Override
        public void onSuccess(CommandType type, Map<String, Object> result) {
            isCanClick = true;
            if (currentAction != 5) {
                dismissLoading();
            } else {
                if (!canLoadFireSet) {
                    dismissLoading();
                }
            }
            final int carResult = (int) result.get("carResult");
            if (carResult == 1) {
                if (result.containsKey("ctrlStatus") && result.containsKey("carAction")) {
                    final int status = (int) result.get("ctrlStatus");
                    int carAction = (int) result.get("carAction");
                    switch (carAction) {
                        case 2:
                            //ODB联动防盗
                            dealResult(carResult, btnCarFireWall, status, getString(R.string.advantageaction_car_fire_wall));
                            break;
                        case 3:
                            //Wifi联动熄火
                            if (checkWifiKeep) {
                                BaseApplication.getApplication().getCurrentActivity().showAlterDialog("", "关闭此功能后，停车位置通讯信号较弱的话会影响您的手机控车功能。使用车辆时请务必携带车钥匙。是否确定关闭？",
                                        "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dealResult(carResult, btnWifiValidWithoutFire, status, getString(R.string.advantageaction_wifi_vaild_flameout));
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
                                                checkWifiKeep = false;
                                                beginChange(3, false);
                                            }
                                        }});
                            } else {
                                dealResult(carResult, btnWifiValidWithoutFire, status, getString(R.string.advantageaction_wifi_vaild_flameout));
                            }
                            break;
                        case 4:
                            //钥匙保护
                            dealResult(carResult, btnKeyProtect, status, getString(R.string.advantageaction_key_protect));
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailed(int code, int resultCode, String error) {
            isCanClick = true;
            dismissLoading();
            // The raw error is mapped through protocolManager, and a toast appears only for a
            // non-empty message.
            String error1 = protocolManager.getError(error);
            if (error1 != null && !error1.isEmpty()) {
                showToast(error1);
            }
        }

        @Override
        public void onFailed(int code, Map<String, Object> result) {
            isCanClick = true;
            dismissLoading();
            showToast("设置失败");
            // Shows a generic failure toast, then the control error details taken from the result
            // map.
            protocolManager.showCtrCarErrInfo(result);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that a failure is logged instead of thrown during destroy.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Logger.e("Exception ERROR: AdvantageActionActivity: onDestroy " + e);
        }
    }


    private static final String[] TIMES = new String[48];
    private String timer;

    static {
        int h = 0;
        for (int i = 0; i < TIMES.length; i++) {
            if (i % 2 == 0) {
                TIMES[i] = (h < 10 ? ("0" + h) : h) + ":00";
            } else {
                TIMES[i] = (h < 10 ? ("0" + h) : h) + ":30";
                h++;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports this page together with the start time captured in onResume.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.HIGH_LEVEL_PAGE,timer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start time is captured on every resume, so each visible period is reported
        // separately.
        timer = StatisticsUtils.getTimeSimpFormat();
    }
}
