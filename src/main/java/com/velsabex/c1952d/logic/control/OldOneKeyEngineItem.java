/*
 * Runs a one-key car start or stop as a chain of single control commands. A click shows the
 * loading state and requests the car status. Once that status and the control password arrive,
 * beginOneKeyAction reads the lock (0101), window (0102) and ignition (010B) values, picks the
 * first step and calls start(), which builds and submits the command for the step held in the
 * static oneKeyType. Each acknowledged step updates the local status map and either ends the chain
 * or stores the next step and calls start() again, so the static flags and oneKeyType are state
 * shared across these callbacks. getStatus() picks the mode: 1 runs the stop steps 3, 4 and 5, and
 * any other value runs the start steps 2 and 1.
 */
package com.velsabex.c1952d.logic.control;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.ConvertUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OldOneKeyEngineItem extends ControlItem {

	private static final long serialVersionUID = 1L;


	/**
	 * Shared by every instance. onClick sets it true; it is cleared when the chain finishes, when
	 * a step fails, or when the password fetch or status parse fails.
	 * socketActionListener.onSuccess sends the next step only while it is still true.
	 */
	public static boolean oneKey = false;
	/**
	 * Set in beginOneKeyAction to true when status 0101 equals 0. It picks the first stop step and
	 * decides whether the chain continues after steps 2 and 3.
	 */
	public static boolean oneKeyLock = false;//true 表示车还未上锁
	/**
	 * Set true when status 0102 is non-zero; in stop mode a true value makes step 3 the first
	 * command.
	 */
	public static boolean oneKeyWindow = false;// true表示窗户是关上的 ；false表示窗户是未关
	/**
	 * True only when status 010B equals exactly 1. In start mode it selects step 1 over step 2,
	 * and after step 3 it decides whether step 5 still runs.
	 */
	public static boolean oneKeyIgnite = false;//true表示车未点火；
	/**
	 * Created on the first beep and reused afterwards; reset to null when loading the sound fails,
	 * so the next beep retries.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * This field and the equipment, password, channel and context fields below are filled by
	 * setOneKey and read by every start() call, so later steps of one chain reuse the values
	 * captured for the first step.
	 */
	private AccountEntry oneKeyAccountEntry;
	/**
	 * Static, so the current step is shared by all instances. setOneKey writes it, start() and
	 * both failure handlers read it, and socketActionListener.onSuccess advances it between steps.
	 */
	private static int oneKeyType; // 1.开锁2.点火 3.关窗 4.上锁 5.停止点火
	private EquipEntry oneKyeEquipEntry;
	private String oneKeyPassword;
	private SocketType oneKeySocketType;
	private Context oneKeyContext;
	/**
	 * Written by beginOneKeyAction with a value from 1 to 5 and passed to setOneKey as the first
	 * step; later steps change only oneKeyType, never this field.
	 */
	public int type; // 1.开锁2.点火 3.关窗 4.上锁 5.停止点火 0.恢复工况


	public OldOneKeyEngineItem(View view, int status) {
		super("flame_type", view, status);
	}

	/**
	 * Receives the car-status read started by onClick. On success it fetches the control password
	 * and hands the parsed status to beginOneKeyAction; on failure it only dismisses loading and
	 * reports the error.
	 */
	private SocketActionListener statusSocketListener = new SocketActionListener(
			"com.velsabex.c1952d") {

		@Override
		// 0101车门锁车 0102车门窗0103车门机舱0104车门行李箱 010B发动机点火
		public void onSuccess(CommandType commandType,
				final Map<String, Object> params) {
			errorCountTemp = 0;
			// Without a working equipment the method returns before the password fetch, so no
			// command is sent.
			final EquipEntry dEquipEntry = equipManager.getWorkingEquip();
			if (dEquipEntry == null) {
				return;
			}
			equipManager.getPassword(dEquipEntry, new Callback<Object>() {

				@Override
				protected void onSucceed(Object result) {
					// The status read runs first and the first one-key command is sent only after
					// the control password has been fetched; if that fetch fails, nothing is sent
					// and the failure is reported in onError.
					ControlButton controlButton = (ControlButton) ctrlBtn;
					controlButton.dismissLoading();
					// Each list entry must be KEY_VALUE with an underscore. For example 010b_1
					// becomes key 010B with the value hexStringToHexNum returns for 1;
					// upper-casing the key lets beginOneKeyAction find 010B whatever case was
					// sent.
					JSONArray jsonArray = (JSONArray) params
							.get("carStatusReqList");
					Map<String, Long> carStatusMap = new HashMap<>();
					String carStatusFlag = null;
					// An absent or empty list leaves the map empty, which beginOneKeyAction treats
					// as a failure.
					if (jsonArray != null && jsonArray.length() > 0) {
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							try {
								carStatusFlag = jsonArray.getString(i);
							} catch (JSONException e) {
								Logger.e("JSONException ERROR: OldOneKeyEngineItem: onSucceed " + e);
							}
							String[] item = carStatusFlag.split("_");
							carStatusMap.put(item[0].toUpperCase(),
									ConvertUtils.hexStringToHexNum(item[1]));
						}
					}

					// The password from the callback becomes ctrlPwd for every command of the
					// chain; the status refresh runs only after beginOneKeyAction has returned.
					beginOneKeyAction(carStatusMap, result.toString());
					carStatusManager.refreshCtrCarStatusSuccess(params);

				}

				@Override
				protected void onError(Object result) {
					ControlButton controlButton = (ControlButton) loadingBtn;
					controlButton.dismissLoading();
					oneKey = false;
					OldOneKeyEngineItem.this.showToast(OldOneKeyEngineItem.this.getStatus() == 1 ? "锁车停止模式操作失败" : BaseApplication.getApplication().getString(R.string.onekey_start_failed));
				}
			});


			// The acknowledgement is recorded here whether or not the password fetch later
			// succeeds; status 0 is logged as a start, any other value as a close.
			String statistic_event = "";
			if (getStatus() == 0) {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_START;
			} else {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
			}
			StatisticsDataSave.getInstance().saveSuccessAck2SdCard(
					statistic_event,params);
		}

		@Override
		public void onFailed(int errorCode, Map<String, Object> params) {
			ControlButton controlButton = (ControlButton) loadingBtn;
			controlButton.dismissLoading();
			// 状态接口呗拦截返回的错误
			if (errorCode == 0x10B) {
				carStatusManager.setStatusMap("010B", Long.valueOf(getStatus()));
			} else if(errorCode == 0x501){ // 控制密码未设置
				showToast("控制密码未设置");
			}else if(errorCode == 0x110){ // 防盗锁已打开，无法申请点火密钥
				showToast("防盗锁功能已开启，无法执行点火操作");
			}else if(errorCode == 0x508){ // 发动机舱盖已开启，无法控制车辆
				showToast("由于发动机舱盖已开启，宝盒无法控制车辆，请您使用原车钥匙控制车辆！");
			}else{
				protocolManager.showCtrCarErrInfo(params);

				//更新开关显示状态
				if(errorCode != 0x305 && errorCode != 0x306 && errorCode != 0x105  && errorCode != 0x411 && errorCode != 0x412 ){
					if(OldOneKeyEngineItem.this.getStatus() == 1){
						// 错误码 0x411用户在还原一键启动，不能关闭按钮显示；因为有可能能开窗成功
					}else{
						AppUtils.showToastInfo(BaseApplication.getApplication(), BaseApplication.getApplication().getString(R.string.onekey_start_failed));
					}
				}
			}
			// Runs after every error branch above, including the specific messages, so params from
			// any failed read reach refreshCtrCarStatusSuccess.
			carStatusManager.refreshCtrCarStatusSuccess(params);

			String statistic_event = "";
			if (getStatus() == 0) {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_START;
			} else {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
			}
			StatisticsDataSave.getInstance().saveFailAck2SdCard(
					String.valueOf(errorCode), statistic_event, params);
		}

		@Override
		public void onFailed(int errorCode, int errorCount, String extInfo) {
			ControlButton controlButton = (ControlButton) loadingBtn;
			controlButton.dismissLoading();
			String error = protocolManager.getError(extInfo);

			if (errorCode == 0x10B) {
				carStatusManager.setStatusMap("010B", Long.valueOf(getStatus()));
			}

			if (errorCode == 0x503) { // Ctrl密码错误，及错误次数超过上限
				checkPwdErrorCount(errorCount, error);
			}else{
				if(OldOneKeyEngineItem.this.getStatus() != 1){
					AppUtils.showToastInfo(BaseApplication.getApplication(), BaseApplication.getApplication().getString(R.string.onekey_start_failed));
				}
			}
			String statistic_event = "";
			if (OldOneKeyEngineItem.this.getStatus() == 1) {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_START;
			} else {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
			}
			StatisticsDataSave.getInstance().saveFailAck2SdCard(
					String.valueOf(errorCode), statistic_event, null);
		}

	};


	/**
	 *  OneKey Start
	 * @param carStatusMap
	 * @param password
	 */
	private void beginOneKeyAction(Map<String, Long> carStatusMap,String password){

		// The door lock 0101, window 0102 and ignition 010B values must all be present. If any is
		// missing, the chain ends before any command is sent and the mode-specific failure message
		// is shown.
		if (carStatusMap.get("0101") == null || carStatusMap.get("0102") == null
				|| carStatusMap.get("010B") == null) {
			oneKey = false;
			showToast(getStatus() == 1 ? "锁车停止模式操作失败" : BaseApplication.getApplication().getString(R.string.onekey_start_failed));
			return;
		}
		// The flags are static because socketActionListener.onSuccess consults them after each
		// step. Example: 0101=0, 0102=1, 010B=0 gives oneKeyLock true, oneKeyWindow true and
		// oneKeyIgnite false.
		oneKeyLock = carStatusMap.get("0101") == 0;
		oneKeyWindow = carStatusMap.get("0102") == 0 ? false : true;
		oneKeyIgnite = carStatusMap.get("010B") == 1;
		// type值 1.开锁2.点火 3.关窗 4.上锁 5.停止点火
		if(getStatus() == 1){ // 打开一键启动，此状态为 允许鉴权状态 (when status is open)
			if(!oneKeyWindow){ // 是否打开车窗 TRUE 未打开
				if(!oneKeyLock){ // 当前窗户锁的状态 TRUE 未锁
					type  = 5; // 直接停止点火,无需打开车窗
				} else {
					type  = 4; // 上锁
				}
			}else{
				type  = 3; //直接关闭车窗,结束一键启动
			}
		}else{
			if(!oneKeyIgnite){
				type  = 2; // 车辆未点火，此时需要点火
			}else{
				type  = 1; // 车辆已点火，则直接开锁
			}
		}


		// Channel priority is a certified BLE link, then an open car Wi-Fi socket, and otherwise
		// the mobile socket; the choice is stored once and kept for the whole chain.
		SocketType socketType = null;
		if (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
			socketType = SocketType.CAR_BLE_SOCKET;
		} else if (protocolManager
				.isOpen(SocketType.CAR_WIFI_SOCKET)) {
			socketType = SocketType.CAR_WIFI_SOCKET;
		} else {
			socketType = SocketType.CAR_MOBILE_SOCKET;
		}
		// setOneKey must run before start(), which returns at once if getWorkingEquip gave null,
		// sending nothing.
		setOneKey(equipManager.getWorkingEquip(),
				accountManager.getAccountEntry(), password,
				socketType, BaseApplication.getApplication(),type);
		start();

	}

	/**
	 * Marks a chain as running and only requests the car status. The equipEntry, password and type
	 * arguments are not used; equipment, password and channel are looked up again once the status
	 * arrives.
	 */
	@Override
	public void onClick(EquipEntry equipEntry, String password,
			SocketType type, View view) {
		oneKey = true;
		ControlButton controlButton = (ControlButton) loadingBtn;
		controlButton.showLoading();
		carStatusManager.refreshStatus(statusSocketListener);
	}

	/**
	 * Receives the acknowledgement of each step command submitted by start() and so drives the
	 * step chain.
	 */
	private SocketActionListener socketActionListener = new SocketActionListener(
			"com.velsabex.c1952d") {

		@Override
		public void onSuccess(CommandType commandType, Map<String, Object> params) {
			// Step transitions: 2 goes to 1 or ends; 3 goes to 4, to 5, or ends; 4 goes to 5; 1
			// and 5 always end. Start mode therefore runs 2 then 1, or a single step, and stop
			// mode runs at most 3, 4 and 5 in that order.
			switch (oneKeyType) {
			case 1://开锁
				ControlButton controlButton = (ControlButton) loadingBtn;
				controlButton.dismissLoading();
				OldOneKeyEngineItem.this
						.showToast(BaseApplication
								.getApplication()
								.getString(
										R.string.onekey_start_success));
				oneKey = false;
				// Each successful step writes the value its command produced into the local map
				// and refreshes from it without a new car read: step 1 sets 0101 to 0, step 4 sets
				// 0101 to 1, step 3 sets 0102 to 1, step 2 sets 010B to 1 and step 5 sets 010B to
				// 0.
				carStatusManager.setStatusMap("0101",
						Long.valueOf(0));
				carStatusManager.refreshLocalStatus();

				break;

			// Ignition acknowledged: if the car was already unlocked when the status was read, the
			// sequence stops here with a success toast; otherwise the next step is 1
			// (unlock).
			case 2:
				carStatusManager.setStatusMap("010B", Long.valueOf(1));
				carStatusManager.refreshLocalStatus();
				if (oneKeyLock) {
					controlButton = (ControlButton) loadingBtn;
					controlButton.dismissLoading();
					OldOneKeyEngineItem.this
							.showToast(BaseApplication
									.getApplication()
									.getString(
											R.string.onekey_start_success));
					oneKey = false;
					return;
				} else {
					oneKeyType = 1;
				}
				break;

			// After the window step, a true oneKeyLock leads to step 4; otherwise step 5 follows
			// only when oneKeyIgnite is true, and the chain ends here when it is false.
			case 3:
				carStatusManager.setStatusMap("0102",
						Long.valueOf(1));
				carStatusManager.refreshLocalStatus();
				if (oneKeyLock) {
					oneKeyType = 4;
				} else {
					if (!oneKeyIgnite) {
						controlButton = (ControlButton) loadingBtn;
						controlButton.dismissLoading();
						OldOneKeyEngineItem.this
								.showToast(BaseApplication
										.getApplication()
										.getString(
												R.string.onekey_stop_success));
						oneKey = false;
						return;
					} else {
						oneKeyType = 5;
					}
				}
				break;

			case 4:
				carStatusManager.setStatusMap("0101",
						Long.valueOf(1));
				carStatusManager.refreshLocalStatus();
				oneKeyType = 5;
				break;

			case 5:
				controlButton = (ControlButton) loadingBtn;
				controlButton.dismissLoading();
				OldOneKeyEngineItem.this
						.showToast(BaseApplication
								.getApplication()
								.getString(
										R.string.onekey_stop_success));
				oneKey = false;
				carStatusManager.setStatusMap("010B",
						Long.valueOf(0));
				carStatusManager.refreshLocalStatus();

				break;
			}

			// Steps 1 and 5 have cleared oneKey, so the chain stops here. Otherwise start() sends
			// the step just stored in oneKeyType with the same password, equipment and channel.
			if (!oneKey) {
				return;
			}
			start();

			// Only acknowledgements followed by another step reach this point, so the last
			// acknowledgement of a chain is not written to the statistics.
			String statistic_event = "";
			if (getStatus() == 0) {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_START;
			} else {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
			}
			StatisticsDataSave.getInstance().saveSuccessAck2SdCard(
					statistic_event,params);

		}

		@Override
		public void onFailed(int errorCode, Map<String, Object> params) {
			// A rejected step ends the chain. The error counter is reset, oneKey is cleared so no
			// further step is sent, and the message names the step held in oneKeyType.
			errorCountTemp = 0;
			ControlButton controlButton = (ControlButton) loadingBtn;
			controlButton.dismissLoading();

			protocolManager.showCtrCarErrInfo(params);
			oneKey = false;

			String behaviorInfo = "";
			switch (oneKeyType) {
			case 1:
				behaviorInfo = "启动开锁模式操作失败，车锁打开失败";
				break;
			case 2:
				behaviorInfo = "启动开锁模式操作失败，启动失败";
				break;
			case 3:
				behaviorInfo = "锁车停止模式操作失败，车窗关闭失败";
				break;
			case 4:
				behaviorInfo = "锁车停止模式操作失败，车锁关闭失败";
				break;
			case 5:
				behaviorInfo = "锁车停止模式操作失败，停止失败";
				break;
			default:
				break;
			}
			if (!behaviorInfo.isEmpty()) {
				OldOneKeyEngineItem.this.showToast(behaviorInfo);
			}

			//更新开关显示状态
			carStatusManager.refreshCtrCarStatusSuccess(params);

			String statistic_event = "";
			if (OldOneKeyEngineItem.this.getStatus() == 1) {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_START;
			} else {
				statistic_event = StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
			}
			StatisticsDataSave.getInstance().saveFailAck2SdCard(
					String.valueOf(errorCode), statistic_event, params);
		}

		// This overload also ends the chain by clearing oneKey before it chooses a message.
		@Override
		public void onFailed(int errorCode, int errorCount, String extInfo) {
			ControlButton controlButton = (ControlButton) loadingBtn;
			controlButton.dismissLoading();
			oneKey = false;
			String error = protocolManager.getError(extInfo);

			// 防盗锁功能
			controlButton = (ControlButton) loadingBtn;
			controlButton.dismissLoading();
			// 0x503 passes the count to checkPwdErrorCount, and 0x10A and 0x110 show the text
			// decoded from extInfo. Any other code shows the message for the current step.
			if (errorCode == 0x503) { // PWD密码已失效
				checkPwdErrorCount(errorCount, error);
			} else {
				if (errorCode == 0X10A) { // 车辆已点火，无法打开车锁
					showToast(error);
				} else if(errorCode == 0x110){ // 防盗锁已打开，无法申请点火密钥
					showToast(error);
				}else {
					String behaviorInfo = "";
					switch (oneKeyType) {
						case 1:
							behaviorInfo = "启动开锁模式操作失败，车锁打开失败";
							break;
						case 2:
							behaviorInfo = "启动开锁模式操作失败，启动失败";
							break;
						case 3:
							behaviorInfo = "锁车停止模式操作失败，车窗关闭失败";
							break;
						case 4:
							behaviorInfo = "锁车停止模式操作失败，车锁关闭失败";
							break;
						case 5:
							behaviorInfo = "锁车停止模式操作失败，停止失败";
							break;
						default:
							break;
					}
					if (!behaviorInfo.isEmpty()) {
						OldOneKeyEngineItem.this.showToast(behaviorInfo);
						return;
					}

					String statistic_event = "";
					if (OldOneKeyEngineItem.this.getStatus() == 1) {
						statistic_event = StatisticsKeyConstant.ACK_ONEKEY_START;
					} else {
						statistic_event = StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
					}
					StatisticsDataSave.getInstance().saveFailAck2SdCard(
							String.valueOf(errorCode), statistic_event, null);
				}
			}
		}
	};

	/**
	 * Only copies its arguments into the chain fields. nType goes into the static oneKeyType, so
	 * calling this on any instance changes the step seen by every instance.
	 */
	public void setOneKey(EquipEntry oneKyeEquipEntry, AccountEntry accountEntry,
			String oneKeyPassword, SocketType oneKeySocketType, Context Context, int nType) {
		this.oneKyeEquipEntry = oneKyeEquipEntry;
		this.oneKeyPassword = oneKeyPassword;
		this.oneKeySocketType = oneKeySocketType;
		this.oneKeyContext = Context;
		this.oneKeyType = nType;
		this.oneKeyAccountEntry = accountEntry;
	}

	/**
	 * 开始一键启动  
	 *  type值 1.开锁2.点火 3.关窗 4.上锁 5.停止点火   0.恢复工况
	 */
	public void start() {

		// hasKo is true for equipment on the new control protocol. It selects the USER_ or OWER_
		// command variants and adds userKoData below.
		boolean hasKo = false;
		// With no stored equipment nothing is sent and oneKey is left unchanged.
		if (oneKyeEquipEntry == null) {
			return;
		}
		if (oneKyeEquipEntry != null) {
			if (oneKyeEquipEntry.isNewControlProtocol()) {
				hasKo = true;
			}
		}

		CommandType commandType = null;
		int nCtrlType = 0;

		// Each step has four command variants chosen by isAccredit and hasKo: accredited equipment
		// uses USER_ or the _AUTH command, other equipment uses OWER_ or the plain command. Steps
		// 1 and 4 use the same door-lock commands and differ only in ctrl, 1 versus 0; step 3 also
		// sends ctrl 0.
		switch (oneKeyType) {
		case 1:
			if (oneKyeEquipEntry.isAccredit()) {
				if (hasKo) {
					commandType =  CommandType.USER_CAR_DOOR_LOCK_DATA;
				} else {
					commandType = CommandType.CAR_DOOR_LOCK_DATA_AUTH;
				}
			} else {
				if(hasKo){
					commandType =  CommandType.OWER_CAR_DOOR_LOCK_DATA;
				}else{
					commandType = CommandType.CAR_DOOR_LOCK_DATA;
				}
			}

			nCtrlType = 1;
			break;

		case 2:
			if (oneKyeEquipEntry.isAccredit()) {
				if (hasKo) {
					commandType =  CommandType.USER_IGNITE_CAR;
				} else {
					commandType = CommandType.IGNITE_CAR_AUTH;
				}
			} else {
				if(hasKo){
					commandType =  CommandType.OWER_IGNITE_CAR;
				}else{
					commandType = CommandType.IGNITE_CAR;
				}
			}
			nCtrlType = 2;
			break;

		case 3:
			if (oneKyeEquipEntry.isAccredit()) {
				if (hasKo) {
					commandType =  CommandType.USER_CAR_WINDOWS_DATA;
				} else {
					commandType = CommandType.CAR_WINDOWS_DATA_AUTH;
				}
			} else {
				if(hasKo){
					commandType =  CommandType.OWER_CAR_WINDOWS_DATA;
				}else{
					commandType = CommandType.CAR_WINDOWS_DATA;
				}
			}
			nCtrlType = 0;
			break;

		case 4:
			if (oneKyeEquipEntry.isAccredit()) {
				if (hasKo) {
					commandType =  CommandType.USER_CAR_DOOR_LOCK_DATA;
				} else {
					commandType = CommandType.CAR_DOOR_LOCK_DATA_AUTH;
				}
			} else {
				if(hasKo){
					commandType =  CommandType.OWER_CAR_DOOR_LOCK_DATA;
				}else{
					commandType = CommandType.CAR_DOOR_LOCK_DATA;
				}
			}
			nCtrlType = 0;
			break;

		case 5:
			if (oneKyeEquipEntry.isAccredit()) {
				if (hasKo) {
					commandType =  CommandType.USER_FLAME_CAR;
				} else {
					commandType = CommandType.FLAME_CAR_AUTH;
				}
			} else {
				if(hasKo){
					commandType =  CommandType.OWER_FLAME_CAR;
				}else{
					commandType = CommandType.FLAME_CAR;
				}
			}
			nCtrlType = 2;
			break;

		default:
			nCtrlType = 2;
			break;
		}

		SocketAction action = null;
		// Accredited equipment also sends its authInstrument as the ticket parameter; otherwise
		// the action is built the same way.
		if (oneKyeEquipEntry.isAccredit()) {
			action = new SocketAction(oneKeyContext, commandType,
					oneKeySocketType);
			action.addParam("ticket", oneKyeEquipEntry.authInstrument);
		} else {
			action = new SocketAction(oneKeyContext, commandType,
					oneKeySocketType);
		}

		// nCtrlType 2 means no ctrl parameter, so steps 2 and 5 rely on the command type alone,
		// and only step 2 adds ignition settings.
		if(nCtrlType != 2){
			action.addParam("ctrl", nCtrlType + "");
		}else{
			// ((type值 1.开锁2.点火 3.关窗 4.上锁 5.停止点火))
			if (OldOneKeyEngineItem.oneKeyType == 2) { 
				ConfigurationManager configurationManager = (ConfigurationManager) ManagerFactory
						.getInstance().getManager(oneKeyContext,
								ConfigurationManager.class);
				// The stored duration and temperature default to 15 and 0 when unset, and
				// accredited equipment always uses those defaults. Both are parsed as base-10
				// integers, so a non-numeric stored value throws NumberFormatException.
				String nIgnDuration = configurationManager.getShareString("ignitionduration", "15");
				String nTemperature = configurationManager.getShareString("temperature", "0");
				
				// 如果是用户帐号则固定默认值
				if(oneKyeEquipEntry.isAccredit()){
					nIgnDuration = "15";
					nTemperature = "0";
				} 
				action.addParam("ignition_duration", Integer.parseInt(nIgnDuration, 10));
				action.addParam("temperature", Integer.parseInt(nTemperature, 10));
				action.addParam("ignition_type", "02");
				
				// The beep plays unless ignite_sound is stored as false, while the 1200 ms
				// vibration runs for every ignition command.
				if (configurationManager.getShareBoolean("ignite_sound",
						true)) {
					playIgnBeep();
				}
				Vibrator vibrator = (Vibrator) BaseApplication
						.getApplication().getSystemService(
								Context.VIBRATOR_SERVICE);
				vibrator.vibrate(1200);
			}
		}

		action.addParam("ctrlPwd", oneKeyPassword);
		action.addParam("carNum", oneKyeEquipEntry.carNum);
		action.addParam("equipId", oneKyeEquipEntry.equipId);
		action.addParam("UUID", oneKeyAccountEntry.uuid);
		action.addParam("UNAME",  oneKeyAccountEntry.userName);

		//仅在新协议时添加KO
		if(hasKo){
			// A null KO is replaced with an empty string on the stored equipment object itself, so
			// later steps send the empty string too.
			if(oneKyeEquipEntry.carKo == null){
				oneKyeEquipEntry.carKo = "";
			}
			action.addParam("userKoData", oneKyeEquipEntry.carKo);
			Logger.i("OneKeyEngineItem KO:"+oneKyeEquipEntry.equipId +"OneKeyEngineItem的ko" + oneKyeEquipEntry.carKo);
		}

		// All steps share socketActionListener, which reads the static oneKeyType to know which
		// step was acknowledged.
		action.setSocketActionListener(socketActionListener);

		/********** 统计点击控制时间 *************/
		String statistic_cmd = "";
		String send_time = "";
		// The send time is taken just before submission, and the control log entry is written
		// after submit, with status 0 logged as a start.
		send_time = StatisticsUtils.getSendTime();

		action.setTimeout(30*1000);
		protocolManager.submit(action); // 提交命令到队列中

		/********** 提交后在SD中创建控制指令日志 ************/
		if (getStatus() == 0) {
			statistic_cmd = StatisticsKeyConstant.CMD_ONEKEY_START;
		} else {
			statistic_cmd = StatisticsKeyConstant.CMD_ONEKEY_CLOSE;
		}
		StatisticsDataSave.getInstance().saveControl2SdCard(
				oneKyeEquipEntry.isAccredit(), statistic_cmd, send_time);
	}

	/**
	 * Left and right volume for MediaPlayer.setVolume, on its scale where 1.0 is full volume.
	 */
	private final float BEEP_VOLUME = 0.75f;

	/**
	 * Loads the raw start sound once, prepares it synchronously and starts it on each ignition
	 * command. An IOException leaves mediaPlayer null, so nothing plays and the next call tries to
	 * load the sound again.
	 */
	private void playIgnBeep() {
		if (mediaPlayer == null) {
			// Play on the music stream.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(pullListener);

			AssetFileDescriptor file = BaseApplication
					.getApplication()
					.getResources()
					.openRawResourceFd(R.raw.sound_start_btn);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The MediaPlayer API allows closing the descriptor once setDataSource has
				// returned.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * Registered once on the shared player in playIgnBeep.
	 */
	private final MediaPlayer.OnCompletionListener pullListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// When the beep has finished playing, rewind to queue up another
			// one.
			mp.seekTo(0);
		}
	};

	/**
	 * Status changes pushed by the base class are ignored; the chain reads the car status itself
	 * through onClick.
	 */
	@Override
	public void onStatusChange(long status) {

	}

	@Override
	public void onDestroy() {
	}

	/**
	 * The override does nothing and does not call the base implementation, so this method never
	 * changes the value getStatus returns.
	 */
	@Override
	public void setStatus(int status) {

	}

}
