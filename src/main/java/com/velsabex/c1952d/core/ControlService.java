/*
 * Runs the remote car-control commands for the user's default car, sends their results to the rest
 * of the app as broadcasts, and keeps the control passwords those commands need. Bound clients
 * call startControl; realControl picks a CommEngine call from the requested ControlItem's id and
 * current enabled state, and the nested ControlImpl receives every SDK reply, updates the matching
 * ControlItem and broadcasts it. mRequestingItem is the single in-flight request: it is set when a
 * command starts and cleared when its result or error arrives, and getCarStatus and canRunCommand
 * check it. A status reply can also drive the one-key start and go-home sequences, where each
 * successful step starts the next one. Receivers clear the cached passwords when the password
 * changes, the default car changes or the user logs out.
 */
package com.velsabex.c1952d.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlItem;
import com.velsabex.c1952d.models.ControlItem.CONST;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.models.WifiAction;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.listener.CarLockListener;
import com.velsabex.c1952d.sdk.listener.ExceptionStopListener;
import com.velsabex.c1952d.sdk.listener.FlameCarRetListener;
import com.velsabex.c1952d.sdk.listener.GetUserSettingsListener;
import com.velsabex.c1952d.sdk.listener.IgniteWithLockListener;
import com.velsabex.c1952d.sdk.listener.IgnitionCarRetListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarLockListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarStatusListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarTrunkListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarWindowsListener;
import com.velsabex.c1952d.sdk.listener.SearchMyCarListener;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.sdk.utils.SaltUtil;
import com.velsabex.c1952d.ui.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service whose state (passwords, in-flight request, one-key flags) lives for as long as the
 * service instance does, and is shared by every client that binds.
 */
public class ControlService extends Service {

	/**
	 * Taken from the ApplicationContext singleton in onCreate, and taken again each time a client
	 * calls ControlBinder.getService.
	 */
	private CommEngine mCommEngine;
	/**
	 * One object is registered for all ten SDK result listeners in resetImplements, so every
	 * command reply and the one-key sequence state go through it.
	 */
	private ControlImpl mControlImpl;

	private Context mContext;

	private ControlPwdModifiedReceiver mControlPwdModifiedReceiver;
	private DefaultCarChangedReceiver mDefaultCarChangedReceiver;
	private UserLogoutReceiver mUserLogoutReceiver;
	private NetWorkConnReceiver mNetWorkConnReceiver;
	// car wifi control type needed pwd
	private ControlPwd mWifiControlPwd = null;

	// car remote control type needed pwd
	private ControlPwd mControlPwd = null;

	// control pwd expired time
	private Handler mPwdHandler = new Handler();

	/**
	 * Every bind returns this same binder, so all clients reach the same service instance.
	 */
	private final IBinder mBinder = new ControlBinder();
	private List<WifiAction> mTmpWifiActionList;

	public static final String ACTION_CONTROL_REQUEST_STARTED = "action.ACTION_CONTROL_ITEM_STATUS_STARTED";
	public static final String ACTION_CONTROL_REQUEST_FINISHED = "action.ACTION_CONTROL_ITEM_STATUS_FINISHED";

	public static final String ACTION_CAR_STATUS = "action.ACTION_CAR_STATUS";

	
	public static final String ACTION_CAR_STATUS_CHANGED = "action.ACTION_CAR_STATUS_CHANGED";
	public static final String ACTION_CAR_STATUS_CHANGED_FINISH = "action.ACTION_CAR_STATUS_CHANGED_FINISH";
	public static final String ACTION_CAR_STATUS_CHANGED_RESULT = ACTION_CAR_STATUS_CHANGED + ".result";
	
	
	
	/**
	 * Non-null exactly while a command is waiting for its reply. It is set in startControl, reset
	 * there if the command did not start, and cleared by notifyControlFinished.
	 */
	private ControlItem mRequestingItem;

	/**
	 * Rebuilds User's car list from a successful equipment-list reply and then asks for the new
	 * default car's status.
	 */
	private EquipmentListBroadcast mEquipmentListBroadcast;

	public boolean isOneKeyStart() {
		return oneKeyStart;
	}

	public void setOneKeyStart(boolean oneKeyStart) {
		this.oneKeyStart = oneKeyStart;
	}

	public boolean isOneKeyGoHome() {
		return oneKeyGoHome;
	}

	public void setOneKeyGoHome(boolean oneKeyGoHome) {
		this.oneKeyGoHome = oneKeyGoHome;
	}

	/**
	 * One-key flags set by a client before a status request. The next status reply reads them and
	 * starts the first step; each step's result callback starts the next step or clears the flag.
	 */
	private boolean oneKeyStart;
	private boolean oneKeyGoHome;

	/**
	 * 120000 ms, which is two minutes. paswordCountDown restarts it after each command that
	 * starts; when it runs out only mControlPwd is cleared, not mWifiControlPwd.
	 */
	private static final long PWD_VALID_TIME = 120000;
	private boolean lockGetStatus;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = ControlService.this;
		// Only a result of 1 is handled. On any other result the car list and status stay as they
		// were.
		mEquipmentListBroadcast = new EquipmentListBroadcast() {
			@Override
			public void onReceiveGetEquipmentListRet(int result,
					List<EquipInfoModel> mEquipInfoModels, String info) {
				if (result == 1) {
					List<Car> carList = new ArrayList<Car>();
					for (EquipInfoModel equipInfoModel : mEquipInfoModels) {
						Car car = Car.generate(equipInfoModel);
						carList.add(car);
					}
					// The cars are replaced before getCarStatus runs, because getCarStatus reads
					// the default car from User.
					User.setCarList(carList);
					getCarStatus();
				}
			}
		};

		// The engine must be in place before resetImplements and the receivers, since their
		// callbacks can send commands through it.
		mCommEngine = ApplicationContext.getSingleInstance().getCommEngine();
		mControlImpl = new ControlImpl();

		registerReceiver(
				mEquipmentListBroadcast,
				new IntentFilter(
						"com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast"));

		// Installs mControlImpl as the SDK listener before any receiver can start a status request
		// whose reply would need it.
		resetImplements();
		mControlPwdModifiedReceiver = new ControlPwdModifiedReceiver();
		mControlPwdModifiedReceiver.register();
		mDefaultCarChangedReceiver = new DefaultCarChangedReceiver();
		mDefaultCarChangedReceiver.register();
		mUserLogoutReceiver = new UserLogoutReceiver();
		mUserLogoutReceiver.register();
		mNetWorkConnReceiver = new NetWorkConnReceiver();
		mNetWorkConnReceiver.register();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Runs on start requests only, so the settings listener is installed only if the service
		// was started, not just bound.
		ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF = mGetUserSettingsListener;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mEquipmentListBroadcast.finish(this);
		mControlPwd = null;
		if (mControlPwdModifiedReceiver != null) {
			mControlPwdModifiedReceiver.unregister();
			mControlPwdModifiedReceiver = null;
		}
		if (mDefaultCarChangedReceiver != null) {
			mDefaultCarChangedReceiver.unregister();
			mDefaultCarChangedReceiver = null;
		}
		if (mUserLogoutReceiver != null) {
			mUserLogoutReceiver.unregister();
			mUserLogoutReceiver = null;
		}
		if (mNetWorkConnReceiver != null) {
			mNetWorkConnReceiver.unregister();
			mNetWorkConnReceiver = null;
		}
	}

	public class ControlBinder extends Binder {
		/**
		 * Re-reads the engine from the singleton so that a client binding later works with the
		 * current engine.
		 */
		public ControlService getService() {
			mCommEngine = ApplicationContext.getSingleInstance()
					.getCommEngine();
			return ControlService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Points each SDK listener slot at mControlImpl. A reply only reaches this service if its slot
	 * still holds mControlImpl.
	 */
	private void resetImplements() {
		ApplicationContext.getSingleInstance().mRemoteControlCarStatusListenerIF = mControlImpl;
		ApplicationContext.getSingleInstance().mRemoteControlCarLockListenerIF = mControlImpl;
		ApplicationContext.getSingleInstance().mRemoteControlCarWindowsListenerIF = mControlImpl;
		ApplicationContext.getSingleInstance().mRemoteControlCarTrunkListenerIF = mControlImpl;
		ApplicationContext.getSingleInstance().mIgnitionCarRetListenerIF = mControlImpl;
		ApplicationContext.getSingleInstance().mExceptionStopListenerIF = mControlImpl;
		ApplicationContext.getSingleInstance().mFlameCarRetListenerIF = mControlImpl;
		ApplicationContext.getSingleInstance().mSearchMyCarListenerIF = mControlImpl;
		ApplicationContext.getSingleInstance().mCarLockListener = mControlImpl;
		ApplicationContext.getSingleInstance().mIgniteWithLockListener = mControlImpl;
	}

	/**
	 * Runs on mPwdHandler after PWD_VALID_TIME and clears the remote-control password, so the next
	 * command that needs a password must be given one again.
	 */
	private Runnable mPwdCountDownTimer = new Runnable() {
		@Override
		public void run() {
			mControlPwd = null;
		}
	};

	private void paswordCountDown() {
		// Removing the pending callback first keeps at most one expiry queued, so each started
		// command pushes expiry to two minutes from now.
		mPwdHandler.removeCallbacks(mPwdCountDownTimer);
		mPwdHandler.postDelayed(mPwdCountDownTimer, PWD_VALID_TIME);
	}

	/**
	 * Returns true only if a command was sent. On true the started broadcast goes out and the
	 * password timer restarts; on false mRequestingItem is reset so later commands and status
	 * requests are not blocked.
	 */
	public boolean startControl(ControlItem item, boolean ignorePwd) {
		mRequestingItem = item;
		boolean started = false;
		try {
			started = realControl(ignorePwd);
		} catch (NullPointerException e) {
			CustomLog.e("ControlServic", e);
		}
		if (started) {
			notifyControlStarted();
			paswordCountDown();
		} else {
			mRequestingItem = null;
		}
		return started;
	}

	/**
	 * Sends exactly one CommEngine command for mRequestingItem. For most ids it sends the reverse
	 * of the item's current enabled state: an enabled CHECHUANG sends "0", a disabled one sends
	 * "1". Authorized cars use the WithAuth variants, which also take the car's ticket. Ids with
	 * no case here, such as TIANCHUANG or CHEMEN, return false and send nothing.
	 */
	private boolean realControl(boolean ignorePwd) throws NullPointerException {
		boolean wifiDirect = ConnectionManager.getSinglgInstance().isConnectingDirect();
		Car defaultCar = User.getDefaultCar();
		String cnum = defaultCar.getCnum();
		String equipid = defaultCar.getEquipId();
		ControlItem.CONST id = mRequestingItem.getRequestId();
		boolean isAuth = defaultCar.isAuthCar();
		String ticket = defaultCar.getAuthTf();
		String inputPwd = null;

		// Over a direct wifi link the wifi password is used, otherwise the remote one. inputPwd
		// stays null when ignorePwd is true.
		if (!ignorePwd) {
			if (wifiDirect) {
				inputPwd = mWifiControlPwd.getHashedPwd();
			} else {
				inputPwd = mControlPwd.getHashedPwd();
			}
		}

		switch (id) {

		case DIANHUO:
			// An enabled DIANHUO sends flameCar with the item's tag as a byte. The tag is 0 when
			// unset and 1 when the one-key flow sets it.
			if (mRequestingItem.isEnabled()) {
				if (isAuth) {
					mCommEngine.flameCarWithAuth(ticket, cnum, equipid, inputPwd, mRequestingItem.tag == null ? 0
							: ((Byte) mRequestingItem.tag).byteValue(), true);
				} else {
					mCommEngine.flameCar(cnum, equipid, inputPwd, mRequestingItem.tag == null ? 0
							: ((Byte) mRequestingItem.tag).byteValue(), true);
				}
			} else {
				// If the settings or their fields are missing or not numeric, the catches keep the
				// defaults of 15 for duration and 0 for temperature.
				int igTime = 15;
				try {
					igTime = Integer.valueOf(User.getSettings().getIgnitionduration());
				} catch (Exception e) {

				}

				int igTemp = 0;
				try {
					igTemp = Integer.valueOf(User.getSettings().getTemperature());
				} catch (Exception e) {

				}

				if (isAuth) {
					mCommEngine.igniteCarWithAuth(ticket, cnum, "02", igTime, igTemp, equipid, inputPwd, true);
				} else {
					mCommEngine.igniteCar(cnum, "02", igTime, igTemp, equipid, inputPwd, true);
				}
			}

			return true;
		case CHECHUANG:
			// CHESUO and WEIXIANG below follow the same rule: "0" when the item is enabled, "1"
			// when it is not.
			if (mRequestingItem.isEnabled()) {
				if (isAuth) {
					mCommEngine.remoteControlCar_windowsWithAuth(ticket, cnum, "0", equipid, inputPwd, true);
				} else {
					mCommEngine.remoteControlCar_windows(cnum, "0", equipid, inputPwd, true);
				}
			} else {
				if (isAuth) {
					mCommEngine.remoteControlCar_windowsWithAuth(ticket, cnum, "1", equipid, inputPwd, true);
				} else {
					mCommEngine.remoteControlCar_windows(cnum, "1", equipid, inputPwd, true);
				}
			}
			return true;
		case CHESUO:
			if (mRequestingItem.isEnabled()) {
				if (isAuth) {
					mCommEngine.remoteControlCar_lockWithAuth(ticket, cnum, "0", equipid, inputPwd, true);
				} else {
					mCommEngine.remoteControlCar_lock(cnum, "0", equipid, inputPwd, true);
				}
			} else {
				if (isAuth) {
					mCommEngine.remoteControlCar_lockWithAuth(ticket, cnum, "1", equipid, inputPwd, true);
				} else {
					mCommEngine.remoteControlCar_lock(cnum, "1", equipid, inputPwd, true);
				}
			}
			return true;
		case WEIXIANG:
			if (mRequestingItem.isEnabled()) {
				if (isAuth) {
					mCommEngine.remoteControlCar_trunkWithAuth(ticket, cnum, "0", equipid, inputPwd, true);
				} else {
					mCommEngine.remoteControlCar_trunk(cnum, "0", equipid, inputPwd, true);
				}
			} else {
				if (isAuth) {
					mCommEngine.remoteControlCar_trunkWithAuth(ticket, cnum, "1", equipid, inputPwd, true);
				} else {
					mCommEngine.remoteControlCar_trunk(cnum, "1", equipid, inputPwd, true);
				}
			}
			return true;
		case XUNCHE:
			// XUNCHE has no on/off state, so the same call is sent whatever the item's enabled
			// flag is.
			if (isAuth) {
				mCommEngine.searchMyCarWithAuth(ticket, cnum, equipid, inputPwd, true);
			} else {
				mCommEngine.searchMyCar(cnum, equipid, inputPwd, true);
			}
			return true;
		case CHELIANGSUODING:
			// Here the values run the other way: enabled sends "00", disabled sends "01".
			// Non-authorized cars go through setRemoteCarStatus, which takes no password.
			if (mRequestingItem.isEnabled()) { // if enable, then disable the car
				if (isAuth) {
					mCommEngine.lockCarWithAuth(cnum, equipid, inputPwd, "00", true);
				} else {
					mCommEngine.setRemoteCarStatus("01", equipid, "00");
				}
			} else {
				if (isAuth) {
					mCommEngine.lockCarWithAuth(cnum, equipid, inputPwd, "01", true);
				} else {
					mCommEngine.setRemoteCarStatus("01", equipid, "01");
				}
			}
			return true;
		}
		// Reached only for ids the switch does not handle; startControl then clears
		// mRequestingItem.
		return false;
	}

	/**
	 * The request is skipped for guests and while a command is in flight. The reply arrives in
	 * ControlImpl.onReceiveRemoteControlCarStatusRet, which also starts any pending one-key
	 * sequence.
	 */
	public void getCarStatus() { // get car on/off status
		if (!User.isGuest() && getRequestingItem() == null) {
			if (!canRunCommand()) {
				toast(getString(R.string.hint_last_operation_processing));
				return;
			}
			lockGetStatus = true;
			// Fixed list of status ids sent as they are to getRemoteControlCarStatus for the
			// default car's equipment id.
			List<String> idsList = new ArrayList<String>();
			idsList.add("010C");
			idsList.add("0101");
			idsList.add("0102");
			idsList.add("0103");
			idsList.add("0104");
			idsList.add("010B");
			idsList.add("0110");
			idsList.add("0111");
			mCommEngine.getRemoteControlCarStatus(idsList, User.getDefaultCar().getEquipId());
		}
	}

	/**
	 * Allows one command at a time: true only when no request is waiting for its reply.
	 */
	public boolean canRunCommand() {
		if (getRequestingItem() == null) {
			return true;
		} else {
			return false;
		}
	}

	private Runnable lockGetStatusRunnable = new Runnable() {

		@Override
		public void run() {
			lockGetStatus = false;
		}
	};

	/**
	 * Stores the settings only on result 1. realControl reads them later for the ignition duration
	 * and temperature.
	 */
	private GetUserSettingsListener mGetUserSettingsListener = new GetUserSettingsListener() {

		@Override
		public void onReceiveGetUserSettingsRetErr() {

		}

		@Override
		public void onReceiveGetUserSettingsRet(int result, UserSettingModel mUserSettingModel, String info) {
			if (result == 1) {
				User.setSettings(mUserSettingModel);
			}
		}
	};

	/**
	 * Turns each SDK reply into ControlItem updates and broadcasts. The result callbacks end the
	 * current request; most of the Err callbacks end it through the no-argument
	 * notifyControlFinished.
	 */
	public class ControlImpl implements RemoteControlCarStatusListener, RemoteControlCarLockListener,
			RemoteControlCarWindowsListener, RemoteControlCarTrunkListener, IgnitionCarRetListener,
			ExceptionStopListener, FlameCarRetListener, SearchMyCarListener, CarLockListener, IgniteWithLockListener {

		/**
		 * Items and enabled-state snapshots taken from the last status reply while a one-key flag
		 * was set. The step callbacks update them as steps succeed and use them to choose the next
		 * step.
		 */
		private ControlItem oneKeyLockItem;
		private ControlItem oneKeyWindowItem;
		private boolean oneKeyLock;
		private boolean oneKeyWindow;
		private boolean oneKeyIgnite;
		private ControlItem oneKeyIgniteItem;
		/**
		 * Index order used to read the four-element lock, chuang and chemen arrays; each array
		 * must have at least four entries.
		 */
		private final int L_F = 0;
		private final int R_F = 1;
		private final int L_B = 2;
		private final int R_B = 3;

		/**
		 * On "01" every position is copied into the intent as a boolean ("1" means true) and the
		 * items are updated. On any other result the error text is shown, result 0 is broadcast,
		 * and the method returns without touching the items or the one-key state.
		 */
		@Override
		public void onReceiveRemoteControlCarStatusRet(String result, String lastModifyTime, String[] lock,
				String[] chuang, String weixiang, String chechuang, String[] chemen, String ignitionSwitch,
				String carLockSwitch, String confirmType, String errorInfo) {
			
			Intent allStatusIntent = new Intent(ACTION_CAR_STATUS_CHANGED);
			if("01".equals(result)){
				allStatusIntent.putExtra("status-changed-need-redraw", true);
				allStatusIntent.putExtra("CHECHUANG_L_B", "1".equals(chuang[L_B]));
				allStatusIntent.putExtra("CHECHUANG_L_F", "1".equals(chuang[L_F]));
				allStatusIntent.putExtra("CHECHUANG_R_B", "1".equals(chuang[R_B]));
				allStatusIntent.putExtra("CHECHUANG_R_F", "1".equals(chuang[R_F]));
				allStatusIntent.putExtra("CHEMEN_L_B", "1".equals(chemen[L_B]));
				allStatusIntent.putExtra("CHEMEN_L_F", "1".equals(chemen[L_F]));
				allStatusIntent.putExtra("CHEMEN_R_B", "1".equals(chemen[R_B]));
				allStatusIntent.putExtra("CHEMEN_R_F", "1".equals(chemen[R_F]));
				allStatusIntent.putExtra("CHEMEN_L_B_LOCKED", "1".equals(lock[L_B]));
				allStatusIntent.putExtra("CHEMEN_L_F_LOCKED", "1".equals(lock[L_F]));
				allStatusIntent.putExtra("CHEMEN_R_B_LOCKED", "1".equals(lock[R_B]));
				allStatusIntent.putExtra("CHEMEN_R_F_LOCKED", "1".equals(lock[R_F]));
				allStatusIntent.putExtra("TIANCHUANG", "1".equals(chechuang));
				allStatusIntent.putExtra("WEIXIANG", "1".equals(weixiang));
			} else {
				if (!TextUtils.isEmpty(errorInfo)) {
					toast(errorInfo);
				}
				allStatusIntent.putExtra(ACTION_CAR_STATUS_CHANGED_RESULT, 0);
				sendBroadcast(allStatusIntent);
				return;
			}
			
			// These items are changed in place, and the same objects go into the status broadcast
			// and are kept as the one-key step items.
			ControlItem lockItem = ControlItem.getItem(CONST.CHESUO);
			ControlItem chuangItem = ControlItem.getItem(CONST.CHECHUANG);
			ControlItem weixiangItem = ControlItem.getItem(CONST.WEIXIANG);
			ControlItem tianchuangItem = ControlItem.getItem(CONST.TIANCHUANG);
			ControlItem chemenItem = ControlItem.getItem(ControlItem.CONST.CHEMEN);
			ControlItem igItem = ControlItem.getItem(CONST.DIANHUO);
			ControlItem carlock = ControlItem.getItem(CONST.CHELIANGSUODING);

			igItem.setEnabled("1".equals(ignitionSwitch));
			// The tag is cleared so that a manual DIANHUO command sends flame byte 0. The one-key
			// branch below sets it to 1.
			igItem.tag = null;

			// Any locked position makes CHESUO enabled. For example, lock {"0","1","0","0"} gives
			// onL true.
			boolean onL = false;
			for (String status : lock) {
				if ("1".equals(status)) {
					onL = true;
				}
			}
			allStatusIntent.putExtra("CHESUO", onL);
			lockItem.setEnabled(onL);

			boolean onW = false;
			for (String status : chuang) {
				if ("1".equals(status)) {
					onW = true;
				}
			}
			chuangItem.setEnabled(onW);

			if ("1".equals(weixiang)) {
				weixiangItem.setEnabled(true);
			} else {
				weixiangItem.setEnabled(false);
			}

			if ("1".equals(chechuang)) {
				tianchuangItem.setEnabled(true);
			} else {
				tianchuangItem.setEnabled(false);
			}
			boolean onD = false;
			for (String status : chemen) {
				if ("1".equals(status)) {
					onD = true;
				}
			}
			chemenItem.setEnabled(onD);

			carlock.setEnabled("1".equals(carLockSwitch));
			
			// The raw per-position broadcast goes out before the item list, followed by
			// confirmType, which is stored on the car and saved under its cnum.
			sendBroadcast(allStatusIntent);
			notifyStatus(lockItem, chuangItem, weixiangItem, tianchuangItem, chemenItem, igItem, carlock);

			User.getDefaultCar().setCtlpwdtype(confirmType);
			User.saveCtrlPwdType(User.getDefaultCar().getCnum(), confirmType);

			// Go-home order is window, then CHESUO, then DIANHUO, each taken only while its item
			// is enabled. For example, window open and lock enabled first sends the window
			// command, and the window callback then moves on to the lock. Start sends DIANHUO if
			// it is disabled, otherwise CHESUO if it is disabled, otherwise ends the sequence.
			if (oneKeyGoHome || oneKeyStart) {
				oneKeyIgniteItem = igItem;
				oneKeyIgniteItem.tag = (byte) 1;
				oneKeyLockItem = lockItem;
				oneKeyWindowItem = chuangItem;

				if (lockItem.isEnabled()) {
					oneKeyLock = true;
				} else {
					oneKeyLock = false;
				}

				if (chuangItem.isEnabled()) {
					oneKeyWindow = true;
				} else {
					oneKeyWindow = false;
				}

				if (igItem.isEnabled()) {
					oneKeyIgnite = true;
				} else {
					oneKeyIgnite = false;
				}

				if (oneKeyGoHome && oneKeyWindow) {
					startControl(oneKeyWindowItem, false);
				} else if (oneKeyGoHome && !oneKeyWindow && oneKeyLock) {
					startControl(oneKeyLockItem, false);
				} else if (oneKeyGoHome && !oneKeyWindow && !oneKeyLock && oneKeyIgnite) {
					startControl(oneKeyIgniteItem, false);
				} else if (oneKeyGoHome && !oneKeyWindow && !oneKeyLock && !oneKeyIgnite) {
					toast("车辆当前已为熄火，车锁关，车窗关状态");
					oneKeyGoHome = false;
				}

				if (oneKeyStart && !oneKeyIgnite) {
					startControl(oneKeyIgniteItem, false);
				} else if (oneKeyStart && oneKeyIgnite && !oneKeyLock) {
					startControl(oneKeyLockItem, false);
				} else if (oneKeyStart && oneKeyIgnite && oneKeyLock) {
					toast("车辆当前已为点火，车锁开状态");
					oneKeyStart = false;
				}
			}
		}

		@Override
		public void onReceiveRemoteControlCarStatusRetErr(String lastModifyTime) {
			if (oneKeyStart) {
				oneKeyStart = false;
				toast("启动开锁模式操作失败");
			}
			if (oneKeyGoHome) {
				oneKeyGoHome = false;
				toast("锁车停止模式操作失败");
			}
		}

		@Override
		public void onReceiveExceptionStopRet(String equipTime, String result, String info) {
			ControlItem item = ControlItem.getItem(CONST.DIANHUO);
			item.setEnabled(result.equals("01"));
			notifyControlFinished(item);

			toast(info);

			if (oneKeyStart) {
				oneKeyStart = false;
				toast("启动开锁模式操作失败");
			}

			if (oneKeyGoHome) {
				oneKeyGoHome = false;
				toast("锁车停止模式操作失败");
			}
		}

		@Override
		public void onReceiveExceptionStopRetErr(String lastModifyTime) {
			toast("控制异常");

			if (oneKeyStart) {
				oneKeyStart = false;
				toast("启动开锁模式操作失败");
			}

			if (oneKeyGoHome) {
				oneKeyGoHome = false;
				toast("锁车停止模式操作失败");
			}
		}

		@Override
		public void onReceiveIgnitionCarRet(String result, String equipTime, String info) {
			ControlItem igItem = ControlItem.getItem(CONST.DIANHUO);
			if (result.equals("01")) {
				igItem.setEnabled(true);
				igItem.setSuccess(true);
				notifyControlFinished(igItem);
				toast(getString(R.string.hint_control_car_remote_start_success));

				oneKeyIgnite = true;

				if (oneKeyStart && !oneKeyLock) {
					startControl(oneKeyLockItem, false);
				} else if (oneKeyStart && oneKeyLock) {
					oneKeyStart = false;
					toast("启动开锁模式操作成功");
				}
			} else {
				// This one driver-side message is replaced with a localized resource before it is
				// shown.
				if ("车辆已经行驶".equals(info)) {
					info = getString(R.string.hint_car_is_working_ignition);
				}
				makeErrorHint(info);

				if (oneKeyStart) {
					oneKeyStart = false;
				}
				notifyControlFinished(igItem);
			}
		}

		@Override
		public void OnReceiveIgnitionCarRetErr(String lastModifyTime) {
			if (TextUtils.isEmpty(lastModifyTime)) {
				lastModifyTime = "点火操作超时";
			}
			toast(lastModifyTime);

			notifyControlFinished();

			if (oneKeyStart) {
				oneKeyStart = false;
				toast("启动开锁模式操作失败，启动失败");
			}
		}

		@Override
		public void onReceiveFlameCarRet(String result, String equipTime, String info) {
			ControlItem ignItem = ControlItem.getItem(CONST.DIANHUO);

			if ("01".equals(result)) {
				ignItem.setEnabled(false);
				ignItem.setSuccess(true);

				toast(hintControlSuccess("熄火", "0"));

				if (oneKeyGoHome) {
					oneKeyGoHome = false;
					toast("锁车停止模式操作成功");
				}
			} else {
				if ("车辆已经行驶".equals(info)) {
					info = getString(R.string.hint_car_is_working_flame);
				}
				ignItem.setEnabled(true);
				makeErrorHint(info);

				if (oneKeyGoHome) {
					oneKeyGoHome = false;
				}
			}
			notifyControlFinished(ignItem);

		}

		@Override
		public void onReceiveFlameCarRetErr(String lastModifyTime) {
			if (TextUtils.isEmpty(lastModifyTime)) {
				lastModifyTime = "熄火操作超时";
			}
			toast(lastModifyTime);

			notifyControlFinished();

			if (oneKeyGoHome) {
				oneKeyGoHome = false;
				toast("锁车停止模式操作失败，停止失败");
			}
		}

		@Override
		public void onReceiveRemoteControlSearchCarRet(String result, String equipTime, String info) {
			ControlItem item = ControlItem.getItem(CONST.XUNCHE);
			if ("01".equals(result)) {
				toast(hintControlSuccess("寻车", "0"));
				item.setSuccess(true);
			} else {
				makeErrorHint(info);
			}
			notifyControlFinished(item);
		}

		@Override
		public void onReceiveRemoteControlSearchCarRetErr(String lastModifyTime) {
			if (TextUtils.isEmpty(lastModifyTime)) {
				lastModifyTime = "寻车操作超时";
			}
			toast(lastModifyTime);
			notifyControlFinished();
		}

		@Override
		public void onReceiveRemoteControlCarTrunkRet(String result, String equipTime, String status, String info) {
			ControlItem trunk = ControlItem.getItem(CONST.WEIXIANG);
			if ("01".equals(result)) {
				trunk.setSuccess(true);
				if ("1".equals(status)) {
					trunk.setEnabled(true);
				} else {
					trunk.setEnabled(false);
				}
				toast(hintControlSuccess("尾箱", status));
			} else {
				String msg = null;

				if ("1".equals(status)) {
					msg = "尾箱已打开";
					trunk.setEnabled(true);
				} else {
					msg = "尾箱已关闭";
					trunk.setEnabled(false);
				}

				if ("车辆已经行驶".equals(info)) {
					msg = getString(R.string.hint_car_is_working_control);
				}
				if (!TextUtils.isEmpty(info))
					msg = info;
				makeErrorHint(msg);
			}
			notifyControlFinished(trunk);

			// Redraw is false and only the WEIXIANG extra is sent, so receivers must apply it as a
			// partial update.
			Intent intent = new Intent(ACTION_CAR_STATUS_CHANGED);
			intent.putExtra("status-changed-need-redraw", false);
			intent.putExtra("WEIXIANG", trunk.isEnabled());
			sendBroadcast(intent);
		}

		@Override
		public void onReceiveRemoteControlCarTrunkRetErr(String lastModifyTime) {
			if (TextUtils.isEmpty(lastModifyTime)) {
				lastModifyTime = "尾箱操作超时";
			}
			toast(lastModifyTime);
			notifyControlFinished();
		}

		@Override
		public void onReceiveRemoteControlCarWindowsRet(String result, String equipTime, String status, String info) {
			ControlItem window = ControlItem.getItem(CONST.CHECHUANG);
			ControlItem nextItem = null;
			if ("01".equals(result)) {
				window.setSuccess(true);

				if ("1".equals(status)) {
					window.setEnabled(true);
				} else {
					window.setEnabled(false);
					oneKeyWindow = false;

					if (oneKeyGoHome && !oneKeyWindow && oneKeyLock) {
						nextItem = oneKeyLockItem;
					} else if (oneKeyGoHome && !oneKeyWindow && !oneKeyLock && oneKeyIgnite) {
						nextItem = oneKeyIgniteItem;
					} else if (oneKeyGoHome && !oneKeyWindow && !oneKeyLock && !oneKeyIgnite) {
						toast("锁车停止模式操作成功");
						oneKeyGoHome = false;
					}
				}
				toast(hintControlSuccess("车窗", status));
			} else {
				String msg = null;

				if ("1".equals(status)) {
					msg = "车窗已打开";
					window.setEnabled(true);
				} else {
					msg = "车窗已关闭";
					window.setEnabled(false);
				}
				if ("车辆已经行驶".equals(info)) {
					info = getString(R.string.hint_car_is_working_control);
				}
				if (!TextUtils.isEmpty(info))
					msg = info;
				makeErrorHint(msg);

				if (oneKeyGoHome) {
					oneKeyGoHome = false;
				}
			}
			notifyControlFinished(window);
			
			// The reply has one status, so the same value is sent for all four window positions.
			Intent intent = new Intent(ACTION_CAR_STATUS_CHANGED);
			intent.putExtra("status-changed-need-redraw", false);
			intent.putExtra("CHECHUANG_L_B", window.isEnabled());
			intent.putExtra("CHECHUANG_L_F", window.isEnabled());
			intent.putExtra("CHECHUANG_R_F", window.isEnabled());
			intent.putExtra("CHECHUANG_R_B", window.isEnabled());
			sendBroadcast(intent);

			if (nextItem != null) {
				startControl(nextItem, false);
			}
		}

		@Override
		public void onReceiveRemoteControlCarWindowsRetErr(String lastModifyTime) {
			if (TextUtils.isEmpty(lastModifyTime)) {
				lastModifyTime = "车窗操作超时";
			}
			toast(lastModifyTime);
			notifyControlFinished();

			if (oneKeyGoHome) {
				oneKeyGoHome = false;
				toast("锁车停止模式操作失败，车窗关闭失败");
			}
		}

		@Override
		public void onReceiveRemoteControlCarLockRet(String result, String equipTime, String status, String info) {
			ControlItem lock = ControlItem.getItem(CONST.CHESUO);
			ControlItem nextItem = null;
			if ("01".equals(result)) {
				lock.setSuccess(true);

				if ("1".equals(status)) {
					lock.setEnabled(true);

					if (oneKeyStart) {
						toast("启动开锁模式操作成功");
						oneKeyStart = false;
					}
				} else {
					lock.setEnabled(false);
					oneKeyLock = false;

					if (oneKeyGoHome && !oneKeyWindow && !oneKeyLock && oneKeyIgnite) {
						nextItem = oneKeyIgniteItem;
					} else if (oneKeyGoHome && !oneKeyWindow && !oneKeyLock && !oneKeyIgnite) {
						toast("锁车停止模式操作成功");
						oneKeyGoHome = false;
					}
				}
				toast(hintControlSuccess("车锁", status));
			} else {
				if ("1".equals(status)) {
					lock.setEnabled(true);
				} else {
					lock.setEnabled(false);
				}

				makeErrorHint(info);

				if (oneKeyGoHome) {
					oneKeyGoHome = false;
				}

				if (oneKeyStart) {
					oneKeyStart = false;
				}
			}
			notifyControlFinished(lock);

			// The single lock status is sent to all four lock positions and to CHESUO, with redraw
			// false.
			Intent intent = new Intent(ACTION_CAR_STATUS_CHANGED);
			intent.putExtra("status-changed-need-redraw", false);
			intent.putExtra("CHEMEN_L_B_LOCKED", lock.isEnabled());
			intent.putExtra("CHEMEN_L_F_LOCKED", lock.isEnabled());
			intent.putExtra("CHEMEN_R_B_LOCKED", lock.isEnabled());
			intent.putExtra("CHEMEN_R_F_LOCKED", lock.isEnabled());
			intent.putExtra("CHESUO", lock.isEnabled());
			sendBroadcast(intent);

			if (nextItem != null) {
				startControl(nextItem, false);
			}
		}

		@Override
		public void onReceiveRemoteControlCarLockRetErr(String lastModifyTime) {
			if (TextUtils.isEmpty(lastModifyTime)) {
				lastModifyTime = "车锁操作超时";
			}
			toast(lastModifyTime);
			notifyControlFinished();

			if (oneKeyStart) {
				oneKeyStart = false;
				toast("启动开锁模式操作失败，车锁打开失败");
			}

			if (oneKeyGoHome) {
				oneKeyGoHome = false;
				toast("锁车停止模式操作失败，车锁关闭失败");
			}
		}

		@Override
		public void onReceiveCarLockResult(String result, String status) {

			ControlItem lock = ControlItem.getItem(CONST.CHELIANGSUODING);

			if ("01".equals(result)) {
				lock.setSuccess(true);
				if ("01".equals(status)) {
					lock.setEnabled(true);
				} else {
					lock.setEnabled(false);
				}
				toast(hintControlSuccess("防盗锁", status));
			} else {
				toast("防盗锁操作失败");
				if ("01".equals(status)) {
					lock.setEnabled(true);
				} else {
					lock.setEnabled(false);
				}

			}

			notifyControlFinished(lock);
		}

		@Override
		public void onReceiveCarLockResultErr(String lastModifyTime) {
			if (TextUtils.isEmpty(lastModifyTime)) {
				lastModifyTime = "防盗锁操作超时";
			}
			toast(lastModifyTime);
			notifyControlFinished();
		}

		@Override
		public void onReceiveIgniteWithLockResult(String result, String status) {
			toast("防盗锁功能已开启，无法执行点火操作");
			notifyControlFinished();

			if (oneKeyStart) {
				oneKeyStart = false;
			}

			if (oneKeyGoHome) {
				oneKeyGoHome = false;
			}

		}

		@Override
		public void onReceiveIgniteWithLockResultErr(String result, String status) {
			toast("防盗锁功能已开启，无法执行点火操作");
			notifyControlFinished();
		}
	}

	/**
	 * A hint with the marker phrase must have the form text:count. A count above 0, as in "...:2",
	 * goes to ControlPwd.checkPwdWrongTimes, and a count of 0 shows the phrase alone. In both
	 * cases both passwords and the default car's saved "wifi_pwd" entry are dropped, so the user
	 * has to enter the password again.
	 */
	public void makeErrorHint(String hint) {

		if (hint.contains("安全校验未通过")) {
			String[] ret = hint.split(":");
			if (Integer.valueOf(ret[1]) > 0) {
				try {

					ControlPwd.checkPwdWrongTimes(hint, mContext,
							User.getDefaultCar(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toast("安全校验未通过");
			}
			mWifiControlPwd = null;
			mControlPwd = null;

			SharedPreferences prefs = getSharedPreferences(
					"wifi_pwd", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(User.getDefaultCar().getCnum());
			editor.commit();

		} else {
			toast(hint);
		}
	}

	public ControlPwd getWifiControlPwd() {
		return mWifiControlPwd;
	}

	/**
	 * Salts the hashed password with the user's phone through SaltUtil.encryptPwd, changing the
	 * passed object in place. Passing null clears the password.
	 */
	public void setControlPwd(ControlPwd pwd) {
		if (pwd != null) {
			String pwdString = pwd.getHashedPwd();
			pwd.setHashedPwd(SaltUtil.encryptPwd(User.getPhone(), pwdString));
		}
		mControlPwd = pwd;
	}

	/**
	 * Stores the object as given, with no salting or equip id, so the caller must pass an already
	 * prepared value.
	 */
	public void setWifiControlPwdDirect(ControlPwd pwd) {
		mWifiControlPwd = pwd;
	}

	/**
	 * Stamps the default car's equip id when it has one, and salts only when both the password and
	 * the phone are non-empty; otherwise the value is stored as given.
	 */
	public void setWifiControlPwd(ControlPwd pwd) {
		if (pwd != null) {
			String pwdString = pwd.getHashedPwd();
			if (TextUtils.isEmpty(User.getDefaultCar().getEquipId()) == false) {
				pwd.equip = User.getDefaultCar().getEquipId();
			}
			if ((!TextUtils.isEmpty(pwdString))
					&& (!TextUtils.isEmpty(User.getPhone())))
				pwd.setHashedPwd(SaltUtil.encryptPwd(User.getPhone(), pwdString));
		}
		mWifiControlPwd = pwd;
	}

	/**
	 * Checks only for presence. Expiry works by the countdown setting mControlPwd to null.
	 */
	public boolean isPwdValid() {
		return mControlPwd != null;
	}

	public boolean isWifiPwdValid() {
		return mWifiControlPwd != null;
	}

	/**
	 * The "item" extra here is one ControlItem, while the finished and status broadcasts put an
	 * ArrayList under the same key.
	 */
	private void notifyControlStarted() {
		Intent intent = new Intent(ACTION_CONTROL_REQUEST_STARTED);
		intent.putExtra("item", mRequestingItem);
		sendBroadcast(intent);
	}

	/**
	 * Clears the in-flight request before broadcasting, so a receiver may start a new command at
	 * once.
	 */
	private void notifyControlFinished(ControlItem... newControl) {
		mRequestingItem = null;
		ArrayList<ControlItem> list = new ArrayList<ControlItem>();
		for (ControlItem controlItem : newControl) {
			list.add(controlItem);
		}
		Intent intent = new Intent(ACTION_CONTROL_REQUEST_FINISHED);
		intent.putExtra("item", list);
		sendBroadcast(intent);

	}

	private void notifyStatus(ControlItem... newControl) {
		ArrayList<ControlItem> list = new ArrayList<ControlItem>();
		for (ControlItem controlItem : newControl) {
			list.add(controlItem);
		}
		Intent intent = new Intent(ACTION_CAR_STATUS);
		intent.putExtra("item", list);
		sendBroadcast(intent);

	}

	/**
	 * Used by the Err callbacks, which have no item of their own. It does nothing when no request
	 * is pending.
	 */
	private void notifyControlFinished() {
		if (mRequestingItem != null)
			notifyControlFinished(mRequestingItem);
	}

	/**
	 * A changed password makes every cached copy stale, so this cancels the expiry, drops both
	 * passwords and deletes the default car's saved wifi entry.
	 */
	private class ControlPwdModifiedReceiver extends BroadcastReceiver {
		public void unregister() {
			unregisterReceiver(this);
		}

		public void register() {
			IntentFilter filter = new IntentFilter("action.CONTROL_PWD_MODIFIED");
			registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			mPwdHandler.removeCallbacks(mPwdCountDownTimer);
			mControlPwd = null;
			mWifiControlPwd = null;

			SharedPreferences prefs = getSharedPreferences(
					"wifi_pwd", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(User.getDefaultCar().getCnum());
			editor.commit();
		}

	}

	/**
	 * The passwords belong to one car, so they are dropped before the new default car's status is
	 * fetched.
	 */
	private class DefaultCarChangedReceiver extends BroadcastReceiver {
		public void unregister() {
			unregisterReceiver(this);
		}

		public void register() {
			IntentFilter filter = new IntentFilter("action.ACTION_DEFAULT_CAR_CHANGED");
			registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			mControlPwd = null;
			mWifiControlPwd = null;
			getCarStatus();
		}

	}

	private class UserLogoutReceiver extends BroadcastReceiver {
		public void unregister() {
			unregisterReceiver(this);
		}

		public void register() {
			IntentFilter filter = new IntentFilter("action.ACTION_USER_LOGOUT");
			registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			mControlPwd = null;
			mWifiControlPwd = null;
		}
	}

	private class NetWorkConnReceiver extends BroadcastReceiver {
		public void unregister() {
			unregisterReceiver(this);
		}

		public void register() {
			IntentFilter filter = new IntentFilter("com.velsabex.c1952d.network");
			registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", -1);
		}

	}

	private void toast(String text) {
		UIHelper.toast(text);
	}

	/**
	 * A flag of "1" picks the start-success template; any other value, null included, picks the
	 * close-success template. Both are formatted with ctrl.
	 */
	private String hintControlSuccess(String ctrl, String flag) {
		if ("1".equals(flag)) {
			return getString(R.string.hint_control_car_start_success, ctrl);
		} else {
			return getString(R.string.hint_control_car_close_success, ctrl);
		}
	}

	/**
	 * Clients check this, or canRunCommand, before calling startControl, since startControl does
	 * not check it.
	 */
	public ControlItem getRequestingItem() {
		return mRequestingItem;
	}
}
