package com.velsabex.c1952d.sdk.socket.core;

import android.text.TextUtils;
import com.velsabex.c1952d.models.PersonHSP;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.EnumConstant;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.socket.protocol.base64.BASE64Decoder;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.sdk.utils.DateUtil;
import com.velsabex.c1952d.ui.utils.Log;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges app requests to the HTTP and socket layers, and turns comma-separated socket frames into
 * callbacks on the shared CommDataHandler singleton.
 */
public class CommEngineImpl implements CommEngine, SocketDataListener,
        HttpCallBackIF {

    private CommDataHandler commDataHandler = CommDataHandler.getSingleInstance();

    @Override
    public int responseToWit(byte result, String commandSeq) {
        // The sequence number is taken before the data block is built, and then passed with it to
        // the connection layer.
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
        int retCode = 1;
        // LinkedHashMap keeps the parameters in insertion order when the request is built.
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
        StringBuilder param = new StringBuilder();
        // A null or empty array sends "analogs" as an empty string. Otherwise the items are joined
        // with commas and no trailing comma, so {"a","b","c"} becomes "a,b,c".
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
        // No request is started for a null or empty id. -1 is returned instead of the result of
        // startHttpWorkTask.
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
        int seq = McrmProtocolFactory.getInstance().getSeqNo();
        String dataBlock = McrmProtocolFactory.getInstance().buildOptimizeCarData(equipId,
                errCarFault);
        // Same send path as responseToWit, but with a 300000 value in the third argument and type
        // byte 11.
        int retSocket = ConnectionManager.getSinglgInstance().sendNoWaitData(
                dataBlock.getBytes(), seq, 300000l, (byte) 11);
        return retSocket;
    }

    /**
     * Builds a fixed "TYPE=0" block stamped with the current time. It is saved through CustomLog
     * and also forwarded to the handler with an empty first argument.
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
            return;
        }

        byte[] secondDecoder = null;

        // 收到的数据逗号分隔显示 7个数据
        String[] paramValue = commandString.split(",");

        // A frame must split into exactly 7 comma-separated fields; any other count is dropped
        // without logging. Only fields 2 to 5 are read: source, target, type and the Base64
        // payload.
        if (paramValue.length != 7) {
            return;
        }

        String sourceString = paramValue[2];
        String targetString = paramValue[3];
        String typeString = paramValue[4];
        String base64String = paramValue[5];
        try {
            BASE64Decoder base64Decoder = new BASE64Decoder();
            secondDecoder = base64Decoder.decodeBuffer(base64String);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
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
            // Exact-match type checks run before the "050" prefix check, so a type equal to one of
            // these constants never reaches the prefix branch. Keep that order when adding types.
            if (typeString.equals(EnumConstant.TYPE_LOGINLOGOUT)) {
                // The heartbeat is sent before the login/logout reply is handled, and the same
                // happens before phone-platform frames.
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
                handleHandPhoneProtocol(secondDecoder, typeString);
            }else if(typeString.equals(EnumConstant.TYPE_DVR_STARTUPLOAD)){
                handleStartContorlvecicleUploadProtocol(secondDecoder);
            }
            else if(typeString.equals(EnumConstant.TYPE_DVR_STOPUPLOAD)){
                handleStopContorlvecicleUploadProtocol(secondDecoder);
            }
        } catch (Exception e) {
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
        String base64 = new String(pro);
        try {
            JSONObject json = new JSONObject(base64);
            String ver = json.optString(EnumConstant.KEY_VER);
            // A payload whose version field differs from TCPPROTOCOL_VERSION is only logged. No
            // handler runs for it.
            if (!ver.equals(EnumConstant.TCPPROTOCOL_VERSION)) {
                android.util.Log.e("handleHandPhoneProtocol", "解析平台版本号出错");
            } else {
                String seq = json.optString(EnumConstant.KEY_SEQ);
                String rseq = json.optString(EnumConstant.KEY_RSEQ);
                String ts = json.optString(EnumConstant.VALUE_TS);
                String msg = json.optString(EnumConstant.KEY_MSG);
                String mtype = json.optString(EnumConstant.KEY_TYPE);
                String st = json.optString(EnumConstant.KEY_ST);
                // The fourth character of the type selects the handler. For example, "0502..."
                // gives 2, which goes to talkProtocol. A non-digit makes parseInt throw, and that
                // is caught in handleSocketData, not here.
                String judgeString = type.substring(3, 4);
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

        // "000001" is a single status change. "000000" carries a full list under KEY_LIST.
        if ("000001".equals(mtype)) {
            commDataHandler.receiveStatusChangeHPS(seq, rseq, ts, msg);
        } else if ("000000".equals(mtype)) {
            List<PersonHSP> personlist = new ArrayList<PersonHSP>();
            try {
                // getJSONArray throws if the list is missing. In that case receiveAllStatusHPS is
                // not called at all, not even with an empty list.
                JSONArray list = json.getJSONArray(EnumConstant.KEY_LIST);
                for (int i = 0; i < list.length(); i++) {
                    PersonHSP personHSP = new PersonHSP();
                    personHSP.setId(list.getJSONObject(i).getString("uid"));
                    personHSP.setId(list.getJSONObject(i).getString("st"));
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
        try {
            String cmd = json.optString(EnumConstant.KEY_CMD);
            // "LIST" is required even by branches that never read it, such as cases 4 and 6. If it
            // is missing, getJSONObject throws and nothing is dispatched.
            JSONObject listObject = json.getJSONObject("LIST");
            // "RESPON" means a reply to this client's own request, and its sub-code comes from
            // mtype. Any other cmd is a server push whose sub-code comes from cmd itself.
            if (cmd.equals("RESPON")) {
                // substring(5) takes everything from the sixth character on. For a six-character
                // mtype like "000103" that is "3". Sub-codes with no case fall through silently.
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
                        // Sub-code 5 is accepted but produces no callback.
                        break;
                }
            } else {
                // The sub-code is read from cmd starting at index 5, so cmd needs at least six
                // characters. A shorter cmd throws, and the exception reaches handleSocketData.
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
            // Reads the sub-code the same way as relationProtocol. "LIST" is still required, and a
            // missing one throws before the switch.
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

}
