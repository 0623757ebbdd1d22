/*
 * Shows a lock-pattern screen in one of three modes, read from the "type" extra. Create and alter
 * modes need the same pattern drawn twice; auth mode accepts one valid draw. An accepted pattern
 * is returned as a string result, together with the "type", "other" and "tag" extras from the
 * launching intent. Every mode except alter shows a forgot-password link that opens the recovery
 * screen and closes this one.
 */
package com.velsabex.c1952d.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.listener.VerifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.ui.activities.password.ControlPwdForgottenGesActivity;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.utils.LockPatternUtils;
import com.velsabex.c1952d.ui.widget.LockPatternView;

import java.io.Serializable;
import java.util.List;

public class GesturePwdActivity extends BaseNetActivity{

	public static final int CREATE_HAND_PWD = 1;
	public static final int ALTER_HAND_PWD = 2;
	public static final int AUTH_HAND_PWD = 3;
	public static final int TO_TEXT_PWD = 4;

	public static final String GET_SETTINGS_RESULT = "get.settings.result";

	/**
	 * Request code to use when starting this screen for a result.
	 */
	public static final int REQUEST_GESTURE_FOR_RESULT = 1001;

	private int mType;
	private int mOther;
	private String mFirstHandPwd;
	private String mTitle;
	/**
	 * Opaque value carried from the launching intent back into the result.
	 */
	private Serializable mTag;

	private View mBottomLayout;
	
	private LockPatternView lockPatternView;
	private LockPatternUtils lockPatternUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_pwd_activity);
		
		// Without a "type" extra the screen runs in alter mode and hides the forgot link.
		mType = getIntent().getIntExtra("type", ALTER_HAND_PWD);
		mOther = getIntent().getIntExtra("other", -1);
		
		mTag = getIntent().getSerializableExtra("tag");

		setTitle();
		String title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)) {
			((TextView)this.findViewById(R.id.title_text)).setText(title);
		}
		
		mBottomLayout = findViewById(R.id.rlayout_gesture_bottom);
		boolean canForget =  mType != ALTER_HAND_PWD;
		if(canForget) {
			View mForgetPwd = findViewById(R.id.tv_gesture_forget);
			mForgetPwd.setVisibility(View.VISIBLE);
			mForgetPwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, ControlPwdForgottenGesActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		lockPatternUtils = new LockPatternUtils(this);

		// 添加解锁结果监听事件
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// The first valid draw is stored in mFirstHandPwd and the board is cleared; the
				// second valid draw, which checkPattern has confirmed matches, is returned.
				if ((mType == CREATE_HAND_PWD) || (mType == ALTER_HAND_PWD)) {
					if (checkPattern(pattern)) {
						if (TextUtils.isEmpty(mFirstHandPwd)) {
							mFirstHandPwd = LockPatternUtils
									.patternToString(pattern);
							toast("请再次输入手势");
							lockPatternView.clearPattern();
						} else {
							setResultBack(LockPatternUtils.patternToString(pattern));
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

	private void setResultBack(String sPattern) {
		Intent intent = new Intent();
		// The pattern string goes under GET_SETTINGS_RESULT; the launching extras are echoed so
		// the caller can tell which request answered.
		intent.putExtra(GET_SETTINGS_RESULT, sPattern);
		intent.putExtra("type", mType);
		intent.putExtra("other", mOther);
		if(mTag!=null)
			intent.putExtra("tag", mTag);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
	}

	/**
	 * The match check runs before the length check. With a stored first pattern, any different
	 * second draw resets mFirstHandPwd and restarts the process. A first draw of 3 cells fails the
	 * 4-cell minimum and nothing is stored.
	 */
	private boolean checkPattern(List<LockPatternView.Cell> pattern) {
		if (!TextUtils.isEmpty(mFirstHandPwd)
				&& !LockPatternUtils.patternToString(pattern).equals(
						mFirstHandPwd)) {
			toast("两次密码输入不一致,请重新输入手势");
			mFirstHandPwd = null;
			lockPatternView.clearPattern();
		} else if (pattern.size() < 4) {
			toast("最少需要选择4个点");
			lockPatternView.clearPattern();
		} else {
			return true;
		}
		return false;
	}

	private void setTitle() {
		switch (mType) {
		case CREATE_HAND_PWD:
			mTitle = "设置手势密码";
			this.needBack("密码管理");
			break;
		case ALTER_HAND_PWD:
			mTitle = "修改手势密码";
			this.needBack("密码管理");
			break;
		case AUTH_HAND_PWD:
			mTitle = "手势密码验证";
			break;
		default:
			break;
		}
		// Any other type leaves mTitle null, which also becomes getUmengName's value.
		setTitle(mTitle);
	}

	@Override
	protected String getUmengName() {
		return mTitle;
	}
	
	
	private VerifyRemoteCtrlPwdListener mVerifyRemoteCtrlPwdListener = new VerifyRemoteCtrlPwdListener() {
		
		@Override
		public void onReceiveVerifyRemoteCtrlPwdRet(int status, String failedMsg) {
			mLoadingDialog.dismiss();
			/* 处理验证结果 */
			if(checkResult(status)) {
				// On success the numeric status itself, as text, is returned instead of a pattern.
				setResultBack(status+"");
			} else {
				// Status 12 gets a fixed locked-device message; other failures show the server
				// text, or a default if it is empty. Either way the screen closes with no result
				// set.
				if(status == 12) {
					toast("该设备已被锁定");
				} else if(TextUtils.isEmpty(failedMsg)) {
					toast("手势密码校验失败");
				} else {
					toast(failedMsg);
				}
				GesturePwdActivity.this.finish();
			}
		}
		
		@Override
		public void onReceiveVerifyRemoteCtrlPwdRetErr() {
			mLoadingDialog.dismiss();
			toast("手势密码校验失败");
			GesturePwdActivity.this.finish();
		}
	};
}
