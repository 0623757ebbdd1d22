package com.velsabex.c1952d.sdk.socket.core;

import android.text.TextUtils;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.utils.SaltUtil;
import com.velsabex.c1952d.ui.utils.Log;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import java.util.LinkedHashMap;

/**
 * Single entry point for both transports: socket commands are built by McrmProtocolFactory and
 * sent through ConnectionManager, while HTTP calls gather parameters in a LinkedHashMap and pass
 * them to startHttpWorkTask. LinkedHashMap keeps the insertion order of the parameters, so
 * reordering put calls changes the order in which they reach startHttpWorkTask.
 */
public class CommEngineImpl implements CommEngine, SocketDataListener,
		HttpCallBackIF {


	@Override
	public int remoteControlCar_trunkWithAuth(String ticket, String cnum, String controlValue,
											  String deviceId, String remoteCtrlPwd,boolean isEncrpt) {
		// The sequence number is taken before the packet is built and is passed to sendNoWaitData
		// alongside it. Any reply for this request has to be matched by this number, so it must
		// not be fetched again between building and sending.
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.buildAuthRemoteControlCar_trunk_Data(ticket, cnum, controlValue, deviceId,remoteCtrlPwd,isEncrpt);
		// Every socket command here uses the same 60 * 1000L timeout, i.e. 60000 ms. The last byte
		// differs per command (0x06 trunk, 0x08 search, 0x16 lock, 9 modify password, 29 to 32
		// authorization) and has to stay paired with the builder it follows. getBytes() uses the
		// platform default charset, so the built string must encode the same way on every device.
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)0x06);
		return result;
	}

	@Override
	public int searchMyCar(String cnum,String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildSearchMyCarData(
				cnum,"03","01","03","03", deviceId,remoteCtrlPwd,isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)0x08);
		return result;
	}
	@Override
	public int searchMyCarWithAuth(String ticket, String cnum, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildAuthSearchMyCarData(
				ticket, cnum,"03","01","03","03", deviceId,remoteCtrlPwd,isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)0x08);
		return result;
	}

	@Override
	public int lockCarWithAuth(String cnum, String deviceId, String tempPwd, String setStatus, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.authLockCar(cnum, deviceId, tempPwd, setStatus, isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)0x16);
		return result;
	}

	@Override
	public int AuthSendVerifyData(String authCnum, String authDeviceID,
								  String AuthUUID,String authPhone,String AuthTempCtrlPwd,String MyCtrlPwd,
								  String startValidTime,
								  String endValidTime,String controlLevel) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.AuthbuildSendVerifyData(authCnum, authDeviceID, AuthUUID,authPhone,
						AuthTempCtrlPwd,MyCtrlPwd,startValidTime,endValidTime,controlLevel);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)29);
		return result;
	}

	@Override
	public int AuthSendauthorization(String authCnum, String authDeviceID,
									 String AuthPhoneNum, String MyCtrlPwd,
									 String startValidTime,
									 String endValidTime,String controlLevel,String friendUUID) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.AuthbuildSendAuthorization(authCnum, authDeviceID, AuthPhoneNum,
						MyCtrlPwd,startValidTime,endValidTime,controlLevel,friendUUID);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)30);
		return result;
	}

	@Override
	public int AuthDeleteauthorization(String AuthPhoneNum,
									   String IDf,String remoteCtrlPwd, String authDeviceID, String authCnum) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.AuthbuildDeleteAuthorization(AuthPhoneNum,IDf,remoteCtrlPwd,authDeviceID,authCnum);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)31);
		return result;
	}

	@Override
	public int AuthSendDelNotify(String friendUUID, String authDeviceId) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.AuthbuildSendDelNotify(friendUUID,authDeviceId);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)32);
		return result;
	}

	/********************************** engine实现部分（网络协议） start **********************************/
	// 获取验证码
	@Override
	public int getPsWord(String phoneNum, String type) {
		// The cached code for this number is cleared before the new request goes out, so a code
		// from an earlier request can't be accepted once a new one is asked for.
		SmsVerificationManager.getInstance().clearVerifyCode(phoneNum);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phonenum", phoneNum);
		params.put("type", type);
		return startHttpWorkTask(HttpURLAndAPIId.GETPASSWORD, params, null);
	}

	// 注册
	@Override
	public int registerUser(String phoneNum, String pwd, String sms) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phonenum", phoneNum);
		// The plain password is never put in the map. It is passed through SaltUtil.encryptPwd
		// keyed by the phone number, so the same password gives a different value for a different
		// number.
		params.put("pwd", SaltUtil.encryptPwd(phoneNum, pwd));
		params.put("smspwd", sms);// 验证码
		return startHttpWorkTask(HttpURLAndAPIId.REGISTERUSER, params, null);
	}

	// 校验登陆验证码
	@Override
	public int checkLoginSms(String phoneNum, String sms) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phonenum", phoneNum);
		params.put("loginsmspwd", sms);// 验证码
		return startHttpWorkTask(HttpURLAndAPIId.CHECKLOGINSMS, params, null);
	}

	// 重置登陆密码
	@Override
	public int resetLoginPwd(String phoneNum, String newPwd, String sms) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phonenum", phoneNum);
		params.put("pwd", SaltUtil.encryptPwd(phoneNum, newPwd));// 新密码
		params.put("loginsmspwd", sms);// 验证码
		return startHttpWorkTask(HttpURLAndAPIId.RESETLOGINPWD, params, null);
	}

	// 绑定设备
	@Override
	public int bindEquipment(String phoneNum, String plate, String cnum,
			String eqipId) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phonenum", phoneNum);
		params.put("plate", plate);
		params.put("cnum", cnum);
		params.put("equipid", eqipId);
		return startHttpWorkTask(HttpURLAndAPIId.BINDEQUIPMENT, params, null);
	}

	// 解绑
	@Override
	public int unbindEquipment(String phoneNum, String cnum,
			String equipmentId, String sms, String ctlpwd) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phonenum", phoneNum);
		params.put("unbindsmspwd", sms);// 短信验证码
		params.put("cnum", cnum);
		params.put("equipid", equipmentId);
		// An empty or null control password is sent as "" and not encrypted, so the "ctlpwd" key
		// is always present in the request.
		if (!TextUtils.isEmpty(ctlpwd)) {
			params.put("ctlpwd", SaltUtil.encryptPwd(phoneNum, ctlpwd));// 远程控制服务密码
		} else {
			params.put("ctlpwd", "");// 远程控制服务密码
		}
		return startHttpWorkTask(HttpURLAndAPIId.UNBINDEQUIPMENT, params, null);
	}

	// 获取广告条
	@Override
	public int getAdvertisement(String width, String heigth, String lng,
			String lat) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("wid", width);
		params.put("len", heigth);
		params.put("lng", lng);// 经度
		params.put("lat", lat);
		params.put("ostype", "1");
		params.put("apptype", "3");
		return startHttpWorkTask(HttpURLAndAPIId.GETAD, params, null);
	}

	// 更新设备缺省
	@Override
	public int updateDefaultEquipment(String phoneNum, String cnum) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phonenum", phoneNum);
		params.put("cnum", cnum);
		return startHttpWorkTask(HttpURLAndAPIId.UPDATEDEFAULTEQUIP, params,
				null);
	}

	// 车况信息
	@Override
	public int getCarRtsStatus(String cnum, String[] ids) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("cnum", cnum);
		StringBuilder analogsString = new StringBuilder();
		// Builds a comma-joined list with no trailing comma, e.g. {"a","b","c"} gives "a,b,c".
		// Null or empty ids give "", and "analogs" is still sent. A null element is appended as
		// the text "null".
		if (null != ids && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {
				analogsString.append(ids[i]);
				if (i == ids.length - 1) {
					break;
				}
				analogsString.append(",");
			}
		}
		params.put("analogs", analogsString.toString());
		return startHttpWorkTask(HttpURLAndAPIId.GETRTSSTATUS, params, null);
	}

	// 车况诊断
	@Override
	public int getCarDiagnosis(String cnum) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("cnum", cnum);
		String updateTime = SharedPreferencesHelper.getInstance().getStringValue(
				ConfigValueTag.UPDATETIME_CARDIAGNOSIS);
		// The last stored diagnosis time is sent when one exists. Otherwise "updatetime" is still
		// put in with a null value, so the key is always present.
		if (updateTime != null && !"".equals(updateTime)) {
			params.put("updatetime", updateTime);
		} else {
			params.put("updatetime", null);
		}
		return startHttpWorkTask(HttpURLAndAPIId.GETCARDIAGNOSIS, params, null);
	}

	// 已经绑定的设备的接口
	@Override
	public int getEquipmentList() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		return startHttpWorkTask(HttpURLAndAPIId.GETEQUIPMENTLIST, params, null);
	}

	// 获取行程记录
	@Override
	public int getDrvingDate(String cnum, String count, String date) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("cnum", cnum);
		params.put("count", count);
		params.put("date", date);
		return startHttpWorkTask(HttpURLAndAPIId.GETDRIVINGDATE, params, null);
	}

	// 获取行程段
	@Override
	public int getDrivingSegments(String cnum, String date) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("cnum", cnum);
		StringBuilder keys = new StringBuilder();
		// Every field name ends with a comma except "updatetime", which is appended last, so the
		// list has no trailing comma. A new field should go before it, with its own comma.
		keys.append("cnum" + ",");
		keys.append("starttime" + ",");
		keys.append("endtime" + ",");
		keys.append("mileage" + ",");
		keys.append("totalmileage" + ",");
		keys.append("maxspeed" + ",");
		keys.append("startprovince" + ",");
		keys.append("startcity" + ",");
		keys.append("startaddrdetail" + ",");
		keys.append("endprovince" + ",");
		keys.append("endcity" + ",");
		keys.append("endaddrdetail" + ",");
		keys.append("startgpstime" + ",");
		keys.append("startlng" + ",");
		keys.append("startlat" + ",");
		keys.append("endgpstime" + ",");
		keys.append("endlng" + ",");
		keys.append("endlat" + ",");
		keys.append("avgoil" + ",");
		keys.append("oil" + ",");
		keys.append("oilcost" + ",");
		keys.append("speedb"+","+"speedc"+","+"brakec"+","+"roundc"+",");
		keys.append("updatetime");
		params.put("fields", keys.toString());
		params.put("date", date);
		return startHttpWorkTask(HttpURLAndAPIId.GETDRIVINGSEGMENTS, params,
				null);
	}

	// 获取行程经纬度
	@Override
	public int getDrvingGps(String cnum, String startTime, String endTime) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("cnum", cnum);
		params.put("starttime", startTime);
		params.put("endtime", endTime);
		return startHttpWorkTask(HttpURLAndAPIId.GETDRIVINGGPS, params, null);
	}

	// 检查APP的版本升级信息
	@Override
	public int checkAppUpdateInfo() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("type", "7");
		return startHttpWorkTask(HttpURLAndAPIId.GETAPPUPDATEINFO, params, null);
	}

	// 获取消息列表
	@Override
	public int getMessageList(String size, String page) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("size", size);
		params.put("page", page);
		return startHttpWorkTask(HttpURLAndAPIId.GETMSGLIST, params, null);
	}

	// 获取未读消息数量
	@Override
	public int getMessageCount(String type) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("type", type);
		return startHttpWorkTask(HttpURLAndAPIId.GETMSGCOUNT, params, null);
	}

	// 标记信息为已读
	@Override
	public int setMsgRead(String[] ids) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		StringBuilder idsBuilder = new StringBuilder();
		// Same joining as in getCarRtsStatus: {"1","2"} gives "1,2", and null or empty ids send
		// "msgids" as "".
		if (null != ids && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {
				idsBuilder.append(ids[i]);
				if (i == ids.length - 1) {
					break;
				}
				idsBuilder.append(",");
			}
		}
		params.put("msgids", idsBuilder.toString());
		return startHttpWorkTask(HttpURLAndAPIId.SETMSGREAD, params, null);
	}

	// 删除消息
	@Override
	public int delateMsg(String[] ids) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		StringBuilder idsBuilder = new StringBuilder();
		// Same joining as in setMsgRead. An empty list still sends the request with "msgids" as
		// "".
		if (null != ids && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {
				idsBuilder.append(ids[i]);
				if (i == ids.length - 1) {
					break;
				}
				idsBuilder.append(",");
			}
		}
		params.put("msgids", idsBuilder.toString());
		return startHttpWorkTask(HttpURLAndAPIId.DELETEMSG, params, null);
	}

	// 获取用户设置信息
	@Override
	public int getUserSettings() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The last key, "profilephoto", has no trailing comma, so any key added after it needs a
		// comma put in front of it.
		StringBuilder keys = new StringBuilder();
		keys.append("saferemind" + ",");
		keys.append("warningremind" + ",");
		keys.append("accidentremind" + ",");
		keys.append("ignitionduration" + ",");
		keys.append("parkingstatusremind" + ",");
		keys.append("burglaralarmremind" + ",");
		keys.append("keyalarmremind" + ",");
		keys.append("temperature" + ",");
		keys.append("profilephoto");
		params.put("settings", keys.toString());
		return startHttpWorkTask(HttpURLAndAPIId.GETUSERSETTING, params, null);
	}

	// 设置用户设置信息
	@Override
	public int setUserSettings(String saferemind, String warnremind,
			String accidentremind, String ignitionduration,
			String temperature, String profilephoto) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("saferemind", saferemind);
		params.put("warningremind", warnremind);
		params.put("accidentremind", accidentremind);
		params.put("ignitionduration", ignitionduration);
		params.put("temperature", temperature);
		params.put("profilephoto", profilephoto);
		return startHttpWorkTask(HttpURLAndAPIId.SETREMINDINFO, params, null);
	}

	@Override
	public int setUserSettings(String... params) {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// Null or empty input returns -1 without sending anything, so callers must treat -1 as
		// "not sent" rather than as a task id.
		if (params == null || params.length == 0) {
			return -1;
		}
		// Pairs are read as name, value, name, value. An odd count makes the last params[i + 1]
		// throw ArrayIndexOutOfBoundsException, so callers must always pass an even number of
		// strings. A repeated name keeps its first position in the map but takes the later value.
		for (int i = 0; i < params.length; i = i + 2) {
			paramsMap.put(params[i], params[i + 1]);
		}
		return startHttpWorkTask(HttpURLAndAPIId.SETREMINDINFO, paramsMap, null);
	}

	// 意见反馈
	@Override
	public int feedback(String content) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("content", content);
		return startHttpWorkTask(HttpURLAndAPIId.FEEDBACK, params, null);
	}

	// 意见反馈详细信息
	@Override
	public int getFeedbackInfos(String pagesize, String timestamp) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("pagesize", pagesize);
		params.put("timestamp", timestamp);
		return startHttpWorkTask(HttpURLAndAPIId.GETFEEDBACKINFOS, params, null);
	}

	// 是否有新的意见反馈消息
	@Override
	public int hasNewFeedback() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		return startHttpWorkTask(HttpURLAndAPIId.HASNEWFEEDBACK, params, null);
	}

	// 获取常见问题
	@Override
	public String getCommonProblem() {
		// Always returns null, so callers must handle a null result.
		return null;
	}

	// 获取应用服务协议
	@Override
	public String getAppServiceProtocol() {
		// Always returns null, so callers must handle a null result.
		return null;
	}

	// 初始化远程控制密码
	@Override
	public int initRemoteCtrlPwd(String ctlsmspwd, String ctlpwd,
			String ctlpwdtype, String cnum) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ctlsmspwd", ctlsmspwd);
		// The account phone number is read from shared preferences for the salt. It must be the
		// number the password was first set with, or the encrypted value will not match.
		// setNewRemoteCtrlPwd and verifyRemoteCtrlPwd use the same derivation.
		params.put("ctlpwd", SaltUtil.encryptPwd(SharedPreferencesHelper
				.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM),
				ctlpwd));
		params.put("ctlpwdtype", ctlpwdtype);
		params.put("cnum", cnum);
		return startHttpWorkTask(HttpURLAndAPIId.INITREMOTECTRLPWD, params,
				null);
	}

	// 忘记远程控制密码
	@Override
	public int forgetRemoteCtrlPwd(String ctlsmspwd, String cnum) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ctlsmspwd", ctlsmspwd);
		params.put("cnum", cnum);
		return startHttpWorkTask(HttpURLAndAPIId.FORGETREMOTECTRLPWD, params,
				null);
	}

	// 设置新的远程控制密码
	@Override
	public int setNewRemoteCtrlPwd(String ctlpwd, String ctlpwdtype, String cnum) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ctlpwd", SaltUtil.encryptPwd(SharedPreferencesHelper
				.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM),
				ctlpwd));
		params.put("ctlpwdtype", ctlpwdtype);
		params.put("cnum", cnum);
		return startHttpWorkTask(HttpURLAndAPIId.SETNEWREMOTECTRLPWD, params,
				null);
	}

	// 修改远程控制密码
	@Override
	public int modifyRemoteCtrlPwd(String cnum, String pwdType, String oldPwd,
			String newPwd, String deviceId) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		// The old and new passwords go to the protocol builder as passed in. SaltUtil is not
		// applied here, unlike the HTTP password calls.
		String modifyRemoteCtrlPwdByte = McrmProtocolFactory.getInstance()
				.buildModifyRemoteCtrlPwdData(cnum, pwdType, oldPwd, newPwd,
						deviceId);
		// Only the sequence number is logged, never the passwords.
		Log.w("发送修改控制密码：" + seqNo);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				modifyRemoteCtrlPwdByte.getBytes(), seqNo, 60 * 1000L,
				(byte)9);
		return result;
	}

	// 验证远程控制密码
	@Override
	public int verifyRemoteCtrlPwd(String ctlpwd, String ctlpwdtype, String cnum) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ctlpwd", SaltUtil.encryptPwd(SharedPreferencesHelper
				.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM),
				ctlpwd));
		params.put("ctlpwdtype", ctlpwdtype);
		params.put("cnum", cnum);
		return startHttpWorkTask(HttpURLAndAPIId.VERIFYCTRLPWD, params, null);
	}

}
