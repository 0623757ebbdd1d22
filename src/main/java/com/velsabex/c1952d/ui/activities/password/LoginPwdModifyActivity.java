/*
 * Changes the login password of the signed-in user, whose phone comes from User.getPhone and
 * cannot be edited. If SmsVerificationManager already holds a code that passes its check, the
 * screen forwards straight to LoginPwdNewActivity and finishes. Otherwise the user requests an SMS
 * code, with the same 60-second button countdown as the forgotten-password screen, and submits it
 * for a server check. On success the code is saved and LoginPwdNewActivity opens with request code
 * 1; a RESULT_OK from it closes this screen.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.CheckLoginSmsListener;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;

public class LoginPwdModifyActivity extends BaseNetActivity {

	private String mSentPhone;
	private String mVerifyCode;
	
	private TextView mPhoneTv;
	private EditText mVerifyCodeEt;
	private Button mGetVerifyBtn;
	private TextView mHintTv;
	
	private final int VERIFY_COUNT = 60;
	private int mVerifyCount = VERIFY_COUNT;
	private Handler mHandler = new Handler();
	/**
	 * Reposts itself every second while the count is above zero, then restores the count, label
	 * and button.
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
			if (result == 1) {
				toast("验证成功");
				// Only the code is saved here, not the phone; checkVerifyCode reads it back on a
				// later visit.
				SmsVerificationManager.getInstance().saveVerifyCode(mVerifyCode);
				Intent intent = new Intent();
				intent.setClass(mContext, LoginPwdNewActivity.class);
				intent.putExtra("phone", mSentPhone);
				intent.putExtra("verify", mVerifyCode);
				startActivityForResult(intent, 1);
			} else {
				toast(TextUtils.isEmpty(msg) ? "验证失败" : msg);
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
			// The hint becomes visible only after the server confirms sending, since onCreate
			// starts it INVISIBLE.
			if (!checkResult(result)) {
				toast("验证码发送错误 " + msg);
				mGetVerifyBtn.setEnabled(true);
			} else {
				mHintTv.setVisibility(View.VISIBLE);
				
				mVerifyCount = VERIFY_COUNT;
				mHandler.post(mVerifyTimer);
			}
		}
	};

	/**
	 * When a stored code passes checkVerifyCode, it is sent with the account phone through a plain
	 * startActivity, so onActivityResult plays no part on this path and the user skips the SMS
	 * step.
	 */
	private void checkVerifyCode() {
		SmsVerificationManager smsVerify = SmsVerificationManager.getInstance();
		if(smsVerify.checkVerifyCode()) {
			String verifyCode = smsVerify.getVerifyCode();
			
			// 跳到设置新密码界面
			Intent intent = new Intent();
			intent.setClass(mContext, LoginPwdNewActivity.class);
			intent.putExtra("phone", User.getPhone());
			intent.putExtra("verify", verifyCode);
			startActivity(intent);
			finish();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login_password_modify);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		setTitle("修改登录密码");
		needBack();
		
		// 已有验证码时直接进入设置新密码界面
		checkVerifyCode();
		
		// The rest of onCreate still runs after checkVerifyCode calls finish(), because finish
		// does not end this method; the views are set up either way.
		mSentPhone = User.getPhone();
		mPhoneTv = (TextView) findViewById(R.id.tv_login_password_phone_text);
		mPhoneTv.setText("注册手机号：" + mSentPhone);
		mVerifyCodeEt = (EditText) findViewById(R.id.et_login_password_input_identifying_code);
		mGetVerifyBtn = (Button) findViewById(R.id.btn_login_password_get_identifying_code);
		mHintTv = (TextView) findViewById(R.id.tv_login_password_reminder);
		
		// The hint text is filled in now but kept hidden until a send succeeds.
		mHintTv.setText(getString(R.string.hint_verify_code_send_success, mSentPhone));
		mHintTv.setVisibility(View.INVISIBLE);
	}

	/**
	 * No phone validation is needed here, because mSentPhone comes from the signed-in account.
	 */
	public void sendVerifyCodeClick(View v) {
		ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = mGetSmsVerificationCodeListener;
		mCommEngine.getPsWord(mSentPhone, "3");
		mGetVerifyBtn.setEnabled(false);
	}
	
	/**
	 * Only the code format is checked before the server call, because the phone is fixed.
	 */
	public void nextStepClick(View v) {
		mVerifyCode = mVerifyCodeEt.getText().toString();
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
		return null;
	}

}
