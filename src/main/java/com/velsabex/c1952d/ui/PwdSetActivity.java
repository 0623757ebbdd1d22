/*
 * Manages a vehicle's login password and control password, and shows the derived dial control
 * password. onCreate resolves the managers and wires the rows, and onResume redraws the
 * control-password row and checkbox from the working equipment's control-password type ("1" text,
 * "2" gesture). Every click first passes a Wi-Fi/BLE connection guard and is then dispatched.
 * Control-password changes go to password screens through redirectForResult, and onActivityResult
 * forwards the verified password to a follow-up screen. The dial-password row fetches a password,
 * and checkPwd registers checkCtrlPwdListener before submitting a socket command. The listener's
 * reply handling reads mPassword, which checkPwd sets.
 */
package com.velsabex.c1952d.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.password.ControlPwdGestureActivity;
import com.velsabex.c1952d.ui.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.password.ControlPwdTextActivity;
import com.velsabex.c1952d.ui.password.LoginPwdModifyActivity;
import com.velsabex.c1952d.ui.password.SmsCodeVerifyActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.protocol.utils.ConvertUtils;
import com.velsabex.protocol.utils.MD5Util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 密码管理
 *
 */
public class PwdSetActivity extends TemplateActivity implements
        View.OnClickListener {

    /**
     * Request codes for redirectForResult. onActivityResult maps GESTURE_2_GESTURE to the gesture
     * screen with type 6, TEXT_2_GESTURE to the gesture screen with type 4, and GESTURE_2_TEXT to
     * the text screen with type 7.
     */
    private static final int REQUEST_MODIFY_GESTURE_2_GESTURE = 100;
    private static final int REQUEST_MODIFY_GESTURE_2_TEXT = 102;
    private static final int REQUEST_MODIFY_TEXT_2_GESTURE = 101;

    /**
     * Extra key that the control-password screens receive as true when opened from this screen's
     * modify flows.
     */
    public static final String KEY_IS_MODIFY_TYPE = "KEY_IS_MODIFY_TYPE";
    private EquipManager equipManager;
    private PwdManager pwdManager;
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private ConfigurationManager configurationManager;

    private CheckBox gesturePwdChb;
    private LinearLayout mLlDtmfPwd;
    /**
     * The checkbox state this screen treats as current. refreshView sets it true unless the type
     * is "1", changePwdType flips it, and onClick resets the checkbox to it.
     */
    private boolean pwdChbStat;
    /**
     * Labels for the modify row; refreshView shows CONTROL_GESTURE only when the type is "2".
     */
    private static final String CONTROL_TEXT = "控制密码";
    private static final String CONTROL_GESTURE = "修改手势控制密码";
    /**
     * Set by checkPwd just before submitting; the listener hashes it to derive the dial password.
     */
    private String mPassword;
    private EventManager eventManager;

    /**
     * 监听控制密码设置接口
     */
    private EventListener checkCtrlPwdListener = new EventListener(
            "com.velsabex.c1952d") {

        // Dismisses the loading indicator and unregisters this listener from eventManager before
        // reading the reply. checkPwd may register it under two command keys for owners.
        @SuppressWarnings("unchecked")
        @Override
        public void onEvent(Map<String, Object> map) {
            dismissLoading();
            eventManager.removeEvent(this);
            // A "code" of 1 is success; any other value takes the error branch.
            int iCode = (Integer) map.get("code");
            if (iCode == 1) {
                String action = (String) map.get("action");
                String tempTag = null;

                // The reply's "action" must equal the value of some CommandType; otherwise the
                // method returns without showing anything.
                CommandType[] commandTypes = CommandType.values();
                for (CommandType commandType : commandTypes) {
                    if (commandType.getValue().equals(action)) {
                        tempTag = commandType.getValue();
                        break;
                    }
                }

                if (tempTag == null) {
                    return;
                }

                // 成功后需要生成拨号控车密码，不足位数补0
                String dailPwd = MD5Util.getNumbers(MD5Util.byteArrayToHexString(MD5Util.MD5Encode(mPassword))) + "0000";

                // The "0000" padding keeps the string at least four characters long when few
                // digits are extracted. For example, if getNumbers yields "5", the string is
                // "50000" and the first four characters give "5000".
                if (!TextUtils.isEmpty(dailPwd) && dailPwd.length() >= 4) {
                    dailPwd = dailPwd.substring(0, 4);
                    String content = "您的拨号控车密码为：" + dailPwd;
                    // The dialog is shown on the application's current activity, which may not be
                    // this screen; if there is none, the password is not shown.
                    BaseActivity curActivity = BaseApplication
                            .getApplication().getCurrentActivity();
                    if (curActivity != null) {
                        curActivity.showAlterDialog("", content, "确认", "",
                                new View.OnClickListener() {

                                    // The confirm button has no action beyond closing the dialog.
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        return;
                    }
                }


                return;
            } else {
                // Defaults are errCode 0, errCodes "" and errCount 0. Each is kept when its key is
                // absent from the map.
                int errCode = 0;
                if (map.containsKey("code")) {
                    errCode = (Integer) map.get("code");
                }
                String errCodes = "";
                if (map.containsKey("errCode")) {
                    errCodes = (String) map
                            .get("errCode");
                }
                int errCount = 0;
                if (map.containsKey("errCount")) {
                    errCount = (Integer) map
                            .get("errCount");
                }

                // The first errList entry containing "0503" overrides all three values. Its second
                // "_"-separated part is parsed as hex into errCount: "0503_0A" gives s[1] = "0A",
                // so errCount is 10 and errCode is 1283.
                JSONArray errList = (JSONArray) map.get("errList");

                if (null != errList) {
                    try {
                        for (int i = 0; i < errList.length(); i++) {
                            String error = (String) errList.get(i);
                            if (error.contains("0503")) {
                                String[] s = error.split("_");
                                errCode = 1283;
                                errCount = Integer.parseInt(s[1], 16);//十六进制的文本转为整数
                                errCodes = error;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        Logger.e(e);
                    }
                }

                Logger.e("PwdSetActivity checkCtrlPwdListener errCode="
                        + errCode + " errCount=" + errCount + " errCode="
                        + errCodes);

                // For 1283, a broadcast carrying the code as "type" tells the control-password
                // setting screen to clear the current password. It is sent through the
                // EventManager's context.
                if (errCode == 1283) {
                    Intent intent = new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD");
                    intent.putExtra("type", errCode);
                    //通知控制密码设置界面清除现有控制密码
                    EventManager.getEventManager(null).getContext().sendBroadcast(intent);
                }

                onFailed(errCode, errCount, errCodes);
            }
        }

        // For 1283 with a working equipment, handling is delegated to pwdManager.checkPwdWrong
        // with the error count, password type and accredit flag, and no toast is shown. Otherwise
        // the errCode string is looked up in protocolManager, and a toast appears only when the
        // message is non-empty.
        public void onFailed(int iCode, int errCount, String errCode) {
            Logger.e("密码设置失败:iCode:" + String.valueOf(iCode) + " errCount:"
                    + String.valueOf(errCount) + " errCode:" + errCode);
            if (iCode == 1283) {
                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip != null) {
                    PwdManager pwdManager = (PwdManager) PwdSetActivity.this
                            .getManager(PwdManager.class);
                    pwdManager.checkPwdWrong(PwdSetActivity.this, errCount,
                            equip.getCtrlPwdType(), equip.isAccredit(), false);
                    return;
                }
            }
            String error = protocolManager.getError(errCode);
            if (error == null || error.isEmpty()) {
                return;
            }
            showToast(error);
        }
    };
    /**
     * Cached working equipment, re-read at the start of onClick, modifyCtrlPwd and changePwdType.
     * onActivityResult passes it on as "setting_equip".
     */
    private EquipEntry workingEquip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The managers must be resolved before initView, which reads the working equipment through
        // equipManager.
        equipManager = getManager(EquipManager.class);
        pwdManager = getManager(PwdManager.class);
        protocolManager = getManager(ProtocolManager.class);
        accountManager = getManager(AccountManager.class);
        configurationManager = getManager(ConfigurationManager.class);
        eventManager = EventManager.getEventManager(this);

        setContentView(R.layout.activity_pwd_set);
        mTitleBar.setTitle("密码管理");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume lets the screen reflect a type changed in a password screen
        // it launched.
        refreshView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //统计信息保存
        saveInfoToSdCard(StatisticsKeyConstant.SETTING_PWD_MANAGER);
    }

    /**
     * Records a button click under the password-manager page key.
     */
    private void statisticsPwd(String key) {
        StatisticsDataSave.getInstance().statisticsButtonClick(key, StatisticsKeyConstant.SETTING_PWD_MANAGER);
    }

    /**
     * The dial-password row is visible only when AppConstant.isDTMF is 1 and the working equipment
     * supports DTMF. The gesture row and checkbox are always wired.
     */
    private void initView() {
        setLine(R.id.login_pwd_set, R.mipmap.ic_password_manage_login,
                "登录密码");
        workingEquip = equipManager.getWorkingEquip();
        if (AppConstant.isDTMF == 1 && workingEquip != null && workingEquip.isSupportDTMF()) {
            mLlDtmfPwd = (LinearLayout) findViewById(R.id.ll_dtmf_pwd);
            mLlDtmfPwd.setVisibility(View.VISIBLE);
            setLine(R.id.show_dtmf_pwd, R.mipmap.ic_password_manage_ctr,
                    "查看拨号控车密码");
        } else {
            mLlDtmfPwd = (LinearLayout) findViewById(R.id.ll_dtmf_pwd);
            mLlDtmfPwd.setVisibility(View.GONE);
        }
            setLine(R.id.modify_gesture_pwd,
                    R.mipmap.ic_password_manage_ctr, CONTROL_GESTURE);
            gesturePwdChb = (CheckBox) findViewById(R.id.chb_ctrl_pwd_gesture);
            gesturePwdChb.setOnClickListener(this);


    }

    /**
     * Each row is a layout containing tv_item_list_setting_name. The icon is passed as the left
     * drawable, and the whole row clicks through to this activity's onClick.
     */
    private void setLine(int viewId, int drawableId, String name) {
        View view = findViewById(viewId);
        view.setOnClickListener(this);
        TextView tv = (TextView) view
                .findViewById(R.id.tv_item_list_setting_name);
        Drawable drawableTop = getResources().getDrawable(drawableId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null,
                null);
        tv.setText(name);
    }

    @Override
    public void onClick(View v) {
        // This guard runs for every click. A connected device Wi-Fi, an open Wi-Fi socket or an
        // open BLE socket refuses all actions. With no working equipment the guard is skipped, and
        // each case handles the null itself.
        workingEquip = equipManager.getWorkingEquip();
        if (workingEquip != null) {

            // wifi设备是否连接
            if (CheckUtils.isDeviceWifiConnected(BaseApplication.getApplication(),
                    workingEquip.wifiSSID)
                    || protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                showToast(getString(R.string.hint_wifi_device_connected_cannot_do));
                return;
            } else if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                // 蓝牙设备连接，不能更改
                showToast(getString(R.string.hint_ble_device_connected_cannot_do));
                return;
            }
        }
        switch (v.getId()) {
            case R.id.chb_ctrl_pwd_gesture://设置控制密码
                statisticsPwd(StatisticsKeyConstant.SETTING_PWD_CONTROL);
                // The CheckBox toggles itself before onClick runs, so it is reset to pwdChbStat.
                // The visible state then changes only through changePwdType.
                gesturePwdChb.setChecked(pwdChbStat);
                if (workingEquip == null) {
                    showToast(getString(
                            R.string.hint_guest_cannot_do_this));
                    return;
                }
                // For a shared device the checkbox is flipped once more and the type is left
                // unchanged.
                if (getIsShare(workingEquip)) {
                    gesturePwdChb.setChecked(!gesturePwdChb.isChecked());
                    return;
                }

                changePwdType();
                break;
            case R.id.login_pwd_set://登录密码修改
                statisticsPwd(StatisticsKeyConstant.SETTING_PWD_LOGIN);
                // Changing the login password needs the mobile socket open. Without it, a
                // network-unavailable toast appears, or, when the platform or network is
                // reachable, a re-login is requested through setUser.
                if (!protocolManager
                        .isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                    if (!protocolManager.isPlatformConnected()
                            && !CheckUtils.isNetAvaliable(this)) {
                        Logger.e("CarStatusFragment onCarTestReportClick 网络连接不可用");
                        showToast(getString(R.string.hint_common_net_unavailable_wait));
                    } else {
                        accountManager.setUser();
                        Logger.i("CarStatusFragment onCarTestReportClick 重新登录请求");
                        showToast(getString(R.string.hint_service_outline));
                    }

                    return;
                }
                // SMS verification runs first and receives the login-password screen's class name,
                // the user name as the phone, and the title.
                redirect(SmsCodeVerifyActivity.class, "class",
                        LoginPwdModifyActivity.class.getName(), "phone",
                        accountManager.getUserName(), "title",
                        "修改登录密码");
                break;
            case R.id.modify_gesture_pwd: //修改控制密码
                statisticsPwd(StatisticsKeyConstant.SETTING_PWD_GUSTURE);
                if (workingEquip == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                if (getIsShare(workingEquip)) return;
                //修改-统计埋点
                statisticsPwd(StatisticsKeyConstant.WIFI_GESTURE_FORGET);
                modifyCtrlPwd();
                break;
            case R.id.show_dtmf_pwd: //查看拨号控车密码

                //统计信息保存
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SETTING_2, getDailogShowTime(), StatisticsKeyConstant.SETTING);

                if (workingEquip == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                if (getIsShare(workingEquip)) return;

                // The dial password is fetched through getPasswordManual. On success, the result's
                // toString is sent by checkPwd as both the current and the new control password.
                equipManager.getPasswordManual(this, workingEquip, new Callback<Object>() {
                    @Override
                    protected void onSucceed(Object o) {
                        checkPwd(workingEquip, o.toString());
                    }

                    @Override
                    protected void onError(Object o) {
                        showToast("开启失败");
                    }
                });
                break;
            default:
                break;
        }

    }
    /**
     * After isAvailable passes, the type selects the screen. "2" verifies the gesture for
     * REQUEST_MODIFY_GESTURE_2_GESTURE, "1" opens the text screen directly with type 5, and any
     * other value, including unset or null, goes to pwdManager.initCtrlPwd.
     */
    private void modifyCtrlPwd() {
        if (!isAvailable()) {
            return;
        }

        // 控制密码类型 0 代表没有设置 2 代表手势密码 1 代表文字密码
        workingEquip = equipManager.getWorkingEquip();
        String openType = workingEquip.getCtrlPwdType();
        if ("2".equals(openType)) {
            redirectForResult(ControlPwdGestureActivity.class, REQUEST_MODIFY_GESTURE_2_GESTURE, "type",
                    0, KEY_IS_MODIFY_TYPE, true);

        } else if ("1".equals(openType)) {
            redirect(ControlPwdTextActivity.class, "type", 5,
                    "setting_equip", workingEquip);
        } else {
            pwdManager.initCtrlPwd(PwdSetActivity.this, workingEquip);
        }
    }

    /**
     * 普通用户手势密码与文字密码的修改
     */
    private void changePwdType() {
        // Text ("1") opens the input screen and gesture ("2") the gesture screen, each for a
        // result that onActivityResult turns into the other type's screen. pwdChbStat is flipped
        // before any result arrives. refreshView recomputes it from the equipment type on the next
        // resume.
        if (!isAvailable()) {
            return;
        }

        // 控制密码类型 0 代表没有设置 2 代表手势密码 1 代表文字密码
        workingEquip = equipManager.getWorkingEquip();
        if ("1".equals(workingEquip.getCtrlPwdType())) {
            redirectForResult(ControlPwdInputActivity.class, REQUEST_MODIFY_TEXT_2_GESTURE,
                    KEY_IS_MODIFY_TYPE, true);
        } else if ("2".equals(workingEquip.getCtrlPwdType())) {
            redirectForResult(ControlPwdGestureActivity.class, REQUEST_MODIFY_GESTURE_2_TEXT,
                    "type", 0, KEY_IS_MODIFY_TYPE, true);
        } else {
            pwdManager.initCtrlPwd(PwdSetActivity.this, workingEquip);
        }
        pwdChbStat = !pwdChbStat;
        gesturePwdChb.setChecked(pwdChbStat);
    }

    /**
     * 验证控制密码
     *
     * @param mPwd
     */
    private void checkPwd(EquipEntry mEquip, String mPwd) {
        // Socket choice: BLE when the equipment supports it, BLE is enabled and the status is
        // CERTIFIED; otherwise Wi-Fi if that socket is open; otherwise mobile.
        showLoading(true);
        SocketType socketType = null;
        if (mEquip != null && mEquip.isSupportBLE()
                && equipManager.isBLEEnabled() && BLEDevice.BLEStatus.CERTIFIED == equipManager.getCurrBLEStatus()) {//蓝牙连接
            socketType = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager
                .isOpen(SocketType.CAR_WIFI_SOCKET)) {
            socketType = SocketType.CAR_WIFI_SOCKET;
        } else {
            socketType = SocketType.CAR_MOBILE_SOCKET;
        }

        SocketAction action = null;

        // Authorized users send the new or old change command, chosen by isNewControlProtocol, and
        // add the authInstrument ticket. Owners register the listener under both the set and
        // change commands but submit only the change command.
        if (mEquip.isAccredit()) {// 授权用户
            if (mEquip.isNewControlProtocol()) {
                EventManager.getEventManager(this).addEventListener(
                        CommandType.USER_CHANGE_CTL_PWD.getValue(),
                        checkCtrlPwdListener);
                action = new SocketAction(this,
                        CommandType.USER_CHANGE_CTL_PWD, socketType);
            } else {
                EventManager.getEventManager(this).addEventListener(
                        CommandType.CHANGE_CTL_PWD_AUTH.getValue(),
                        checkCtrlPwdListener);
                action = new SocketAction(this,
                        CommandType.CHANGE_CTL_PWD_AUTH, socketType);
            }
            action.addParam("ticket", mEquip.authInstrument);
        } else {// 车主
            if (mEquip.isNewControlProtocol()) {
                eventManager.addEventListener(
                        CommandType.OWER_SET_CTL_PWD.getValue(),
                        checkCtrlPwdListener);
                eventManager.addEventListener(
                        CommandType.OWER_CHANGE_CTL_PWD.getValue(),
                        checkCtrlPwdListener);
                action = new SocketAction(this,
                        CommandType.OWER_CHANGE_CTL_PWD, socketType);
            } else {
                eventManager.addEventListener(
                        CommandType.SET_CTL_PWD.getValue(),
                        checkCtrlPwdListener);
                eventManager.addEventListener(
                        CommandType.CHANGE_CTL_PWD.getValue(),
                        checkCtrlPwdListener);
                action = new SocketAction(this,
                        CommandType.CHANGE_CTL_PWD, socketType);
            }
        }
        // The same password fills ctrlPwd and ctrlNewPwd, and is kept in mPassword for the
        // listener's dial-password derivation.
        mPassword = mPwd;
        AccountEntry accountEntry = accountManager.getAccountEntry();
        action.addParam("ctrlPwd", mPwd);
        action.addParam("ctrlNewPwd", mPwd);
        action.addParam("ctrlPwdType", mEquip.getCtrlPwdType());
        action.addParam("carNum", mEquip.carNum);
        action.addParam("equipId", mEquip.equipId);
        action.addParam("UUID", accountEntry.uuid);
        // The reply has a 30000 ms (30 s) timeout.
        action.setTimeout(30000L);
        protocolManager.submit(action);
    }

    /**
     * The checks run in order: equipment selected, no device Wi-Fi or Wi-Fi socket, no BLE socket,
     * mobile socket open (with the same re-login handling as the login row), and device connected.
     * The first failure shows its toast and returns false.
     */
    private boolean isAvailable() {
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        // 设备是否选中
        if (workingEquip == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            return false;
        }
        // wifi设备是否连接
        if (CheckUtils.isDeviceWifiConnected(this, workingEquip.wifiSSID)
                || protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            showToast(getString(R.string.hint_wifi_device_connected_cannot_do));
            return false;
        } else if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
            // 蓝牙设备连接，不能更改
            showToast(getString(R.string.hint_ble_device_connected_cannot_do));
            return false;
        } else if (!protocolManager
                .isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            if (!protocolManager.isPlatformConnected()
                    && !CheckUtils.isNetAvaliable(this)) {
                Logger.e("CarStatusFragment onCarTestReportClick 网络连接不可用");
                showToast(getString(R.string.hint_common_net_unavailable_wait));
            } else {
                accountManager.setUser();
                Logger.i("CarStatusFragment onCarTestReportClick 重新登录请求");
                showToast(getString(R.string.hint_service_outline));
            }

            return false;
        } else {
            if (!workingEquip.isDeviceConected()) {
                showToast(getString(R.string.hint_car_status_no_update));
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // redirectClass is cleared for every result, cancelled ones included, before the result
        // code is checked.
        redirectClass = null;
        if (RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case REQUEST_MODIFY_GESTURE_2_GESTURE:
            case REQUEST_MODIFY_TEXT_2_GESTURE:
                // The password returned under "get.settings.result" is forwarded as "pwd". Type 4
                // follows text-to-gesture, and type 6 follows gesture-to-gesture.
                String pwdTypeTag = data
                        .getStringExtra("get.settings.result");

                // type 4 普通用户录入手势密码 6普通用户修改手势密码 --密码类型
                int type = (requestCode == REQUEST_MODIFY_TEXT_2_GESTURE) ? 4
                        : 6;
                redirect(ControlPwdGestureActivity.class, "type", type,
                        "pwd", pwdTypeTag, "setting_equip",
                        workingEquip);
                break;
            case REQUEST_MODIFY_GESTURE_2_TEXT:
                String pwdTag = data
                        .getStringExtra("get.settings.result");

                // type 7普通用户修改文字密码 --密码类型
                type = 7;
                redirect(ControlPwdTextActivity.class, "type", type,
                        "pwd", pwdTag, "setting_equip",
                        workingEquip);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 界面刷新
     */
    private void refreshView() {
        // With no equipment, the row shows CONTROL_TEXT and the checkbox is checked. The checkbox
        // is unchecked only for type "1", so an unset type shows it checked.
        runOnUiThread(new Runnable() {
            public void run() {
                EquipEntry equip = equipManager.getWorkingEquip();
                View view = findViewById(R.id.modify_gesture_pwd);
                TextView tv = (TextView) view
                        .findViewById(R.id.tv_item_list_setting_name);
                // no equip
                if (equip == null) {
                    tv.setText(CONTROL_TEXT);
                    gesturePwdChb.setChecked(true);
                    return;
                }

                // 控制密码类型 0 代表没有设置 2 代表手势密码 1 代表文字密码
                String pwdTag = equip.getCtrlPwdType();
                if ("2".equals(pwdTag)) {
                    tv.setText(CONTROL_GESTURE);
                } else {
                    tv.setText(CONTROL_TEXT);
                }
                if ("1".equals(pwdTag)) {// 文字密码
                    pwdChbStat = false;
                    gesturePwdChb.setChecked(false);

                } else {
                    pwdChbStat = true;
                    gesturePwdChb.setChecked(true);
                }


            }
        });
    }


    /**
     * Returns true, with a toast, when the action must be blocked. A null or unknown equipment is
     * blocked. An owner is blocked only when the device supports sharing, AppConstant.isShare is 1
     * and sharing is active; all other owners pass. An authorized user is blocked only when the
     * stored auth map, keyed by carNum plus "AuthAllData" (e.g. "A1AuthAllData"), has autherTT "1"
     * and the same share conditions hold.
     */
    public boolean getIsShare(EquipEntry workingEquip) {
        boolean isAutherTT = false;
        if (workingEquip == null || workingEquip.isUnknown()) {
            showToast(getString(
                    R.string.hint_car_status_no_update));
            isAutherTT = true;
            return isAutherTT;
        } else if (!workingEquip.isAccredit() && workingEquip.isSupportShare() && AppConstant.isShare == 1 && workingEquip.getShareStatus()) {
            showToast(getString(R.string.dev_toast_share));
            isAutherTT = true;
            return isAutherTT;
        } else {
            if (!workingEquip.isAccredit()) {
                isAutherTT = false;
                return isAutherTT;
            } else {
                String isAuther = "";
                Map<String, Object> authData = null;
                String authAllData = configurationManager.getAuthAllData(workingEquip.carNum + "AuthAllData", "");
                if (authAllData != null && !authAllData.isEmpty()) {
                    authData = ConvertUtils.transStringToMap(authAllData);
                }
                if (authData != null && !authData.equals("")) {
                    isAuther = (String) authData.get("autherTT");
                }

                if (isAuther == null || !isAuther.equals("1")) {
                    isAutherTT = false;
                    return isAutherTT;
                } else {
                    if (AppConstant.isShare == 1 && workingEquip.isSupportShare() && workingEquip.getShareStatus()) {
                        isAutherTT = true;
                        showToast(getString(R.string.dev_toast_share));
                        return isAutherTT;
                    } else {
                        isAutherTT = false;
                    }
                }
                return isAutherTT;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener so a reply arriving after this screen is destroyed is not handled.
        super.onDestroy();
        EventManager.getEventManager(this).removeEvent(
                checkCtrlPwdListener);
    }

}
