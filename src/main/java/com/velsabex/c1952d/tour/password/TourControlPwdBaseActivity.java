/*
 * Base activity for the remote-control password screens. It reads the action type and old password
 * from the launching intent. It gives subclasses create and modify calls that show a loading
 * indicator, then hand startTimeConsumer a runnable that closes it, toasts, returns RESULT_OK and
 * finishes. A creation failure either toasts, or opens an uncancelable dialog with a 60-second
 * countdown when the message carries "0505". The countdown runs on a Timer whose ticks post to
 * msgHandler, so button text and dismissal happen on the UI thread.
 */
package com.velsabex.c1952d.tour.password;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.dialog.AlertDialog;
import com.velsabex.c1952d.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: TourControlPwdBaseActivity
 * @Description: 远控密码页面基类
 */
public class TourControlPwdBaseActivity extends TemplateActivity {
    public static final String GET_SETTINGS_RESULT = "get.settings.result";
    public static final String KEY_SETTING_EQUIP = "setting_equip";
    public static final String KEY_PWD = "pwd";

    /**
     * Defaults to AUTH_HAND_PWD (0) when the launching intent has no "type" extra.
     */
    protected int actionType;//操作类型，取值见下方常量
    public static final int AUTH_HAND_PWD = 0;
    public static final int CREATE_PWD_GESTURE = 1;
    public static final int FORGET_PWD_TEXT = 2;
    public static final int FORGET_PWD_GESTURE = 3;
    public static final int ALTER_PWD_TEXT_TO_GESTURE = 4;
    public static final int ALTER_PWD_TEXT_TO_TEXT = 5;
    public static final int ALTER_PWD_GESTURE_TO_GESTURE = 6;
    public static final int ALTER_PWD_GESTURE_TO_TEXT = 7;
    private static final int TIMER_REFRESH = 1;
    protected String pwdType;//密码类型
    protected String oldPwd = "";//原密码

    private AlertDialog alertDialog;//对话框
    private Button confirmBtn;// 确认点火
    private Timer timer;
    private MessageHandler msgHandler;
    /**
     * Reset to 60 each time the dialog is shown. Each tick decrements it before posting, so the
     * first value displayed is 59秒.
     */
    private int timerCount = 60;// 点火操作计时器默认初始为60秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionType = getIntent().getIntExtra("type", 0);// 操作类型
        // Becomes null when the intent lacks KEY_PWD; the "" initializer is overwritten here.
        oldPwd = getIntent().getStringExtra(KEY_PWD);
        // 初始化Handler消息对象
        msgHandler = new MessageHandler();
    }

    protected void modifyCtrlPwd(final String newPwd, final String oldPwd) {
        showLoading(getString(R.string.app_change_pwd_waiting));// 显示进度
        startTimeConsumer(new Runnable() {
            @Override
            public void run() {
                // 关闭进度
                dismissLoading();
                // These set a password rather than change one, so they get the "set" message.
                if (actionType == CREATE_PWD_GESTURE || actionType == FORGET_PWD_GESTURE || actionType == FORGET_PWD_TEXT) {
                    showToast("远程控制密码设置成功");
                } else {
                    showToast("远程控制密码修改成功");
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    protected void createCtrlPwd(final String pwd) {
        showLoading(getString(R.string.app_change_pwd_waiting));
        startTimeConsumer(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // 密码设置成功
                showToast("密码设置成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

	/**
	 * @Description: 密码创建失败后的处理
	 * @param msg 错误信息
	 */
	protected void createCtrlPwdError(String msg) {
		// With the countdown dialog open, a message exactly equal to "0505" is ignored and the
		// dialog keeps counting. Any other message, including null, is toasted (empty falls back
		// to the generic failure text) and the dialog is closed, but the activity stays open.
		if (alertDialog!=null&&alertDialog.isShowing()) {
			if (msg==null||!msg.equals("0505")) {
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.app_set_pwd_failed);
				}
				showToast(msg);
				alertDialog.dismiss();
			}
		} else {
			if (TextUtils.isEmpty(msg)) {
				showToast(getString(R.string.app_set_pwd_failed));
				finish();
			}else if(msg!=null&&msg.contains("0505")){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showStartAndStopIn1min();
					}
				});
			}else {
				showToast(msg);
				if (alertDialog!=null&&alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				finish();
			}
		}
	}
	/**
	 * @Description: 设置密码失败后，60秒内提示页
	 */
	private void showStartAndStopIn1min() {
		alertDialog = new AlertDialog(this);
		 alertDialog.setTitle("");
		 alertDialog.setContent("请在车辆熄火状态下，60秒内依次完成点火和熄火操作");
		 alertDialog.setCanceledOnTouchOutside(false);
		 alertDialog.setCancelable(false);
		 confirmBtn= alertDialog.getConfirmButton();
		 confirmBtn.setVisibility(View.VISIBLE);
		 // The disabled button serves only as a countdown label. With cancel and outside-touch
		 // turned off, the dialog closes only when the handler reaches zero or another error
		 // arrives.
		 confirmBtn.setEnabled(false);
		 // true makes the timer thread a daemon. The timer is scheduled after show, so the first
		 // tick, at delay 0, lands on a visible dialog.
		 timer = new Timer(true);
		 alertDialog.show();
		 startTime = StatisticsUtils.getTimeSimpFormat();
		 // A fresh TimerTask wraps timerTask on each call, since a TimerTask cannot be scheduled twice.
		 timerCount = 60;
		 timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerTask.run();
			}
		 }, 0, 1000);
		
	}
	/**
	 * Runs on the timer thread, so it only counts down and hands the value to msgHandler rather
	 * than touching views. On the 60th tick timerCount reaches 0 and the handler ends the
	 * countdown.
	 */
	private TimerTask timerTask = new TimerTask() {
		
		@Override
		public void run() {
			try {
				timerCount--;
				Message msg = new Message();
				msg.what = TIMER_REFRESH;
				msg.obj = timerCount;
				msgHandler.sendMessage(msg);
			} catch (Exception e) {
				Logger.e("Exception ERROR: TourControlPwdBaseActivity: timerTask "
					+ e);
			}
		}
	};
    
    /**
     * Only toasts; each subclass decides whether to close, and the gesture screen finishes after
     * calling this.
     */
    protected void modifyCtrlPwdError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "远程控制密码修改失败";
        }
        showToast(msg);
    }
    /**
     * Created in onCreate on the main thread, so it handles messages there. A count above zero
     * becomes the button text. Zero cancels the timer, closes the dialog if showing and toasts the
     * set-password failure.
     */
    class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TIMER_REFRESH) {
				int timerCount = (Integer) msg.obj;
				if (timerCount > 0) {
					confirmBtn.setText(timerCount + "秒");
				} else {
					timer.cancel();
					if (alertDialog!=null&&alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					showToast(getString(R.string.app_set_pwd_failed));
				}
			}
		}
    }
}
