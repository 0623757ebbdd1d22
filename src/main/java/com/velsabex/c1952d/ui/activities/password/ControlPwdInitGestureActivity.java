/*
 * Collects a lock-pattern gesture twice and, once both entries match and have at least four
 * points, sends it as the remote-control password of the car from the "car" extra, or of the
 * user's default car when that extra is absent. The server's reply comes back through the
 * ModifyRemoteCtrlPwdListener callbacks, which the activity registers on the shared
 * ApplicationContext when it sends the request. On success the car's control-password type becomes
 * "2" both in the in-memory car list and through User.saveCtrlPwdType. A failure goes to
 * ControlPwd's wrong-times check, to a dialog with a 60-second countdown that closes the activity,
 * or to a toast.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.utils.LockPatternUtils;
import com.velsabex.c1952d.ui.widget.LockPatternView;
import com.velsabex.c1952d.ui.views.WDialog;

import java.io.Serializable;
import java.util.List;

public class ControlPwdInitGestureActivity extends BaseNetActivity implements ModifyRemoteCtrlPwdListener {
	public final static int REQUEST_GESTURE_FOR_RESULT = 0x03e9;
	/**
	 * Key under which setResultBack stores the pattern string in the result intent.
	 */
	public final static String GET_SETTINGS_RESULT = "get.settings.result";
	/** 设置密码 */
	public final static int CREATE_HAND_PWD = 1;
	/** 修改密码 */
	public final static int ALTER_HAND_PWD = 2;
	/** 验证密码 */
	public final static int AUTH_HAND_PWD = 3;
	public final static int TO_TEXT_PWD = 4;
	
	private Context context = this;
	private LockPatternView lockPatternView;
	private LockPatternUtils lockPatternUtils;

	/**
	 * First entry of the pattern as a string, awaiting confirmation; while empty the next detected
	 * pattern counts as the first entry, and checkPattern resets it to null on a mismatch.
	 */
	private String mFirstHandPwd;
	private String mTitle;
	/**
	 * Fixed to CREATE_HAND_PWD in onCreate, so the double-entry path runs; the AUTH_HAND_PWD
	 * branch would instead hand the pattern back to the caller.
	 */
	private int mType;
	/**
	 * mOther and mTag come from the launching intent and are only echoed back by setResultBack.
	 */
	private int mOther;
	private Serializable mTag;
	private View mBottomLayout;
	private Car settingCar;
	/**
	 * Seconds shown on the failure dialog's button before the activity closes; iVerifyTimer counts
	 * iVerifyCount down from this value.
	 */
	private final int VERIFY_COUNT = 60;
	private int iVerifyCount = VERIFY_COUNT;
	private Handler iHandler = new Handler();
	private Button leftButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_pwd_activity);
		mType = CREATE_HAND_PWD;
		mOther = getIntent().getIntExtra("other", -1);
		mTag = getIntent().getSerializableExtra("tag");
		setTitle();
		settingCar = (Car) getIntent().getSerializableExtra("car");
		if (settingCar == null) {
			settingCar = User.getDefaultCar();
		}
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		lockPatternUtils = new LockPatternUtils(this);
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {

				// Example: a first pattern of five points is stored, the view is cleared and the
				// user is asked again; an equal second entry goes to setGesturePwd, while a
				// different one is handled inside checkPattern and the sequence restarts.
				if (mType == CREATE_HAND_PWD || mType == ALTER_HAND_PWD) {
					if (checkPattern(pattern)) {
						// 判断是否已输入过第一次手势
						if (TextUtils.isEmpty(mFirstHandPwd)) {
							mFirstHandPwd = LockPatternUtils
									.patternToString(pattern);
							ControlPwdInitGestureActivity.this
									.toast("请再次输入手势");
							lockPatternView.clearPattern();
						} else {
							setGesturePwd(LockPatternUtils
									.patternToString(pattern));
						}
					}
				} else if (mType == AUTH_HAND_PWD) {
					if (checkPattern(pattern)) {
						setResultBack(LockPatternUtils.patternToString(pattern));
					}
				}
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}
		});
		
		CarStatusFragment.sNeedRefreshCarStatus = false;
	}

	/**
	 * 设置密码
	 * 
	 * @param value
	 */
	private void setGesturePwd(String value) {
		lockPatternView.clearPattern();
		// With no car, nothing is sent and no dialog appears.
		if(settingCar != null){
			mCommEngine.initRemoteCtrlPwdSocket(value, "2", settingCar.getEquipId(), settingCar.getCnum());
			// Registers on the singleton so the socket reply reaches this activity rather than a
			// previous listener.
			ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = this;
			mLoadingDialog.setMessage("正在设置密码，请稍候");
			// The loading dialog cannot be dismissed by an outside touch; only the reply callbacks
			// close it.
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}

	}
	

	/**
	 * 传递结果
	 * 
	 * @param value
	 */
	private void setResultBack(String value) {
		Intent intent = new Intent();
		intent.putExtra(GET_SETTINGS_RESULT, value);
		intent.putExtra("type", mType);
		intent.putExtra("other", mOther);
		if (mTag != null)
			intent.putExtra("tag", mTag);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.setResult(RESULT_CANCELED);
	}

	/**
	 * 检查是否符合条件
	 * 
	 * @param patten
	 *            当前操作
	 * @return
	 */
	private boolean checkPattern(List<LockPatternView.Cell> patten) {
		boolean pattenOk = false;
		if (!TextUtils.isEmpty(mFirstHandPwd)) {
			if (!LockPatternUtils.patternToString(patten).equals(mFirstHandPwd)) {
				toast("两次密码输入不一致,请重新输入手势");
				mFirstHandPwd = null;
				lockPatternView.clearPattern();
				return pattenOk;
			}
		}
		if (patten.size() < 4) {
			toast("最少需要选择4个点");
			lockPatternView.clearPattern();
		} else
			pattenOk = true;
		return pattenOk;
	}

	/**
	 * 标题与底部需要处理的事件
	 */
	private void setTitle() {

		mTitle = "设置手势密码";

		needBack("返回");
		setTitle(mTitle);
	}

	@Override
	protected String getUmengName() {
		return mTitle;
	}

	@Override
	public void onReceiveModifyRemoteCtrlPwdRet(String result, String pwdType,
			String encrptPwd, String failMSG) {
		mLoadingDialog.dismiss();
		
		if (checkResult(result)) {
			toast("密码设置成功");
			finish();
			// Marks the matching car in the list by cnum and then persists the type; finish()
			// above only schedules closing, so this still runs.
			for (Car car : User.getCarList()) {
				if(car.getCnum().equals(settingCar.getCnum())){
					car.setCtlpwdtype("2");
					break;
				}
			}
			User.saveCtrlPwdType(settingCar.getCnum(), "2");
		} else {
			
			// Failure kinds are told apart by substrings of the server's message.
			if(failMSG != null && failMSG.contains("安全校验未通过")){
				try {
					ControlPwd.checkPwdWrongTimes(failMSG, mContext, User.getDefaultCar(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(failMSG != null && failMSG.contains("请在车辆熄火状态下，60秒内依次完成点火和熄火操作")){
				// The dialog's only button is disabled and becomes the countdown display; it is
				// never re-enabled, and the timer closes the activity.
				runOnUiThread(new Runnable() {
					
					@SuppressLint("ResourceAsColor")
					@Override
					public void run() {
						
						WDialog dialog = new WDialog(ControlPwdInitGestureActivity.this)
						.setContent("请在车辆熄火状态下，60秒内依次完成点火和熄火操作")
						.setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {
							
							@Override
							public void onClick(WDialog dialog, Button leftButton) {
								
							}
						});
						dialog.show();
						leftButton = dialog.getLeftButton();
						leftButton.setEnabled(false);
						leftButton.setBackgroundColor(R.color.transparent);
						iHandler.post(iVerifyTimer);
					}
				});
			}else{
				toast(TextUtils.isEmpty(failMSG) ? "远程控制密码设置失败" : failMSG);
			}
			
		}
	}
	
	/**
	 * Posted immediately, so the first tick shows 59; each tick reschedules itself one second
	 * later, and after the label reaches 0 the activity finishes.
	 */
	private Runnable iVerifyTimer = new Runnable() {

		@Override
		public void run() {
			iVerifyCount--;
			leftButton.setText(iVerifyCount + "秒");

			if (iVerifyCount > 0) {
				iHandler.postDelayed(this, 1000);
			} else {
				finish();
			}
		}
	};

	/**
	 * Error or timeout path: closes the dialog and shows the message, or a timeout text when it is
	 * empty.
	 */
	@Override
	public void onReceiveModifyRemoteCtrlPwdRetErr(String message) {
		mLoadingDialog.dismiss();
		dismissLoading();
		toast(TextUtils.isEmpty(message) ? "设置控制密码超时" : message);
	}
}
