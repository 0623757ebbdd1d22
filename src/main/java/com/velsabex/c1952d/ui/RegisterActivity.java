/*
 * Registers an account in two round trips. getSmsCode asks the server to text a code to the phone
 * and starts a 60-second retry countdown on a Handler, then registerClick validates phone,
 * password and code and submits REGISTER_USER. On success the code is saved through
 * SmsVerifyManager, and a dialog offers to open BindNewDeviceActivity, whose result decides
 * whether this screen closes. The get-code button, the countdown counter and the Handler are
 * shared by the click handlers, the HTTP callbacks and the timer Runnable, and onDestroy stops the
 * timer.
 */
package com.velsabex.c1952d.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.SmsVerifyManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.CheckUtils;

/**
 * 注册：手机号 + 登录密码 + 短信验证码，成功后可直接绑定设备
 */
public class RegisterActivity extends TemplateActivity {
    /**
     * Request code for BindNewDeviceActivity, checked again in onActivityResult.
     */
    private static final int BIND_REQUEST_CODE = 1;
    /** 重新获取验证码的倒计时秒数 */
    private static final int VERIFY_COUNT = 60;

    private EditText phoneNumEt;
    private EditText pwdEt;
    private EditText smsCodeEt;
    private TextView smsSendHintTv;
    private Button getSmsCodeBtn;
    private CheckBox pwdVisibleCheck;

    /**
     * Created while onCreate runs on the main thread, so timer ticks also run there and may change
     * the button.
     */
    private final Handler smsCodeHandler = new Handler();
    /**
     * Seconds left before another code may be requested; set to VERIFY_COUNT on a successful send
     * and counted down by smsCodeAgainTimer.
     */
    private int verifyCount = 0;
    private ProtocolManager protocolManager;
    private SmsVerifyManager smsVerifyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_2, R.layout.activity_register_v1);
        mTitleBar.setTitle("注册");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        protocolManager = getManager(ProtocolManager.class);
        smsVerifyManager = getManager(SmsVerifyManager.class);

        initViews();
    }

    private void initViews() {
        phoneNumEt = (EditText) findViewById(R.id.et_register_phone_num);
        pwdEt = (EditText) findViewById(R.id.et_register_pwd);
        smsCodeEt = (EditText) findViewById(R.id.et_register_sms_code);
        smsSendHintTv = (TextView) findViewById(R.id.tv_register_sms_send_hint);
        getSmsCodeBtn = (Button) findViewById(R.id.btn_register_get_sms_code);
        pwdVisibleCheck = (CheckBox) findViewById(R.id.cb_register_pwd_visible);

        // Inputs start empty and the password starts hidden, matching the unchecked box.
        phoneNumEt.setText("");
        pwdEt.setText("");
        smsCodeEt.setText("");
        smsSendHintTv.setText("");
        pwdVisibleCheck.setChecked(false);
        pwdVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toggle is counted for statistics on every change, in both directions.
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_SHOWPASSCLICK, StatisticsKeyConstant.REGISTPAGE);
                if (isChecked) {
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Keeps the cursor after the last character once the input type has changed.
                pwdEt.setSelection(pwdEt.getText().length());
            }
        });
    }

    /**
     * Checks phone, then password, then code; the first invalid field shows its toast and nothing
     * is sent.
     */
    public void registerClick(View v) {
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_NEXTCLICK, StatisticsKeyConstant.REGISTPAGE);
        final String phone = phoneNumEt.getText().toString();
        if (!CheckUtils.isPhoneValid(phone)) {
            showToast(getString(R.string.hint_input_phone_wrong));
            return;
        }
        final String pwd = pwdEt.getText().toString();
        if (!CheckUtils.isPasswordValid(pwd)) {
            showToast(getString(R.string.hint_input_password_wrong));
            return;
        }
        final String sms = smsCodeEt.getText().toString();
        if (!CheckUtils.isVerifyCodeValid(sms)) {
            showToast(getString(R.string.hint_input_verify_code_wrong));
            return;
        }
        registerUser(phone, pwd, sms);
    }

    private void registerUser(final String phoneNum, final String pwd, final String sms) {
        // The network check comes before showLoading, so an offline tap never leaves the loading
        // dialog up.
        if (!CheckUtils.isNetAvaliable(this)) {
            showToast(getString(R.string.hint_common_net_unavailable));
            return;
        }
        showLoading(getString(R.string.app_waiting));
        HttpAction registerHttpAction = new HttpAction(HttpMethodType.REGISTER_USER);
        registerHttpAction.putParam("phonenum", phoneNum);
        // 密码以手机号为参数加密后提交
        registerHttpAction.putParam("pwd", protocolManager.encryptCtrlPwd(phoneNum, pwd));
        registerHttpAction.putParam("smspwd", sms);
        registerHttpAction.setActionListener(new ActionListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                dismissLoading();
                // The code is stored against the phone only after the server accepted it;
                // getSmsCode clears it again before the next request.
                smsVerifyManager.saveVerifyCode(sms, phoneNum);
                // The password as typed, not the encrypted form, goes on to the bind screen as
                // loginpass.
                showBindDeviceDlg(phoneNum, pwd);
            }

            @Override
            public void onFailure(int resultCode, String error) {
                Logger.e("RegisterActivity registerUser Failed! onFailure resultCode = " + resultCode + " error = " + error);
                dismissLoading();
                // An empty server message falls back to the fixed 注册失败 text.
                showToast(TextUtils.isEmpty(error) ? "注册失败" : error);
            }
        });
        protocolManager.submit(registerHttpAction);
    }

    /**
     * The first listener opens binding for a result; the second, for 暂不绑定, simply closes
     * registration.
     */
    private void showBindDeviceDlg(final String phone, final String pwd) {
        showAlterDialog("", "注册成功，是否立即绑定设备？", "绑定设备", "暂不绑定", new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_REGISTPAGE_1, getDailogShowTime(), StatisticsKeyConstant.REGISTPAGE);
                        Intent intent = new Intent(RegisterActivity.this, BindNewDeviceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("phone", phone);
                        intent.putExtra("loginpass", pwd);
                        intent.putExtra("register", "1");
                        startActivityForResult(intent, BIND_REQUEST_CODE);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration stays open only when the bind screen returns RESULT_OK for
        // BIND_REQUEST_CODE; any other result or request code closes it.
        if (resultCode != RESULT_OK || requestCode != BIND_REQUEST_CODE) {
            finish();
        }
    }

    /**
     * Every early return and the failure callback enable the button again; only a successful send
     * keeps it disabled and hands it to the countdown.
     */
    public void getSmsCode(View v) {
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_VERCODECLICK, StatisticsKeyConstant.REGISTPAGE);
        // 先禁用按钮，防止连续获取
        getSmsCodeBtn.setEnabled(false);
        smsSendHintTv.setText("");

        final String phone = phoneNumEt.getText().toString();
        if (!CheckUtils.isPhoneValid(phone)) {
            getSmsCodeBtn.setEnabled(true);
            showToast(getString(R.string.hint_input_phone_wrong));
            return;
        }
        if (!CheckUtils.isNetAvaliable(this)) {
            getSmsCodeBtn.setEnabled(true);
            showToast(getString(R.string.hint_common_net_unavailable));
            return;
        }
        showLoading("正在获取验证码");
        // Any code stored earlier for this phone is dropped before a new one is requested.
        smsVerifyManager.clearVerifyCode(phone);

        HttpAction getSmsCodeHttpAction = new HttpAction(HttpMethodType.GET_SMS_PASSWORD);
        getSmsCodeHttpAction.putParam("phonenum", phone);
        // 1：注册
        getSmsCodeHttpAction.putParam("type", "1");
        getSmsCodeHttpAction.setActionListener(new ActionListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                dismissLoading();
                verifyCount = VERIFY_COUNT;
                // post runs the first tick at once, so the label turns to 59秒后重试 immediately and
                // then drops by one each second.
                smsCodeHandler.post(smsCodeAgainTimer);
                smsSendHintTv.setText(getString(R.string.hint_verify_code_send_success, phone));
            }

            @Override
            public void onFailure(int resultCode, String error) {
                Logger.e("RegisterActivity getSmsCode Failed! onFailure resultCode = " + resultCode + " error = " + error);
                dismissLoading();
                smsSendHintTv.setText(TextUtils.isEmpty(error) ? "验证码发送错误" : error);
                getSmsCodeBtn.setEnabled(true);
            }
        });
        protocolManager.submit(getSmsCodeHttpAction);
    }

    public void cancelRegClick(View view) {
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_CANELCLICK, StatisticsKeyConstant.REGISTPAGE);
        finish();
    }

    /**
     * Decrements first, then reschedules only while time remains. From 60 it shows 59 down to 1,
     * and the tick that reaches 0 enables the button and restores 获取验证码 without posting again.
     */
    private final Runnable smsCodeAgainTimer = new Runnable() {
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

    @Override
    protected void onStop() {
        // Page time is recorded from the inherited startTime on every stop, not only when the
        // screen is left for good.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.REGISTPAGE, startTime);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the Runnable from touching the button after the Activity
        // is gone.
        smsCodeHandler.removeCallbacks(smsCodeAgainTimer);
        super.onDestroy();
    }
}
