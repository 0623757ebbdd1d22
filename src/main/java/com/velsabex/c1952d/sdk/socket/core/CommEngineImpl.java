package com.velsabex.c1952d.sdk.socket.core;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.EnumConstant;
import com.velsabex.c1952d.sdk.SaslClientDemo11;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.http.HttpWorkTask;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.utils.PhoneUtils;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommEngineImpl implements CommEngine, SocketDataListener,
        HttpCallBackIF {
    /**
     * This pool is shared and static, so at most 6 tasks run at once across every CommEngineImpl
     * instance. Any further tasks wait in the executor's queue.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(6);
	private CommDataHandler commDataHandler = CommDataHandler.getSingleInstance();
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


    @Override
	public int sendHelloPkg() {
		// This only takes a sequence number from the protocol factory. Nothing is handed to
		// ConnectionManager, so a caller receives a fresh sequence number but no packet goes out.
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
        return seqNo;
	}

	@Override
	public int login(String phoneNum, String password) {
		// The sequence number is taken before the payload is built and is passed with it. Any
		// response is matched by this number, so every send needs its own call to getSeqNo.
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
		String PWString = null;
		try {
			// Any failure here is only printed, so PWString stays null and the login data is still
			// built and sent with it. Callers cannot tell this case apart from a normal login by
			// the return value.
			PWString = SaslClientDemo11.main(phoneNum, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// loginData must not be null, since getBytes is called on it next. This call uses the
		// platform default charset, as do the other sends in this class.
		String loginData = McrmProtocolFactory.getInstance().buildLoginData(
				phoneNum, PWString);

		// Login goes through the five-argument sendNoWaitData with the platform socket queue,
		// while logout and the device commands use the four-argument form, so the two groups
		// travel on different queues.
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				loginData.getBytes(), seqNo, 60 * 1000, (byte) 96, PlatformSocketQueue.getPlatformSocketQueue());
		return result;		
    }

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

        // Hand-phone login is sent with byte 98 instead of 96. This keeps it apart from the normal
        // login while using the same SASL step and the same queue.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                loginData.getBytes(), seqNo, 60 * 1000, (byte) 98, PlatformSocketQueue.getPlatformSocketQueue());
        return result;
    }

    @Override
	public int uploadUserinfo(String channelId, String userId) {
		// A LinkedHashMap keeps the parameters in insertion order, so any request built from this
		// map sends them in the order listed below.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ostype", EnumConstant.PhoneType);
		params.put("appname", EnumConstant.AppName);
		params.put("appversion", PhoneUtils.getAppVersionCode());
		params.put("imei", PhoneUtils.getImei());
		params.put("phonemodel", PhoneUtils.getModel());
		params.put("phoneversion", PhoneUtils.getSDKVersion());
		// tokenid is always sent as an empty string from this method.
		params.put("tokenid", "");
		params.put("channelid", channelId);
		params.put("pushuserid", userId);
		// Unlike the other commands, this one goes out over HTTP instead of the socket, and the
		// value returned comes from startHttpWorkTask, not from a sequence number.
		return startHttpWorkTask(HttpURLAndAPIId.UPLOADUSERINFO, params, null);
	}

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

    @Override
    public int logoutHandPhone(String phoneNum) {
        int seqNo = McrmProtocolFactory.getInstance()
                .getSeqNo();
        String connectDeviceByte = McrmProtocolFactory.getInstance()
                .buildLogoutDataHandPhone(phoneNum);

        // Hand-phone logout uses byte 99, next to login's 98, just as logout uses 97 next to
        // login's 96.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 99);

        return result;
    }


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
    @Override
    public int connectDeviceWithAuth(String ticket, String cnum, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance()
                .getSeqNo();
        String connectDeviceByte = McrmProtocolFactory.getInstance()
                .buildAtuhConnectDeviceData(ticket,cnum, deviceId, remoteCtrlPwd, isEncrpt);

        // This uses the same command byte (1) as connectDevice. The two requests differ only in
        // the data the factory builds, with the ticket included here, so any response routing by
        // this byte treats both alike.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 1);

        return result;
    }

    @Override
	public int sendStreamMedioReq(String accountid,String action, String actionID, String c, String tid) {
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
		String cmd = McrmProtocolFactory.getInstance().buildSendStreamMedioReq(accountid,action,actionID,c,tid);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				cmd.getBytes(), seqNo, 60 * 1000, (byte)0x66, PlatformSocketQueue.getPlatformSocketQueue());
		return result;
		
	}

	@Override
	public int stopStreamMedioReq(String accountid, String tid) {
		int seqNo = McrmProtocolFactory.getInstance()
				.getSeqNo();
		String cmd = McrmProtocolFactory.getInstance().buildStopStreamMedioReq(accountid,tid);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				cmd.getBytes(), seqNo, 60 * 1000, (byte)0x65, PlatformSocketQueue.getPlatformSocketQueue());
		return result;
	}

	@Override
    public int igniteCar(String cnum, String igniteTime, int func_type,
			int temperature, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
		int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String connectDeviceByte = McrmProtocolFactory
				.getInstance().buildIgniteCarData(cnum, igniteTime, func_type,
						temperature, deviceId, remoteCtrlPwd, isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
				connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 2);
		// The log call runs only after sendNoWaitData returns, so an entry is written whatever the
		// send result was.
		tempControlLog("点火操作");
		return result;
	}

	@Override
    public int igniteCarWithAuth(String ticket, String cnum, String igniteTime,
                                   int func_type, int temperature, String deviceId, String tempPwd,boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String connectDeviceByte = McrmProtocolFactory
                .getInstance().buildAuthIgniteCarData(ticket,cnum, igniteTime, func_type,
                temperature, deviceId, tempPwd,isEncrpt);
        // This uses the same command byte (2) as igniteCar. Unlike igniteCar, this method writes
        // no tempControlLog entry, so authorised ignitions do not appear in that log.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                connectDeviceByte.getBytes(), seqNo, 60 * 1000, (byte) 2);
        return result;
    }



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

    @Override
    public int flameCarWithAuth(String ticket, String cnum, String deviceId, String remoteCtrlPwd, byte flameType, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String flameCar = McrmProtocolFactory
                .getInstance().buildAuthFlameCarData(ticket, cnum, deviceId, remoteCtrlPwd, flameType, isEncrpt);
        // This shares command byte 3 with flameCar. As with ignition, no tempControlLog entry is
        // written on this path.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                flameCar.getBytes(), seqNo, 60 * 1000, (byte) 3);
        return result;
    }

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
    @Override
    public int getRemoteControlCarStatusWithAuth(List<String> controlIdList, String deviceId) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory
                .getInstance().buildAuthRemoteControlCarStatusData(
                        controlIdList,deviceId);
        // This shares command byte 7 with getRemoteControlCarStatus. Only the factory builder
        // differs between the two.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                remoteControlCarStatus.getBytes(), seqNo, 60 * 1000,
                (byte) 7);
        return result;
    }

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

    @Override
	public int remoteControlCar_windows(String cnum, String controlValue,String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
		String remoteControlCarStatus = McrmProtocolFactory.getInstance()
				.buildRemoteControlCar_windows_Data(cnum, controlValue, deviceId, remoteCtrlPwd,isEncrpt);
		int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
					remoteControlCarStatus.getBytes(), seqNo, 60 * 1000, (byte) 5);
		return result;

       }

    @Override
    public int remoteControlCar_windowsWithAuth(String ticket, String cnum, String controlValue, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance()
                .buildAuthRemoteControlCar_windows_Data(ticket,cnum, controlValue, deviceId, remoteCtrlPwd,isEncrpt);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                remoteControlCarStatus.getBytes(), seqNo, 60 * 1000, (byte) 5);
        return result;

    }

    @Override
    public int remoteControlCar_trunk(String cnum, String controlValue, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus = McrmProtocolFactory.getInstance()
                .buildRemoteControlCar_trunk_Data(cnum, controlValue, deviceId, remoteCtrlPwd,isEncrpt);
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(
                remoteControlCarStatus.getBytes(), seqNo, 60 * 1000, (byte) 6);
        return result;
    }
}
