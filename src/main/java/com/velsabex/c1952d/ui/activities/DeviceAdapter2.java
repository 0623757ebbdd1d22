/*
 * Renders Car rows with swipe actions and starts the two actions those rows offer. getView hides
 * the row of a null car. Otherwise it shows either the current-car label or the set-current
 * button, and either the authorised label or the unbind button, and sizes the swipe area to the
 * buttons it shows. A set-current click records the car in settingDefaultCar, shows loading and
 * sends the default-car command. An unbind click records mUnbindCar, takes a still valid saved SMS
 * code or asks for one, then opens GesturePwdActivity with that code; the public fields are left
 * for the hosting activity to read when replies and results arrive.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.WDialog;

import java.util.List;

/**
 * The cars of DeviceManageActivity2 in the device row of the main device list, with the swipe
 * actions "set as current" (SETDEFAULTCAR; the car waits in settingDefaultCar for the reply) and,
 * for own cars, "unbind": the SMS code (a still valid saved one, else one asked for) and then the
 * gesture password (GesturePwdActivity, request 1001, the code as its tag), after which the
 * activity sends the unbind for mUnbindCar.
 */
public class DeviceAdapter2 extends ArrayListAdapter<Car> implements View.OnClickListener {
	/**
	 * Set on an unbind click; the only place in this class that clears it is the SMS dialog's
	 * cancel button.
	 */
	public Car mUnbindCar;
	/**
	 * The code last handed to GesturePwdActivity: either the saved one or whatever was typed into
	 * the dialog, an empty entry included.
	 */
	public String mUnbindVerifyCode;
	/**
	 * Set just before the default-car command is sent; this adapter never clears it.
	 */
	public Car settingDefaultCar;
	private PullRefreshSwipeListview mLvDevice;

	public DeviceAdapter2(Context context) {
		super(context);
	}

	public void setLvDevice(PullRefreshSwipeListview lvDevice) {
		mLvDevice = lvDevice;
	}

	public List<Car> getCList() {
		return getList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_device_manage, null);
		}
		Car car = getItem(position);
		if (car == null) {
			// The activity may put a null car first (see getCarList there).
			convertView.setVisibility(View.GONE);
			return convertView;
		}
		// A recycled view may have been hidden by the null-car branch above, so visibility is
		// reset for every real car.
		convertView.setVisibility(View.VISIBLE);
		boolean current = car.isDefault();
		convertView.findViewById(R.id.tv_item_is_current).setVisibility(current ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.tv_item_is_set_current).setVisibility(current ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.tv_item_is_authcar).setVisibility(car.isAuthCar() ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.tv_item_is_set_unbind).setVisibility(car.isAuthCar() ? View.GONE : View.VISIBLE);
		// These parts of the shared row layout are not used by this list and are hidden again on
		// every bind.
		for (int id : new int[] {R.id.tv_item_share, R.id.tv_item_authorize, R.id.tv_item_forbid, R.id.tv_item_is_set_del,
				R.id.tv_item_list_device_online_state, R.id.tv_item_list_device_wifi_date, R.id.tv_item_list_device_member_service,
				R.id.tv_item_list_device_traffic_service, R.id.tv_item_list_device_super_key, R.id.tv_item_list_device_theft_insurance,
				R.id.tv_item_list_device_equip_install, R.id.tv_item_recall_status}) {
			convertView.findViewById(id).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_item_car_plate_no)).setText("车牌号：" + text(car.getPlate()));
		((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_service_no)).setText("服务号：" + text(car.getServiceNo()));
		if (car.isAuthCar()) {
			((TextView) convertView.findViewById(R.id.tv_item_list_device_service_date)).setText("授权开始时间：" + text(car.getAuthStartTime()));
			((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_dev_no)).setText("授权结束时间：" + text(car.getAuthEndTime()));
		} else {
			((TextView) convertView.findViewById(R.id.tv_item_list_device_service_date)).setText("服务到期：" + text(car.getServiceDate()));
			((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_dev_no)).setText("设备版本：" + text(car.getFullVersion()));
		}

		// The swipe area is as wide as its visible buttons: set-current 250, unbind 150 (raw pixels).
		int width = (current ? 0 : 250) + (car.isAuthCar() ? 0 : 150);
		// Example: an own car that is not current gets 250 + 150 = 400; the current own car gets
		// 150; a current authorised car gets 0, so nothing can be swiped open.
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		rightParams.gravity = Gravity.RIGHT;
		convertView.findViewById(R.id.swipe_right).setLayoutParams(rightParams);
		// The car rides on each button as its tag, so the one shared onClick knows which row was
		// tapped.
		convertView.findViewById(R.id.tv_item_is_set_current).setTag(car);
		convertView.findViewById(R.id.tv_item_is_set_current).setOnClickListener(this);
		convertView.findViewById(R.id.tv_item_is_set_unbind).setTag(car);
		convertView.findViewById(R.id.tv_item_is_set_unbind).setOnClickListener(this);
		return convertView;
	}

	/**
	 * Null fields print as an empty value after their label instead of the text "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		Car car = (Car) v.getTag();
		if (mLvDevice != null) {
			// The swipe is closed before either action so the row does not stay open behind the
			// loading view or the dialog.
			mLvDevice.hiddenRight();
		}
		if (v.getId() == R.id.tv_item_is_set_current) {
			settingDefaultCar = car;
			((BaseNetActivity) mContext).showLoading();
			ApplicationContext.getSingleInstance().getCommEngine().setDefaultEquipCar(car.getCnum());
		} else if (v.getId() == R.id.tv_item_is_set_unbind) {
			// An isLocked value of "1" stops the unbind with a toast saying the unbind is in
			// progress; any other value, null included, goes on.
			if ("1".equals(car.getIsLocked())) {
				((BaseNetActivity) mContext).toast("设备解绑中");
				return;
			}
			mUnbindCar = car;
			// A saved code that still passes checkVerifyCode skips both the SMS request and the
			// dialog.
			if (SmsVerificationManager.getInstance().checkVerifyCode()) {
				toGesturePwd(SmsVerificationManager.getInstance().getVerifyCode());
			} else {
				askVerifyCode();
			}
		}
	}

	private void askVerifyCode() {
		// The SMS is requested before the dialog is shown, so the code can arrive while the user
		// waits in it.
		ApplicationContext.getSingleInstance().getCommEngine().getPsWord(User.getPhone(), "3");
		final NewEditText et = new NewEditText(mContext);
		et.setId(R.id.et_sms_code_verify_code);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setSingleLine();
		new WDialog(mContext).setTitle("短信验证码：").setContentView(et)
				.setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {
					@Override
					public void onClick(WDialog dialog, Button btn) {
						// Confirm goes on with whatever text is in the field, empty included.
						toGesturePwd(et.getText().toString());
					}
				}).setRightButton("取消", new WDialog.OnRightBtnClickListener() {
					@Override
					public void onClick(WDialog dialog, Button btn) {
						// Cancel clears only the pending car; mUnbindVerifyCode keeps its previous
						// value.
						mUnbindCar = null;
					}
				}).show();
	}

	private void toGesturePwd(String verifyCode) {
		// Stored before the gesture screen starts so the code is still at hand when its result
		// comes back to the activity.
		mUnbindVerifyCode = verifyCode;
		Intent intent = new Intent(mContext, GesturePwdActivity.class);
		intent.putExtra("type", GesturePwdActivity.AUTH_HAND_PWD);
		intent.putExtra("tag", verifyCode);
		((BaseNetActivity) mContext).startActivityForResult(intent, GesturePwdActivity.REQUEST_GESTURE_FOR_RESULT);
	}
}
