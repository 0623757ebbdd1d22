/*
 * Lets the user pick an ignition duration and a temperature from two NumberPickers, then saves
 * both to the server. Pickers are filled from cached User settings or, if none are cached, from a
 * getUserSettings request whose handler caches the result and fills them. Confirming registers
 * mSetRemindInfoListener and sends only the two values; on success the cache is updated, settings
 * are re-fetched and the screen closes.
 */
package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Settings;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetUserSettingsListener;
import com.velsabex.c1952d.sdk.listener.SetRemindInfoListener;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.utils.StringUtil;

public class FlameOptionSetActivity extends BaseNetActivity {

	private NumberPicker mTimePicker;
	private NumberPicker mTempPicker;
	/**
	 * Picker positions index straight into these arrays; the temperature array's first entry
	 * stands for no temperature.
	 */
	private String[] mTimeStrings = { "5", "10", "15", "20", "25", "30" };
	private String[] mTempStrings = { "无", "18", "19", "20", "21", "22", "23",
			"24", "25", "26" };
	private String mTime;
	private String mTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_car_ignition_time);

		Settings settings = User.getSettings();

		mTimePicker = (NumberPicker) findViewById(R.id.np_car_ignition_time);
		mTimePicker.setMinValue(0);
		mTimePicker.setMaxValue(mTimeStrings.length - 1);
		mTimePicker.setDisplayedValues(mTimeStrings);
		mTimePicker.getChildAt(0).setFocusable(false);
		mTempPicker = (NumberPicker) findViewById(R.id.np_car_ignition_temp);
		mTempPicker.setMinValue(0);
		mTempPicker.setMaxValue(mTempStrings.length - 1);
		mTempPicker.setDisplayedValues(mTempStrings);
		mTempPicker.getChildAt(0).setFocusable(false);

		if (settings != null) {
			loadSetting(settings);
		} else {
			showLoading();
			ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF = mGetUserSettingsListener;
			mCommEngine.getUserSettings();
		}

		findViewById(R.id.btn_dlg_common_bottom_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// modify runs only when checkAuthCar(null) returns false.
						if (!checkAuthCar(null)) {
							modify();
						}
					}
				});
		findViewById(R.id.btn_dlg_common_bottom_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void loadSetting(Settings settings) {
		// A cached value matching no entry leaves the picker where it was; an empty value selects
		// index 2, which is "15".
		if (!TextUtils.isEmpty(settings.getIgnitionduration())) {
			for (int i = 0; i < mTimeStrings.length; i++) {
				if (settings.getIgnitionduration().equals(mTimeStrings[i])) {
					mTimePicker.setValue(i);
					break;
				}
			}
		} else {
			mTimePicker.setValue(2);
		}
		if (!TextUtils.isEmpty(settings.getTemperature())) {
			for (int i = 0; i < mTempStrings.length; i++) {
				if (settings.getTemperature().equals(mTempStrings[i])) {
					mTempPicker.setValue(i);
					break;
				}
			}
		} else {
			// An empty temperature selects index 0, the no-temperature entry.
			mTempPicker.setValue(0);
		}
	}

	private void modify() {
		mTime = mTimeStrings[mTimePicker.getValue()];
		mTemp = mTempStrings[mTempPicker.getValue()];
		// The no-temperature entry is sent and cached as "0"; loadSetting finds no "0" in
		// mTempStrings, so on reload that picker is not moved.
		if (mTemp.equals("无")) {
			mTemp = "0";
		}

		ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF = mSetRemindInfoListener;
		// Only the duration and temperature arguments are non-null.
		mCommEngine.setUserSettings(null, null, null, mTime, mTemp, null);
	}

	private SetRemindInfoListener mSetRemindInfoListener = new SetRemindInfoListener() {

		@Override
		public void onReceiveSetRemindInfoRetErr() {
			toast("设置修改超时");
		}

		@Override
		public void onReceiveSetRemindInfoRet(int result, String msg) {
			if (!checkResult(result, msg)) {
				toast(StringUtil.isEmpty(msg) ? "设置修改失败" : msg);
			} else {
				User.getSettings().setIgnitionduration(mTime);
				User.getSettings().setTemperature(mTemp);
				// The local cache is updated first, then fresh settings are requested.
				mCommEngine.getUserSettings();
				toast(R.string.hint_setup_remote_flameout_success);
				finish();
			}
		}
	};
	private GetUserSettingsListener mGetUserSettingsListener = new GetUserSettingsListener() {

		@Override
		public void onReceiveGetUserSettingsRet(int result,
				UserSettingModel mUserSettingModel, String msg) {
			dismissLoading();
			// The result code is not checked; whatever model arrives is cached and shown.
			User.setSettings(mUserSettingModel);
			loadSetting(User.getSettings());
		}

		@Override
		public void onReceiveGetUserSettingsRetErr() {
			dismissLoading();
			toast("设置信息获取失败");
			finish();
		}
	};

	@Override
	protected String getUmengName() {
		return "";
	}
}
