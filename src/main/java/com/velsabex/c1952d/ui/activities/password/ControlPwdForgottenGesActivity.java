/*
 * Runs the same SMS verification as the plain forgotten-password flow, but accepts a gesture as
 * the new control password. When the server accepts the code, the screen opens GesturePwdActivity
 * in create mode and waits. The gesture string that comes back is wrapped in a ControlPwd and
 * submitted through initRemoteCtrlPwdSocket with type "2". The reply is handled by
 * mModifyRemoteCtrlPwdListener, and the loading dialog covers both server requests. If the reply
 * asks for an ignition cycle, a second 60-second countdown runs on a dialog and closes the screen
 * when it reaches zero.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.annotation.SuppressLint;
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
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.ControlPwdGesture;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ForgetRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.c1952d.ui.activities.GesturePwdActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.WDialog;

public class ControlPwdForgottenGesActivity extends BaseNetActivity {
	private TextView mPhoneTv;
	private NewEditText mCnumEt;
	private NewEditText mVerifyCodeEt;
	private Button mGetVerifyBtn;
	private TextView mHintTv;
	/**
	 * Set only when the ignition dialog is shown. iVerifyTimer writes to it, so that timer is
	 * posted only after this field has been assigned.
	 */
	private Button leftButton;

	private final int VERIFY_COUNT = 60;
	private int mVerifyCount = VERIFY_COUNT;
	private Handler mHandler = new Handler();

	/**
	 * Same resend countdown as the plain flow: 59 down to 0, then the send button is re-enabled
	 * and the count reset.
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

	/**
	 * Second 60-second budget, used only by the ignition dialog's countdown.
	 */
	private final int good = 60;
	private int iVerifyCount = good;
	private Handler iHandler = new Handler();
	/**
	 * Shows the remaining seconds on the disabled dialog button. At zero it finishes the activity
	 * instead of re-enabling anything, so the screen closes about 59 seconds after the dialog
	 * appears.
	 */
	private Runnable iVerifyTimer = new Runnable() {
		@Override
		public void run() {
			iVerifyCount--;
			leftButton.setText(iVerifyCount + "秒");
			if (iVerifyCount > 0) {
				iHandler.postDelayed(this, 1000);
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same two direct-Wi-Fi guards as the plain flow; both finish before any view is set up.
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
		// Disabled until the error callback fires or the countdown finishes.
		mGetVerifyBtn.setEnabled(false);
		ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = mVerificationCodeListener;
		mCommEngine.getPsWord(User.getPhone(), "3");
	}

	private GetSmsVerificationCodeListener mVerificationCodeListener = new GetSmsVerificationCodeListener() {
		@Override
		public void onReceiveSmsVerificationCodeRetErr() {
			mGetVerifyBtn.setEnabled(true);
		}

		@Override
		public void onReceiveSmsVerificationCodeRet(int result, String msg) {
			if (checkResult(result, msg)) {
				mVerifyCount = VERIFY_COUNT;
				mHandler.post(mVerifyTimer);
				mHintTv.setVisibility(View.VISIBLE);
			}
		}
	};

	public void nextStepClick(View v) {
		final String vin = mCnumEt.getText().toString();
		if (TextUtils.isEmpty(vin) || vin.length() != 6) {
			toast(R.string.hint_input_vin_last_six_wrong);
			return;
		}
		String verifyCode = mVerifyCodeEt.getText().toString();
		if (!CheckUtils.isVerifyCodeValid(verifyCode)) {
			toast(getString(R.string.hint_input_verify_code_wrong));
			return;
		}
		// The loading dialog opens only after both checks pass, so an early return never leaves it
		// showing.
		mLoadingDialog.show();
		ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF = mForgetRemoteCtrlPwdListener;
		mCommEngine.forgetRemoteCtrlPwd(verifyCode, vin);
	}

	private ForgetRemoteCtrlPwdListener mForgetRemoteCtrlPwdListener = new ForgetRemoteCtrlPwdListener() {
		@Override
		public void onReceiveForgetRemoteCtrlPwdRetErr() {
			// Both callbacks dismiss the dialog first, so it closes whatever the outcome.
			mLoadingDialog.dismiss();
			toast("验证超时");
		}

		@Override
		public void onReceiveForgetRemoteCtrlPwdRet(int result, String msg) {
			mLoadingDialog.dismiss();
			if (result == 12) {
				toast("该设备已被锁定");
				return;
			}
			if (result != 1) {
				if (TextUtils.isEmpty(msg)) {
					toast("验证失败");
				} else {
					toast(msg);
				}
			} else {
				// 保存验证码
				SmsVerificationManager.getInstance().saveVerifyCode(mVerifyCodeEt.getText().toString());
				// On success the gesture screen is opened to create a gesture. This screen stays open and
				// waits for the gesture result.
				Intent intent = new Intent(mContext, GesturePwdActivity.class);
				intent.putExtra("type", GesturePwdActivity.CREATE_HAND_PWD);
				// Request code 1 is the only code onActivityResult acts on.
				startActivityForResult(intent, 1);
			}
		}
	};

	private ModifyRemoteCtrlPwdListener mModifyRemoteCtrlPwdListener = new ModifyRemoteCtrlPwdListener() {
		@Override
		public void onReceiveModifyRemoteCtrlPwdRet(String status, String pwdType, String pwd, String failedMsg) {
			mLoadingDialog.dismiss();
			if ("1".equals(status)) {
				toast("密码设置成功！");
				// The new type is set on the in-memory default car and also persisted under that
				// car's cnum. The equipment list is then requested again.
				User.getDefaultCar().setCtlpwdtype("2");
				User.saveCtrlPwdType(User.getDefaultCar().getCnum(), "2");
				mCommEngine.getEquipmentList();
				// Setting the result and finishing are skipped once the activity is destroyed.
				if (!isDestroyed) {
					setResult(RESULT_OK);
					finish();
				}
			} else {
				// 安全校验未通过
				if (!TextUtils.isEmpty(failedMsg) && failedMsg.contains("安全校验未通过")) {
					try {
						ControlPwd.checkPwdWrongTimes(failedMsg, mContext, User.getDefaultCar(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!TextUtils.isEmpty(failedMsg) && failedMsg.contains("请在车辆熄火状态下，60秒内依次完成点火和熄火操作")) {
					// runOnUiThread makes the dialog and button changes run on the UI thread.
					runOnUiThread(new Runnable() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void run() {
							// The confirm button has an empty handler and is disabled at once, so
							// the dialog cannot be dismissed through it. Instead iVerifyTimer
							// counts down on the button and closes the activity at zero.
							WDialog wd = new WDialog(ControlPwdForgottenGesActivity.this).setContent("请在车辆熄火状态下，60秒内依次完成点火和熄火操作").setLeftButton("确定",
									new WDialog.OnLeftBtnClickListener() {

										@Override
										public void onClick(WDialog dialog, Button leftBtn) {
										}
									});
							wd.show();
							leftButton = wd.getLeftButton();
							leftButton.setEnabled(false);
							leftButton.setBackgroundColor(R.color.transparent);
							iHandler.post(iVerifyTimer);
						}
					});
				} else {
					// Any other failure shows the server text, or a generic failure message when
					// the text is empty.
					toast(TextUtils.isEmpty(failedMsg) ? "远程控制密码设置失败" : failedMsg);
				}
			}
		}

		@Override
		public void onReceiveModifyRemoteCtrlPwdRetErr(String failedMsg) {
			mLoadingDialog.dismiss();
			// An empty message is replaced with a timeout text before it is shown.
			failedMsg = TextUtils.isEmpty(failedMsg) ? "密码设置超时！" : failedMsg;
			toast(failedMsg);
		}

	};

	/**
	 * Submits the new password rather than fetching one. It registers the modify listener, then
	 * sends the hashed value, type "2" and the default car's equipment id and cnum.
	 */
	private void getPassword(ControlPwd pwdObj) {
		mLoadingDialog.show();
		ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = mModifyRemoteCtrlPwdListener;
		mCommEngine.initRemoteCtrlPwdSocket(pwdObj.getHashedPwd(), "2", User.getDefaultCar().getEquipId(),
				User.getDefaultCar().getCnum());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on. For request 1 the gesture string in the extra
		// "get.settings.result" becomes the password and is submitted through getPassword.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String password = data.getStringExtra("get.settings.result");
				ControlPwd pwdObj = new ControlPwdGesture();
				pwdObj.setHashedPwd(password);
				pwdObj.setType(ControlPwd.TYPE.TEXT);
				getPassword(pwdObj);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
