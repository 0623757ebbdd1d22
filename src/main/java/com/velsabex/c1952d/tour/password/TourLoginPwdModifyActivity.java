/*
 * Takes a new login password and validates it. When the runnable given to startTimeConsumer runs,
 * the screen shows a success message and returns RESULT_OK to its caller.
 */
package com.velsabex.c1952d.tour.password;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.utils.CheckUtils;

public class TourLoginPwdModifyActivity extends TemplateActivity {

	private EditText loginNewPwdTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pwd_modify);
		mTitleBar.setTitle("新登录密码");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

		loginNewPwdTv = (EditText) findViewById(R.id.et_login_pwd_modify_new_pwd);

		// The box starts unchecked before its listener is attached, so no callback fires until the
		// user taps it. After that, each state sets one of two fixed input types.
		CheckBox pwdVisibleCheck = (CheckBox) findViewById(R.id.cb_login_pwd_modify_pwd_visible);
		pwdVisibleCheck.setChecked(false);
		pwdVisibleCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							loginNewPwdTv.setInputType(0x90);
						} else {
							loginNewPwdTv.setInputType(0x81);
						}
					}
				});
	}

	public void okClick(View view) {
		// Surrounding spaces are trimmed before validation, unlike the control-password screen. An
		// invalid value only shows a toast and leaves the screen open.
		String pwd = loginNewPwdTv.getText().toString().trim();
		if (!CheckUtils.isPasswordValid(pwd)) {
			showToast(getString(R.string.hint_input_password_wrong));
		} else {
			showLoading();
			modifyLoginPwd(pwd);
		}
	}

	private void modifyLoginPwd(String newPwd) {
		// The loading shown in okClick is dismissed inside this runnable, so the success toast,
		// RESULT_OK and finish all happen together once it runs.
		startTimeConsumer(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				showToast(getString(R.string.hint_login_pwd_reset_success));
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
