/*
 * Full-screen popup for device management, inflated from a layout resource. Confirm, send-code and
 * forget-password clicks all go to the caller's single listener, while cancel only dismisses.
 * After a send, setTimeCount disables the send button and starts a 60-second countdown on a
 * Handler, one tick per second, which relabels the button and then re-enables it at zero. The
 * window size comes from the host Activity's display metrics minus the status bar height. The
 * phone number shown is read from shared preferences once, when the popup is built.
 */
package com.velsabex.c1952d.ui.views;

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
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;

/**
 * 1952D	设备管理弹窗
 */
public class DeviceManagePopWindow extends PopupWindow {
	private Context mContext;
	private Button btn_send;
	private Button btn_confirm;
	private Button btn_cancel;
	private Button btn_forgetCtrlPwd;
	private View mMenuView;
	private TextView mPhoneTV = null;
	public TextView mSmsVerifyCodeTV = null;
	public TextView mRemoteCtrlPwdTV = null;
	private RelativeLayout rl_CtrlPwd = null;

	/**
	 * Countdown length in seconds. mVerifyCount is reset to this at the end of each run, so the
	 * next countdown starts full.
	 */
	private final int VERIFY_COUNT = 60;
	private int mVerifyCount = VERIFY_COUNT;
	private Handler mHandler = new Handler();
	/**
	 * Each tick decrements before relabeling, so the first label reads 59 one second after start.
	 * Ticks repost themselves while the count is above zero. On the 60th tick the count reaches 0,
	 * and the button is reset to its original label and enabled again.
	 */
	private Runnable mVerifyTimer = new Runnable() {
		@Override
		public void run() {
			mVerifyCount--;
			btn_send.setText("" + mVerifyCount + "秒后重试");
			if (mVerifyCount > 0) {
				mHandler.postDelayed(this, 1000);
			} else {
				mVerifyCount = VERIFY_COUNT;
				btn_send.setText("获取验证码");
				btn_send.setEnabled(true);
			}
		}
	};

	/**
	 * Takes an Activity because getScreenHight and getStatusBarHeight cast mContext to Activity.
	 */
	public DeviceManagePopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_device_manage_dialog, null);
		btn_send = (Button) mMenuView.findViewById(R.id.pop_bt_send);
		btn_confirm = (Button) mMenuView.findViewById(R.id.pop_btn_confirm);
		btn_cancel = (Button) mMenuView.findViewById(R.id.pop_btn_cancel);
		btn_forgetCtrlPwd = (Button) mMenuView.findViewById(R.id.pop_bt_forget);
		mPhoneTV = (TextView) mMenuView.findViewById(R.id.pop_tv_phone_no);
		mSmsVerifyCodeTV = (TextView) mMenuView
				.findViewById(R.id.pop_et_identify_code);
		mRemoteCtrlPwdTV = (TextView) mMenuView
				.findViewById(R.id.pop_et_control_code);

		rl_CtrlPwd = (RelativeLayout) mMenuView
				.findViewById(R.id.pop_control_code);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_confirm.setOnClickListener(itemsOnClick);
		// Send and forget share the confirm listener, so the caller must tell the buttons apart by
		// the clicked view, for example by comparing it with getConfirmBtn().
		btn_send.setOnClickListener(itemsOnClick);
		btn_forgetCtrlPwd.setOnClickListener(itemsOnClick);
		// Read once here, so a phone number changed later in preferences does not show until a new
		// popup is built.
		mPhoneTV.setText(SharedPreferencesHelper.getInstance().getStringValue(
                ConfigValueTag.ACCOUNT_PHONENUM));
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(getScreenHight(false));
		// 设置弹出窗体的高
		this.setHeight(getScreenHight(true) - getStatusBarHeight());
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个半透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0xf2021720);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 弹出软键盘时平移窗体内容
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}

	/**
	 * 启动验证码倒数重发
	 */
	public void setTimeCount() {
		// The button stays disabled until the timer's last tick. The first tick runs one second
		// after this call.
		btn_send.setEnabled(false);
		mHandler.postDelayed(mVerifyTimer, 1000);
	}

	/**
	 * Lets the caller identify the confirm button inside the shared click listener.
	 */
	public View getConfirmBtn() {
		return btn_confirm;
	}

	/**
	 * GONE rather than INVISIBLE, so the control-password row gives up its space when hidden.
	 */
	public void showCtrlPwd(boolean isSHowCtrlPwd) {
		if (isSHowCtrlPwd == false) {
			rl_CtrlPwd.setVisibility(View.GONE);
		} else {
			rl_CtrlPwd.setVisibility(View.VISIBLE);
		}
	}

	// 获取屏幕高度与宽度
	private int getScreenHight(boolean isHeight) {
		// Pixel size of the Activity's default display. It picks height or width by the flag, and
		// is used for both popup dimensions.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		return isHeight ? screenHeight : screenWidth;

	}

	// 获取状态栏高度
	private int getStatusBarHeight() {
		// The top of the decor view's visible frame serves as the status bar height, which is
		// subtracted from the screen height for the popup height.
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

}
