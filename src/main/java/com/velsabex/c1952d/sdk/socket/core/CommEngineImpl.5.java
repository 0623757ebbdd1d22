package com.velsabex.c1952d.sdk.socket.core;

import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtils;
import com.velsabex.c1952d.sdk.socket.protocol.Tools;
import com.velsabex.c1952d.sdk.socket.protocol.Utility;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.ui.utils.Log;

/**
 * Decodes incoming device protocol frames and dispatches them to the matching callbacks.
 */
public class CommEngineImpl implements CommEngine, SocketDataListener,
		HttpCallBackIF {
	private CommDataHandler commDataHandler = CommDataHandler.getSingleInstance();// 对数据进行本地处理

	private void handleCtrlCarRetProtocol(byte[] protocolEntityByte,
			String deviceId) {
		byte[] wit2sp_cmdByte = new byte[2];
		System.arraycopy(protocolEntityByte, 0, wit2sp_cmdByte, 0,
				wit2sp_cmdByte.length);
		String wit2sp_cmd = ConvertUtils.bytesToHexString(wit2sp_cmdByte);

		byte[] wit2sp_data_Attribute = new byte[1];
		System.arraycopy(protocolEntityByte, 2, wit2sp_data_Attribute, 0,
				wit2sp_data_Attribute.length);
		String wit2sp_dataAttribute = ConvertUtils
				.bytesToHexString(wit2sp_data_Attribute);

		byte[] wit2sp_seqNo = new byte[1];
		System.arraycopy(protocolEntityByte, 3, wit2sp_seqNo, 0,
				wit2sp_seqNo.length);
		String wit2sp_dataSeqNo = ConvertUtils.bytesToHexString(wit2sp_seqNo);
		android.util.Log.i("handleSocketData", "wit2sp_cmd->" + wit2sp_cmd
				+ " wit2sp_data_Attribute->" + wit2sp_dataAttribute
				+ " wit2sp_seqNo-->" + wit2sp_dataSeqNo);
		Log.w("按照控车协议解析：wit2sp_cmd->" + wit2sp_cmd
				+ " wit2sp_data_Attribute->" + wit2sp_dataAttribute
				+ " wit2sp_seqNo-->" + wit2sp_dataSeqNo);
		if ("01".equals(wit2sp_dataAttribute)) {
			// 回复
			responseToWit(wit2sp_seqNo[0], deviceId);
		}

		// 偏移4+6个字节
		if (protocolEntityByte.length > 10) {
			// 刷新心跳
			SocketManager.getSocketManager().sendHeartBeat();

			if ("05".equals(Utility
					.byteToString(protocolEntityByte[4]))
					&& "04".equals(Utility
							.byteToString(protocolEntityByte[7]))) {
				// 远程回复控车协议数据
				handleRemoteCtrlCar(protocolEntityByte);
			}
			else if ("04".equals(Utility
					.byteToString(protocolEntityByte[4]))
					&& "03".equals(Utility
							.byteToString(protocolEntityByte[7]))
					&& "02".equals(Utility
							.byteToString(protocolEntityByte[8]))) {
				// RDM数据
				handleRdmAudi(protocolEntityByte);
			} else if ("05".equals(Utility
					.byteToString(protocolEntityByte[4]))
					&& "02".equals(Utility
							.byteToString(protocolEntityByte[7]))) {
				// 远程回复导航给智联设备
				handleRemoteCtrlCarNavigation(protocolEntityByte);
			} else if ("06".equals(Utility.byteToString(protocolEntityByte[4]))
					&& "01".equals(Utility
							.byteToString(protocolEntityByte[7]))) {
				// 远程回复给智联设备wifi消息
				handlerMifi(protocolEntityByte);
			} else if ("03".equals(Utility.byteToString(protocolEntityByte[4]))
					&& "04".equals(Utility
							.byteToString(protocolEntityByte[7]))) {
				// 远程回复给智联设备上行消息
				handleRemoteCtrlCarSetStatus(protocolEntityByte);
			}
			else if ("03".equals(Utility.byteToString(protocolEntityByte[4]))
					&& "00".equals(Utility
							.byteToString(protocolEntityByte[7]))) {
				// 服务器配置
				handleConfigInServer(protocolEntityByte);
			}
			else if ("05".equals(Utility.byteToString(protocolEntityByte[4]))
					&& "05".equals(Utility
							.byteToString(protocolEntityByte[7]))) {
				// 远程回复控车协议数据
				handleRemoteCtrlCar(protocolEntityByte);
			}
		}
	}
	private void handleConfigInServer(byte[] protocolEntityByte) {
		byte[] remoteControlByte = new byte[protocolEntityByte.length - 4 - 6];
		System.arraycopy(protocolEntityByte, 8, remoteControlByte, 0,
				remoteControlByte.length);
		Log.e("接收数据字段，三级命令帧开始：" + ConvertUtil.byteToHexString(remoteControlByte));
		// 三级命令帧
		byte cmdByte = remoteControlByte[0];
		String cmdString = Utility.byteToString(cmdByte);
		CustomLog.e("handleRemoteCtrlCarSetStatus", "cmdString--->" + cmdString);
		if ("03".equals(cmdString)) {
			// 保存配置的结果
			ConnectionManager.getSinglgInstance().removeWaitObj(
					(byte) 27);
			// 结果 01 代表成功
			byte triggerResultArr = remoteControlByte[7];
			boolean isSuccess = Utility.byteToString(triggerResultArr).equals("01");
			if(ApplicationContext.getSingleInstance().mSaveConfigToServerListener != null){
				ApplicationContext.getSingleInstance().mSaveConfigToServerListener.onSuccess(isSuccess);
			}
		} else if("04".equals(cmdString)){//获取配置
			ConnectionManager.getSinglgInstance().removeWaitObj(
					(byte) 28);
			
			//type 1个字节
			byte typeArr = remoteControlByte[24];
			String type = new StringBuilder().append(ConvertUtil.bytesToInt(new byte[]{typeArr})).toString();
			Log.e("type:"+type);
			//content长度 2个字节
			byte[] lenghthArr = new byte[2];
			System.arraycopy(remoteControlByte, 25, lenghthArr, 0, 2);
			int content_lenghth = ConvertUtil.bytesToInt(ConvertUtil.invertArray(lenghthArr), 2);
			Log.e("content长度："+content_lenghth);
			if (content_lenghth < 0 || content_lenghth > remoteControlByte.length - 27) {
				return;
			}
			//content内容
			byte[] contentArr = new byte[content_lenghth];
			System.arraycopy(remoteControlByte, 27, contentArr, 0, content_lenghth);
			String content = new String(contentArr);
			Log.e("content:"+content);
			
			if(ApplicationContext.getSingleInstance().mGetConfigFromServerListener != null){
				ApplicationContext.getSingleInstance().mGetConfigFromServerListener.onSuccess(type,content);
			}
		}
	}

	private void handlerMifi(byte[] protocolEntityByte) {
		byte[] remoteControlByte = new byte[protocolEntityByte.length - 4 - 6];
		System.arraycopy(protocolEntityByte, 8, remoteControlByte, 0,
				remoteControlByte.length);
		// 三级命令帧
		byte cmdByte = remoteControlByte[0];
		String cmdString = Utility.byteToString(cmdByte);

		if ("05".equals(cmdString)) {
			// MIFI设备连接结果

			// 时间年.月.日.时.分.秒 6个字节
			byte[] yymmddhhmmssArr = new byte[6];
			System.arraycopy(remoteControlByte, 1, yymmddhhmmssArr, 0, 6);
			Tools.DateToString(ConvertUtil
					.bytesToCalendar(yymmddhhmmssArr).getTime());

			// 设备ID
			byte[] equipIdByte = new byte[17];
			System.arraycopy(remoteControlByte, 7, equipIdByte, 0, 17);

			byte[] cnumByte = new byte[17];
			System.arraycopy(remoteControlByte, 24, cnumByte, 0, 17);
			if (ApplicationContext.getSingleInstance().mMifiConnectListener != null) {
				ApplicationContext.getSingleInstance().mMifiConnectListener
						.onReceiveMifiConnectedRet(1, new String(cnumByte),
								new String(equipIdByte));
			}
		} else if ("06".equals(cmdString)) {
			// 注册KEY号
			ConnectionManager.getSinglgInstance().removeWaitObj(
					(byte) 19);

			// 时间年.月.日.时.分.秒 6个字节
			byte[] yymmddhhmmssArr = new byte[6];
			System.arraycopy(remoteControlByte, 1, yymmddhhmmssArr, 0, 6);
			Tools.DateToString(ConvertUtil
					.bytesToCalendar(yymmddhhmmssArr).getTime());

			// 校验结果 1个字节
			byte[] checkResultArr = new byte[1];
			System.arraycopy(remoteControlByte, 7, checkResultArr, 0, 1);
			int checkResult = checkResultArr[0];

			// 错误原因 1个字节
			byte[] failReasonArr = new byte[1];
			String failReason = "";

			// 失败次数 1个字节
			byte[] wrongTimesArr = new byte[1];
			String wrongTimes = "";
			// 带有错误原因和失败次数时，结果值 0 和 1 对调
			if (remoteControlByte.length > 8) {
				System.arraycopy(remoteControlByte, 8, failReasonArr, 0, 1);
				failReason = Utility.byteToString(failReasonArr[0]);
				System.arraycopy(remoteControlByte, 9, wrongTimesArr, 0, 1);
				wrongTimes = Utility.byteToString(wrongTimesArr[0]);

				if(checkResultArr[0] == 0x01){
					checkResult = 0;
				}else if(checkResultArr[0] == 0x00){
					checkResult = 1;
				}
				
			}
			if (ApplicationContext.getSingleInstance().mRegKeyListener != null) {
				ApplicationContext.getSingleInstance().mRegKeyListener
						.onReceiveRegKeyRet(checkResult, null, failReason,
								wrongTimes);
			}
		} else if ("07".equals(cmdString)) {
			// 设置MIFI
			ConnectionManager.getSinglgInstance().removeWaitObj(
					(byte) 21);

			// 时间年.月.日.时.分.秒 6个字节
			byte[] yymmddhhmmssArr = new byte[6];
			System.arraycopy(remoteControlByte, 1, yymmddhhmmssArr, 0, 6);
			Tools.DateToString(ConvertUtil
					.bytesToCalendar(yymmddhhmmssArr).getTime());
			// 设置结果
			byte[] resultArr = new byte[1];
			System.arraycopy(remoteControlByte, 7, resultArr, 0, 1);
			String result = Utility.byteToString(resultArr[0]);
			// 错误原因 1个字节
			byte[] failReasonA = new byte[1];
			String failReason = "";
			// 失败次数 1个字节
			byte[] wrongTimesA = new byte[1];
			String wrongTimes = "";

			byte[] nextA = new byte[1];
			System.arraycopy(remoteControlByte, 8, nextA, 0, 1);
			int nextValue = Integer.parseInt(Utility.byteToString(nextA[0]));
			// 有错误原因时，SSID 部分后移两个字节
			int temp = 0;
			if (result.equals("00")) {
				// 设置成功根据长度判断是否会有失败原因
				if (nextValue != 0) {
					System.arraycopy(remoteControlByte, 8, failReasonA, 0, 1);
					failReason = Utility.byteToString(failReasonA[0]);
					System.arraycopy(remoteControlByte, 9, wrongTimesA, 0, 1);
					wrongTimes = Utility.byteToString(wrongTimesA[0]);
					temp = 2;
				}
			} else {
				// 设置失败 存在失败原因
				if (nextValue == 0) {
					System.arraycopy(remoteControlByte, 8, failReasonA, 0, 1);
					failReason = Utility.byteToString(failReasonA[0]);
					System.arraycopy(remoteControlByte, 9, wrongTimesA, 0, 1);
					wrongTimes = Utility.byteToString(wrongTimesA[0]);
					temp = 2;
				}
			}

			byte[] SSIDlenth = new byte[1];
			System.arraycopy(remoteControlByte, 8 + temp, SSIDlenth, 0, 1);
			int ssidlength = SSIDlenth[0];
			if (ssidlength < 0 || ssidlength > remoteControlByte.length - 10 - temp) {
				return;
			}
			byte[] SSIDBT = new byte[ssidlength];
			System.arraycopy(remoteControlByte, 9 + temp, SSIDBT, 0, ssidlength);
			String SSID = new String(SSIDBT);
			byte[] pwdLenthBT = new byte[1];
			System.arraycopy(remoteControlByte, 9 + temp + ssidlength,
					pwdLenthBT, 0, 1);
			int pwdlength = pwdLenthBT[0];
			if (pwdlength < 0
					|| pwdlength > remoteControlByte.length - 10 - temp - ssidlength) {
				return;
			}
			byte[] pwdBT = new byte[pwdlength];
			System.arraycopy(remoteControlByte, 10 + temp + ssidlength, pwdBT,
					0, pwdlength);
			String pwd = new String(pwdBT);
			commDataHandler.receiveSetSSID(result, failReason, wrongTimes,
					SSID, pwd);
		} else if ("08".equals(cmdString)) {
			// MIFI 获取
			ConnectionManager.getSinglgInstance().removeWaitObj(
					(byte) 20);
			// 时间年.月.日.时.分.秒 6个字节
			byte[] yymmddhhmmssArr = new byte[6];
			System.arraycopy(remoteControlByte, 1, yymmddhhmmssArr, 0, 6);
			Tools.DateToString(ConvertUtil
					.bytesToCalendar(yymmddhhmmssArr).getTime());
			// 设置结果
			byte[] resultArr = new byte[1];
			System.arraycopy(remoteControlByte, 7, resultArr, 0, 1);
			String result = Utility.byteToString(resultArr[0]);
			byte[] SSIDlenth = new byte[1];
			System.arraycopy(remoteControlByte, 8, SSIDlenth, 0, 1);
			int ssidlength = SSIDlenth[0];
			if (ssidlength < 0 || ssidlength > remoteControlByte.length - 10) {
				return;
			}
			byte[] SSIDBT = new byte[ssidlength];
			System.arraycopy(remoteControlByte, 9, SSIDBT, 0, ssidlength);
			String SSID = new String(SSIDBT);

			byte[] pwdLenthBT = new byte[1];
			System.arraycopy(remoteControlByte, ssidlength + 9, pwdLenthBT, 0,
					1);
			int pwdlength = pwdLenthBT[0];
			if (pwdlength < 0
					|| pwdlength > remoteControlByte.length - 10 - ssidlength) {
				return;
			}
			byte[] pwdBT = new byte[pwdlength];
			System.arraycopy(remoteControlByte, ssidlength + 10, pwdBT, 0,
					pwdlength);
			String pwd = new String(pwdBT);
			commDataHandler.receiveGetSSID(result, SSID, pwd);
		}

	}

	// 解析车辆设置与状态的回复
	private void handleRemoteCtrlCarSetStatus(byte[] protocolEntityByte) {
		byte[] remoteControlByte = new byte[protocolEntityByte.length - 4 - 6];
		System.arraycopy(protocolEntityByte, 8, remoteControlByte, 0,
				remoteControlByte.length);
		Log.e("接收数据字段，三级命令帧开始：" + ConvertUtil.byteToHexString(remoteControlByte));
		// 三级命令帧
		byte cmdByte = remoteControlByte[0];
		String cmdString = Utility.byteToString(cmdByte);
		CustomLog.e("handleRemoteCtrlCarSetStatus", "cmdString--->" + cmdString);
		if ("01".equals(cmdString)) {
			// 单控

			// 控车类型
			byte[] CarSetByte = new byte[1];
			System.arraycopy(remoteControlByte, 1, CarSetByte, 0, 1);
			String CarSet = Utility.byteToString(CarSetByte[0]);

			if(CarSet.equals("04")){
				ConnectionManager.getSinglgInstance().removeWaitObj((byte) 13);
			}else if(CarSet.equals("03")){
				ConnectionManager.getSinglgInstance().removeWaitObj((byte) 14);
			}else if(CarSet.equals("02")){
				ConnectionManager.getSinglgInstance().removeWaitObj((byte) 15);
			}else if(CarSet.equals("01")){
				ConnectionManager.getSinglgInstance().removeWaitObj((byte) 22);
			}else if(CarSet.equals("05")){
				ConnectionManager.getSinglgInstance().removeWaitObj((byte) 24);
			}
			
			// 设置结果
			byte[] resultByte = new byte[1];
			System.arraycopy(remoteControlByte, 2, resultByte, 0, 1);
			String result = Utility.byteToString(resultByte[0]);
			// 钥匙状态
			byte[] KeyStatusByte = new byte[1];
			System.arraycopy(remoteControlByte, 3, KeyStatusByte, 0, 1);
			String keyStatus = Utility.byteToString(KeyStatusByte[0]);
			commDataHandler.receiveCarStatus(CarSet, result, keyStatus);
		} else if ("02".equals(cmdString)) {
			// 多控（获取车锁和钥匙的状态）
			
			ConnectionManager.getSinglgInstance().removeWaitObj((byte) 17);
			
			// 类型
			byte[] CarSetByte = new byte[1];
			System.arraycopy(remoteControlByte, 1, CarSetByte, 0, 1);
			String CarSet = Utility.byteToString(CarSetByte[0]);

			// 控车信息
			String[] allStatus = new String[5];
			// 车辆信息
			byte[] CarByte = new byte[1];
			System.arraycopy(remoteControlByte, 2, CarByte, 0, 1);
			String carLock = Utility.byteToString(CarByte[0]);
			allStatus[0] = carLock;
			// OBD信息
			byte[] OBDByte = new byte[1];
			System.arraycopy(remoteControlByte, 3, OBDByte, 0, 1);
			String OBDLock = Utility.byteToString(OBDByte[0]);
			allStatus[1] = OBDLock;
			// WIFI信息
			byte[] WIFIByte = new byte[1];
			System.arraycopy(remoteControlByte, 4, WIFIByte, 0, 1);
			String WIFILock = Utility.byteToString(WIFIByte[0]);
			allStatus[2] = WIFILock;
			// 钥匙状态
			byte[] KeyStatusByte = new byte[1];
			System.arraycopy(remoteControlByte, 5, KeyStatusByte, 0, 1);
			String keyStatus = Utility.byteToString(KeyStatusByte[0]);
			allStatus[3] = keyStatus;
			// 自动启动状态
			byte[] AutoFlameByte = new byte[1];
			System.arraycopy(remoteControlByte, 6, AutoFlameByte, 0, 1);
			String autoFlame = Utility.byteToString(AutoFlameByte[0]);
			allStatus[4] = autoFlame;
			commDataHandler.receiveALLStatus(CarSet, allStatus);
		}else if("03".equals(cmdString)){//WIFI工作时间段的回复
			ConnectionManager.getSinglgInstance().removeWaitObj((byte) 25);
			
			byte[] resultByte = new byte[1];
			System.arraycopy(remoteControlByte, 1, resultByte, 0, 1);
			String result = Utility.byteToString(resultByte[0]);
			Log.e("个数result："+result);
			int wifiWorkTimes = Integer.parseInt(result);
			if (wifiWorkTimes < 0
					|| wifiWorkTimes > (remoteControlByte.length - 4) / 4) {
				return;
			}
			String[] wifiWorkTimesArray = new String[wifiWorkTimes];
				for(int i = 0; i < wifiWorkTimes; i++){
					//StartHour 1
					byte[] StartHourByte = new byte[1];
					System.arraycopy(remoteControlByte, i * 4 + 2, StartHourByte, 0, 1);
					String StartHour = Utility.byteToString(StartHourByte[0]);
					//StartMin 1
					byte[] StartMinByte = new byte[1];
					System.arraycopy(remoteControlByte, i * 4 + 2 + 1, StartMinByte, 0, 1);
					String StartMin = Utility.byteToString(StartMinByte[0]);
					//endHour 1
					byte[] endHourByte = new byte[1];
					System.arraycopy(remoteControlByte, i * 4 + 2 + 2, endHourByte, 0, 1);
					String endHour = Utility.byteToString(endHourByte[0]);
					//endMin 1
					byte[] endMinByte = new byte[1];
					System.arraycopy(remoteControlByte, i * 4 + 2 + 3, endMinByte, 0, 1);
					String endMin = Utility.byteToString(endMinByte[0]);
					//拼接
					wifiWorkTimesArray[i] = new StringBuilder().append(StartHour).append(":").append(StartMin).append("~").append(endHour).append(":").append(endMin).toString();
				}
				//关闭时长
				byte[] wifiCloseTimeByte = new byte[1];
				System.arraycopy(remoteControlByte, wifiWorkTimes * 4 + 2, wifiCloseTimeByte, 0, 1);
				String wifiCloseTime = Utility.byteToString(wifiCloseTimeByte[0]);
				//开启时长
				byte[] wifiOpenTimeByte = new byte[1];
				System.arraycopy(remoteControlByte, wifiWorkTimes * 4 + 2 + 1, wifiOpenTimeByte, 0, 1);
				String wifiOpenTime = Utility.byteToString(wifiOpenTimeByte[0]);
				commDataHandler.receiveWifiWorkTimes(result,wifiOpenTime,wifiCloseTime,wifiWorkTimesArray);
		}
		else if("04".equals(cmdString)){//低电压启动设置的回复
			ConnectionManager.getSinglgInstance().removeWaitObj((byte) 26);
			//设置结果
			byte[] byteSettingResult = new byte[1];
			System.arraycopy(remoteControlByte, 1, byteSettingResult, 0, 1);
			String settingResult = Utility.byteToString(byteSettingResult[0]);
			//小时
			byte[] byteHour = new byte[1];
			System.arraycopy(remoteControlByte, 2, byteHour, 0, 1);
			int hour = Integer.parseInt(Utility.byteToString(byteHour[0]), 16);
			//分钟
			byte[] byteMin = new byte[1];
			System.arraycopy(remoteControlByte, 3, byteMin, 0, 1);
			int min = Integer.parseInt(Utility.byteToString(byteMin[0]), 16);
			//持续时间
			byte[] byteDuration = new byte[1];
			System.arraycopy(remoteControlByte, 4, byteDuration, 0, 1);
			int duration = Integer.parseInt(Utility.byteToString(byteDuration[0]), 16);
			commDataHandler.receiveFireSettingUnderLowVol(settingResult, new StringBuilder().append(hour).toString(), new StringBuilder().append(min).toString(), new StringBuilder().append(duration).toString());
		}else if("05".equals(cmdString)){//重启MIFI
			ConnectionManager.getSinglgInstance().removeWaitObj((byte) 33);
			commDataHandler.receiveRestartMIFI();
		}
	}

}
