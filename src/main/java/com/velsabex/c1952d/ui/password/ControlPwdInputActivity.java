/*
 * Dialog-style screen where the user types a remote control password. The Enter key and the
 * confirm button both call sendEnterPwd, which rejects empty input and otherwise returns the text
 * the same two ways the gesture screen does: as an event after finishing, or as a result Intent
 * when KEY_IS_MODIFY_TYPE is set. The cancel button and the back key call run, which notifies
 * about the cancel for old-protocol devices. The forget link hands off to PwdManager with type
 * "1". onStart and onStop bracket page statistics with startTime.
 */
package com.velsabex.c1952d.ui.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.protocol.event.EventManager;

public class ControlPwdInputActivity extends TemplateActivity {

	private EditText passwordText;

	private boolean isModifyType=false;
	private EventManager eventManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_control_pwd_enter);
		// The layout's own title view takes the place of the template title bar.
		hideTilteBar();
		
		eventManager = EventManager.getEventManager(this);
		isModifyType = getIntent().getBooleanExtra("KEY_IS_MODIFY_TYPE",false);
		
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			((TextView)findViewById(R.id.tv_dlg_common_title)).setText(title);
		}else{
			((TextView)findViewById(R.id.tv_dlg_common_title)).setText("请输入远程控制密码");
		}
		
		passwordText = (EditText)findViewById(R.id.et_dlg_control_pwd_enter_control_pwd);
		passwordText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP submits once per key press instead of on both down and
				// up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					// Focus is dropped and the soft keyboard hidden before submitting, so no
					// keyboard remains over the closing screen.
					v.clearFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					sendEnterPwd();
					
					return true;
				}
				return false;
			}
		});
		passwordText.clearFocus();
		
		initButtons();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Start timestamp reported with the page statistic in onStop.
		startTime = StatisticsUtils.getTimeSimpFormat();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.REMOTECONTROLPWDPAGE, startTime);
	}
	
	private void initButtons(){
		findViewById(R.id.btn_dlg_common_bottom_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEnterPwd();
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REMOTECONTROLPWDPAGE_CONFIRMCLICK, StatisticsKeyConstant.REMOTECONTROLPWDPAGE);
			}
		});
		findViewById(R.id.btn_dlg_common_bottom_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // run comes before finish so the cancel notification goes out while the screen is
                // still open.
                run();
                finish();
            }
		});
		
		findViewById(R.id.tv_dlg_control_pwd_enter_control_pwd_forget).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forgetCtrlPwd();
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REMOTECONTROLPWDPAGE_FORGETPWDCLICK, StatisticsKeyConstant.REMOTECONTROLPWDPAGE);
			}
		});
		// Uses the setting_equip extra if present, else the working device; an accredited device
		// hides the forget link.
		EquipEntry settingEquip = (EquipEntry)getIntent().getSerializableExtra("setting_equip");
		if (settingEquip == null)
			settingEquip = getManager(EquipManager.class).getWorkingEquip();
		if(settingEquip != null && settingEquip.isAccredit()){
			findViewById(R.id.tv_dlg_control_pwd_enter_control_pwd_forget).setVisibility(View.INVISIBLE);
		}
	}

	private void sendEnterPwd() {
		String inputPwd = passwordText.getText().toString();
		// Only emptiness is checked here; any non-empty text is returned as typed.
		if (TextUtils.isEmpty(inputPwd)) {
			showToast("请输入密码");
		} else {
			if (!isModifyType) {
				// Without modify type, the password goes to GET_CONTROL_PASSWORD_EVENT listeners,
				// and the closing animation is suppressed.
				finish();
				eventManager
						.sendEvent(
								"com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT",
								"com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_KEY",
								inputPwd);// 先关闭界面,再通知获取结果
				overridePendingTransition(0, 0);
			} else {
				setBackResult(inputPwd);
			}

		}
	}
	private void setBackResult(String pwd) {
		Intent intent = new Intent();
		// Same key as the gesture screen, so a caller reads either screen's result the same way.
		intent.putExtra(ControlPwdGestureActivity.GET_SETTINGS_RESULT, pwd);
		setResult(RESULT_OK, intent);
		finish();
	}
	private void run()
	{
		EquipManager equipManager = getManager(EquipManager.class);
		EquipEntry equipEntry = equipManager.getWorkingEquip();
		// Checks the working device, not the setting_equip extra; with no device, no event is
		// sent.
		if(equipEntry != null && !equipEntry.isNewControlProtocol()){
			eventManager.sendEvent("com.velsabex.c1952d.logic.manager.AUTH_SETCTLPWD_CLICKNO", "IsAuthAlterClick", true);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		run();
	}
	
	private void forgetCtrlPwd() {
		PwdManager pwdManager = getManager(PwdManager.class);
		// Type "1" marks the text password; the screen closes after handing off.
		pwdManager.forgetCtrlPwd(this, "1");
		finish();
		
	}
}
