/*
 * Password management screen that opens the login-password editor and lets the user change the
 * car's remote-control password or switch it between text and gesture form. Each click handler
 * requires a default car with a non-empty equipment id and proceeds only when checkAuthCar(null)
 * returns false. Gesture changes chain two GesturePwdActivity results through onActivityResult:
 * first the old hash, then the new one. handleModifyGesutre sends both hashes to mCommEngine and
 * registers this activity as the shared listener on ApplicationContext. The reply callbacks update
 * the car's stored type, which refreshView reads to choose the visible rows.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.ControlPwdGesture;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInitStp1Activity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdTextModifyActivity;
import com.velsabex.c1952d.ui.activities.password.LoginPwdModifyActivity;
import com.velsabex.protocol.utils.CheckUtils;

public class PwdManageActivity3 extends BaseNetActivity implements
				OnClickListener,ModifyRemoteCtrlPwdListener {

	/**
	 * Request codes that let onActivityResult tell which sub-screen returned; the second gesture
	 * entry uses the literal code 2 instead.
	 */
	private final static int REQUEST_MODIFY_GESTURE = 100;
	private final static int REQUEST_MODIFY_TEXT_2_GEST = 101;
	private final static int REQUEST_MODIFY_GEST_2_TEXT = 102;
	
	/**
	 * Filled from the REQUEST_MODIFY_GESTURE or REQUEST_MODIFY_TEXT_2_GEST result and read later
	 * by handleModifyGesutre, so it must be set before the new gesture arrives.
	 */
	private ControlPwdGesture mOriginalPwd;	//原手势密码
	private ControlPwdGesture mNewPwd;	//新手势密码
	private ControlPwd mControlPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0. 指定视图
		setContentView(R.layout.activity_password_manage2);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		// 1. 初始化标题栏
		setTitle("密码管理");
		needBack("设置");
		// 2. 初始化界面
		initView();
	}
	
	/** 初始化 界面 */
	private void initView() {
		findViewById(R.id.rlayout_pwd_manage_login).setOnClickListener(this);
		findViewById(R.id.rlayout_pwd_manage_gesture).setOnClickListener(this);
		findViewById(R.id.rlayout_pwd_manage_control).setOnClickListener(this);
		findViewById(R.id.tb_password_manage_gesture_switch).setOnClickListener(this);
		
	}
	
	/*
	 * 关闭时清除修改控制密码的回调监听
	 */
	@Override
	public void finish() {
		super.finish();
		// The listener slot is shared through the ApplicationContext singleton, so it is cleared
		// here to stop replies reaching a closed screen.
		ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return from a sub-screen, so a password type saved elsewhere is reflected
		// in the rows and the switch.
		refreshView();
	}
	
	/** 界面元素被单击 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlayout_pwd_manage_login:
				toActivity(LoginPwdModifyActivity.class);
				break;
			case R.id.rlayout_pwd_manage_gesture:
				// A missing default car or an empty equipment id is treated as a guest and only
				// shows a toast.
				if(User.getDefaultCar()!=null && !TextUtils.isEmpty(User.getDefaultCar().getEquipId())){
					// 车辆授权检测
					if(!checkAuthCar(null)){
						// 设备连接检测
						if (CheckUtils.isDeviceWifiConnected(this)) {
							toast(R.string.hint_wifi_device_connected_cannot_do);
							return;
						}
						// The old gesture comes back under request code 100; onActivityResult then
						// asks for the new gesture.
						redirectForResult(GesturePwdActivity.class,
							REQUEST_MODIFY_GESTURE,
							"type",3);
					}
				}else{
					toast(R.string.hint_guest_cannot_do_this);
					return;
					}
				break;
			case R.id.rlayout_pwd_manage_control:
				if(User.getDefaultCar()!=null && !TextUtils.isEmpty(User.getDefaultCar().getEquipId())){
					// 车辆授权检测
					if(!checkAuthCar(null)){
						// Type "1" goes straight to the text-password editor; any other value,
						// including null, restarts setup with type 2 and the car.
						if("1".equals(User.getDefaultCar().getCtlpwdtype())){
							redirect(ControlPwdTextModifyActivity.class);
						}else{
							redirect(ControlPwdInitStp1Activity.class,
								"type",2,
								"car",User.getDefaultCar());
						}
					}
				}else{
					toast(R.string.hint_guest_cannot_do_this);
					return;
					}
				break;
			case R.id.tb_password_manage_gesture_switch:
				if(User.getDefaultCar()!=null && !TextUtils.isEmpty(User.getDefaultCar().getEquipId())){
					// 车辆授权检测
					if(!checkAuthCar(null)){
						// 设备连接检测
						if (CheckUtils.isDeviceWifiConnected(this)) {
							toast(R.string.hint_wifi_device_connected_cannot_do);
							return;
						}
						Car car = User.getDefaultCar();
						// A car with no control password is sent to setup. Otherwise type "1"
						// verifies the text password first and type "2" verifies the gesture
						// first; any other value does nothing.
						if (!car.isControlPwdSetted()) {
							redirect(ControlPwdInitStp1Activity.class,
									"type", 2, "car", car);
						} else {
							if (car.getCtlpwdtype().equals("1")) {// 切换为手势密码
								redirectForResult(ControlPwdInputActivity.class,
										REQUEST_MODIFY_TEXT_2_GEST);
							} else if (car.getCtlpwdtype().equals("2")) {// 切换为文本密码
								redirectForResult(GesturePwdActivity.class,
										REQUEST_MODIFY_GEST_2_TEXT,
										"type",3);
							}
						}
					}
				} else {
					toast(R.string.hint_guest_cannot_do_this);
					return;
					}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
		// A result without an Intent is ignored, and this return also skips the super call.
		if(data == null){
			return;
		}
		if(requestCode==REQUEST_MODIFY_GESTURE){
			String oldPwd = data.getStringExtra("get.settings.result");
			mOriginalPwd = new ControlPwdGesture();
			mOriginalPwd.setHashedPwd(oldPwd);
			// Code 2 brings back the new gesture, after which both hashes are sent.
			redirectForResult(GesturePwdActivity.class, 2, "type", 2);
		}else if(requestCode==2){
			String curPwd = data.getStringExtra("get.settings.result");
			mNewPwd = new ControlPwdGesture();
			mNewPwd.setHashedPwd(curPwd);
			handleModifyGesutre();
		}else if(requestCode == REQUEST_MODIFY_GEST_2_TEXT){
				String pwd = data.getStringExtra("get.settings.result");
				// The verified gesture hash is forwarded as "pwd" to the text editor.
				redirect(ControlPwdTextModifyActivity.class, "pwd", pwd);
		}else if(requestCode == REQUEST_MODIFY_TEXT_2_GEST){
			ControlPwd pwd = (ControlPwd)data.getSerializableExtra("pwd");
			mOriginalPwd = new ControlPwdGesture();
			// The verified text password's hash becomes the original password sent with the new
			// gesture.
			mOriginalPwd.setHashedPwd(pwd.getHashedPwd());
			//进入设置手势密码界面
			redirectForResult(GesturePwdActivity.class, 2, "type", 2);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void handleModifyGesutre(){
		Car car = User.getDefaultCar();
		String equipId = car.getEquipId();
		// "2" is the same value written to the car on success, marking the gesture form.
		mCommEngine.modifyRemoteCtrlPwd(car.getCnum(),"2"
					,mOriginalPwd.getHashedPwd(),mNewPwd.getHashedPwd(),equipId);
		// Set after the request is sent; the callbacks below dismiss the loading dialog shown
		// next.
		ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = this;
		mLoadingDialog.setMessage("正在修改手势密码，请稍候");
		mLoadingDialog.show();
	}
	
	@Override
	protected String getUmengName() {
		return null;
	}
	@Override
	public void onReceiveModifyRemoteCtrlPwdRet(String result,
				String pwdType, String encrptPwd, String failedMsg) {
		mLoadingDialog.dismiss();
		// On success the type is set to "2" both in memory and in storage, then the rows are
		// redrawn.
		if("1".equals(result)){
			toast("远程控制密码设置成功！");
			User.getDefaultCar().setCtlpwdtype("2");
			User.saveCtrlPwdType(User.getDefaultCar().getCnum(), "2");
			refreshView();
		}else{
			if(TextUtils.isEmpty(failedMsg)){
				failedMsg ="修改控制密码失败";
				toast(failedMsg);
			}else if(failedMsg.contains("安全校验未通过")){
				try {
					ControlPwd.checkPwdWrongTimes(failedMsg,mContext,User.getDefaultCar(),null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				failedMsg =TextUtils.isEmpty(failedMsg)?"远程控制密码设置失败":failedMsg;
				toast(failedMsg);
			}
		}
	}
	@Override
	public void onReceiveModifyRemoteCtrlPwdRetErr(String msg) {
		mLoadingDialog.dismiss();
		// An empty error message falls back to a timeout notice.
		msg = TextUtils.isEmpty(msg)?"修改远程控制密码超时！":msg;
		toast(msg);
	}
	private void refreshView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Car car = User.getDefaultCar();
				// Type "2" shows the gesture row and hides the control row; any other type, or no
				// car, does the reverse.
				if (car != null && "2".equals(car.getCtlpwdtype())) {
					findViewById(R.id.rlayout_pwd_manage_gesture).setVisibility(
							View.VISIBLE);
					findViewById(R.id.rlayout_pwd_manage_control).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.rlayout_pwd_manage_gesture)
							.setVisibility(View.GONE);
					findViewById(R.id.rlayout_pwd_manage_control).setVisibility(
							View.VISIBLE);
				}
				
				String pwdType = car == null ? null : car.getCtlpwdtype();
				// Only type "1" turns the switch off. For example, a null car gives a null type,
				// so the switch is checked and uses the "on" drawable.
				boolean isText = "1".equals(pwdType);
				((ToggleButton)findViewById(R.id.tb_password_manage_gesture_switch))
					.setChecked(!isText);
				findViewById(R.id.tb_password_manage_gesture_switch)
					.setBackgroundResource(isText ?
							R.drawable.ic_togglebutton_switch_off
							: R.drawable.ic_togglebutton_switch_on);
			}
		});
	}
}
