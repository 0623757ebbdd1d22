/*
 * Wraps a native socket library behind a lazily created singleton. startJniClient must run first:
 * it loads the library, sets the shared bLoadJniLib flag and starts the native socket manager.
 * Most other methods check GetSmIsAlive or isJniRunning before calling native code and return
 * false, 0 or an empty string when the check fails. Connection state comes from GetSocketStatus as
 * an integer compared against the ordered SOCKET_* constants. Host endpoints, user credentials and
 * authentication flags are pushed into the native side through setter calls.
 */
package com.velsabex.tsp;

import com.velsabex.protocol.socket.Load.LoadBalancer;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.ProtocolConstant;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.Logger;

/**
 * 
 * Description：Socket agent<BR/>
 * 说明：socket代理类<BR/>
 * 
 */
public class JniClient {

    /**
     * Created on the first getJniClient call; instance methods only read the static flag and call
     * static natives, so the singleton holds no state of its own.
     */
    private static JniClient mJni = null;
    /**
     * Set once the library has loaded and never reset here; the encryption and encode helpers
     * check only this flag, not whether the native manager is running.
     */
    public static boolean bLoadJniLib = false;
    /**
     * Socket states in increasing order; the status checks below use >= against these values, so a
     * higher number counts as at least as far along.
     */
    public static final int SOCKET_DISCONNECT = 0;
    public static final int SOCKET_SET_OPENED = 1;
    public static final int SOCKET_CONNECTING = 2;
    public static final int SOCKET_CONNECTED = 3;
    public static final int SOCKET_LOGIN_AUTH = 4;
    public static final int SOCKET_DEV_ONLINE = 5;
    public static final int SOCKET_DEV_OFFLINE = 6;

    public static JniClient getJniClient() {
        if (mJni == null) {
            mJni = new JniClient();
        }
        return mJni;
    }

    /**
     * On the first call the library is loaded before any native method is used, since native calls
     * fail until then. Later calls restart the socket manager only when isJniRunning reports it
     * stopped.
     */
    public void startJniClient() {
        if (!bLoadJniLib) {
            System.loadLibrary("Velsabex_TSP");
            Logger.i("JniClient loadLibrary Velsabex_TSP");
            bLoadJniLib = true;
            StartSocketManage();

        } else {
            if (!isJniRunning()) {
                Logger.i("JniClient isRunning is false");
                bLoadJniLib = true;
                StartSocketManage();
            }
        }
    }

    public boolean addJniSocket(int SocketType, String ip, int port) {
        // Gated on GetSmIsAlive alone. Depending on ProtocolConstant.isLoadBalancer, the log line
        // reports the load balancer's current endpoint or a fixed one, not the ip and port
        // actually passed to AddSocket.
        if (GetSmIsAlive()) {

            if (ProtocolConstant.isLoadBalancer) {
                Logger.i("JniClient addJniSocket socketType=" + SocketType
                        + " getCurrentIP=" + LoadBalancer.getCurrentIP() + ":"
                        + LoadBalancer.getCurrentPort());
            } else {
                Logger.i("JniClient addJniSocket socketType=" + SocketType
                        + " getCurrentIP=" + "mobile.platform.example" + ":"
                        + "6901");
            }
            AddSocket(SocketType, ip, port);
            return true;
        }
        return false;
    }

    public boolean removeJniSocket(int SocketType) {
        if (isJniRunning()) {
            RemoveSocket(SocketType);
            return true;
        }
        return false;
    }

    public boolean startJniSocket(int SocketType) {
        if (isJniRunning()) {
            // Returns the native result, so false can mean either that the manager is down or that
            // the native start failed.
            return StartSocket(SocketType);
        }
        return false;
    }

    public boolean stopJniSocket(int SocketType) {
        if (isJniRunning()) {
            return StopSocket(SocketType);
        }
        return false;
    }

    public boolean restartSocket(int type) {
        if (GetSmIsAlive()) {
            Logger.i("JniClient restartSocket sockType:" + type);
            RestartSocket(type);
            return true;
        }

        Logger.e("JniClient restartSocket isJniRunning==false!!!"
                + " sockType:" + type);
        return false;
    }

    public boolean removeAllSockets() {
        if (GetSmIsAlive()) {
            Logger.i("JniClient stopAllSockets()");
            RemoveAllSockets();
            return true;
        }
        Logger.e("JniClient stopAllSockets() isJniRunning==false!!!");
        return false;
    }

    public boolean setDefaultHost() {
        if (isJniRunning()) {
            Logger.i("JniClient setDefaultHost() ");
            // Here the mobile socket takes its endpoint from the load balancer, while setHost
            // below gives it a fixed host; both give the wifi socket the same fixed address and
            // port.
            SetHost(SocketType.CAR_WIFI_SOCKET.getValue(), "192.168.6.1", 8089);
            SetHost(SocketType.CAR_MOBILE_SOCKET.getValue(),
                    LoadBalancer.getCurrentIP(), LoadBalancer.getCurrentPort());
            return true;
        }

        Logger.e("JniClient setDefaultHost()  isJniRunning==false!!!");
        return false;
    }

    public int getCarWifiConnectStatus() {
        if (isJniRunning()) {
            return GetSocketStatus(SocketType.CAR_WIFI_SOCKET.getValue());
        }
        // 0 equals SOCKET_DISCONNECT, so a stopped native layer reads as disconnected.
        return 0;
    }

    public boolean isAuth() {
        // Any status from SOCKET_LOGIN_AUTH up counts, which includes SOCKET_DEV_ONLINE and
        // SOCKET_DEV_OFFLINE: status 3 gives false, 5 gives true.
        if (getCarWifiConnectStatus() >= SOCKET_LOGIN_AUTH) {
            return true;
        }
        return false;
    }

    public int getPlatformConnectStatus() {
        if (isJniRunning()) {
            return GetSocketStatus(SocketType.CAR_MOBILE_SOCKET.getValue());
        }
        return 0;
    }

    public boolean isLogin() {
        if (isJniRunning()
                && getPlatformConnectStatus() >= SOCKET_LOGIN_AUTH) {
            return true;
        }

        return false;
    }

    public boolean isPlatformConnected() {
        if (isJniRunning()
                && GetSocketStatus(SocketType.CAR_MOBILE_SOCKET.getValue()) >= SOCKET_CONNECTED) {
            return true;
        }

        return false;
    }

    public boolean isCarWifiConnected() {
        if (isJniRunning()
                && GetSocketStatus(SocketType.CAR_WIFI_SOCKET.getValue()) >= SOCKET_CONNECTED) {
            return true;
        }
        return false;
    }

    public String encryptLoginPwd(String name, String password) {
        String outpwd = "";
        // Only the library flag is checked, so encryption works even while the socket manager is
        // stopped. Without the library, the empty string is returned. A null native result is
        // logged but still returned, so callers must handle null.
        if (bLoadJniLib) {
            outpwd = EncryptLoginPwd(name, password);
        }
        if (outpwd == null || outpwd == "") {
            Logger.e("JniClient encryptLoginPwd outpwd is NULL!");
        }
        return outpwd;
    }

    public String encryptCtrlPwd(String name, String password) {
        String outpwd = "";
        if (bLoadJniLib) {
            outpwd = EncryptCtrlPwd(name, password);
        }
        if (outpwd == null || outpwd == "") {
            Logger.e("JniClient encryptCtrlPwd outpwd is NULL!");
        }
        return outpwd;
    }

    public String getNewTicketA(String name, String ticketB,
            String sessionKey) {
        String ticketa = "";
        if (bLoadJniLib) {
            // Same pattern as the password helpers: native call only when the library is loaded,
            // empty string otherwise, and a null result is logged and passed back.
            ticketa = GetNewTicketA(name, ticketB, sessionKey);
        }
        if (ticketa == null || ticketa == "") {
            Logger.e("JniClient getNewTicketA ticketa is NULL!");
        }
        return ticketa;
    }

    public boolean setUser(String userId, String springSessionId,
            String session_key, String did) {
        if (GetSmIsAlive()) {
            SetUser(userId, springSessionId, session_key, did);
            return true;
        }
        Logger.e("JniClient SetUser isJniRunning==false!!!"
                + " username:" + userId);
        return false;
    }

    public boolean setHost() {
        if (GetSmIsAlive()) {
            Logger.i("JniClient setHost() ");
            SetHost(SocketType.CAR_MOBILE_SOCKET.getValue(),
                    "mobile.platform.example", 6901);
            SetHost(SocketType.CAR_WIFI_SOCKET.getValue(), "192.168.6.1", 8089);
            return true;
        }
        Logger.e("JniClient setHost  isJniRunning==false!!! ");
        return false;
    }

    public boolean setWifiAuth(boolean bAuth) {
        // Wifi authentication is pushed only while the wifi socket is at least SOCKET_CONNECTED;
        // isCarWifiConnected itself repeats the isJniRunning check.
        if (isJniRunning() && isCarWifiConnected()) {
            Logger.i("JniClient setWifiAuth bAuth:" + bAuth);
            return SetWifiAuth(bAuth);
        }
        Logger.e("JniClient setWifiAuth  isJniRunning==false!!!"
                + " bAuth:" + bAuth);
        return false;
    }

    public boolean setBleAuth(boolean bAuth) {
        if (isJniRunning()) {
            Logger.i("JniClient setBleAuth bAuth:" + bAuth);
            return SetBleAuth(bAuth);
        }
        Logger.e("JniClient setBleAuth  isJniRunning==false!!!"
                + " bAuth:" + bAuth);
        return false;
    }

    public boolean isJniRunning() {
        boolean flag = false;
        // Checking the flag first keeps IsRunning and GetSmIsAlive from being called before the
        // library is loaded. An Exception from either call is logged and reported as not running.
        if (bLoadJniLib == false)
            return false;
        else {
            try {
                flag = IsRunning() && GetSmIsAlive();
            } catch (Exception e) {
                Logger.e("Exception ERROR: JniClient:isJniRunning "
                        + e);
            }
            return flag;
        }
    }

    public boolean isJniLibLoad() {
        Logger.i("JniClient isJniLibLoad bLoadJniLib:" + bLoadJniLib);
        return bLoadJniLib;
    }

    public String protocolEncode(CommandType cmdtype, String datas) {
        String struncode = "";
        // Encoding depends only on the library being loaded; without it the empty string is
        // returned.
        if (bLoadJniLib) {
            Logger.i("JniClient protocolEncode cmd:" + cmdtype.name()
                    + " param:" + datas);
            struncode = ProtocolEncode(cmdtype, datas);
        } else {
            Logger.i("JniClient protocolEncode isJniRunning==false!!!"
                    + " cmd:" + cmdtype.name() + " param:" + datas);
        }
        return struncode;
    }

    public int protocolDecode(String retmsg, int length) {
        if (isJniRunning()) {
            Logger.i("JniClient protocolDecode bytes:" + retmsg
                    + " len:" + length);
            // Returns the native decode result while running and 0 otherwise.
            return ProtocolDecode(retmsg, length);
        } else {
            Logger.i("JniClient protocolDecode isJniRunning==false!!!"
                    + " bytes:" + retmsg + " len:" + length);
        }
        return 0;
    }

    public int socketAction(int SocketType, CommandType cmdtype, String param) {
        if (isJniRunning()) {
            Logger.i("JniClient socketAction cmd:" + cmdtype.name()
                    + " param:" + param);
            return SocketAction(cmdtype, param);
        } else {
            Logger.i("JniClient socketAction isJniRunning==false!!!"
                    + " cmd:" + cmdtype.name() + " param:" + param);
        }
        return 0;
    }

    public boolean sendMessage(int SocketType, String message) {
        if (isJniRunning()) {
            Logger.i("JniClient sendMessage sockType:" + SocketType
                    + " message:" + message);
            // Returns true once the message is handed to SendMessage, which returns nothing, so
            // true does not confirm delivery.
            SendMessage(SocketType, message);
            return true;
        }
        Logger.e("JniClient sendMessage isJniRunning==false!!!"
                + " sockType:" + SocketType + " message:" + message);
        return false;
    }

    /**
     * These static natives are bound from the library loaded in startJniClient; calling any of
     * them before that load throws UnsatisfiedLinkError.
     */
    public static native void StartSocketManage();

    public static native void AddSocket(int type, String host, int port);

    public static native void RemoveSocket(int type);

    public static native boolean StartSocket(int type);

    public static native void RestartSocket(int type);

    public static native boolean StopSocket(int type);

    public static native void RemoveAllSockets();

    public static native int GetSocketStatus(int type);

    public static native void SetUser(String userId, String springSessionId,
            String session_key, String did);

    public static native void SetHost(int type, String host, int port);

    public static native boolean SetWifiAuth(boolean bAuth);

    public static native boolean SetBleAuth(boolean bAuth);

    public static native boolean IsRunning();

    public static native boolean GetSmIsAlive();

    public static native String EncryptLoginPwd(String name, String password);

    public static native String EncryptCtrlPwd(String name, String password);

    public static native String GetNewTicketA(String name, String ticketB,
            String sessionKey);

    public static native String ProtocolEncode(CommandType cmdtype, String data);

    public static native int ProtocolDecode(String retMsg, int length);

    public static native int SocketAction(CommandType cmdtype, String param);

    public static native void SendMessage(int type, String message);

}
