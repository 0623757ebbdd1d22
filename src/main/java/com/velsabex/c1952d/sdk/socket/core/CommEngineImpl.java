/*
 * Turns app requests into outgoing traffic and routes every reply or failure back to the app.
 * Socket commands draw a sequence number from McrmProtocolFactory, build a frame there, and go to
 * ConnectionManager.sendNoWaitData with a command byte. HTTP calls fill a LinkedHashMap and go
 * through startHttpWorkTask onto the shared thread pool. Inbound socket text enters
 * handleSocketData, which splits seven comma fields, Base64-decodes the payload and dispatches by
 * type to JSON or binary decoders; these clear the pending wait entry under the command byte the
 * request used, then pass typed fields to CommDataHandler or to ApplicationContext listeners.
 * Socket failures return through handleSocketErr keyed by that same byte, and HTTP results through
 * handleHttpSuccess and handleHttpError keyed by apiId, so a new command needs matching numbers at
 * the send, the decoder and the error switch.
 */
package com.velsabex.c1952d.sdk.socket.core;
import android.content.Intent;
import android.text.TextUtils;
import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.models.ControlAction;
import com.velsabex.c1952d.models.PersonHSP;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.EnumConstant;
import com.velsabex.c1952d.sdk.SaslClientDemo11;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.http.HttpWorkTask;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarStatusListener;
import com.velsabex.c1952d.sdk.model.CarSnapShot;
import com.velsabex.c1952d.sdk.model.DiagnosisInfo;
import com.velsabex.c1952d.sdk.model.EquipSuportModel;
import com.velsabex.c1952d.sdk.model.FeedBackAutoReply;
import com.velsabex.c1952d.sdk.model.ResultInfo;
import com.velsabex.c1952d.sdk.model.ServiceVersonInfo;
import com.velsabex.c1952d.sdk.model.UpdateInfoModel;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.socket.protocol.Tools;
import com.velsabex.c1952d.sdk.socket.protocol.Utility;
import com.velsabex.c1952d.sdk.socket.protocol.base64.BASE64Decoder;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.sdk.utils.DateUtil;
import com.velsabex.c1952d.sdk.utils.PhoneUtils;
import com.velsabex.c1952d.sdk.utils.SaltUtil;
import com.velsabex.c1952d.ui.utils.Log;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.protocol.utils.ConvertUtils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each HttpWorkTask created in startHttpWorkTask is handed this instance, which is how
 * handleHttpSuccess and handleHttpError get called. The SocketDataListener methods
 * handleSocketData and handleSocketErr are the inbound path for the socket connection.
 */
public class CommEngineImpl implements CommEngine, SocketDataListener,
        HttpCallBackIF {
    /**
     * Static, so every instance shares one pool of six threads. At most six HTTP tasks run at once
     * and later ones wait in the pool's queue. Public, so other code can submit to the same pool.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(6);
	/**
	 * Shared CommDataHandler singleton that receives most decoded socket replies and timing log
	 * text. Some replies skip it and call ApplicationContext listeners directly.
	 */
	private CommDataHandler commDataHandler = CommDataHandler.getSingleInstance();
	/**
	 * The HttpWorkTask most recently created by startHttpWorkTask. Each call replaces it, and its
	 * msgId is read inside the same synchronized call that assigned it.
	 */
	private HttpWorkTask mHttpWorkTask = null;



	// --控制命令
	@Override
	public void startNetWork() {

	}

	@Override
	public void cutNet() {

	}

	@Override
	public void reStartNet() {

	}


    /**
     * Only draws the next sequence number from McrmProtocolFactory and returns it. No frame is
     * built and nothing is passed to ConnectionManager here.
     */
    @Override
	public int sendHelloPkg() {
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
        return seqNo;
	}

	/**
	 * Sends the login frame under command byte 96 on the platform socket queue. A socket failure
	 * for it reaches handleSocketErr case 96. The reply is handled in
	 * handleLoginRetAndLogoutRetProtocol, which clears the wait entry for 96 when the TYPE field
	 * is the login value.
	 */
	@Override
	public int login(String phoneNum, String password) {
		// The sequence number is drawn before the frame is built and is passed with it to
		// sendNoWaitData, so each request carries a fresh number from the factory.
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
		String PWString = null;
		// If SaslClientDemo11.main throws, the stack trace is printed and PWString stays null.
		// That null is what buildLoginData then receives; the send still goes ahead.
		try {
			PWString = SaslClientDemo11.main(phoneNum, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String loginData = McrmProtocolFactory.getInstance().buildLoginData(
				phoneNum, PWString);

		// getBytes() encodes the frame text with the platform default charset. 60 * 1000 (60 000)
		// is the wait value most commands here pass. 96 is the byte that handleSocketErr and
		// removeWaitObj key on for this request.
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				loginData.getBytes(), seqNo, 60 * 1000, (byte) 96, PlatformSocketQueue.getPlatformSocketQueue());
		return result;		
    }

    /**
     * Same steps as login, but built with buildLoginDataHandPhone and sent under command byte 98.
     * handleSocketErr has no case for 98, so a socket error on this request reaches no listener.
     */
    @Override
    public int loginHandPhone(String phoneNum, String password) {
        int seqNo = McrmProtocolFactory.getInstance()
                .getSeqNo();
        String PWString = null;
        try {
            PWString = SaslClientDemo11.main(phoneNum, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String loginData = McrmProtocolFactory.getInstance().buildLoginDataHandPhone(
                phoneNum, PWString);

        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                loginData.getBytes(), seqNo, 60 * 1000, (byte) 98, PlatformSocketQueue.getPlatformSocketQueue());
        return result;
    }

    /**
     * Posts phone and push-channel details over HTTP. startHttpWorkTask later writes its own value
     * under the same appname key. A LinkedHashMap keeps the key's first position but stores the
     * newer value, so the EnumConstant.AppName put here is replaced.
     */
    @Override
	public int uploadUserinfo(String channelId, String userId) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ostype", EnumConstant.PhoneType);
		params.put("appname", EnumConstant.AppName);
		params.put("appversion", PhoneUtils.getAppVersionCode());
		params.put("imei", PhoneUtils.getImei());
		params.put("phonemodel", PhoneUtils.getModel());
		params.put("phoneversion", PhoneUtils.getSDKVersion());
		params.put("tokenid", "");
		params.put("channelid", channelId);
		params.put("pushuserid", userId);
		return startHttpWorkTask(HttpURLAndAPIId.UPLOADUSERINFO, params, null);
	}

	/**
	 * Sent under command byte 97, and unlike login it passes no platform socket queue argument.
	 * Errors go to handleSocketErr case 97. The logout reply clears the wait entry for 97 in
	 * handleLoginRetAndLogoutRetProtocol.
	 */
	@Override
	public int logout(String phoneNum) {
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
		String connectDeviceByte = McrmProtocolFactory.getInstance()
				.buildLogoutData(phoneNum);

		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 97);

		return result;	
	}

    /**
     * Handset variant of logout, built with buildLogoutDataHandPhone and sent under command byte
     * 99, a byte handleSocketErr has no case for.
     */
    @Override
    public int logoutHandPhone(String phoneNum) {
        int seqNo = McrmProtocolFactory.getInstance()
                .getSeqNo();
        String connectDeviceByte = McrmProtocolFactory.getInstance()
                .buildLogoutDataHandPhone(phoneNum);

        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 99);

        return result;
    }


    /**
     * Sends the connect frame under command byte 1. Command 01 in decodeRemoteCtrlCar clears wait
     * byte 1 and passes time, serial number and car status to receiveConnectDeviceRet. A socket
     * error goes to handleSocketErr case 1.
     */
    @Override
	public int connectDevice(String cnum, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();		
		String connectDeviceByte = McrmProtocolFactory.getInstance()
				.buildConnectDeviceData(cnum, deviceId, remoteCtrlPwd, isEncrpt);

		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 1);

		return result;
	}
    /**
     * Same command byte 1 as connectDevice, with the ticket added by buildAtuhConnectDeviceData.
     * Both variants therefore share one reply decoder and one error case.
     */
    @Override
    public int connectDeviceWithAuth(String ticket, String cnum, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance()
                .getSeqNo();
        String connectDeviceByte = McrmProtocolFactory.getInstance()
                .buildAtuhConnectDeviceData(ticket,cnum, deviceId, remoteCtrlPwd, isEncrpt);

        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 1);

        return result;
    }

    /**
     * Command byte 0x65 (101) on the platform socket queue. Replies of type TYPE_DVR_STARTUPLOAD
     * are handled in handleStartContorlvecicleUploadProtocol, which clears wait byte 101. Socket
     * errors reach handleSocketErr case 101.
     */
    @Override
	public int sendStreamMedioReq(String accountid,String action, String actionID, String c, String tid) {
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
		String cmd = McrmProtocolFactory.getInstance().buildSendStreamMedioReq(accountid,action,actionID,c,tid);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				cmd.getBytes(), seqNo, 60 * 1000, (byte)0x65, PlatformSocketQueue.getPlatformSocketQueue());
		return result;
		
	}

	/**
	 * Command byte 0x66 (102). handleStopContorlvecicleUploadProtocol clears wait byte 102 only
	 * when the reply's RSEQ equals TYPE_DVR_STOPUPLOAD. Socket errors reach handleSocketErr case
	 * 102.
	 */
	@Override
	public int stopStreamMedioReq(String accountid, String tid) {
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
		String cmd = McrmProtocolFactory.getInstance().buildStopStreamMedioReq(accountid,tid);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				cmd.getBytes(), seqNo, 60 * 1000, (byte)0x66, PlatformSocketQueue.getPlatformSocketQueue());
		return result;
	}

	/**
	 * Command byte 2. Replies 02, 7E and 7F in decodeRemoteCtrlCar all clear wait byte 2, and
	 * socket errors go to case 2 with the error text. After the send call returns, tempControlLog
	 * writes a timing entry. Only igniteCar and flameCar write that entry.
	 */
	@Override
    public int igniteCar(String cnum, String igniteTime, int func_type,
			int temperature, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String connectDeviceByte = McrmProtocolFactory
				.getInstance().buildIgniteCarData(cnum, igniteTime, func_type,
						temperature, deviceId, remoteCtrlPwd, isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 2);
		tempControlLog("点火操作");
		return result;
	}

	/**
	 * Shares command byte 2 and therefore the reply and error path with igniteCar. This variant
	 * writes no tempControlLog entry.
	 */
	@Override
    public int igniteCarWithAuth(String ticket, String cnum, String igniteTime,
                                   int func_type, int temperature, String deviceId, String tempPwd,boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String connectDeviceByte = McrmProtocolFactory
                .getInstance().buildAuthIgniteCarData(ticket,cnum, igniteTime, func_type,
                temperature, deviceId, tempPwd,isEncrpt);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 2);
        return result;
    }



    /**
     * Command byte 3. Reply 03 in decodeRemoteCtrlCar clears it, and socket errors go to
     * handleSocketErr case 3. Writes a timing entry after sending, like igniteCar.
     */
    @Override
	public int flameCar(String cnum, String deviceId, String remoteCtrlPwd, byte flameType, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String flameCar = McrmProtocolFactory
				.getInstance().buildFlameCarData(cnum, deviceId, remoteCtrlPwd, flameType,isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				flameCar.getBytes(), seqNo, 60 * 1000, (byte) 3);
		tempControlLog("熄火操作");
		return result;
	}

    /**
     * Ticket variant of flameCar under the same command byte 3. It writes no timing entry.
     */
    @Override
    public int flameCarWithAuth(String ticket, String cnum, String deviceId, String remoteCtrlPwd, byte flameType, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String flameCar = McrmProtocolFactory
                .getInstance().buildAuthFlameCarData(ticket, cnum, deviceId, remoteCtrlPwd, flameType, isEncrpt);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                flameCar.getBytes(), seqNo, 60 * 1000, (byte) 3);
        return result;
    }

    /**
     * Command byte 7. Reply 05 in decodeRemoteCtrlCar clears wait byte 7. A socket error for this
     * byte does not call a listener; instead handleSocketErr broadcasts
     * action.ACTION_CAR_STATUS_CHANGED with result 0.
     */
    @Override
	public int getRemoteControlCarStatus(List<String> controlIdList,String deviceId) {
		

		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory
				.getInstance().buildRemoteControlCarStatusData(
						controlIdList,deviceId);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000,
				(byte) 7);

		return result;
	}
    /**
     * Authorized variant built by buildAuthRemoteControlCarStatusData. It uses the same byte 7, so
     * it shares the reply and broadcast path.
     */
    @Override
    public int getRemoteControlCarStatusWithAuth(List<String> controlIdList, String deviceId) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory
                .getInstance().buildAuthRemoteControlCarStatusData(
                        controlIdList,deviceId);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                remoteControlCarStatus.getBytes(), seqNo, 60 * 1000,
                (byte) 7);
        return result;
    }

    /**
     * Command byte 4. Reply 06 in decodeRemoteCtrlCar clears it. Socket errors go to
     * handleSocketErr case 4 and the lock listener.
     */
    @Override
	public int remoteControlCar_lock(String cnum, String controlValue,String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory
				.getInstance().buildRemoteControlCar_lock_Data(cnum,
                        controlValue, deviceId, remoteCtrlPwd,isEncrpt);

		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000, (byte) 4);

		return result;
	}
    /**
     * Ticket variant of the lock command under the same byte 4.
     */
    @Override
	public int remoteControlCar_lockWithAuth(String ticket, String cnum, String controlValue, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory
                .getInstance().AuthbuildRemoteControlCar_lock_Data(ticket,cnum,
                        controlValue, deviceId, remoteCtrlPwd,isEncrpt);

        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                remoteControlCarStatus.getBytes(), seqNo, 60 * 1000, (byte) 4);
        return result;
    }

    /**
     * Command byte 5. Reply 07 in decodeRemoteCtrlCar clears it, and errors go to handleSocketErr
     * case 5.
     */
    @Override
	public int remoteControlCar_windows(String cnum, String controlValue,String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.buildRemoteControlCar_windows_Data(cnum, controlValue, deviceId, remoteCtrlPwd,isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
					remoteControlCarStatus.getBytes(), seqNo, 60 * 1000, (byte) 5);
		return result;

       }

    /**
     * Ticket variant of the windows command under the same byte 5.
     */
    @Override
    public int remoteControlCar_windowsWithAuth(String ticket, String cnum, String controlValue, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance()
                .buildAuthRemoteControlCar_windows_Data(ticket,cnum, controlValue, deviceId, remoteCtrlPwd,isEncrpt);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                remoteControlCarStatus.getBytes(), seqNo, 60 * 1000, (byte) 5);
        return result;

    }

    /**
     * Command byte 6. Reply 08 in decodeRemoteCtrlCar clears it, and errors go to handleSocketErr
     * case 6.
     */
    @Override
    public int remoteControlCar_trunk(String cnum, String controlValue, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance()
                .buildRemoteControlCar_trunk_Data(cnum, controlValue, deviceId, remoteCtrlPwd,isEncrpt);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                remoteControlCarStatus.getBytes(), seqNo, 60 * 1000, (byte) 6);
        return result;
    }

	/**
	 * Passes 60 * 1000L and (byte)0x06. These are the same values remoteControlCar_trunk passes as
	 * int 60 * 1000 and (byte) 6, so both share the trunk reply and error path.
	 */
	@Override
	public int remoteControlCar_trunkWithAuth(String ticket, String cnum, String controlValue,
											  String deviceId, String remoteCtrlPwd,boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.buildAuthRemoteControlCar_trunk_Data(ticket, cnum, controlValue, deviceId,remoteCtrlPwd,isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)0x06);
		return result;
	}

	/**
	 * Command byte 8. Reply 09 in decodeRemoteCtrlCar clears it, and errors go to handleSocketErr
	 * case 8. The four fixed strings "03", "01", "03", "03" are passed unchanged to
	 * buildSearchMyCarData.
	 */
	@Override
	public int searchMyCar(String cnum,String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildSearchMyCarData(
				cnum,"03","01","03","03", deviceId,remoteCtrlPwd,isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)0x08);
		return result;
	}
	/**
	 * Ticket variant of searchMyCar, with the same fixed strings and the same command byte 8.
	 */
	@Override
	public int searchMyCarWithAuth(String ticket, String cnum, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildAuthSearchMyCarData(
				ticket, cnum,"03","01","03","03", deviceId,remoteCtrlPwd,isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)0x08);
		return result;
	}

	/**
	 * Sent under command byte 0x16 (22), the byte setRemoteCarStatus uses for setAction 01. A
	 * socket error on either request goes to handleSocketErr case 22 and mCarLockListener.
	 */
	@Override
	public int lockCarWithAuth(String cnum, String deviceId, String tempPwd, String setStatus, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.authLockCar(cnum, deviceId, tempPwd, setStatus, isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				remoteControlCarStatus.getBytes(), seqNo, 60 * 1000L,(byte)0x16);
		return result;
	}

	/**
	 * Command byte 29. Reply A1 in decodeRemoteCtrlCar clears it and delivers the result, both
	 * timestamps and an optional wrong-times byte. Socket errors go to handleSocketErr case 29,
	 * which passes no error text.
	 */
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

	/**
	 * Command byte 30. Reply A2 clears it, and socket errors go to case 30 without error text.
	 */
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

	/**
	 * Command byte 31. Reply A3 clears it. Socket errors go to case 31, which does pass the error
	 * text.
	 */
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

	/**
	 * Command byte 32. Reply A4 clears it, and socket errors go to case 32 without error text.
	 */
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
		// Clears any code SmsVerificationManager holds for this number before asking for a new
		// one, so a code from an earlier request is not kept. GETPASSWORD is on
		// startHttpWorkTask's exemption list and goes out without sessionid.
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
		// The password is salted with the phone number by SaltUtil.encryptPwd before it enters the
		// map. The SMS code is sent as typed. REGISTERUSER is exempt from sessionid.
		params.put("pwd", SaltUtil.encryptPwd(phoneNum, pwd));
		params.put("smspwd", sms);// 验证码
		return startHttpWorkTask(HttpURLAndAPIId.REGISTERUSER, params, null);
	}

	// 校验登陆验证码
	@Override
	public int checkLoginSms(String phoneNum, String sms) {
		// CHECKLOGINSMS is one of the seven APIs sent without sessionid.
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
		// Salted with the phone number exactly as in registerUser. RESETLOGINPWD also goes out
		// without sessionid.
		params.put("pwd", SaltUtil.encryptPwd(phoneNum, newPwd));// 新密码
		params.put("loginsmspwd", sms);// 验证码
		return startHttpWorkTask(HttpURLAndAPIId.RESETLOGINPWD, params, null);
	}

	// 绑定设备
	@Override
	public int bindEquipment(String phoneNum, String plate, String cnum,
			String eqipId) {
		// BINDEQUIPMENT is in the sessionid exemption list, so this request carries no session.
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
		// A null or empty control password is sent as an empty string. Any other value is salted
		// with the phone number first, so only the salted form goes into the request.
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
		// ostype and apptype are fixed here. startHttpWorkTask writes apptype "3" again, the same
		// value. GETAD goes without sessionid.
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
		// Like every API outside startHttpWorkTask's seven-entry exemption list, this request gets
		// the stored sessionid added.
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
		// Joins ids with commas and breaks before the comma after the last id: {"a","b","c"} gives
		// "a,b,c" and {"a"} gives "a". A null or empty array leaves analogs as an empty string;
		// the key is still sent.
		StringBuilder analogsString = new StringBuilder();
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
		// The stored time comes from handleHttpSuccess case 10, which saves it from each non-null
		// DiagnosisInfo under UPDATETIME_CARDIAGNOSIS. When nothing or an empty value is stored,
		// updatetime is put as null; the key is still present in the map.
		String updateTime = SharedPreferencesHelper.getInstance().getStringValue(
				ConfigValueTag.UPDATETIME_CARDIAGNOSIS);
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
		// No parameters of its own; startHttpWorkTask adds the common ones and sessionid.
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
		// Builds the list of field names requested from the server as one comma-separated string.
		// Every name but the last, updatetime, is followed by a comma.
		StringBuilder keys = new StringBuilder();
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
		// GETAPPUPDATEINFO is exempt from sessionid. The type value "7" is fixed here.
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
		// Same comma join as getCarRtsStatus: {"7","9"} gives "7,9", and null or empty gives an
		// empty msgids.
		StringBuilder idsBuilder = new StringBuilder();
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
		// Same comma join as setMsgRead, sent to DELETEMSG instead.
		StringBuilder idsBuilder = new StringBuilder();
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
		// Names the nine settings to fetch as one comma-separated string, with no comma after
		// profilephoto.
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
		// Both setUserSettings overloads post to SETREMINDINFO. This one always sends all six
		// named keys, even when a value is null.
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
		// No arguments at all returns -1 without queuing any request.
		if (params == null || params.length == 0) {
			return -1;
		}
		// Arguments must come in key, value pairs: ("saferemind", "1", "temperature", "25") gives
		// two entries. An odd count makes params[i + 1] run past the end on the last key and
		// throw. A repeated key keeps the last value.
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
		return null;
	}

	// 获取应用服务协议
	@Override
	public String getAppServiceProtocol() {
		return null;
	}

	// 初始化远程控制密码
	@Override
	public int initRemoteCtrlPwd(String ctlsmspwd, String ctlpwd,
			String ctlpwdtype, String cnum) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ctlsmspwd", ctlsmspwd);
		// The salt comes from the phone number stored under ConfigValueTag.ACCOUNT_PHONENUM, not
		// from a parameter. The salted value therefore depends on what is stored there at call
		// time.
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
		// Salted with the stored account phone number, the same way as initRemoteCtrlPwd.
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
		// Unlike the other control-password calls, this one goes over the socket under command
		// byte 9. It passes oldPwd and newPwd to the factory as given, without SaltUtil. Reply 0A
		// in decodeRemoteCtrlCar clears byte 9, and socket errors go to handleSocketErr case 9.
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String modifyRemoteCtrlPwdByte = McrmProtocolFactory.getInstance()
				.buildModifyRemoteCtrlPwdData(cnum, pwdType, oldPwd, newPwd,
						deviceId);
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
		// Salted with the stored account phone number, like initRemoteCtrlPwd.
		params.put("ctlpwd", SaltUtil.encryptPwd(SharedPreferencesHelper
				.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM),
				ctlpwd));
		params.put("ctlpwdtype", ctlpwdtype);
		params.put("cnum", cnum);
		return startHttpWorkTask(HttpURLAndAPIId.VERIFYCTRLPWD, params, null);
	}

    @Override
    public int responseToWit(byte result, String commandSeq) {
        // Acknowledges a device frame. handleCtrlCarRetProtocol calls this when a frame's
        // attribute byte is 01, passing that frame's sequence byte and its source field. It is
        // sent with wait value 0 under command byte 10, for which handleSocketErr has no case.
        int seq = McrmProtocolFactory.getInstance().getSeqNo();
        String datablock = McrmProtocolFactory.getInstance().buildResponseToWitData(result,commandSeq);

        int retSocket = ConnectionManager.getSinglgInstance().sendNoWaitData(
                datablock.getBytes(), seq, 0l, (byte) 10);

        return retSocket;
    }

    /**
     * 设置默认的车辆
     *
     * @param cnum 车辆序列号
     */
    @Override
    public int setDefaultEquipCar(String cnum) {
        // retCode starts at 1 but is always replaced by the msgId that startHttpWorkTask returns.
        int retCode = 1;
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();
        mParams.put("cnum", cnum);
        retCode = startHttpWorkTask(HttpURLAndAPIId.SETDEFAULTCAR, mParams, null);
        return retCode;
    }

    /**
     * 获取车辆的状态数据
     *
     * @param cnum       车辆序列号
     * @param igniton    点火类型
     * @param chooseItem 查询车辆实时数据对象
     */
    @Override
    public int getCatSnapShot(String cnum, String igniton, String[] chooseItem) {
        int retCode = 1;
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();
        mParams.put("cnum", cnum);
        mParams.put("ignitontype", igniton);
        // Same comma join as getCarRtsStatus. A null or empty chooseItem sends an empty analogs
        // value.
        StringBuilder param = new StringBuilder();
        if (chooseItem != null && chooseItem.length > 0) {
            for (int i = 0; i < chooseItem.length; i++) {
                param.append(chooseItem[i]);
                if (i == chooseItem.length - 1)
                    break;
                param.append(",");
            }
        }
        mParams.put("analogs", param.toString());
        retCode = startHttpWorkTask(HttpURLAndAPIId.GETCARSNAPSHOT, mParams, null);
        return retCode;
    }

    /**
     * 获取设备支持的车辆列表
     *
     * @param equipId 设备id
     */
    @Override
    public int getEquipSuportList(String equipId) {
        int retCode = 1;
        // A null or empty equipment id returns -1 and queues nothing. Otherwise the msgId of the
        // queued request is returned.
        if (!TextUtils.isEmpty(equipId)) {
            LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();
            mParams.put("equipid", equipId);
            retCode = startHttpWorkTask(HttpURLAndAPIId.GETEQUIPSUPORT, mParams, null);
        } else {
            retCode = -1;
        }
        return retCode;
    }

    /**
     * 获取车辆记录的设备相关信息
     */
    @Override
    public int getCarRecordEquipInfo(String cnum) {
        int retCode = 1;
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();
        mParams.put("cnum", cnum);
        retCode = startHttpWorkTask(HttpURLAndAPIId.GETCARRECORDEQUIPINFO, mParams, null);
        return retCode;
    }

    /**
     * 车辆设备在线信息请求
     *
     * @param cnum 车辆序列号
     */
    @Override
    public int getCarOnlineOrOffline(String cnum) {
        int retCode = 1;
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();
        mParams.put("cnum", cnum);
        retCode = startHttpWorkTask(HttpURLAndAPIId.GETCARONLINEOFFLINE, mParams, null);
        return retCode;
    }

    /**
     * 修改车辆信息
     *
     * @param cnum   车辆序列号
     * @param plate  车牌号
     * @param engine 排量
     * @param brand  品牌
     */
    @Override
    public int modifyCarInfo(String cnum, String plate, String engine, String brand) {
        int retCode = 1;
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();
        mParams.put("cnum", cnum);
        mParams.put("plate", plate);
        mParams.put("engine", engine);
        mParams.put("brand", brand);
        retCode = startHttpWorkTask(HttpURLAndAPIId.MODIFYCARINFO, mParams, null);
        return retCode;
    }

    /**
     * 发送车辆优化指令
     *
     * @param equipId     设备唯一标识
     * @param errCarFault 故障ECU的id
     */
    @Override
    public int OptimizeCar(String equipId, String[] errCarFault) {
        // Command byte 11 with wait value 300000, five times the 60 * 1000 most commands use.
        // Progress replies are decoded by handleRdmAudi, which clears byte 0x0b (11). Socket
        // errors go to handleSocketErr case 11.
        int seq = McrmProtocolFactory.getInstance().getSeqNo();
        String dataBlock = McrmProtocolFactory.getInstance().buildOptimizeCarData(equipId,
                errCarFault);
        int retSocket = ConnectionManager.getSinglgInstance().sendNoWaitData(
                dataBlock.getBytes(), seq, 300000l, (byte) 11);
        return retSocket;
    }

    /**
     * Builds a fixed-format text block stamped with the current time as MM-dd kk:mm:ss and saves
     * it through CustomLog.timeSaveTEST. It then passes the block to receiveFFFLog with an empty
     * raw payload. handleWifiActionsProtocol feeds the same sink from TIME_TEST frames, with the
     * raw JSON filled in.
     */
    private void tempControlLog(String temp) {
        StringBuffer sb = new StringBuffer();
        sb.append("------");
        sb.append("\n");
        sb.append("TYPE=0");
        sb.append(" :手机发送");
        sb.append("\n手机收到指令时间:"
                + DateUtil.date2String(System.currentTimeMillis(),
                "MM-dd kk:mm:ss"));
        sb.append("\n");
        sb.append("------");
        String logString = sb.toString();
        CustomLog.timeSaveTEST(logString);
        commDataHandler.receiveFFFLog("", logString);
    }

    /**
     * 处理TCP／IP层张送过来的字符传数据
     *
     * @param commandString 收到的字符串数据
     */
    @Override
    public void handleSocketData(String commandString) {

        // 判断空字符串
        if (commandString == null || commandString.equals("")
                || commandString.equals(EnumConstant.HELLOPKG)) {
            // Null, empty and hello-packet strings are dropped before any splitting or decoding.
            return;
        }

        // Stays null until decodeBuffer succeeds.
        byte[] secondDecoder = null;

        // 收到的数据逗号分隔显示 7个数据
        String[] paramValue = commandString.split(",");

        // A frame must split into exactly seven comma fields, and any other count is dropped
        // without a log. The Base64 alphabet has no comma, so the payload field cannot break this
        // count.
        if (paramValue.length != 7) {
            return;
        }

        // Fields 2 to 5 are source, target, type and Base64 payload; fields 0, 1 and 6 are not
        // read. For example, in "a,b,S,T,Y,P,g" the source is S, the type is Y and the payload is
        // P.
        String sourceString = paramValue[2];
        String targetString = paramValue[3];
        String typeString = paramValue[4];
        String base64String = paramValue[5];
        // An IOException from decodeBuffer is printed and secondDecoder stays null.
        try {
            BASE64Decoder base64Decoder = new BASE64Decoder();
            secondDecoder = base64Decoder.decodeBuffer(base64String);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The decoded payload goes to two logs, the Android log and the app Log, as text and as
        // hex, before any dispatch happens.
        android.util.Log.i(
                "CommEngineImpl",
                "handleSocketData-->sourceString->"
                        + sourceString + " targetString->"
                        + targetString + " typeString->" + typeString
                        + "  base64String->" + base64String
                        + "base64 decode->" + new String(secondDecoder)
                        + " 0x:"
                        + ConvertUtil.byteToHexString(secondDecoder));
        Log.w("handleSocketData-->sourceString->"
                + sourceString + " targetString->"
                + targetString + " typeString->" + typeString
                + "  base64String->" + base64String + "base64 decode->"
                + new String(secondDecoder) + " 0x:"
                + ConvertUtil.byteToHexString(secondDecoder));

        // 按协议类型分发处理
        try {
            // Dispatch is by the type field, and the first matching branch wins; a type matching
            // none is ignored. A login/logout reply refreshes the heartbeat first, as does any
            // type starting with 050. substring(0, 3) needs at least three characters. A shorter
            // type that matched no earlier branch throws, and the catch below takes it.
            if (typeString.equals(EnumConstant.TYPE_LOGINLOGOUT)) {
                SocketManager.getSocketManager().sendHeartBeat();
                //回的登录；登出协议
                handleLoginRetAndLogoutRetProtocol(secondDecoder);
            } else if (typeString.equals(EnumConstant.TYPE_CTRLCAR)
                    || typeString.equals(EnumConstant.TYPE_CTRLCAR1)) {
                //控车指令 回应
                handleCtrlCarRetProtocol(secondDecoder, sourceString);
            } else if (typeString.equals(EnumConstant.TYPE_WIFIAction)) {
                // WIFI 发送动作
                handleWifiActionsProtocol(secondDecoder);
            } else if (typeString.substring(0, 3).equals("050")) {
                SocketManager.getSocketManager().sendHeartBeat();
                // The full type string is passed on because its fourth character selects the
                // handset sub-protocol.
                handleHandPhoneProtocol(secondDecoder, typeString);
            }else if(typeString.equals(EnumConstant.TYPE_DVR_STARTUPLOAD)){
                handleStartContorlvecicleUploadProtocol(secondDecoder);
            }
            else if(typeString.equals(EnumConstant.TYPE_DVR_STOPUPLOAD)){
                handleStopContorlvecicleUploadProtocol(secondDecoder);
            }
        } catch (Exception e) {
            // Every exception from the handlers, including parse, index and number-format errors,
            // ends here. The frame is logged and dropped.
            CustomLog.e("CommEngineImpl", e);
            Log.e(e.getMessage());
        }

    }

    /**
     * 处理手机端平台协议
     * @param pro
     * @param type
     */
    private void handleHandPhoneProtocol(byte[] pro, String type) {
        // The payload is JSON. A frame whose version field differs from TCPPROTOCOL_VERSION is
        // only logged. Otherwise the common fields are read with optString, which yields an empty
        // string for a missing key. The fourth character of the type then picks the handler: 0
        // state, 1 relation, 2 talk, 3 data. For example, type "0501" routes to relationProtocol.
        String base64 = new String(pro);
        try {
            JSONObject json = new JSONObject(base64);
            String ver = json.optString(EnumConstant.KEY_VER);
            if (!ver.equals(EnumConstant.TCPPROTOCOL_VERSION)) {
                android.util.Log.e("handleHandPhoneProtocol", "解析平台版本号出错");
            } else {
                String seq = json.optString(EnumConstant.KEY_SEQ);
                String rseq = json.optString(EnumConstant.KEY_RSEQ);
                String ts = json.optString(EnumConstant.VALUE_TS);
                String msg = json.optString(EnumConstant.KEY_MSG);
                String mtype = json.optString(EnumConstant.KEY_TYPE);
                String st = json.optString(EnumConstant.KEY_ST);
                String judgeString = type.substring(3, 4);
                // A non-digit fourth character makes parseInt throw NumberFormatException, and a
                // three-character type makes substring throw. The JSONException catch here does
                // not take either, so they propagate to handleSocketData's catch.
                switch (Integer.parseInt(judgeString)) {
                    case 0:
                        stateChangeProtocol(seq, rseq, ts, msg, mtype, st, json);
                        break;
                    case 1:
                        relationProtocol(seq, rseq, ts, msg, mtype, st, json);
                        break;
                    case 2:
                        talkProtocol(seq, rseq, ts, msg, mtype, st, json);
                        break;
                    case 3:
                        dataProtocol(seq, rseq, ts, msg, mtype, st, json);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            android.util.Log.e("handleHandPhoneProtocol", "解析平台协议出错");
        }
    }

    /**
     * 状态数据协议
     *
     * @param json
     */
    private void stateChangeProtocol(String seq, String rseq, String ts, String msg, String mtype, String st, JSONObject json) {

        // mtype 000001 reports a single change and passes only the common fields. 000000 carries a
        // LIST array of uid/st pairs, each turned into a PersonHSP. Any other mtype is ignored.
        if ("000001".equals(mtype)) {
            commDataHandler.receiveStatusChangeHPS(seq, rseq, ts, msg);
        } else if ("000000".equals(mtype)) {
            List<PersonHSP> personlist = new ArrayList<PersonHSP>();
            // getString throws when an entry lacks uid or st. The whole list is then dropped and
            // receiveAllStatusHPS is not called, even for the entries already read.
            try {
                JSONArray list = json.getJSONArray(EnumConstant.KEY_LIST);
                for (int i = 0; i < list.length(); i++) {
                    PersonHSP personHSP = new PersonHSP();
                    personHSP.setId(list.getJSONObject(i).getString("uid"));
                    personHSP.setSt(list.getJSONObject(i).getString("st"));
                    personlist.add(personHSP);
                }
                commDataHandler.receiveAllStatusHPS(seq, rseq, ts, msg, personlist);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 组队协议
     *
     * @param json
     */
    private void relationProtocol(String seq, String rseq, String ts, String msg, String mtype, String st, JSONObject json) {
        // LIST must be present as an object. If it is missing, getJSONObject throws and this frame
        // delivers nothing.
        try {
            String cmd = json.optString(EnumConstant.KEY_CMD);
            JSONObject listObject = json.getJSONObject("LIST");
            // For RESPON the sub-code is mtype from index 5; otherwise it is the CMD value from
            // index 5. With a six-character mtype such as 000103, that is the last character, 3,
            // which reaches receiveSuccessJoinHPS. Codes with no case do nothing. A non-numeric
            // tail or a string shorter than five characters throws an exception this catch does
            // not take.
            if (cmd.equals("RESPON")) {
                String judge = mtype.substring(5);
                switch (Integer.parseInt(judge)) {
                    case 1:
                        String uid = listObject.optString("uid");
                        String gid = listObject.optString("gid");
                        commDataHandler.receiveApplyJoinGroupsHPS(seq, rseq, ts, msg, st, gid, uid);
                        break;
                    case 2:
                        gid = listObject.optString("gid");
                        String gnm = listObject.optString("gnm");
                        uid = listObject.optString("uid");
                        String unm = listObject.optString("unm");
                        commDataHandler.receiveInviteJoinGroupsHPS(seq, rseq, ts, msg, st, gid, gnm, uid, unm);
                        break;
                    case 3:
                        gid = listObject.optString("gid");
                        gnm = listObject.optString("gnm");
                        uid = listObject.optString("uid");
                        unm = listObject.optString("unm");
                        commDataHandler.receiveSuccessJoinHPS(seq, rseq, ts, msg, st, gid, gnm, uid, unm);
                        ;
                        break;
                    case 4:
                        commDataHandler.receiveQuitGroupsHPS(seq, rseq, ts, msg, st);
                        break;
                    case 6:
                        commDataHandler.receiveChangeGroupHPS(seq, rseq, ts, msg, st);
                        break;
                    case 5:
                        break;
                }
            } else {
                // gid, uid and unm are declared in case 1 and reassigned in later cases. Java
                // scopes locals declared in a case to the whole switch block, so each case must
                // assign them before reading.
                String judge = cmd.substring(5);
                switch (Integer.parseInt(judge)) {
                    case 1:
                        String gid = listObject.optString("gid");
                        String unm = listObject.optString("unm");
                        String uid = listObject.optString("uid");
                        commDataHandler.receiveUserApplyJoinHPS(seq, rseq, ts, msg, st, uid, gid, unm);
                        break;
                    case 2:
                        gid = listObject.optString("gid");
                        String gnm = listObject.optString("gnm");
                        uid = listObject.optString("uid");
                        unm = listObject.optString("unm");
                        commDataHandler.receiveOtherInviteHPS(seq,rseq, ts, msg, st, uid, unm, gid, gnm);
                        break;
                    case 5:
                        gid = listObject.optString("gid");
                        gnm = listObject.optString("gnm");
                        uid = listObject.optString("uid");
                        unm = listObject.optString("unm");
                        String optid = listObject.optString("optid");
                        String optnm = listObject.optString("optnm");
                        commDataHandler.receiveServerSendQuitNotifyHPS(seq, rseq, ts, msg, st, optid, optnm, gid, gnm, uid, unm);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 聊天协议
     *
     * @param json
     */
    private void talkProtocol(String seq, String rseq, String ts, String msg, String mtype, String st, JSONObject json) {
        if ("000200".equals(mtype)) {

        } else if ("000201".equals(mtype)) {

        }
    }

    /**
     * 数据协议
     */
    private void dataProtocol(String seq, String rseq, String ts, String msg, String mtype, String st, JSONObject json) {
        try {
            String cmd = json.optString(EnumConstant.KEY_CMD);
            JSONObject listObject = json.getJSONObject("LIST");
            String judgeString = mtype.substring(5);
            switch (Integer.parseInt(judgeString)) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case 6:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the command byte a failed request was sent under and routes it to the
     * ApplicationContext listener for that command. errMsg is object.toString(), or empty when
     * object is null. Each listener is null-checked, so an unregistered listener drops the error.
     * Bytes with no case, such as 10, 18, 35, 36, 65, 98 and 99, are ignored.
     */
    @Override
    public void handleSocketErr(int seqNo, byte cmd, int errorCode, Object object) {
        String errMsg = "";
        if (object != null) {
            errMsg = object.toString();
        }

        // cmd is a byte, so any new case label must lie in -128..127. The 101 and 102 labels fit
        // that range.
        switch (cmd) {
        case 96:
            if (ApplicationContext.getSingleInstance().mLoginRetListenerIF != null) {
                ApplicationContext.getSingleInstance().mLoginRetListenerIF
                        .onReceiveLoginRetErr();
            }
            break;
        case 97:
            if (ApplicationContext.getSingleInstance().mLogoutRetListenerIF != null) {
                ApplicationContext.getSingleInstance().mLogoutRetListenerIF
                        .onReceiveLogoutRetErr();
            }
            break;
        case 1:
            if (ApplicationContext.getSingleInstance().mConncetDeviceListenerIF != null) {
                ApplicationContext.getSingleInstance().mConncetDeviceListenerIF
                        .onReceiveConnectDeviceRetErr();
            }
            break;
        // Cases 2 to 9, 20 to 28, 31, 33 and 34 pass errMsg on. Cases 96, 97, 1, 29, 30 and 32
        // call methods without arguments, and the text is not passed.
        case 2:
            if (ApplicationContext.getSingleInstance().mIgnitionCarRetListenerIF != null) {
                ApplicationContext.getSingleInstance().mIgnitionCarRetListenerIF
                        .OnReceiveIgnitionCarRetErr(errMsg);
            }
            break;
        case 3:
            if (ApplicationContext.getSingleInstance().mFlameCarRetListenerIF != null) {
                ApplicationContext.getSingleInstance().mFlameCarRetListenerIF
                        .onReceiveFlameCarRetErr(errMsg);
            }
            break;
        case 4:
            if (ApplicationContext.getSingleInstance().mRemoteControlCarLockListenerIF != null) {
                ApplicationContext.getSingleInstance().mRemoteControlCarLockListenerIF
                        .onReceiveRemoteControlCarLockRetErr(errMsg);
            }
            break;
        case 5:
            if (ApplicationContext.getSingleInstance().mRemoteControlCarWindowsListenerIF != null) {
                ApplicationContext.getSingleInstance().mRemoteControlCarWindowsListenerIF
                        .onReceiveRemoteControlCarWindowsRetErr(errMsg);
            }
            break;
        case 6:
            if (ApplicationContext.getSingleInstance().mRemoteControlCarTrunkListenerIF != null) {
                ApplicationContext.getSingleInstance().mRemoteControlCarTrunkListenerIF
                        .onReceiveRemoteControlCarTrunkRetErr(errMsg);
            }
            break;
        case 7:
            // A status-query failure goes out as an application broadcast with result 0 to any
            // receiver of action.ACTION_CAR_STATUS_CHANGED; no listener method is called for this
            // case.
            Intent intent = new Intent("action.ACTION_CAR_STATUS_CHANGED");
            intent.putExtra("action.ACTION_CAR_STATUS_CHANGED.result", 0);
            MApplication.getApplication().sendBroadcast(intent);
            RemoteControlCarStatusListener mRemoteControlCarStatusListenerIF = ApplicationContext
                    .getSingleInstance().mRemoteControlCarStatusListenerIF;
            break;
        case 8:
            if (ApplicationContext.getSingleInstance().mSearchMyCarListenerIF != null) {
                ApplicationContext.getSingleInstance().mSearchMyCarListenerIF
                        .onReceiveRemoteControlSearchCarRetErr(errMsg);
            }
            break;
        case 9:
            if (ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF != null) {
                ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF
                        .onReceiveModifyRemoteCtrlPwdRetErr(errMsg);
            }
            break;
        // Cases 11, 12, 13, 14, 15 and 19 pass a fixed 0 or "0" ahead of errMsg.
        case 11:
            if (ApplicationContext.getSingleInstance().mGetOptimizeCarListener != null) {
                ApplicationContext.getSingleInstance().mGetOptimizeCarListener
                        .onReceiveGetOptimizeCarResultErr(0, errMsg);
            }
            break;
        case 12:
            if (ApplicationContext.getSingleInstance().mGetMMIDataListener != null) {
                ApplicationContext.getSingleInstance().mGetMMIDataListener
                        .onReceiveGetMMIResultErr(0, errMsg);
            }
            break;
        // 13, 14, 15, 22 and 24 are the bytes setRemoteCarStatus sends for setAction 04, 03, 02,
        // 01 and 05. 22 is also lockCarWithAuth's byte, and 17 is getRemoteCarStatus's.
        case 13:
            if (ApplicationContext.getSingleInstance().mCarKeyLockListener != null) {
                ApplicationContext.getSingleInstance().mCarKeyLockListener
                        .onReceiveCarKeyLockResultErr("0", errMsg);
            }
            break;
        case 14:
            if (ApplicationContext.getSingleInstance().mWifiLockListener != null) {
                ApplicationContext.getSingleInstance().mWifiLockListener
                        .onReceiveWIFILockResultErr("0", errMsg);
            }
            // falls through to the all-lock status listener
        case 17:
            if (ApplicationContext.getSingleInstance().mAllLockStatusListener != null) {
                ApplicationContext.getSingleInstance().mAllLockStatusListener
                        .onReceiveAllLockStatusResultErr(errMsg);
            }
            break;
        case 15:
            if (ApplicationContext.getSingleInstance().mObdLockListener != null) {
                ApplicationContext.getSingleInstance().mObdLockListener
                        .onReceiveOBDLockResultErr("0", errMsg);
            }
            break;
        // 19 is the byte buildOwnerResponseKey and buildAuthUserResponseKey send under (0x13). The
        // MIFI reply 06 clears it.
        case 19:
            if (ApplicationContext.getSingleInstance().mRegKeyListener != null) {
                ApplicationContext.getSingleInstance().mRegKeyListener
                        .onReceiveRegKeyRetErr(0, errMsg);
            }
            break;
        // 20 and 21 are the bytes of getRemoteGetWifiSSID (0x14) and getRemoteSetWifiSSID (0x15).
        case 20:
            if (ApplicationContext.getSingleInstance().mWifiSSIDGetListener != null) {
                ApplicationContext.getSingleInstance().mWifiSSIDGetListener
                        .onReceiveGetSSIDResultErr(errMsg);
            }
            break;
        case 21:
            if (ApplicationContext.getSingleInstance().mWifiSSIDSetListener != null) {
                ApplicationContext.getSingleInstance().mWifiSSIDSetListener
                        .onReceiveSetSSIDResultErr(errMsg);
            }
            break;

        case 22:
            if (ApplicationContext.getSingleInstance().mCarLockListener != null) {
                ApplicationContext.getSingleInstance().mCarLockListener
                        .onReceiveCarLockResultErr(errMsg);
            }
            break;
        case 23:
            if (ApplicationContext.getSingleInstance().mSendWifiActionsListener != null) {
                ApplicationContext.getSingleInstance().mSendWifiActionsListener
                        .onReceiveWifiActionsResultErr(errMsg);
            }
            break;
        case 24:
            if (ApplicationContext.getSingleInstance().mAutoFlameListener != null) {
                ApplicationContext.getSingleInstance().mAutoFlameListener
                        .onReceiveAutoFlameResultErr(errMsg);
            }
            break;
        // 25 to 28 are the bytes of setWifiWorkTimes, sendFireSettingUnderLowVol,
        // saveConfigToServer and getConfigFromServer (0x19 to 0x1c).
        case 25:
            if (ApplicationContext.getSingleInstance().mWifiWorkTimesListener != null) {
                ApplicationContext.getSingleInstance().mWifiWorkTimesListener
                        .onReceiveWifiWorkTimesResultErr(errMsg);
            }
            break;
        case 26:
            if (ApplicationContext.getSingleInstance().mFireSettingUnderLowVolListener != null) {
                ApplicationContext.getSingleInstance().mFireSettingUnderLowVolListener
                        .onFail(errMsg);
            }
            break;
        case 27:
            if (ApplicationContext.getSingleInstance().mSaveConfigToServerListener != null) {
                ApplicationContext.getSingleInstance().mSaveConfigToServerListener
                        .onFail(errMsg);
            }
            break;
        case 28:
            if (ApplicationContext.getSingleInstance().mGetConfigFromServerListener != null) {
                ApplicationContext.getSingleInstance().mGetConfigFromServerListener
                        .onFail(errMsg);
            }
            break;

        case 29:
            if (ApplicationContext.getSingleInstance().mAuthSendVerifyListener != null) {
                ApplicationContext.getSingleInstance().mAuthSendVerifyListener
                        .onReceiveAuthSendVerifyResultErr();
            }
            break;
        case 30:
            if (ApplicationContext.getSingleInstance().mAuthSendauthorizationListener != null) {
                ApplicationContext.getSingleInstance().mAuthSendauthorizationListener
                        .onReceiveAuthSendauthorizationResultErr();
            }
            break;
        case 31:
            if (ApplicationContext.getSingleInstance().mAuthDeleteauthorizationListener != null) {
                ApplicationContext.getSingleInstance().mAuthDeleteauthorizationListener
                        .onReceiveDeleteauthorizationResultErr(errMsg);
            }
            break;
        case 32:
            if (ApplicationContext.getSingleInstance().mAuthSendDelNotifyListener != null) {
                ApplicationContext.getSingleInstance().mAuthSendDelNotifyListener
                        .onReceiveAuthSendDelNotifyResultErr();
            }
            break;
        // 33 is restartMIFI's byte (0x21) and 34 is buildAuthUserList's (0x22).
        case 33:
            if (ApplicationContext.getSingleInstance().mRestartMIFIListener != null) {
                ApplicationContext.getSingleInstance().mRestartMIFIListener
                        .onReceiveRestartMIFIResultErr(errMsg);
            }
            break;
        case 34:
            if (ApplicationContext.getSingleInstance().mAuthUserListLisetner != null) {
                ApplicationContext.getSingleInstance().mAuthUserListLisetner
                        .onReceiveAuthUserListResultErr(errMsg);
            }
            break;

        // The two stream cases ignore errMsg and pass a fixed failure text with 0.
        case 101:
            if (ApplicationContext.getSingleInstance().mControlvechicleUploadListener != null) {
                ApplicationContext.getSingleInstance().mControlvechicleUploadListener
                        .onReceiveGetveUploadResultErr(0, "获取流媒体应答失败!");
            }
            break;
        case 102:
            if (ApplicationContext.getSingleInstance().mControlvechicleStopUploadListener != null) {
                ApplicationContext.getSingleInstance().mControlvechicleStopUploadListener
                        .onReceiveGetveStopUploadResultErr(0, "获取流媒体应答失败!");
            }
            break;
        }

    }

    @Override
    public void handleReceiveDataTimeOutErr() {
    }

    /**
     * Start-stream reply. Wait byte 101 is cleared as soon as the JSON parses, before any field is
     * checked. ST, MSG and LDID then go to receiveGetveUploadResult, and missing keys arrive as
     * empty strings from optString.
     */
    private void handleStartContorlvecicleUploadProtocol(byte[] protocolEntityByte) {
        try {
            JSONObject JSONObject = new JSONObject(new String(
                    protocolEntityByte));
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 101);
            String rSeq = JSONObject.optString(EnumConstant.KEY_RSEQ);
            String st = JSONObject.optString(EnumConstant.KEY_ST);
            String failedMsg = JSONObject.optString(EnumConstant.KEY_MSG);
            String ldid = JSONObject.optString("LDID");
            commDataHandler.receiveGetveUploadResult(st, failedMsg, ldid);
        } catch (JSONException e) {
            e.printStackTrace();
            android.util.Log.e("CommEngineImpl", "handleLoginRetAndLogoutRetProtocol->" + e.toString());
        }

    }

    /**
     * Stop-stream reply. It is acted on only when RSEQ equals TYPE_DVR_STOPUPLOAD. Any other value
     * leaves wait byte 102 in place and delivers nothing.
     */
    private void handleStopContorlvecicleUploadProtocol(
            byte[] protocolEntityByte) {
        try {
            JSONObject JSONObject = new JSONObject(new String(
                    protocolEntityByte));
            String rSeq = JSONObject.optString(EnumConstant.KEY_RSEQ);

            if (EnumConstant.TYPE_DVR_STOPUPLOAD.equals(rSeq)) {
                ConnectionManager.getSinglgInstance().removeWaitObj((byte) 102);
                String st = JSONObject.optString(EnumConstant.KEY_ST);
                String failedMsg = JSONObject.optString(EnumConstant.KEY_MSG);
                commDataHandler.receiveGetveStopUploadResult(st, failedMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            android.util.Log.e("CommEngineImpl", "handleLoginRetAndLogoutRetProtocol->" + e.toString());
        }
    }

    /**
     * The TYPE field chooses between login and logout, and any other value is ignored. The catch
     * takes every Exception, so a malformed payload is logged and dropped here rather than in
     * handleSocketData.
     */
    private void handleLoginRetAndLogoutRetProtocol(byte[] protocolEntityByte) {
        try {
            JSONObject JSONObject = new JSONObject(new String(
                    protocolEntityByte));
            String type = JSONObject.optString(EnumConstant.KEY_TYPE);
            String st = null;
            String failedMsg = null;
            if (EnumConstant.VALUE_LOGIN.equals(type)) {
                // The login branch clears the pending wait for command 96. The logout branch
                // clears the wait for 97.
                ConnectionManager.getSinglgInstance().removeWaitObj((byte) 96);
                st = JSONObject.optString(EnumConstant.KEY_ST);
                failedMsg = JSONObject.optString(EnumConstant.KEY_MSG);
                String uuid = JSONObject.optString(EnumConstant.KEY_UUID);
                String session = JSONObject
                        .optString(EnumConstant.KEY_SESSION);
                String km_msg = JSONObject.optString(EnumConstant.KEY_KS_MSG);
                commDataHandler.receiveLoginRet(st, uuid, session, km_msg,
                        failedMsg);
            } else if (EnumConstant.VALUE_LOGOUT.equals(type)) {
                ConnectionManager.getSinglgInstance().removeWaitObj((byte) 97);
                st = JSONObject.optString(EnumConstant.KEY_ST);
                failedMsg = JSONObject.optString(EnumConstant.KEY_MSG);
                commDataHandler.receiveLogoutRet(st, failedMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("CommEngineImpl", "handleLoginRetAndLogoutRetProtocol->" + e.toString());
        }

    }

    /**
     * Handles two JSON commands. TIME_TEST frames become a formatted timing log entry, and 140001
     * is passed with its TIMESTAMP to mSendWifiActionsListener. Other CMD values and unparsable
     * JSON are only logged or ignored.
     */
    private void handleWifiActionsProtocol(byte[] protocolEntityByte) {
        String data = new String(protocolEntityByte);
        try {
            JSONObject jObject = new JSONObject(data);
            String cmd = jObject.optString("CMD");
            // optLong yields 0 when TIMESTAMP is absent or not numeric.
            long timestamp = jObject.optLong("TIMESTAMP");

            if ("TIME_TEST".equals(cmd)) {
                // getString throws when any of these eight keys is absent. A TIME_TEST frame
                // missing one therefore produces no log entry, only the parse-error log.
                String source = jObject.getString("SOURCE");
                String target = jObject.getString("TARGET");
                String fffdata = jObject.getString("DATA");
                String type = jObject.getString("TYPE");
                String no = jObject.getString("NO");
                String serverTimestamp = jObject.getString("SERVER_TIMESTAMP");
                String eiTimestamp = jObject.getString("EI_TIMESTAMP");
                String phoneTimestamp = jObject.getString("PHONE_TIMESTAMP");

                StringBuffer sb = new StringBuffer();
                sb.append("------\n");
                sb.append("TYPE=" + type);
                String typeStr = " :";
                // TYPE 1 to 6 each get a label. Any other value leaves just the " :" prefix.
                if ("1".equals(type)) {
                    typeStr += "发送至接入服务器";
                } else if ("2".equals(type)) {
                    typeStr += "发送至设备接入服务器";
                } else if ("3".equals(type)) {
                    typeStr += "『指令回执』到设备接入服务器";
                } else if ("4".equals(type)) {
                    typeStr += "『指令回执』到手机服务器";
                } else if ("5".equals(type)) {
                    typeStr += "『指令结果』到设备接入服务器";
                } else if ("6".equals(type)) {
                    typeStr += "『指令结果』到手机接入服务器";
                }
                sb.append(typeStr);
                sb.append("\n手机收到指令时间:"
                        + DateUtil.date2String(System.currentTimeMillis(),
                                "MM-dd kk:mm:ss"));
                sb.append("\nNO=[" + no + "] Source=[" + source + "] Target=["
                        + target + "]");
                // Each timestamp is appended only when non-empty.
                if (!TextUtils.isEmpty(phoneTimestamp)) {
                    sb.append(" PhoneStamp=[" + phoneTimestamp + "]");
                }
                if (!TextUtils.isEmpty(serverTimestamp)) {
                    sb.append(" ServerStamp=[" + serverTimestamp + "]");
                }
                if (!TextUtils.isEmpty(eiTimestamp)) {
                    sb.append(" EiStamp=[" + eiTimestamp + "]");
                }
                sb.append("\nData=" + fffdata);
                sb.append("\n------");

                String fffDetail = sb.toString();
                CustomLog.timeSaveTEST(fffDetail);

                // The raw JSON and the formatted text both go to receiveFFFLog. tempControlLog
                // sends an empty raw string to the same method.
                commDataHandler.receiveFFFLog(data, fffDetail);
            } else if ("140001".equals(cmd)) {
                if (ApplicationContext.getSingleInstance().mSendWifiActionsListener != null) {
                    ApplicationContext.getSingleInstance().mSendWifiActionsListener
                            .onReceiveWifiActionsResult(cmd, timestamp);
                }
            }
        } catch (JSONException e) {
            android.util.Log.e("handleWifiActions", "解析平台协议出错");
        }
    }

	/**
	 * Binary device reply. Bytes 0-1 are a command code, byte 2 an attribute and byte 3 a sequence
	 * byte, all logged as hex. The routing bytes 4, 7 and 8 are read only when the frame is longer
	 * than 10 bytes; shorter frames are acknowledged if asked and otherwise dropped. A frame under
	 * 4 bytes makes the first copies throw, which handleSocketData catches.
	 */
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
		// Attribute 01 asks for an acknowledgement. The sequence byte and the frame's source
		// field, passed in as deviceId, go back through responseToWit before any decoding.
		if ("01".equals(wit2sp_dataAttribute)) {
			// 回复
			responseToWit(wit2sp_seqNo[0], deviceId);
		}

		// 偏移4+6个字节
		if (protocolEntityByte.length > 10) {
			// 刷新心跳
			SocketManager.getSocketManager().sendHeartBeat();

			// Routing uses byte 4 and byte 7, plus byte 8 for the 04/03 pair; the first matching
			// test wins. 05/04 and 05/05 go to handleRemoteCtrlCar, 04/03/02 to handleRdmAudi,
			// 05/02 to navigation and 06/01 to handlerMifi. 03/04 goes to car set-status and 03/00
			// to server config. Any other combination is ignored after the heartbeat refresh.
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
	/**
	 * Server configuration replies. The body is length - 10 bytes copied from offset 8, so it
	 * drops the first 8 bytes and the last 2: a 40-byte frame gives a 30-byte body of bytes 8 to
	 * 37. body[0] is the command: 03 is a save result and 04 a fetched config; other values are
	 * ignored.
	 */
	private void handleConfigInServer(byte[] protocolEntityByte) {
		byte[] remoteControlByte = new byte[protocolEntityByte.length - 4 - 6];
		System.arraycopy(protocolEntityByte, 8, remoteControlByte, 0,
				remoteControlByte.length);
		Log.e("接收数据字段，三级命令帧开始：" + ConvertUtil.byteToHexString(remoteControlByte));
		// 三级命令帧
		byte cmdByte = remoteControlByte[0];
		String cmdString = Utility.byteToString(cmdByte);
		CustomLog.e("handleRemoteCtrlCarSetStatus", "cmdString--->" + cmdString);
		// Save result. Wait byte 27 is cleared, and body[7] means success only when its text is
		// 01; any other value gives onSuccess(false).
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
			// Fetch result. Wait byte 28 is cleared and body[24] is the type as a decimal string.
			// Bytes 25-26 are the content length, reversed with invertArray before conversion, and
			// the content starts at byte 27.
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
			// The content must fit between byte 27 and the end; a 40-byte body allows at most 13
			// bytes. A longer or negative length drops the reply with no callback, after the wait
			// entry is already cleared.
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

	/**
	 * MIFI replies, with the same length - 10 body from offset 8. body[0] selects 05 connection
	 * notice, 06 key registration, 07 set SSID or 08 get SSID. In each branch, bytes 1-6 are a
	 * time whose formatted value is computed and not kept.
	 */
	private void handlerMifi(byte[] protocolEntityByte) {
		byte[] remoteControlByte = new byte[protocolEntityByte.length - 4 - 6];
		System.arraycopy(protocolEntityByte, 8, remoteControlByte, 0,
				remoteControlByte.length);
		// 三级命令帧
		byte cmdByte = remoteControlByte[0];
		String cmdString = Utility.byteToString(cmdByte);

		// Connection notice. The device id is bytes 7-23 and the car number bytes 24-40, turned
		// into Strings with the default charset and passed with a fixed 1. No wait entry is
		// cleared.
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
			// checkResult is the signed value of byte 7, so 0x01 gives 1. Only the swap below
			// changes it, and values other than 0x00 and 0x01 are never swapped.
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
			// The listener gets the possibly swapped result, a null second argument and the two
			// text fields. Both text fields stay empty when the body is exactly 8 bytes.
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
			// nextValue is the text of byte 8 parsed as a decimal number. Text containing letters
			// throws NumberFormatException, which handleSocketData's catch takes.
			int nextValue = Integer.parseInt(Utility.byteToString(nextA[0]));
			// 有错误原因时，SSID 部分后移两个字节
			int temp = 0;
			// temp becomes 2 when bytes 8-9 hold the fail reason and wrong-times. That is the case
			// when the result is 00 and byte 8 is non-zero, or when the result is anything else
			// and byte 8 is zero. Every later offset shifts by temp.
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
			// Worked case with temp 0 and a 20-byte body: the SSID length at byte 8 may be at most
			// 10. With 5, the SSID is bytes 9-13, the password length is byte 14 and may be at
			// most 5, and the password fills 15-19. Lengths are signed bytes, so 0x80 and above
			// read as negative and are rejected.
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
			// result, failReason and wrongTimes are byte texts; failReason and wrongTimes stay
			// empty when temp is 0.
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
			// Get SSID uses the same layout without the optional pair: SSID length at 8, SSID from
			// 9, password length at 9 plus the SSID length, and the password after that.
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
		// Car setting and status replies, with the same length - 10 body from offset 8. body[0]
		// selects 01 single setting, 02 all statuses, 03 WIFI work periods, 04 low-voltage start
		// setting or 05 MIFI restart. Each branch clears the wait byte of the request that asked
		// for it.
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

			// CarSet maps back to the sending byte: 04 to 13, 03 to 14, 02 to 15, 01 to 22 and 05
			// to 24, matching setRemoteCarStatus. Any other value clears nothing but is still
			// delivered.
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
			// Result and key status are bytes 2 and 3, passed on as byte texts.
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
			// Wait byte 17 belongs to getRemoteCarStatus. Bytes 2 to 6 fill allStatus in the order
			// car lock, OBD, WIFI, key, auto start.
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
			// The period count is the text of byte 1 parsed as decimal; text with letters throws.
			// The original text, not the number, is passed on as the first argument.
			int wifiWorkTimes = Integer.parseInt(result);
			// The cap of (length - 4) / 4 keeps every 4-byte period and the two trailing duration
			// bytes inside the body. With 2 periods, the periods are bytes 2-5 and 6-9, the close
			// time is byte 10 and the open time byte 11. That needs 12 bytes, and (12 - 4) / 4 = 2
			// passes.
			if (wifiWorkTimes < 0
					|| wifiWorkTimes > (remoteControlByte.length - 4) / 4) {
				return;
			}
			String[] wifiWorkTimesArray = new String[wifiWorkTimes];
				for(int i = 0; i < wifiWorkTimes; i++){
					//StartHour 1
					byte[] StartHourByte = new byte[1];
					// Each period is start hour, start minute, end hour and end minute. They are
					// joined from their byte texts as HH:MM~HH:MM without any number conversion.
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
				// The open time is passed before the close time, the reverse of their order in the
				// frame.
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
			// Hour, minute and duration are byte texts parsed in base 16 and passed on as decimal
			// strings; text 1E becomes "30".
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
			// A restart reply has nothing to read; only wait byte 33 is cleared.
			ConnectionManager.getSinglgInstance().removeWaitObj((byte) 33);
			commDataHandler.receiveRestartMIFI();
		}
	}

	/**
	 * 处理CMD_RMT_NAVI_CAR的服务器应答
	 * 
	 * @param protocolEntityByte
	 */
	private void handleRemoteCtrlCarNavigation(byte[] protocolEntityByte) {
		// Frames under 11 bytes are rejected so that the body has at least its command byte.
		if (protocolEntityByte == null || protocolEntityByte.length < 4 + 6 + 1) {
			CustomLog.e("handleRemoteCtrlCarNavigation", "invalid packet length");
			return;
		}
		byte[] remoteControlByte = new byte[protocolEntityByte.length
				- 4 - 6];
		System.arraycopy(protocolEntityByte, 8,
				remoteControlByte, 0, remoteControlByte.length);

		// 解析字节数据
		byte cmdByte = remoteControlByte[0];
		String cmdString = Utility.byteToString(cmdByte);

		CustomLog.e("handleRemoteCtrlCarNavigation", "cmdString--->" + cmdString);

		// 命令码：手机向车发送启动或取消导航的类型
		if ("06".equals(cmdString)) {

			// Command 06 reads up to byte 13, so a shorter body is rejected before wait byte 12,
			// getRemoteMMIData's, is cleared.
			if (remoteControlByte.length < 14) {
				CustomLog.e("handleRemoteCtrlCarNavigation", "invalid packet length");
				return;
			}

			// 移除等待队列中的命令
			ConnectionManager.getSinglgInstance().removeWaitObj(
					(byte) 12);

			// 时间信息
			byte[] timeByte = new byte[6];
			System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
			// The time and serial number are parsed into dates but not kept. Only byte 13 is
			// delivered, together with an empty id string.
			Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

			// 命令流水号
			byte[] cmdSerialNoByte = new byte[6];
			System.arraycopy(remoteControlByte, 7, cmdSerialNoByte, 0, 6);
			Tools.DateToString(ConvertUtil.bytesToCalendar(cmdSerialNoByte).getTime());

			// 车状态
			byte[] carStatusByte = new byte[1];
			System.arraycopy(remoteControlByte, 13, carStatusByte, 0, 1);

			String result = Utility.byteToString(carStatusByte[0]);
			String IdData = "";
			commDataHandler.receiveMMIResult(result, IdData);
		}
	}
    
	
	/**
	 * Adds the shared parameters and, where required, sessionid; logs a copy; starts the request
	 * on the pool; and returns its msgId. Being synchronized keeps the field assignment and the
	 * msgId read together, so concurrent callers each get their own task's id.
	 */
	private synchronized int startHttpWorkTask(HttpURLAndAPIId mEnumApiId,
			LinkedHashMap<String, Object> params, Map<String, File> fileParams) {
		
		// 放入公共三个参数：终端，版本，app名称
		params.put("v", PhoneUtils.getAppVersion());
		params.put("appname", "rgbox");
		params.put("apptype", "3");


		// 除以下接口外，其余接口均附带sessionid
		if(mEnumApiId.apiId!=HttpURLAndAPIId.GETPASSWORD.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.REGISTERUSER.apiId&&	   
		   mEnumApiId.apiId!=HttpURLAndAPIId.BINDEQUIPMENT.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.CHECKLOGINSMS.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.RESETLOGINPWD.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.GETAD.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.GETAPPUPDATEINFO.apiId){
			// 放入sessionid
			params.put("sessionid", SharedPreferencesHelper.getInstance()
					.getStringValue(ConfigValueTag.SESSIONID));
		}
		// 打印参数时不输出sessionid
		LinkedHashMap<String, Object> logParams = new LinkedHashMap<String, Object>(params);
		// The logged copy drops sessionid. The map handed to HttpWorkTask is the original and
		// still holds it.
		logParams.remove("sessionid");
        Log.printMap(logParams);
		// Passing this is what makes HttpWorkTask report back through handleHttpSuccess and
		// handleHttpError.
		mHttpWorkTask = new HttpWorkTask(mEnumApiId, params, fileParams, this);
		
		// execute hands the task to the shared pool and returns without waiting for the request.
		// The result arrives later through the callbacks.
		executorService.execute(mHttpWorkTask);
		
		return mHttpWorkTask.msgId;
	}

	/**
	 * A null ResultInfo is ignored. Otherwise the result code, result object and message go to the
	 * listener for apiId, with casts matching each API's result type, and a missing listener drops
	 * the result. apiId 26 has no case here.
	 */
	@Override
	public void handleHttpSuccess(HttpURLAndAPIId apiId, ResultInfo obj,
			String json) {
		if(obj != null)
		{
			int result = obj.getResultCode();
			Object object = obj.getResultObject();
			String msg = obj.getMessage();
			
			// 按接口枚举的序号分发
			switch (apiId.apiId) {
			
			// 获取短信验证码
			case 1:
				if (ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF
							.onReceiveSmsVerificationCodeRet(result,msg);
				}
				break;

			// 注册登录用户
			case 2:
				if (ApplicationContext.getSingleInstance().mRegisterUserListenerIF != null) {
					ApplicationContext.getSingleInstance().mRegisterUserListenerIF
							.onReceiveRegisterUserRet(result,msg);
				}
				break;
			// 验证登录验证码
			case 3:
				if (ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF != null) {
					ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF
							.onReceiveCheckLoginSmsRet(result,msg);
				}
				break;
			// 重置登录码
			case 4:
				if (ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF != null) {
					ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF
							.onReceiveResetLoginPwdRet(result,msg);
				}
				break;
			// 装备注册
			case 5:
				if (ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF != null) {
					ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF
							.onReceiveRegisterEquipmentRet(result,(List) object,msg);
				}
				break;
				  // 装备解绑
	            case 6:
                if (ApplicationContext.getSingleInstance().mUnbindEquipListenerIF != null) {
                    ApplicationContext.getSingleInstance().mUnbindEquipListenerIF
                            .onReceiveUnbindEquipRet(result, msg);
                }
                break;
			// 获取广告信息
			case 7:
				if (ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF != null) {
					if (object == null) {
						ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF
								.onReceiveGetAdvertisementRet(result, null,msg);
					} else {
						ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF
								.onReceiveGetAdvertisementRet(result,
										(List) object,msg);
					}
				}
				break;
			// 更新默认装备
			case 8:
                if (ApplicationContext.getSingleInstance().mUpdateDefaultEquipmentListenerIF != null) {
                    ApplicationContext.getSingleInstance().mUpdateDefaultEquipmentListenerIF
                            .onReceiveUpdateDefaultEquipmentRet(result, msg);
                }
                break;
			// 获取车辆实时状态
			case 9:
				if (ApplicationContext.getSingleInstance().mGetCarRtsStatusListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetCarRtsStatusListenerIF
							.onReceiveGetCarRtsStatusRet(result, (List) object, msg);
				}
				break;
			// 获取车辆诊断信息	
			case 10:
				// A non-null DiagnosisInfo first stores its update time under
				// UPDATETIME_CARDIAGNOSIS, which getCarDiagnosis sends on the next request. A null
				// object leaves the stored time unchanged, and the listener gets null.
				if (object != null) {
					DiagnosisInfo diagnosisInfo = (DiagnosisInfo) object;
					// 保存诊断信息的更新时间
					SharedPreferencesHelper.getInstance()
							.setStringValue(ConfigValueTag.UPDATETIME_CARDIAGNOSIS, diagnosisInfo.getUpdateTime());
					if (ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF != null) {
						ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF
								.onReceiveGetCarDiagnosisRet(result, (DiagnosisInfo) object, msg);
					}
					break;
				}
                if (ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF != null) {
                    ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF
                            .onReceiveGetCarDiagnosisRet(result, null, msg);
                }
                break;
			// 获取装备列表
			case 11:
				if (ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF
							.onReceiveGetEquipmentListRet(result, (ArrayList) object, msg);
				}
				break;
			// 获取行车轨迹日期
            case 12:				
				if (ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF
							.onReceiveGetDrvingDateRet(result, (String[]) object, msg);
				}
				break;
			// 获取轨迹数据段	
			case 13:
				if (ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF
							.onReceiveGetDrivingSegmentsRet(result, (List) object, msg);
				}
				break;
			// 获取gps轨迹数据	
			case 14:
				if (ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF
							.onReceiveGetDrvingGpsRet(result, (List) object, msg);
				}
				break;
			// app检查更新	
			case 15:
				if (ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF != null) {
					ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF
							.onReceiveCheckAppUpdateInfoRet(result, (UpdateInfoModel) object, msg);
				}
				break;
			// 获取消息列表
			case 16:
				if (ApplicationContext.getSingleInstance().mGetMessageListListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetMessageListListenerIF
							.onReceiveGetMessageListRet(result, (List) object, msg);
				}
				break;
			// 获取消息总条数	
			case 17:
				if (ApplicationContext.getSingleInstance().mGetMessageCountListenerIF != null) {
					// The count arrives as a String. Null or "" becomes 0; other text is parsed as
					// a decimal int and throws NumberFormatException if it is not one.
					if(object != null && !"".equals(object))
					{
						ApplicationContext.getSingleInstance().mGetMessageCountListenerIF
						.onReceiveGetMessageCountRet(result,
								Integer.parseInt((String) object), msg);
					}
					else
					{
						ApplicationContext.getSingleInstance().mGetMessageCountListenerIF
						.onReceiveGetMessageCountRet(result,0, msg);	
					}
				}
				break;
			// 标记消息已读	
			case 18:
				if (ApplicationContext.getSingleInstance().mSetMsgReadListenerIF != null) {
					ApplicationContext.getSingleInstance().mSetMsgReadListenerIF
							.onReceiveSetMsgReadRet(result, msg);
				}
				break;
			// 删除消息	
			case 19:
				if (ApplicationContext.getSingleInstance().mDeleteMsgListenerIF != null) {
					ApplicationContext.getSingleInstance().mDeleteMsgListenerIF
							.onReceiveDeleteMsgRet(result, msg);
				}
				break;
			// 获取用户设置信息	
			case 20:
				if (ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF
							.onReceiveGetUserSettingsRet(result, (UserSettingModel) object, msg);
				}
				break;
			// 设置保养/违章/年检提醒开关	
			case 21:
				if (ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF != null) {
					ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF
							.onReceiveSetRemindInfoRet(result, msg);
				}
				break;
			// 提交反馈意见	
			case 22:
				if (ApplicationContext.getSingleInstance().mFeedbackListenerIF != null) {
					ApplicationContext.getSingleInstance().mFeedbackListenerIF
							.onReceiveFeedbackRet(result, (FeedBackAutoReply) object, msg);
				}
				break;
			// 获取历史反馈信息	
			case 23:
				if (ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF
							.onReceiveGetFeedbackInfosRet(result, (List) object, msg);
				}
				break;
			// 是否有未读反馈信息	
			case 24:
				if (ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF != null) {
					// Same String-to-count rule as case 17: null or "" gives 0.
					if(object != null && !"".equals(object))
					{
						ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF
						.onReceiveHasNewFeedbackRet(result,
								Integer.parseInt((String) object), msg);
					}else
					{
						ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF
						.onReceiveHasNewFeedbackRet(result,0, msg);	
					}
				}
				break;
			// 获取常见问题	
			case 25:
				if (ApplicationContext.getSingleInstance().mGetCommonProblemListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetCommonProblemListenerIF
							.onReceiveGetCommonProblemRet(result, (String) object, msg);
				}
				break;
			// 初始化远程控制密码	
			case 27:
				if (ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF != null) {
					ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF
							.onReceiveInitRemoteCtrlPwdRet(result, msg);
				}
				break;
			// 忘记远程控制密码	
			case 28:
				if (ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF != null) {
					ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF
							.onReceiveForgetRemoteCtrlPwdRet(result, msg);
				}
				break;	
			// 设置新的远程控制密码	
			case 29:
				if (ApplicationContext.getSingleInstance().mSetNewRemoteCtrlPwdListenerIF != null) {
					ApplicationContext.getSingleInstance().mSetNewRemoteCtrlPwdListenerIF
							.onReceiveSetNewRemoteCtrlPwdRet(result, msg);
				}
				break;
			// 上传个人信息	
			case 30:
				if (ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF != null) {
					ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF
							.onReceiveUploaduserInfoRet(result, msg);
				}
				break;	
			// 远程控制验证车主

			case 31:
                if (ApplicationContext.getSingleInstance().mVerifyRemoteCtrlPwdListener != null) {
                    ApplicationContext.getSingleInstance().mVerifyRemoteCtrlPwdListener
                            .onReceiveVerifyRemoteCtrlPwdRet(result,msg);
                }
                break;
			// 设置默认车辆	
			case 32:
				if (ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF != null) {
					ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF
							.onReceiveSetDefaultCarRet(result, msg);
				}
				break;
			// 获取车辆一次定位信息	
			case 33:
				if (ApplicationContext.getSingleInstance().mCarSnapShotListenerIF != null) {
					ApplicationContext.getSingleInstance().mCarSnapShotListenerIF
							.onReceiveCarSnapShotRet(result, (CarSnapShot) object, msg);
				}
				break;
			// 获取车辆上下线信息	
			case 34:
				if (ApplicationContext.getSingleInstance().mGetCarOnlineOfflineIF != null) {
					ApplicationContext.getSingleInstance().mGetCarOnlineOfflineIF
							.onReceiveGetCarOnlineOfflineRet(result,(String) object, msg);
				}
				break;
			// 修改车辆资料	
			case 35:
				if (ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF != null) {
					ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF
							.onReceiveModifyCarInfoRet(result, msg);
				}
				break;
			// 获取文件列表	
			case 36:
                // Cases 36 and 37 share mResourceInfoListener, one for the file list and one for
                // file deletion.
                if(ApplicationContext.getSingleInstance().mResourceInfoListener != null){
                	ApplicationContext.getSingleInstance().mResourceInfoListener.onReceiveGetFileListRet(result, (LinkedList)object, msg);
                }
                break;
			// 删除文件	
			case 37:
                if(ApplicationContext.getSingleInstance().mResourceInfoListener != null){
                	ApplicationContext.getSingleInstance().mResourceInfoListener.onReceiveDeleteFileRet(result, msg);
                }
                break;
			// 上传终端信息	
			case 38:
				if (ApplicationContext.getSingleInstance().mSendTerminalInfoListener != null) {
					ApplicationContext.getSingleInstance().mSendTerminalInfoListener
							.onSuccess(result);
				}
				break;
			// 获取用户信息:手机号，邮箱	
			case 39:
				if (ApplicationContext.getSingleInstance().mGetUserInfoListener != null) {
					ApplicationContext.getSingleInstance().mGetUserInfoListener
							.onSuccess(result, (String[]) object);
				}
				break;
			// 校验用户	
			case 40:
				if (ApplicationContext.getSingleInstance().mValidUserListener != null) {
					ApplicationContext.getSingleInstance().mValidUserListener
							.onSuccess(result, msg,(String) object);
				}
				break;
			// 上传个人信息	
			case 41:
				if (ApplicationContext.getSingleInstance().mSendUserInfoListener != null) {
					ApplicationContext.getSingleInstance().mSendUserInfoListener
							.onSuccess(result);
				}
				break;
			// 获取终端升级信息	
			case 42:
				if (ApplicationContext.getSingleInstance().mGetEquipInfoLister != null) {
					ApplicationContext.getSingleInstance().mGetEquipInfoLister
							.onSuccess(result, (ServiceVersonInfo) object);
				}
				break;
			// 获取商品功能支持信息	
			case 43:
				if (ApplicationContext.getSingleInstance().mGetEquipSuportLister != null) {
					ApplicationContext.getSingleInstance().mGetEquipSuportLister
							.onSuccess(result, (EquipSuportModel) object);
				}
				break;
			// 车记终端信息查询
			case 44:
				if(ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener != null){
					ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener.onReceiveCarRecordEquipInfoResult(result, (String[]) object);
				}
				break;

			}
		}
	}

	/*
	 * Routes each failed HTTP request to the matching listener in ApplicationContext.
	 * The case values are the request's apiId.
	 */
	@Override
	public void handleHttpError(HttpURLAndAPIId apiId, int errorType) {
		// apiId must not be null. Any apiId value with
		// no case below, such as 9, 36, 37 or 40, goes to default and no listener is told about
		// the error.
		switch (apiId.apiId) {
		case 1:
			if(ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF != null){
				ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF.onReceiveSmsVerificationCodeRetErr();
			}
			break;
		case 2:
			if(ApplicationContext.getSingleInstance().mRegisterUserListenerIF != null){
				ApplicationContext.getSingleInstance().mRegisterUserListenerIF.onReceiveRegisterUserRetErr();
			}
			break;
		case 3:
			if(ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF != null){
				ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF.onReceiveCheckLoginSmsRetErr();
			}
			break;
		case 4:
			if(ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF != null){
				ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF.onReceiveResetLoginPwdRetErr();
			}
			break;
		case 5:
			if(ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF != null){
				ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF.onReceiveRegisterEquipmentRetErr();
			}
			break;
		case 6:
			if(ApplicationContext.getSingleInstance().mUnbindEquipListenerIF != null){
				ApplicationContext.getSingleInstance().mUnbindEquipListenerIF.onReceiveUnbindEquipRetErr();
			}
			break;
		case 7:
			if(ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF != null){
				ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF.onReceiveGetAdvertisementRetErr();
			}
			break;
		case 8:
			if(ApplicationContext.getSingleInstance().mUpdateDefaultEquipmentListenerIF != null){
				ApplicationContext.getSingleInstance().mUpdateDefaultEquipmentListenerIF.onReceiveUpdateDefaultEquipmentRetErr();
			}
			break;
		case 10:
			if(ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF != null){
				ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF.onReceiveGetCarDiagnosisRetErr();
			}
			break;
		case 11:
			if(ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF != null){
				ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF.onReceiveGetEquipmentListRetErr();
			}
			break;
		case 12:
			if(ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF != null){
				ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF.onReceiveGetDrvingDateRetErr();
			}
			break;
		case 13:
			if(ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF != null){
				ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF.onReceiveGetDrivingSegmentsRetErr();
			}
			break;
		case 14:
			if(ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF != null){
				ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF.onReceiveGetDrvingGpsRetErr();
			}
			break;
		case 15:
			if(ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF != null){
				ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF.onReceiveCheckAppUpdateInfoRetErr();
			}
			break;
		case 16:
			if(ApplicationContext.getSingleInstance().mGetMessageListListenerIF != null){
				ApplicationContext.getSingleInstance().mGetMessageListListenerIF.onReceiveGetMessageListRetErr();
			}
			break;
		case 17:
			if(ApplicationContext.getSingleInstance().mGetMessageCountListenerIF != null){
				ApplicationContext.getSingleInstance().mGetMessageCountListenerIF.onReceiveGetMessageCountRetErr();
			}
			break;
		case 18:
			if(ApplicationContext.getSingleInstance().mSetMsgReadListenerIF != null){
				ApplicationContext.getSingleInstance().mSetMsgReadListenerIF.onReceiveSetMsgReadRetErr();
			}
			break;
		case 19:
			if(ApplicationContext.getSingleInstance().mDeleteMsgListenerIF != null){
				ApplicationContext.getSingleInstance().mDeleteMsgListenerIF.onReceiveDeleteMsgRetErr();
			}
			break;
		case 20:
			if(ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF != null){
				ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF.onReceiveGetUserSettingsRetErr();
			}
			break;
		case 21:
			if(ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF != null){
				ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF.onReceiveSetRemindInfoRetErr();
			}
			break;
		case 22:
			if(ApplicationContext.getSingleInstance().mFeedbackListenerIF != null){
				ApplicationContext.getSingleInstance().mFeedbackListenerIF.onReceiveFeedbackRetErr();
			}
			break;
		case 23:
			if(ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF != null){
				ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF.onReceiveGetFeedbackInfosRetErr();
			}
			break;
		case 24:
			if(ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF != null){
				ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF.onReceiveHasNewFeedbackRetErr();
			}
			break;
		case 25:
			if(ApplicationContext.getSingleInstance().mGetCommonProblemListenerIF != null){
				ApplicationContext.getSingleInstance().mGetCommonProblemListenerIF.onReceiveGetCommonProblemRetErr();
			}
			break;
		// 26 falls through to 27, so both report through the init-password error callback.
		case 26:
		case 27:
			if(ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF != null){
				ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF.onReceiveInitRemoteCtrlPwdRetErr();
			}
			break;
		case 28:
			if(ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF != null){
				ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF.onReceiveForgetRemoteCtrlPwdRetErr();
			}
			break;
		case 29:
			if(ApplicationContext.getSingleInstance().mSetNewRemoteCtrlPwdListenerIF != null){
				ApplicationContext.getSingleInstance().mSetNewRemoteCtrlPwdListenerIF.onReceiveSetNewRemoteCtrlPwdRetErr();
			}
			break;
		case 30:
			if(ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF != null){
				ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF.onReceiveUploaduserInfoRetErr();
			}
			break;
		case 31:
			if(ApplicationContext.getSingleInstance().mVerifyRemoteCtrlPwdListener != null){
				ApplicationContext.getSingleInstance().mVerifyRemoteCtrlPwdListener.onReceiveVerifyRemoteCtrlPwdRetErr();
			}
			
			break;
		case 32:
			if(ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF != null){
				ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF.onReceiveSetDefaultCarRetErr();
			}
			break;
		case 33:
			if(ApplicationContext.getSingleInstance().mCarSnapShotListenerIF != null){
				ApplicationContext.getSingleInstance().mCarSnapShotListenerIF.onReceiveCarSnapShotErr();
			}
			break;	
		
		case 34:
			if(ApplicationContext.getSingleInstance().mGetCarOnlineOfflineIF != null){
				ApplicationContext.getSingleInstance().mGetCarOnlineOfflineIF.onReceiveGetCarOnlineOfflineRetErr();
			}
			break;
		case 35:
			if(ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF != null){
				ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF.onReceiveModifyCarInfoRetErr();
			}
			break;	
		case 38:
			if (ApplicationContext.getSingleInstance().mSendTerminalInfoListener != null) {
				ApplicationContext.getSingleInstance().mSendTerminalInfoListener.onFail();
			}
			break;
		// Case 44 sits between 38 and 39. Case order inside a switch has no effect on dispatch, so
		// an entry can be moved or added anywhere as long as its number matches the apiId value.
		case 44:
			if (ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener != null) {
				ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener.onReceiveCarRecordEquipInfoErr();
			}
			break;
		case 39:
			if (ApplicationContext.getSingleInstance().mGetUserInfoListener != null) {
				ApplicationContext.getSingleInstance().mGetUserInfoListener.onFail();
			}
			break;
		case 41:
			if (ApplicationContext.getSingleInstance().mSendUserInfoListener != null) {
				ApplicationContext.getSingleInstance().mSendUserInfoListener.onFail();
			}
			break;
		case 42:

			if (ApplicationContext.getSingleInstance().mGetEquipInfoLister != null) {
				ApplicationContext.getSingleInstance().mGetEquipInfoLister.onFail();
			}
			break;
		case 43:
			
			if (ApplicationContext.getSingleInstance().mGetEquipSuportLister != null) {
				ApplicationContext.getSingleInstance().mGetEquipSuportLister.onFail();
			}
			break;
		// Any apiId value not listed above is ignored. A new HttpURLAndAPIId entry needs its own
		// case here before its errors reach a listener.
		default:
			break;
		}
	}

	// Decodes a remote car control reply by its command code (first byte of the body)
	// and passes the results on to the comm data handler.
	private void handleRemoteCtrlCar(byte[] protocolEntityByte){
		// The 11-byte minimum only guarantees a one-byte body. Longer fields are read without
		// their own checks, and the catches below absorb a body that is too short.
		if(protocolEntityByte == null || protocolEntityByte.length < 4 + 6 + 1){
			android.util.Log.w("CommEngineImpl", "handleRemoteCtrlCar-> packet too short");
			return;
		}
		// Index, negative-size and number-format errors are logged here and the reply is dropped.
		// Any other exception type goes on to handleSocketData's catch.
		try {
			decodeRemoteCtrlCar(protocolEntityByte);
		} catch (IndexOutOfBoundsException e) {
			android.util.Log.w("CommEngineImpl", "handleRemoteCtrlCar-> malformed packet", e);
		} catch (NegativeArraySizeException e) {
			android.util.Log.w("CommEngineImpl", "handleRemoteCtrlCar-> malformed packet", e);
		} catch (NumberFormatException e) {
			android.util.Log.w("CommEngineImpl", "handleRemoteCtrlCar-> malformed packet", e);
		}
	}

	/**
	 * The body is length - 10 bytes from offset 8. Most replies share a head: byte 0 is the
	 * command, and bytes 1-6 and 7-12 are a time and a serial number, both made into date strings
	 * via bytesToCalendar. Each branch clears the wait byte its request was sent under and hands
	 * typed fields to CommDataHandler. Commands not listed are ignored.
	 */
	private void decodeRemoteCtrlCar(byte[] protocolEntityByte){
		byte[] remoteControlByte = new byte[protocolEntityByte.length - 4 - 6];
        System.arraycopy(protocolEntityByte, 8, remoteControlByte, 0, remoteControlByte.length);
        
        byte cmdByte = remoteControlByte[0];
        Log.w("remoteControlByte:"+ConvertUtil.byteToHexString(remoteControlByte));
        String cmdString = Utility.byteToString(cmdByte);
        
        CustomLog.e("handleRemoteCtrlCar", "cmdString--->"+cmdString);
        Log.w("cmdString--->"+cmdString);
        
        // 01 clears byte 1, the connect commands' byte. The car status is byte 13.
        if("01".equals(cmdString)){
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 1);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] carStatusByte = new byte[1];
        	System.arraycopy(remoteControlByte, 13, carStatusByte, 0, 1);
            String carStatus = Utility.byteToString(carStatusByte[0]);
            
            android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" carStatus->"+carStatus);

            commDataHandler.receiveConnectDeviceRet(time, serialNo, carStatus);
            
        }else if("02".equals(cmdString)){
        	// 02 clears byte 2, the ignite commands' byte. The control type is at 13 and the
        	// result at 14. Only a result other than 01 carries a list, with its count at byte 15.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 2);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

        	byte[] controlTypeByte = new byte[1];
        	System.arraycopy(remoteControlByte, 13, controlTypeByte, 0, 1);
            String controlType = Utility.byteToString(controlTypeByte[0]);

        	byte[] igniteResultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 14, igniteResultByte, 0, 1);
            String igniteResult = Utility.byteToString(igniteResultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(igniteResult)){
            	
            	byte[] idsByte = new byte[1];
            	System.arraycopy(remoteControlByte, 15, idsByte, 0, 1);
                // The count text is parsed as decimal on every pass of the loop. Entry i has its
                // id at 16 + 6i and its value at 18 + 6i, so the second entry uses bytes 22-23 and
                // 24-27. A repeated id keeps the last value.
                String ids = Utility.byteToString(idsByte[0]);
                
                // each entry: 2-byte id followed by a 4-byte value
                for(int i=0;i<Integer.valueOf(ids);i++){
                	
                	byte[] idKey = new byte[2];
                	System.arraycopy(remoteControlByte, i*6+16, idKey, 0, 2); 
                	String idkeyString = ConvertUtil.byteToHexString(idKey);
                	
                	byte[] idValue = new byte[4];
                	System.arraycopy(remoteControlByte, i*6+18, idValue, 0, 4); 
                	String idValueString = ConvertUtil.byteToHexString(idValue);
                	
                	info.put(idkeyString, idValueString);
                }
                
                android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" igniteResult->"+igniteResult+" controlType->"+controlType+" info size->"+info.size());
                
                commDataHandler.receiveIgnitionCarRet(igniteResult, time, serialNo, controlType, info);
                
        	}else{
        		
        		android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" igniteResult->"+igniteResult+" controlType->"+controlType+" info size->"+info.size());
        		// For result 01 the handler receives null rather than the empty map.
        		commDataHandler.receiveIgnitionCarRet(igniteResult, time, serialNo, controlType, null);
        	}

            
        }else if("03".equals(cmdString)){

            // 03 clears byte 3, the flame commands' byte, and uses the same layout as 02.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 3);

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] controlTypeByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, controlTypeByte, 0, 1);
            String controlType = Utility.byteToString(controlTypeByte[0]);

            byte[] flameResultByte = new byte[1];
            System.arraycopy(remoteControlByte, 14, flameResultByte, 0, 1);
            String flameResult = Utility.byteToString(flameResultByte[0]);

            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(flameResult)){

                byte[] idsByte = new byte[1];
                System.arraycopy(remoteControlByte, 15, idsByte, 0, 1);
                String ids = Utility.byteToString(idsByte[0]);

                for(int i=0;i<Integer.valueOf(ids);i++){

                    byte[] idKey = new byte[2];
                    System.arraycopy(remoteControlByte, i*6+16, idKey, 0, 2);
                    String idkeyString = ConvertUtil.byteToHexString(idKey);

                    byte[] idValue = new byte[4];
                    System.arraycopy(remoteControlByte, i*6+18, idValue, 0, 4);
                    String idValueString = ConvertUtil.byteToHexString(idValue);

                    info.put(idkeyString, idValueString);
                }

                android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" flameResult->"+flameResult+" controlType->"+controlType+" info size->"+info.size());

                commDataHandler.receiveflameCarRet(flameResult, time, serialNo, controlType, info);

            }else{

                android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" flameResult->"+flameResult+" controlType->"+controlType+" info size->"+info.size());
                commDataHandler.receiveflameCarRet(flameResult, time, serialNo, controlType, null);
            }


        }else if("05".equals(cmdString)){
        	
        	// 05 clears byte 7, the status query's byte. The result is at 13 and the id count at
        	// 14.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 7);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            byte[] idsByte = new byte[1];
        	System.arraycopy(remoteControlByte, 14, idsByte, 0, idsByte.length);
         	String ids = Utility.byteToString(idsByte[0]);
         	if(!ids.equals("01")){
	         	Map<String, String> info = new HashMap<String, String>();
	         	
	         	// Here the count is parsed in base 16, unlike the other list replies: text 0A
	         	// gives 10 entries at 15 + 6i and 17 + 6i. A count of 9 is read as 34 entries, so
	         	// the body must reach byte 218.
	         	int size = Integer.parseInt(ids, 16);
	         	if(size==9){
	         		size=34;
	         	}
	         	for(int i=0;i<size;i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+15, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+17, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
		         	
	         	}
	         	 android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" info size->"+info.size());
	         	 Log.w( "车辆状态查询应答："+"handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" info size->"+info.size());
	         	commDataHandler.receiveRemoteControlCarStatusRet(resultByteString, time, serialNo, info);
         	}else{
         		// a single id carries the password type in the last hex digit of its value
         		byte[] idKey = new byte[2];
	         	System.arraycopy(remoteControlByte, 15, idKey, 0, idKey.length); 
	         	ConvertUtil.byteToHexString(idKey);
	         	byte[] idValue = new byte[4];
	         	System.arraycopy(remoteControlByte, 17, idValue, 0, idValue.length);
	         	String idValueString = ConvertUtil.byteToHexString(idValue);
         		if (idValueString.substring(7, 8).equals("1")) {
					idValueString = "1";
				}
         		else if (idValueString.substring(7, 8).equals("2")) {
					idValueString = "2";
				}
	         	commDataHandler.receivePwdType(idValueString);
         	}
        	
        }else if("06".equals(cmdString)){
        	// 06 clears byte 4, the lock command's byte. Control data is bytes 13-16 as hex and
        	// the result is at 17. Only a result other than 01 has a list, with its count at 18
        	// and entries at 19 + 6i and 21 + 6i. 07, 08 and 09 repeat this layout.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 4);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] controlDataByte = new byte[4];
        	System.arraycopy(remoteControlByte, 13, controlDataByte, 0, 4);
        	String controlDataString = ConvertUtil.byteToHexString(controlDataByte);
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 17, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(resultByteString)){
	        	byte[] idsByte = new byte[1];
	        	System.arraycopy(remoteControlByte, 18, idsByte, 0, idsByte.length);
	         	String ids = Utility.byteToString(idsByte[0]);
	         	
	         	for(int i=0;i<Integer.valueOf(ids);i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+19, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+21, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
	         	}
	         	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
	         	
	         	commDataHandler.receiveRemoteControlCarLockRet(resultByteString, time, serialNo, controlDataString, info);
            }else{
            	
            	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
            	commDataHandler.receiveRemoteControlCarLockRet(resultByteString, time, serialNo, controlDataString, null);
            }
        	
        }else if("07".equals(cmdString)){
        	// 07 clears byte 5, the windows command's byte; the layout is as for 06.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 5);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] controlDataByte = new byte[4];
        	System.arraycopy(remoteControlByte, 13, controlDataByte, 0, 4);
        	String controlDataString = ConvertUtil.byteToHexString(controlDataByte);
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 17, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(resultByteString)){
	        	byte[] idsByte = new byte[1];
	        	System.arraycopy(remoteControlByte, 18, idsByte, 0, idsByte.length);
	         	String ids = Utility.byteToString(idsByte[0]);
	         	
	         	for(int i=0;i<Integer.valueOf(ids);i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+19, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+21, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
	         	}
	         	
	         	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
	         	commDataHandler.receiveRemoteControlCarWindowsRet(resultByteString, time, serialNo, controlDataString, info);
            }else{
            	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
            	commDataHandler.receiveRemoteControlCarWindowsRet(resultByteString, time, serialNo, controlDataString, null);
            }
        	
        }else if("08".equals(cmdString)){
        	// 08 clears byte 6, the trunk command's byte; the layout is as for 06.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 6);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] controlDataByte = new byte[4];
        	System.arraycopy(remoteControlByte, 13, controlDataByte, 0, 4);
        	String controlDataString = ConvertUtil.byteToHexString(controlDataByte);
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 17, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(resultByteString)){
	        	byte[] idsByte = new byte[1];
	        	System.arraycopy(remoteControlByte, 18, idsByte, 0, idsByte.length);
	         	String ids = Utility.byteToString(idsByte[0]);
	         	
	         	for(int i=0;i<Integer.valueOf(ids);i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+19, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+21, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
	         	}
	         	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
	         	
	         	commDataHandler.receiveRemoteControlCarTrunkRet(resultByteString, time, serialNo, controlDataString, info);
            }else{
            	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
            	commDataHandler.receiveRemoteControlCarTrunkRet(resultByteString, time, serialNo, controlDataString, null);
            }
        	
        }else if("7F".equalsIgnoreCase(cmdString)){
        	// 7F also clears byte 2, the ignite byte, and reports an exception stop. The exception
        	// type at 13 and the car status at 14 are passed as hex text.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 2);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] exceptionType = new byte[1];
        	System.arraycopy(remoteControlByte, 13, exceptionType, 0, 1);
        	String exceptionTypeString = ConvertUtil.byteToHexString(exceptionType);
        	
        	byte[] carStatusByte = new byte[1];
        	System.arraycopy(remoteControlByte, 14, carStatusByte, 0, 1);
        	String carStatusString = ConvertUtil.byteToHexString(carStatusByte);
        	// a 15-byte body has no id list
        	if(remoteControlByte.length==0x0F){
        		android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" exceptionTypeString->"+exceptionTypeString+" carStatusString->"+carStatusString);
        		
        		commDataHandler.receiveExceptionStopRet(time, serialNo, exceptionTypeString, carStatusString, null);
        	}else{
        		// The count is at 15 and parsed as decimal. Entries start at 16 + 6i and 18 + 6i,
        		// as in the 02 reply.
        		Map<String, String> info = new HashMap<String, String>();
        		
        		byte[] idsByte = new byte[1];
        		System.arraycopy(remoteControlByte, 15, idsByte, 0, idsByte.length);
        		String ids = Utility.byteToString(idsByte[0]);
        		
        		for(int i=0;i<Integer.valueOf(ids);i++){
        			byte[] idKey = new byte[2];
        			System.arraycopy(remoteControlByte, i*6+16, idKey, 0, idKey.length); 
        			String idkeyString = ConvertUtil.byteToHexString(idKey);
        			byte[] idValue = new byte[4];
        			System.arraycopy(remoteControlByte, i*6+18, idValue, 0, idValue.length);
        			String idValueString = ConvertUtil.byteToHexString(idValue);
        			
        			info.put(idkeyString, idValueString);
        		}
        		
        		android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" exceptionTypeString->"+exceptionTypeString+" carStatusString->"+carStatusString+" info size->"+info.size());
        		
        		commDataHandler.receiveExceptionStopRet(time, serialNo, exceptionTypeString, carStatusString, info);
        	}
        	
        }else if("09".equals(cmdString)){
        	// 09 clears byte 8, the search commands' byte; the layout is as for 06.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 8);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] controlDataByte = new byte[4];
        	System.arraycopy(remoteControlByte, 13, controlDataByte, 0, 4);
        	String controlDataString = ConvertUtil.byteToHexString(controlDataByte);
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 17, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(resultByteString)){
	        	byte[] idsByte = new byte[1];
	        	System.arraycopy(remoteControlByte, 18, idsByte, 0, idsByte.length);
	         	String ids = Utility.byteToString(idsByte[0]);
	         	
	         	for(int i=0;i<Integer.valueOf(ids);i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+19, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+21, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
	         	}
	         	
	         	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
	         	
	         	commDataHandler.receiveSearchCarRet(resultByteString, time, serialNo, controlDataString, info);
            }else{
            	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
            	commDataHandler.receiveSearchCarRet(resultByteString, time, serialNo, controlDataString, null);
            }
            
        }else if("0A".equalsIgnoreCase(cmdString)){
        	// 0A clears byte 9, which both modifyRemoteCtrlPwd and initRemoteCtrlPwdSocket send
        	// under. Byte 1 is the password type, and 00 means failure.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 9);
        	
        	byte[] pwdType = new byte[1];
        	System.arraycopy(remoteControlByte, 1, pwdType, 0, pwdType.length);
        	String pwdTypeString = Utility.byteToString(pwdType[0]);
        	
        	if("00".equals(pwdTypeString)){//fail
        		byte[] idKey = new byte[2];
            	System.arraycopy(remoteControlByte, 4, idKey, 0, idKey.length); 
            	String idkeyString = ConvertUtil.byteToHexString(idKey);
            	Map<String, String> info = new HashMap<String, String>();
        		// For id 0503, the hex text of the 4-byte value is read as a decimal count:
        		// 00000003 gives 3. Any other id is stored with an empty value. The handler gets
        		// "0" with an empty type and password.
        		if(idkeyString.equals("0503")){
        			byte[] idValue = new byte[4];
                	System.arraycopy(remoteControlByte, 6, idValue, 0, idValue.length);
                	String idValueString = ConvertUtil.byteToHexString(idValue);
                	int wrongPWDTimes = Integer.parseInt(idValueString);
                	String failMSG=String.valueOf(wrongPWDTimes);
        			info.put(idkeyString, failMSG);
        		}else{
        			info.put(idkeyString, "");
        		}
        		commDataHandler.receiveModifyRemoteCtrlPwd("0", "", "", info);
        		
        	}else{//success
        		// Success: byte 2 is the password length, and that many bytes from byte 3 are
        		// passed as hex text. Types 01 and 02 become "1" and "2"; other values pass
        		// through unchanged.
        		byte[] pwdLength = new byte[1];
            	System.arraycopy(remoteControlByte, 2, pwdLength, 0, pwdLength.length); //get password length
            	int length = ConvertUtil.bytesToInt(pwdLength, 1);
            	byte[] pwdByte = new byte[length];
            	System.arraycopy(remoteControlByte, 3, pwdByte, 0, length);
            	String encrptPwd = ConvertUtil.byteToHexString(pwdByte);
            	
                android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> pwdTypeString->"+pwdTypeString);
                Log.w("handleRemoteCtrlCar-> pwdTypeString->"+pwdTypeString);
                if (pwdTypeString.equals("01")) {
					pwdTypeString="1";
				}else if (pwdTypeString.equals("02")) {
					pwdTypeString="2";
				}
                commDataHandler.receiveModifyRemoteCtrlPwd("1", pwdTypeString, encrptPwd, null);
          
        	}
        	
        }else if("7E".equalsIgnoreCase(cmdString)){
            // 7E also clears byte 2 and reports the current lock status at 13 and the result at 14
            // to receiveIgniteWithLock.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 2);

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] currentStatusByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, currentStatusByte, 0, 1);
            String currentLockStatus = Utility.byteToString(currentStatusByte[0]);

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 14, resultByte, 0, 1);
            String result = Utility.byteToString(resultByte[0]);

            commDataHandler.receiveIgniteWithLock(result, currentLockStatus);


        }else if("A1".equalsIgnoreCase(cmdString)){

            // A1 clears byte 29, AuthSendVerifyData's byte. Phone and server times occupy bytes
            // 1-12 in place of the usual time and serial number.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 29);

            byte[] PhonetimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, PhonetimeByte, 0, 6);
            String PhoneSendTime = Tools.DateToString(ConvertUtil.bytesToCalendar(PhonetimeByte).getTime());

            byte[] ServerimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, ServerimeByte, 0, 6);
            String Serverime = Tools.DateToString(ConvertUtil.bytesToCalendar(ServerimeByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);
            String wrongTimes = "";

            // the wrong-times byte is optional
            if(remoteControlByte.length>0x0E){
                byte[] wrongTimesByte = new byte[1];
                System.arraycopy(remoteControlByte, 14, wrongTimesByte, 0, 1);
                wrongTimes = Utility.byteToString(wrongTimesByte[0]);
            }
           commDataHandler.receiveAuthSendVerify(result,PhoneSendTime,Serverime,wrongTimes);

        }else if("A2".equalsIgnoreCase(cmdString)){

            // A2 clears byte 30, AuthSendauthorization's byte, and has no optional trailing byte.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 30);

            byte[] PhonetimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, PhonetimeByte, 0, 6);
            String PhoneSendTime = Tools.DateToString(ConvertUtil.bytesToCalendar(PhonetimeByte).getTime());

            byte[] ServerimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, ServerimeByte, 0, 6);
            String Serverime = Tools.DateToString(ConvertUtil.bytesToCalendar(ServerimeByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);

            commDataHandler.receiveAuthSendAuthorization(result,PhoneSendTime,Serverime);

        }else if("A3".equalsIgnoreCase(cmdString)){

            // A3 clears byte 31, AuthDeleteauthorization's byte. Like A1, it reads a wrong-times
            // byte only when the body is longer than 14 bytes.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 31);

            byte[] PhonetimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, PhonetimeByte, 0, 6);
            String PhoneSendTime = Tools.DateToString(ConvertUtil.bytesToCalendar(PhonetimeByte).getTime());

            byte[] ServerimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, ServerimeByte, 0, 6);
            String Serverime = Tools.DateToString(ConvertUtil.bytesToCalendar(ServerimeByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);
            String wrongTimes = "";
            if(remoteControlByte.length>0x0E){
                byte[] wrongTimesByte = new byte[1];
                System.arraycopy(remoteControlByte, 14, wrongTimesByte, 0, 1);
                wrongTimes = Utility.byteToString(wrongTimesByte[0]);
            }
            commDataHandler.receiveAuthDeleteAuthorization(result,PhoneSendTime,Serverime,wrongTimes);

        }else if("A4".equalsIgnoreCase(cmdString)){

            // A4 clears byte 32, AuthSendDelNotify's byte, and reports only the result and the two
            // times.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 32);

            byte[] PhonetimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, PhonetimeByte, 0, 6);
            String PhoneSendTime = Tools.DateToString(ConvertUtil.bytesToCalendar(PhonetimeByte).getTime());

            byte[] ServerimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, ServerimeByte, 0, 6);
            String Serverime = Tools.DateToString(ConvertUtil.bytesToCalendar(ServerimeByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);

            commDataHandler.receiveAuthSendDelNotify(result,PhoneSendTime,Serverime);

            }else if("52".equalsIgnoreCase(cmdString)){

            // 52 clears no wait entry. The device id (bytes 7-23) and car number (24-40) are
            // ASCII, and the validity start and end are bytes 41-46 and 47-52.
            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] authDeviceIdByte = new byte[17];
            System.arraycopy(remoteControlByte, 7, authDeviceIdByte, 0, 17);
            String authDeviceId=  Utility.asciiByteArrayToString(authDeviceIdByte);

            byte[] authCnumByte = new byte[17];
            System.arraycopy(remoteControlByte, 24, authCnumByte, 0, 17);

            String authCnum=  Utility.asciiByteArrayToString(authCnumByte);

            byte[] startValidTimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 41, startValidTimeByte, 0, 6);
            String startValidTime = Tools.DateToString(ConvertUtil.bytesToCalendar(startValidTimeByte).getTime());

            byte[] endValidTimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 47, endValidTimeByte, 0, 6);
            String endValidTime = Tools.DateToString(ConvertUtil.bytesToCalendar(endValidTimeByte).getTime());

            byte[] controlLevelLenthByte = new byte[1];
            System.arraycopy(remoteControlByte, 53, controlLevelLenthByte, 0, 1);
            String controlLevelLenth =  Utility.byteToString(controlLevelLenthByte[0]);

            // The level length at byte 53 is parsed in base 16, and the level bytes from byte 54
            // become hex text.
            int  levelLenth = Integer.parseInt(controlLevelLenth,16);

            byte[] controlLevelByte = new byte[levelLenth];
            System.arraycopy(remoteControlByte, 54, controlLevelByte, 0, levelLenth);
            String controlLevel = ConvertUtil.byteToHexString(controlLevelByte);

            byte[] ticketLenthByte = new byte[2];
            // The ticket length takes two bytes after the level, but only the second is read. With
            // level length 2 and ticket length 16, the length bytes are 56-57, the ticket is 58-73
            // and the plate length is at 74.
            System.arraycopy(remoteControlByte, levelLenth+54, ticketLenthByte, 0, 2);
            String ticketLenth =  Utility.byteToString(ticketLenthByte[1]);
            int ticLenth = Integer.parseInt(ticketLenth,16);

            byte[] ticketByte = new byte[ticLenth];
            System.arraycopy(remoteControlByte, levelLenth+56, ticketByte, 0, ticLenth);
            String ticket = ConvertUtil.byteToHexString(ticketByte);

            String plate = "";
            String serviceNo = "";
            // plate and service number are optional; they stay empty when missing
            try {
                // The level-length buffer is reused to read the plate and service-number lengths.
                // If the service read fails after the plate is read, the plate keeps its value and
                // only serviceNo stays empty.
                System.arraycopy(remoteControlByte, levelLenth+56+ticLenth, controlLevelLenthByte, 0, 1);
                int plateLen = Integer.parseInt(Utility.byteToString(controlLevelLenthByte[0]), 16);
                byte[] plateByte = new byte[plateLen];
                System.arraycopy(remoteControlByte, levelLenth+57+ticLenth, plateByte,0, plateLen);
                plate = new String(plateByte);

                System.arraycopy(remoteControlByte, levelLenth + 57 + ticLenth + plateLen, controlLevelLenthByte, 0, 1);
                int serviceNoLength = Integer.parseInt(Utility.byteToString(controlLevelLenthByte[0]), 16);
                byte[] serviceNoByte = new byte[serviceNoLength];
                System.arraycopy(remoteControlByte, levelLenth + 58 + ticLenth + plateLen, serviceNoByte, 0, serviceNoLength);
                serviceNo = new String(serviceNoByte);
            }catch (Exception e){

            }
            // Reported with a fixed 1 as the first argument.
            commDataHandler.receiveGetAuth(1,authDeviceId,authCnum,startValidTime,endValidTime,controlLevel,ticket,plate, serviceNo);

        }else if("54".equalsIgnoreCase(cmdString)){

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] authDeviceIdByte = new byte[17];
            System.arraycopy(remoteControlByte, 7, authDeviceIdByte, 0, 17);
            String authDeviceId=  Utility.asciiByteArrayToString(authDeviceIdByte);

            // 54 reads only the device id at bytes 7-23, clears no wait entry and passes a fixed 1
            // and an empty string.
            commDataHandler.receiveDeleteAuth(1,authDeviceId,"");

        }else if("0C".equalsIgnoreCase(cmdString)){

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] timeFromServerByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, timeFromServerByte, 0, 6);
            String timeFromServer =  Tools.DateToString(ConvertUtil.bytesToCalendar(timeFromServerByte).getTime());

            byte[] currentStatusByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, currentStatusByte, 0, 1);
            String currentStatus= Utility.byteToString(currentStatusByte[0]);

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 14, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);

            // 0C passes the current status at 13 and the result at 14 to
            // receiveCarLockStatusWithAuth and clears nothing.
            commDataHandler.receiveCarLockStatusWithAuth(result,currentStatus);

        }
        else if("8F".equalsIgnoreCase(cmdString)){
            // 8F clears nothing. It reports the result at 13, the car number at 14-30 and the
            // device id at 31-47.
            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            final String result = Utility.byteToString(resultByte[0]);

            byte[] cnumByte = new byte[17];
            System.arraycopy(remoteControlByte, 14, cnumByte, 0, 17);
            final String cnum = Utility.asciiByteArrayToString(cnumByte);

            byte[] deviceIdByte = new byte[17];
            System.arraycopy(remoteControlByte, 31, deviceIdByte, 0, 17);
            final String DeviceId = Utility.asciiByteArrayToString(deviceIdByte);

            commDataHandler.receiveUnbindFromServer(result,cnum,DeviceId);

        }else if("0E".equalsIgnoreCase(cmdString)){

            // 0E clears byte 34, buildAuthUserList's byte. A current count of 00 reports "0", "0"
            // and empty fields.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 34);

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] currentNumberByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, currentNumberByte, 0, 1);
            String currentNumber = Utility.byteToString(currentNumberByte[0]);
            if(currentNumber.equals("00")){
                commDataHandler.receiveAuthUserList("0","0","","","","","");
            }else{

            // One user per reply: total at 14, UUID at 15-46, phone at 47-57, start at 58-63, end
            // at 64-69, level length at 70 and level from 71.
            byte[] totalNumberByte = new byte[1];
            System.arraycopy(remoteControlByte, 14, totalNumberByte, 0, 1);
            String totalNumber = Utility.byteToString(totalNumberByte[0]);

            byte[] uuidByte = new byte[32];
            System.arraycopy(remoteControlByte, 15, uuidByte, 0, 32);
            String uuid= Utility.asciiByteArrayToString(uuidByte);

            byte[] phoneByte = new byte[11];
            System.arraycopy(remoteControlByte, 47, phoneByte, 0, 11);
            String phone=Utility.asciiByteArrayToString(phoneByte);

            byte[] authStartTimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 58, authStartTimeByte, 0, 6);
            String authStartTime =   Tools.DateToString(ConvertUtil.bytesToCalendar(authStartTimeByte).getTime());

            byte[] authendTimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 64, authendTimeByte, 0, 6);
            String authendTime= Tools.DateToString(ConvertUtil.bytesToCalendar(authendTimeByte).getTime());

            byte[] controlLevelLengthByte = new byte[1];
            System.arraycopy(remoteControlByte, 70, controlLevelLengthByte, 0, 1);
            String controlLevelLength =  Utility.byteToString(controlLevelLengthByte[0]);
            // This level length is parsed as decimal, while reply 52 parses its level length in
            // base 16.
            int length = Integer.parseInt(controlLevelLength);

            byte[] controlLevelByte = new byte[length];
            System.arraycopy(remoteControlByte, 71, controlLevelByte, 0, length);
            String controlLevel =  ConvertUtil.byteToHexString(controlLevelByte);

            commDataHandler.receiveAuthUserList(currentNumber, totalNumber, uuid, phone, authStartTime, authendTime, controlLevel);
        }
        }
        else if("11".equalsIgnoreCase(cmdString)){

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, 1);
            String result = Utility.byteToString(resultByte[0]);

            if(result.equals("00")){
                byte[] countByte = new byte[1];
                System.arraycopy(remoteControlByte, 14, countByte, 0, 1);
                String count = Utility.byteToString(countByte[0]);

                byte[] msgByte = new byte[2];
                System.arraycopy(remoteControlByte, 15, msgByte, 0, 2);
                String msg =   msgByte.toString();
            }

        }
        else if("12".equalsIgnoreCase(cmdString)){
            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, 1);
            String result = Utility.byteToString(resultByte[0]);
            if(result.equals("00")){
                byte[] countByte = new byte[1];
                System.arraycopy(remoteControlByte, 14, countByte, 0, 1);
                String count = Utility.byteToString(countByte[0]);

                byte[] msgByte = new byte[2];
                System.arraycopy(remoteControlByte, 15, msgByte, 0, 2);
                String msg =   msgByte.toString();
            }

        }

	}

       /**
     * 远控接口
     *
     * @param controlIdList 待设置的远程控制项
     * @param deviceId 设备编号
     * @param searchAddr
     * @return
     */
    @Override
    public int getRemoteMMIData(List<ControlAction> controlIdList, String deviceId, String searchAddr) {
        // Command byte 0x0c (12). handleRemoteCtrlCarNavigation clears 12 on reply 06, and socket
        // errors go to handleSocketErr case 12.
        int seqNo=McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus=McrmProtocolFactory.getInstance().buildRemoteControlNavigationData(controlIdList,deviceId, searchAddr);
        return ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x0c);
    }

    @Override
    public int mifiControl(String deviceId, boolean turnON, short time) {
        // Sent under 0x12 (18). None of the decoders or error cases here reference 18.
        int seqNo=McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus=McrmProtocolFactory.getInstance().buildMifiControl(deviceId,turnON,time);
        return ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x12);
    }

    @Override
    public int restartMIFI(String deviceId) {
        // 0x21 (33) is cleared by set-status reply 05, and socket errors go to case 33.
        int seqNo=McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus=McrmProtocolFactory.getInstance().buildRestartMIFI(deviceId);
        return ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x21);
    }


    /**
     * 远控接口
     *
     * @param setAction 设置项标志
     * @param deviceId  设备编号
     * @param newStatus 新的设置值
     * @return
     */
    @Override
    public int setRemoteCarStatus(String setAction, String deviceId, String newStatus) {
        int seqNo=McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus=McrmProtocolFactory.getInstance().buildRemoteControlCarSetStatus(setAction, deviceId, newStatus);
        Log.w("发送的RG头："+remoteControlCarStatus );
        // The frame is built before setAction is checked. 05 sends under 0x18 (24), 04 under 0x0d
        // (13), 03 under 0x0e (14), 02 under 0x0f (15) and 01 under 0x16 (22). Any other setAction
        // sends nothing and returns 0.
        int result=0;
        if(setAction.equals("05")){
            result= ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                    seqNo,
                    (long) 60 * 1000,
                    (byte) 0x18);
        }else if(setAction.equals("04")) {
            result= ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                    seqNo,
                    (long) 60 * 1000,
                    (byte) 0x0d);
        }else if(setAction.equals("03")){
            result= ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                    seqNo,
                    (long) 60 * 1000,
                    (byte) 0x0e);
        }else if(setAction.equals("02")){
            result= ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                    seqNo,
                    (long) 60 * 1000,
                    (byte) 0x0f);
        }else if(setAction.equals("01")) {
            result= ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                    seqNo,
                    (long) 60 * 1000,
                    (byte) 0x16);
        }

        return result;
    }

    /**
     * 远控接口
     *
     * @param setAction 查询项标志，仅处理 "00"
     * @param deviceId  设备编号
     * @return 其他标志返回 0
     */
    @Override
    public int getRemoteCarStatus(String setAction, String deviceId) {
        int seqNo=McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus=McrmProtocolFactory.getInstance().buildRemoteControlCarInitStatus( setAction,deviceId);
        // Only setAction 00 is sent, under 0x11 (17), which set-status reply 02 clears. Other
        // values return 0.
        int result=0;
        if(setAction.equals("00")){
            result= ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                    seqNo,
                    (long) 60 * 1000,
                    (byte) 0x11);
        }
        return result;
    }


    /**
     * 获取车载wifi ssid
     *
     * @param deviceId 设备编号
     * @return
     */
    @Override
    public int getRemoteGetWifiSSID(String deviceId) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildRemoteControlGetWifiSSID(deviceId);
        // 0x14 (20) is cleared by MIFI reply 08, and socket errors go to case 20.
        int result= ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x14);
        return result;
    }

    /**
     * 设置车载wifi ssid
     *
     * @param cnum
     * @param deviceId      设备编号
     * @param remoteCtrlPwd 远控密码
     * @param isEncrpt
     * @return
     */
    @Override
    public int getRemoteSetWifiSSID(String cnum, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildRemoteControlSetWifiSSID(cnum, deviceId, remoteCtrlPwd, isEncrpt);
        // 0x15 (21) is cleared by MIFI reply 07, and socket errors go to case 21.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x15);
        return result;

    }

    @Override
    public int setWifiWorkTimes(String deviceId, String WifiOpenTime, String WifiCloseTime, List<String> times) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildWifiWorkTimes(deviceId, WifiOpenTime, WifiCloseTime, times);
        // 0x19 (25) is cleared by set-status reply 03, which returns the periods in HH:MM~HH:MM
        // form.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x19);
        return result;
    }

    @Override
    public int sendFireSettingUnderLowVol(String deviceId, String timeFire, String duration) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildFireSettingUnderLowVol(deviceId, timeFire, duration);
        Log.w("发送的RG头："+remoteControlCarStatus );
        // 0x1a (26) is cleared by set-status reply 04.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x1a);
        return result;

    }

    @Override
    public int saveConfigToServer(String deviceId, String type, String content) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildSaveConfigToServer(deviceId, type, content);
        Log.w("发送的RG头："+remoteControlCarStatus );
        // 0x1b (27) is cleared by config reply 03.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x1b);
        return result;
    }

    @Override
    public int getConfigFromServer(String deviceId, String type) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildGetConfigFromServer(deviceId, type);
        Log.w("发送的RG头："+remoteControlCarStatus );
        // 0x1c (28) is cleared by config reply 04.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x1c);
        return result;
    }




    /**
     * 验证用户有效性
     *
     * @param phoneNum 其他用户手机号
     * @return
     */
    @Override
    public int sendValidUser(String phoneNum) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("otherphonenum", phoneNum);
        // otherapptype is fixed at "3", the same value startHttpWorkTask writes for apptype.
        params.put("otherapptype", "3");

        return startHttpWorkTask(HttpURLAndAPIId.VALIDUSER, params, null);
    }

    @Override
    public int sendUserInfo(String phonenum, String idcard, String username, String gender, String birthday, String email, String weixin, String qq) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("phonenum", phonenum);
        params.put("idcard", idcard);
        params.put("username", username);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("email", email);
        params.put("weixin", weixin);
        params.put("qq", qq);
        return startHttpWorkTask(HttpURLAndAPIId.SENDUSERINFO, params, null);
    }

    @Override
    public int sendTerminalInfo(String sn, String terminalType, String macAddress, String imei, String imsi, String ostype, String osversion, String terminalName) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("sn", sn);
        params.put("terminalType", terminalType);
        params.put("macAddress", macAddress);
        params.put("imei", imei);
        params.put("imsi", imsi);
        params.put("ostype", ostype);
        params.put("osversion", osversion);
        params.put("terminalName", terminalName);
        return startHttpWorkTask(HttpURLAndAPIId.SENDTERMINALINFO, params, null);
    }

    /**
     * 获取用户信息
     */
    @Override
    public int getUserInfo() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        return startHttpWorkTask(HttpURLAndAPIId.GETUSERINFO, params,null);
    }
    /**
     * 获取车辆信息
     */
    @Override
    public int getEquipInfo(String deviceId, String cnum) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("eid", deviceId);
        params.put("cnum", cnum);
        return startHttpWorkTask(HttpURLAndAPIId.GETEQUIPINFO, params,null);
    }

    @Override

    public int getFriends() {
        // Sent under 0x41 (65), a byte that no decoder here clears and handleSocketErr has no case
        // for.
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance().buildGetFriendsHandPhone();
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x41);
        return result;
    }

    @Override
    public int loadCarRecordItems(String deviceID, String m_style, int nPageSize, int nPageIndex) {
        // size and page go in as Integer values, the only non-String values these HTTP maps carry.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("devid", deviceID);
        params.put("extendarray", m_style);
        params.put("size", nPageSize);
        params.put("page", nPageIndex);
        return startHttpWorkTask(HttpURLAndAPIId.GETFILELIST, params, null);
    }

    @Override
    public int delCarRecordItem(String deviceID, String m_style, String strDbID) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("devid", deviceID);
        params.put("extendarray", m_style);
        params.put("fileids", strDbID);
        return startHttpWorkTask(HttpURLAndAPIId.DELETEFILELIST, params, null);
    }

    @Override
    public int initRemoteCtrlPwdSocket(String ctlpwd, String ctlpwdtype, String deviceId, String cnum) {
        // Sent under 0x09 (9), the same byte as modifyRemoteCtrlPwd, so reply 0A and error case 9
        // serve both.
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String modifyRemoteCtrlPwdByte = McrmProtocolFactory.getInstance().buildInitRemoteCtrlPwdSocket(ctlpwd, ctlpwdtype, deviceId, cnum);
        // 报文含控制密码，不写入日志
        Log.w("发送初始化控制密码");
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(modifyRemoteCtrlPwdByte.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x09);
        return result;
    }

    @Override
    public int buildOwnerResponseKey(String cnum, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        // 0x13 (19) is cleared by MIFI reply 06. Socket errors go to case 19 and mRegKeyListener.
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String buildOwnerResponseKey = McrmProtocolFactory.getInstance().buildOwnerResponseKey(cnum, deviceId, remoteCtrlPwd, isEncrpt);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(buildOwnerResponseKey.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte)0x13);
        return result;
    }

    @Override
    public int buildAuthUserResponseKey(String ticket, String Authcnum, String AuthdeviceId, String startAuthTime,
                                        String endAuthTime, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        // Uses the same byte 0x13 as buildOwnerResponseKey, so both share the 06 reply and error
        // case 19.
        String buildAuthUserResponseKey = McrmProtocolFactory.getInstance().buildAuthUserResponseKey(ticket, Authcnum, AuthdeviceId, startAuthTime, endAuthTime, remoteCtrlPwd, isEncrpt);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(buildAuthUserResponseKey.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte)0x13);
        return result;
    }

    @Override
    public int buildAuthUserList(String deviceId) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        // 0x22 (34) is cleared by reply 0E in decodeRemoteCtrlCar, and socket errors go to case
        // 34.
        String buildAuthUserList = McrmProtocolFactory.getInstance().buildAuthUserList(deviceId);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(buildAuthUserList.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte)0x22);
        return result;
    }


    @Override
    public int buildPowerOff(String cnum,String deviceId,String remoteCtrlPwd ) {
        // Power off and power on use 0x24 (36) and 0x23 (35). handleSocketErr has no case for
        // either, and no decoder here clears them.
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String buildPowerOff = McrmProtocolFactory.getInstance().buildPowerOff(cnum,deviceId,remoteCtrlPwd);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(buildPowerOff.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte)0x24);
        return result;
    }

    @Override
    public int buildPowerOn(String cnum,String deviceId,String remoteCtrlPwd,String minute) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String buildPowerOn = McrmProtocolFactory.getInstance().buildPowerOn(cnum,deviceId,remoteCtrlPwd,minute);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(buildPowerOn.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte)0x23);
        return result;
    }

    // 解析回复帧的数据部分；命令字为 04 时上报清码/故障码上传的状态
    private void handleRdmAudi(byte[] protocolEntityByte) {
        // Requires at least 12 bytes. The body is length - 11 bytes from offset 9, one byte later
        // than in the other decoders, so a 30-byte frame gives bytes 9 to 27.
        if(protocolEntityByte==null||protocolEntityByte.length<4+7+1){
            return;
        }
        byte[] RdmAudiByte=new byte[protocolEntityByte.length-4-7];
        System.arraycopy(protocolEntityByte,9,RdmAudiByte,0,RdmAudiByte.length);
        byte cmdByte= RdmAudiByte[0];
        String cmdString=Utility.byteToString(cmdByte);
        CustomLog.e("handleRdmAudi","cmdString--->"+cmdString );
        if("04".equals(cmdString)){
            // Wait byte 11, OptimizeCar's, is cleared before the length check, so a short 04 reply
            // still clears it.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte)(0x0b));
            if(RdmAudiByte.length<13){
                return;
            }
            byte[] timeByte=new byte[6];
            System.arraycopy(RdmAudiByte,1,timeByte,0,6);
            String time= Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte=new byte[6];
            System.arraycopy(RdmAudiByte,7,serialNoByte,0,6);
            Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
            byte[] optimizeStatusByte=new byte[1];
            // Status byte 13 picks a code and text for receiveOptimizeCarResult: 05 gives 0, 06
            // gives 1, 07 gives 2, 03 gives 3 and 04 gives 4. Other values, and bodies of exactly
            // 13 bytes, deliver nothing.
            if(RdmAudiByte.length>=14){
                System.arraycopy(RdmAudiByte,13,optimizeStatusByte,0,1);
                String optimizeStatus=Utility.byteToString(optimizeStatusByte[0]);
                if("05".equals(optimizeStatus)){
                    commDataHandler.receiveOptimizeCarResult(0,time,"一键清码开始!");
                }else if("06".equals(optimizeStatus)){
                    commDataHandler.receiveOptimizeCarResult(1,time,"清码正常结束!");
                }else if("07".equals(optimizeStatus)){
                    commDataHandler.receiveOptimizeCarResult(2,time,"清码工作异常终止!");
                }else if("03".equals(optimizeStatus)){
                    commDataHandler.receiveOptimizeCarResult(3,time,"故障码上传完成!");
                }else if("04".equals(optimizeStatus)){
                    commDataHandler.receiveOptimizeCarResult(4,time,"故障码上传失败!");
                }
            }
        }

    }
}
