/*
 * Checks a phone number and SMS code before a password or device step. The int extra "type" picks
 * the step, defaults to TYPE_MODIFY_LOGIN_PWD, and is kept in mType. onCreate sets the title and
 * layout variant from mType. getSmsCode validates the phone and starts a 60-second retry
 * countdown. nextClick validates both fields, stores them in mPhoneNum and mSmsCode, and then
 * redirect either opens the next screen or returns the code. onActivityResult decides from the
 * request code whether this screen closes, and onStop logs page statistics for the login and
 * control-password flows.
 */
package com.velsabex.c1952d.tour.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.utils.CheckUtils;

public class TourSmsCodeVerifyActivity extends  TemplateActivity{
	/**
	 * Length of the retry countdown in seconds. getSmsCode loads this value into verifyCount.
	 */
	private static final int VERIFY_COUNT = 60;
	
	private final Handler smsCodeHandler = new Handler();
	protected int mType;
	/**
	 * Seconds left before another code may be requested. It is zero before any request and again
	 * once a countdown ends.
	 */
	private int verifyCount = 0;
	private Button getSmsCodeBtn;
	private TextView smsSendHintTv;
	protected TextView phoneNumEt;
	protected TextView smsCodeEt;
	private String timer ;
	
	private SmsVerifyType smsVerifyType;
	/**
	 * Each constant carries a string code in value. setSmsTypeAndTitle picks one per mType, and
	 * both forgot-control-password types share FORGET_CTRL_PWD.
	 */
	public enum SmsVerifyType {
		CREATE_GESTURE_PWD("2"), //设置手势密码
		MODIFY_LOGIN_PWD("3"),	//修改登录密码
		FORGET_LOGIN_PWD("4"),  //忘记登录密码
		MODIFY_CTRL_PWD("5"), 	//修改控制密码
		FORGET_CTRL_PWD("6"),	//忘记控制密码
		BIND_DEVICE("7"),		//设备绑定
		UN_BIND_DEVICE("8");	//解绑定
		
		public String value;
		SmsVerifyType(String value) {
			this.value = value;
		}
	}
	/**
	 *  派生类使用
	 */
	protected String mPhoneNum = "";
	protected String mSmsCode = "";
	
	/**
	 * Values of the "type" extra. redirect and onActivityResult compare against these same
	 * numbers, so they must stay distinct.
	 */
	public static final int TYPE_CTRL_HAND_SET = 10;
	public static final int TYPE_CTRL_HAND_FORGOTTEN = 11;
	public static final int TYPE_CTRL_TEXT_FORGOTTEN = 12;
	public static final int TYPE_FORGET_LOGIN_PWD = 13;
	public static final int TYPE_MODIFY_LOGIN_PWD = 14;
	public static final int TYPE_UNBIND_DEVICE = 15;
	
	public static final String KEY_TITLE = "title";
	public static final String KEY_REDIRECT_CLASS = "class";
	public static final String KEY_PHONE_NUM = "phone";
	/**
	 * Runs on smsCodeHandler and decrements before it tests. Starting from 60, the first run is
	 * immediate and shows 59, later runs come one second apart down to 1, and the 60th run reaches
	 * 0, re-enables the button and restores its label.
	 */
	private Runnable smsCodeAgainTimer = new Runnable() {
		@Override
		public void run() {
			verifyCount--;
			if (verifyCount > 0) {
				smsCodeHandler.postDelayed(this, 1000);
				getSmsCodeBtn.setText(verifyCount + "秒后重试");
			} else {
				getSmsCodeBtn.setEnabled(true);
				getSmsCodeBtn.setText("获取验证码");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_code_verify);
		mType = getIntent().getIntExtra("type",
				TYPE_MODIFY_LOGIN_PWD);
		setSmsTypeAndTitle();
		initViews();
	}

	private void initViews() {
		phoneNumEt = (TextView) findViewById(R.id.et_sms_code_verify_phone_num);
		smsCodeEt = (TextView) findViewById(R.id.et_sms_code_verify_code);
		getSmsCodeBtn = (Button) findViewById(R.id.btn_sms_code_verify_get_code);
		smsSendHintTv = (TextView) findViewById(R.id.tv_sms_code_verify_sms_send_hint);
		smsSendHintTv.setText("");
		
		// Every type except TYPE_FORGET_LOGIN_PWD shows this fixed number in a disabled,
		// unfocusable field, so only the forget-login flow accepts a typed number.
		String phoneNum = "1381234567";
		if(mType == TYPE_FORGET_LOGIN_PWD){
			phoneNumEt.setEnabled(true);
			phoneNumEt.setText("");
			phoneNumEt.setTextColor(getResources().getColor(R.color.text_color_common));
		} else {
			phoneNumEt.setEnabled(false);
			phoneNumEt.setText(phoneNum);
			phoneNumEt.setFocusable(false);
			phoneNumEt.clearFocus();
			findViewById(R.id.tv_sms_code_hint_phone).setVisibility(View.VISIBLE);
		}

		if (mType == TYPE_MODIFY_LOGIN_PWD) {
			findViewById(R.id.divider_sms_top).setVisibility(View.INVISIBLE);
		} 
		// Both forgot-control-password types show the vin row and drop the icons from both input
		// fields. TYPE_MODIFY_LOGIN_PWD alone hides the top divider.
		if(mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN) {
			RelativeLayout layoutVin = (RelativeLayout) findViewById(R.id.layout_sms_code_vin);
			layoutVin.setVisibility(View.VISIBLE);
			//去除输入框的图标
			phoneNumEt.setCompoundDrawables(null, null, null, null);
			smsCodeEt.setCompoundDrawables(null, null, null, null);
		}
	}

	private void setSmsTypeAndTitle() {
		String title = "短信验证";
		// An unknown type keeps the generic title and falls back to MODIFY_LOGIN_PWD. This is the
		// same verify type a missing extra gets through its default of TYPE_MODIFY_LOGIN_PWD.
		switch (mType) {
		case TYPE_MODIFY_LOGIN_PWD:
			smsVerifyType = SmsVerifyType.MODIFY_LOGIN_PWD;
			title = "修改登录密码";
			break;
		case TYPE_FORGET_LOGIN_PWD:
			smsVerifyType = SmsVerifyType.FORGET_LOGIN_PWD;
			title = "忘记登录密码";
			break;
		case TYPE_CTRL_HAND_SET :
			smsVerifyType = SmsVerifyType.MODIFY_LOGIN_PWD;
			title = "设置控制密码";
			break;
		case TYPE_CTRL_HAND_FORGOTTEN :
			smsVerifyType = SmsVerifyType.FORGET_CTRL_PWD;
			title = "忘记控制密码";
			break;
		case TYPE_CTRL_TEXT_FORGOTTEN :
			smsVerifyType = SmsVerifyType.FORGET_CTRL_PWD;
			title = "忘记控制密码";
			break;
		case TYPE_UNBIND_DEVICE : 
			smsVerifyType = SmsVerifyType.UN_BIND_DEVICE;
			title = "设备解绑";
			break;
		default:
			smsVerifyType = SmsVerifyType.MODIFY_LOGIN_PWD;
			break;
		}
		mTitleBar.setTitle(title);
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
	}

	public void getSmsCode(View view) {
		// The button is disabled before validation so a second tap cannot start another request.
		// An invalid phone re-enables it at once; otherwise only the end of the countdown does.
		getSmsCodeBtn.setEnabled(false);
		smsSendHintTv.setText("");
		final String phone = phoneNumEt.getText().toString();
		if (!CheckUtils.isPhoneValid(phone)) {
			getSmsCodeBtn.setEnabled(true);
			showToast(getString(R.string.hint_input_phone_wrong));
			return;
		}
		showLoading("正在获取验证码");

		startTimeConsumer(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				// The countdown starts only here, after loading is dismissed. The hint then names
				// the phone, and the code field is filled with a fixed value.
				verifyCount = VERIFY_COUNT;
				smsCodeHandler.post(smsCodeAgainTimer);
				smsSendHintTv.setText(getString(
						R.string.hint_verify_code_send_success, phone));
				smsCodeEt.setText("1234");

			}
		});
	}

	public void nextClick(View view) {
		verifySmsCode();
	}

	/**
	 * The phone is checked before the code. A failure at either check shows a toast and returns,
	 * leaving mPhoneNum and mSmsCode as they were.
	 */
	protected void verifySmsCode() {
		final String phone = phoneNumEt.getText().toString();
		if (!CheckUtils.isPhoneValid(phone)) {
			showToast(getString(R.string.hint_input_phone_wrong));
			return;
		}
		final String smsCode = smsCodeEt.getText().toString();
		if (!CheckUtils.isVerifyCodeValid(smsCode)) {
			showToast(getString(R.string.hint_input_verify_code_wrong));
			return;
		}
		mPhoneNum = phone;
		mSmsCode = smsCode;
		
		submitVerifySmsCode(phone, smsCode);
	}

	private void submitVerifySmsCode(String phone, String smsCode) {
		//验证短信验证码，进行下一步操作
		showLoading();
		startTimeConsumer(new Runnable() {

			@Override
			public void run() {
				dismissLoading();
				redirect();
			}
		});
	}

	/**
	 *  按 mType 跳转到下一步
	 */
	protected void redirect(){
		// Login types open TourLoginPwdModifyActivity with the phone and code. Hand-set and
		// hand-forgotten open the gesture screen with type 1 or 3, and text-forgotten opens the
		// text screen with type 2. onActivityResult later matches these same TYPE_ values. Unbind
		// instead returns the code field's text in the "code" extra with RESULT_OK.
		if (mType == TYPE_FORGET_LOGIN_PWD ||
				mType == TYPE_MODIFY_LOGIN_PWD) {
			redirectForResult(TourLoginPwdModifyActivity.class, mType, KEY_PHONE_NUM, mPhoneNum, "verify", mSmsCode);
		} else if (mType == TYPE_CTRL_HAND_SET) {
			redirectForResult(TourControlPwdGestureActivity.class, mType, "type", 1, "setting_equip", null);
		} else if(mType == TYPE_CTRL_HAND_FORGOTTEN) {
			redirectForResult(TourControlPwdGestureActivity.class, mType, "type", 3, "setting_equip", null);
		} else if(mType == TYPE_CTRL_TEXT_FORGOTTEN){
			redirectForResult(TourControlPwdTextActivity.class, mType, "type", 2, "setting_equip", null);
		} else if (mType == TYPE_UNBIND_DEVICE) {
			Intent data = new Intent();
			data.putExtra("code", smsCodeEt.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//修改控制密码 --> 1.填空、2手势;忘记控制密码 --> 1.填空、2手势
		if(requestCode == TYPE_CTRL_HAND_SET || requestCode == TYPE_CTRL_HAND_FORGOTTEN || requestCode == TYPE_CTRL_TEXT_FORGOTTEN) {
			//控制密码设置成功后关闭本页
			if(resultCode == RESULT_OK) {
				finish();
			} 
		} else {
			finish();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 *  车架号帮助：弹出示例图片，另加统计
	 * @param v
	 */
	public void inputVinDoubt(View v) {
		// The click statistic is logged only for the forgot-control-password types, but the help
		// image dialog opens for every type.
		if(mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN){
			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.FORGET_CANTROL_PASSWORD_VIN_HELP, StatisticsKeyConstant.FORGET_CANTROL_PASSWORD);
		}
		final ImageView imgView = new ImageView(this);
		imgView.setImageResource(R.drawable.img_car_num_doubt);
		showAlterDialog("", "","确定","", imgView, true,new View.OnClickListener[]{new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_FORGET_CANTROL_PASSWORD_1, getDailogShowTime(), StatisticsKeyConstant.FORGET_CANTROL_PASSWORD);
				dismissAlterDialog();
			}
		}});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The resume time is kept in timer for the control-password page statistic. In onStop the
		// login types use the inherited startTime instead.
		timer = StatisticsUtils.getTimeSimpFormat();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mType == TYPE_FORGET_LOGIN_PWD || mType == TYPE_MODIFY_LOGIN_PWD) {
			StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FORGETPAGE, startTime);
		}
		if(mType == TYPE_CTRL_HAND_FORGOTTEN || mType == TYPE_CTRL_TEXT_FORGOTTEN) {
			StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FORGET_CANTROL_PASSWORD, timer);
		}
	}
}
