/*
 * Registers an account from a phone number, password and SMS code. getSmsCode validates the phone
 * and submits a GET_SMS_PASSWORD request. On success, it starts a 60-second countdown on the
 * button through a Runnable posted to a Handler. registerClick validates all three fields, then
 * registerUser submits REGISTER_USER with the password encrypted by ProtocolManager. On success, a
 * dialog offers device binding, which starts TourBindNewDeviceActivity for result. Any result
 * other than RESULT_OK for request 1 closes this screen. Button clicks, the dialog and page time
 * are all recorded to statistics.
 */
package com.velsabex.c1952d.tour;

import android.content.Intent;
import android.graphics.Color;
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
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.CheckUtils;

public class TourRegisterActivity extends TemplateActivity {
    private EditText phoneNumEt;
    private EditText pwdEt;
    private EditText smsCodeEt;
    private TextView smsSendHintTv;
    private Button getSmsCodeBtn;
    private CheckBox pwdVisibleCheck;

    /**
     * Countdown length in seconds. The timer decrements before showing the value, so the first
     * label reads 59.
     */
    private final int VERIFY_COUNT = 60;
    /**
     * Created with the activity, so the countdown Runnable runs on the thread that built the
     * activity and can update views.
     */
    private final Handler smsCodeHandler = new Handler();

    /**
     * Seconds remaining. It is set to VERIFY_COUNT only after a successful send and counted down
     * by smsCodeAgainTimer.
     */
    private int verifyCount = 0;
    private ProtocolManager protocolManager;
    private SmsVerifyManager smsVerifyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_2, R.layout.activity_register_v1);

        mTitleBar.setTitle( "注册");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        // Fetched once here and shared by registerUser and getSmsCode for submitting requests and
        // storing codes.
        protocolManager = getManager(ProtocolManager.class);
        smsVerifyManager = getManager(SmsVerifyManager.class);

        initViews();
    }

    private void showBindDeviceDlg() {
        // The first listener records the dialog with its show time and passes the phone as typed,
        // plus register "1", to the bind screen under request code 1, the only code
        // onActivityResult accepts. The second listener just finishes.
        showAlterDialog("", "注册成功，是否立即绑定设备？", "绑定设备", "暂不绑定", new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_REGISTPAGE_1, getDailogShowTime(),StatisticsKeyConstant.REGISTPAGE);
                        String phone = phoneNumEt.getText().toString();
                        Intent intent = new Intent(TourRegisterActivity.this, TourBindNewDeviceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("phone", phone);
                        intent.putExtra("register", "1");
                        startActivityForResult(intent, 1);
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
        // Finishes on any cancel or foreign request code. Only a RESULT_OK reply to request 1
        // keeps the registration screen open.
        if (resultCode != RESULT_OK || requestCode != 1) {
            finish();
        }
    }

    private void initViews() {
        phoneNumEt = (EditText) findViewById(R.id.et_register_phone_num);
        phoneNumEt.setText("");

        pwdEt = (EditText) findViewById(R.id.et_register_pwd);
        pwdEt.setText("");

        smsCodeEt = (EditText) findViewById(R.id.et_register_sms_code);
        smsCodeEt.setText("");

        smsSendHintTv = (TextView) findViewById(R.id.tv_register_sms_send_hint);
        smsSendHintTv.setText("");

        getSmsCodeBtn = (Button) findViewById(R.id.btn_register_get_sms_code);

        pwdVisibleCheck     = ((CheckBox) findViewById(R.id.cb_register_pwd_visible));
        pwdVisibleCheck.setChecked(false);
        // Each toggle is logged, then switches the password field between the visible and masked
        // password input types.
        pwdVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_SHOWPASSCLICK,StatisticsKeyConstant.REGISTPAGE);
                if (isChecked) {
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Styles the tabs so the register tab shows white text on a transparent background and the
        // bind tab shows blue text on its drawable.
        TextView mTab1Tv= (TextView) findViewById(R.id.tv_register_SBUI_top_tab_reg);
        mTab1Tv.setTextColor(Color.WHITE);
        mTab1Tv.setBackgroundColor(0); //透明


        TextView mTab2Tv= (TextView) findViewById(R.id.tv_register_SBUI_top_tab_bind);
        mTab2Tv.setTextColor(getResources().getColor(R.color.blue));
        mTab2Tv.setBackgroundResource(R.drawable.bg_drawable_register_top_tab2);

    }


    /**
     * Checks run in the order phone, password, SMS code. The first failure shows its own toast and
     * stops, so only one error appears at a time and no request is sent.
     */
    public void registerClick(View v) {
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_NEXTCLICK,StatisticsKeyConstant.REGISTPAGE);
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

    private void registerUser(final String phoneNum, String pwd, final String sms) {
        HttpAction registerHttpAction = new HttpAction(HttpMethodType.REGISTER_USER);
        registerHttpAction.putParam("phonenum", phoneNum);
        // The password is not sent as typed. encryptCtrlPwd derives the value from both the phone
        // number and the password.
        registerHttpAction.putParam("pwd", protocolManager.encryptCtrlPwd(phoneNum, pwd));
        registerHttpAction.putParam("smspwd", sms);
        registerHttpAction.setActionListener(new ActionListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                showBindDeviceDlg();
                // The code is saved for this phone only after the server accepts registration, and
                // the bind dialog is shown first.
                smsVerifyManager.saveVerifyCode(sms, phoneNum);
            }

            @Override
            public void onFailure(int resultCode, String error) {
                // Prefers the server's error text and falls back to a fixed message when it is
                // null or empty.
                showToast(TextUtils.isEmpty(error) ? "注册失败" : error);
            }
        });

        protocolManager.submit(registerHttpAction);
    }

    public void getSmsCode(View v) {
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_VERCODECLICK,StatisticsKeyConstant.REGISTPAGE);
        // Disabled up front to block repeat taps. It is re-enabled on an invalid phone, on request
        // failure, or when the countdown reaches zero.
        getSmsCodeBtn.setEnabled(false);
        smsSendHintTv.setText("");

        final String phone = phoneNumEt.getText().toString();
        if (!CheckUtils.isPhoneValid(phone)) {
            getSmsCodeBtn.setEnabled(true);
            showToast(getString(R.string.hint_input_phone_wrong));
            return;
        }

        showLoading("正在获取验证码");

        // Drops any stored code for this phone before requesting a new one, so a stale code is not
        // kept alongside it.
        smsVerifyManager.clearVerifyCode(phone);

        HttpAction getSmsCodeHttpAction = new HttpAction(HttpMethodType.GET_SMS_PASSWORD);
        getSmsCodeHttpAction.putParam("phonenum", phone);
        getSmsCodeHttpAction.putParam("type", "1");
        getSmsCodeHttpAction.setActionListener(new ActionListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                dismissLoading();
                // post runs the timer once right away, turning 60 into 59 and scheduling the next
                // tick one second later.
                verifyCount = VERIFY_COUNT;
                smsCodeHandler.post(smsCodeAgainTimer);
                smsSendHintTv.setText(getString(R.string.hint_verify_code_send_success, phone));
            }

            @Override
            public void onFailure(int resultCode, String error) {
                dismissLoading();
                smsSendHintTv.setText(TextUtils.isEmpty(error) ? "验证码发送错误" : error);
                getSmsCodeBtn.setEnabled(true);
            }
        });

        protocolManager.submit(getSmsCodeHttpAction);
    }

    public void cancelRegClick(View view) {
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_CANELCLICK,StatisticsKeyConstant.REGISTPAGE);
        finish();
    }

    private Runnable smsCodeAgainTimer = new Runnable() {
        @Override
        public void run() {
            // Trace from 60: the first run shows 59 and reschedules. The run at count 1 yields 0,
            // stops rescheduling, re-enables the button and restores its label, so the button
            // counts 59 down to 1.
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
        // Records time on the register page from the inherited startTime before the superclass
        // stop runs.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.REGISTPAGE, startTime);
        super.onStop();
    }
}
