/*
 * Runs a gesture-pattern entry screen: the user draws a pattern twice, each entry must have at
 * least 4 cells and the second must match the first. The screen closes at once when the connection
 * is direct and the platform link is down. Pattern events drive everything through the listener
 * set in onCreate, which uses checkPattern for validation and mFirstHandPwd as the state shared
 * between the first and second entry. The activity also receives remote control password
 * modification results, updating the default car's stored password type on success.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.utils.LockPatternUtils;
import com.velsabex.c1952d.ui.widget.LockPatternView;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class GesturePwdModifyActivity extends BaseNetActivity implements ModifyRemoteCtrlPwdListener {
	
	public static final int AUTH_HAND_PWD = 3; // 验证手势密码
	public static final int ALTER_HAND_PWD = 2; // 修改手势密码
	public static final int CREATE_HAND_PWD = 1; // 创建手势密码
	public static final int TO_TEXT_PWD = 4;  // 切换到文本密码
	public static final String GET_SETTINGS_RESULT = "get.settings.result"; // 手势密码
	public static final int REQUEST_GESTURE_FOR_RESULT = 1001; // For start for result
	private String mTitle;
	private LockPatternView lockPatternView;
	private LockPatternUtils lockPatternUtils;
	
	private String mFirstHandPwd; // store first input
	private int mType;
	private int mOther;
	private Serializable mTag;
	private View mBottomLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On this path the screen toasts and finishes before setContentView, so no views or
		// listeners are set up.
		if (ConnectionManager.getSinglgInstance().isConnectingDirect() && !ConnectionManager.getSinglgInstance().isPlatformConnected()) {
			toast("wifi直连下不能进行此操作");
			finish();
			return;
		}
		
		setContentView(R.layout.gesture_pwd_activity);

		// mType is fixed to ALTER_HAND_PWD here, so pattern entries follow the create/modify
		// branch of the listener.
		mType = ALTER_HAND_PWD;
		// "other" defaults to -1 when the extra is absent; it and "tag" are read only to be echoed
		// back in setResultBack.
		mOther = getIntent().getIntExtra("other", -1);
		mTag = getIntent().getSerializableExtra("tag");
		
		setTitle();
		
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		lockPatternUtils = new LockPatternUtils(this);
		
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			
			@Override
			public void onPatternStart() {
			}
			
			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// 创建或修改手势密码
				if (mType == CREATE_HAND_PWD || mType == ALTER_HAND_PWD) {
					// checkPattern runs before the empty test so that a second entry is compared
					// with the stored first one; on a mismatch it clears mFirstHandPwd, and the
					// next pattern counts as a new first entry.
					if (checkPattern(pattern)) {
						if (TextUtils.isEmpty(mFirstHandPwd)) {
							// Example: a valid 5-cell first pattern is stored as its string form
							// and the view is cleared for the confirming entry.
							mFirstHandPwd = LockPatternUtils.patternToString(pattern);
							toast("请再次输入手势");
							lockPatternView.clearPattern();
						} else {
							setGesturePwd();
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
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {}
		});
		
		// 无需刷新车辆状态
		CarStatusFragment.sNeedRefreshCarStatus = false;
	}
	
	private void setGesturePwd() {
	}
	
	/**
	 * The caller reads the pattern string under GET_SETTINGS_RESULT, plus type, other and, only
	 * when present, tag; setResult comes before finish so the data reaches the caller.
	 */
	private void setResultBack(String password) {
		Intent data = new Intent();
		data.putExtra(GET_SETTINGS_RESULT, password);
		data.putExtra("type", mType);
		data.putExtra("other", mOther);
		if (mTag != null) {
			data.putExtra("tag", mTag);
		}
		setResult(RESULT_OK, data);
		
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}

	/**
	 * The match check against the first entry runs before the length check and returns early after
	 * resetting state. Example: first entry 5 cells, second 3 different cells gives the mismatch
	 * toast; a 3-cell first entry skips the match check and fails the size check, so nothing is
	 * stored.
	 */
	private boolean checkPattern(List<LockPatternView.Cell> pattern) {
		boolean result = true;
		if (!TextUtils.isEmpty(mFirstHandPwd)) { // not empty, check is it the same as first
			String old = LockPatternUtils.patternToString(pattern);
			if (!old.equals(mFirstHandPwd)) {
				toast("两次密码输入不一致,请重新输入手势");
				mFirstHandPwd = null;
				lockPatternView.clearPattern();
				return false;
			}
		}
		
		if (pattern.size() < 4) {
			toast("最少需要选择4个点");
			lockPatternView.clearPattern();
			result = false;
		}
		return result;
	}
	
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
	public void onReceiveModifyRemoteCtrlPwdRet(String status, String pwdType, String pwd, String faiedMsg) {
		mLoadingDialog.dismiss();
		// Status "1" means success: the password type "1" is set on the default car in memory and
		// saved under its car number, then the equipment list is requested again before closing.
		if ("1".equals(status)) {
			toast("远程控制密码设置成功！");
			
			User.getDefaultCar().setCtlpwdtype("1");
			User.saveCtrlPwdType(User.getDefaultCar().getCnum(), "1");
			
			mCommEngine.getEquipmentList();
			try {
				finish();
			} catch (Exception e) {}
		} else {
			// Failures carrying the security-check text go to ControlPwd.checkPwdWrongTimes; other
			// failures are toasted, with a default message when the text is empty.
			if (faiedMsg != null && faiedMsg.contains("安全校验未通过")) {
				try {
					ControlPwd.checkPwdWrongTimes(faiedMsg, mContext, User.getDefaultCar(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toast(TextUtils.isEmpty(faiedMsg) ? "远程控制密码设置失败" : faiedMsg);
			}
		}
	}

	@Override
	public void onReceiveModifyRemoteCtrlPwdRetErr(String msg) {
		toast(TextUtils.isEmpty(msg) ? "修改控制密码出错！" : msg);
	}
}
