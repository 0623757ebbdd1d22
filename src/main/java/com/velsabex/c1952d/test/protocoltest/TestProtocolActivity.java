/*
 * Runs a repeated test of remote car commands: the user picks one action, an interval, a time
 * limit and a count limit from dialogs, then Start sends the command once and keeps sending it
 * through mScheduleHandler until a limit is reached or Stop is pressed. Commands go out through
 * mOperator, and replies come back through the listener methods, which this activity registers on
 * the ApplicationContext singleton. Each reply is logged. In auto-switch mode a reply also sets
 * mScheduledAction to the opposite action, and a failed command triggers a status query whose
 * reply works out the next action from the car's real state. Status replies fill a grid of text
 * views that pickAction later reads to choose the first direction, and log lines are posted to
 * mUIHandler into a list capped at about 200 entries.
 */
package com.velsabex.c1952d.test.protocoltest;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.listener.ConncetDeviceListener;
import com.velsabex.c1952d.sdk.listener.FlameCarRetListener;
import com.velsabex.c1952d.sdk.listener.IgnitionCarRetListener;
import com.velsabex.c1952d.sdk.listener.LoginRetListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarLockListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarStatusListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarTrunkListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarWindowsListener;
import com.velsabex.c1952d.sdk.listener.SearchMyCarListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.test.utils.TestLog;
import com.velsabex.c1952d.ui.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 压力测试
 * 
 */
public class TestProtocolActivity extends Activity implements
		LoginRetListener, IgnitionCarRetListener, FlameCarRetListener,
		RemoteControlCarLockListener, RemoteControlCarStatusListener,
		RemoteControlCarTrunkListener, RemoteControlCarWindowsListener,
		SearchMyCarListener, ConncetDeviceListener {

	/**
	 * Its subtitle shows the connection state that the broadcast receiver reports.
	 */
	private ActionBar mActionbar;
	/**
	 * Registered in onCreate and unregistered then set to null in onDestroy, so it is never
	 * unregistered twice.
	 */
	private BroadcastReceiver mConnectionReceiver;
	private ProgressDialog mLoadingDialog;

	/**
	 * Built in onCreate from ZUser.get(). Every command is sent through it, and results come back
	 * through the listener callbacks, not as return values.
	 */
	private Operator mOperator;

	/**
	 * 车辆操作
	 */
	private enum ACTIONS {
		/** 停止状态 */
		STOPPED,
		/** 打火 */
		IGNITION,
		/** 熄火 */
		FLAME,
		/** 开窗 */
		WINDOW_OPEN,
		/** 关窗 */
		WINDOW_CLOSE,
		/** 开锁 */
		LOCK_OPEN,
		/** 落锁 */
		LOCK_CLOSE,
		/** 开尾箱 */
		TRUNK_OPEN,
		/** 查询状态 */
		GET_STATUS
	}

	/** 执行间隔可选间隔 */
	private static final String[] INTERVAL_STRING = new String[] { "30秒", "1分钟",
			"2分钟" };
	/** 执行动作可选内容 */
	private static final String[] ACTION_STRINGS = new String[] {
			"打火/熄火(自动判断)", "开/关窗(自动判断)", "开/落锁(自动判断)", "打火", "熄火", "开窗", "关窗",
			"开锁", "落锁", "开尾箱", "查询状态" };
	/** 状态数组中各位置的下标 */
	private final static int L_F = 0, R_F = 1, L_B = 2, R_B = 3;

	private TextView mFinalCountTv;
	private TextView mFinalTimeTv;
	private TextView mIntervalTv;
	private TextView mActionTv;
	/**
	 * Index 0 picks the action, 1 the interval, 2 the final time and 3 the final count, as wired
	 * in initViews.
	 */
	private Button[] mSettingBtns = new Button[4];

	/** 选定的执行动作 */
	private ACTIONS mFinalAction = ACTIONS.STOPPED;
	/** 预计操作 */
	private ACTIONS mScheduledAction = ACTIONS.STOPPED;
	/** 执行间隔 */
	private long mSettedInterval = 0;
	/** 控制动作状态行 */
	private TextView mCarStatusTv, mWinLFTv, mWinLBTv, mWinRFTv, mWinRBTv,
			mLockLFTv, mLockLBTv, mLockRFTv, mLockRBTv, mDoorLFTv, mDoorLBTv,
			mDoorRFTv, mDoorRBTv, mRoofTv, mTrunkTv;
	/**
	 * Only one of the two is enabled at a time: startSchedule turns Stop on and Start off, and
	 * stopSchedule does the reverse.
	 */
	private Button mStartBtn, mStopBtn;

	/** 计划任务句柄与界面句柄 */
	private Handler mScheduleHandler, mUIHandler;
	/** 次数上限 */
	private long mFinalCount = 0;
	/** 时间上限 */
	private long mFinalTime = 0;
	/** 当前第多少次执行 */
	private long mCurrCount = 0;
	/** 是否根据状态自动切换操作 */
	private boolean mIsAutoSwitch;
	/** 是否正在执行计划任务 */
	private boolean mIsRunning;

	/**
	 * Its adapter wraps mLogList, so addLogList changes the list and then notifies this view's
	 * adapter.
	 */
	private ListView mLogLv;
	private ArrayList<CharSequence> mLogList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_test_activity_protocol);
		// Runs before ZUser.get() is used to build mOperator below.
		ZUser.init(this);
		mConnectionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					// A missing extra gives -1, so only types 1 (connected) and 2 (disconnected)
					// change the subtitle and any other value is ignored.
					int type = intent.getIntExtra("type", -1);
					if (type == 1) {
						// 连接成功
						mActionbar.setSubtitle("车辆已连接");
					} else if (type == 2) {
						// 连接断开
						mActionbar.setSubtitle("车辆未连接");
					}
				}
			}
		};
		// 注册广播
		registerReceiver(mConnectionReceiver, new IntentFilter(
				"com.velsabex.c1952d.network"));

		// Not cancelable, so once shown for login it closes only when onReceiveLoginRet or
		// onReceiveLoginRetErr dismisses it.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage("请稍候……");
		mLoadingDialog.setCancelable(false);

		// Zero means "not set". startSchedule refuses to run with a zero interval, and
		// mProcessRunnable treats zero limits as no limit.
		mSettedInterval = 0;
		mFinalTime = 0;
		mFinalCount = 0;

		// Both handlers bind to the looper of the thread that runs onCreate: one drives the
		// repeating task and the other applies view and log-list updates.
		mScheduleHandler = new Handler();
		mUIHandler = new Handler();
		mOperator = new Operator(ZUser.get());

		mActionbar = getActionBar();
		mActionbar.setSubtitle("...");

		// The views and mLogList are created before this activity is registered for SDK callbacks,
		// so any logging callback finds the list in place.
		initViews();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending repeating task so no command is sent after the activity is gone. It
		// also resets the counters and logs completion.
		stopSchedule();
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
			mConnectionReceiver = null;
		}
	}

	@Override
	public void onReceiveRemoteControlCarStatusRet(String result,
			String time, String[] lockStatus, String[] windowsStatus,
			String trunkStatus, String sunRoofStatus, String[] doorStatus,
			String ignitionStatus, String carLockStatus, String cnm,
			String failedMsg) {
		String log = "查询成功，当前状态：";
		// "01" is the success code for car command replies; login uses "0" instead.
		if ("01".equals(result)) {
			// View updates are posted to mUIHandler, and the status arrays are captured by the
			// runnable.
			mUIHandler.post(new Runnable() {

				@Override
				public void run() {
					setCarStatus(ignitionStatus);
					setWindowStatus(windowsStatus);
					setLockStatus(lockStatus);
					setDoorStatus(doorStatus);
					setRoofStatus(sunRoofStatus);
					setTrunkStatus(trunkStatus);
				}
			});
			// In auto-switch mode the next action comes from the reported state, not from the last
			// command. For example, ignitionStatus "1" makes the next action FLAME, and anything
			// else makes it IGNITION.
			if (mIsAutoSwitch) {
				if (mScheduledAction == ACTIONS.IGNITION
						|| mScheduledAction == ACTIONS.FLAME) {
					log += "1".equals(ignitionStatus) ? "点火" : "熄火";
					mScheduledAction = "1".equals(ignitionStatus) ? ACTIONS.FLAME
							: ACTIONS.IGNITION;
				} else if (mScheduledAction == ACTIONS.LOCK_OPEN
						|| mScheduledAction == ACTIONS.LOCK_CLOSE) {
					// A single "1" anywhere marks the locks as open, so {"0","1","0","0"} counts
					// as open and the next action is LOCK_CLOSE.
					boolean isOpen = false;
					for (String sta : lockStatus) {
						if ("1".equals(sta)) {
							isOpen = true;
						}
					}
					log += isOpen ? "车锁-开" : "车锁-关";
					mScheduledAction = isOpen ? ACTIONS.LOCK_CLOSE
							: ACTIONS.LOCK_OPEN;
				} else if (mScheduledAction == ACTIONS.WINDOW_OPEN
						|| mScheduledAction == ACTIONS.WINDOW_CLOSE) {
					// Same rule as the locks: one open window is enough to schedule WINDOW_CLOSE.
					boolean isOpen = false;
					for (String sta : windowsStatus) {
						if ("1".equals(sta)) {
							isOpen = true;
						}
					}
					log += isOpen ? "车窗-开" : "车窗-关";
					mScheduledAction = isOpen ? ACTIONS.WINDOW_CLOSE
							: ACTIONS.WINDOW_OPEN;
				} else if (mScheduledAction == ACTIONS.TRUNK_OPEN) {
					// The scheduled action stays TRUNK_OPEN in either case; only the log text
					// depends on trunkStatus.
					if ("0".equals(trunkStatus)) {
						mScheduledAction = ACTIONS.TRUNK_OPEN;
					}
					log += "1".equals(trunkStatus) ? "尾箱-开" : "尾箱-关";
				}
			}
			log(log);
		} else {
			log("获取状态失败 " + failedMsg);
		}
	}

	/**
	 * A status query timeout is not logged and does not change the schedule.
	 */
	@Override
	public void onReceiveRemoteControlCarStatusRetErr(String msg) {
	}

	@Override
	public void onReceiveRemoteControlSearchCarRet(String result,
			String time, String msg) {
		if ("01".equals(result)) {
			log("寻车成功");
		} else {
			log("寻车失败" + msg);
		}
	}

	@Override
	public void onReceiveRemoteControlSearchCarRetErr(String msg) {
		log("寻车超时");
	}

	@Override
	public void onReceiveRemoteControlCarWindowsRet(String result,
			String time, String windowsStatus, String msg) {
		// On success the reply's windowsStatus decides the next direction. On failure a status
		// query is sent, and its reply recalculates the direction from the car's actual state.
		if ("01".equals(result)) {
			if ("1".equals(windowsStatus)) {
				log("开窗成功");
			} else {
				log("关窗成功");
			}
			if (mIsAutoSwitch) {
				mScheduledAction = "1".equals(windowsStatus) ? ACTIONS.WINDOW_CLOSE
						: ACTIONS.WINDOW_OPEN;
			}
		} else {
			log("远程控制窗失败" + msg);
			// GET_STATUS does not advance the mCount execution number.
			execute(ACTIONS.GET_STATUS);
		}

	}

	@Override
	public void onReceiveRemoteControlCarWindowsRetErr(String msg) {
		log("远程控制窗超时");
	}

	@Override
	public void onReceiveRemoteControlCarTrunkRet(String result,
			String time, String trunkStatus, String msg) {
		// The trunk view is updated before the result is checked, so a failed reply still shows
		// its trunkStatus.
		setTrunkStatus(trunkStatus);
		if ("01".equals(result)) {
			if ("1".equals(trunkStatus)) {
				log("后备箱打开成功");
			} else {
				log("后备箱关闭成功");
			}
		} else {
			log("远程控制车锁失败" + msg);
			execute(ACTIONS.GET_STATUS);
		}
	}

	@Override
	public void onReceiveRemoteControlCarTrunkRetErr(String msg) {
		log("远程控制后备箱超时");
	}

	@Override
	public void onReceiveRemoteControlCarLockRet(String result,
			String time, String carLockStatus, String msg) {
		if ("01".equals(result)) {
			if ("1".equals(carLockStatus)) {
				log("开锁成功");
			} else {
				log("落锁成功");
			}
			// "1" means the car was unlocked, so the next scheduled action is LOCK_CLOSE;
			// otherwise it is LOCK_OPEN.
			if (mIsAutoSwitch) {
				mScheduledAction = "1".equals(carLockStatus) ? ACTIONS.LOCK_CLOSE
						: ACTIONS.LOCK_OPEN;
			}
		} else {
			log("远程控制车锁失败" + msg);
			execute(ACTIONS.GET_STATUS);
		}
	}

	@Override
	public void onReceiveRemoteControlCarLockRetErr(String msg) {
		log("远程控制车锁超时");
	}

	@Override
	public void onReceiveIgnitionCarRet(String result, String time, String msg) {
		if ("01".equals(result)) {
			log("打火成功");
			// After a successful ignition the alternation continues with FLAME on the next tick.
			if (mIsAutoSwitch) {
				mScheduledAction = ACTIONS.FLAME;
			}
		} else {
			log("打火失败 " + msg);
			execute(ACTIONS.GET_STATUS);
		}
	}

	@Override
	public void OnReceiveIgnitionCarRetErr(String msg) {
		// Timeouts only log; the schedule keeps its current action and does not query status.
		log("打火超时");
	}

	@Override
	public void onReceiveFlameCarRet(String result, String time, String msg) {
		if ("01".equals(result)) {
			log("熄火成功");
			if (mIsAutoSwitch) {
				mScheduledAction = ACTIONS.IGNITION;
			}
		} else {
			log("熄火失败 " + msg);
			execute(ACTIONS.GET_STATUS);
		}
	}

	@Override
	public void onReceiveFlameCarRetErr(String msg) {
		log("熄火超时");
	}

	@Override
	public void onReceiveLoginRet(String result, String uuid, String sessionId,
			String failedMsg) {
		// Dismissed whatever the result, so the blocking dialog shown by the login menu item
		// always closes on a reply.
		mLoadingDialog.dismiss();
		// Login reports success as "0", unlike the "01" of car command replies.
		if ("0".equals(result)) {
			toast("登录成功");
			// 登录成功，获取车辆状态
			execute(ACTIONS.GET_STATUS);
		} else {
			toast("登录失败 " + failedMsg);
		}
	}

	@Override
	public void onReceiveLoginRetErr() {
		mLoadingDialog.dismiss();
		toast("登录超时");
	}

	/**
	 * Connection state is shown through the broadcast receiver, so these callbacks do nothing.
	 */
	@Override
	public void onReceiveConnectDeviceRet(String time, String carStatus) {
	}

	@Override
	public void onReceiveConnectDeviceRetErr() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 将菜单资源加载到actionbar上
		getMenuInflater().inflate(R.menu.test_protocol, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item opens TestSettingActivity. The login item sends the login and shows
		// the blocking dialog until a login callback arrives.
		int id = item.getItemId();
		switch (id) {
		case R.id.action_settings:
			Intent intent = new Intent(this, TestSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.action_login:
			mOperator.login();
			mLoadingDialog.show();
			break;
		}
		// The superclass is still called for every item, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	private void toast(CharSequence content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Requires both an action and an interval. The first command is sent at once and the next one
	 * an interval later, so with 30000 ms commands go out at 0 s, 30 s, 60 s and so on. The count
	 * and time limits are checked only by mProcessRunnable, not for this first send.
	 */
	private void startSchedule() {
		if (mScheduledAction == ACTIONS.STOPPED) {
			toast("操作未设定");
			return;
		}
		if (mSettedInterval == 0) {
			toast("操作间隔未设定");
			return;
		}
		execute(mScheduledAction);
		mScheduleHandler.postDelayed(mProcessRunnable, mSettedInterval);
		mStopBtn.setEnabled(true);
		mStartBtn.setEnabled(false);
	}

	/**
	 * Resets mCount to 1 and mCurrCount to 0, and restores mScheduledAction from mFinalAction, so
	 * direction changes made by auto-switch during a run are dropped and the next Start begins
	 * from the picked action. It logs completion on every call, including from onDestroy.
	 */
	private void stopSchedule() {
		mScheduleHandler.removeCallbacks(mProcessRunnable);
		mStopBtn.setEnabled(false);
		mStartBtn.setEnabled(true);
		mCount = 1;
		mCurrCount = 0;
		mScheduledAction = mFinalAction;
		log("测试完成。");
	}

	/**
	 * Reposts itself after each run, so the test continues until one of the early returns ends the
	 * chain.
	 */
	private Runnable mProcessRunnable = new Runnable() {
		@Override
		public void run() {
			// 执行次数判断
			if (mFinalCount > 0) {
				// With mFinalCount 3, runs at mCurrCount 0, 1 and 2 send a command and then the
				// run at 3 stops, so the runnable sends 3 commands plus the one from
				// startSchedule. A count of 0 or -1 skips this check and means no limit.
				if (mCurrCount > mFinalCount - 1) {
					stopSchedule();
					return;
				}
				mCurrCount++;
			}
			// 执行时间判断
			if (mFinalTime > 0) {
				long currTime = System.currentTimeMillis();
				// 当前时间超过最终时间，返回
				if (currTime > mFinalTime) {
					// Returns without reposting, so no further runs are scheduled. mFinalTime of
					// -1 or 0 skips this check.
					return;
				}
			}
			execute(mScheduledAction);
			mScheduleHandler.postDelayed(this, mSettedInterval);
		}
	};

	/**
	 * The execution number shown in log lines starts at 1 and rises with every command except
	 * GET_STATUS. stopSchedule resets it.
	 */
	private long mCount = 1;

	/**
	 * Maps the action to the matching mOperator call and log line. STOPPED matches no branch and
	 * sends nothing.
	 */
	private void execute(ACTIONS action) {
		if (action == ACTIONS.IGNITION) {
			log("第" + mCount + "次执行：打火操作");
			mOperator.ignitionCar();
			mCount++;
		} else if (action == ACTIONS.FLAME) {
			mOperator.flameCar();
			log("第" + mCount + "次执行：熄火操作");
			mCount++;
		} else if (action == ACTIONS.WINDOW_OPEN) {
			mOperator.enableWindow();
			log("第" + mCount + "次执行：开窗操作");
			mCount++;
		} else if (action == ACTIONS.WINDOW_CLOSE) {
			mOperator.disableWindow();
			log("第" + mCount + "次执行：关窗操作");
			mCount++;
		} else if (action == ACTIONS.LOCK_OPEN) {
			mOperator.enableLock();
			log("第" + mCount + "次执行：开锁操作");
			mCount++;
		} else if (action == ACTIONS.LOCK_CLOSE) {
			mOperator.disableLock();
			log("第" + mCount + "次执行：落锁操作");
			mCount++;
		} else if (action == ACTIONS.TRUNK_OPEN) {
			mOperator.enableTrunk();
			log("第" + mCount + "次执行：开尾箱操作");
			mCount++;
		} else if (action == ACTIONS.GET_STATUS) {
			mOperator.getCarStatus();
			log("获取车辆状态");
		}
	}

	/**
	 * "1" becomes 开, "0" becomes 关, and anything else, including null, becomes 未知.
	 */
	private String convert(String status) {
		return "1".equals(status) ? "开" : ("0".equals(status) ? "关" : "未知");
	}

	/**
	 * Expects at least four entries at L_F, R_F, L_B and R_B. A shorter array throws
	 * ArrayIndexOutOfBoundsException. The label text written here is what isKai later scans for 开.
	 */
	private void setWindowStatus(String[] status) {
		String statusL_F = convert(status[L_F]);
		String statusR_F = convert(status[R_F]);
		String statusL_B = convert(status[L_B]);
		String statusR_B = convert(status[R_B]);
		mWinLFTv.setText("左前窗: " + statusL_F);
		mWinRFTv.setText("右前窗: " + statusR_F);
		mWinLBTv.setText("左后窗: " + statusL_B);
		mWinRBTv.setText("右后窗: " + statusR_B);
		StringBuffer sb = new StringBuffer("车窗：");
		sb.append("[左前: " + statusL_F + "], ");
		sb.append("[右前: " + statusR_F + "], ");
		sb.append("[左后: " + statusL_B + "], ");
		sb.append("[右后: " + statusR_B + "]");
		log(sb.toString());

	}

	/**
	 * Same layout and indexing as setWindowStatus, with the lock text views that pickAction reads
	 * for the lock direction.
	 */
	private void setLockStatus(String[] status) {
		String statusL_F = convert(status[L_F]);
		String statusR_F = convert(status[R_F]);
		String statusL_B = convert(status[L_B]);
		String statusR_B = convert(status[R_B]);
		mLockLFTv.setText("左前锁: " + statusL_F);
		mLockRFTv.setText("右前锁: " + statusR_F);
		mLockLBTv.setText("左后锁: " + statusL_B);
		mLockRBTv.setText("右后锁: " + statusR_B);
		StringBuffer sb = new StringBuffer("车锁：");
		sb.append("[左前: " + statusL_F + "], ");
		sb.append("[右前: " + statusR_F + "], ");
		sb.append("[左后: " + statusL_B + "], ");
		sb.append("[右后: " + statusR_B + "]");
		log(sb.toString());
		boolean allClosed = true;
		for (String string : status) {
			if ("1".equals(string)) {
				allClosed = false;
			}
		}
	}

	/**
	 * Door states are shown and logged only; no action choice reads them.
	 */
	private void setDoorStatus(String[] status) {
		String statusL_F = convert(status[L_F]);
		String statusR_F = convert(status[R_F]);
		String statusL_B = convert(status[L_B]);
		String statusR_B = convert(status[R_B]);
		mDoorLFTv.setText("左前门: " + statusL_F);
		mDoorRFTv.setText("右前门: " + statusR_F);
		mDoorLBTv.setText("左后门: " + statusL_B);
		mDoorRBTv.setText("右后门: " + statusR_B);
		StringBuffer sb = new StringBuffer("车门：");
		sb.append("[左前: " + statusL_F + "], ");
		sb.append("[右前: " + statusR_F + "], ");
		sb.append("[左后: " + statusL_B + "], ");
		sb.append("[右后: " + statusR_B + "]");
		log(sb.toString());
	}

	/**
	 * Unlike the window, lock and door setters, roof and trunk updates are not logged.
	 */
	private void setRoofStatus(String status) {
		mRoofTv.setText("天窗: " + convert(status));
	}

	/**
	 * mCarStatusTv holds the text that isKai reads for the ignition/flame auto choice.
	 */
	private void setCarStatus(String status) {
		mCarStatusTv.setText("车辆状态: " + convert(status));
		StringBuffer sb = new StringBuffer();
		sb.append("车辆状态: " + convert(status));
		log(sb.toString());
	}

	private void setTrunkStatus(String status) {
		mTrunkTv.setText("尾箱状态: " + convert(status));
	}

	/**
	 * Writes to TestLog right away and takes the timestamp at call time. The list change is posted
	 * to mUIHandler, so callers need not be on the UI thread.
	 */
	private void log(final CharSequence log) {
		TestLog.i("压力测试", " " + log);

		final String time = TimeUtils.getCurrentTime("hh:mm:ss");
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				addLogList(log + "\n" + time);
			}
		});
	}

	/**
	 * When the list holds more than 200 entries the oldest is removed before adding: size 201
	 * drops to 200 and goes back to 201, so it never grows past 201. The cast relies on the
	 * ArrayAdapter set in initViews.
	 */
	private void addLogList(CharSequence log) {
		if (mLogList.size() > 200) {
			mLogList.remove(0);
		}
		mLogList.add(log);
		((ArrayAdapter<?>) mLogLv.getAdapter()).notifyDataSetChanged();
	}

	private void initViews() {
		// 车辆状态控件
		mCarStatusTv = (TextView) findViewById(R.id.tv_test_protocol_car_engine);
		mWinLFTv = (TextView) findViewById(R.id.tv_test_protocol_car_window_l_f);
		mWinLBTv = (TextView) findViewById(R.id.tv_test_protocol_car_window_l_b);
		mWinRFTv = (TextView) findViewById(R.id.tv_test_protocol_car_window_r_f);
		mWinRBTv = (TextView) findViewById(R.id.tv_test_protocol_car_window_r_b);
		mLockLFTv = (TextView) findViewById(R.id.tv_test_protocol_car_lock_l_f);
		mLockLBTv = (TextView) findViewById(R.id.tv_test_protocol_car_lock_l_b);
		mLockRFTv = (TextView) findViewById(R.id.tv_test_protocol_car_lock_r_f);
		mLockRBTv = (TextView) findViewById(R.id.tv_test_protocol_car_lock_r_b);
		mDoorLFTv = (TextView) findViewById(R.id.tv_test_protocol_car_door_l_f);
		mDoorLBTv = (TextView) findViewById(R.id.tv_test_protocol_car_door_l_b);
		mDoorRFTv = (TextView) findViewById(R.id.tv_test_protocol_car_door_r_f);
		mDoorRBTv = (TextView) findViewById(R.id.tv_test_protocol_car_door_r_b);
		mRoofTv = (TextView) findViewById(R.id.tv_test_protocol_car_roof);
		mTrunkTv = (TextView) findViewById(R.id.tv_test_protocol_car_trunk);

		// 操作内容控件
		mActionTv = (TextView) findViewById(R.id.tv_test_protocol_pick_action);
		mIntervalTv = (TextView) findViewById(R.id.tv_test_protocol_pick_interval);
		mFinalTimeTv = (TextView) findViewById(R.id.tv_test_protocol_pick_final_time);
		mFinalCountTv = (TextView) findViewById(R.id.tv_test_protocol_pick_final_count);

		mSettingBtns[0] = (Button) findViewById(R.id.btn_test_protocol_pick_action);
		mSettingBtns[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickAction();
			}
		});

		mSettingBtns[1] = (Button) findViewById(R.id.btn_test_protocol_pick_interval);
		mSettingBtns[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickInterval();
			}
		});

		mSettingBtns[2] = (Button) findViewById(R.id.btn_test_protocol_pick_final_time);
		mSettingBtns[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickFinalTime();
			}
		});
		mSettingBtns[3] = (Button) findViewById(R.id.btn_test_protocol_pick_final_count);
		mSettingBtns[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickFinalCount();
			}
		});

		// 操作控件
		mStartBtn = (Button) findViewById(R.id.btn_test_protocol_start);
		mStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSchedule();
			}
		});
		mStopBtn = (Button) findViewById(R.id.btn_test_protocol_stop);
		mStopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log("手动停止测试 ");
				stopSchedule();
			}
		});
		// Stop stays disabled until startSchedule enables it.
		mStopBtn.setEnabled(false);

		// The adapter keeps a reference to this list, so entries added later appear once
		// notifyDataSetChanged is called.
		mLogList = new ArrayList<CharSequence>();
		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_list_item_1, mLogList);
		mLogLv = (ListView) findViewById(R.id.lv_test_logs);
		mLogLv.setAdapter(adapter);
	}

	/**
	 * Input that does not parse, including an empty field, leaves the count at -1, shown as 手动停止
	 * (no limit). A typed 0 or a negative number also disables the limit in mProcessRunnable but
	 * is shown as entered.
	 */
	protected void pickFinalCount() {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle("输入次数").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String cString = et.getText().toString();
						int count = -1;
						try {
							count = Integer.valueOf(cString);
						} catch (Exception e) {
							toast("输入的数字非法");
						}
						mFinalCount = count;
						mFinalCountTv.setText("最终次数："
								+ (mFinalCount == -1 ? "手动停止" : mFinalCount));
					}
				}).show();

	}

	/**
	 * Choice 0 maps to 30000 ms, 1 to 60000 ms and 2 to 120000 ms, matching the INTERVAL_STRING
	 * labels.
	 */
	protected void pickInterval() {
		new AlertDialog.Builder(this).setTitle("选择时间间隔")
				.setSingleChoiceItems(INTERVAL_STRING, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String intervalString = INTERVAL_STRING[which];
						switch (which) {
						case 0:
							mSettedInterval = 30000;
							break;
						case 1:
							mSettedInterval = 60000;
							break;
						case 2:
							mSettedInterval = 120000;
							break;
						}
						mIntervalTv.setText("间隔时间：" + intervalString);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Choices 0 to 2 turn on auto-switch and take the first direction from the status text views.
	 * For example, if mCarStatusTv reads "车辆状态: 开", choice 0 schedules FLAME. Choices 3 to 10 fix
	 * a single action with auto-switch off.
	 */
	private void pickAction() {

		new AlertDialog.Builder(this).setTitle("选择想要执行的动作")
				.setSingleChoiceItems(ACTION_STRINGS, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String actionString = ACTION_STRINGS[which];
						boolean isIgnition = isKai(mCarStatusTv);
						boolean isWindowOpen = isKai(mWinLBTv, mWinLFTv, mWinRBTv,
								mWinRFTv);
						boolean isLockOpen = isKai(mLockLBTv, mLockLFTv, mLockRBTv,
								mLockRFTv);
						switch (which) {
						case 0:
							mScheduledAction = isIgnition ? ACTIONS.FLAME
									: ACTIONS.IGNITION;
							mIsAutoSwitch = true;
							break;
						case 1:
							mScheduledAction = isWindowOpen ? ACTIONS.WINDOW_CLOSE
									: ACTIONS.WINDOW_OPEN;
							mIsAutoSwitch = true;
							break;
						case 2:
							mScheduledAction = isLockOpen ? ACTIONS.LOCK_CLOSE
									: ACTIONS.LOCK_OPEN;
							mIsAutoSwitch = true;
							break;
						case 3:
							mScheduledAction = ACTIONS.IGNITION;
							mIsAutoSwitch = false;

							break;
						case 4:
							mScheduledAction = ACTIONS.FLAME;
							mIsAutoSwitch = false;

							break;
						case 5:
							mScheduledAction = ACTIONS.WINDOW_OPEN;
							mIsAutoSwitch = false;

							break;
						case 6:
							mScheduledAction = ACTIONS.WINDOW_CLOSE;
							mIsAutoSwitch = false;

							break;
						case 7:
							mScheduledAction = ACTIONS.LOCK_OPEN;
							mIsAutoSwitch = false;

							break;
						case 8:
							mScheduledAction = ACTIONS.LOCK_CLOSE;
							mIsAutoSwitch = false;

							break;
						case 9:
							mScheduledAction = ACTIONS.TRUNK_OPEN;
							mIsAutoSwitch = false;

							break;
						case 10:
							mScheduledAction = ACTIONS.GET_STATUS;
							mIsAutoSwitch = false;
							break;
						default:
							mScheduledAction = ACTIONS.STOPPED;
							mIsAutoSwitch = false;
							actionString = "无";
							break;
						}
						dialog.dismiss();
						// Saved so that stopSchedule can restore the picked action after
						// auto-switch has changed mScheduledAction during a run.
						mFinalAction = mScheduledAction;
						mActionTv.setText("当前操作：" + actionString);
					}
				}).show();
	}

	/**
	 * Returns true only when every non-empty text contains 开; empty texts are skipped. "左前窗: 开"
	 * with "右前窗: 关" gives false. If every text is empty, the result is true.
	 */
	private boolean isKai(TextView... tvs) {
		if (tvs == null || tvs.length == 0) {
			return false;
		}
		{
			boolean kai = true;
			for (TextView tv : tvs) {
				String ss = tv.getText().toString();
				// 空文本不参与判断
				if (!TextUtils.isEmpty(ss)) {
					if (kai && ss.contains("开")) {
						kai = true;
					} else {
						kai = false;
					}
				}
			}
			return kai;
		}
	}

	/**
	 * The dialog labels map to 600000 ms (10 minutes), 1800000 ms (30 minutes) and 7200000 ms (2
	 * hours) in pickFinalTime; the last label means no limit.
	 */
	private final String[] FINAL_TIMES = new String[] { "10分钟", "30分钟", "2小时",
			"手动停止" };

	/**
	 * The deadline counts from the moment of choosing, not from Start, so picking 10 minutes and
	 * starting 4 minutes later leaves about 6 minutes of running.
	 */
	private void pickFinalTime() {
		new AlertDialog.Builder(this).setTitle("选择执行时间")
				.setSingleChoiceItems(FINAL_TIMES, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String timeString = "";
						long tmpTime = System.currentTimeMillis();
						switch (which) {
						case 0:
							timeString = FINAL_TIMES[0] + "后";
							mFinalTime = tmpTime + 600000;
							break;
						case 1:
							timeString = FINAL_TIMES[1] + "后";
							mFinalTime = tmpTime + 1800000;
							break;
						case 2:
							timeString = FINAL_TIMES[2] + "后";
							mFinalTime = tmpTime + 7200000;
							break;
						case 3:
							timeString = FINAL_TIMES[3];
							// -1 fails the mFinalTime > 0 test in mProcessRunnable, so the time
							// limit is off.
							mFinalTime = -1;
							break;
						default:
							timeString = FINAL_TIMES[3];
							mFinalTime = -1;
							break;
						}
						dialog.dismiss();
						mFinalTimeTv.setText("操作时间：" + timeString);
					}
				}).show();
	}

	/**
	 * The superclass is not called, so Back closes the activity only through the confirm button.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage("确认退出")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Puts this activity into each SDK listener field of the singleton, so replies to login,
	 * ignition, flame, lock, status, trunk, window and find-car requests reach the methods above.
	 */
	private void initListeners() {
		// 设置打火控制监听
		ApplicationContext.getSingleInstance().mIgnitionCarRetListenerIF = this;
		// 设置登录监听
		ApplicationContext.getSingleInstance().mLoginRetListenerIF = this;
		// 设置熄火控制监听
		ApplicationContext.getSingleInstance().mFlameCarRetListenerIF = this;
		// 设置车锁控制监听
		ApplicationContext.getSingleInstance().mRemoteControlCarLockListenerIF = this;
		// 设置状态查询监听
		ApplicationContext.getSingleInstance().mRemoteControlCarStatusListenerIF = this;
		// 设置后备箱控制监听
		ApplicationContext.getSingleInstance().mRemoteControlCarTrunkListenerIF = this;
		// 设置车窗控制监听
		ApplicationContext.getSingleInstance().mRemoteControlCarWindowsListenerIF = this;
		// 设置车辆寻车测试监听
		ApplicationContext.getSingleInstance().mSearchMyCarListenerIF = this;

	}
}
