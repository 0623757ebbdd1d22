package com.velsabex.c1952d.sdk.socket.core;

import com.velsabex.c1952d.models.ControlAction;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.socket.protocol.Tools;
import com.velsabex.c1952d.sdk.socket.protocol.Utility;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.ui.utils.Log;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Each socket request follows the same pattern. It takes a sequence number, builds the frame text
 * with McrmProtocolFactory, and hands its default-charset bytes to ConnectionManager with a 60 000
 * ms timeout and a one-byte tag. The return value is whatever sendNoWaitData returns. HTTP
 * requests instead put ordered parameters into a LinkedHashMap and go through startHttpWorkTask.
 */
public class CommEngineImpl implements CommEngine, SocketDataListener, HttpCallBackIF {
    private CommDataHandler commDataHandler = CommDataHandler.getSingleInstance();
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
        // The sequence number is fetched before the frame is built and then passed to
        // sendNoWaitData alongside it.
        int seqNo=McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus=McrmProtocolFactory.getInstance().buildRemoteControlNavigationData(controlIdList,deviceId, searchAddr);
        return ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x0c);
    }

    @Override
    public int mifiControl(String deviceId, boolean turnON, short time) {
        int seqNo=McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus=McrmProtocolFactory.getInstance().buildMifiControl(deviceId,turnON,time);
        // The turnON flag and time are encoded by the factory; this method only chooses tag 0x12.
        return ConnectionManager.getSinglgInstance().sendNoWaitData(remoteControlCarStatus.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x12);
    }

    @Override
    public int restartMIFI(String deviceId) {
        int seqNo=McrmProtocolFactory.getInstance().getSeqNo();
        String remoteControlCarStatus=McrmProtocolFactory.getInstance().buildRestartMIFI(deviceId);
        // Restart uses tag 0x21 and carries only the device id.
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
        // The whole built frame is written to the warning log.
        Log.w("发送的RG头："+remoteControlCarStatus );
        int result=0;
        // Each setAction maps to its own tag: "05"→0x18, "04"→0x0d, "03"→0x0e, "02"→0x0f,
        // "01"→0x16. Any other value sends nothing and returns 0, but a sequence number has
        // already been taken and the frame built. A null setAction throws here.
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
        int result=0;
        // Only "00" is sent, with tag 0x11. Other flags build the frame but return 0 without
        // sending.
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
        // Reading the SSID uses tag 0x14, while setting it in getRemoteSetWifiSSID uses 0x15.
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
        // The open/close times and the times list are encoded by the factory in one frame with tag
        // 0x19.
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
        // The low-voltage start setting uses tag 0x1a and is logged in full before sending.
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
        // Saving and loading config use adjacent tags, 0x1b for save and 0x1c for load.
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
        // The map keeps insertion order, so parameters are passed in the order they are put.
        // "otherapptype" is always "3".
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("otherphonenum", phoneNum);
        params.put("otherapptype", "3");

        return startHttpWorkTask(HttpURLAndAPIId.VALIDUSER, params, null);
    }

    @Override
    public int sendUserInfo(String phonenum, String idcard, String username, String gender, String birthday, String email, String weixin, String qq) {
        // Values are put as given, so null arguments become null map entries.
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
        // Sends an empty parameter map; no user fields are added here.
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
        // This goes over the socket with tag 0x41 rather than through HTTP like the other user
        // queries.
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
        // Page size and index go in as Integer objects, not strings.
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
        // strDbID is passed as a single "fileids" value, unchanged.
        params.put("fileids", strDbID);
        return startHttpWorkTask(HttpURLAndAPIId.DELETEFILELIST, params, null);
    }

    @Override
    public int initRemoteCtrlPwdSocket(String ctlpwd, String ctlpwdtype, String deviceId, String cnum) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String modifyRemoteCtrlPwdByte = McrmProtocolFactory.getInstance().buildInitRemoteCtrlPwdSocket(ctlpwd, ctlpwdtype, deviceId, cnum);
        // 报文含控制密码，不写入日志
        Log.w("发送初始化控制密码");
        // Only a fixed message is logged here because the frame carries the control password.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(modifyRemoteCtrlPwdByte.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte) 0x09);
        return result;
    }

    @Override
    public int buildOwnerResponseKey(String cnum, String deviceId, String remoteCtrlPwd, boolean isEncrpt) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String buildOwnerResponseKey = McrmProtocolFactory.getInstance().buildOwnerResponseKey(cnum, deviceId, remoteCtrlPwd, isEncrpt);
        // This uses the same tag 0x13 as buildAuthUserResponseKey, so the two requests share one
        // response tag.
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
        String buildAuthUserResponseKey = McrmProtocolFactory.getInstance().buildAuthUserResponseKey(ticket, Authcnum, AuthdeviceId, startAuthTime, endAuthTime, remoteCtrlPwd, isEncrpt);
        // The tag 0x13 is shared with buildOwnerResponseKey.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(buildAuthUserResponseKey.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte)0x13);
        return result;
    }

    @Override
    public int buildAuthUserList(String deviceId) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String buildAuthUserList = McrmProtocolFactory.getInstance().buildAuthUserList(deviceId);
        // The authorized-user list request uses tag 0x22 and needs only the device id.
        int result = ConnectionManager.getSinglgInstance().sendNoWaitData(buildAuthUserList.getBytes(),
                seqNo,
                (long) 60 * 1000,
                (byte)0x22);
        return result;
    }


    @Override
    public int buildPowerOff(String cnum,String deviceId,String remoteCtrlPwd ) {
        int seqNo = McrmProtocolFactory.getInstance().getSeqNo();
        String buildPowerOff = McrmProtocolFactory.getInstance().buildPowerOff(cnum,deviceId,remoteCtrlPwd);
        // Power-off uses tag 0x24 and power-on uses 0x23; the minute count is only part of the
        // power-on frame.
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
        // Frames shorter than 12 bytes are dropped: 4 + 7 header bytes plus at least the one
        // command byte read below.
        if(protocolEntityByte==null||protocolEntityByte.length<4+7+1){
            return;
        }
        // The data part is the frame minus 11 bytes, but the copy starts at offset 9, so it takes
        // bytes 9 .. length-3. For a 20-byte frame that is 9 bytes, from index 9 to 17.
        byte[] RdmAudiByte=new byte[protocolEntityByte.length-4-7];
        System.arraycopy(protocolEntityByte,9,RdmAudiByte,0,RdmAudiByte.length);
        byte cmdByte= RdmAudiByte[0];
        String cmdString=Utility.byteToString(cmdByte);
        CustomLog.e("handleRdmAudi","cmdString--->"+cmdString );
        if("04".equals(cmdString)){
            // The pending wait registered under 0x0b is removed as soon as command 04 arrives,
            // even if the rest of the payload is too short to parse.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte)(0x0b));
            // Two 6-byte timestamps follow the command byte (offsets 1-6 and 7-12), so at least 13
            // bytes are needed before reading them.
            if(RdmAudiByte.length<13){
                return;
            }
            byte[] timeByte=new byte[6];
            System.arraycopy(RdmAudiByte,1,timeByte,0,6);
            // The first 6-byte field is read as a calendar value and formatted as the time passed
            // to every result callback.
            String time= Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte=new byte[6];
            System.arraycopy(RdmAudiByte,7,serialNoByte,0,6);
            // The second 6-byte field is parsed the same way as a time but the result is
            // discarded; only the first timestamp is passed on.
            Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
            byte[] optimizeStatusByte=new byte[1];
            // The status byte at offset 13 is optional. Without it, command 04 only clears the
            // wait and reports nothing.
            if(RdmAudiByte.length>=14){
                System.arraycopy(RdmAudiByte,13,optimizeStatusByte,0,1);
                String optimizeStatus=Utility.byteToString(optimizeStatusByte[0]);
                // Status bytes map to result codes 05→0, 06→1, 07→2, 03→3, 04→4. Any other status
                // is ignored without a callback.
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
