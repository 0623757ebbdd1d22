/*
 * Full-screen popup for a verification step. It shows the account's user name in the phone field,
 * inputs for an SMS code and an optional remote-control password, and send, confirm and cancel
 * buttons. Send and confirm both go to the single listener passed in, so the caller must tell them
 * apart by view. After handling send, the caller starts the resend countdown with setTimeCount.
 * The window is sized to screen width by screen height minus the status bar, which requires the
 * context to be an Activity.
 */
package com.velsabex.c1952d.ui.wedget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;

public class DeviceManagePopWindow extends PopupWindow {

	private Context mContext = null;
	private View mMenuView = null;
	private Button btn_send, btn_confirm, btn_cancel;
	private AccountManager accountManager;
	private TextView mPhoneTV = null;
	public TextView mSmsVerifyCodeTV = null;
	public TextView mRemoteCtrlPwdTV = null;
	private RelativeLayout rl_CtrlPwd = null;

	private final int VERIFY_COUNT =60;
	/**
	 * Seconds left in the running countdown. The timer lowers it and resets it to VERIFY_COUNT
	 * when it reaches zero.
	 */
	private int mVerifyCount =60;
	private Handler mHandler = new Handler();

	// Counts down once per second on the send button, then re-enables it
	private Runnable mVerifyTimer = new Runnable() {

		@Override
		public void run() {
			// Example: one second after setTimeCount the label shows 59. After 60 ticks the count
			// hits 0, is reset to 60, and the button text and enabled state are restored.
			mVerifyCount--;
			btn_send.setText("" + mVerifyCount + "秒后重试");
			if (mVerifyCount > 0) {
				mHandler.postDelayed(mVerifyTimer, 1000);
			} else {
				mVerifyCount = VERIFY_COUNT;
				btn_send.setText("获取验证码");
				btn_send.setEnabled(true);
			}
		}
	};

	public void setTimeCount(){
		// Disables send so no new code can be requested until the countdown finishes. The first
		// tick runs one second later on the handler's thread.
		btn_send.setEnabled(false);
		mHandler.postDelayed(mVerifyTimer, 1000);
	}

	public DeviceManagePopWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_device_manage_dialog, null);
		btn_send = (Button) mMenuView.findViewById(R.id.pop_bt_send);
		btn_confirm = (Button) mMenuView.findViewById(R.id.pop_btn_confirm);
		btn_cancel = (Button) mMenuView.findViewById(R.id.pop_btn_cancel);
		mPhoneTV = (TextView) mMenuView.findViewById(R.id.pop_tv_phone_no);
		mSmsVerifyCodeTV = (TextView) mMenuView
				.findViewById(R.id.pop_et_identify_code);
		mRemoteCtrlPwdTV = (TextView) mMenuView
				.findViewById(R.id.pop_et_control_code);
		rl_CtrlPwd = (RelativeLayout) mMenuView
				.findViewById(R.id.pop_control_code);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_confirm.setOnClickListener(itemsOnClick);
		btn_send.setOnClickListener(itemsOnClick);
		accountManager = (AccountManager)ManagerFactory.getInstance().getManager(context, AccountManager.class);
		// The phone field is filled from the current account's user name, taken from the manager
		// factory.
		mPhoneTV.setText(accountManager.getAccountEntry().userName);
		this.setContentView(mMenuView);
		// getScreenHight(false) returns the display width. Both helpers cast mContext to Activity,
		// so any other context throws ClassCastException here.
		this.setWidth(getScreenHight(false));
		this.setHeight(getScreenHight(true) - getStatusBarHeight());
		// Focusable so the code and password fields can take input and open the soft keyboard.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xf2021720);
		this.setBackgroundDrawable(dw);
		// Pan mode shifts the window to keep the focused field above the keyboard instead of
		// resizing the popup.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	public View getConfirmBtn(){
		return btn_confirm;
	}
	public void showCtrlPwd(boolean isSHowCtrlPwd) {
		// false hides the remote-control password row and true shows it. The SMS code field stays
		// visible either way.
		if (isSHowCtrlPwd == false) {
			rl_CtrlPwd.setVisibility(View.GONE);
		} else {
			rl_CtrlPwd.setVisibility(View.VISIBLE);
		}
	}

	private int getScreenHight(boolean isHeight) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		if (isHeight) {
			return screenHeight;
		} else {
			return screenWidth;
		}
	}

	private int getStatusBarHeight() {
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The status bar height is taken as the top edge of the activity's visible display frame.
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}
}
