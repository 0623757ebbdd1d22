/*
 * Takes a new remote control password and checks its format with CheckUtils. It then sends the
 * password with type "1", the device id and the car number through the comm engine. The reply
 * listener is built in the constructor and placed on ApplicationContext only when confirm is
 * pressed. On success it records type "1" for the default car, refreshes the equipment list and
 * closes with RESULT_OK if the activity is still alive. On failure it either passes a
 * security-check message to ControlPwd, shows a dialog whose disabled button counts down 60
 * seconds before closing the activity, or shows a toast.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.views.PwdVisibleButton;
import com.velsabex.c1952d.ui.views.WDialog;

public class ControlPwdForgotten2Activity extends BaseNetActivity{
	private EditText mEtNewCode;
	private Context mContext = this;
	private ModifyRemoteCtrlPwdListener mModifyRemoteCtrlPwdListener;

	public ControlPwdForgotten2Activity() {
		super();
		mEtNewCode = null;
		// Built once per instance; it receives replies only after confirmClick installs it on
		// ApplicationContext.
		mModifyRemoteCtrlPwdListener = new ModifyRemoteCtrlPwdListener() {

			@Override
			public void onReceiveModifyRemoteCtrlPwdRet(String status,
					String pwdType, String hashedPwd, String failedMsg) {
				mLoadingDialog.dismiss();

				// Only status "1" counts as success; any other value, including null, takes the
				// failure branch.
				if ("1".equals(status)) {
					toast("远程控制密码设置成功！");
					User.getDefaultCar().setCtlpwdtype("1");
					User.saveCtrlPwdType(User.getDefaultCar().getCnum(), "1");
					mCommEngine.getEquipmentList();
					// The isDestroyed check stops setResult and finish from running on an activity
					// that is already gone.
					if (!isDestroyed) {
						setResult(RESULT_OK);
						finish();
					}
				} else {
					// A null message becomes "", so the contains checks are safe and the final
					// branch shows the default text.
					if (failedMsg == null) {
						failedMsg = "";
					}
					if (failedMsg.contains("安全校验未通过")) {
						// Any exception from checkPwdWrongTimes is caught and printed, so the
						// callback still returns normally.
						try {
							ControlPwd.checkPwdWrongTimes(failedMsg, mContext,
									User.getDefaultCar(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (failedMsg
							.contains("请在车辆熄火状态下，60秒内依次完成点火和熄火操作")) {
						// The dialog is built on the UI thread; its confirm button has an empty
						// handler and is disabled, so the countdown is the only way out.
						runOnUiThread(new Runnable() {

							@SuppressLint("ResourceAsColor")
							public void run() {
								final WDialog dialog = new WDialog(
										ControlPwdForgotten2Activity.this)
										.setContent(
												"请在车辆熄火状态下，60秒内依次完成点火和熄火操作")
										.setLeftButton(
												"确定",
												new WDialog.OnLeftBtnClickListener() {
													@Override
													public void onClick(
															WDialog wDialog,
															Button button) {
													}
												});
								dialog.show();
								leftButton = dialog.getLeftButton();
								leftButton.setEnabled(false);
								leftButton.setBackgroundColor(R.color.transparent);
								// Starts the countdown that relabels the disabled button every
								// second.
								iHandler.post(iVerifyTimer);
							}
						});
					} else {
						failedMsg = TextUtils.isEmpty(failedMsg) ? "远程控制密码设置失败"
								: failedMsg;
						toast(failedMsg);
					}
				}
			}

			@Override
			public void onReceiveModifyRemoteCtrlPwdRetErr(String errorMsg) {
				mLoadingDialog.dismiss();
				errorMsg = TextUtils.isEmpty(errorMsg) ? "修改远程控制密码超时！" : errorMsg;
				toast(errorMsg);
			}
		};
	}
	
	private Button leftButton;
	private final int good = 60;
	/**
	 * Shared by every countdown in this instance and never reset, so a second dialog resumes from
	 * the current value.
	 */
	private int iVerifyCount=60;
	private Handler iHandler = new Handler();

	private Runnable iVerifyTimer = new Runnable() {

		public void run() {
			// Trace: the first run shows "59秒" and reschedules in 1000 ms; the run that reaches 0
			// shows "0秒" and calls finish, about 60 seconds after the start.
			iVerifyCount--;
			leftButton.setText(iVerifyCount + "秒");
			if (iVerifyCount > 0) {
				iHandler.postDelayed(this, 1000);
			}else{
				finish();
			}
		
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_password_new);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		setTitle("新控制密码");
		needBack("取消");
		mEtNewCode = (EditText) findViewById(R.id.et_new_control_password);
		PwdVisibleButton pvb = (PwdVisibleButton) findViewById(R.id.pvb_control_password_new);
		pvb.linkEdittext(mEtNewCode);
	}

	public void confirmClick(View view) {
		String pwd = mEtNewCode.getText().toString();
		// A password that fails the format check only shows a toast; nothing is sent.
		if (!CheckUtils.isControlPwdEnabled(pwd)) {
			toast(getString(R.string.hint_input_control_pwd_format_wrong));
		} else {
			// Touching outside cannot close the loading dialog; only the reply or the error
			// callback dismisses it.
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
			// The listener must be installed before the send so the reply reaches this activity.
			ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = mModifyRemoteCtrlPwdListener;
			mCommEngine.initRemoteCtrlPwdSocket(pwd, "1", User
					.getDefaultCar().getEquipId(), User.getDefaultCar()
					.getCnum());
		}
	}

	@Override
	protected String getUmengName() {
		return null;
	}
}
