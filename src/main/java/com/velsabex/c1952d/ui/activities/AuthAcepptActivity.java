/*
 * Asks the user, in a dialog-styled screen, whether to accept a car authorisation from its owner.
 * The authorisation details arrive as Intent extras. Accepting builds an authorised Car from those
 * extras and saves it through AuthManager. If the current default car has the same equipId and
 * cnum, it is replaced with the new car. It then sends two broadcasts and schedules an alarm for
 * the end of the authorisation. Rejecting closes the screen without saving anything.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.control.auth.AuthAlarm;
import com.velsabex.c1952d.control.auth.AuthManager;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.utils.DateUtil;

/**
 * 确认授权Activity
 */
public class AuthAcepptActivity extends BaseNetActivity implements
		View.OnClickListener {

	private String equipId;
	private String cnum;
	/** 授权开始时间 */
	private String startTime;
	/** 授权结束时间 */
	private String endTime;
	private String controlLvl;
	private String ticket;
	private String plate;
	private String serviceNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the common dialog layout, so the screen looks like a two-button dialog.
		setContentView(R.layout.dlg_common);
		TextView tvDLgTitle = (TextView) findViewById(R.id.tv_dlg_common_title);
		tvDLgTitle.setText("您已获得车主的授权，是否确认接受授权");
		findViewById(R.id.btn_dlg_common_bottom_left).setOnClickListener(this);
		findViewById(R.id.btn_dlg_common_bottom_right).setOnClickListener(this);
		((Button) findViewById(R.id.btn_dlg_common_bottom_left)).setText("接受");
		((Button) findViewById(R.id.btn_dlg_common_bottom_right)).setText("拒绝");

		// Each value is read with getStringExtra, so any extra the sender leaves out is null.
		Intent intent = getIntent();
		equipId = intent.getStringExtra("equipId");
		cnum = intent.getStringExtra("cnum");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		controlLvl = intent.getStringExtra("controlLvl");
		ticket = intent.getStringExtra("ticket");
		plate = intent.getStringExtra("plate");
		serviceNo = intent.getStringExtra("serviceNo");
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dlg_common_bottom_left:
				final Car car = new Car();
				car.setCnum(cnum);
				car.setAuthCar(true);
				car.setEquipId(equipId);
				car.setAuthStartTime(startTime);
				car.setAuthEndTime(endTime);
				car.setControlLvl(controlLvl);
				car.setAuthTf(ticket);
				car.setPlate(plate);
				car.setServiceNo(serviceNo);
				car.setCtlpwdtype("1");
				AuthManager.saveAuthCar(car);
				User.setCarList(User.getCarList());
				Car cd = User.getDefaultCar();
				if (cd != null) {
					// If equipId is null, calling equals throws, and the empty catch leaves the
					// default car unchanged.
					try {
						// 默认车辆与授权车辆相同时，替换为授权车辆
						if (equipId.equals(cd.getEquipId())
								&& cnum.equals(cd.getCnum())) {
							User.setDefaultCar(car);
						}
					} catch (Exception e) {
					}
				}
				sendBroadcast(new Intent("action.auth_car_received"));
				// The alarm is set 5000 ms after the parsed end time. For example, if endTime
				// parses to 1000000, the alarm fires at 1005000, five seconds after the
				// authorisation expires.
				long endTimes = DateUtil.getTimeByStr(endTime);
				AuthAlarm.insertAuthAlarm(getApplicationContext(), car, endTimes+5000L);
				Intent intentR = new Intent("action.CONTROL_PWD_MODIFIED");
				// Both broadcasts are sent before finish, so listeners learn of the new authorised
				// car before the screen closes.
				sendBroadcast(intentR);
				finish();
				break;
			case R.id.btn_dlg_common_bottom_right:
				// Rejecting only closes the screen; no car, broadcast or alarm is created.
				finish();
				break;
		}
	}
	
}
