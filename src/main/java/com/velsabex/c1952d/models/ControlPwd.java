/*
 * Models a vehicle control password (hashed value, owning equipment id, TYPE and a Serializable
 * tag) and holds static helpers for the password dialogs. checkPwdWrongTimes parses the server's
 * wrong-count remark, decides whether a forgot-password button fits the car, and hands off to
 * showPwdInputWrongDlg. That method chooses between a locked dialog and a retries-left dialog. The
 * forgot-password button opens the text or gesture recovery screen by TYPE, showPwdNotSettedDlg
 * leads to password setup, and notifyControlPwdModified broadcasts a change to receivers
 * registered for that action.
 */
package com.velsabex.c1952d.models;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.utils.Utils;
import com.velsabex.c1952d.ui.activities.password.ControlPwdForgottenActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdForgottenGesActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInitStp1Activity;
import com.velsabex.c1952d.ui.views.WDialog;
import com.velsabex.c1952d.ui.views.WDialog.OnLeftBtnClickListener;
import com.velsabex.c1952d.ui.views.WDialog.OnRightBtnClickListener;

import java.io.Serializable;

public class ControlPwd implements Serializable{
	public static enum TYPE {
		/** 未知 */
		UNKNOWN,
		/** 未设置 */
		NONE, 
		/** 文字密码 */
		TEXT,
		/** 手势密码  */
		GESTURE,}
	
	/** SharedPreference wifi密码文件 */
	public final static String SP_PWD = "wifi_pwd";
	/** 控制密码已修改广播 */
	public final static String ACTION_CONTROL_PWD_MODIFIED = "action.CONTROL_PWD_MODIFIED";
	
	private static final long serialVersionUID = -8994385101915113647L;
	/** Hash后的密码 */
	private String hashedPwd;
	/** 所属设备编号 */
	public String equip;
	/** 密码类型 */
	private TYPE type;
	private Serializable tag;
	
	/**
	 * 根据Response中的次数显示控制密码输入错误提示框
	 * @param remark Response中的remark字段（eg:ctlpwderr:3）
	 * @param context 当前上下文
	 * @param car 车辆
	 * @param leftListener 返回按钮监听器
	 * @throws NullPointerException 抛出空指针异常
	 * @throws NumberFormatException 抛出数字不合法异常
	 */
	public final static void checkPwdWrongTimes(String remark, Context context, Car car, OnRightBtnClickListener leftListener) throws NullPointerException, NumberFormatException {
		boolean showForget = true;
		// For "ctlpwderr:3" the split gives ["ctlpwderr", "3"] and lastTimes is 3; a null remark
		// or a non-numeric count throws.
		String[] tmp = remark.split(":");
		int lastTimes = Integer.valueOf(tmp[1]);
		// 非默认车辆或授权车辆不显示忘记密码按钮
		if(car != null && !car.getEquipId().equals(User.getDefaultCar().getEquipId())) {
			showForget = false;
		}
		if(car != null && car.isAuthCar()) {
			showForget = false;
		}
		// A null car keeps the button shown, but getType(null) is UNKNOWN, so pressing it opens
		// nothing.
		ControlPwd.showPwdInputWrongDlg(context, lastTimes, getType(car), showForget, leftListener);
	}

	/**
	 * 根据当前Car判断密码类型
	 * @param car
	 * @return
	 */
	public static TYPE getType(Car car) {
		// Auth cars are always TEXT whatever ctlpwdtype says. Otherwise "2" gives GESTURE, "1"
		// gives TEXT, null gives UNKNOWN and any other value gives NONE.
		TYPE type = TYPE.UNKNOWN;
		if(car == null) {
			type = TYPE.UNKNOWN;
		} else if(car.isAuthCar()) {
			type = TYPE.TEXT;
		} else if(car.getCtlpwdtype() == null) {
			type = TYPE.UNKNOWN;
		} else {
			if("2".equals(car.getCtlpwdtype())) {
				type = TYPE.GESTURE;
			} else if("1".equals(car.getCtlpwdtype())) {
				type = TYPE.TEXT;
			} else {
				type = TYPE.NONE;
			}
		}
		return type;
	}

	/**
	 * 控制密码输入错误提示框<br>
	 * 显示忘记密码按钮
	 * @param context 当前上下文
	 * @param lastTimes 已输错次数
	 * @param pwdType 密码类型
	 * @param leftListener
	 */
	public final static void showPwdInputWrongDlg(final Context context, int lastTimes, final TYPE pwdType, OnRightBtnClickListener leftListener) {
		showPwdInputWrongDlg(context, lastTimes, pwdType, true, leftListener);
	}

	/**
	 * 控制密码输入错误提示框<br>
	 * 是否显示忘记密码按钮由参数{@code showForget}控制<br>
	 * @param context 当前上下文
	 * @param lastTimes 已输错次数
	 * @param pwdType 密码类型
	 * @param showForget 是否显示忘记密码按钮
	 * @param leftListener
	 */
	public final static void showPwdInputWrongDlg(final Context context, int lastTimes, final TYPE pwdType, boolean showForget, OnRightBtnClickListener leftListener) {
		// Exactly 5 means locked: this branch offers customer service and ignores leftListener.
		// Any other count, even above 5, takes the retries branch.
		if(lastTimes == 5) {
			WDialog dlg = 
					new WDialog(context).setContent("您已连续输错5次控制密码，该控制密码已被锁定。");
			if(showForget) {
				dlg.setLeftButton("忘记密码", new OnLeftBtnClickListener() {
					@Override
					public void onClick(WDialog dialog, Button btn) {
						// Only TEXT and GESTURE open a recovery screen; NONE and UNKNOWN do
						// nothing. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
						// screen.
						if(pwdType == TYPE.TEXT) {
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, ControlPwdForgottenActivity.class);
							context.startActivity(intent);
						} else if(pwdType == TYPE.GESTURE) {
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, ControlPwdForgottenGesActivity.class);
							context.startActivity(intent);
						}
					}
				});
			}
			dlg.setRightButton("联系客服", new OnRightBtnClickListener() {
					@Override
					public void onClick(WDialog dialog, Button btn) {
						// Dials the service number read from string resources.
						Utils.callOut(context, context.getString(R.string.forget_pwd_service_num));
					}
				}).showAboveWindow();
		} else {
			// E.g. lastTimes 3 gives 2 tries left; 0 replaces the text with the security-check
			// message.
			String msg = "您输入的控制密码有误！还可以输入"+(5-lastTimes)+"次";
			if(lastTimes==0) {
				msg = "安全校验未通";
			}
			WDialog alertDlg = 
					new WDialog(context).setContent(msg);
			if(showForget) {
				alertDlg.setLeftButton("忘记密码", new OnLeftBtnClickListener() {
					@Override
					public void onClick(WDialog dialog, Button btn) {
						if(pwdType == TYPE.TEXT) {
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, ControlPwdForgottenActivity.class);
							context.startActivity(intent);
						} else if(pwdType == TYPE.GESTURE) {
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, ControlPwdForgottenGesActivity.class);
							context.startActivity(intent);
						}
					}
				});
			}
			// The caller's listener is attached to the right-hand back button.
			alertDlg.setRightButton("返回", leftListener).showAboveWindow();
		}
	}
	
	/**
	 * 显示控制密码没有设置提示框
	 * @param context
	 * @param car
	 */
	public final static void showPwdNotSettedDlg(Context context, Car car) {
		String msg = context.getString(R.string.hint_common_control_pwd_not_set);
		ControlPwd.showPwdNotSettedDlg(context, car, msg);
	}

	/**
	 * 显示控制密码没有设置提示框
	 * @param context
	 * @param car
	 * @param msg
	 */
	public final static void showPwdNotSettedDlg(final Context context, final Car car, String msg) {
		// Cancel is given no listener. Confirm opens setup step one with extras type 2 and the
		// car.
		new WDialog(context)
				.setContent(msg)
				.setRightButton("取消", null)
				.setLeftButton("确定", new OnLeftBtnClickListener() {
					@Override
					public void onClick(WDialog dialog, Button btn) {
						Intent intent = new Intent(context, ControlPwdInitStp1Activity.class);
						intent.putExtra("type", 2);
						intent.putExtra("car", car);
						context.startActivity(intent);
					}
				}).show();
	}
	
	/**
	 * 通知控制密码已修改
	 * @param context 当前上下文
	 */
	public final static void notifyControlPwdModified(Context context) {
		Intent intent = new Intent(ACTION_CONTROL_PWD_MODIFIED);
        context.sendBroadcast(intent);
	}

	public String getHashedPwd() {
		return hashedPwd;
	}

	public void setHashedPwd(String hashedPwd) {
		this.hashedPwd = hashedPwd;
	}

	public TYPE getType() {
		return type;
	}
	
	public void setTag(Serializable tag) {
		this.tag = tag;
	}
	
	public Serializable getTag() {
		return tag;
	}
	
	/**
	 * GESTURE gives "2"; every other type, null included, gives "1".
	 */
	public String getTypeString() {
		return (type==TYPE.GESTURE)?"2":"1";
	}

	/**
	 * Maps "2" to GESTURE, "1" to TEXT and anything else to NONE; a null string throws
	 * NullPointerException.
	 */
	public void setType(String type) {
		this.type = (type.equals("2"))?TYPE.GESTURE:((type.equals("1"))?TYPE.TEXT:TYPE.NONE);
	}
	
	public void setType(TYPE type) {
		this.type = type;
	}
}
