/*
 * Exposes the native socket client mostly as static calls, each passing its arguments to the
 * JniClient singleton and returning that result unchanged. addSocket is where endpoints are
 * chosen: the mobile socket takes its host and port from LoadBalancer when load balancing is
 * enabled, and a fixed host otherwise. The messaging methods turn Java arguments into a
 * CommandType and a JSON parameter string for the native side. The single instance holds only the
 * remote listener.
 */
package com.velsabex.protocol.socket.client;

import com.google.gson.Gson;
import com.velsabex.protocol.service.aidl.IRemoteListener;
import com.velsabex.protocol.socket.Load.LoadBalancer;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketMessage;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.ProtocolConstant;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.Logger;
import com.velsabex.tsp.JniClient;

public class SocketManager {
    private static SocketManager socketManager;
    /**
     * Sixty seconds, in milliseconds.
     */
    public static final long REQUEST_TIMEOUT = 60 * 1000;
    /**
     * Set and read through the instance; none of the static methods touch it.
     */
    private IRemoteListener iRemoteListener;
    
    protected SocketManager() {
        
    }
    
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SocketManager getSocketManager(){
        if(socketManager==null){
            socketManager = new SocketManager();
        }
        return socketManager;
    }
    
    public static void startJniClient(){
        JniClient.getJniClient().startJniClient();
    }
    
    public void setRemoteListener(IRemoteListener listener){
        iRemoteListener = listener;
    }
    public  static  boolean isJniRunning() {
        return JniClient.getJniClient().isJniRunning();
    }
    
    public static  boolean isJniLibLoad() {
        return JniClient.getJniClient().isJniLibLoad();
    }
    
    public IRemoteListener getSocketRemoteListener(){
        return iRemoteListener;
    }

    /**
     * Returns false without any native call for a socket type other than the three handled here.
     */
    public static  boolean addSocket(SocketType socketType) {
        if(socketType==SocketType.CAR_MOBILE_SOCKET){
            // LoadBalancer's static getters need a LoadBalancer instance to have been built first,
            // because they read preferences through its context; the log line and the native call
            // each read the current host and port afresh.
            if(ProtocolConstant.isLoadBalancer){
            	Logger.i("JniClient addJniSocket socketType="+socketType+" getCurrentIP="+LoadBalancer.getCurrentIP()+":"+LoadBalancer.getCurrentPort());
            	return JniClient.getJniClient().addJniSocket(SocketType.CAR_MOBILE_SOCKET.getValue(), LoadBalancer.getCurrentIP(), LoadBalancer.getCurrentPort());
            }else{
            	// This fixed host and port match the default entry that LoadBalancer puts at index
            	// 0.
            	Logger.i("JniClient addJniSocket socketType="+socketType+" getCurrentIP="+"mobile.vendor.example:6901");
            	return JniClient.getJniClient().addJniSocket(SocketType.CAR_MOBILE_SOCKET.getValue(), "mobile.vendor.example", 6901);
            }
        }else if(socketType==SocketType.CAR_WIFI_SOCKET){
            Logger.i("JniClient addJniSocket socketType="+socketType+" getCurrentIP="+"192.168.6.1:8089");
            // The in-car Wi-Fi endpoint is a fixed local network address and port.
            return JniClient.getJniClient().addJniSocket(SocketType.CAR_WIFI_SOCKET.getValue(), "192.168.6.1",8089);
        }else if(socketType==SocketType.CAR_BLE_SOCKET){
            Logger.i("JniClient addJniSocket socketType="+socketType);
            // A Bluetooth socket has no network endpoint, so an empty host and port 0 are passed.
            return JniClient.getJniClient().addJniSocket(SocketType.CAR_BLE_SOCKET.getValue(), "", 0);
        }
         return false;
    }

    public static  boolean removeSocket(SocketType socketType) {
        return JniClient.getJniClient().removeJniSocket(socketType.getValue());
    }

    public static  boolean startSocket(SocketType socketType) {
        return JniClient.getJniClient().startJniSocket(socketType.getValue());
    }

    public static  boolean stopSocket(SocketType socketType) {
        return JniClient.getJniClient().stopJniSocket(socketType.getValue());
    }

    public static  boolean restartSocket(SocketType socketType) {
        return JniClient.getJniClient().restartSocket(socketType.getValue());
    }

    public static  boolean removeAllSockets() {
        return JniClient.getJniClient().removeAllSockets();
    }

    /**
     * Adds the socket type value, timeout and send time to the action's parameters before Gson
     * serializes them, so the native side receives them in the same JSON as the caller's
     * parameters; the returned int is the native result.
     */
    public static int sendMessage(SocketAction socketAction) {
        Gson gson = new Gson();
        socketAction.addParam("socketType",socketAction.getType().getValue());
        socketAction.addParam("timeout",socketAction.getTimeout());
        socketAction.addParam("SENDTIME", socketAction.getSendTime());
        Logger.i("SocketManager CMD->"+socketAction.getCommand()+"  Param->"+ gson.toJson(socketAction.getParams()));
        return JniClient.getJniClient().socketAction(socketAction.getType().getValue(), socketAction.getCommand(), gson.toJson(socketAction.getParams()));
    }
    /**
     * CommandType.valueOf needs the exact enum constant name; any other string throws
     * IllegalArgumentException, and null throws NullPointerException, before anything is sent.
     */
    public static int sendMessage(int socketType, String socketAction,String param) {
    		Logger.i("SocketManager sendMessage "+"CMD->"+socketAction+"  Param->"+param);
        return JniClient.getJniClient().socketAction(socketType, CommandType.valueOf(socketAction), param);
    }
    
    /**
     * String concatenation turns a null message into the text "null" instead of failing.
     */
    public static boolean sendMessage(SocketMessage socketMessage) {
		Logger.i("SocketManager sendMessage"+socketMessage.getMessage());

        return JniClient.getJniClient().sendMessage(socketMessage.getType().getValue(), ""+socketMessage.getMessage());
    }


    /**
     * Follows the same command-name rule as the string form of sendMessage and returns the native
     * encoding of the command and parameters.
     */
    public static String protocolEncode(String socketAction,String param) {
        Logger.i("SocketManager protocolEncode "+"CMD->"+socketAction+"  Param->"+param);
        return JniClient.getJniClient().protocolEncode(CommandType.valueOf(socketAction),param);
    }

    /**
     * Passes the encoded input and its length straight through and returns the native int result.
     */
    public static int protocolDecode(String bytes,int len) {
        Logger.i("SocketManager protocolDecode "+"bytes->"+bytes+"  len->"+len);
        return JniClient.getJniClient().protocolDecode(bytes,len);
    }

    public static  boolean isLogin() {
        return JniClient.getJniClient().isLogin();
    }

    public static  boolean isAuth() {
        return JniClient.getJniClient().isAuth();
    }
    public static  boolean isPlatformConnected() {
        return JniClient.getJniClient().isPlatformConnected();
    }
    public static  boolean isCarWifiConnected() {
        return JniClient.getJniClient().isCarWifiConnected();
    }

    /**
     * Hands the login phone, user id, ticket and secret to the native client; unlike the messaging
     * methods, nothing here is logged.
     */
    public static boolean setLoginUser(String phone, String userId, String ticketId, String secret) {
        return JniClient.getJniClient().setUser(phone,userId,ticketId,secret);
    }

    public static boolean setWifiAuth(boolean isAuth) {
        return JniClient.getJniClient().setWifiAuth(isAuth);
    }
    public static boolean setBleAuth(boolean isAuth) {
        return JniClient.getJniClient().setBleAuth(isAuth);
    }

    public static boolean setHost() {
        return JniClient.getJniClient().setHost();
    }
    /**
     * Both encryption calls take the app secret along with the password and return the native
     * result as a string.
     */
    public static  String encryptLoginPwd(String pwd,String appSecret) {
        return JniClient.getJniClient().encryptLoginPwd(pwd,appSecret);
    }
    public static  String encryptCtrlPwd(String pwd,String appSecret) {
        return JniClient.getJniClient().encryptCtrlPwd(pwd,appSecret);
    }

    public static  String getNewTicketA(String command,String key,String ticket) {
        return JniClient.getJniClient().getNewTicketA(command,key,ticket);
    }
}
