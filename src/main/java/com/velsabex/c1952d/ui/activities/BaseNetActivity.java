/*
 * Adds network-screen helpers on top of BaseActivity: a shared loading dialog, the comm engine
 * handle, result-code checks and a common error toast. It also listens for the logout notification
 * broadcast, which pauses all sockets, clears the stored SMS verification code for the current
 * phone and shows a blocking dialog whose only button leads to LoginActivity. Loading is dismissed
 * on every pause.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.views.IOSStyleProgressDialog;
import com.velsabex.c1952d.ui.views.WDialog;

public abstract class BaseNetActivity extends BaseActivity {
	protected IOSStyleProgressDialog mLoadingDialog;
	/**
	 * Result code meaning success; every checkResult variant compares against it.
	 */
	public static final int NET_PARAMS_RESULT_COMMON_SUCCESS = 1;
	protected CommEngine mCommEngine;
	protected boolean isDestroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = new IOSStyleProgressDialog(mContext);
		mLoadingDialog.setMessage("请稍候");
		mCommEngine = ApplicationContext.getSingleInstance().getCommEngine();
		registerReceiver(mBroadcast, new IntentFilter("com.velsabex.c1952d.logout.notify"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		try {
			unregisterReceiver(mBroadcast);
		} catch (Exception e) {
		}
	}

	private WDialog mWDialog;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so a destroyed screen no longer reacts
	 * to the logout notice.
	 */
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String content = getString(R.string.hint_account_logout_by_other);
			SocketManager.getSocketManager().pauseSockets();
			// 注销就就清除验证码
			SmsVerificationManager.getInstance().clearVerifyCode(User.getPhone());
			// The dialog is built once per activity and reused, and it is shown only if not
			// already visible, so repeated notices do not stack dialogs.
			if (null == mWDialog) {
				mWDialog = new WDialog(mContext).setCancelable(false).setContent(content).setLeftButton("重新登录", new WDialog.OnLeftBtnClickListener() {

					@Override
					public void onClick(WDialog dialog, Button btn) {
						Intent intent = new Intent();
						// CLEAR_TOP lets an existing LoginActivity in the task come forward, with
						// the activities above it cleared.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
						if (mWDialog.isShowing()) {
							mWDialog.dismiss();
						}
						finish();
					}
				}, false);
			}
			if (!mWDialog.isShowing()) {
				mWDialog.show();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		dismissLoading();
	}

	/**
	 * Any code other than 1 is a failure; msg is toasted only when non-empty.
	 */
	public boolean checkResult(int result, String msg) {
		if (result != NET_PARAMS_RESULT_COMMON_SUCCESS) {
			if (!TextUtils.isEmpty(msg)) {
				toast(msg);
			}
			return false;
		}
		return true;
	}

	public boolean checkResult(int result) {
		return checkResult(result, null);
	}

	/**
	 * Compares against the string "1"; a null result throws NullPointerException.
	 */
	public boolean checkResult(String result) {
		return result.equals(String.valueOf(NET_PARAMS_RESULT_COMMON_SUCCESS));
	}

	public void showLoading() {
		// The dialog is shown only while the socket manager reports running and it is not already
		// visible.
		if (null != mLoadingDialog && !mLoadingDialog.isShowing() && SocketManager.getSocketManager().isRunning()) {
			mLoadingDialog.setMessage("请稍候");
			mLoadingDialog.show();
		}
	}
	
	public void showLoading(String msg) {
		if (null != mLoadingDialog && !mLoadingDialog.isShowing() && SocketManager.getSocketManager().isRunning()) {
			mLoadingDialog.setMessage(msg);
			mLoadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	
	public void showCommonNetErr() {
		showCommonNetErr(null);
	}
	
	public void showCommonNetErr(String msg) {
		toast(TextUtils.isEmpty(msg) ? getString(R.string.hint_common_net_error) : msg);
	}
}
