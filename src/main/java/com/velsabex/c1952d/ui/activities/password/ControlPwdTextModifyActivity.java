/*
 * Changes the text control password of the user's default car. When opened on a direct WiFi link
 * without the platform, or with the device WiFi connected, it shows a toast and finishes without
 * building the layout. An old password passed as the "pwd" extra hides the old-password row.
 * setPasswordClick checks the input, registers mModifyRemoteCtrlPwdListener on the shared
 * ApplicationContext and sends modifyRemoteCtrlPwd. The listener resets the in-flight flag and
 * reports the outcome, and onDestroy clears the shared slot.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.PwdVisibleButton;

/**
 * 修改控制密码
 */
public class ControlPwdTextModifyActivity extends BaseNetActivity {

	private NewEditText mOldPwdEt;

	private NewEditText mNewPwdEt;

	private String mOldPwd;

	private String mNewPwd;

	/**
	 * Set before a request is sent and reset in both callbacks, so taps made while a request is
	 * running send nothing.
	 */
	private boolean mIsRequesting;

	private ModifyRemoteCtrlPwdListener mModifyRemoteCtrlPwdListener = new ModifyRemoteCtrlPwdListener() {

		@Override
		public void onReceiveModifyRemoteCtrlPwdRet(String status,
				String pwdType, String pwd, String faiedMsg) {

			mLoadingDialog.dismiss();
			mIsRequesting = false;

			// On status "1" the default car's type is set to "1" both in memory and in saved
			// settings, and then the screen closes. Any exception from finish is swallowed.
			if ("1".equals(status)) {
				toast("远程控制密码设置成功！");
				User.getDefaultCar().setCtlpwdtype("1");
				User.saveCtrlPwdType(User.getDefaultCar().getCnum(), "1");
				// 重新请求设备列表
				mCommEngine.getEquipmentList();

				try{
						finish();
				}catch(Exception e){}

			} else {
				// A null failure message falls through to the empty check and the default toast.
				if (faiedMsg != null && faiedMsg.contains("安全校验未通过")) {
					// Same routing as the init screen: a security-check failure goes to the
					// wrong-times check, and exceptions there are printed and ignored.
					try {
						ControlPwd.checkPwdWrongTimes(faiedMsg, mContext,
								User.getDefaultCar(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					toast(TextUtils.isEmpty(faiedMsg) ? "远程控制密码设置失败" : faiedMsg);
					
				}
			}

		}

		@Override
		public void onReceiveModifyRemoteCtrlPwdRetErr(String msg) {

			mLoadingDialog.dismiss();
			mIsRequesting = false;
			// A missing error text becomes the timeout message.
			msg = TextUtils.isEmpty(msg) ? "修改远程控制密码超时！" : msg;
			toast(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The direct-link check is tested first and the device-WiFi check second. Either one ends
		// the screen before setContentView.
		if (ConnectionManager.getSinglgInstance().isConnectingDirect()
				&& !ConnectionManager.getSinglgInstance()
						.isPlatformConnected()) {// WIFI直连避免修改控制密码
			toast("wifi直连下不能进行此操作");
			finish();
		} else if (CheckUtils.isDeviceWifiConnected(this)) {
			toast(R.string.hint_wifi_device_connected_cannot_do);
			finish();
		} else {

			setContentView(R.layout.activity_control_password_modify);

			getActionBar()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.ic_drawable_setup_bg_top));
			setTitle("修改控制密码");
			needBack("设置");

			mOldPwdEt = (NewEditText) findViewById(R.id.et_control_pwd_orgin);
			mNewPwdEt = (NewEditText) findViewById(R.id.et_control_pwd_new);
			PwdVisibleButton pvb = (PwdVisibleButton) findViewById(R.id.btn_control_pwd_new_visible);
			pvb.linkEdittext(mNewPwdEt);

			try{
				// A missing or empty extra leaves the old-password row visible, so the old
				// password is read from the field.
				mOldPwd = getIntent().getStringExtra("pwd");
				if(!TextUtils.isEmpty(mOldPwd)){
					findViewById(R.id.rlayout_control_pwd_origin).setVisibility(View.GONE);
				}
			}catch(Exception e){}
			
		}
	}

	public void setPasswordClick(View v) {
		if (!mIsRequesting) {
			// 旧密码
			if (mOldPwd == null || mOldPwdEt.isShown()) {
				mOldPwd = mOldPwdEt.getText().toString();
			}
			mNewPwd = mNewPwdEt.getText().toString();

			SharedPreferencesHelper.getInstance()
					.getStringValue(ConfigValueTag.ACCOUNT_LOGINPWD);

			// Empty old or new input, or a new password equal to the old one, stops here without a
			// request.
			if (TextUtils.isEmpty(mOldPwd) || TextUtils.isEmpty(mNewPwd)) {
				toast(getString(R.string.hint_input_password_wrong));
			} else if (mOldPwd.equals(mNewPwd)) {
				toast("控制密码修改失败，新密码与原密码一致");
			} else {

				mIsRequesting = true;
				mLoadingDialog.setMessage("请稍候");
				mLoadingDialog.show();
				// The listener is registered just before sending, not in onCreate, so the reply
				// reaches this screen's handler.
				ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = mModifyRemoteCtrlPwdListener;
				final Car car = User.getDefaultCar();
				// The type argument "1" is the same value the success branch stores as the car's
				// control password type.
				mCommEngine.modifyRemoteCtrlPwd(car.getCnum(), "1", mOldPwd,
						mNewPwd, car.getEquipId());
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 应用SOCKET上下文留下的引用必须释放
		ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = null;
	}

	public void forgetPwdClick(View v) {

		toActivity(ControlPwdForgottenActivity.class);
	}

	@Override
	protected String getUmengName() {
		return "修改控制密码";
	}
}
