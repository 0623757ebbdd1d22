/*
 * Lets the user draw a lock pattern as a control password, either verifying one drawing or taking
 * the same drawing twice to create or change a password. onCreate uses actionType and settingEquip
 * to pick the back-button behaviour, whether the forget link shows, and the title. It then
 * registers a pattern listener that runs the rest of the flow. A verified pattern leaves through
 * setResultBack, either as an event or as an activity result. In set and change modes,
 * mFirstHandPwd holds the first drawing between two listener callbacks until a matching second
 * drawing is passed to the base-class create or modify call. onResume and onStop bracket page-time
 * statistics through timer.
 */
package com.velsabex.c1952d.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.LockPatternView;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.event.EventManager;

import java.util.List;

public class ControlPwdGestureActivity extends ControlPwdBaseActivity {

	/**
	 * Extra key for the password string in the result Intent; ControlPwdInputActivity puts its
	 * typed password under the same key, so a caller reads either screen the same way.
	 */
	public static final String GET_SETTINGS_RESULT = "get.settings.result";
	
	private LockPatternView lockPatternView;
	/**
	 * First drawing in set and change modes; empty means the next pattern is the first. It is
	 * reset to null on a mismatch and after a matching pair.
	 */
	private String mFirstHandPwd;

	/**
	 * Read from the KEY_IS_MODIFY_TYPE extra; when true, setResultBack returns the pattern through
	 * setResult instead of an event.
	 */
	private boolean isModifyType=false;
	
	private EventManager eventManager;
	/**
	 * Set in onResume and passed to the page statistics call in onStop.
	 */
	private String timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventManager = EventManager.getEventManager(this);
		
		// "忘记密码" is only offered when verifying the gesture
		boolean showForgetPwd = actionType == AUTH_HAND_PWD;
		
		// Falls back to the working device so the accredit check below has a device to test.
		if (settingEquip == null) {
			settingEquip = getManager(EquipManager.class).getWorkingEquip();
		}
		if(settingEquip != null && settingEquip.isAccredit()){
			showForgetPwd = false;
		}
		
		setContentView(R.layout.activity_template_2,
				R.layout.activity_control_pwd_gesture);
		// "2" marks the gesture type; the text screen uses "1", matching the type each passes to
		// forgetCtrlPwd.
		pwdType = "2";
		isModifyType = getIntent().getBooleanExtra("KEY_IS_MODIFY_TYPE",false);
		//点击返回事件处理
		if(settingEquip == null || settingEquip.isNewControlProtocol()){
			mTitleBar.addItem(new BackItem(this, new View.OnClickListener() {
	            public void onClick(final View v) {
           		 eventManager.sendEvent("com.velsabex.c1952d.logic.manager.AUTH_SETCTLPWD_CLICKNO", "IsAuthAlterClick", true);
	                v.getHandler().postAtTime(new Runnable() {
	                    @Override
	                    public void run() {
	                        finish();
	                    }
	                }, 600);
	            }
	        }), TitleBar.SIDE_TYPE.LEFT);
		}else{
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

		}
		setTitle();
		
		View forgetPwd = findViewById(R.id.tv_gesture_forget);
		if(showForgetPwd){
			forgetPwd.setVisibility(View.VISIBLE);
			forgetPwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forgetPwdClick(v);
					statisticsGesture(StatisticsKeyConstant.WIFI_GESTURE_FORGET);
				}			
			});
		} else {
			forgetPwd.setVisibility(View.INVISIBLE);
		}
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		lockPatternView
				.setOnPatternListener(new LockPatternView.OnPatternListener() {

					@Override
					public void onPatternStart() {

					}

					@Override
					public void onPatternCleared() {

					}

					@Override
					public void onPatternCellAdded(
							List<LockPatternView.Cell> pattern) {

					}

					@Override
					public void onPatternDetected(
							List<LockPatternView.Cell> pattern) {
						// In verify mode mFirstHandPwd is never set, so checkPattern only enforces
						// the length rule and one valid drawing is returned at once.
						if (actionType == AUTH_HAND_PWD) {
							if(checkPattern(pattern)){
								setResultBack(lockPatternView.patternToString(pattern));
							}
						} else if (actionType == CREATE_PWD_GESTURE
								|| actionType == ALTER_PWD_GESTURE_TO_GESTURE
								|| actionType == ALTER_PWD_TEXT_TO_GESTURE
								|| actionType == ALTER_AUTHPWD_TEXT_TO_GESTURE
								|| actionType == FORGET_PWD_GESTURE) {
							// checkPattern also compares against the first drawing and discards it
							// on a mismatch, so a wrong second drawing restarts the two-step
							// entry.
							if(!checkPattern(pattern)){
								return;
							}
							if(TextUtils.isEmpty(mFirstHandPwd)){
								mFirstHandPwd = lockPatternView.patternToString(pattern);
								showToast("请再次输入手势");
								lockPatternView.clearPattern();
							} else {
								String secondHandPwd = lockPatternView.patternToString(pattern);
								lockPatternView.clearPattern();// 清空手势面板
								// Cleared before submitting so that any later drawing starts a new
								// pair.
								mFirstHandPwd = null;
								// oldPwd is inherited; ALTER_AUTHPWD_TEXT_TO_GESTURE goes to a
								// separate modify call.
								if(actionType == CREATE_PWD_GESTURE
										|| actionType == FORGET_PWD_GESTURE){
									createCtrlPwd(secondHandPwd);
								} else if (actionType == ALTER_PWD_TEXT_TO_GESTURE
										|| actionType == ALTER_PWD_GESTURE_TO_GESTURE) {
									 modifyCtrlPwd(secondHandPwd, oldPwd);
								} else if(actionType == ALTER_AUTHPWD_TEXT_TO_GESTURE){
									AuthmodifyCtrlPwd(secondHandPwd, oldPwd); 
								}
							}
						}
					}

				});
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		// A non-empty title extra wins over the per-action default.
		String title = getIntent().getStringExtra("title");
		
		if (!TextUtils.isEmpty(title)) {
			mTitleBar.setTitle(title);
		}else{
			// All four set modes share one title, gesture-to-gesture gets the modify title, and
			// any other action gets the generic one.
			switch(actionType){
			case AUTH_HAND_PWD:
				title = "手势密码验证";
				break;
			case CREATE_PWD_GESTURE:
				title = "设置手势密码";
				break;
			case FORGET_PWD_GESTURE:
				title = "设置手势密码";
				break;
			case ALTER_PWD_TEXT_TO_GESTURE:
				title = "设置手势密码";
				break;
			case ALTER_PWD_GESTURE_TO_GESTURE:
				title = "修改手势密码";
				break;
			case ALTER_AUTHPWD_TEXT_TO_GESTURE:
				title = "设置手势密码";
				break;
				default:
					title = "手势密码";
					break;
			}
			mTitleBar.setTitle(title);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only old-protocol devices are notified here, because for the new protocol the title-bar
		// back item sends the event itself.
		if(settingEquip != null && !settingEquip.isNewControlProtocol()){
			eventManager.sendEvent("com.velsabex.c1952d.logic.manager.AUTH_SETCTLPWD_CLICKNO", "IsAuthAlterClick", true);
		}
	}

	/**
	 * 忘记密码点击事件
	 */
	public void forgetPwdClick(View v) {
		// Passes type "2" (gesture) and closes this screen after handing off.
		pwdManager.forgetCtrlPwd(this, "2");
		finish();
	}

	/**
	 * The mismatch test runs before the length test. A short second drawing that differs from the
	 * first therefore reports a mismatch, e.g. a 3-cell repeat of a 5-cell first drawing. A 3-cell
	 * first drawing fails only the 4-point minimum.
	 */
	private boolean checkPattern(List<LockPatternView.Cell> pattern) {
		if (!TextUtils.isEmpty(mFirstHandPwd)
				&& !lockPatternView.patternToString(pattern).equals(
						mFirstHandPwd)) {
			showToast("两次密码输入不一致,请重新输入手势");
			mFirstHandPwd = null;
			lockPatternView.clearPattern();// 清空手势面板
			return false;
		}
		if (pattern.size() < 4) {
			showToast("最少需要选择4个点");
			lockPatternView.clearPattern();// 清空手势面板
			return false;
		} else {
			return true;
		}
				
	}

	private void setResultBack(String pwd) {
		// Without modify type, the pattern goes out on GET_CONTROL_PASSWORD_EVENT to whoever
		// listens for it, and overridePendingTransition(0, 0) suppresses the closing animation.
		if (!isModifyType) {
			finish();
			eventManager
					.sendEvent(
							"com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT",
							"com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_KEY",
							pwd);// 先关闭界面,再通知获取结果
			overridePendingTransition(0, 0);
		} else {
			// In modify type, the caller that started this screen for a result reads the pattern
			// under GET_SETTINGS_RESULT.
			Intent intent = new Intent();
			intent.putExtra(GET_SETTINGS_RESULT, pwd);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * 修改密码出错
	 */
	@Override
	protected void modifyCtrlPwdError(String error) {
		super.modifyCtrlPwdError(error);
		// Closes the screen after the base class has handled the error.
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		timer = StatisticsUtils.getTimeSimpFormat();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Chooses the statistics key by action type; verify mode writes through saveInfoToSdCard
		// instead, and other action types record nothing.
		if(actionType == ALTER_PWD_GESTURE_TO_GESTURE){
			StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.MODE_HAND_PASSWORD,timer);
		}else if(actionType == CREATE_PWD_GESTURE || actionType == FORGET_PWD_GESTURE || actionType == ALTER_PWD_TEXT_TO_GESTURE
				|| actionType == ALTER_AUTHPWD_TEXT_TO_GESTURE){
			StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.SETHANDPWD,timer);
		}else if(actionType == AUTH_HAND_PWD){
			saveInfoToSdCard(StatisticsKeyConstant.WIFI_GESTURE);
		}
	}
	private void statisticsGesture(String tag){
		// Logs the click under the password-manager settings page.
		StatisticsDataSave.getInstance().statisticsButtonClick(tag,StatisticsKeyConstant.SETTING_PWD_MANAGER);
	}
}
