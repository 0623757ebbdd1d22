/*
 * Lets a car owner grant another registered user time-limited control of one piece of equipment,
 * then texts that user a temporary control password. The user enters or picks a contact, picks
 * start and end times through chained date and time dialogs, and picks a control level on another
 * screen. checkRegisterClick validates the phone over HTTP and then runs authClick, which checks
 * the form, fetches the Ko on the new protocol, asks for confirmation and obtains the control
 * password. On the new protocol the platform user list is fetched, updated and pushed before the
 * grant goes to the device; the old protocol sends it at once. Every step passes state through the
 * activity's fields, because each step finishes in an asynchronous callback.
 */
package com.velsabex.c1952d.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.RegisteredEntity;
import com.velsabex.c1952d.entry.UserEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.logic.manager.UserAuthManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.PhoneNumAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.protocol.utils.ConvertUtils;
import com.velsabex.protocol.utils.DateUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All data for one grant lives in instance fields, because each step of the flow ends in a
 * callback that starts the next step. The target fields, the calendars, password and
 * controlLevelBytes must therefore all be set before sendAuthDataToEquip runs.
 */
public class AuthCarActivity extends TemplateActivity implements View.OnClickListener {

    /**
     * Sent unchanged as the controlLevel parameter by both device commands in sendAuthDataToEquip.
     * sendAuthToFriend instead sends the hex form of controlLevelBytes.
     */
    public static final String CONTROL_LEVEL = "818283848586878889";

    /**
     * Boxed Integer, but the comparison in onActivityResult unboxes it, so values are compared
     * rather than references.
     */
    private static final Integer REQUEST_CODE_CONTACT = 11;
    /**
     * Request code for AuthoritySettingActivity; its result replaces controlLevelBytes.
     */
    private static final int REQUEST_CODE_CONTROL_LEVEL = 12;

    private TextView tvStartTime, tvEndTime;

    private EditText etPhone, etName;

    /**
     * The grant window. Both are set by initAuthTime and edited in place by the picker callbacks;
     * they are formatted into startValidTime and endValidTime.
     */
    private Calendar startCalendar, endCalendar;
    /**
     * Snapshots taken just before a picker opens; the time-dialog cancel listeners clone them back
     * so an abandoned edit is undone.
     */
    private Calendar startCalendarTemp, endCalendarTemp;

    /**
     * The start dialogs are built once in setStartTime. The end dialogs are built lazily and may
     * be rebuilt by setEndTime.
     */
    private DatePickerDialog startDateDlg, endDateDlg;
    private TimePickerDialog startTimeDlg, endTimeDlg;

    private AccountManager accountManager;
    private ProtocolManager protocolManager;
    private EquipManager equipManager;
    private UserAuthManager userAuthManager;

    /**
     * Captured from the name field at validation time; this value, not a later edit, goes into
     * saved entries.
     */
    private String targetName = "";
    /**
     * Set only after the phone passes the local checks in checkRegisterClick; used as SMS
     * recipient, authPhone and password encryption input.
     */
    private String targetPhone = "";
    /**
     * The uaid from a successful validation; cleared to null when the account is not authorized,
     * which blocks authClick.
     */
    private String targetUid = "";
    /**
     * Phone number that passed server validation; authClick compares it with the current input so
     * an edit after validation forces a new validation.
     */
    private String authphone ="";
    private EquipEntry equipEntry;
    /**
     * Plain six-digit code from genRandomPwd; only its encrypted form goes to the device, while
     * the plain form goes into the SMS body.
     */
    private String authTmpPwd;
    /**
     * Filled from the equip cache or a GET_WIFI_SSID reply; stays empty if neither supplies
     * values, and the SMS then carries empty Wi-Fi text.
     */
    private String wifiSSID = "";
    private String wifiPwd = "";
    private String bleSSID = "";
    private String blePwd = "";
    /**
     * Starts as {0x0F,0x1F} in onCreate. It is replaced by the AuthoritySettingActivity result and
     * may become null if that result lacks the extra, in which case authClick asks for a
     * selection.
     */
    private byte[] controlLevelBytes;
    private PwdManager pwdManager;
    /**
     * Control password from getPasswordManual, read later by the send steps; reset to empty when a
     * password check fails.
     */
    private String password = "";


    private EventManager eventManager;
    /**
     * Response handler for the control password commands that checkPwd registers. Code 1 maps the
     * action string back to a CommandType and continues the grant; any other code gathers error
     * details and reports them.
     */
    private EventListener checkCtrlPwdListener = new EventListener("com.velsabex.c1952d") {

        @Override
        public void onEvent(Map<String, Object> params) {
            dismissLoading();
            // Unregisters the listener before handling the response.
            eventManager.removeEvent(this);

            // The event map must hold an Integer under "code"; a missing key fails on unboxing.
            int code = (Integer) params.get("code");
            if (code == 1) {
                String action = (String) params.get("action");
                // An action that matches no CommandType value ends the handling here, with loading
                // already dismissed.
                for (CommandType cmd : CommandType.values()) {
                    if (cmd.getValue().equals(action)) {
                        onSuccess(cmd, params);
                        break;
                    }
                }

            } else {
                // Defaults that the map values, and then an errList match, may override.
                int iCode = 0;
                String errCode = "";
                int errCount = 0;

                if (params.containsKey("code")) {
                    iCode = (int) params.get("code");
                }
                if (params.containsKey("errCode")) {
                    errCode = (String) params.get("errCode");
                }
                if (params.containsKey("errCount")) {
                    errCount = (int) params.get("errCount");
                }
                // The first entry containing the marker overrides all three values: errCode
                // becomes the whole entry and errCount is its second underscore-separated part
                // read as hex. For example a second part of 1F gives 31. Such an entry must
                // contain an underscore.
                JSONArray errList = (JSONArray) params.get("errList");
                try {
                    if (errList != null) {
                        for (int i = 0; i < errList.length(); i++) {
                            String err = (String) errList.get(i);
                            if (err.contains("0503")) {
                                iCode = 1283;
                                String[] errs = err.split("_");
                                String errNum = errs[1];
                                errCode = err;
                                errCount = Integer.parseInt(errNum, 16);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.e("JSONException ERROR: SettingActivity: onEvent " + e);
                }
                Logger.e("SettingActivity checkCtrlPwdListener errCode=" + iCode + " errCount=" + errCount + " errCode=" + errCode);
                // Code 1283 also broadcasts CLEAR_CTRL_PASSWORD with the code as "type", using the
                // context held by the shared EventManager.
                if (iCode == 1283) {
                    Intent intent = new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD");
                    intent.putExtra("type", iCode);
                    EventManager.getEventManager(null).getContext().sendBroadcast(intent);
                }
                // With no errCode the map-based handler shows the generic failure and protocol
                // error info; otherwise the code-based handler runs.
                if(errCode.isEmpty()){
                    onFailed(iCode, params);
                }else{
                    onFailed(iCode, errCount, errCode);
                }

                // Clears the password so a failed check leaves nothing for a later send.
                password="";
            }
        }


        // Same split as getCtrlPwd: the new protocol syncs the platform list first, and that chain
        // ends in sendAuthDataToEquip; the old protocol sends directly.
        public void onSuccess(CommandType cmd, Map<String, Object> params) {
            if (equipEntry == null) {
                equipEntry = equipManager.getWorkingEquip();
            }
            if (equipEntry != null && equipEntry.isNewControlProtocol()) {
                getUserListFormPlatform(equipEntry.equipId);
            } else {
                sendAuthDataToEquip(password);
            }
        }

        private void onFailed(int iCode, Map<String, Object> params) {
            dismissLoading();
            showToast(getString(R.string.hint_device_auth_ailure));
            protocolManager.showCtrCarErrInfo(params);
        }

        // For code 1283 the error count, password type and accredit flag go to
        // PwdManager.checkPwdWrong, which needs a non-null equip here. In every case errCode is
        // mapped to a message, with a generic fallback.
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            Logger.e("授权失败:iCode:" + String.valueOf(iCode) + " errCount:"
                    + String.valueOf(errCount) + " errCode:" + errCode);
            if (iCode == 1283) {
                if (equipEntry == null) {
                    equipEntry = equipManager.getWorkingEquip();
                }
                pwdManager.checkPwdWrong(AuthCarActivity.this, errCount, equipEntry.getCtrlPwdType(), equipEntry.isAccredit(), false);
            }
            String error = protocolManager.getError(errCode);
            if (TextUtils.isEmpty(error)) {
                error = getString(R.string.hint_device_auth_ailure);
            }
            showToast(error);
        }

    };
    /**
     * 获取Ko的返回方法
     */
    private SocketActionListener getKoListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType cmd, Map<String, Object> params) {
            dismissLoading();
            String strKo = (String) params.get("MSG");
            // A null Ko becomes empty so the comparison below and the later userKoData parameter
            // always get a string.
            if (equipEntry != null && equipEntry.carKo == null) {
                equipEntry.carKo = "";
            }
            if (equipEntry != null && (strKo != null) && (!strKo.isEmpty()) && (!strKo.equals(equipEntry.carKo))) {
                Logger.e("AuthCarActivity getKoListener equipId=" + equipEntry.equipId
                        + "把新的ko:" + strKo + "替换掉本地的Ko:" + equipEntry.carKo);
                equipEntry.carKo = strKo;
                equipManager.saveEquipEntry(equipEntry);
            }
            // Same confirmation dialog as the old-protocol branch of authClick; only the first
            // button gets a listener.
            showAlterDialog("", "确认授权后，被授权人将在您授权范围内享有控制车辆的权利。", "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //求控制密码
                    getCtrlPwd();
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTHORITYSETTINGPAGE_AUTHCONFIRM, getDailogShowTime(), StatisticsKeyConstant.AUTHORITYSETTINGPAGE);

                }
            }});
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            showToast(getString(R.string.auth_user_failed));
            Logger.e("AuthCarActivity getKoListener onFailed! KO获取失败本地KO不清空! equipId=" + equipEntry.equipId
                    + ",errCode=" + errCode);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
            dismissLoading();
            showToast(getString(R.string.auth_user_failed));
            Logger.e("AuthCarActivity getKoListener onFailed! KO获取失败本地KO不清空! equipId=" + equipEntry.equipId
                    + ",params=" + params.toString());

        }

        @Override
        public void onFailed(String error) {
            dismissLoading();
            showToast(error);
            Logger.e("AuthCarActivity getKoListener Failed! error = " + error);
        }
    };

    /**
     * Reply handler for GET_WIFI_SSID from initWifiAndPwd. Only code 1 fills the fields, and
     * failures are only logged, so authorization is never blocked by a missing Wi-Fi reply.
     */
    private SocketActionListener getWifiListener = new SocketActionListener("com.velsabex.c1952d") {

        @Override
        public void onSuccess(CommandType cmd, Map<String, Object> params) {
            dismissLoading();
            int code = (int) params.get("code");
            // A code of 0 means no SSID came back. The lookup is not repeated, and the Wi-Fi
            // fields keep their current values.
            if (code == 0) {
                Logger.e("AuthCarActivity getWifiListener no wifi SSID returned");
            } else if (code == 1) {
                wifiSSID = (String) params.get("wifiSSID");
                wifiPwd = (String) params.get("wifiPwd");
            }
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            Logger.e("AuthCarActivity getWifiListener onFailed! errCode=" + errCode);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
            dismissLoading();
            Logger.e("AuthCarActivity getWifiListener onFailed! iCode=" + iCode);

        }
    };
    /**
     * Reply handler for GET_BLE_SSID from initBleAndPwd. It dismisses loading on whichever
     * activity the application reports as current, because the reply can take up to the 180 s
     * timeout.
     */
    private SocketActionListener getBleListener = new SocketActionListener("com.velsabex.c1952d") {

        @Override
        public void onSuccess(CommandType cmd, Map<String, Object> params) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            int code = (int) params.get("code");
            if (code == 0) {
                showToast(getString(R.string.hint_ble_get_fail));
            } else if (code == 1) {
                // Stored only in this activity; the equip cache is not updated here.
                AuthCarActivity.this.bleSSID = (String) params.get("bleSSID");
                AuthCarActivity.this.blePwd = (String) params.get("blePwd");
            }
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            // A code without a known message falls back to the generic Bluetooth failure text.
            String error = protocolManager.getError(errCode);
            if (TextUtils.isEmpty(error)) {
                error = getString(R.string.hint_ble_get_fail);
            }
            showToast(error);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            showToast(getString(R.string.hint_ble_get_fail));
            protocolManager.showCtrCarErrInfo(params);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_auth_car);
        mTitleBar.setTitle("授权管理");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        // Managers are resolved before the equip lookup and the init calls below, which all use
        // them.
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        userAuthManager = getManager(UserAuthManager.class);
        pwdManager = getManager(PwdManager.class);
        eventManager = EventManager.getEventManager(this);


        // Equip passed as the "equip" extra takes priority over the working equip. It may still be
        // null; authClick then returns without a message.
        equipEntry = (EquipEntry) getIntent().getSerializableExtra("equip");
        if (equipEntry == null) {
            equipEntry = equipManager.getWorkingEquip();
        }


        // Views are bound before setStartTime and initAuthTime, which write into the time text
        // views.
        findViewById(R.id.rl_auth_car_auth_list).setOnClickListener(this);
        findViewById(R.id.rl_auth_car_start_time).setOnClickListener(this);
        findViewById(R.id.rl_auth_car_end_time).setOnClickListener(this);
        findViewById(R.id.btn_auth_car_view_contacts).setOnClickListener(this);

        tvStartTime = (TextView) findViewById(R.id.tv_auth_car_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_auth_car_end_time);


        etPhone = (EditText) findViewById(R.id.et_auth_car_phone);
        etName = (EditText) findViewById(R.id.et_auth_car_user_name);

        // The start dialogs default to the current time. initAuthTime then sets the window from
        // now to the same time tomorrow, e.g. opening at 10:00 on the 5th gives an end of 10:00 on
        // the 6th.
        setStartTime();
        initAuthTime();
        initWifiAndPwd();
        initBleAndPwd();
        // Default level when no selection is made: 0x0F sets bits 0-3 of the first byte, so
        // id6-id9 are sent as "1" and id10-id11 as "0".
        controlLevelBytes = new byte[]{0x0F,0x1F};
    }

    /**
     * Reads the working equip, not the equipEntry field. It skips quietly when Wi-Fi control is
     * unsupported or the mobile socket is closed. Cached values are used when present; otherwise a
     * 30 s request is sent with no loading dialog, and getWifiListener fills the fields.
     */
    private void initWifiAndPwd() {

        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (equipEntry == null) {
            showToast("游客无使用权限");
            return;
        }

        if (!equipEntry.isSupportWiFiControl()) {
            return;
        }
        if (!protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            return;
        }
        // An empty SSID counts as missing, so the socket is queried again.
        if (equipEntry.wifiSSID == null || equipEntry.wifiSSID.isEmpty()) {
            SocketAction action = new SocketAction(this, CommandType.GET_WIFI_SSID, SocketType.CAR_MOBILE_SOCKET);
            action.addParam("equipId", equipManager.getWorkingEquip().equipId);
            action.addParam("UUID", accountManager.getUUID());
            action.setSocketActionListener(getWifiListener);
            action.setTimeout(30000L);
            protocolManager.submit(action);

        } else {
            wifiSSID = equipEntry.wifiSSID;
            wifiPwd = equipEntry.wifiPwd;
        }
    }

    /**
     * Like initWifiAndPwd, but gated on Bluetooth support and shown with a cancelable loading
     * dialog. The request waits up to 180 s, and getBleListener dismisses that dialog.
     */
    private void initBleAndPwd() {
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (equipEntry == null) {
            showToast("游客无使用权限");
            return;
        }
        if (!equipEntry.isSupportBLE()) {
            return;
        }
        if (!protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            return;
        }
        if (equipEntry.bleSSID == null || equipEntry.bleSSID.isEmpty()) {
            showLoading(getString(R.string.hint_ble_setting_loading), true, true);
            SocketAction action = new SocketAction(this, CommandType.GET_BLE_SSID, SocketType.CAR_MOBILE_SOCKET);
            action.addParam("equipId", equipEntry.equipId);
            action.addParam("UUID", accountManager.getUUID());
            action.setSocketActionListener(getBleListener);
            action.setTimeout(180000L);
            protocolManager.submit(action);
        } else {
            bleSSID = equipEntry.bleSSID;
            blePwd = equipEntry.blePwd;
        }
    }

    /**
     * The end time is exactly one day after the start, to the millisecond. Both labels are set
     * here because the picker callbacks update them only after a time is chosen.
     */
    private void initAuthTime() {
        startCalendar = Calendar.getInstance();
        tvStartTime.setText(DateUtils.formatHuman(startCalendar));

        endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.DAY_OF_MONTH, 1);
        tvEndTime.setText(DateUtils.formatHuman(endCalendar));
    }

    /**
     * Local checks run in order: phone format, not the owner's own user name, then a session must
     * exist. Only then is targetPhone set and the number validated on the server. targetName is
     * read even when a check fails.
     */
    public void checkRegisterClick(View v) {
        String phone = etPhone.getText().toString();
        targetName = etName.getText().toString();
        if (!CheckUtils.isPhoneValid(phone)) {
            showToast(getString(R.string.hint_input_phone_wrong));
            return;
        }
        if (accountManager.getUserName().equals(phone)) {
            showToast("车主无法对自己授权");
            return;
        }
        if (accountManager.getSessionId().isEmpty()) {
            showToast(getString(R.string.hint_car_no_sessionid));
            return;
        }
        targetPhone = phone;
        sendValidUser(phone);
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_CODE, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
    }

    /**
     * VALID_USER request with app type "3". Only an entity whose authorized field is "1" counts.
     * It then records the validated phone and uid and calls authClick directly, so a successful
     * validation starts the grant checks at once.
     */
    private void sendValidUser(final String phoneNum) {
        showLoading();

        HttpAction action = new HttpAction(HttpMethodType.VALID_USER);
        action.putParam("otherphonenum", phoneNum);
        action.putParam("otherapptype", "3");

        action.setActionListener(new ActionListener<RegisteredEntity>() {
            @Override
            public void onSuccess(RegisteredEntity entity) {
                dismissLoading();
                if (entity != null && "1".equals(entity.authorized)) {
                    authphone=phoneNum;
                    targetUid = entity.uaid;
                    authClick(null);
                } else {
                    targetUid = null;
                    showToast(getString(R.string.hint_account_invalid));
                }
            }

            @Override
            public void onFailure(int resultCode, String error) {
                Logger.e("AuthCarActivity sendValidUser Failed! onFailure resultCode = " + resultCode + " error = " + error);
                dismissLoading();
                // An empty error text is shown as a timeout message.
                showToast(TextUtils.isEmpty(error) ? "验证超时" : error);
            }
        });

        protocolManager.submit(action);
    }

    /**
     * Checks run in order: equip present, level selected, account validated, name entered, times
     * chosen, start not after end. On the new protocol the Ko is fetched first and getKoListener
     * opens the confirmation; otherwise the confirmation opens at once. Confirming continues in
     * getCtrlPwd.
     */
    public void authClick(View v) {

        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_OK, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
        if(equipEntry == null){
            equipEntry = equipManager.getWorkingEquip();
        }
        if(equipEntry == null)
            return;
        if(controlLevelBytes==null){
            showToast("请先选择授权功能");
            return;
        }
        // Validation is required when there is no uid, no phone text, or the validated phone
        // differs from the current text. For example, validating number A and then typing B is
        // rejected until B is validated.
        if (TextUtils.isEmpty(targetUid)||TextUtils.isEmpty(etPhone.getText().toString())||(!TextUtils.isEmpty(authphone) && !authphone.equals(etPhone.getText().toString()))) {
            showToast("请先验证账号");
            return;
        }
        if(TextUtils.isEmpty(etName.getText())){
            showToast("请输入姓名");
            return;
        }
        String stime = tvStartTime.getText().toString();
        String etime = tvEndTime.getText().toString();
        if (TextUtils.isEmpty(stime) || TextUtils.isEmpty(etime)) {
            showToast("请选择授权时间段");
            return;
        }
        // Only a start strictly after the end is rejected; equal times pass.
        if (startCalendar.after(endCalendar)) {
            showToast("开始时间不能大于结束时间");
            return;
        }
        if(equipEntry != null&&equipEntry.isNewControlProtocol()){
            showLoading();
            equipManager.getKoInfo(equipEntry.carNum, equipEntry.equipId, getKoListener);
        }else{
            showAlterDialog("", "确认授权后，被授权人将在您授权范围内享有控制车辆的权利。", "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //求控制密码
                    getCtrlPwd();
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTHORITYSETTINGPAGE_AUTHCONFIRM, getDailogShowTime(), StatisticsKeyConstant.AUTHORITYSETTINGPAGE);

                }
            }});
        }

    }

    /**
     * 获取控制密码后继续授权流程
     */
    private void getCtrlPwd() {
        // The callback stores the password as a string, then branches like
        // checkCtrlPwdListener.onSuccess. onError only dismisses loading, so the flow stops
        // silently.
        equipManager.getPasswordManual(AuthCarActivity.this, equipEntry, new com.velsabex.protocol.thread.Callback<Object>() {
            @Override
            protected void onSucceed(Object result) {
                password = result.toString();

                if (equipEntry == null) {
                    equipEntry = equipManager.getWorkingEquip();
                }
                if(equipEntry != null&&equipEntry.isNewControlProtocol()){
                    getUserListFormPlatform(equipEntry.equipId);
                }else{
                    sendAuthDataToEquip(password);
                }

            }

            @Override
            protected void onError(Object result) {
                dismissLoading();
            }
        });

    }

    /**
     * 授权将密码发送给设备
     */
    private void sendAuthDataToEquip(String password) {
        // Needs both an equip and a cached account, and returns silently without either. A new
        // temporary password is made on every call; the new protocol sends APP_AUTHTO_APPC_INFO
        // with the Ko and per-function ids, and the old one sends AUTH_TO_DEVICE. Both wait 30 s,
        // and success ends in sendSmsToFriend.
        if (equipEntry == null) {
            equipEntry = equipManager.getWorkingEquip();
        }
        if (equipEntry == null) {
            return;
        }
        AccountEntry entry = accountManager.getAccountEntry();
        if (entry == null) {
            return;
        }

        // A fresh code on every call means a retried send invalidates the code from an earlier
        // attempt in the SMS.
        authTmpPwd = genRandomPwd();
        // The temporary password is encrypted with the target phone; the device receives only this
        // encrypted form.
        String tmpCtrlPwd = protocolManager.encryptCtrlPwd(targetPhone, authTmpPwd);

        final String equipId = equipEntry.equipId;
        final String carNum = equipEntry.carNum;
        showLoading(getString(R.string.app_waiting), true/*是否取消*/, true);
        if (equipEntry != null && equipEntry.isNewControlProtocol()) {
            SocketAction action = new SocketAction(this, CommandType.APP_AUTHTO_APPC_INFO, SocketType.CAR_MOBILE_SOCKET);
            action.addParam("UUID", entry.uuid);
            action.addParam("equipId", equipId);
            action.addParam("authTempCtrlPwd", tmpCtrlPwd);
            action.addParam("ctrlPwd", password);
            action.addParam("carNum", carNum);
            action.addParam("authUUID", targetUid);
            if (equipEntry.carKo == null) {
                equipEntry.carKo = "";
            }
            action.addParam("userKoData", equipEntry.carKo);
            action.addParam("authPhone", targetPhone);
            action.addParam("startValidTime", DateUtils.format(startCalendar));
            action.addParam("endValidTime", DateUtils.format(endCalendar));
            action.addParam("controlLevel", CONTROL_LEVEL);
            action.addParam("carPlate", equipEntry.plate);
            action.addParam("carServiceNo", equipEntry.serviceNum);
            action.addParam("autherTT", "1");
            // Declares ten id entries, but eleven pairs follow. ids 1-5 are always "1"; ids 6-11
            // follow bits 0-5 of the first level byte, and the second byte is not read.
            action.addParam("idCount", "10");
            action.addParam("id1", "1");
            action.addParam("id1Data", "1");
            action.addParam("id2", "2");
            action.addParam("id2Data", "1");
            action.addParam("id3", "3");
            action.addParam("id3Data", "1");
            action.addParam("id4", "4");
            action.addParam("id4Data", "1");
            action.addParam("id5", "5");
            action.addParam("id5Data", "1");
            action.addParam("id6", "6");
            if (((controlLevelBytes[0] >> 0) & 0x1) == 1) {
                action.addParam("id6Data", "1");
            } else {
                action.addParam("id6Data", "0");
            }
            action.addParam("id7", "7");
            if (((controlLevelBytes[0] >> 1) & 0x1) == 1) {
                action.addParam("id7Data", "1");
            } else {
                action.addParam("id7Data", "0");
            }
            action.addParam("id8", "8");
            if (((controlLevelBytes[0] >> 2) & 0x1) == 1) {
                action.addParam("id8Data", "1");
            } else {
                action.addParam("id8Data", "0");
            }
            action.addParam("id9", "9");
            if (((controlLevelBytes[0] >> 3) & 0x1) == 1) {
                action.addParam("id9Data", "1");
            } else {
                action.addParam("id9Data", "0");
            }
            action.addParam("id10", "10");
            // Example: with 0x0F, shifting right by 4 gives 0 and masking with 1 gives 0, so
            // id10Data is "0".
            if (((controlLevelBytes[0] >> 4) & 0x1) == 1) {
                action.addParam("id10Data", "1");
            } else {
                action.addParam("id10Data", "0");
            }
            action.addParam("id11", "11");
            if (((controlLevelBytes[0] >> 5) & 0x1) == 1) {
                action.addParam("id11Data", "1");
            } else {
                action.addParam("id11Data", "0");
            }
            // On the new protocol the success toast, the finish and the SMS start only after the
            // device acknowledges the grant.
            action.setSocketActionListener(new SocketActionListener("com.velsabex.c1952d") {

                @Override
                public void onSuccess(CommandType cmd, Map<String, Object> params) {
                    dismissLoading();
                    // The toast, finish and SMS intent are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendSmsToFriend();
                        }
                    });
                }

                @Override
                public void onFailed(int iCode, int errCount, String errCode) {
                    dismissLoading();
                    String error = protocolManager.getError(errCode);
                    if (TextUtils.isEmpty(error)) {
                        error = getString(R.string.hint_device_auth_ailure);
                    }
                    showToast(error);
                }

                @Override
                public void onFailed(int iCode, Map<String, Object> params) {
                    dismissLoading();
                    showToast(AuthCarActivity.this.getString(R.string.hint_device_auth_ailure));
                    protocolManager.showCtrCarErrInfo(params);
                }
            });
            action.setTimeout(30000L);
            protocolManager.submit(action);
        } else {
            SocketAction action = new SocketAction(this, CommandType.AUTH_TO_DEVICE, SocketType.CAR_MOBILE_SOCKET);
            action.addParam("equipId", equipId);
            action.addParam("UUID", entry.uuid);
            action.addParam("ctrlPwd", password);
            action.addParam("carNum", carNum);
            action.addParam("authUUID", targetUid);
            action.addParam("authPhone", targetPhone);
            action.addParam("authTempCtrlPwd", tmpCtrlPwd);
            action.addParam("startValidTime", DateUtils.format(startCalendar));
            action.addParam("endValidTime", DateUtils.format(endCalendar));
            action.addParam("controlLevel", CONTROL_LEVEL);
            action.setSocketActionListener(new SocketActionListener("com.velsabex.c1952d") {

                @Override
                public void onSuccess(CommandType cmd, Map<String, Object> params) {
                    dismissLoading();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendSmsToFriend();
                        }
                    });
                    // The old protocol also sends AUTH_TO_FRIEND with no listener, so its outcome
                    // is not reported.
                    sendAuthToFriend(equipId, entry.uuid, password, carNum);
                }

                @Override
                public void onFailed(int iCode, int errCount, String errCode) {
                    dismissLoading();
                    // Code 1283 goes only to PwdManager.checkPwdWrong; other codes show the mapped
                    // message or the generic failure.
                    if (iCode == 1283) {
                        if (equipEntry == null) {
                            equipEntry = equipManager.getWorkingEquip();
                        }
                        PwdManager pwdManager = getManager(PwdManager.class);
                        pwdManager.checkPwdWrong(AuthCarActivity.this, errCount, equipEntry.getCtrlPwdType(), equipEntry.isAccredit(), false);
                    } else {
                        String error = protocolManager.getError(errCode);
                        if (TextUtils.isEmpty(error)) {
                            error = getString(R.string.hint_device_auth_ailure);
                        }
                        showToast(error);
                    }
                    Logger.e("授权失败:iCode:" + String.valueOf(iCode) + " errCount:"
                            + String.valueOf(errCount) + " errCode:" + errCode);
                }

                @Override
                public void onFailed(int iCode, Map<String, Object> params) {
                    dismissLoading();
                    showToast(AuthCarActivity.this.getString(R.string.hint_device_auth_ailure));
                    protocolManager.showCtrCarErrInfo(params);
                    Logger.e("授权失败: iCode:" + String.valueOf(iCode) + " params:"
                            + params.toString());
                }
            });
            action.setTimeout(30000L);
            protocolManager.submit(action);
        }

    }


    /**
     * Shows success and finishes, then opens the SMS composer addressed to the target phone. The
     * old protocol saves a local UserEntry here, while the new protocol already saved one in
     * updataAuthList. A failed save is only logged, so the SMS still opens.
     */
    private void sendSmsToFriend() {
        showToast(getString(R.string.hint_device_auth_success));
        finish();
        if (equipEntry != null && !equipEntry.isNewControlProtocol()) {
            try {
                UserEntry userEntry = new UserEntry();
                userEntry.phone = targetPhone;
                userEntry.name = targetName;
                userEntry.time = System.currentTimeMillis();

                userAuthManager.saveUserEntry(userEntry);
            } catch (Exception e) {
                Logger.e("Exception ERROR: AuthCarActivity: sendSmsToFriend " + e);
            }
        }
        // The smsto scheme with ACTION_SENDTO hands the message to an SMS app.
        Uri uri = Uri.parse("smsto:" + targetPhone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        EquipEntry currentEquip = equipEntry;
        // Wi-Fi credentials are added to the SMS only for new-protocol equipment that supports
        // Wi-Fi control. They are read from the wifiSSID and wifiPwd fields of this activity.
        if (currentEquip != null && currentEquip.isNewControlProtocol() && equipEntry.isSupportWiFiControl()) {
            intent.putExtra("sms_body", "授权控制密码：" + authTmpPwd + "\nWiFi账号：" + wifiSSID + "\nWiFi密码：" + wifiPwd);
        } else {
            intent.putExtra("sms_body", "授权控制密码：" + authTmpPwd);
        }
        startActivity(intent);
    }

    /**
     * Submitted with no listener, so a failure is not reported. It is the only request that sends
     * controlLevelBytes itself rather than CONTROL_LEVEL.
     */
    private void sendAuthToFriend(String equipId, String uuid, String ctrlPwd, String carNum) {
        SocketAction action = new SocketAction(this, CommandType.AUTH_TO_FRIEND, SocketType.CAR_MOBILE_SOCKET);
        action.addParam("equipId", equipId);
        action.addParam("UUID", uuid);
        action.addParam("ctrlPwd", ctrlPwd);
        action.addParam("carNum", carNum);
        action.addParam("authUUID", targetUid);
        action.addParam("authPhone", targetPhone);
        action.addParam("startValidTime", DateUtils.format(startCalendar));
        action.addParam("endValidTime", DateUtils.format(endCalendar));
        action.addParam("controlLevel", getControlLevel());
        action.addParam("carPlate", equipEntry.plate);
        action.addParam("carServiceNo", equipEntry.serviceNum);
        action.setTimeout(30000L);
        protocolManager.submit(action);
    }

    /**
     * Converts the whole array to a hex string with ConvertUtils; controlLevelBytes must be
     * non-null, which authClick checks.
     */
    private String getControlLevel() {
        String controlLevel = ConvertUtils.byteToHexString(controlLevelBytes, 0, controlLevelBytes.length);
        return controlLevel;
    }

    private String genRandomPwd() {
        // 六位随机数字，范围 100000-999999
        int v = 100000 + new SecureRandom().nextInt(900000);
        return String.valueOf(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_auth_car_auth_list://选择授权列表
                // The current bytes go out as an extra so the settings screen can show them; the
                // result comes back through onActivityResult.
                redirectForResult(AuthoritySettingActivity.class, REQUEST_CODE_CONTROL_LEVEL, "controlLevelBytes", controlLevelBytes);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_FUNCTION, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                break;
            case R.id.rl_auth_car_start_time:  // 选择开始日期
                pickStartDate();
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_START_TIME, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                break;
            case R.id.rl_auth_car_end_time:  // 选择结束日期
                pickEndDate();
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_END_TIME, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                break;
            case R.id.btn_auth_car_view_contacts://通讯录
                // Picks a contact from the contacts provider; the chosen URI returns in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_CONTACT);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_PHONE, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results change nothing; a control-level result without the extra sets
        // the bytes to null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_CONTACT) {
                setContact(data);
            } else if (requestCode == REQUEST_CODE_CONTROL_LEVEL) {
                controlLevelBytes = data.getByteArrayExtra("controlLevelBytes");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the picked contact's display name and id, then every phone row for that id. A +86
     * prefix and all spaces are removed, e.g. "+86 138 0000 0000" becomes "13800000000". With
     * fewer than two numbers the fields are filled at once; otherwise a list dialog asks which
     * number to use. Any failure, such as a cursor with no rows, is only logged and the fields
     * stay as they were.
     */
    private void setContact(Intent data) {
        try {
            final ArrayList<String> phones = new ArrayList<String>();

            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            cursor.moveToFirst();
            final String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The contact id is concatenated into the selection string rather than passed as a
            // selection argument.
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null,
                    null);

            cursor.moveToFirst();
            String phone;
            do {
                phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.startsWith("+86")) {
                        phone = phone.replace("+86", "");
                    }
                    phone = phone.replace(" ", "");
                    phones.add(phone);
                }
            } while (cursor.moveToNext());


            // The direct fill uses the last row read, whatever phones holds; with one number that
            // is the number just normalized.
            if (phones.size() < 2) {
                etPhone.setText(phone);
                etName.setText(contactName);
            } else {
                PhoneNumAdapter adapter = new PhoneNumAdapter(this);
                View view = View.inflate(this, R.layout.dlg_register_device_error, null);
                ListView listView = (ListView) view.findViewById(R.id.lv_dlg_register_device_error);
                listView.setAdapter(adapter);
                listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                adapter.setList(phones);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each list item view must be a TextView holding the number.
                        String phone = ((TextView) view).getText().toString();
                        etPhone.setText(phone);
                        etName.setText(contactName);
                        dismissAlterDialog(true);
                    }
                });
                // The title names the contact; the only button closes the dialog and leaves the
                // fields unchanged.
                showAlterDialog(contactName + " 存在多个号码，请选择", "", "取消", "", view, true, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //DO nothing
                    }
                }});
            }

        } catch (Exception e) {
            Logger.e("Exception ERROR: AuthCarActivity: setContact " + e);
        }
    }

    //***Start*** Time change
    private void pickStartDate() {
        // Snapshot first so a cancelled time step can restore the old start. Choosing a date
        // writes it into startCalendar at once and opens the time dialog.
        startCalendarTemp = (Calendar) startCalendar.clone();
        startDateDlg.show();
    }

    private void pickStartTime() {
        startTimeDlg.show();
    }

    /**
     * setEndTime runs between the snapshot and the show, so it may swap in new dialogs that
     * default to one day after the start.
     */
    private void pickEndDate() {
        endCalendarTemp = (Calendar) endCalendar.clone();
        setEndTime();
        endDateDlg.show();
    }

    private void pickEndTime() {
        endTimeDlg.show();
    }

    /**
     * 初始化开始日期和时间的选择框，默认为当前时间
     */
    private void setStartTime() {
        // The dialogs default to the date and time at creation and use a 24-hour clock. A date
        // choice changes startCalendar but not the label, which changes only after a time is set.
        // Cancelling the time dialog restores the snapshot and resets both pickers and the label.
        Calendar cl = Calendar.getInstance();

        int year = cl.get(Calendar.YEAR);
        int month = cl.get(Calendar.MONTH);
        int day = cl.get(Calendar.DAY_OF_MONTH);
        startDateDlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                pickStartTime();
            }
        }, year, month, day);

        int hourOfDay = cl.get(Calendar.HOUR_OF_DAY);
        int minute = cl.get(Calendar.MINUTE);
        startTimeDlg = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startCalendar.set(Calendar.MINUTE, minute);
                // Seconds are zeroed but milliseconds keep their value.
                startCalendar.set(Calendar.SECOND, 0);
                tvStartTime.setText(DateUtils.formatHuman(startCalendar));
            }
        }, hourOfDay, minute, true);

        startDateDlg.setCanceledOnTouchOutside(false);
        startTimeDlg.setCanceledOnTouchOutside(false);
        startDateDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (startTimeDlg != null && startTimeDlg.isShowing()) {
                    startTimeDlg.cancel();
                }
                // Restores the snapshot when the date step is cancelled.
                startCalendar = (Calendar) startCalendarTemp.clone();
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTH_ADMIN_PAGE_STARTDATE, getDailogShowTime(), StatisticsKeyConstant.AUTH_ADMIN_PAGE);
            }
        });
        startTimeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                startCalendar = (Calendar) startCalendarTemp.clone();
                startDateDlg.updateDate(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH));
                startTimeDlg.updateTime(startCalendar.get(Calendar.HOUR_OF_DAY),
                        startCalendar.get(Calendar.MINUTE));
                tvStartTime.setText(DateUtils.formatHuman(startCalendar));
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTH_ADMIN_PAGE_STARTTIME, getDailogShowTime(), StatisticsKeyConstant.AUTH_ADMIN_PAGE);
            }
        });
    }

    private void setEndTime() {
        // Dialogs are rebuilt only on first use or when the end is not after the start. For
        // example, a start moved to 09:00 on the 7th while the end is 10:00 on the 6th rebuilds
        // them to default to 09:00 on the 8th; endCalendar itself changes only when the user sets
        // values.
        if (endDateDlg != null && endCalendar.after(startCalendar)) {
            return;
        }
        Calendar cl = (Calendar) startCalendar.clone();
        cl.add(Calendar.DAY_OF_MONTH, 1);

        int year = cl.get(Calendar.YEAR);
        int month = cl.get(Calendar.MONTH);
        int day = cl.get(Calendar.DAY_OF_MONTH);
        endDateDlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endCalendar.set(Calendar.YEAR, year);
                endCalendar.set(Calendar.MONTH, monthOfYear);
                endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                pickEndTime();
            }
        }, year, month, day);

        int hourOfDay = cl.get(Calendar.HOUR_OF_DAY);
        int minute = cl.get(Calendar.MINUTE);
        endTimeDlg = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endCalendar.set(Calendar.MINUTE, minute);
                endCalendar.set(Calendar.SECOND, 0);
                tvEndTime.setText(DateUtils.formatHuman(endCalendar));
            }
        }, hourOfDay, minute, true);

        endDateDlg.setCanceledOnTouchOutside(false);
        endTimeDlg.setCanceledOnTouchOutside(false);
        endDateDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (endTimeDlg != null && endTimeDlg.isShowing()) {
                    endTimeDlg.cancel();
                }
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTH_ADMIN_PAGE_ENDDATE, getDailogShowTime(), StatisticsKeyConstant.AUTH_ADMIN_PAGE);
            }
        });
        endTimeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only the time-dialog cancel restores endCalendar from the snapshot, also
                // resetting both pickers and the label.
                endCalendar = (Calendar) endCalendarTemp.clone();
                endDateDlg.updateDate(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH));
                endTimeDlg.updateTime(endCalendar.get(Calendar.HOUR_OF_DAY),
                        endCalendar.get(Calendar.MINUTE));
                tvEndTime.setText(DateUtils.formatHuman(endCalendar));
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTH_ADMIN_PAGE_ENDTIME, getDailogShowTime(), StatisticsKeyConstant.AUTH_ADMIN_PAGE);
            }
        });
    }
    //*** End *** Time change

    private String timer;

    @Override
    protected void onResume() {
        super.onResume();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.AUTH_ADMIN_PAGE, timer);
    }



    /**
     * 获取远程平台授权用户列表
     *
     * @param equipId 设备ID
     */
    public void getUserListFormPlatform(String equipId) {
        if (accountManager.getSessionId().isEmpty()) {
            showToast(getString(R.string.hint_car_no_sessionid));
            return;
        }
        showLoading(getString(R.string.app_waiting), true, true);
        showToast(getString(R.string.hint_device_auth_success));
        userAuthManager.getAuthInfo(equipId, new UserAuthManager.CallBack() {
            @Override
            public void onSuccess(List<UserEntry> userEntries) {
                dismissLoading();
                updataAuthList(userEntries);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("AuthCarActivity getUserListFormPlatform Failed! onFailure error = " + error);
                dismissLoading();
                showToast(getString(R.string.hint_device_auth_ailure));
            }
        });
    }

    /*
     * 更新本地缓存授权列表
     */
    public void updataAuthList(List<UserEntry> userEntries) {
        // The entry for the target phone and this equip is overwritten with the current form
        // values and an auth time of now, saved locally, then pushed to the platform.
        UserEntry entry = userAuthManager.getUserEntry(targetPhone, equipEntry.equipId);
        entry.phone = targetPhone;
        entry.name = targetName;
        entry.startTime = DateUtils.format(startCalendar);
        entry.endTime = DateUtils.format(endCalendar);
        entry.uuid = targetUid;
        entry.authTime = DateUtils.format(Calendar.getInstance());
        userAuthManager.saveUserEntry(entry);
        userListToPlatform();
    }

    /**
     * 更改后的用户列表发送到远程平台
     */
    public void userListToPlatform() {
        // Loading is dismissed here too, because this method runs while getUserListFormPlatform's
        // loading dialog is still open.
        if (accountManager.getSessionId().isEmpty()) {
            dismissLoading();
            showToast(getString(R.string.hint_device_auth_ailure));
            return;
        }
        userAuthManager.authInfoToPlatform(equipEntry.equipId, new UserAuthManager.CallBack() {
            @Override
            public void onSuccess(List<UserEntry> userEntries) {
                dismissLoading();
                // The device grant follows a successful platform update, reusing the password
                // stored by getCtrlPwd or checkCtrlPwdListener.
                sendAuthDataToEquip(password);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("AuthCarActivity userListToPlatform Failed! onFailure error = " + error);
                dismissLoading();
                showToast(getString(R.string.hint_device_auth_ailure));
            }
        });
    }


    /**
     * Sends a control password check whose reply reaches checkCtrlPwdListener. Bluetooth is used
     * when supported, enabled and certified, then an open Wi-Fi socket, otherwise the mobile
     * socket. An authorized user sends a change command with the equip's ticket. An owner
     * registers the listener for both the set and change commands and sends the change command.
     * The listener is registered before the request is submitted.
     */
    private void checkPwd(EquipEntry equipEntry, String pwd) {
        if (equipEntry == null) {
            return;
        }
        showLoading(getString(R.string.app_waiting), true, true);
        SocketAction action;
        SocketType type;
        if (equipEntry != null && equipEntry.isSupportBLE() && equipManager.isBLEEnabled() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            type = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            type = SocketType.CAR_WIFI_SOCKET;
        } else {
            type = SocketType.CAR_MOBILE_SOCKET;
        }
        if (equipEntry.isAccredit()) {
            if (equipEntry.isNewControlProtocol()) {
                EventManager.getEventManager(AuthCarActivity.this).addEventListener(CommandType.USER_CHANGE_CTL_PWD.getValue(), checkCtrlPwdListener);
                action = new SocketAction(this, CommandType.USER_CHANGE_CTL_PWD, type);
            } else {
                EventManager.getEventManager(AuthCarActivity.this).addEventListener(CommandType.CHANGE_CTL_PWD_AUTH.getValue(), checkCtrlPwdListener);
                action = new SocketAction(this, CommandType.CHANGE_CTL_PWD_AUTH, type);
            }
            action.addParam("ticket", equipEntry.authInstrument);
        } else {
            if (equipEntry.isNewControlProtocol()) {
                eventManager.addEventListener(CommandType.OWER_SET_CTL_PWD.getValue(), checkCtrlPwdListener);
                eventManager.addEventListener(CommandType.OWER_CHANGE_CTL_PWD.getValue(), checkCtrlPwdListener);
                action = new SocketAction(this, CommandType.OWER_CHANGE_CTL_PWD, type);
            } else {
                eventManager.addEventListener(CommandType.SET_CTL_PWD.getValue(), checkCtrlPwdListener);
                eventManager.addEventListener(CommandType.CHANGE_CTL_PWD.getValue(), checkCtrlPwdListener);
                action = new SocketAction(this, CommandType.CHANGE_CTL_PWD, type);
            }
        }

        AccountEntry account = accountManager.getAccountEntry();
        // Without a cached account it is looked up by the equip's user name; if that is null too the
        // method returns after the listener was registered and loading was shown.
        if (account == null) {
            account = accountManager.getAccountByUserName(equipEntry.userName);
        }
        if (account == null) {
            return;
        }
        // The same password goes in as current and new, so the device checks it without changing
        // it.
        action.addParam("ctrlPwd", pwd);
        action.addParam("ctrlNewPwd", pwd);
        action.addParam("ctrlPwdType", equipEntry.getCtrlPwdType());
        action.addParam("carNum", equipEntry.carNum);
        action.addParam("equipId", equipEntry.equipId);
        action.addParam("UUID", account.uuid);
        action.setTimeout(30000L);
        protocolManager.submit(action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener in case no password response arrived before the activity was
        // destroyed.
        EventManager.getEventManager(this).removeEvent(checkCtrlPwdListener);
    }

}
