/*
 * Drives the forgotten-login-password flow: the user enters a phone number and requests an SMS
 * code, which disables the button and, once sending succeeds, starts a 60-second countdown. The
 * user then enters the code for a server check. On success the code and phone are saved in
 * SmsVerificationManager, and LoginPwdNewActivity opens with request code 1; a RESULT_OK from it
 * closes this screen. Each listener is registered on the ApplicationContext singleton just before
 * its request, so the reply is delivered to this instance.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.listener.CheckLoginSmsListener;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.views.NewEditText;

public class LoginPwdForgottenActivity extends BaseNetActivity {

	private NewEditText mPhoneEt;
	private TextView mHintTv;
	private NewEditText mVeriyCodeEt;
	private Button mGetVerifyBtn;
	
	private String mVerifyCode;
	private String mSentPhone;
	
	/**
	 * Countdown length in seconds; mVerifyCount is reset to it whenever a countdown starts or
	 * ends.
	 */
	private final int VERIFY_COUNT = 60;
	private int mVerifyCount = VERIFY_COUNT;
	private Handler mHandler = new Handler();
	/**
	 * Each run decrements the count, shows the remaining seconds and reposts itself after 1000 ms
	 * while the count is above zero; at zero it restores the count, label and button. Example: the
	 * first run is posted immediately and shows 59, and the button is enabled again about 59
	 * seconds later.
	 */
	private Runnable mVerifyTimer = new Runnable() {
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
		};
	};
	
	private CheckLoginSmsListener mCheckLoginSmsListener = new CheckLoginSmsListener() {
		@Override
		public void onReceiveCheckLoginSmsRetErr() {
			toast("验证超时");
		}
		
		@Override
		public void onReceiveCheckLoginSmsRet(int result, String msg) {
			// Result 1 means the code matched; the same code and phone used in the check are saved
			// and passed on to the new-password screen.
			if (result == 1) {
				SmsVerificationManager.getInstance().saveVerifyCode(mVerifyCode, mSentPhone);
				Intent intent = new Intent();
				intent.setClass(mContext, LoginPwdNewActivity.class);
				intent.putExtra("phone", mSentPhone);
				intent.putExtra("verify", mVerifyCode);
				startActivityForResult(intent, 1);
				toast("验证成功");
			} else {
				toast(msg);
			}
		}
	};

	private GetSmsVerificationCodeListener mGetSmsVerificationCodeListener = new GetSmsVerificationCodeListener() {
		
		@Override
		public void onReceiveSmsVerificationCodeRetErr() {
			toast("获取验证码超时");
			mGetVerifyBtn.setEnabled(true);
		}
		
		@Override
		public void onReceiveSmsVerificationCodeRet(int result, String msg) {
			// On success the countdown restarts from the full count; on failure, as on timeout,
			// the button is enabled again because the click handler disabled it.
			if (checkResult(result)) {
				mVerifyCount = VERIFY_COUNT;
				mHandler.post(mVerifyTimer);
			} else {
				toast("验证码发送错误：" + msg);
				mGetVerifyBtn.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_password_forget);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		setTitle("忘记登录密码");
		needBack();
		
		mPhoneEt = (NewEditText) findViewById(R.id.et_login_password_input_phone);
		mHintTv = (TextView) findViewById(R.id.tv_login_password_reminder);
		mVeriyCodeEt = (NewEditText) findViewById(R.id.et_login_password_input_identifying_code);
		mGetVerifyBtn = (Button) findViewById(R.id.btn_login_password_get_identifying_code);
		
		mGetVerifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is captured at click time, and the hint shows this number before the
				// server has confirmed sending.
				mSentPhone = mPhoneEt.getText().toString();
				if (!CheckUtils.isPhoneValid(mSentPhone)) {
					toast(getString(R.string.hint_input_phone_wrong));
					return;
				}
				
				mHintTv.setText(getString(R.string.hint_verify_code_send_success, mSentPhone));
				mHintTv.setVisibility(View.VISIBLE);
				
				// The listener is registered before the request so that the reply reaches this
				// screen; "3" is the same argument LoginPwdModifyActivity passes to getPsWord.
				ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = mGetSmsVerificationCodeListener;
				mCommEngine.getPsWord(mSentPhone, "3");
				// The button stays disabled until a failure reply, a timeout or the end of the
				// countdown enables it.
				mGetVerifyBtn.setEnabled(false);
			}
		});
	}

	/**
	 * The phone is read again from the field, so the number checked is whatever is entered now;
	 * the phone and then the code format are validated before the server check.
	 */
	public void forgetLoginPwdNextClick(View v) {
		mSentPhone = mPhoneEt.getText().toString();
		if (!CheckUtils.isPhoneValid(mSentPhone)) {
			toast(getString(R.string.hint_input_phone_wrong));
			return;
		}
		
		mVerifyCode = mVeriyCodeEt.getText().toString();
		if (!CheckUtils.isVerifyCodeValid(mVerifyCode)) {
			toast(getString(R.string.hint_input_verify_code_wrong));
			return;
		}
		
		ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF = mCheckLoginSmsListener;
		mCommEngine.checkLoginSms(mSentPhone, mVerifyCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// new password was set in LoginPwdNewActivity
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getUmengName() {
		return "忘记密码";
	}

}
