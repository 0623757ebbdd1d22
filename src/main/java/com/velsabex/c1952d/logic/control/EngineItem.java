/*
 * Sends remote engine start and stop commands for a vehicle and handles their replies. onClick
 * picks the command from the current status, the entry's authorization flag and its
 * new-control-protocol flag, adds account and equipment parameters, and submits it through
 * protocolManager with the loading button shown. A start request also beeps and vibrates first.
 * The shared listener hides the loading state, writes the resulting engine status under key
 * "010B", shows messages and records statistics. onDestroy unregisters that listener.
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
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.CheckUtils;

import java.io.IOException;
import java.util.Map;

public class EngineItem extends ControlItem {
	private static final long serialVersionUID = 1L;

	public EngineItem(View v, int scrollDeltaY) {
		// "010B" is the same key the listener later passes to carStatusManager.setStatusMap, so
		// this item's status and the status map stay tied together.
		super("010B", v, scrollDeltaY);
	}
	
	@Override
	public void setStatus(int status) {
	}

	@Override
	public void onStatusChange(long status) {
	}

	@Override
	public void onDestroy() {
		// Unregisters the listener so replies arriving after destruction no longer touch this
		// item's button or status.
		eventManager.removeEvent(socketActionListener);
	}

	@Override
	public void onClick(final EquipEntry equipEntry, final String ctrlPwd,
			SocketType socketType, View sender) {
	    if(equipEntry == null){
	    	return;
	    }
		SocketAction socketAction;
		
		boolean useKo = false;
		if (equipEntry != null) {
			useKo = equipEntry.isNewControlProtocol();
		}
		Context context = BaseApplication.getApplication();
		// Because && binds tighter than ||, this reads as "no network and (no BLE support or BLE
		// not certified)". The request aborts only when neither the network nor a certified BLE
		// link can carry it.
		if (!CheckUtils.isNetAvaliable(context) && (equipEntry != null && !equipEntry.isSupportBLE() || equipManager.getCurrBLEStatus() != BLEDevice.BLEStatus.CERTIFIED))
		{
			showToast(context
					.getString(R.string.hint_common_net_unavailable_wait));
			return;
		}		
		// A certified BLE link wins even when the network is up, overriding the caller's socket
		// type.
		if(equipEntry != null && equipEntry.isSupportBLE() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED){
			socketType = SocketType.CAR_BLE_SOCKET;
		}
		// Status 0 sends a stop (FLAME) command and any other status sends an ignite command. Each
		// branch then splits four ways: authorized plus new protocol, authorized only, new
		// protocol only, and neither.
		if (getStatus() == 0) {
			if(equipEntry.isAccredit()){
				//是否使用KO控制
				if(useKo) {
					socketAction = new SocketAction(
							sender.getContext(),
							CommandType.USER_FLAME_CAR, socketType);
				}else {
					socketAction = new SocketAction(
							sender.getContext(),
							CommandType.FLAME_CAR_AUTH, socketType);
				}
				// Authorized users must send their ticket with the command. Owners send none.
				socketAction.addParam("ticket",
						equipEntry.authInstrument);
			}else if (useKo) {
				socketAction = new SocketAction(
						sender.getContext(),
						CommandType.OWER_FLAME_CAR, socketType);
			}else {
				socketAction = new SocketAction(
						sender.getContext(),
						CommandType.FLAME_CAR, socketType);
			}
		} else {
					
			ConfigurationManager cManager = (ConfigurationManager) ManagerFactory.getInstance().getManager(sender.getContext(), ConfigurationManager.class);
			// authorized users always send the default duration and temperature
			String ignitionDuration = "15";
			String savedDuration = cManager.getShareString("ignitionduration", "15");
			String startTemp = "0";
			String savedTemp = cManager.getShareString("temperature", "0");
			
			// Feedback happens before the command is sent, so the user hears it and feels the
			// vibration even if the request later fails.
			if(cManager.getShareBoolean("ignite_sound", true)){
				playIgnBeep(sender);
			}
			
			Vibrator v = (Vibrator) sender.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(1200);
			if(equipEntry.isAccredit()){
				if(useKo) {
					socketAction = new SocketAction(
							sender.getContext(),CommandType.USER_IGNITE_CAR, socketType);
				}else {
					socketAction = new SocketAction(
							sender.getContext(),CommandType.IGNITE_CAR_AUTH, socketType);
				}
				socketAction.addParam("ticket",	equipEntry.authInstrument);
			}else {
				if (useKo) {
					socketAction = new SocketAction(
							sender.getContext(), CommandType.OWER_IGNITE_CAR, socketType);
				}else {
					socketAction = new SocketAction(
							sender.getContext(), CommandType.IGNITE_CAR, socketType);
				}
				// The saved strings must be base-10 integers, otherwise parseInt below throws
				// before anything is submitted.
				ignitionDuration = savedDuration;
				startTemp = savedTemp;
			}
			socketAction.addParam("ignition_duration", Integer.parseInt(ignitionDuration,10));			
			socketAction.addParam("temperature", Integer.parseInt(startTemp,10));
			socketAction.addParam("ignition_type","02");
		}
		
		AccountEntry accountEntry = accountManager.getAccountEntry();
		socketAction.addParam("ctrlPwd", ctrlPwd);
		socketAction.addParam("carNum", equipEntry.carNum);
		socketAction.addParam("equipId", equipEntry.equipId);
		socketAction.addParam("UUID", accountEntry.uuid);
		socketAction.addParam("UNAME", accountEntry.userName);
		if(useKo){
			// A null carKo is replaced with "" so the new-protocol request always carries a
			// userKoData string.
			if (equipEntry.carKo == null)
			{
				equipEntry.carKo = "";
			}
			socketAction.addParam("userKoData", equipEntry.carKo);
			Logger.i("EngineItem KO:" + equipEntry.equipId+"EngineItem的ko"+equipEntry.carKo);
		}
		socketAction.setSocketActionListener(socketActionListener);
		// The same send time goes to both the request and the statistics record, so the two can be
		// matched later.
		String cmdSendTime = StatisticsUtils.getSendTime();
		socketAction.setSendTime(cmdSendTime);
		socketAction.setTimeout(30000L);
		
		protocolManager.submit(socketAction);
		((ControlButton) loadingBtn).showLoading();
		//点火or熄火
		String cmd =(getStatus() == 1) ? StatisticsKeyConstant.CMD_ENGINE_START : StatisticsKeyConstant.CMD_ENGINE_STOP ;
		// The statistics label comes from getStatus() == 1. Status 1 is logged as an engine start
		// and every other status as an engine stop.
		StatisticsDataSave.getInstance().saveControl2SdCard(equipEntry.isAccredit(),cmd, cmdSendTime);
		
	}

	/**
	 * Created lazily on the first beep and reused afterwards.
	 */
	private MediaPlayer mediaPlayer;
	private final float BEEP_VOLUME = 0.75f;
	private void playIgnBeep(View sender) {
		// If preparing fails, mediaPlayer is reset to null so the next ignite tries to build it
		// again. That call plays nothing.
		if( mediaPlayer == null ) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(pullListener);

            AssetFileDescriptor file = sender.getContext().getResources().openRawResourceFd(
                    R.raw.sound_start_btn);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), 
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }
            catch(IOException ioe) {
                Logger.e("IOException ERROR: EngineItem: playIgnBeep " + ioe);
                mediaPlayer = null;
            }

        }
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}        
	}
	/**
	 * Rewinds to the start after each play, so the same prepared player can be started again on
	 * the next ignite.
	 */
	private final MediaPlayer.OnCompletionListener pullListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.seekTo(0);
		}
	};
	
	private SocketActionListener socketActionListener = new SocketActionListener("com.velsabex.c1952d") {

		@Override
		public void onSuccess(CommandType cmd, Map<String, Object> socketResult) {
			// A successful reply resets the shared error counter.
			errorCountTemp = 0;
			((ControlButton) (loadingBtn)).dismissLoading();
			
			long currData = getStatus();
			// The new status comes from the echoed command name: any of the four FLAME variants
			// gives 0 and anything else gives 1. If there is no "CMD" key, the current status is
			// kept.
			if (socketResult.containsKey("CMD")) {
				String cmdName = (String) socketResult.get("CMD");
				if((CommandType.FLAME_CAR.name()).equals(cmdName)
						|| (CommandType.FLAME_CAR_AUTH.name()).equals(cmdName)
						|| (CommandType.OWER_FLAME_CAR.name()).equals(cmdName)
						|| (CommandType.USER_FLAME_CAR.name()).equals(cmdName))
					currData = 0;
				else
					currData = 1;
			}
						
			if(currData == 1){
				showToast("车辆远程启动成功");
			}else{
				showToast("车辆远程熄火成功");
			}
			// Storing the status under "010B" is how the new engine state reaches the rest of the
			// status display.
			carStatusManager.setStatusMap("010B", currData);
			carStatusManager.refreshCtrCarStatusSuccess(socketResult);
			//统计
			String ack = currData==1 ? StatisticsKeyConstant.ACK_ENGINE_START : StatisticsKeyConstant.ACK_ENGINE_STOP;
			StatisticsDataSave.getInstance().saveSuccessAck2SdCard(ack,  socketResult); 
		}

		@Override
		public void onFailed(int resultCode, Map<String, Object> socketResult) {
			((ControlButton) (loadingBtn)).dismissLoading();
			// Result 267 rewrites the current status into the map unchanged, and other listed
			// codes show fixed messages. Unlisted codes defer to
			// protocolManager.showCtrCarErrInfo. The status refresh below runs in every case.
			if (resultCode == 267)
			{
				carStatusManager.setStatusMap("010B", (long) EngineItem.this.getStatus());
			}else if(resultCode == 1281){
				showToast("控制密码未设置");
			}else if(resultCode == 272){
				showToast("防盗锁功能已开启，无法执行点火操作");
			}else if(resultCode == 1288){
				showToast("由于发动机舱盖已开启，宝盒无法控制车辆，请您使用原车钥匙控制车辆！");
			}else if(resultCode == 773){
				String tipMsg = "车钥匙已接管车辆，请使用车钥匙进行熄火";
				// This code uses a modal dialog instead of a toast, and its single button only
				// closes it.
				BaseApplication.getApplication().getCurrentActivity().showAlterDialog("", tipMsg, "知道了", "", new View.OnClickListener[] { 
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {								
								BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
							}
				    } });
			}else {
				protocolManager.showCtrCarErrInfo(socketResult);
			}
			carStatusManager.refreshCtrCarStatusSuccess(socketResult);
			//统计
			String ack = EngineItem.this.getStatus()==1 ? StatisticsKeyConstant.ACK_ENGINE_START : StatisticsKeyConstant.ACK_ENGINE_STOP;
			StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(resultCode),ack, socketResult); 
		}

		@Override
		public void onFailed(int resultCode, int errorCount, String socketResult) {
			((ControlButton) (loadingBtn)).dismissLoading();
			String alterContent = protocolManager.getError(socketResult);
			// Here the status set for 267 comes from errorCount: 0 stores 0, 1 stores 1, and any
			// other count leaves the map untouched.
			if (resultCode == 267)
			{
				if (errorCount == 0) {
					carStatusManager.setStatusMap("010B", 0L);
				} else if (errorCount == 1) {
					carStatusManager.setStatusMap("010B", 1L);
				}
			}
			// For 1283, checkPwdErrorCount handles the message using the error count. Otherwise
			// the resolved error text is shown only when it is non-null and non-empty.
			if (resultCode == 1283) // 验证密码错误多次
			{
				checkPwdErrorCount( errorCount,alterContent);
			} else if (alterContent != null && !alterContent.isEmpty()) {
				showToast(alterContent);
			}
			//统计
			String ack = EngineItem.this.getStatus()==1 ? StatisticsKeyConstant.ACK_ENGINE_START : StatisticsKeyConstant.ACK_ENGINE_STOP;
			// This overload has only a raw string, so no result map is saved with the failure
			// record.
			StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(resultCode),ack, null);  
		}
	};
}
