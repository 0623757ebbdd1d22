/*
 * Handles sign-in. It checks the typed phone and password, then either verifies them against a
 * locally stored hash or opens the platform socket and waits for replies. The online path is a
 * chain of callbacks registered on the ApplicationContext singleton. A login reply asks for user
 * settings, a settings reply asks for the equipment list, and the equipment-list broadcast calls
 * success to fill User and open MainActivity. A 15-second timer runs alongside as a fallback that
 * either navigates or reports failure.
 */
package com.velsabex.c1952d.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.db.database.UserDao;
import com.velsabex.c1952d.sdk.listener.GetUserSettingsListener;
import com.velsabex.c1952d.sdk.listener.LoginRetListener;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.utils.MD5Util;
import com.velsabex.c1952d.sdk.utils.SaltUtil;
import com.velsabex.c1952d.ui.activities.password.LoginPwdForgottenActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.WDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseNetActivity {

	private NewEditText mPhoneEt;
	private NewEditText mPasswordEt;

	private String mPhone;
	private String mPassword;
	private String mSessionId;
	private String mUUID;
	private String mCurrLoginedPhone;
	private String mLastLoginedPhone;

	/**
	 * True only during the 2000 ms window after a first back press; onBackPressed reads it to
	 * decide whether to exit.
	 */
	private boolean isExiting;
	private Handler mHandler = new Handler();

	// 登录是否在执行中
	private boolean logining;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		userDao = new UserDao();
		app = (MApplication) getApplication();

		mPhoneEt = (NewEditText) findViewById(R.id.et_login_phone);
		mPasswordEt = (NewEditText) findViewById(R.id.et_login_password);

		// Pre-fills the phone field from the "common" preferences, which loginClick and
		// offlineLogin write after each attempt.
		SharedPreferences sharedPreferences = getSharedPreferences("common",
				Context.MODE_PRIVATE);
		String lastPhone = sharedPreferences.getString("saved_phone", "");
		if (!TextUtils.isEmpty(lastPhone)) {
			mPhoneEt.setText(lastPhone);
		}

		findViewById(R.id.tv_login_forget_pwd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toActivity(LoginPwdForgottenActivity.class);
					}
				});

		mLastLoginedPhone = SharedPreferencesHelper.getInstance()
				.getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
		// The same receiver object is passed to mEquipmentListBroadcast.finish(this) in finish(),
		// which pairs with this registration.
		registerReceiver(
				mEquipmentListBroadcast,
				new IntentFilter(
						"com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast"));
		// Every entry in the "wifi_pwd" preferences is wiped each time this screen is created;
		// commit writes synchronously.
		SharedPreferences pwdSp = getSharedPreferences("wifi_pwd",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pwdSp.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// A first press arms the flag and a reset 2000 ms later. For example, presses at 0 ms and
		// 1500 ms exit the app, while presses at 0 ms and 2500 ms only show the toast twice.
		if (!isExiting) {
			isExiting = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isExiting = false;
				}
			}, 2000);
			toast("再按一次退出程序");
		} else {
			((MApplication) getApplication()).exitApp();
		}
	}

	public void loginClick(View v) {
		final String phone = mPhoneEt.getText().toString();
		// Only the length is checked: "1380013800" (10 chars) is rejected, and any 11 characters
		// pass.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			toast(getString(R.string.hint_input_phone_wrong));
			return;
		}
		final String password = mPasswordEt.getText().toString();
		// The accepted length is 6 to 12 inclusive, so "abc12" (5) and a 13-character password are
		// both rejected.
		if (TextUtils.isEmpty(password)
				|| (password.length() > 12 || password
						.length() < 6)) {
			toast(getString(R.string.hint_input_password_wrong));
			return;
		}

		// 注册回调监听
		ApplicationContext.getSingleInstance().mLoginRetListenerIF = mLoginImpl;
		// The listeners are set before the socket is opened, so the replies to connectSocket find
		// them in place.
		ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF = mGetUserSettingsListener;

		// These copies are what the asynchronous callbacks and offlineLogin read later, not the
		// live text fields.
		mPhone = phone;
		mPassword = password;

		// Without a network only the local hash check runs, and this branch returns whether or not
		// it succeeds; the phone is not remembered here.
		if (!CheckUtils.isNetAvaliable(this)) {
			if (!offlineLogin()) {
				toast("登录鉴权失败");
			}
			return;
		}
		// Starts the socket manager, adds the platform queue and connects with the credentials.
		// The login reply arrives in mLoginImpl.
		SocketManager.getSocketManager().startSocket();
		SocketManager.getSocketManager().addSocket(
				PlatformSocketQueue.getPlatformSocketQueue());
		PlatformSocketQueue.getPlatformSocketQueue().connectSocket(phone,
				password);

		// 记住登录的手机号
		SharedPreferences sharedPreferences = getSharedPreferences("common",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("saved_phone", phone);
		edit.commit();

		// On Wi-Fi a local match navigates at once, after the connect was already started, so no
		// timer or spinner is set up.
		if (CheckUtils.isDeviceWifiConnected(this) && offlineLogin()) {
			return;
		}

		// 15秒后检查登录结果
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// logining stays true until onReceiveLoginRet runs, so the offline fallback is
					// tried only when no login reply came within 15 seconds.
					boolean offline = logining && offlineLogin();
					// Navigation happens only if the platform link is up and the activity is not
					// paused. The cnum/equipId extras are passed only when both values are
					// non-empty.
					if (!offline
							&& ConnectionManager.getSinglgInstance()
									.isPlatformConnected() && !isPause) {
						if (!TextUtils.isEmpty(app.mCnum)
								&& !TextUtils.isEmpty(app.mEquipId)) {
							redirect(MainActivity.class, "cnum", app.mCnum,
									"equipId", app.mEquipId);
						} else {
							toActivity(MainActivity.class);
						}
					} else if (!offline && !isPause) {
						toast("登录鉴权失败");
					}

					dismissLoading();
					mLoadingDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 15 * 1000);
		// Set after posting, but both steps run on the main thread before the delayed task can
		// execute.
		logining = true;
		showLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled here; it shows the scan format and
		// contents in a toast.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String contents = data.getStringExtra("SCAN_RESULT");
				String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
				toast(formatName + "\n" + contents);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void registerClick(View v) {
		toActivity(RegisterActivity.class);
	}

	@Override
	protected String getUmengName() {
		return "登录页面";
	}

	private LoginRetListener mLoginImpl = new LoginRetListener() {

		@Override
		public void onReceiveLoginRetErr() {
			mLoadingDialog.dismiss();
		}

		@Override
		public void onReceiveLoginRet(String result, String uuid,
				String memberToken, String msg) {
			logining = false;
			// Result codes are strings. "0" continues the login chain, "1" and "3" show specific
			// messages, and anything else shows the server msg. Every non-"0" branch ends in
			// loginFailed.
			if ("0".equals(result)) {
				mUUID = uuid;
				mSessionId = memberToken;
				mCurrLoginedPhone = mPhone;
				SaltUtil.encryptPwd(mCurrLoginedPhone, mPassword);
				SharedPreferencesHelper.getInstance().setStringValue(
						ConfigValueTag.ACCOUNT_PHONENUM, mPhone);
				// 保存明文密码
				SharedPreferencesHelper.getInstance().setStringValue(
						ConfigValueTag.ACCOUNT_LOGINPWD, mPassword);
				// The MD5 hex of the password is stored with the uuid; offlineLogin later compares
				// against this same hex form.
				String pwd = MD5Util.byteArrayToHexString(MD5Util.MD5Encode(mPassword));
				userDao.saveAuthCar(mPhone, pwd, uuid);
				// This is the second step of the chain, and its reply goes to
				// mGetUserSettingsListener.
				mCommEngine.getUserSettings();
			} else if ("1".equals(result)) {
				mLoadingDialog.dismiss();
				loginFailed();
				new WDialog(mContext)
						.setContent(getString(R.string.hint_login_pwd_wrong))
						.setLeftButton("重新输入", null)
						.setRightButton("忘记密码",
								new WDialog.OnRightBtnClickListener() {
									@Override
									public void onClick(WDialog dialog,
											Button btn) {
										toActivity(LoginPwdForgottenActivity.class);
									}
								}).show();
			} else if ("3".equals(result)) {
				mLoadingDialog.dismiss();
				loginFailed();
				toast(R.string.hint_login_phone_not_register);
			} else {
				mLoadingDialog.dismiss();
				loginFailed();
				toast("登录失败" + msg);
			}
		}

	};

	/**
	 * Called on every failure branch. It empties the SharedPreferencesHelper store and closes the
	 * platform socket, so the next loginClick starts with a fresh connectSocket.
	 */
	private void loginFailed() {
		SharedPreferencesHelper.getInstance().clearSharePref();
		PlatformSocketQueue.getPlatformSocketQueue().clearUser();
		PlatformSocketQueue.getPlatformSocketQueue().closeSocket();
	}

	@Override
	public void finish() {
		// The singleton's listener fields are cleared so later socket replies are not delivered
		// into this finished activity. success and offlineLogin both end here.
		super.finish();
		ApplicationContext.getSingleInstance().mLoginRetListenerIF = null;
		ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF = null;
		mLoginImpl = null;
		mEquipmentListBroadcast.finish(this);
		mGetUserSettingsListener = null;

	}

	private GetUserSettingsListener mGetUserSettingsListener = new GetUserSettingsListener() {

		@Override
		public void onReceiveGetUserSettingsRetErr() {
			mLoadingDialog.dismiss();
			toast("登录获取设置信息超时");
			loginFailed();
		}

		@Override
		public void onReceiveGetUserSettingsRet(int result,
				UserSettingModel mUserSettingModel, String msg) {
			// On success the settings go into User and the equipment list is requested, which is
			// the third step. The reply comes through mEquipmentListBroadcast.
			if (!checkResult(result)) {
				mLoadingDialog.dismiss();
				toast("登录获取设置信息失败" + msg);
				loginFailed();
			} else {
				User.setSettings(mUserSettingModel);
				mCommEngine.getEquipmentList();
			}
		}

	};

	private EquipmentListBroadcast mEquipmentListBroadcast = new EquipmentListBroadcast() {
		@Override
		public void onReceiveGetEquipmentListRet(int result,
				List<EquipInfoModel> mEquipInfoModels, String msg) {
			mLoadingDialog.dismiss();
			// 9 means success with a null car list and 1 means success with converted cars. -1
			// shows a timeout toast, and any other code fails silently. The loading dialog is
			// dismissed first in every case.
			if (result == 9) {
				success(null);
			} else if (result == 1) {
				List<Car> carList = new ArrayList<Car>();
				for (EquipInfoModel equipInfoModel : mEquipInfoModels) {
					Car car = Car.generate(equipInfoModel);
					carList.add(car);
				}
				success(carList);
			} else if (result == -1) {
				toast("登录获取车辆列表超时");
				loginFailed();
			} else {
				loginFailed();
			}

		}
	};

	/**
	 * The session fields gathered during the chain are published to User before navigating. The
	 * extras are added only when CarSocketQueue reports isAuth and both cnum and equipId are set.
	 */
	private void success(List<Car> carList) {
		User.setPhone(mPhone);
		User.setSessionId(mSessionId);
		User.setUuid(mUUID);
		User.setCarList(carList);

		if (CarSocketQueue.getCarSocketQueue().isAuth
				&& !TextUtils.isEmpty(app.mCnum)
				&& !TextUtils.isEmpty(app.mEquipId)) {
			redirect(MainActivity.class, "cnum", app.mCnum, "equipId",
					app.mEquipId);
		} else {
			toActivity(MainActivity.class);
		}
		ApplicationContext.getSingleInstance().mLoginRetListenerIF = null;
		finish();
	}

	private UserDao userDao;

	private MApplication app;

	/**
	 * Returns false when no hash is stored for the typed phone or when it differs from the MD5 hex
	 * of mPassword. On a match it still calls connectSocket and stores the phone, password and any
	 * uuid. It then calls User.init, remembers the phone, and always redirects with the
	 * cnum/equipId extras before finishing.
	 */
	private boolean offlineLogin() {
		final String phone = mPhoneEt.getText().toString();
		final String password = mPasswordEt.getText().toString();
		String pwd = userDao.getUserPwd(phone);
		if (TextUtils.isEmpty(pwd)
				|| !pwd.equals(MD5Util.byteArrayToHexString(MD5Util.MD5Encode(mPassword)))) {
			return false;
		}
		PlatformSocketQueue.getPlatformSocketQueue().connectSocket(phone,
				password);
		String uuid = userDao.getUUID(phone);
		SharedPreferencesHelper.getInstance().setStringValue(
				ConfigValueTag.ACCOUNT_PHONENUM, phone);
		SharedPreferencesHelper.getInstance().setStringValue(
				ConfigValueTag.ACCOUNT_LOGINPWD, password);
		if (!TextUtils.isEmpty(uuid)) {
			SharedPreferencesHelper.getInstance().setStringValue(
					ConfigValueTag.UUID, uuid);
			User.setUuid(uuid);
		}
		SharedPreferences sharedPreferences = getSharedPreferences("common",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		User.init(this);
		edit.putString("saved_phone", phone);
		edit.commit();
		redirect(MainActivity.class, "cnum", app.mCnum, "equipId", app.mEquipId);
		finish();
		return true;
	}
}
