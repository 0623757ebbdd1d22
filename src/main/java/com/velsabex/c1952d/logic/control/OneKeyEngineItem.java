/*
 * Sends a one-key engine start or stop command and updates the shared car status from the device's
 * reply. onClick reads the item's status: 1 builds a stop command and any other value builds a
 * start command. It then picks one of four command types from whether the user is authorized
 * (isAccredit) and whether the device uses the new control protocol. It adds account, car and
 * password parameters, submits the action and shows the button's loading state. Every submitted
 * action reports back to the one socketActionListener, which clears the loading state, writes
 * status keys into carStatusManager and saves acknowledgement statistics. A start also plays an
 * optional beep through a lazily built MediaPlayer and vibrates the device.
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

import java.io.IOException;
import java.util.Map;

public class OneKeyEngineItem extends OldOneKeyEngineItem {

	/**
	 * Gain applied to both the left and right channels of the beep.
	 */
	private final float BEEP_VOLUME = 0.75F;
	/**
	 * Built on the first beep and reused afterwards; reset to null when preparing it fails, so the
	 * next beep tries to build it again.
	 */
	private MediaPlayer mediaPlayer;
	private static final long serialVersionUID = 1L;

	public OneKeyEngineItem(View loadingBtn, int status) {
		super(loadingBtn, status);
	}

	/**
	 * Has no body, so calls here never reach the parent's setStatus.
	 */
	@Override
	public void setStatus(int status) {
	}

	/**
	 * One listener shared by every action that onClick submits; onDestroy unregisters it.
	 */
	private SocketActionListener socketActionListener = new SocketActionListener(
			"com.velsabex.c1952d") {
		@Override
		public void onSuccess(CommandType type, Map<String, Object> map) {
			// A success resets the parent's errorCountTemp counter.
			errorCountTemp = 0;
			((ControlButton) loadingBtn).dismissLoading();
			// The status is read when the reply arrives, and it decides which command is treated
			// as completed.
			long status = getStatus();
			// Status 1 means a stop succeeded: "0101" gets 0x01010101 and "010B" gets 0, and
			// "0102" becomes 1 only if that control item exists and is not disabled.
			if (status == 1) {
				carStatusManager.setStatusMap("0101",
						(long) 0x01010101);
				carStatusManager.setStatusMap(
						"010B", 0L);
				ControlItem lpi = carStatusManager
						.getControlItemByType("0102");
				if (lpi != null && !lpi.getIsDisable()) {
					carStatusManager.setStatusMap("0102", (long) 0x01);
				}
				showToast(BaseApplication.getApplication().getString(
						R.string.onekey_stop_success));
			} else {
				// After a successful start, "010B" becomes 1 and "0101" becomes 0.
				carStatusManager.setStatusMap("010B", 1L);
				carStatusManager.setStatusMap("0101", 0L);
				showToast(BaseApplication.getApplication().getString(
						R.string.onekey_start_success));
			}
			// Runs after the local keys are set, so the reply map is applied on top of them.
			carStatusManager.refreshCtrCarStatusSuccess(map);
			// 保存单指令返回成功数据
			String cmd = status == 0 ? StatisticsKeyConstant.ACK_ONEKEY_START
					: StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
			// Status 0 records ACK_ONEKEY_START; any other status, including 1, records
			// ACK_ONEKEY_CLOSE.
			StatisticsDataSave.getInstance().saveSuccessAck2SdCard(cmd, map);
		}

		@Override
		public void onFailed(int commandId, Map<String, Object> errorMap) {
			((ControlButton) loadingBtn).dismissLoading();
			// Code 267 copies the item's current status into "010B"; codes 1281, 272 and 1288 show
			// fixed messages and skip the generic error display.
			if (commandId == 267) {
				carStatusManager.setStatusMap("010B",
						(long) getStatus());
			} else if (commandId == 1281) {
				showToast("控制密码未设置");
			} else if(commandId == 272){
				showToast("防盗锁功能已开启，无法执行点火操作");
			} else if (commandId == 1288){
				showToast("由于发动机舱盖已开启，宝盒无法控制车辆，请您使用原车钥匙控制车辆！");
			} else {
				// Every other code goes to the generic error display; the extra start-failed toast
				// appears only for codes outside the listed five and only when the status is not
				// 1, so a failed stop gets no extra toast.
				protocolManager.showCtrCarErrInfo(errorMap);
				if (commandId == 773
						|| commandId == 774
						|| commandId == 261
						|| commandId == 1041
						|| commandId == 1042) {
					// 这些错误不再额外提示
				} else if (getStatus() != 1) {
					AppUtils.showToastInfo(BaseApplication.getApplication(),
							BaseApplication.getApplication().getString(
									R.string.onekey_start_failed));
				}
			}
			// Runs for every failure code, after the branch above has set any local key.
			carStatusManager.refreshCtrCarStatusSuccess(errorMap);
			// 保存单指令返回失败数据
			String cmd = getStatus() == 0 ? StatisticsKeyConstant.ACK_ONEKEY_START
					: StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
			// The failing command id is saved as a string key, together with the error map.
			StatisticsDataSave.getInstance().saveFailAck2SdCard(
					String.valueOf(commandId), cmd, errorMap);
		}

		@Override
		public void onFailed(int commandId, int errorCode, String message) {
			((ControlButton) loadingBtn).dismissLoading();
			// The raw message is swapped for the protocol manager's text before it is shown.
			message = protocolManager.getError(message);
			// For code 267, only error codes 0 and 1 are written into "010B"; any other error code
			// leaves it unchanged.
			if (commandId == 267) {
				if (errorCode == 0) {
					carStatusManager.setStatusMap("010B",
							(long) 0);
				} else if (errorCode == 1) {
					carStatusManager.setStatusMap("010B",
							(long) 1);
				}

			}
			// Code 1283 hands the error to the parent's checkPwdErrorCount instead of showing a
			// toast.
			if (commandId == 1283) {
				checkPwdErrorCount(errorCode, message);
			} else {
				showToast(message);
			}
			String cmd = getStatus() == 0 ? StatisticsKeyConstant.ACK_ONEKEY_START
					: StatisticsKeyConstant.ACK_ONEKEY_CLOSE;
			// This failure path has no map, so null is saved as the payload.
			StatisticsDataSave.getInstance().saveFailAck2SdCard(
					String.valueOf(commandId), cmd, null);
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the parent's teardown and unregisters the shared listener from eventManager.
		eventManager.removeEvent(socketActionListener);
	}

	@Override
	public void onStatusChange(long status) {

	}

	@Override
	public void onClick(EquipEntry equipEntry, String pwd,
			SocketType socketType, View currentView) {

		// A null equipment entry sends nothing and shows no loading state.
		if (equipEntry == null)
			return;
		// A disconnected device only gets a hint; the command is still built and sent.
		if (!equipEntry.isDeviceConected()) {
			showToast(BaseApplication
					.getApplication().getString(R.string.hint_car_status_no_update));
		}
		boolean isNewControlProtocol;
		isNewControlProtocol = equipEntry != null ? equipEntry
				.isNewControlProtocol() : false;
		SocketAction action;
		// Status 1 takes the stop branch. Authorized users get USER_FLAME_CAR or FLAME_CAR_AUTH
		// plus a "ticket"; owners get OWER_FLAME_CAR or FLAME_CAR, with the new protocol choosing
		// the first of each pair.
		if (getStatus() == 1) {
			if (equipEntry.isAccredit()) {
				if (isNewControlProtocol) {
					action = new SocketAction(currentView.getContext(),
							CommandType.USER_FLAME_CAR, socketType);
				} else {
					action = new SocketAction(currentView.getContext(),
							CommandType.FLAME_CAR_AUTH, socketType);
				}
				action.addParam("ticket", equipEntry.authInstrument);
			} else {

				if (isNewControlProtocol) {
					action = new SocketAction(currentView.getContext(),
							CommandType.OWER_FLAME_CAR, socketType);
				} else {
					action = new SocketAction(currentView.getContext(),
							CommandType.FLAME_CAR, socketType);
				}
			}
			// Every stop command carries flame_type "02", whatever type was chosen.
			action.addParam("flame_type", "02");
		} else {
			// The start branch reads the stored duration and temperature, falling back to "15" and
			// "0".
			ConfigurationManager mConfigurationManager = (ConfigurationManager) ManagerFactory
					.getInstance().getManager(currentView.getContext(),
							ConfigurationManager.class);
			String ignitionduration = "15";// 默认值
			String configIgnitionduration = mConfigurationManager.getShareString(
					"ignitionduration", ignitionduration);
			String temperature = "0";// 默认值
			String configTemperature = mConfigurationManager.getShareString("temperature",
					temperature);
			// Authorized users always send the defaults 15 and 0; only the owner branch replaces
			// them with the stored values.
			if (equipEntry.isAccredit()) {
				if (isNewControlProtocol) {
					action = new SocketAction(currentView.getContext(),
							CommandType.USER_IGNITE_CAR, socketType);
				} else {
					action = new SocketAction(currentView.getContext(),
							CommandType.IGNITE_CAR_AUTH, socketType);
				}
				action.addParam("ticket", equipEntry.authInstrument);
			} else {
				if (isNewControlProtocol) {
					action = new SocketAction(currentView.getContext(),
							CommandType.OWER_IGNITE_CAR, socketType);
				} else {
					action = new SocketAction(currentView.getContext(),
							CommandType.IGNITE_CAR, socketType);
				}
				// 仅车主使用配置中的点火时长和温度
				ignitionduration = configIgnitionduration;
				temperature = configTemperature;
			}
			// Both values are parsed as base-10 integers, so a stored "20" is sent as 20. A
			// non-numeric stored string throws NumberFormatException before anything is submitted.
			action.addParam("ignition_duration",
					Integer.parseInt(ignitionduration, 10));
			action.addParam("temperature",
					Integer.parseInt(temperature, 10));
			action.addParam("ignition_type", "03");

			// The beep plays unless the "ignite_sound" preference is false; a missing preference
			// counts as true.
			if (mConfigurationManager.getShareBoolean("ignite_sound", true))
				playIgnBeep();

			Vibrator vibrator = (Vibrator) BaseApplication.getApplication()
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Every start vibrates for 1200 ms, whatever the sound setting.
			vibrator.vibrate(1200);
		}
		// The account entry must be non-null, because its uuid and userName are read just below.
		AccountEntry accountEntry = accountManager.getAccountEntry();
		action.addParam("ctrlPwd", pwd);
		action.addParam("carNum", equipEntry.carNum);
		action.addParam("equipId", equipEntry.equipId);
		action.addParam("UUID", accountEntry.uuid);
		action.addParam("UNAME", accountEntry.userName);

		if (isNewControlProtocol) {
			// A null carKo is replaced by "" and written back onto the equipment entry, so the new
			// protocol always receives a non-null userKoData.
			if (null == equipEntry.carKo) {
				equipEntry.carKo = "";
			}

			action.addParam("userKoData", equipEntry.carKo);
			Logger.i("OneKeyEngineItem KO:" + equipEntry.equipId
					+ "OneKeyEngineItem的ko" + equipEntry.carKo);
		}

		// Only this listener will see the reply, so the loading state shown below is dismissed in
		// each of its callbacks.
		action.setSocketActionListener(socketActionListener);
		// The same send time goes onto the action and into the control statistics record.
		String sendTime = StatisticsUtils.getSendTime();
		action.setSendTime(sendTime);
		// The reply window is 30000 ms, that is 30 seconds.
		action.setTimeout(30000);
		protocolManager.submit(action);
		((ControlButton) loadingBtn).showLoading();
		// Uses the status at click time: 0 records CMD_ONEKEY_START and any other value records
		// CMD_ONEKEY_CLOSE.
		String cmd = getStatus() == 0 ? StatisticsKeyConstant.CMD_ONEKEY_START
				: StatisticsKeyConstant.CMD_ONEKEY_CLOSE;
		StatisticsDataSave.getInstance().saveControl2SdCard(
				equipEntry.isAccredit(), cmd, sendTime);
	}

	/**
	 * Builds and prepares the player only once; later calls just start it again.
	 */
	private void playIgnBeep() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(pullListener);
			// The raw resource is read through a file descriptor, given to the player as an offset
			// and length, and then closed.
			AssetFileDescriptor file = BaseApplication
					.getApplication()
					.getResources()
					.openRawResourceFd(
							com.velsabex.c1952d.R.raw.sound_start_btn);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// Prepares synchronously on the calling thread before the first start.
				mediaPlayer.prepare();
			} catch (IOException ioe) {
				Logger.e("IOException ERROR: OneKeyEngineItem: playIgnBeep "
						+ ioe);
				// A failed preparation leaves no player, so this call stays silent and the next
				// call tries again.
				mediaPlayer = null;
			}
		}
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	private final MediaPlayer.OnCompletionListener pullListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// Rewinds to position 0 after each playback.
			mp.seekTo(0);
		}
	};

}
