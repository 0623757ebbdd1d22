/*
 * Lets the user set a new text control password, entering the old one first when the action is
 * ALTER_PWD_TEXT_TO_TEXT. setPasswordClick validates the new password with
 * CheckUtils.isPasswordValid. In text-to-text mode it also rejects an empty old password or one
 * equal to the new one, then calls the base-class create or modify method by action type. A
 * checkbox switches the new-password field between masked and visible. A modify error in
 * gesture-to-text mode closes the screen with RESULT_CANCELED.
 */
package com.velsabex.c1952d.ui.password;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.utils.CheckUtils;

public class ControlPwdTextActivity extends ControlPwdBaseActivity{

	private EditText newPwdEt;
	private EditText oldPwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_pwd_text);
		// "1" marks the text type, matching the argument given to forgetCtrlPwd.
		pwdType = "1";
		
		mTitleBar.setTitle("修改控制密码");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
		
		newPwdEt = (EditText)findViewById(R.id.et_control_pwd_new);
		oldPwdEt = (EditText)findViewById(R.id.et_control_pwd_orgin);

		// Only text-to-text shows the old-password row, and there an accredited device hides the
		// forget button.
		if (actionType == ALTER_PWD_TEXT_TO_TEXT) {
			findViewById(R.id.rlayout_control_pwd_origin).setVisibility(View.VISIBLE);
			if (settingEquip == null) {
				settingEquip = getManager(EquipManager.class).getWorkingEquip();
			}
			if (settingEquip != null && settingEquip.isAccredit()) {
				findViewById(R.id.btn_control_pwd_modify_forget).setVisibility(View.INVISIBLE);
			}
		}
		CheckBox visibleCB = (CheckBox)findViewById(R.id.cb_control_pwd_new_visible);
		visibleCB.setChecked(false);
		visibleCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked switches to the visible-password variation; unchecked restores a text
				// class with the password variation, which masks the characters again.
				if (isChecked) {
					newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD 
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MODIFYCONTROLPWD_SHOWPWDCLICK, StatisticsKeyConstant.MODIFYCONTROLPWD);
				} else {
					newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD 
							| InputType.TYPE_CLASS_TEXT);
					StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MODIFYCONTROLPWD_DISMISSPWDCLICK, StatisticsKeyConstant.MODIFYCONTROLPWD);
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
	
	public void setPasswordClick(View v) {
		// The confirm click is logged before validation, so rejected attempts are counted too.
		StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MODIFYCONTROLPWD_CONFIRMCLICK, StatisticsKeyConstant.MODIFYCONTROLPWD);
		String newPwd = newPwdEt.getText().toString();
		if (!CheckUtils.isPasswordValid(newPwd)) {
			showToast(getString(R.string.hint_input_password_wrong));
			return;
		}
		
		if(actionType == ALTER_PWD_TEXT_TO_TEXT){
			// Overwrites the inherited oldPwd in text-to-text mode only; gesture-to-text keeps the
			// value it already holds.
			oldPwd = oldPwdEt.getText().toString();
			if(TextUtils.isEmpty(oldPwd)){
				showToast(getString(R.string.hint_input_password_wrong));
				return ;
			}else if(oldPwd.equals(newPwd)){
				showToast("控制密码修改失败，新密码与原密码一致");
				return ;
			}
		}
			
		// Any action type other than these three passes validation but triggers no request.
		if(actionType == FORGET_PWD_TEXT){
			createCtrlPwd(newPwd);
		} else if (actionType == ALTER_PWD_TEXT_TO_TEXT || actionType == ALTER_PWD_GESTURE_TO_TEXT) {
			modifyCtrlPwd(newPwd, oldPwd);
		}
		
		
	}

	public void forgetPwdClick(View v) {
		pwdManager.forgetCtrlPwd(this,"1");
		StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MODIFYCONTROLPWD_FORGETPWDCLICK, StatisticsKeyConstant.MODIFYCONTROLPWD);
		finish();
	}

	@Override
	protected void modifyCtrlPwdError(String error) {
		super.modifyCtrlPwdError(error);
		// Only gesture-to-text closes with RESULT_CANCELED on error; in other modes the screen
		// stays open so the user can retry.
		if (actionType == ALTER_PWD_GESTURE_TO_TEXT) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
