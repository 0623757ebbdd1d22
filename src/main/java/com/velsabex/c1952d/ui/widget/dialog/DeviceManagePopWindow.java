/*
 * Builds a full-screen popup with the account's phone number, a code field and a remote-control
 * password field, whose row can be hidden. Confirm and send clicks go to the caller's listener;
 * cancel dismisses. After a code request, setTimeCount disables the send button and a one-second
 * Handler countdown updates its label until it re-enables itself. The context must be an Activity,
 * because both size helpers cast it.
 */
package com.velsabex.c1952d.ui.widget.dialog;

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
	private TextView mPhoneTV = null;
	public TextView mSmsVerifyCodeTV = null;
	public TextView mRemoteCtrlPwdTV = null;

	private View mMenuView;
	private Button btn_send, btn_confirm, btn_cancel;
	private AccountManager accountManager;
	private Context mContext;
	private RelativeLayout rl_CtrlPwd = null;

	/**
	 * The listener is shared by confirm and send, so it must tell them apart by the clicked view.
	 */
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
		mSmsVerifyCodeTV = (TextView) mMenuView.findViewById(R.id.pop_et_identify_code);
		mRemoteCtrlPwdTV = (TextView) mMenuView.findViewById(R.id.pop_et_control_code);
		rl_CtrlPwd = (RelativeLayout) mMenuView.findViewById(R.id.pop_control_code);

		// set button
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_confirm.setOnClickListener(itemsOnClick);
		btn_send.setOnClickListener(itemsOnClick);

		// get account
		accountManager = (AccountManager) ManagerFactory.getInstance().getManager(context,
				AccountManager.class);
		// The phone label shows userName from the account entry that AccountManager holds when the
		// popup is built.
		mPhoneTV.setText(accountManager.getAccountEntry().userName);
		// set popWindow
		this.setContentView(mMenuView);
		// Width is the full screen width; height is the screen height minus the top of the visible
		// window frame, so the popup fills the area below the status bar.
		this.setWidth(getScreenHight(false));
		this.setHeight(getScreenHight(true) - getStatusBarHeight());

		// Focusable lets the text fields take keyboard input; adjust-pan keeps the focused field
		// in view above the keyboard.
		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);

		ColorDrawable dw = new ColorDrawable(0xf2021720);
		this.setBackgroundDrawable(dw);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private final int VERIFY_COUNT = 60;
	private int mVerifyCount = VERIFY_COUNT;

	private Handler mHandler = new Handler();
	/**
	 * Each tick lowers the count and relabels the button: from 60 the first tick shows 59; when it
	 * reaches 0 the label, enabled state and count reset at once, about 60 seconds after
	 * setTimeCount.
	 */
	private Runnable mVerifyTimer = new Runnable() {
		public void run() {
			mVerifyCount--;
			btn_send.setText(mVerifyCount + "秒后重试");
			if (mVerifyCount > 0) {
				mHandler.postDelayed(this, 1000);
			} else {
				mVerifyCount = VERIFY_COUNT;
				btn_send.setText("获取验证码");
				btn_send.setEnabled(true);
			}
		}
	};

	public void setTimeCount() {
		// The button stays disabled until the countdown ends; the first tick comes one second
		// after this call.
		btn_send.setEnabled(false);
		mHandler.postDelayed(mVerifyTimer, 1000);
	}

	public View getConfirmBtn() {
		return btn_confirm;
	}

	/**
	 * 显示或隐藏远程控制密码的Layout
	 * 
	 * @param isRemote
	 */
	public void showCtrlPwd(boolean isRemote) {
		if (!isRemote) {
			rl_CtrlPwd.setVisibility(View.GONE);
		} else {
			rl_CtrlPwd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取屏幕宽高
	 * @param isHeight
	 * @return 宽或高
	 */
	private int getScreenHight(boolean isHeight) {
		// Reads the default display's full pixel size; the flag picks height over width.
		DisplayMetrics dm = new DisplayMetrics();
		 ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHight = dm.heightPixels;
		if(isHeight){
			return screenHight;
		}
		return screenWidth;
	}
	
	/**
	 * 获取状态栏高度
	 * @return 状态栏高度
	 */
	private int getStatusBarHeight(){
        Rect frame = new Rect();  
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        int statusBarHeight = frame.top;
		return statusBarHeight;
	}
}
