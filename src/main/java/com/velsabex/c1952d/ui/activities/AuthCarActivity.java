/*
 * Lets a car owner give another registered user time-limited control of a car, then texts that
 * user a temporary control password. The owner picks or types a phone number and verifies it to
 * get the user's uid, picks start and end times through chained date and time dialogs, and may
 * pick permission bytes in ChooseAuthAction. On confirm, the owner enters the car's control
 * password. The owner's password and a random temporary password are sent as a verify request. If
 * that reply is "01", the authorization is sent, and success stores the contact and opens the SMS
 * composer. Replies arrive through listeners placed on the ApplicationContext singleton before
 * each request, and finish clears them.
 */
package com.velsabex.c1952d.ui.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.ControlPwdGesture;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.db.database.ContactsDao;
import com.velsabex.c1952d.sdk.listener.AuthSendVerifyListener;
import com.velsabex.c1952d.sdk.listener.AuthSendauthorizationListener;
import com.velsabex.c1952d.sdk.listener.GetPwdTpyeListener;
import com.velsabex.c1952d.sdk.listener.ValidUserListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.utils.MyDate;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.adapter.PhoneNumAdapter;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.views.WDialog;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*******************************************************************************
 * 授权管理
 * 
 ******************************************************************************/
public class AuthCarActivity extends BaseNetActivity implements GetPwdTpyeListener{
	/** 默认控制等级 */
	public static final String CONTROL_LEVEL = "818283848586878889";
	/** 被授权人手机 */
	private TextView mPhoneTv;
	/** 被授权人名字 */
	private TextView mNameTv;
	/** 选择联系人 */
	private Button mContactBtn;
	/** 授权有效时间-开始 */
	private TextView mStartTimeTv;
	/** 授权有效时间-结束 */
	private TextView mEndTimeTv;
	/** 所选的开始授权时间 */
	private Calendar mStartCalendar;
	/** 所选的授权结束时间 */
	private Calendar mEndCalendar;
	/** 临时控制密码 */
	private String mTmpPwd;

	/** 选择开始日时对话框 */
	private DatePickerDialog mStartDateDlg;
	/** 选择开始时间对话框 */
	private TimePickerDialog mStartTimeDlg;
	/** 选择结束日时对话框 */
	private DatePickerDialog mEndDateDlg;
	/** 选择结束时间对话框 */
	private TimePickerDialog mEndTimeDlg;
	/** 选择授权开关布局 */
	private RelativeLayout ChooseAuthActionLayout;

	/** 控制密码 */
	private ControlPwd mControlPwd;
	/** 被授权人手机号 */
	private String mTargetPhone;
	/** 被授权人uid */
	private String mTargetUid;

	/** 选择联系人的请求码 */
	private static final Integer REQUEST_CODE_CONTACT = 11;
	/**
	 * Name read from the name field when the phone is verified; it is saved with mTargetPhone in
	 * ContactsDao after a successful authorization.
	 */
	private String mTargetName;
	private WDialog mWDialog;
	/** 授权开关的字节 */
	private byte[] controlLevelBytes;
	/**
	 * Car being shared: the "car" intent extra if present, otherwise the user's default car (see
	 * onCreate).
	 */
	private Car settingCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_car);

		setTitle("授权管理");
		needBack();
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		settingCar = (Car) getIntent().getSerializableExtra("car");
		if (settingCar == null) {
			settingCar = User.getDefaultCar();
		}
		//字节数组(授权所有功能后默认值)
		controlLevelBytes = new byte[]{6,31};
		mPhoneTv = (TextView) findViewById(R.id.tv_auth_car_phone);
		mNameTv = (TextView) findViewById(R.id.tv_auth_car_name);

		// 点击联系人图片,获取联系人并添加相应的电话号码
		mContactBtn = (Button) findViewById(R.id.btn_auth_car_view_contacts);
		mContactBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// The picked contact comes back to onActivityResult under case 11, the same value
				// as REQUEST_CODE_CONTACT.
				startActivityForResult(intent, REQUEST_CODE_CONTACT);
			}
		});

		mStartTimeTv = (TextView) findViewById(R.id.tv_auth_car_start_time);
		mStartTimeTv.setText("");
		mEndTimeTv = (TextView) findViewById(R.id.tv_auth_car_end_time);
		mEndTimeTv.setText("");
		findViewById(R.id.rlayout_auth_car_start_time).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pickStartDate();
					}
				});
		findViewById(R.id.rlayout_auth_car_end_time).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pickEndDate();
					}
				});

		findViewById(R.id.choose_auth_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ChooseAuthAction.class);
						intent.putExtra("controlLevelBytes", controlLevelBytes);
						// Request 100 returns an updated "controlLevelBytes" array, which replaces
						// the current one in onActivityResult.
						startActivityForResult(intent, 100);
					}
				});

		// The dialogs are built before the calendars exist, but their listeners read
		// mStartCalendar only when fired, after the next two lines have run.
		initDialogs();
		mStartCalendar = Calendar.getInstance();
		mEndCalendar = Calendar.getInstance();
		initAuthTime();
		
        // If the car's password type is not known yet, ask the car for it now, so that confirming
        // later does not need another round trip.
        if (settingCar.unknownPwd(mContext,false)) {
			getCarPwdType();
		}
	}

	/**
	 * mStartCalendar already holds the current time from onCreate, so only its label is set; the
	 * end becomes the same time one day later, for example 10:30 today to 10:30 tomorrow.
	 */
	private void initAuthTime() {
		mStartTimeTv.setText(convertTime(Calendar.getInstance()));

		Calendar nextDay = Calendar.getInstance();
		nextDay.add(Calendar.DATE, 1);
		mEndCalendar = nextDay;
		mEndTimeTv.setText(convertTime(nextDay));

	}
	//重新获取车辆密码类型
	private void getCarPwdType() {

          // Requests car status for a single status id; the reply comes back through
          // onReceiveGetPwdTpyeRet or onReceiveGetPwdTpyeRetErr, and both close the loading dialog
          // shown here.
          List<String> mPids=new ArrayList<String>();
		
		mPids.add("0111");
		mCommEngine.getRemoteControlCarStatus(mPids,settingCar.getEquipId());
		mLoadingDialog.setMessage("正在连接车辆");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}

	/** 随机生成临时控制密码 */
	private String genRandomPwd() {
		// nextInt(900000) yields 0 to 899999, and adding 100000 gives 100000 to 999999, so the
		// password always has exactly six digits.
		return String.valueOf(100000 + new SecureRandom().nextInt(900000));
	}

	/**
	 * 确认授权
	 * 
	 * @param v
	 */
	public void authConfirmClick(View v) {
		// While the password type is unknown, a tap only fetches it again; the owner must tap
		// confirm again after the reply arrives.
		if (settingCar == null || settingCar.unknownPwd(mContext,false) ) {
			getCarPwdType();
		} else {
			if (controlLevelBytes == null) {
				toast("请先选择授权功能");
				return;
			}
			// mTargetUid is set only by a successful verification, and the comparison catches a
			// phone edited after verification, which must then be verified again.
			if (TextUtils.isEmpty(mTargetUid)
					|| !mPhoneTv.getText().toString().equals(mTargetPhone)) {
				toast("请先验证账号");
				return;
			}
			if (TextUtils.isEmpty(mNameTv.getText())) {
				toast("请输入姓名");
				return;
			}
			String startTime = mStartTimeTv.getText().toString();
			String endTime = mEndTimeTv.getText().toString();
			if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
				toast("请选择授权时间段");
				return;
			}
			// Equal start and end times pass this check; only a start later than the end is
			// rejected.
			if(mStartCalendar.getTimeInMillis()>mEndCalendar.getTimeInMillis()){
				toast("开始时间不能大于结束时间");
				return;
			}
			// The confirmation dialog is built once and reused on later taps; its confirm button
			// leads to makePassword.
			if (mWDialog == null) {
				mWDialog = new WDialog(this);
				mWDialog.setTitle("确认授权后，被授权人将在您授权范围内享有控制车辆的权利。");
				mWDialog.setRightButton("取消", 
						new WDialog.OnRightBtnClickListener() {
							@Override
							public void onClick(WDialog dialog, Button btn) {
								dialog.dismiss();
							}
						});
				mWDialog.setLeftButton("确定",
						new WDialog.OnLeftBtnClickListener() {
							@Override
							public void onClick(WDialog dialog, Button btn) {
								makePassword();
							}
						});
			}
			mWDialog.show();
		}
	}

	/**
	 * Keeps the entered password for the second request and makes a fresh temporary password for
	 * each attempt. The listener is set before the request so the reply reaches it. This request
	 * sends the fixed CONTROL_LEVEL, while the later authorization sends the chosen bytes.
	 */
	private void pwdVerifysuccess(ControlPwd pwd) {
		mLoadingDialog.setMessage("授权指令下发中");
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
		mControlPwd = pwd;
		mTmpPwd = genRandomPwd();
		// 发送下发指令
		ApplicationContext.getSingleInstance().mAuthSendVerifyListener = mAuthSendVerifyListener;
		mCommEngine.AuthSendVerifyData(
				// cnum
				settingCar.getCnum(),
				// pid
				settingCar.getEquipId(),
				// 接收方（被授权人）uid
				mTargetUid,
				// 接收方（被授权人）手机号
				mTargetPhone,
				//授权后生成的临时控制密码
				mTmpPwd,
				// 我的原密码（我需要用验证来进行授权）
				pwd.getHashedPwd(),
				MyDate.getDateEN(mStartCalendar.getTimeInMillis()),
				MyDate.getDateEN(mEndCalendar.getTimeInMillis()),
				// 授权等级
				CONTROL_LEVEL);
	}

	/**
	 * Both start dialogs open at the moment they are created; choosing a date writes it into
	 * mStartCalendar and then opens the time dialog, which completes the value and updates the
	 * label.
	 */
	private void initDialogs() {
		 Calendar c = Calendar.getInstance();
         int year = c.get(Calendar.YEAR);
         int month = c.get(Calendar.MONTH);
         int date = c.get(Calendar.DAY_OF_MONTH);

		mStartDateDlg = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mStartCalendar.set(Calendar.YEAR, year);
						mStartCalendar.set(Calendar.MONTH, monthOfYear);
						mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						pickStartTime();
					}

				}, year, month, date);

		   int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
	       int minute = c.get(Calendar.MINUTE);
		mStartTimeDlg = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						mStartCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mStartCalendar.set(Calendar.MINUTE, minute);
						// Seconds are zeroed so the chosen minute is stored without the seconds
						// left over from Calendar.getInstance().
						mStartCalendar.set( Calendar.SECOND, 0);
						mStartTimeTv.setText(convertTime(mStartCalendar));
					}
				}, hourOfDay, minute, true);

		
	}

	/**
	 * Rebuilds the end dialogs on first use, or when the current end is not after the start. Their
	 * defaults are one day after the start: a start of 08:00 on the 5th opens them at 08:00 on the
	 * 6th. mEndCalendar itself changes only when the user picks a value.
	 */
	private void setEndTime() {
		if (mEndDateDlg == null
				|| mEndCalendar.getTimeInMillis() <= mStartCalendar
						.getTimeInMillis()) {
			// 默认结束时间为开始时间的次日
			Calendar nextDay = (Calendar) mStartCalendar.clone();
			nextDay.add(Calendar.DATE, 1);

			int year = nextDay.get(Calendar.YEAR);
			int month = nextDay.get(Calendar.MONTH);
			int date = nextDay.get(Calendar.DAY_OF_MONTH);
			mEndDateDlg = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mEndCalendar.set(Calendar.YEAR, year);
							mEndCalendar.set(Calendar.MONTH, monthOfYear);
							mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							pickEndTime();
						}
					}, year, month, date);

			int hourOfDay = nextDay.get(Calendar.HOUR_OF_DAY);
			int minute = nextDay.get(Calendar.MINUTE);
			mEndTimeDlg = new TimePickerDialog(mContext,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							mEndCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							mEndCalendar.set(Calendar.MINUTE, minute);
							mEndCalendar.set(Calendar.SECOND, 0);
							mEndTimeTv.setText(convertTime(mEndCalendar));
						}
					}, hourOfDay, minute, true);
		}
	}

	private void pickStartDate() {
		mStartDateDlg.show();
	}

	private void pickStartTime() {
		mStartTimeDlg.show();
	}

	private void pickEndDate() {
		// setEndTime must run first because mEndDateDlg is null until it has run once.
		setEndTime();
		mEndDateDlg.show();
	}

	private void pickEndTime() {
		mEndTimeDlg.show();
	}

	@SuppressLint("SimpleDateFormat")
	private String convertTime(Calendar c) {
		// Produces the text shown in both time fields, for example year, month and day with
		// Chinese unit characters followed by 24-hour HH:mm; authConfirmClick only checks that
		// this text is non-empty.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(c.getTime());
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the three singleton listeners so that late replies are not delivered to this
		// finished screen.
		ApplicationContext.getSingleInstance().mAuthSendVerifyListener = null;
		ApplicationContext.getSingleInstance().mAuthSendauthorizationListener = null;
		ApplicationContext.getSingleInstance().mValidUserListener = null;
	}

	/**
	 * 验证手机号是否有效
	 * 
	 * @param v
	 */
	public void isPhoneAvilableClick(View v) {
		final String phone = mPhoneTv.getText().toString();
		TextView mNameTv = (TextView) findViewById(R.id.tv_auth_car_name);
		mTargetName = mNameTv.getText().toString();
		// 尚不验证名字真实性
		mTargetUid = null;
		if (!CheckUtils.isPhoneValid(phone)) {
			toast(getString(R.string.hint_input_phone_wrong));
		} else if (User.getPhone().equals(phone)) {
			toast("车主无法对自己授权");
		} else {
			mTargetPhone = phone;
			mLoadingDialog.show();
			// The reply is handled by the listener assigned just below on the ApplicationContext
			// singleton.
			mCommEngine.sendValidUser(phone);
			ApplicationContext.getSingleInstance().mValidUserListener = new ValidUserListener() {
				@Override
				public void onSuccess(int result, String msgString, String object) {
					mLoadingDialog.dismiss();
					// A result of 1 means the request itself succeeded; any other result, or an
					// empty object, leaves no uid and shows the message with the code.
					if (result == 1) {
						if (TextUtils.isEmpty(object)) {
							mTargetUid = null;
							toast(msgString + ": " + result);
						} else {
							// object is comma-separated: a first field of "1" means the phone is
							// registered, and the second field is that user's uid.
							String[] arr = object.split(",");
							String succ = arr[0];
							if ("1".equals(succ)) {
								// 手机已注册，获取服务器返回Uid
								mTargetUid = arr[1];
								toast(R.string.hint_account_valid);
							} else {
								mTargetUid = null;
								toast(R.string.hint_device_auth_phone_not_register);
							}
						}
					} else {
						mTargetUid = null;
						toast(msgString + ": " + result);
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

	//用输入的控制密码下发授权
	private void getPassword(ControlPwd pwd) {
		pwdVerifysuccess(pwd);

	}
	/**
	 * Chooses the password entry screen by the car's stored type: text entry returns under request
	 * 1 and gesture entry under request 3. Any other type starts nothing.
	 */
	private void makePassword() {
		if (!settingCar.isControlPwdSetted()) {
			ControlPwd.showPwdNotSettedDlg(mContext, settingCar);
		} else {
			ControlPwd.TYPE type = ControlPwd.getType(settingCar);
			if (type == ControlPwd.TYPE.TEXT) { // 文本密码
				Intent intent = new Intent(mContext,
						ControlPwdInputActivity.class);
				startActivityForResult(intent, 1);
			} else if (type == ControlPwd.TYPE.GESTURE) { // 手势密码
				Intent intent = new Intent(mContext, GesturePwdActivity.class);
				intent.putExtra("type", GesturePwdActivity.AUTH_HAND_PWD);
				startActivityForResult(intent, 3);
			}
		}
	}
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and results without data are ignored for every request code, including
		// the contact picker.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1: // 我的原密码（车辆配置） 文本密码
				ControlPwd textPwd = (ControlPwd) data.getSerializableExtra("pwd");
				getPassword(textPwd);
				break;
			case 3: // 手势密码
				String pwdString = data.getStringExtra("get.settings.result");
				// The gesture screen returns a string that is wrapped as the hashed password of a
				// ControlPwdGesture, given type TEXT, and passed on like a text password.
				ControlPwd pwd = new ControlPwdGesture();
				pwd.setHashedPwd(pwdString);
				pwd.setType(ControlPwd.TYPE.TEXT);
				getPassword(pwd);
				break;
			case 100:
				// If the extra is missing, this becomes null and authConfirmClick then asks for
				// permissions to be chosen.
				controlLevelBytes = data.getByteArrayExtra("controlLevelBytes");
				break;
			case 11:
				try {
					ArrayList<String> phones = new ArrayList<String>();
					Uri uri = data.getData();
					// Two lookups: the picked contact row gives the display name and id, then
					// every phone row with that contact id is read. A number such as "+86 123
					// 4567" is stored as "1234567", and empty numbers are skipped.
					ContentResolver contentResolver = getContentResolver();
					Cursor cursor = contentResolver.query(uri, null, null, null,
							null);
					cursor.moveToFirst();
					final String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
					cursor.moveToFirst();
					String phoneNum;
					do {
						phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if (!TextUtils.isEmpty(phoneNum)) {
							if (phoneNum.startsWith("+86")) {
								phoneNum = phoneNum.replace("+86", "");
							}
							phoneNum = phoneNum.replace(" ", "");
							phones.add(phoneNum);
						}
					} while (cursor.moveToNext());

					// With fewer than two numbers, the field is set from phoneNum, the value read
					// from the last row. With two or more, a list dialog lets the owner choose,
					// and a tap fills both phone and name.
					if (phones.size() < 2) {
						mPhoneTv.setText(phoneNum);
						mNameTv.setText(contactName);
					} else {
						PhoneNumAdapter phoneNumAdapter = new PhoneNumAdapter(
								this);
						View v = getLayoutInflater().inflate(R.layout.dlg_register_error, null);
						ListView lv = (ListView) v.findViewById(R.id.lv_dlg_register_error);
						lv.setAdapter(phoneNumAdapter);
						lv.setBackgroundColor(getResources().getColor(R.color.transparent_background));
						phoneNumAdapter.setList(phones);
						final WDialog dialog = new WDialog(mContext);
						dialog.setTitle(contactName + " 存在多个号码，请选择");
						dialog.setContentView(v);
						dialog.setLeftButton("取消", null);
						dialog.show();
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int i, long l) {
								String phone = ((TextView) view).getText()
										.toString();
								mPhoneTv.setText(phone);
								mNameTv.setText(contactName);
								dialog.dismiss();
							}

						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	/**
	 * Turns the chosen permission bytes into the hex text sent with the authorization request.
	 */
	private String getControlLevel() {
		return ConvertUtil.byteToHexString(controlLevelBytes);
	}

	/**
	 * Finishes the screen, saves the friend to local contacts, then opens the SMS composer to the
	 * friend's phone with the temporary password prefilled; the owner still has to send the
	 * message.
	 */
	private void success() {
		toast(R.string.hint_device_auth_success);
		finish();
		ContactsDao contactsDao = new ContactsDao();
		contactsDao.saveContacts(mTargetPhone, mTargetName);
		Uri uri = Uri.parse("smsto:" + mTargetPhone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", "授权控制密码：" + mTmpPwd);
		startActivity(intent);
	}

	/**
	 * Handles the reply to the first (verify) request: any result other than "01" stops the flow.
	 * A count of wrong tries, when present, goes to ControlPwd.checkPwdWrongTimes; otherwise a
	 * plain failure toast is shown.
	 */
	private AuthSendVerifyListener mAuthSendVerifyListener = new AuthSendVerifyListener() {
		@Override
		public void onReceiveAuthSendVerifyResultErr() {
			mLoadingDialog.dismiss();
			toast("下发授权超时");
		}

		@Override
		public void onReceiveAuthSendVerifyResult(String result,
				String PhoneSendTime, String ServerSendTime, String wrongTimes) {
			if (!"01".equals(result)) {
				mLoadingDialog.dismiss();
				if (!TextUtils.isEmpty(wrongTimes)) {
					int times = Integer.parseInt(wrongTimes);
					final String  msg = "安全校验未通过:"+String.valueOf(times);
					ControlPwd.checkPwdWrongTimes(msg, mContext, settingCar, null);
				} else {
					toast("安全校验未通过");
				}
			} else {
				// The listener may be called off the UI thread, so the dialog work is posted to
				// it; success() waits for the authorisation's own result.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingDialog.setMessage("正在发送授权许可");
						if (!mLoadingDialog.isShowing()) {
							mLoadingDialog.show();
						}
					}
				});
				// 确认授权
				ApplicationContext.getSingleInstance().mAuthSendauthorizationListener = mAuthSendauthorizationListener;
				mCommEngine.AuthSendauthorization(settingCar.getCnum(),
						settingCar.getEquipId(), mTargetPhone,
						mControlPwd.getHashedPwd(),
						MyDate.getDateEN(mStartCalendar.getTimeInMillis()),
						MyDate.getDateEN(mEndCalendar.getTimeInMillis()),
						getControlLevel(), mTargetUid);
				
			}
		}
	};

	// "01" means the platform authorised the friend, as for the verification.
	private AuthSendauthorizationListener mAuthSendauthorizationListener = new AuthSendauthorizationListener() {
		@Override
		public void onReceiveAuthSendauthorizationResult(final String result, String PhoneSendTime, String ServerSendTime) {
			// The result is handled on the UI thread because it dismisses the dialog and may
			// finish the screen and start the SMS activity.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLoadingDialog.dismiss();
					if ("01".equals(result)) {
						success();
					} else {
						toast(R.string.hint_device_auth_ailure);
					}
				}
			});
		}

		@Override
		public void onReceiveAuthSendauthorizationResultErr() {
			mLoadingDialog.dismiss();
			toast("下发授权超时");
		}
	};

	@Override
	public void onReceiveGetPwdTpyeRet(String pwdTpye) {
		mLoadingDialog.dismiss();
		settingCar.setCtlpwdtype(pwdTpye);
		User.saveCtrlPwdType(settingCar.getCnum(),pwdTpye);
	}

	@Override
	public void onReceiveGetPwdTpyeRetErr() {
		mLoadingDialog.dismiss();
		toast("连接车辆超时");
	}
}
