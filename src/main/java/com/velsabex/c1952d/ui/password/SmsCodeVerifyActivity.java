/*
 * Runs the SMS-code step shared by several flows: login password forgotten or modified, control
 * password set or forgotten, and device unbinding. The "type" extra, held in mType, picks the
 * server verify type, the title, which inputs are editable or visible, which check runs on "next"
 * and where redirect goes. Requesting a code disables the button and, on success, starts a
 * one-second Handler countdown that re-enables it. A successful check saves the code in
 * SmsVerifyManager and calls redirect. Each follow-up screen is opened with mType as its request
 * code, and onActivityResult then decides whether this screen finishes.
 */
package com.velsabex.c1952d.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.SmsVerifyManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.CheckUtils;

public class SmsCodeVerifyActivity extends TemplateActivity {

    public static final String KEY_TITLE = "title";
    public static final String KEY_REDIRECT_CLASS = "class";
    /**
     * Its value matches the "phone" extra that LoginPwdModifyActivity reads.
     */
    public static final String KEY_PHONE_NUM = "phone";

    /**
     * These values also serve as request codes in redirect and are compared again in
     * onActivityResult.
     */
    public static final int TYPE_CTRL_HAND_SET = 10;
    public static final int TYPE_CTRL_HAND_FORGOTTEN = 11;
    public static final int TYPE_CTRL_TEXT_FORGOTTEN = 12;
    public static final int TYPE_FORGET_LOGIN_PWD = 13;
    public static final int TYPE_MODIFY_LOGIN_PWD = 14;
    public static final int TYPE_UNBIND_DEVICE = 15;

    /**
     * The countdown length in ticks. Because the runnable decrements before it checks, the button
     * shows 59 down to 1 and is re-enabled on the tick that reaches 0.
     */
    private static final int VERIFY_COUNT = 60;
    private final Handler smsCodeHandler = new Handler();
    private Button getSmsCodeBtn;
    /**
     * Set to VERIFY_COUNT only when a send succeeds. It is read and decremented solely by
     * smsCodeAgainTimer.
     */
    private int verifyCount = 0;
    private EquipEntry settingEquip;
    /**
     * Chosen in setSmsTypeAndTitle. Its value string is sent as the "type" parameter when a code
     * is requested.
     */
    private SmsVerifyType smsVerifyType;
    private SmsVerifyManager smsVerifyManager;
    private EquipManager equipManager;
    /**
     * Start time for the control-password page statistic. It is refreshed on every onResume and
     * reported in onStop.
     */
    private String timer;

    // 设置、忘记手势密码，忘记文本密码，使用TYPE_CTRL_HAND_SET,TYPE_CTRL_HAND_FORGOTTEN,TYPE_CTRL_TEXT_FORGOTTEN
    // 忘记登录密码，修改登录密码，使用TYPE_FORGET_LOGIN_PWD，TYPE_MODIFY_LOGIN_PWD，type默认为TYPE_MODIFY_LOGIN_PWD。
    protected int mType;

    // 验证的手机号
    protected String mPhoneNum = "";

    // 验证短信验证码
    protected String mSmsCode = "";

    // 手机号
    protected TextView phoneNumEt;

    // 验证码
    protected TextView smsCodeEt;
    protected ProtocolManager protocolManager;
    private TextView smsSendHintTv;

    private TextView vinTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code_verify);
        protocolManager = getManager(ProtocolManager.class);
        smsVerifyManager = getManager(SmsVerifyManager.class);
        equipManager = getManager(EquipManager.class);

        int defalutType = TYPE_MODIFY_LOGIN_PWD;
        // When no "type" extra is present, the screen behaves as the modify-login-password flow
        // (14).
        mType = getIntent().getIntExtra("type", defalutType);

        // 手势密码和文本密码设置、忘记需要判断车辆
        if (mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_HAND_SET ||
                mType == TYPE_CTRL_TEXT_FORGOTTEN) {
            // The three control-password types need the equipment entry for redirect. Without it
            // the activity finishes, and the return skips all view setup.
            settingEquip = (EquipEntry) getIntent().getSerializableExtra("setting_equip");
            if (settingEquip == null) {
                finish();
                return;
            }
        }

        setSmsTypeAndTitle();
        initViews();
        // 修改登录密码、设置手势密码时判断是否有验证码验证过
        if (mType == TYPE_MODIFY_LOGIN_PWD || mType == TYPE_CTRL_HAND_SET) {
            // If SmsVerifyManager still reports a valid code, the SMS step is skipped: the saved
            // code and the account's user name are used and redirect runs at once. This happens
            // after initViews, so views already exist.
            if (smsVerifyManager.checkVerifyCode()) {
                mSmsCode = smsVerifyManager.getVerifyCode();
                AccountManager manager = getManager(AccountManager.class);
                mPhoneNum = manager.getUserName();
                redirect();
            }
        }
    }

    public enum SmsVerifyType {
        // 2:设置手势密码，3:修改登录密码 5:修改控车密码，4：忘记登录密码，6:忘记控车密码 7:设备绑定 8:设备解绑
        CREATE_GESTURE_PWD("2"), MODIFY_LOGIN_PWD("3"), FORGET_LOGIN_PWD("4"), MODIFY_CTRL_PWD("5"), FORGET_CTRL_PWD("6"), BIND_DEVICE(
            "7"), UN_BIND_DEVICE("8");
        /**
         * The string sent to the server, for example "8" for UN_BIND_DEVICE.
         */
        public String value;

        SmsVerifyType(String type) {
            this.value = type;
        }
    }

    /**
     * Only TYPE_FORGET_LOGIN_PWD leaves the phone field empty and editable. Every other type
     * pre-fills it with the logged-in user name and locks it. vinTv is assigned only for the two
     * forgotten-control types, which are also the only types nextClick routes to
     * verifySmsCodeAndVin.
     */
    private void initViews() {
        phoneNumEt = (TextView) findViewById(R.id.et_sms_code_verify_phone_num);
        smsCodeEt = (TextView) findViewById(R.id.et_sms_code_verify_code);
        getSmsCodeBtn = (Button) findViewById(R.id.btn_sms_code_verify_get_code);
        smsSendHintTv = (TextView) findViewById(R.id.tv_sms_code_verify_sms_send_hint);
        smsSendHintTv.setText("");
        AccountManager manager = getManager(AccountManager.class);
        String userName = manager.getUserName();
        if (mType == TYPE_FORGET_LOGIN_PWD) {
            phoneNumEt.setEnabled(true);
            phoneNumEt.setText("");
            phoneNumEt.setTextColor(getResources().getColor(R.color.text_color_common));
        } else {
            phoneNumEt.setEnabled(false);
            phoneNumEt.setText(userName);
            phoneNumEt.setFocusable(false);
            phoneNumEt.clearFocus();
            findViewById(R.id.tv_sms_code_hint_phone).setVisibility(View.VISIBLE);
        }
        if (mType == TYPE_MODIFY_LOGIN_PWD) {
            findViewById(R.id.divider_sms_top).setVisibility(View.INVISIBLE);
        }
        if (mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN) {
            RelativeLayout vinLayout = (RelativeLayout) findViewById(R.id.layout_sms_code_vin);
            vinLayout.setVisibility(View.VISIBLE);
            phoneNumEt.setCompoundDrawables(null, null, null, null);
            smsCodeEt.setCompoundDrawables(null, null, null, null);
            vinTv = (TextView) vinLayout.findViewById(R.id.et_sms_code_vin);
        }
    }

    /**
     * Both forgotten-control types share FORGET_CTRL_PWD, and TYPE_CTRL_HAND_SET sends
     * MODIFY_LOGIN_PWD. TYPE_UNBIND_DEVICE sends UN_BIND_DEVICE. Any unmatched type falls back to
     * MODIFY_LOGIN_PWD with a generic title.
     */
    private void setSmsTypeAndTitle() {
        String title;
        switch (mType) {
        case TYPE_CTRL_HAND_SET:
            smsVerifyType = SmsVerifyType.MODIFY_LOGIN_PWD;
            title = "设置控制密码";
            break;
        case TYPE_CTRL_HAND_FORGOTTEN:
            smsVerifyType = SmsVerifyType.FORGET_CTRL_PWD;
            title = "忘记控制密码";
            break;
        case TYPE_CTRL_TEXT_FORGOTTEN:
            smsVerifyType = SmsVerifyType.FORGET_CTRL_PWD;
            title = "忘记控制密码";
            break;
        case TYPE_UNBIND_DEVICE:
            smsVerifyType = SmsVerifyType.UN_BIND_DEVICE;
            title = "设备解绑";
            break;
        case TYPE_FORGET_LOGIN_PWD:
            smsVerifyType = SmsVerifyType.FORGET_LOGIN_PWD;
            title = "忘记登录密码";
            break;
        case TYPE_MODIFY_LOGIN_PWD:
            smsVerifyType = SmsVerifyType.MODIFY_LOGIN_PWD;
            title = "修改登录密码";
            break;
        default:
            smsVerifyType = SmsVerifyType.MODIFY_LOGIN_PWD;
            title = "短信验证";
            break;
        }
        mTitleBar.setTitle(title);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
    }

    /** 获取短信验证码 */
    @SuppressWarnings("deprecation")
    public void getSmsCode(View view) {

        // Click statistics are recorded before validation, so a click with an invalid phone is
        // still counted.
        if (mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN) {
            StatisticsDataSave.getInstance().statisticsButtonClick
                (StatisticsKeyConstant.FORGET_CANTROL_PASSWORD_VIN_TEST,
                    StatisticsKeyConstant.FORGET_CANTROL_PASSWORD);
        }
        if (mType == TYPE_FORGET_LOGIN_PWD || mType == TYPE_MODIFY_LOGIN_PWD) {
            StatisticsDataSave.getInstance().statisticsButtonClick
                (StatisticsKeyConstant.FORGET_VERCODECLICK,
                    StatisticsKeyConstant.FORGETPAGE);
        }
        // 禁止获取验证码按钮，防止连续获取
        getSmsCodeBtn.setEnabled(false);
        // Clears any earlier success or error hint so only this attempt's outcome is shown.
        smsSendHintTv.setText("");
        final String phone = phoneNumEt.getText().toString();
        // The button is re-enabled here because no countdown will start to do it.
        if (!CheckUtils.isPhoneValid(phone)) {
            getSmsCodeBtn.setEnabled(true);
            showToast(getString(R.string.hint_input_phone_wrong));
            return;
        }

        // 当获取新的验证码时清空本地验证码
        showLoading("正在获取验证码");
        // This runs before the request, so the stored code is gone even if sending then fails.
        smsVerifyManager.clearVerifyCode(phone);

        HttpAction action = new HttpAction(HttpMethodType.GET_SMS_VERIFY_CODE);
        action.putParam("phonenum", phone);
        action.putParam("type", smsVerifyType.value);
        action.setActionListener(new ActionListener<Void>() {
            @Override
            public void onSuccess(Void retArg) {
                dismissLoading();
                // After a successful send the button stays disabled until the countdown ends. The
                // failure branch below re-enables it immediately instead.
                verifyCount = VERIFY_COUNT;
                // A plain post runs the first tick right away, turning 60 into 59 with no
                // one-second wait.
                smsCodeHandler.post(smsCodeAgainTimer);
                smsSendHintTv.setText(getString(R.string.hint_verify_code_send_success, phone));
            }

            @Override
            public void onFailure(int resultCode, String message) {
                Logger.e("SmsCodeVerifyActivity getSmsCode Failed! onFailure resultCode = " +
                        resultCode + " error = " + message);
                dismissLoading();
                smsSendHintTv.setText(TextUtils.isEmpty(message) ? "验证码发送错误" : message);
                getSmsCodeBtn.setEnabled(true);
            }
        });
        protocolManager.submit(action);
    }

    /**
     * Each tick decrements first. While the count is above zero it reposts itself after 1000 ms
     * and shows the remaining seconds. Trace: 60 → shows 59 … 2 → shows 1, then 1 → 0 re-enables
     * the button and restores its label.
     */
    private Runnable smsCodeAgainTimer = new Runnable() {
        @Override
        public void run() {
            verifyCount--;
            if (verifyCount > 0) {
                smsCodeHandler.postDelayed(this, 1000);
                getSmsCodeBtn.setText(verifyCount + "秒后重试");
            } else {
                getSmsCodeBtn.setEnabled(true);
                getSmsCodeBtn.setText("获取验证码");
            }
        }
    };

    public void nextClick(View view) {
        if (mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN) {
            StatisticsDataSave.getInstance().statisticsButtonClick
                (StatisticsKeyConstant.FORGET_CANTROL_PASSWORD_NEXT,
                    StatisticsKeyConstant.FORGET_CANTROL_PASSWORD);
        }
        if (mType == TYPE_FORGET_LOGIN_PWD || mType == TYPE_MODIFY_LOGIN_PWD) {
            StatisticsDataSave.getInstance().statisticsButtonClick
                (StatisticsKeyConstant.FORGET_NEXTCLICK,
                    StatisticsKeyConstant.FORGETPAGE);
        }
        // With no working equipment the connection checks are skipped. Otherwise a Wi-Fi match on
        // its SSID, an open car Wi-Fi socket or an open BLE socket blocks every flow, each with
        // its own toast.
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        if (workingEquip != null) {
            if (CheckUtils.isDeviceWifiConnected(BaseApplication.getApplication(),
                    workingEquip.wifiSSID)
                    || protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                showToast(getString(R.string.hint_wifi_device_connected_cannot_do));
                return;
            }
            if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                showToast(getString(R.string.hint_ble_device_connected_cannot_do));
                return;
            }
        }

        // 控制密码和修改登录密码流程不同
        if (mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN) {
            verifySmsCodeAndVin();
        } else {
            verifySmsCode();
        }
    }

    private void verifySmsCodeAndVin() {
        // 检测vin是否合法
        final String vin = vinTv.getText().toString();
        // Only the length is checked here: exactly 6 characters, per the hint about the last six.
        // Content validity is left to the server request.
        if (vin.length() != 6) {
            showToast(getString(R.string.hint_input_vin_last_six_wrong));
            return;
        }

        // 检测短信验证码是否合法
        final String code = smsCodeEt.getText().toString();
        if (!CheckUtils.isVerifyCodeValid(code)) {
            showToast(getString(R.string.hint_input_verify_code_wrong));
            return;
        }
        submitVerifyVin(vin, code);
    }

    /**
     * The FORGET_REMOTE_CTRL_PWD request carries the code and VIN but no phone number. Success
     * saves the code with the one-argument saveVerifyCode before redirect.
     */
    private void submitVerifyVin(final String vin, final String smsCode) {
        showLoading();
        HttpAction action = new HttpAction(HttpMethodType.FORGET_REMOTE_CTRL_PWD);
        action.putParam("ctlsmspwd", smsCode);
        action.putParam("cnum", vin);
        action.setActionListener(new ActionListener<Void>() {
            @Override
            public void onSuccess(Void retArg) {
                smsVerifyManager.saveVerifyCode(smsCode);
                dismissLoading();
                redirect();
            }

            @Override
            public void onFailure(int resultCode, String message) {
                Logger.e("SmsCodeVerifyActivity submitVerifyVin Failed! onFailure resultCode = " +
                        resultCode + " error = " + message);
                dismissLoading();
                showToast(TextUtils.isEmpty(message) ? "验证失败" : message);
            }
        });
        protocolManager.submit(action);
    }

    protected void verifySmsCode() {
        // 检测手机号是否合法
        final String phone = phoneNumEt.getText().toString();
        if (!CheckUtils.isPhoneValid(phone)) {
            showToast(getString(R.string.hint_input_phone_wrong));
            return;
        }

        // 检测短信验证码是否合法
        final String code = smsCodeEt.getText().toString();
        if (!CheckUtils.isVerifyCodeValid(code)) {
            showToast(getString(R.string.hint_input_verify_code_wrong));
            return;
        }
        // Assigned before the request so that redirect, after success, can pass them to
        // LoginPwdModifyActivity as "phone" and "verify".
        mPhoneNum = phone;
        mSmsCode = code;
        submitVerifySmsCode(phone, code);
    }

    // 提交短信并跳转
    private void submitVerifySmsCode(final String phone, final String smsCode) {
        showLoading();
        HttpAction action = new HttpAction(HttpMethodType.CHECK_LOGIN_SMS);
        action.putParam("phonenum", phone);
        action.putParam("loginsmspwd", smsCode);
        action.setActionListener(new ActionListener<Object>() {
            @Override
            public void onSuccess(Object retArg) {
                // Saved before redirect. LoginPwdModifyActivity later clears this code through
                // clearVerifyCode for most failure results.
                smsVerifyManager.saveVerifyCode(smsCode, phone);
                dismissLoading();
                redirect();
            }

            @Override
            public void onFailure(int resultCode, String message) {
                Logger.e("SmsCodeVerifyActivity submitVerifySmsCode Failed! onFailure resultCode = " +
                        resultCode + " error = " + message);
                dismissLoading();
                showToast(TextUtils.isEmpty(message) ? "验证失败" : message);
            }
        });
        protocolManager.submit(action);
    }

    /**
     * The two login-password types open LoginPwdModifyActivity. Control types open the gesture or
     * text screen with an inner "type" of 1 (set), 3 (gesture forgotten) or 2 (text forgotten),
     * plus the equipment. Unbinding returns the code to the caller. Any other type does nothing.
     */
    protected void redirect() {
        if (mType == TYPE_FORGET_LOGIN_PWD || mType == TYPE_MODIFY_LOGIN_PWD) {
            redirectForResult(LoginPwdModifyActivity.class, mType, "phone", mPhoneNum, "verify",
                mSmsCode);
        } else if (mType == TYPE_CTRL_HAND_SET) {
            redirectForResult(ControlPwdGestureActivity.class, mType, "type", 1, "setting_equip",
                settingEquip);
        } else if (mType == TYPE_CTRL_HAND_FORGOTTEN) {
            redirectForResult(ControlPwdGestureActivity.class, mType, "type", 3, "setting_equip",
                settingEquip);
        } else if (mType == TYPE_CTRL_TEXT_FORGOTTEN) {
            redirectForResult(ControlPwdTextActivity.class, mType, "type", 2, "setting_equip",
                settingEquip);
        } else if (mType == TYPE_UNBIND_DEVICE) {
            Intent intent = new Intent();
            // The code is read from the input field rather than mSmsCode. In this flow
            // verifySmsCode has already stored the same text in both.
            intent.putExtra("code", smsCodeEt.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /** 控制密码页面返回后，整个流程结束 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Control-password flows stay open unless the child returns RESULT_OK, so backing out of
        // the child returns to this screen. Every other request code finishes here whatever the
        // result, including backing out of LoginPwdModifyActivity.
        if (requestCode == TYPE_CTRL_HAND_SET || requestCode == TYPE_CTRL_HAND_FORGOTTEN ||
                requestCode == TYPE_CTRL_TEXT_FORGOTTEN) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            finish();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows a help image in a dialog. Its only button dismisses the dialog and records a dialog
     * statistic using getDailogShowTime.
     */
    public void inputVinDoubt(View view) {
        if (mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant
                    .FORGET_CANTROL_PASSWORD_VIN_HELP,
                    StatisticsKeyConstant.FORGET_CANTROL_PASSWORD);
        }
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.mipmap.img_car_num_doubt);
        showAlterDialog("", "", "确定", "", iv, true, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlterDialog();
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant
                                .DAILOG_FORGET_CANTROL_PASSWORD_1,
                        getDailogShowTime(),
                        StatisticsKeyConstant.FORGET_CANTROL_PASSWORD);
            }
        }});

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume, so the onStop statistic for the control-password page starts
        // from the latest resume.
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The login-password flows report with startTime, while the control-password flows below
        // report with this class's timer.
        if (mType == TYPE_FORGET_LOGIN_PWD || mType == TYPE_MODIFY_LOGIN_PWD) {
            StatisticsDataSave.getInstance().statisticsPage
                    (StatisticsKeyConstant.FORGETPAGE, startTime);
        }
        if (mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN) {
            StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant
                    .FORGET_CANTROL_PASSWORD, timer);
        }
    }
}
