/*
 * Lets the user share the current vehicle with an enterprise for a chosen time window. onCreate
 * fetches the managers, wires the clicks, picks the equipment and fills in a default window of one
 * day. The enterprise picker, the authority picker and the date dialogs update the enterprise,
 * controlLevelBytes and the start and end millis; the date and time texts are also parsed back
 * when a dialog is opened. The share button starts a chain: getKoListener refreshes the stored ko,
 * getCtrlPwd fetches the control password, sendShareTOWIT submits the share command, and
 * shareActionListener handles the result.
 */
package com.velsabex.c1952d.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EnterpriseDetailEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.dialog.ShareDateDialog;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.ConvertUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 分享
 *
 */
public class ShareCarActivity extends TemplateActivity implements View.OnClickListener {

	/**
	 * onResume enables this button only once the company text shows something other than the
	 * placeholder prompt.
	 */
	private Button shareCarBtn;
	/**
	 * 管控级别
	 */
	public static final String CONTROL_LEVEL = "8283848586878889";
	/**
	 * 分享给的企业
	 */
	private TextView shareCompany;
	/**
	 * 选择分享车辆的功能
	 */
	private byte[] controlLevelBytes;
	/**
	 * 设置分享的开始日期文本控件
	 */
	private TextView shareStartDateTxt;

	/**
	 * 设置分享的开始时间文本控件
	 */
	private TextView shareStartTimeTxt;

	/**
	 * 设置分享的结束日期文本控件
	 */
	private TextView shareEndDateTxt;

	/**
	 * 设置分享的结束时间文本控件
	 */
	private TextView shareEndTimeTxt;

	/**
	 * 分享时长文本控件
	 */
	private TextView shareTimeTxt;

	/**
	 * 星期
	 */
	private String[] dayOfWeeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六", };

	/**
	 * 分享开始时间毫秒值
	 */
	private long startTimeMillis;
	/**
	 * 分享结束时间毫秒值
	 */
	private long endTimeMillis;

	/**
	 * Request code for AuthoritySettingActivity; onActivityResult matches it to replace
	 * controlLevelBytes.
	 */
	private static final int REQUEST_CODE_CONTROL_LEVEL = 0x0C;

	/**
	 * Request code for EnterpriseActivity; on its result the chosen enterprise is read from
	 * CacheManager, not from the returned Intent.
	 */
	private int REQUEST_CODE_ENTERPRISE = 0x0B;

	public static final String TIME_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Set only in onActivityResult; sendShareTOWIT reads deaID and publicKey from it.
	 */
	private EnterpriseDetailEntry enterprise;

	private ProtocolManager protocolManager;

	private EquipManager equipManager;

	private AccountManager accountManager;

	private CacheManager cacheManager;

	/**
	 * Mutated in place: getKoListener updates carKo and saves it, and a successful share sets its
	 * share flags before it is passed on.
	 */
	private EquipEntry equipEntry;

	/**
	 * Holds the most recently created picker so onDestroy can dismiss it if it is still showing.
	 */
	private ShareDateDialog setStartEndTimeDialog;

	/**
	 * Extra key sent with value 1 to AuthUserListActivity after a successful share.
	 */
	private final String REDIRECT_AUTH_USER_LIST_TAB_FLAG = "tabflag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_car);

		protocolManager = getManager(ProtocolManager.class);
		equipManager = getManager(EquipManager.class);
		accountManager = getManager(AccountManager.class);
		cacheManager = getManager(CacheManager.class);

		// initiate must run after the managers are fetched, because it may call equipManager;
		// setDefaultShareTime must follow initiate, because it writes to the views found there.
		initiate();
		setDefaultShareTime();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the company text is empty, the button keeps whatever enabled state it already had.
		if (!TextUtils.isEmpty(shareCompany.getText())) {
			if ("请选择企业".equals(shareCompany.getText().toString())) {
				shareCarBtn.setEnabled(false);
			} else {
				shareCarBtn.setEnabled(true);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading indicator and any open date picker so neither outlives the window.
		dismissLoading();

		if (setStartEndTimeDialog != null && setStartEndTimeDialog.isShowing()) {
			setStartEndTimeDialog.dismiss();
		}
	}

	private void initiate() {
		mTitleBar.setTitle("分享");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

		/**
		 * 设置管控权限及时间的监听器
		 */
		controlLevelBytes = new byte[] { 0x0f, 0x1f };
		// This activity is the single listener for every clickable area; onClick dispatches on the
		// view id.
		findViewById(R.id.share_to_company_layout).setOnClickListener(this);
		findViewById(R.id.share_function_layout).setOnClickListener(this);
		findViewById(R.id.share_start_time).setOnClickListener(this);
		findViewById(R.id.share_end_time).setOnClickListener(this);

		shareCarBtn = (Button) findViewById(R.id.btn_share);
		shareCarBtn.setOnClickListener(this);

		shareStartDateTxt = (TextView) findViewById(R.id.share_start_date_txt);
		shareStartTimeTxt = (TextView) findViewById(R.id.share_start_time_txt);
		shareEndDateTxt = (TextView) findViewById(R.id.share_end_date_txt);
		shareEndTimeTxt = (TextView) findViewById(R.id.share_end_time_txt);

		shareTimeTxt = (TextView) findViewById(R.id.share_time_txt);
		shareCompany = (TextView) findViewById(R.id.tv_share_company);

		// Equipment passed under the "equip" extra takes priority; otherwise the currently working
		// equipment is used.
		equipEntry = (EquipEntry) getIntent().getSerializableExtra("equip");
		if (equipEntry == null) {
			equipEntry = equipManager.getWorkingEquip();
		}
	}

	/**
	 * 设置分享开始时间，及结束时间，默认一天
	 *
	 */
	private void setDefaultShareTime() {
		// Rounds now to the next half hour: at 14:10 the start becomes 14:30, and at 14:45 it
		// becomes 15:00. Seconds and milliseconds are kept from the current time.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes dayOfWeeks, which begins with
		// Sunday.
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		// 取整到半点或整点
		int tempMinute = 30;
		if (minute > 30) {
			hour = hour + 1;
			c.set(Calendar.HOUR_OF_DAY, hour);
			tempMinute = 00;
		}

		// setStartEndTime parses the "yy/MM/dd" text back by splitting on "/" and prefixing "20"
		// to the year.
		SimpleDateFormat simpDate = new SimpleDateFormat("yy/MM/dd");
		String currentDate = simpDate.format(new Date());
		c.set(Calendar.MINUTE, tempMinute);
		// The time text is the weekday, a space, then H:mm; readers take the part after the space.
		String currentTime = dayOfWeeks[dayOfWeek] + " " + String.valueOf(hour)
				+ ":" + String.format("%02d", tempMinute);
		shareStartDateTxt.setText(currentDate);
		shareStartTimeTxt.setText(currentTime);
		startTimeMillis = c.getTimeInMillis();

		// 结束时间
		c.add(Calendar.DAY_OF_YEAR, 1);
		// The end has the same time of day one calendar day later, so the default duration shows
		// as one day.
		Date date = c.getTime();
		String endDayDate = simpDate.format(date);
		int endDayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		String endTime = dayOfWeeks[endDayOfWeek] + " " + String.valueOf(hour)
				+ ":" + String.format("%02d", tempMinute);

		shareEndDateTxt.setText(endDayDate);
		shareEndTimeTxt.setText(endTime);
		endTimeMillis = c.getTimeInMillis();

		setShareTime();
	}

	/**
	 * 显示分享时长
	 */
	private void setShareTime() {

		// Both instants are truncated to whole minutes, and the gap is divided by 1440 and
		// truncated to one decimal. For example, 36 hours gives 2160 / 1440 = 1.5, and 30 hours
		// gives 1800 / 1440 = 1.2.
		BigDecimal bigStartMillis = new BigDecimal(startTimeMillis);
		BigDecimal bigMm_60 = new BigDecimal(60000);
		BigDecimal bigEndMillis = new BigDecimal(endTimeMillis);

		BigDecimal bigStartMm = bigStartMillis.divide(bigMm_60, 0, BigDecimal.ROUND_DOWN);
		BigDecimal bigEndMm = bigEndMillis.divide(bigMm_60, 0, BigDecimal.ROUND_DOWN);

		// 一天的分钟数
		BigDecimal bigHH = new BigDecimal(1440);
		BigDecimal bigDay = (bigEndMm.subtract(bigStartMm)).divide(bigHH, 1, BigDecimal.ROUND_DOWN);
		
		int fState = Integer
				.parseInt(String.valueOf(bigDay.toString().charAt(0)));

		// With a scale of 1, the decimal string always has a point, so the split yields the whole
		// days and a single tenths digit.
		int temInt = Integer.parseInt(bigDay.toString().split("\\.")[0]);// 整数部分
		int temFloat = Integer.parseInt(bigDay.toString().split("\\.")[1]);// 小数部分
		// Anything under a day is shown as 1天. Otherwise tenths below 5 drop to whole days (1.2
		// gives 1天) and 5 or more show half a day (1.5 gives 1.5天).
		if (temInt < 1) {
			// 小于一天
			shareTimeTxt.setText(String.valueOf(1) + "天");
		} else if (temFloat < 5) {
			// 整天
			shareTimeTxt.setText(String.valueOf(temInt) + "天");
		} else {
			// 整天加半天
			shareTimeTxt.setText(String.valueOf(temInt) + ".5天");
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.share_to_company_layout:
			// 分享给的企业

			redirectForResult(EnterpriseActivity.class,
					REQUEST_CODE_ENTERPRISE);

			break;
		case R.id.share_function_layout:
			// 分享的功能

			redirectForResult(AuthoritySettingActivity.class,
					REQUEST_CODE_CONTROL_LEVEL, "controlLevelBytes",
					controlLevelBytes, "shareCar", true);

			break;
		case R.id.share_start_time:
			// 开始日期

			setStartEndTime(0);

			break;
		case R.id.share_end_time:

			setStartEndTime(1);

			break;

		case R.id.btn_share:
			shareClick();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置开始\结束时间
	 *
	 */
	private void setStartEndTime(final int flag) {
		String date;
		String time;
		String timetxt;
		Calendar calendar;
		// The start dialog is given the current time. The end dialog is given the start shown on
		// screen plus 30 minutes, so a start of 14:30 passes 15:00 on the same day.
		if (flag == 0) {
			calendar = Calendar.getInstance();
			date = shareStartDateTxt.getText().toString();
			time = shareStartTimeTxt.getText().toString().split(" ")[1];
			timetxt = "开始时间";
		} else {
			calendar = Calendar.getInstance();
			String[] dateStr = shareStartDateTxt.getText().toString()
					.split("/");
			String[] time1Str = shareStartTimeTxt.getText().toString()
					.split(" ")[1].split(":");
			// The two-digit year from the "yy/MM/dd" text is widened by prefixing "20".
			calendar.set(Calendar.YEAR, Integer.parseInt("20" + dateStr[0]));
			calendar.set(Calendar.MONTH, Integer.parseInt(dateStr[1]) - 1);
			calendar.set(Calendar.DATE, Integer.parseInt(dateStr[2]));
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time1Str[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(time1Str[1]));
			calendar.add(Calendar.MINUTE, 30);

			date = shareEndDateTxt.getText().toString();
			time = shareEndTimeTxt.getText().toString().split(" ")[1];
			timetxt = "结束时间";
		}

		setStartEndTimeDialog = new ShareDateDialog(this, timetxt, date, time,
				calendar, new ShareDateDialog.CallBack() {

					@Override
					public void selectView(String date, String time,
							Calendar calendar) {
						// The dialog returns the date and the weekday separated by four spaces;
						// the two parts go to the date and time views.
						String dd = date.split("    ")[0];
						String week = date.split("    ")[1];
						if (flag == 0) {
							// startTimeMillis is updated before setEndTime, because setEndTime
							// compares it with the current end.
							startTimeMillis = calendar.getTimeInMillis();
							shareStartDateTxt.setText(dd);
							shareStartTimeTxt.setText(week + " " + time);
							// 自动设置结束时间
							setEndTime(calendar);
							// 分享时长
							setShareTime();
						} else {
							shareEndDateTxt.setText(dd);
							shareEndTimeTxt.setText(week + " " + time);

							endTimeMillis = calendar.getTimeInMillis();
							// 分享时长
							setShareTime();
						}
					}
				});
		setStartEndTimeDialog.show(setStartEndTimeDialog);
	}

	/**
	 * 自动设置结束时间
	 */
	private void setEndTime(Calendar calendar) {
		// This advances the calendar passed in from the dialog, giving a proposed end 30 minutes
		// after the new start.
		calendar.add(Calendar.MINUTE, 30);
		String dd = String.format("%02d", calendar.get(Calendar.DATE));
		String MM = String.format("%02d", (calendar.get(Calendar.MONTH) + 1));
		// %ty gives a two-digit year, matching the "yy/MM/dd" form of the other date texts.
		String yy = String.format("%ty", calendar.getTime());
		String HH = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
		String mm = String.format("%02d", calendar.get(Calendar.MINUTE));
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		String date = yy + "/" + MM + "/" + dd;
		String time = dayOfWeeks[dayOfWeek] + " " + HH + ":" + mm;

		// Compared at minute precision: the end moves only if it is not after the new start. An
		// end of 15:00 with a new start of 15:00 becomes 15:30, while a later end is kept.
		long startTemp = startTimeMillis / 60000L;
		long endTemp = endTimeMillis / 60000L;

		if (startTemp >= endTemp) {
			endTimeMillis = calendar.getTimeInMillis();
			shareEndDateTxt.setText(date);
			shareEndTimeTxt.setText(time);
		}

		// The end dialog then opens straight away, preset to start plus 30 minutes even when the
		// existing end was kept.
		setStartEndTimeDialog = new ShareDateDialog(this, "结束时间", date, time,
				calendar, new ShareDateDialog.CallBack() {

					@Override
					public void selectView(String date, String time,
							Calendar calendar) {
						String dd = date.split("    ")[0];
						String week = date.split("    ")[1];

						shareEndDateTxt.setText(dd);
						shareEndTimeTxt.setText(week + " " + time);

						endTimeMillis = calendar.getTimeInMillis();
						// 分享时长
						setShareTime();
					}
				});
		setStartEndTimeDialog.show(setStartEndTimeDialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, and results without data, are ignored for both request codes.
		if (Activity.RESULT_OK == resultCode && data != null) {
			if (requestCode == REQUEST_CODE_CONTROL_LEVEL) {
				// The returned array replaces the previous function bits entirely.
				controlLevelBytes = data.getByteArrayExtra("controlLevelBytes");
			} else if (requestCode == REQUEST_CODE_ENTERPRISE) {
				enterprise = (EnterpriseDetailEntry) cacheManager.getMapData("enterpriseDetailEntry");
                if (enterprise != null) {
                    // The company text changes only when an entry was cached, which in turn lets
                    // onResume enable the share button.
                    shareCompany.setText(enterprise.deaName);
                }
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getControlLevel() {
		return ConvertUtils.byteToHexString(controlLevelBytes, 0,
				controlLevelBytes.length);
	}

	public void shareClick() {
		// First step of the share chain; each later step is started from the success callback of
		// the one before it.
		equipManager.getKoInfo(equipEntry.carNum, equipEntry.equipId, getKoListener);
	}

	private void getCtrlPwd() {

		// On success the result's string form is used as the control password; on error the chain
		// stops after the loading indicator is dismissed.
		equipManager.getPasswordManual(this, equipEntry, new Callback<Object>() {

            @Override
            protected void onSucceed(Object object) {
                Logger.e("ShareCarActivity getCtrlPwd onSucceed Get PWD OK!");
                sendShareTOWIT(object.toString());
            }

            @Override
            protected void onError(Object object) {
                Logger.e("ShareCarActivity getCtrlPwd onError Get PWD Failed!");
                dismissLoading();
            }
        });
	}

	private SocketActionListener shareActionListener = new SocketActionListener("com.velsabex.c1952d") {

		@Override
		public void onSuccess(CommandType commandType,
                              Map<String, Object> params) {
			dismissLoading();
			showToast("分享成功");
			// Marks the entry as shared before handing it to AuthUserListActivity, which opens on
			// tab 1; this screen then finishes.
			equipEntry.share_type = "1";
			equipEntry.share_status = "2";
			equipEntry.share_support = "1";
			//通知跳转到授权车辆、 并刷新数据
			redirect(AuthUserListActivity.class, "equipEntry", equipEntry, REDIRECT_AUTH_USER_LIST_TAB_FLAG, 1);
			finish();
		}

		@Override
		public void onFailed(int errorCode, int errCount, String errorMessage) {
			dismissLoading();
			Logger.e("ShareCarActivity 分享失败:iCode:" + String.valueOf(errorCode) + " errCount:" + String.valueOf(errCount) + " errCode:" + errorMessage);
			//根据密码类型来验证密码
			if (errorCode == 1283) {
				PwdManager pwdManager = getManager(PwdManager.class);
				pwdManager.checkPwdWrong(ShareCarActivity.this, errCount, equipEntry.getCtrlPwdType(), equipEntry.isAccredit(), false);
			} else {
				//其他错误的弹错误信息
				String error = protocolManager
						.getError(errorMessage);
				if (TextUtils.isEmpty(error)) {
					error = getString(R.string.share_user_failed);
				}
				showToast(error);
			}
		}

		@Override
		public void onFailed(int errorCode, Map<String, Object> params) {
			// This failure variant shows the default message and lets ProtocolManager display
			// details from the params.
			dismissLoading();
			showToast(getString(R.string.share_user_failed));
			protocolManager.showCtrCarErrInfo(params);
			Logger.e("ShareCarActivity 分享失败:iCode=" + String.valueOf(errorCode) + " params:" + params.toString());
		}
	};
	@SuppressWarnings("unchecked")
	public void sendShareTOWIT(String pwd) {
		long now = Calendar.getInstance().getTimeInMillis();
		long nowTemp = now / 60000L;
		long startTemp = startTimeMillis / 60000L;

		// A start earlier than the current minute is rejected before anything is sent; a start
		// within the current minute still passes.
		if (startTemp < nowTemp) {
			showToast("开始/结束时间超出范围，请重新选择。");
			return;
		}

		SocketAction shareAction = new SocketAction(this,
				CommandType.SHARE_EQUIPMENT, SocketType.CAR_MOBILE_SOCKET);

		shareAction.addParam("UUID", accountManager.getUUID());
		shareAction.addParam("companyID", enterprise.deaID);
		shareAction.addParam("equipId", equipEntry.equipId);
		shareAction.addParam("carNum", equipEntry.carNum);
		shareAction.addParam("userPhone", accountManager.getUserName());
		shareAction.addParam("companyKEY", enterprise.publicKey);
		// Both times are truncated down to a multiple of 100000 ms (100 seconds) before being
		// formatted for the command.
		long startTime = (startTimeMillis / 100000) * 100000;
		long endTime = (endTimeMillis / 100000) * 100000;
		shareAction.addParam(
				"shareValidTimeStart",
				android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", startTime).toString());
		shareAction.addParam(
				"shareValidTimeEnd",
				android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", endTime).toString());
		// The fixed CONTROL_LEVEL constant is sent here; the user's choices travel separately in
		// id6Data to id11Data.
		shareAction.addParam("shareCtrlLevel", CONTROL_LEVEL);
		shareAction.addParam("ctrlPwd", pwd);
		// A missing ko is stored and sent as an empty string.
		if (equipEntry.carKo == null) {
			equipEntry.carKo = "";
		}
		shareAction.addParam("userKoData", equipEntry.carKo);
		// id1 to id5 are always sent with the value 1.
		shareAction.addParam("idCount", "10");
		shareAction.addParam("id1", "1");
		shareAction.addParam("id1Data", "1");
		shareAction.addParam("id2", "2");
		shareAction.addParam("id2Data", "1");
		shareAction.addParam("id3", "3");
		shareAction.addParam("id3Data", "1");
		shareAction.addParam("id4", "4");
		shareAction.addParam("id4Data", "1");
		shareAction.addParam("id5", "5");
		shareAction.addParam("id5Data", "1");
		shareAction.addParam("id6", "6");
		// id6 to id11 take bits 0 to 5 of the first control byte. The default of 0x0f sends 1 for
		// id6 to id9 and 0 for id10 and id11; the second byte is not read here.
		int bit6 = (controlLevelBytes[0] >> 0) & 1;
		if (bit6 == 1) {
			shareAction.addParam("id6Data", "1");
		} else {
			shareAction.addParam("id6Data", "0");
		}
		shareAction.addParam("id7", "7");
		int bit7 = (controlLevelBytes[0] >> 1) & 1;
		if (bit7 == 1) {
			shareAction.addParam("id7Data", "1");
		} else {
			shareAction.addParam("id7Data", "0");
		}
		shareAction.addParam("id8", "8");
		int bit8 = (controlLevelBytes[0] >> 2) & 1;
		if (bit8 == 1) {
			shareAction.addParam("id8Data", "1");
		} else {
			shareAction.addParam("id8Data", "0");
		}
		shareAction.addParam("id9", "9");
		int bit9 = (controlLevelBytes[0] >> 3) & 1;
		if (bit9 == 1) {
			shareAction.addParam("id9Data", "1");
		} else {
			shareAction.addParam("id9Data", "0");
		}
		shareAction.addParam("id10", "10");
		int bit10 = (controlLevelBytes[0] >> 4) & 1;
		if (bit10 == 1) {
			shareAction.addParam("id10Data", "1");
		} else {
			shareAction.addParam("id10Data", "0");
		}
		shareAction.addParam("id11", "11");
		int bit11 = (controlLevelBytes[0] >> 5) & 1;
		if (bit11 == 1) {
			shareAction.addParam("id11Data", "1");
		} else {
			shareAction.addParam("id11Data", "0");
		}
		shareAction.setSocketActionListener(shareActionListener);
		Log.e("Harlow", "Send Share CMD");

		// The share command waits 30 seconds before it counts as timed out.
		shareAction.setTimeout(30000);

		protocolManager.submit(shareAction);

	}

	private SocketActionListener getKoListener = new SocketActionListener("com.velsabex.c1952d") {

		@Override
		public void onSuccess(CommandType commandType,
                              Map<String, Object> params) {
			dismissLoading();
			// The ko comes back under the "MSG" key. An empty value keeps the local ko, and a
			// different value replaces it and is saved, before the password step runs in either
			// case.
			String ko = (String) params.get("MSG");
			if (equipEntry.carKo == null) {
				equipEntry.carKo = "";
			}
			if(ko == null || ko.isEmpty()){
				
			}else if(!ko.equals(equipEntry.carKo)){
				Logger.e("ShareCarActivity getKoListener equipId=" + equipEntry.equipId + "把新的ko:" +
						ko + "替换掉本地的Ko:" + equipEntry.carKo);
				equipEntry.carKo = ko;
				equipManager.saveEquipEntry(equipEntry);
			}
			getCtrlPwd();// 拿到Ko 获取控车密码
		}

		@Override
		public void onFailed(int errCode, Map<String, Object> params) {
			// Every failure variant shows a message and ends the chain without touching the stored
			// ko.
			dismissLoading();
			showToast(getString(R.string.share_user_failed));
			Logger.e("ShareCarActivity getKoListener onFailed! KO获取失败本地KO不清空! equipId=" + equipEntry.equipId + ",params=" +  params.toString());
		}

		@Override
		public void onFailed(String error) {
			dismissLoading();
			showToast(error);
			Logger.e("ShareCarActivity getKoListener Failed! error = " + error);
		}

		@Override
		public void onFailed(int errCode, int errCount, String errMsg) {
			dismissLoading();
			showToast(getString(R.string.share_user_failed));
			Logger.e("ShareCarActivity getKoListener onFailed! KO获取失败本地KO不清空! equipId=" + equipEntry.equipId + ",errCode=" +  errMsg);
		}
	};
}
