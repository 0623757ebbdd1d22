package com.velsabex.c1952d.sdk.socket.core;

import android.content.Intent;
import android.text.TextUtils;

import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.EnumConstant;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarStatusListener;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.sdk.utils.DateUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes socket error callbacks and parsed protocol payloads to the listeners held on the
 * ApplicationContext singleton, using the command byte to pick the target.
 */
public class CommEngineImpl implements CommEngine, SocketDataListener,
        HttpCallBackIF {

    /**
     * A shared singleton, so every engine instance feeds results into the same handler.
     */
    private CommDataHandler commDataHandler = CommDataHandler
            .getSingleInstance();

    /**
     * Maps a failed command byte to its listener's error callback. A command with no case, or
     * whose listener is null, is dropped without notice. Each listener is read from the singleton
     * at call time, so a listener registered after the request was sent still receives the error.
     */
    @Override
    public void handleSocketErr(int seqNo, byte cmd, int errorCode, Object object) {
        // Starts empty so that a null detail object still gives listeners a non-null message.
        String errMsg = "";
        if (object != null) {
            errMsg = object.toString();
        }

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
            // The status query reports failure as a broadcast with result 0, so receivers must
            // treat 0 as the error value.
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
        case 13:
            if (ApplicationContext.getSingleInstance().mCarKeyLockListener != null) {
                ApplicationContext.getSingleInstance().mCarKeyLockListener
                        .onReceiveCarKeyLockResultErr("0", errMsg);
            }
            break;
        case 14:
            // A WIFI lock error runs this callback first, then falls into case 17 so the all-lock
            // listener hears of it too. Adding a break here would stop that second notification.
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
        case 19:
            if (ApplicationContext.getSingleInstance().mRegKeyListener != null) {
                ApplicationContext.getSingleInstance().mRegKeyListener
                        .onReceiveRegKeyRetErr(0, errMsg);
            }
            break;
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
     * Handles the reply that starts the upload. Fields missing from the JSON come back as empty
     * strings from optString, never null.
     */
    private void handleStartContorlvecicleUploadProtocol(byte[] protocolEntityByte) {
        try {
            // new String(byte[]) decodes with the platform default charset, so the payload is
            // assumed to be in that encoding. The same holds in every handler below.
            JSONObject JSONObject = new JSONObject(new String(
                    protocolEntityByte));
            // The pending wait for command 101 is cleared only after the payload has parsed as
            // JSON. A malformed reply throws before this line and leaves the wait in place.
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

    private void handleStopContorlvecicleUploadProtocol(
            byte[] protocolEntityByte) {
        try {
            JSONObject JSONObject = new JSONObject(new String(
                    protocolEntityByte));
            String rSeq = JSONObject.optString(EnumConstant.KEY_RSEQ);

            // A reply is taken as the stop-upload answer only when its RSEQ matches. Any other
            // reply leaves the command 102 wait in place and notifies no one.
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
     * One command carries both the login and the logout reply, told apart by the TYPE field. A
     * TYPE that is neither value is ignored.
     */
    private void handleLoginRetAndLogoutRetProtocol(byte[] protocolEntityByte) {
        try {
            JSONObject JSONObject = new JSONObject(new String(
                    protocolEntityByte));
            String type = JSONObject.optString(EnumConstant.KEY_TYPE);
            String st = null;
            String failedMsg = null;
            if (EnumConstant.VALUE_LOGIN.equals(type)) {
                // Only the login branch clears a pending wait, the one for command 96. The logout
                // branch never touches the wait for 97.
                ConnectionManager.getSinglgInstance().removeWaitObj((byte) 96);
                st = JSONObject.optString(EnumConstant.KEY_ST);
                failedMsg = JSONObject.optString(EnumConstant.KEY_MSG);
                String uuid = JSONObject.optString(EnumConstant.KEY_UUID);
                String session = JSONObject
                        .optString(EnumConstant.KEY_SESSION);
                String km_msg = JSONObject.optString(EnumConstant.KEY_KS_MSG);
                // Keep this argument order: st, uuid, session, the KS message, then the failure
                // text. It is not the order in which the fields are read.
                commDataHandler.receiveLoginRet(st, uuid, session, km_msg,
                        failedMsg);
            } else if (EnumConstant.VALUE_LOGOUT.equals(type)) {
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
     * Handles WIFI action messages. A "TIME_TEST" message becomes a readable timing log entry, and
     * "140001" is passed to the actions listener.
     */
    private void handleWifiActionsProtocol(byte[] protocolEntityByte) {
        String data = new String(protocolEntityByte);
        try {
            JSONObject jObject = new JSONObject(data);
            String cmd = jObject.optString("CMD");
            // optLong gives 0 when TIMESTAMP is absent or not a number, so the 140001 listener can
            // receive 0.
            long timestamp = jObject.optLong("TIMESTAMP");

            if ("TIME_TEST".equals(cmd)) {
                // These reads use getString, which throws when a key is missing. If any of the
                // eight fields is absent, the whole message is dropped in the catch below: nothing
                // is logged and receiveFFFLog is not called.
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
                // A TYPE outside 1 to 6 leaves only " :" after the raw value, for example "TYPE=9
                // :".
                String typeStr = " :";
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
                // The time shown is when the phone handled the message, not a time taken from the
                // payload.
                sb.append("\n手机收到指令时间:"
                        + DateUtil.date2String(System.currentTimeMillis(),
                                "MM-dd kk:mm:ss"));
                sb.append("\nNO=[" + no + "] Source=[" + source + "] Target=["
                        + target + "]");
                // Each stamp is added only when it is non-empty, so an empty string in the payload
                // adds no label.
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
                // The entry is saved locally first, then passed on with the raw JSON so the
                // handler has both forms.
                CustomLog.timeSaveTEST(fffDetail);

                commDataHandler.receiveFFFLog(data, fffDetail);
            } else if ("140001".equals(cmd)) {
                if (ApplicationContext.getSingleInstance().mSendWifiActionsListener != null) {
                    ApplicationContext.getSingleInstance().mSendWifiActionsListener
                            .onReceiveWifiActionsResult(cmd, timestamp);
                }
            }
        } catch (JSONException e) {
            // A parse failure is logged and nothing more; no error callback is fired for this
            // message.
            android.util.Log.e("handleWifiActions", "解析平台协议出错");
        }
    }
}
