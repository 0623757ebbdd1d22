/*
 * Sets a car's remote control password after confirming an SMS code sent to the stored account
 * phone number. Each network step is a call on mCommEngine. Its reply arrives through a listener
 * object that the activity stores in a field of the ApplicationContext singleton. Requesting a
 * code starts a countdown on the get-code button. Submitting first checks the SMS code, then on
 * code 1 sends the password for settingCar, and on status "1" updates the cached cars and closes.
 * mIsRequesting and the loading dialog stay set across this whole chain until a reply ends it.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.CheckLoginSmsListener;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.listener.InitRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.Log;
import com.velsabex.c1952d.ui.views.PwdVisibleButton;

/**
 * 初次设置设备控制密码界面,带短信验证码
 *
 */
@Deprecated
public class ControlPwdInitActivity extends BaseNetActivity {
	/**
	 * Countdown length in seconds before the get-code button can be used again.
	 */
	private final int VERIFY_COUNT = 60;
	private EditText mVerifyCodeEt;
	private EditText mControlPwdEt;
	private Button mGetVerifyBtn;
	private TextView mSentHintTv;

	private String mPhoneNumber;
	private int mVerifyCount = VERIFY_COUNT;
	private Handler mHandler = new Handler();
	/**
	 * Car whose password is being set: the "car" intent extra, or the user's default car when that
	 * extra is null.
	 */
	private Car settingCar;

	/**
	 * Runs once a second on mHandler and decrements first, so a fresh count of 60 shows 59 on the
	 * first run. The run that reaches 0 comes about 59 seconds after the start. It restores the
	 * count, the label and the enabled state instead of reposting.
	 */
	private Runnable mVerifyTimer = new Runnable() {

		@Override
		public void run() {
			mVerifyCount--;
			mGetVerifyBtn
					.setText(new StringBuilder().append(mVerifyCount).append("秒后重试"));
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
		setContentView(R.layout.activity_control_set_password);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		setTitle("设置控制密码");
		needBack();

		mPhoneNumber = SharedPreferencesHelper.getInstance().getStringValue(
				ConfigValueTag.ACCOUNT_PHONENUM);
		settingCar = (Car) getIntent().getSerializableExtra("car");
		if(settingCar == null)
			settingCar = User.getDefaultCar();

		mVerifyCodeEt = (EditText) findViewById(R.id.et_control_set_verify_code);
		mControlPwdEt = (EditText) findViewById(R.id.et_control_set_pwd);
		PwdVisibleButton pvb = (PwdVisibleButton) findViewById(R.id.pvb_control_set_pwd);
		pvb.linkEdittext(mControlPwdEt);
		((TextView) findViewById(R.id.tv_control_set_pwd_top_hint))
				.setText("手机号码：" + mPhoneNumber);

		mGetVerifyBtn = (Button) findViewById(R.id.btn_control_set_get_verify_code);
		mSentHintTv = (TextView) findViewById(R.id.tv_control_set_password_hint);
		mSentHintTv.setVisibility(View.GONE);
		mSentHintTv.setText("短信验证码已发送至" + mPhoneNumber + "上，请注意查收");
	}

	@Override
	protected void onDestroy() {
		// Drops a pending countdown tick so it cannot write to the button after the activity is
		// destroyed.
		mHandler.removeCallbacks(mVerifyTimer);
		super.onDestroy();
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	/**
	 * 获取短信验证码
	 */
	public void verifyCodeClick(View view) {
		mCommEngine.getPsWord(mPhoneNumber, "3");
		ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = mGetSmsVerificationCodeListener;

		mLoadingDialog.setMessage("请稍候");
		mLoadingDialog.show();
		// The button stays disabled until the reply listener re-enables it on failure or the
		// countdown finishes.
		mGetVerifyBtn.setEnabled(false);
	}

	private GetSmsVerificationCodeListener mGetSmsVerificationCodeListener = new GetSmsVerificationCodeListener() {

		@Override
		public void onReceiveSmsVerificationCodeRetErr() {
			// Timeout path: no code was sent, so the button is released at once and no countdown
			// starts.
			mLoadingDialog.dismiss();
			mGetVerifyBtn.setEnabled(true);
			toast("验证码获取超时");
		}

		@Override
		public void onReceiveSmsVerificationCodeRet(int res, String msg) {
			mLoadingDialog.dismiss();
			if (!checkResult(res)) {
				toast("验证码下发失败" + msg);
				mGetVerifyBtn.setEnabled(true);
			} else {
				// The count is reset before posting so a later successful request starts again
				// from 60. The first tick runs immediately, not after one second.
				mVerifyCount = VERIFY_COUNT;
				mHandler.post(mVerifyTimer);
				findViewById(R.id.tv_control_set_password_bottom_hint)
						.setVisibility(View.VISIBLE);
				mSentHintTv.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Set when the SMS check is sent. It is cleared only by a reply that ends the request: a
	 * timeout, a check code other than 1, or a password result. Taps in between are rejected.
	 */
	private boolean mIsRequesting = false;
	/**
	 * 设置控制密码
	 */
	public void setPasswordClick(View view) {
		if(mIsRequesting) {
			toast("正在请求中...");
			return;
		}
		String verifyCode = mVerifyCodeEt.getText().toString();
		String controlPwd = mControlPwdEt.getText().toString();
		// Local format checks on the code and the password run before any network call. A failure
		// returns without touching mIsRequesting or the dialog.
		if(!CheckUtils.isVerifyCodeValid(verifyCode)) {
			toast(getString(R.string.hint_input_verify_code_wrong));
			return;
		}
		if(!CheckUtils.isControlPwdEnabled(controlPwd)) {
			toast(getString(R.string.hint_input_control_pwd_format_wrong));
			return;
		}
		ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF = mCheckLoginSmsListener;
		mCommEngine.checkLoginSms(User.getPhone(), verifyCode);
		mLoadingDialog.setMessage("请稍候");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
		mIsRequesting = true;
	}

	private CheckLoginSmsListener mCheckLoginSmsListener = new CheckLoginSmsListener() {

		@Override
		public void onReceiveCheckLoginSmsRetErr() {
			toast("短信验证码验证超时");
			mIsRequesting = false;
			mLoadingDialog.dismiss();
		}

		@Override
		public void onReceiveCheckLoginSmsRet(int code, String msg) {
			// Only code 1 counts as a valid SMS code. On success the dialog and mIsRequesting are
			// left set, because the password reply listener ends the request.
			if(code == 1) {
				toast("短信验证码验证成功");
				Log.w("短信验证码验证成功--执行初始密码操作");
				String pwd = mControlPwdEt.getText().toString();
				ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = mModifyRemoteCtrlPwdListener;
				// The device id and the car number both come from settingCar, so they name the
				// same car.
				mCommEngine.initRemoteCtrlPwdSocket(pwd, "1", settingCar.getEquipId(), settingCar.getCnum());

			} else {
				toast(msg);
				mIsRequesting = false;
				mLoadingDialog.dismiss();
			}
		}
	};

	private ModifyRemoteCtrlPwdListener mModifyRemoteCtrlPwdListener = new ModifyRemoteCtrlPwdListener() {

		@Override
		public void onReceiveModifyRemoteCtrlPwdRetErr(String failMsg) {
			mLoadingDialog.dismiss();
			mIsRequesting = false;
			// A null or empty failMsg is replaced by a timeout message before it is shown.
			if (android.text.TextUtils.isEmpty(failMsg)) {
				failMsg = "修改远程控制密码超时！";
			}
			toast(failMsg);
		}

		@Override
		public void onReceiveModifyRemoteCtrlPwdRet(String status, String pwdType,
				String encrptPwd, String failMsg) {
			//更新当前列表后关闭当前页面
			mIsRequesting = false;
			mLoadingDialog.dismiss();
			// Status "1" means the password was set. pwdType from the reply is written to
			// settingCar, saved under its car number, and copied to the matching entry of the
			// user's car list.
			if("1".equals(status)) {
				toast("远程控制密码设置成功！");
				settingCar.setCtlpwdtype(pwdType);
				User.saveCtrlPwdType(settingCar.getCnum(), pwdType);
				if(User.getCarList() != null)
				for(Car c : User.getCarList()) {
					// A car matches only when both equipment id and car number are equal, and the
					// loop stops at the first match. If that car is also the default car, the
					// default car's type is set to the literal "1".
					if(settingCar.getEquipId().equals(c.getEquipId()) && settingCar.getCnum().equals(c.getCnum())){
						c.setCtlpwdtype(pwdType);
						User.saveCtrlPwdType(c.getCnum(), pwdType);

						if(User.getDefaultCar() != null){
							if(c.getEquipId().equals(User.getDefaultCar().getEquipId()) && c.getCnum().equals(User.getDefaultCar().getCnum())){
								User.getDefaultCar().setCtlpwdtype("1");
							}
						}

						break;
					}
				}

				// Asks the server for the equipment list again before closing the page.
				mCommEngine.getEquipmentList();
				finish();
			} else {//仅当错误码包含 “安全校验未通过” 字样时，才判断为用户密钥错误，否则只判断为请求失败
				// Failures whose message contains the security-check text go to
				// ControlPwd.checkPwdWrongTimes with the default car. Any exception from it is
				// only printed, and this branch shows no toast of its own.
				if(failMsg != null && failMsg.contains("安全校验未通过")) {
					try {
						ControlPwd.checkPwdWrongTimes(failMsg, mContext, User.getDefaultCar(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if(TextUtils.isEmpty(failMsg))
						failMsg = "远程控制密码设置失败";
					toast(failMsg);
				}
			}
		}
	};

	private InitRemoteCtrlPwdListener mInitRemoteCtrlPwdListener = new InitRemoteCtrlPwdListener() {

		@Override
		public void onReceiveInitRemoteCtrlPwdRetErr() {
			mLoadingDialog.dismiss();
			toast("修改密码指令下发超时");
			mIsRequesting = false;
		}

		@Override
		public void onReceiveInitRemoteCtrlPwdRet(int res, String msg) {
			if (!checkResult(res)) {
				mIsRequesting = false;
				mLoadingDialog.dismiss();
				if(res == 12) {
					toast("该设备已被锁定");
					return;
				}
				if(TextUtils.isEmpty(msg))
					toast("设置控制密码失败");
				else
					toast(msg);
			} else {
				toast("设置密码指令已下发，请等待回执");
				ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = mModifyRemoteCtrlPwdListener;
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mIsRequesting = false;
						toast("等待设备回执超时");
						mLoadingDialog.dismiss();
					};
				}, 60000);
			}
		}
	};




	/**
	 * Clears the SMS, modify and init listener slots on the singleton after finishing, so later
	 * replies no longer reach this activity through those fields.
	 */
	public void finish() {
		super.finish();
		ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = null;
		ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = null;
		ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF = null;
	};
}
