/*
 * Removes another account's authorization on a car. The user first checks the phone typed in
 * mPhoneTv with sendValidUser, and a positive reply stores the target uid together with the phone
 * it was checked for. Confirm then takes one of three branches: fetch the control password type if
 * it is unknown, ask for validation if the account is unchecked or the phone has changed since, or
 * ask for the control password in a text or gesture screen. The password is sent with
 * AuthDeleteauthorization, and the reply either sends a removal notice and closes the screen or
 * reports the failed check.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.ControlPwdGesture;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.AuthDeleteauthorizationListener;
import com.velsabex.c1952d.sdk.listener.GetPwdTpyeListener;
import com.velsabex.c1952d.sdk.listener.ValidUserListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 去授权用页面
 */
public class UnAuthCarActivity extends BaseNetActivity implements AuthDeleteauthorizationListener, GetPwdTpyeListener{
	/**
	 * Null until validation succeeds, and reset to null on every failed or timed-out check.
	 */
	private String mTargetUid;
	/**
	 * Compared with the field on confirm, so editing the phone after validation forces a new
	 * check.
	 */
	private String mTargetPhone; // 已验证的手机号
	private TextView mPhoneTv; // 手机号TextView
	private Car settingCar;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unauth_car);
		setTitle("设备去权");
		needBack();
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));		
		
		ApplicationContext.getSingleInstance().mAuthDeleteauthorizationListener = this;
		getIntent();
		// 正在设置的车，未传入时用默认车
		settingCar = (Car) getIntent().getSerializableExtra("car");
		if(settingCar == null){
			settingCar = User.getDefaultCar();
		}
		
		mPhoneTv = (TextView) findViewById(R.id.tv_unauth_car_phone);

	}
	
	//1.获取控制密码类型
	private void getCarPwdType() {
		List<String> idsList = new ArrayList<String>();
		idsList.add("0111");
		// The reply goes to onReceiveGetPwdTpyeRet, which stores the type and dismisses the
		// dialog.
		ApplicationContext.getSingleInstance().mGetPwdTpyeListener = this;
		mCommEngine.getRemoteControlCarStatus(idsList, settingCar.getEquipId());
		mLoadingDialog.setMessage("正在连接车辆");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}
		
	public void unauthConfirmClick(View v){	
		// 控制密码类型未知时先获取
		if(settingCar.unknownPwd(mContext, false)) {
			getCarPwdType();
		// 需先验证目标账号
	    }else if (TextUtils.isEmpty(mTargetUid) || !mPhoneTv.getText().toString().equals(mTargetPhone)) {
			toast("请先验证账号");
		// 输入控制密码后取消授权
		}else{
			makePassword();
	    }
	}
	
	@Override
	public void finish() {
		super.finish();
		// Both listeners are cleared on close so later replies no longer reach this screen.
		ApplicationContext.getSingleInstance().mAuthDeleteauthorizationListener = null;
		ApplicationContext.getSingleInstance().mGetPwdTpyeListener = null;
	}
	
	private void pwdVerifysuccess(ControlPwd pwd){
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setMessage("正在取消授权，请稍候");
		if(!mLoadingDialog.isShowing())
			mLoadingDialog.show();
		
		// Sends the phone in the field, which on this path has already been matched against
		// mTargetPhone.
		mCommEngine.AuthDeleteauthorization(
				mPhoneTv.getText().toString(), mTargetUid, pwd.getHashedPwd(), settingCar.getEquipId(), settingCar.getCnum());
	}
	
	public void isPhoneAvilableClick(View v){		
		final String phone = mPhoneTv.getText().toString();		
		if (!CheckUtils.isPhoneValid(phone)) {
			toast(getString(R.string.hint_input_phone_wrong));
		} else if (User.getPhone().equals(phone)) {
			toast("车主无法对自己去权");
		} else {
			mLoadingDialog.show();
			mCommEngine.sendValidUser(phone);
			
			ApplicationContext.getSingleInstance().mValidUserListener = new ValidUserListener(){
				@Override
				public void onSuccess(int result, String msgString, String object) {
					mLoadingDialog.dismiss();
					if (result == 1 && !TextUtils.isEmpty(object)) {
						// The reply object is read as "flag,uid", e.g. "1,abc" stores uid abc; any
						// other first field clears the uid.
						String[] arr = object.split(",");
						String succ = arr[0];
						if ("1".equals(succ)) {
							mTargetUid = arr[1];
							mTargetPhone = phone;
							toast(R.string.hint_account_valid);
						} else {
							mTargetUid = null;
							toast(R.string.hint_device_auth_phone_not_register);
						}
					} else {
						mTargetUid = null;
						if (TextUtils.isEmpty(msgString)) {
							toast(R.string.hint_device_auth_phone_not_register);
						} else {
							toast(msgString);
						}
					}
				}

				@Override
				public void onFail() {
					mTargetUid = null;
					mLoadingDialog.dismiss();
					toast("验证超时");
				}
			};
		}
	}
	private void getPassword(ControlPwd pwd) {
		pwdVerifysuccess(pwd);
	}
	
	private void makePassword() {
		// 未设置控制密码时提示设置
		if (!settingCar.isControlPwdSetted()) {
			// Without a control password set, a dialog is shown and no password is asked for.
			ControlPwd.showPwdNotSettedDlg(mContext, settingCar);
		} else {
			// 按密码类型输入密码
			ControlPwd.TYPE type = ControlPwd.getType(settingCar);
			if (type == ControlPwd.TYPE.TEXT) {
				Intent intent = new Intent(mContext, ControlPwdInputActivity.class);
				startActivityForResult(intent, 1);
			} else if (type == ControlPwd.TYPE.GESTURE) {
				Intent intent = new Intent(mContext, GesturePwdActivity.class);
				intent.putExtra("type", GesturePwdActivity.AUTH_HAND_PWD);
				startActivityForResult(intent, 3);
			}
		}
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results with data are handled; request code 1 comes from the text password
		// screen, 3 from the gesture screen.
		if (resultCode == RESULT_OK&&data!=null)
        {
			if (requestCode == 1)
            {
				ControlPwd pwd = (ControlPwd) data.getSerializableExtra("pwd");
				getPassword(pwd);
			} else if (requestCode == 3) {
				// The gesture screen's result string is stored as the hashed password and sent as
				// is.
				String pwdString = data.getStringExtra("get.settings.result");
				ControlPwd pwd = new ControlPwdGesture();
				pwd.setHashedPwd(pwdString);
				pwd.setType(ControlPwd.TYPE.TEXT);
				getPassword(pwd);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onReceiveDeleteauthorizationResult(String result,
			String PhoneSendTime, String ServerSendTime, String wrongTimes) {
		// Dismissing the dialog is posted to mUiHandler, so it runs on that handler's thread.
		mUiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mLoadingDialog.dismiss();
			}
		});
		
		// "01" means success: the target account is notified and the screen closes.
		if ("01".equals(result)) {
			toast(R.string.hint_device_unauth_success);
			mCommEngine.AuthSendDelNotify(mTargetUid, settingCar
					.getEquipId());
			finish();
		} else {
			if (!TextUtils.isEmpty(wrongTimes)) {
				// wrongTimes is parsed as an integer before display, so "03" shows as 3.
				String msg = "安全校验未通过:"
						+ String.valueOf(Integer.parseInt(wrongTimes));
				ControlPwd.checkPwdWrongTimes(msg, mContext, settingCar, null);
			} else {
				toast("安全校验未通过");
			}
		}
	}
	
	@Override
	public void onReceiveDeleteauthorizationResultErr(String msg) {
		mLoadingDialog.dismiss();
		toast("去权发送超时");
	}
	
	@Override
	public void onReceiveGetPwdTpyeRet(String pwdTpye) {
		mLoadingDialog.dismiss();
		// The type is kept on the car and saved per car number in User; the user then confirms
		// again.
		settingCar.setCtlpwdtype(pwdTpye);
		User.saveCtrlPwdType(settingCar.getCnum(), pwdTpye);
	}
	
	@Override
	public void onReceiveGetPwdTpyeRetErr() {
		mLoadingDialog.dismiss();
		toast("连接车辆超时");
	}
}
