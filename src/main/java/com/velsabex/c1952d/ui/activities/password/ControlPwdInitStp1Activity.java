/*
 * First step of setting a control password, which verifies the user by SMS code and then opens the
 * text or gesture setup screen chosen by the "type" extra. onCreate closes at once under a direct
 * device connection; otherwise, if SmsVerificationManager still accepts a saved code,
 * checkVerifyCode skips straight to the next screen. Otherwise verifyCodeClick requests a code for
 * the user's phone, and a successful reply starts a 30-second resend countdown. setPasswordClick
 * checks the code's format and asks the server to check it; on success the code is saved, the
 * chosen screen is started and this activity finishes. Both reply listeners are registered on the
 * ApplicationContext singleton in onCreate.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.CheckLoginSmsListener;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;

public class ControlPwdInitStp1Activity extends BaseNetActivity implements CheckLoginSmsListener,
		GetSmsVerificationCodeListener {

	/**
	 * Values of the "type" extra; any other value leaves the user on this screen after
	 * verification.
	 */
	public static final int INIT_PWD_TEXT = 1;
	public static final int INIT_PWD_GESTURE = 2;

	private Button mGetVerifyBtn;
	private TextView mHintTv;

	private String mPhoneNumber;
	private String mVerifyCode;

	private EditText mVerifyCodeEt;

	private Car settingCar;
	private final int VERIFY_COUNT = 30;
	private int mVerifyCount = VERIFY_COUNT;
	private Handler mHandler = new Handler();

	private int mType = -1;
	/**
	 * Example: started at 30, it shows 29 right away and then one less each second; after showing
	 * 0 it resets the count to 30 and re-enables the button.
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
		// A direct connection is refused only when the platform is not also connected.
		if (ConnectionManager.getSinglgInstance().isConnectingDirect() && !ConnectionManager.getSinglgInstance().isPlatformConnected()) {
			toast("wifi直连下不能进行此操作");
			finish();
			return;
		}
		
		if (CheckUtils.isDeviceWifiConnected(this)) {
			toast(R.string.hint_wifi_device_connected_cannot_do);
			finish();
		} else {
			setContentView(R.layout.activity_control_sms);
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
			
			setTitle("设置控制密码");
			needBack();

			// Must be read before checkVerifyCode, which uses it to choose the next screen.
			mType = getIntent().getIntExtra("type", -1);
			mVerifyCode = "";
			settingCar = (Car) getIntent().getSerializableExtra("car");
			if (settingCar == null) {
				settingCar = User.getDefaultCar();
			}
			// May start the next screen and finish, yet the rest of onCreate still runs because
			// there is no return.
			checkVerifyCode();
			mPhoneNumber = User.getPhone();

			mVerifyCodeEt = (EditText) findViewById(R.id.et_control_set_verify_code);

			findViewById(R.id.et_control_set_pwd).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_control_set_pwd_top_hint)).setText("手机号码："
					+ mPhoneNumber);
			mGetVerifyBtn = (Button) findViewById(R.id.btn_control_set_get_verify_code);
			ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = this;
			ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF = this;
			mHintTv = (TextView) findViewById(R.id.tv_control_set_password_hint);
			mHintTv.setText(getString(R.string.hint_verify_code_send_success, mPhoneNumber));
		}
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the timer stops touching the button once the activity is gone.
		mHandler.removeCallbacks(mVerifyTimer);
		super.onDestroy();
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	public void verifyCodeClick(View view) {
		mCommEngine.getPsWord(mPhoneNumber, "3");
		showLoading();
		// The button stays disabled until the reply arrives; failure, timeout or the end of the
		// countdown re-enable it.
		mGetVerifyBtn.setEnabled(false);
	}

	@Override
	public void onReceiveSmsVerificationCodeRet(int ret, String message) {
		dismissLoading();
		if (!checkResult(ret)) {
			toast("验证码下发失败" + message);
			mGetVerifyBtn.setEnabled(true);
		} else {
			mHintTv.setVisibility(View.VISIBLE);
			mVerifyCount = VERIFY_COUNT;
			mHandler.post(mVerifyTimer);
			findViewById(R.id.tv_control_set_password_bottom_hint).setVisibility(View.VISIBLE);
		}
	}

	public void setPasswordClick(View view) {

		mVerifyCode = mVerifyCodeEt.getText().toString();

		// Only the format is checked locally; the server decides whether the code is right.
		if (!CheckUtils.isVerifyCodeValid(mVerifyCode)) {
			toast(getString(R.string.hint_input_verify_code_wrong));
			return;
		}
		mCommEngine.checkLoginSms(mPhoneNumber, mVerifyCode);
	}

	@Override
	public void onReceiveCheckLoginSmsRet(int result, String message) {
		dismissLoading();
		if (checkResult(result, message)) {

			SmsVerificationManager sms = SmsVerificationManager.getInstance();
			// Saved so that checkVerifyCode can skip the SMS step on a later visit.
			sms.saveVerifyCode(mVerifyCode);

			if (mType == INIT_PWD_TEXT) {
				Intent intent = new Intent(mContext, ControlPwdInitTextActivity.class);
				intent.putExtra("car", settingCar);
				startActivityForResult(intent, 1);
				finish();
			} else if (mType == INIT_PWD_GESTURE) {
				Intent intent = new Intent(mContext, ControlPwdInitGestureActivity.class);
				intent.putExtra("car", settingCar);
				startActivityForResult(intent, 1);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK counts as a completed setup.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			toast("控制密码设置成功，请妥善保管");
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uses the same routing by mType as a successful server check, but relies on a previously
	 * saved code.
	 */
	private void checkVerifyCode() {
		SmsVerificationManager sms = SmsVerificationManager.getInstance();
		if (sms.checkVerifyCode()) {
			if (mType == INIT_PWD_TEXT) {
				Intent intent = new Intent(mContext, ControlPwdInitTextActivity.class);
				intent.putExtra("car", settingCar);
				startActivityForResult(intent, 1);
				finish();
			} else if (mType == INIT_PWD_GESTURE) {
				Intent intent = new Intent(mContext, ControlPwdInitGestureActivity.class);
				intent.putExtra("car", settingCar);
				startActivityForResult(intent, 1);
				finish();
			}
		}
	}

	@Override
	public void onReceiveCheckLoginSmsRetErr() {
		dismissLoading();
		toast("短信验证超时");
	}

	@Override
	public void onReceiveSmsVerificationCodeRetErr() {
		dismissLoading();
		mGetVerifyBtn.setEnabled(true);
		toast("验证码获取超时");
	}

}
