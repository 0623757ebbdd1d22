/*
 * Collects a new text control password, plus the current one when changing text to text, checks
 * them locally, and then calls the inherited create or modify method that actionType selects. The
 * fields actionType, pwdType, oldPwd and startTime belong to the inherited base activity, which
 * this screen reads and writes. Statistics calls record each button click and the time between
 * onStart and onStop.
 */
package com.velsabex.c1952d.tour.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.utils.CheckUtils;

public class TourControlPwdTextActivity extends TourControlPwdBaseActivity {

	private EditText oldPwdEt;
	private EditText newPwdEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_pwd_text);
		// The inherited pwdType is set to "1" in onCreate, so it already holds that value before
		// either click handler can run.
		pwdType = "1";
		mTitleBar.setTitle("修改控制密码");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
		newPwdEt = (EditText) findViewById(R.id.et_control_pwd_new);
		oldPwdEt= (EditText) findViewById(R.id.et_control_pwd_orgin);
		// The original-password row is shown only for text-to-text changes, and setPasswordClick
		// reads oldPwdEt under the same condition.
		if(actionType == ALTER_PWD_TEXT_TO_TEXT){
			findViewById(R.id.rlayout_control_pwd_origin).setVisibility(View.VISIBLE);
		}
		CheckBox pwdVisibleCheck = (CheckBox) findViewById(R.id.cb_control_pwd_new_visible);
		// The box is unchecked before the listener is attached, so this initial state records no
		// click statistic and changes no input type.
		pwdVisibleCheck.setChecked(false);
		pwdVisibleCheck.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MODIFYCONTROLPWD_SHOWPWDCLICK, StatisticsKeyConstant.MODIFYCONTROLPWD);
					// The checked and unchecked states switch the new-password field between two
					// fixed input types and log a different click key each way.
					newPwdEt.setInputType(0x90);
				}else{
					StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MODIFYCONTROLPWD_DISMISSPWDCLICK, StatisticsKeyConstant.MODIFYCONTROLPWD);
					newPwdEt.setInputType(0x81);
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		startTime = StatisticsUtils.getTimeSimpFormat();
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.MODIFYCONTROLPWD, startTime);
	}
	/**
	 * 点击修改密码
	 * @param v
	 */
	public void setPasswordClick(View v) {
		StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MODIFYCONTROLPWD_CONFIRMCLICK, StatisticsKeyConstant.MODIFYCONTROLPWD);
		String newPwd = newPwdEt.getText().toString();
		// The new password is checked for every action type. The old one is checked only for
		// text-to-text changes, where an empty or identical old password stops the request with a
		// toast.
		if(!CheckUtils.isPasswordValid(newPwd)) {
			showToast(getString(R.string.hint_input_password_wrong));
			return ;
		}
		if (actionType == ALTER_PWD_TEXT_TO_TEXT) {
			oldPwd = oldPwdEt.getText().toString();
			if (TextUtils.isEmpty(oldPwd)) {
				showToast(getString(R.string.hint_input_password_wrong));
				return ;
			}
			if(oldPwd.equals(newPwd)) {
				showToast("控制密码修改失败，新密码与原密码一致");
				return ;
			}
		}
		// FORGET_PWD_TEXT creates a password, and both alter types modify it with oldPwd, which
		// this method fills only for text-to-text. Any other actionType sends nothing.
		if(actionType == FORGET_PWD_TEXT) {
			createCtrlPwd(newPwd);
		} else if (actionType == ALTER_PWD_TEXT_TO_TEXT || actionType == ALTER_PWD_GESTURE_TO_TEXT) {
			modifyCtrlPwd(newPwd, oldPwd);
		}
	}
	
	/**
	 * 点击忘记密码
	 * @param v
	 */
	public void forgetPwdClick(View v) {
		StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MODIFYCONTROLPWD_FORGETPWDCLICK, StatisticsKeyConstant.MODIFYCONTROLPWD);
		finish();
	}
	
	@Override
	protected void modifyCtrlPwdError(String info) {
		super.modifyCtrlPwdError(info);
		// Only a failed gesture-to-text change closes the screen with RESULT_CANCELED. Other
		// failures leave it open after the inherited error handling.
		if(actionType == ALTER_PWD_GESTURE_TO_TEXT) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
