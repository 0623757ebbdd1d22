/*
 * Resets a forgotten remote-control password by SMS verification before passing the user on to a
 * second screen. onCreate refuses to open under a direct Wi-Fi link and otherwise shows the
 * registered phone. sendVerifyCodeClick requests a code, and a successful reply starts a 60-second
 * countdown on the send button. nextStepClick then submits the six-character entry and the code.
 * Each request first stores this screen's listener in a field of the shared ApplicationContext
 * singleton, and the reply arrives through that listener.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ForgetRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.WDialog;

/**
 * 记不得原控制密码
 */
public class ControlPwdForgottenActivity extends BaseNetActivity {
    private TextView mPhoneTv;
    private NewEditText mCnumEt;
    private NewEditText mVerifyCodeEt;
    private Button mGetVerifyBtn;
    private TextView mHintTv;

    /**
     * Length of the resend countdown in seconds; it is also the value mVerifyCount returns to
     * after each countdown.
     */
    private final int VERIFY_COUNT = 60;
    private int mVerifyCount = VERIFY_COUNT;
    private Handler mHandler = new Handler();

    /**
     * Decrements before showing the number, so a countdown started at 60 first shows 59 and shows
     * 0 on its sixtieth run, about 59 seconds later. At 0 it stops reposting, restores the button
     * label, re-enables the button and resets the count for the next send.
     */
    private Runnable mVerifyTimer = new Runnable() {
        @Override
        public void run() {
            mVerifyCount--;
            mGetVerifyBtn.setText(mVerifyCount + "秒后重试");
            if (mVerifyCount > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                mVerifyCount = VERIFY_COUNT;
                mGetVerifyBtn.setText("获取验证码");
                mGetVerifyBtn.setEnabled(true);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView and returns at once, so no views are looked up on
        // a screen that is closing.
        if (ConnectionManager.getSinglgInstance().isConnectingDirect()
                && !ConnectionManager.getSinglgInstance().isPlatformConnected()) {
            toast("wifi直连下不能进行此操作");
            finish();
            return;
        }
        /** 检查设备是否WiFi直连 */
        if (CheckUtils.isDeviceWifiConnected(this)) {
            toast(R.string.hint_wifi_device_connected_cannot_do);
            finish();
            return;
        }
        setContentView(R.layout.activity_control_password_forgotten);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
        setTitle("控制密码");
        needBack();
        mPhoneTv = (TextView) findViewById(R.id.tv_ctrl_pwd_forgotten_phone_text);
        mPhoneTv.setText("注册手机号：" + User.getPhone());
        mHintTv = (TextView) findViewById(R.id.tv_ctrl_pwd_forgotten_reminder);
        mHintTv.setText(getString(R.string.hint_verify_code_send_success, User.getPhone()));
        // The hint is filled with the phone number now but stays hidden until a code has been sent
        // successfully.
        mHintTv.setVisibility(View.INVISIBLE);
        mCnumEt = (NewEditText) findViewById(R.id.et_ctrl_pwd_forgotten_vin_code);
        mVerifyCodeEt = (NewEditText) findViewById(R.id.et_ctrl_pwd_forgotten_identify_code);
        mGetVerifyBtn = (Button) findViewById(R.id.btn_ctrl_pwd_forgotten_get_identify_code);
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    public void chejiaAskClick(View v) {
        VinAskDialog dialog = new VinAskDialog(mContext);
        dialog.show();
    }

    /**
     * Holds only an example image and a single confirm button with no click action.
     */
    public class VinAskDialog extends WDialog {

        public VinAskDialog(Context context) {
            super(context);
        }

        @Override
        protected void childInit() {
            ImageView iv = new ImageView(mContext);
            iv.setImageResource(R.drawable.ic_control_pwd_example);
            setContentView(iv);
            setLeftButton("确定", null);
        }
    }

    public void sendVerifyCodeClick(View v) {
        // The button is disabled before the request so repeat taps cannot send twice. It is
        // enabled again only by the error callback or when the countdown ends.
        mGetVerifyBtn.setEnabled(false);
        // The listener field is overwritten on each request, so only the most recently registered
        // screen receives the reply.
        ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = mVerificationCodeListener;
        mCommEngine.getPsWord(User.getPhone(),"3");
    }

    private GetSmsVerificationCodeListener mVerificationCodeListener = new GetSmsVerificationCodeListener() {
        @Override
        public void onReceiveSmsVerificationCodeRetErr() {
            mGetVerifyBtn.setEnabled(true);
        }

        @Override
        public void onReceiveSmsVerificationCodeRet(int result, String msg) {
            // The countdown and the hint start only when checkResult accepts the reply.
            if (checkResult(result, msg)) {
                // The count is reset before posting, so each countdown starts from the full 60.
                mVerifyCount = VERIFY_COUNT;
                mHandler.post(mVerifyTimer);
                mHintTv.setVisibility(View.VISIBLE);
            }
        }
    };

    public void nextStepClick(View v) {
        final String vin = mCnumEt.getText().toString();
        // Empty input or any length other than six is rejected; for example "12345" fails here and
        // no request is sent.
        if (TextUtils.isEmpty(vin) || vin.length() != 6) {
            toast(R.string.hint_input_vin_last_six_wrong);
            return;
        }
        String verifyCode = mVerifyCodeEt.getText().toString();
        if (!CheckUtils.isVerifyCodeValid(verifyCode)) {
            toast(getString(R.string.hint_input_verify_code_wrong));
            return;
        }
        ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF = mForgetRemoteCtrlPwdListener;
        mCommEngine.forgetRemoteCtrlPwd(verifyCode, vin);
    }

    private ForgetRemoteCtrlPwdListener mForgetRemoteCtrlPwdListener = new ForgetRemoteCtrlPwdListener() {
        @Override
        public void onReceiveForgetRemoteCtrlPwdRetErr() {
            toast("验证超时");
        }

        @Override
        public void onReceiveForgetRemoteCtrlPwdRet(int result, String msg) {
            // Result 12 is checked before the general failure branch, so it gets its own lock
            // message instead of the server text.
            if (result == 12) {
                toast("该设备已被锁定");
                return;
            }
            // Any result other than 1 is a failure. The server message is shown when it is
            // present, and a generic message otherwise.
            if (result != 1) {
                if (TextUtils.isEmpty(msg)) {
                    toast("验证失败");
                } else {
                    toast(msg);
                }
            } else {
                // 保存验证码
                SmsVerificationManager.getInstance().saveVerifyCode(mVerifyCodeEt.getText().toString());
                // This screen closes immediately after launching the second step, so it does not
                // wait for that step's result.
                Intent nextIntent = new Intent();
                nextIntent.setClass(mContext, ControlPwdForgotten2Activity.class);
                startActivityForResult(nextIntent, 1);
                finish();
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK closes the screen; other results are passed straight to
        // the superclass.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
