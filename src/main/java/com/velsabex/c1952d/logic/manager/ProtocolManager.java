/*
 * Connects the app to a socket service bound through CommandService and to the HTTP layer, and
 * turns their results into listener calls and broadcasts. The socket-side methods share the
 * socketService reference. When it is null they bind the service, and in most cases the connection
 * callback registers the event manager's remote listener, starts the server and calls the same
 * method again. HTTP actions get session and app parameters, run off the calling thread, and have
 * their responses posted back to the handler made in onCreate, where the JSON is parsed into the
 * listener's generic type. onCreate must run before anything else because it creates the handler,
 * Gson, helper managers and listener map, and error codes are translated through an
 * error.properties asset loaded on first lookup.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.BaseEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.JsonEntry;
import com.velsabex.c1952d.entry.PostResponseEntry;
import com.velsabex.c1952d.logic.broadcast.SocketSetUpBroadcast;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.action.HttpActionNew;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.http.client.listener.HttpResponse;
import com.velsabex.protocol.service.CommandService;
import com.velsabex.protocol.service.aidl.ISocketService;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.thread.Executable;
import com.velsabex.protocol.thread.ThreadHelper;
import com.velsabex.protocol.utils.CheckUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All socket state lives in the bound service. This class keeps only the binder, the connection
 * used by startSocketService, a few timestamps and the bookkeeping for listeners registered per
 * context.
 */
public class ProtocolManager extends BaseManager {
    /**
     * Values of the "type" extra on the DeviceWiFi and Platform broadcasts. NETWORK_CONNECTED is
     * sent from startSocketService's success callback and NETWORK_CLOSED from socketCloseListener.
     */
    public final static int NETWORK_CONNECTED = 1;
    public final static int NETWORK_CLOSED = 2;

    private HttpManager httpManager;
    private Gson gson;
    /**
     * Loaded by loadErrorData on the first getError call and null until then. If the asset cannot
     * be read it stays an empty Properties.
     */
    private Properties errorMap;
    /**
     * Keyed by the Context carried by each SocketAction, so removeByContextHash can unregister
     * every listener a context added in one call. It is created in onCreate before the first
     * submit can use it.
     */
    private HashMap<Context, Vector<SocketActionListener>> needRemoveListener;
    private EquipManager equipManager;
    /**
     * Created in onCreate on the calling thread's Looper. Every HTTP result is posted here, so
     * parsing and listener calls run on that thread and not on the pool thread that did the
     * request.
     */
    private Handler mHandler;
    private EventManager eventManager;
    private SocketSetUpBroadcast socketSetUpBroadcast;
    private AccountManager accountManager;
    /**
     * Written when a car WiFi socket closes and when stopServer runs. lastConnectTime, by
     * contrast, is only reset in onCreate and changed through its setter.
     */
    private long lastDisconnectTime;
    private long lastConnectTime;
    /**
     * Start of the 3000 ms grace window that startSocketService uses before it restarts a car WiFi
     * socket that is connected but not authenticated. A value of 0 means no window has started
     * yet.
     */
    private long starSocketTime;
    /**
     * The connection bound by startSocketService. startServer binds with it again and stopServer
     * unbinds it. The connections created by the other binding methods are local and are never
     * stored here.
     */
    private ServiceConnection serviceConnection;
    /**
     * Binder proxy to the socket service. It is null until a bind completes, and null again after
     * a disconnect or stopServer, which is what makes each method below bind on demand.
     */
    private ISocketService socketService;


    /**
     * Turns SOCKET_CLOSED events into a NETWORK_CLOSED broadcast for the socket that dropped. Car
     * WiFi maps to the DeviceWiFi action and also records the disconnect time, and car mobile maps
     * to the Platform action. Any other type, such as BLE, returns without a broadcast.
     */
    private EventListener socketCloseListener = new EventListener("com.velsabex.c1952d") {
        @Override
        public void onEvent(Map<String, Object> params) {
            // Returns early in any process other than the one named after the application package,
            // so only that process reacts to close events.
            if (!"com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) return;

            // The params map must carry socketType as a boxed Integer. A missing entry throws on
            // unboxing before any broadcast is sent.
            int socketType = (int) params.get("socketType");
            Intent intent = new Intent();
            if (SocketType.CAR_WIFI_SOCKET.getValue() == socketType) {
                intent.setAction("com.velsabex.c1952d.network.DeviceWiFi");
                setLastDisconnectTime(System.currentTimeMillis());
            } else if (SocketType.CAR_MOBILE_SOCKET.getValue() == socketType) {
                intent.setAction("com.velsabex.c1952d.network.Platform");
            } else {
                return;
            }
            // The closed broadcast goes out through the manager's own context, while the connected
            // broadcasts in startSocketService go through the application object.
            intent.putExtra("type", NETWORK_CLOSED);
            context.sendBroadcast(intent);
        }
    };

    /**
     * The order matters. The handler, Gson and helper managers must exist before
     * startSocketService runs at the end. The close listener is registered before the service
     * starts, so a socket that closes right after start is still reported. The listener map is
     * also created before the start, because submit depends on it.
     */
    @Override
    public void onCreate(Context context) {
        mHandler = new Handler();
        lastDisconnectTime = 0;
        lastConnectTime = 0;
        starSocketTime = 0;
        // Helper managers are fetched once and kept. isCarBleConnected is the only method that
        // fetches EquipManager again when the field is null.
        httpManager = (HttpManager) getManager(context, HttpManager.class);
        GsonBuilder builder = new GsonBuilder();
        builder.generateNonExecutableJson();
        gson = new Gson();
        equipManager = (EquipManager) getManager(context, EquipManager.class);

        eventManager = EventManager.getEventManager(context);
        //网络socket断开
        eventManager.addEventListener(CommandType.SOCKET_CLOSED.getValue(), socketCloseListener);

        accountManager = (AccountManager) getManager(context, AccountManager.class);
        needRemoveListener = new HashMap<Context, Vector<SocketActionListener>>();

        //初始化CommandService
        startSocketService(null);
    }

    /**
     * Asks the bound service whether its native library loaded. It returns false, never an
     * exception, when the service is unbound or the remote call fails.
     */
    public boolean isJniLibLoad() {
        boolean bIsJniLibLoad = false;
        try {
            if ((socketService != null) && (socketService.isJniLibLoad())) {
                bIsJniLibLoad = true;
            }
        } catch (RemoteException e) {
            Logger.e("RemoteException ERROR: ProtocolManager: isJniLibLoad " + e);
            bIsJniLibLoad = false;
        }
        return bIsJniLibLoad;
    }

    /**
     * Same pattern as isJniLibLoad, for the native worker's running state. startSocketService uses
     * it to choose between reconfiguring sockets on a live service and binding a new one. isOpen,
     * isConnected and the two link checks all return false unless it is true.
     */
    public boolean isJniRunning() {
        boolean bIsJniRunning = false;
        try {
            if ((socketService != null) && (socketService.isJniRunning())) {
                bIsJniRunning = true;
            }
        } catch (RemoteException e) {
            Logger.e("RemoteException ERROR: ProtocolManager: isJniRunning " + e);
            bIsJniRunning = false;
        }
        return bIsJniRunning;
    }

    /**
     * Brings the socket layer into the state that fits the current network. If the native worker
     * already runs, it picks which sockets to add, start, stop or restart and reports success at
     * once. Otherwise it binds CommandService and reports through commonCallback when the bind
     * finishes. The optional callback gets (null, true) on success, (reason, false) when the bind
     * fails, and (null, false) when called from another process.
     */
    public void startSocketService(final Callback<Object> callback) {
        // Runs only after a fresh bind has succeeded. It announces whichever link is already up,
        // restores the user in the service when the account qualifies, starts CommandService and
        // asks it by broadcast to start its socket, and only then tells the caller.
        final Callback<Object> commonCallback = new Callback<Object>() {
            @Override
            protected void onSucceed(Object result) {
                Logger.d("ProtocolManager startSocketService onSucceed()");
                if (ProtocolManager.this.isCarWifiConnected())// 如果车载WIFI已经连接
                {
                    Intent WiFiIntent = new Intent("com.velsabex.c1952d.network.DeviceWiFi");
                    WiFiIntent.putExtra("type", NETWORK_CONNECTED);
                    BaseApplication.getApplication().sendBroadcast(WiFiIntent);
                    Logger.d("ProtocolManager startSocketService onSucceed NETWORK_DEVICE_CONNECT_ACTION");
                }
                // The platform broadcast is skipped while car WiFi is connected. So at most one
                // NETWORK_CONNECTED broadcast goes out per success, and car WiFi takes precedence.
                if (ProtocolManager.this.isPlatformConnected() && (!ProtocolManager.this.isCarWifiConnected()))// 如果平台模式已经连接
                {
                    Intent PlatformIntent = new Intent("com.velsabex.c1952d.network.Platform");
                    PlatformIntent.putExtra("type", NETWORK_CONNECTED);
                    BaseApplication.getApplication().sendBroadcast(PlatformIntent);
                    Logger.d("ProtocolManager startSocketService onSucceed NETWORK_PLATFORM_CONNECT_ACTION");
                }
                // setUser runs only for an account that is logged in, has not logged out, and
                // whose getKsOutTime is false. The already-running branch below repeats the same
                // condition.
                if (accountManager.getIsLogin() && !accountManager.getIsLogout() && !accountManager.getKsOutTime()) {
                    accountManager.setUser();
                }
                // Starting the service as well as binding it keeps it running under Android's
                // rules even after every binding is dropped.
                context.startService(new Intent(context, CommandService.class));
                context.sendBroadcast(new Intent("com.velsabex.protocol.service.CommandService.START_SOCKET"));

                Logger.d("ProtocolManager startSocketService Service Connected JNI  have started!");
                if (callback != null)
                    callback.notify(null, true);
            }

            @Override
            protected void onError(Object reason) {
                Logger.e("ProtocolManager startSocketService onError" + reason.toString());
                if (callback != null)
                    callback.notify(reason.toString(), false);
            }
        };

        Logger.d("ProtocolManager startSocketService Start !");

        // In any other process nothing is bound or started, and the caller only gets a failure
        // with no reason.
        if (!"com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) {
            if (callback != null)
                callback.notify(null, false);
            return;
        }

        // With the native worker already running, the socket set is adjusted to the network type,
        // checked in this order: WiFi, then mobile data, then no network at all. A network that is
        // neither WiFi nor mobile matches no branch, so no socket is touched.
        if (isJniRunning()) {
            Logger.d("ProtocolManager startSocketService Start Jni is Running !");
            if (CheckUtils.isWifiConnected(context)) {//WIFI连接
                // The SSID stays empty when there is no EquipManager or no working equipment,
                // which sends control to the no-bound-device branch further down.
                String bindSSID = "";
                EquipEntry workingEquip;
                if ((equipManager != null) && ((workingEquip = equipManager.getWorkingEquip()) != null)) {
                    bindSSID = workingEquip.wifiSSID;
                }

                if (!bindSSID.isEmpty()) {
                    // The phone is on the bound equipment's own WiFi network.
                    if (CheckUtils.isDeviceWifiConnected(context, bindSSID)) {//是车载WIFI连接
                        if (isCarWifiConnected()) {
                            // Car WiFi is connected but neither the WiFi nor the BLE socket is
                            // open yet. The first call, or any call within 3000 ms of the last
                            // stamp, only re-stamps starSocketTime. A call more than 3000 ms after
                            // the stamp restarts the WiFi socket. Example: calls at 0, 2000 and
                            // 6000 ms stamp at 0 and 2000, then restart at 6000 because 4000 ms
                            // have passed. A restart leaves the stamp unchanged, so every later
                            // call past the window restarts again.
                            if (!isOpen(SocketType.CAR_WIFI_SOCKET) && !isOpen(SocketType.CAR_BLE_SOCKET)) {
                                // 启动后是否通讯3s
                                if ((starSocketTime == 0) || ((System.currentTimeMillis() - starSocketTime) <= 3000)) {
                                    starSocketTime = System.currentTimeMillis();
                                } else {
                                    restartSocket(SocketType.CAR_WIFI_SOCKET);
                                }
                            }
                        } else {//Wifi条件已经成立 准备通讯
                            // The socket is added to the service before it is started. startSocket
                            // itself also skips the start when car WiFi already reports connected.
                            addSocket(SocketType.CAR_WIFI_SOCKET);
                            startSocket(SocketType.CAR_WIFI_SOCKET);
                        }
                    } else {//不是车载WIFI，停止车载WIFI通讯
                        // On some other WiFi network, the car WiFi socket is stopped (stopSocket
                        // acts only if it was connected). The platform socket is then brought up
                        // over that WiFi unless it is already connected.
                        stopSocket(SocketType.CAR_WIFI_SOCKET);
                        if (!isPlatformConnected()) {//平台模式下Socket
                            addSocket(SocketType.CAR_MOBILE_SOCKET);
                            startSocket(SocketType.CAR_MOBILE_SOCKET);
                        }
                    }
                } else {// 不存在绑定设备
                    // Without a bound SSID, the generic device-WiFi check decides whether the
                    // phone is on equipment WiFi.
                    if (CheckUtils.isDeviceWifiConnected(context))// 是车载WIFI
                    {
                        if (!isCarWifiConnected()) {
                            addSocket(SocketType.CAR_WIFI_SOCKET);
                            startSocket(SocketType.CAR_WIFI_SOCKET);
                        }
                    } else {
                        // Same fallback as for a foreign SSID: stop car WiFi, then start the
                        // platform socket unless it is already connected.
                        stopSocket(SocketType.CAR_WIFI_SOCKET);
                        if (!isPlatformConnected()) {
                            addSocket(SocketType.CAR_MOBILE_SOCKET);
                            startSocket(SocketType.CAR_MOBILE_SOCKET);
                        }
                    }
                }
            } else if (CheckUtils.isMobileConnected(context)) {//移动数据连接
                if (!isPlatformConnected()) {
                    addSocket(SocketType.CAR_MOBILE_SOCKET);
                    startSocket(SocketType.CAR_MOBILE_SOCKET);
                }
            } else if (!CheckUtils.isNetAvaliable(context)) {
                // With no network, both car sockets are stopped, each only if its link reports
                // connected. The BLE socket is not touched.
                stopSocket(SocketType.CAR_WIFI_SOCKET);
                stopSocket(SocketType.CAR_MOBILE_SOCKET);
            }
            if (accountManager.getIsLogin() && !accountManager.getIsLogout() && !accountManager.getKsOutTime()) {
                accountManager.setUser();
            }
            // In this branch the callback reports success as soon as the requests are issued, not
            // when the sockets actually connect.
            if (callback != null)
                callback.notify(null, true);
        } else {
            // Stored in the field so that startServer can bind it again and stopServer can unbind
            // it.
            serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    Logger.e("RemoteException ERROR: ProtocolManager: onServiceDisconnected");
                    // Clearing the reference makes the next call to any binding method bind again.
                    socketService = null;
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    try {
                        if ("com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) {
                            // Only the first connection is used. If another binding method already
                            // set socketService, this callback does nothing and commonCallback,
                            // and so the caller's callback, is never notified.
                            if (socketService == null) {
                                socketService = ISocketService.Stub.asInterface(service);
                                if (socketService == null) {
                                    Logger.e("ProtocolManager startSocketService Start Failed! socketService  == null ");
                                    // 启动Socket服务失败
                                    commonCallback.notify("Socket Service Start Failed!", false);
                                    return;
                                }
                                // The remote listener is registered before startServer, so events
                                // the server emits while starting already reach the event manager.
                                socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                                socketService.startServer();
                                Logger.e("ProtocolManager startSocketService Start Success! socketService.startServer()");
                                // 启动Socket服务成功回调
                                commonCallback.notify(null, true);
                            }
                        }
                    } catch (RemoteException e) {
                        // A failed remote call ends as a failure, and commonCallback forwards the
                        // text to the caller's callback.
                        commonCallback.notify("JNI Service Start Failed! ", false);
                    }
                }
            };
            // 启动Socket服务
            Logger.e("ProtocolManager startSocketService Start a New One !");
            Intent bindIntent = new Intent(BaseApplication.getApplication(), CommandService.class);
            // bindService returns immediately. The outcome arrives later through
            // onServiceConnected on the main thread.
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Round-trips the map through org.json into a JSON string and lets a default Gson build an
     * instance of clazz. The caller must cast the result.
     */
    public static Object json2Object(Map<String, Object> jsonData, Class<?> clazz) {
        JSONObject params = new JSONObject(jsonData);

        Gson gson = new Gson();
        return gson.fromJson(params.toString(), clazz);
    }

    /**
     * Parses with a Gson built with generateNonExecutableJson, an option that affects how Gson
     * writes JSON rather than this read.
     */
    public static Object json2Object(String jsonString, Class<?> clazz) {
        GsonBuilder builder = new GsonBuilder();
        builder.generateNonExecutableJson();
        Gson gson = builder.create();
        return gson.fromJson(jsonString, clazz);
    }

    public long getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    /**
     * Written by socketCloseListener on a WiFi close and by stopServer, both through
     * setLastDisconnectTime.
     */
    public long getLastDisconnectTime() {
        return lastDisconnectTime;
    }

    public void setLastDisconnectTime(long lastDisconnectTime) {
        this.lastDisconnectTime = lastDisconnectTime;
    }

    /**
     * Turns a successful response on the generic or GET path into a listener call. The listener's
     * class must directly extend a parameterized type, and its first type argument is the target
     * type. With getNeedParase, a BaseEntry subclass is created and parses the raw body itself.
     * Otherwise the body is tried against several JSON shapes in turn. Any exception inside the
     * try, such as malformed JSON or a type without a no-arg constructor, becomes onFailure(-3,
     * ...).
     */
    private void onSuccess(HttpAction actionPar, String responseJsonString) {
        Logger.d("ProtocolManager onSuccess jsonString = " + responseJsonString);
        final HttpAction action = actionPar;
        ActionListener realListener = action.getActionListener();
        if (realListener == null) {
            return;
        }
        // This reflective cast runs before the try. A listener whose superclass is not
        // parameterized throws out of this method instead of receiving onFailure.
        Type[] type = ((ParameterizedType) realListener.getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            if (type == null) {
                Logger.e("\u6570\u636e\u8f6c\u6362\u7c7b\u578b\u9519\u8bef\uff01");
                realListener.onFailure(-2, "\u6570\u636e\u8f6c\u6362\u7c7b\u578b\u9519\u8bef\uff01");
                return;
            }

            if (action.getNeedParase()) {
                // type[0] must be a concrete class with a no-arg constructor that extends
                // BaseEntry. A parameterized type such as a generic list fails the Class cast and
                // is reported as -3.
                BaseEntry entry = (BaseEntry) ((Class<?>) type[0]).newInstance();
                entry.parseJson(responseJsonString);
                realListener.onSuccess(entry);
            } else {
                // Shortcut: when the body is an object whose "data" member is itself an object
                // containing "result", the listener receives that inner JsonObject as is. Example:
                // {"data":{"result":0}} yields {"result":0}, while {"data":[]} or a missing "data"
                // falls through to JsonEntry. A body that is not JSON throws here and becomes -3.
                JsonParser jp = new JsonParser();
                JsonElement element = jp.parse(responseJsonString);
                if (element.isJsonObject()) {
                    JsonObject jobj = element.getAsJsonObject();
                    if (jobj.has("data")) {
                        if (jobj.get("data").isJsonObject()) {
                            JsonObject jobdata = jobj.getAsJsonObject("data");
                            if (jobdata.has("result")) {
                                realListener.onSuccess(jobdata);
                                return;
                            }
                        }
                    }
                }
                // From here on, type[0] tells JsonEntry what type to build for its data field.
                JsonEntry entry = new JsonEntry();
                // Method code 2 uses the GET-style envelope, where result 200 means success. Any
                // other result fails with the entry's message or, when that is empty, the
                // error-map text for "-1_<result>".
                if (action.getMethod() == 2) {
                    entry.parseGetJson(gson, responseJsonString, type[0]);
                    if (entry.result == 200) {
                        realListener.onSuccess(entry.data);
                    } else {
                        if (TextUtils.isEmpty(entry.message))
                            entry.message = getError("-1", "" + entry.result);
                        realListener.onFailure(entry.result, entry.message);
                    }
                    return;
                }
                // A body that is exactly "statistics" counts as success, and the listener gets the
                // result field of a JsonEntry that was never parsed.
                if (!responseJsonString.isEmpty() && responseJsonString.equals("statistics")) {
                    realListener.onSuccess(entry.result);
                    return;
                }
                entry.parseJson(gson, responseJsonString, type[0]);
                // In the default envelope, both result 1 and result 9 count as success and the
                // listener gets entry.data. Example: result 3 with an empty message becomes
                // onFailure(3, getError("-1", "3")). That looks up "-1_3" and gives null if the
                // key is absent.
                if ((entry.result == 1) || (entry.result == 9)) {
                    realListener.onSuccess(entry.data);
                } else {
                    if (TextUtils.isEmpty(entry.message))
                        entry.message = getError("-1", "" + entry.result);
                    realListener.onFailure(entry.result, entry.message);
                }
            }
        } catch (Exception reason) {
            Logger.e("Exception ERROR: ProtocolManager: onSuccess " + reason);
            // realListener is non-null at this point, so the failure is reported with code -3.
            if (realListener != null) {
                realListener.onFailure(-3, "\u53c2\u6570\u89e3\u6790\u9519\u8bef");
            }
        }

    }

    /**
     * A transport-level failure: the HTTP layer's code and message are passed on unchanged.
     */
    private void onFailed(HttpAction actionPar, int resultCode, String errorMessage) {
        Logger.e("ProtocolManager onFailed resultCode=" + resultCode + " errorMessage = " + errorMessage);
        final HttpAction action = actionPar;
        ActionListener realListener = action.getActionListener();
        if (realListener == null) {
            return;
        }
        realListener.onFailure(resultCode, errorMessage);
    }

    /**
     * GET-only variant of onSuccess. It does the same reflection and getNeedParase handling but
     * always uses the result-200 envelope, with neither the data/result shortcut nor the
     * "statistics" case.
     */
    private void onGetSuccess(HttpAction actionPar, String responseJsonString) {
        Logger.e("ProtocolManager onGetSuccess jsonString = " + responseJsonString);
        final HttpAction action = actionPar;
        ActionListener realListener = action.getActionListener();
        if (realListener == null) {
            return;
        }

        Type[] type = ((ParameterizedType) realListener.getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            if (type == null) {
                Logger.e("\u6570\u636e\u8f6c\u6362\u7c7b\u578b\u9519\u8bef\uff01");
                realListener.onFailure(-2, "\u6570\u636e\u8f6c\u6362\u7c7b\u578b\u9519\u8bef\uff01");
                return;
            }

            if (action.getNeedParase()) {
                BaseEntry entry = (BaseEntry) ((Class<?>) type[0]).newInstance();
                entry.parseJson(responseJsonString);
                realListener.onSuccess(entry);
            } else {
                JsonEntry entry = new JsonEntry();
                entry.parseGetJson(gson, responseJsonString, type[0]);
                if (entry.result == 200) {
                    realListener.onSuccess(entry.data);
                } else {
                    if (TextUtils.isEmpty(entry.message))
                        entry.message = getError("-1", "" + entry.result);
                    realListener.onFailure(entry.result, entry.message);
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
            e.printStackTrace();
            if (realListener != null) {
                realListener.onFailure(-3, "\u53c2\u6570\u89e3\u6790\u9519\u8bef");
            }
        }
    }

    /**
     * POST variant: the envelope's code is a string and only "200" is success. Otherwise the code
     * is parsed as an int for onFailure, and a null or non-numeric code throws inside the try, so
     * the listener gets -3. Example: code "401" with an empty message gives onFailure(401, text
     * for "-1_401").
     */
    private void onPostSuccess(HttpAction actionPar, String responseJsonString) {
        Logger.e("ProtocolManager onPostSuccess jsonString = " + responseJsonString);
        final HttpAction action = actionPar;
        ActionListener realListener = action.getActionListener();
        if (realListener == null) {
            return;
        }
        Type[] type = ((ParameterizedType) realListener.getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            if (type == null) {
                Logger.e("\u6570\u636e\u8f6c\u6362\u7c7b\u578b\u9519\u8bef\uff01");
                realListener.onFailure(-2, "\u6570\u636e\u8f6c\u6362\u7c7b\u578b\u9519\u8bef\uff01");
                return;
            }

            if (action.getNeedParase()) {
                BaseEntry entry = (BaseEntry) ((Class<?>) type[0]).newInstance();
                entry.parseJson(responseJsonString);
                realListener.onSuccess(entry);
            } else {
                PostResponseEntry entry = new PostResponseEntry();
                entry.parsePostJson(gson, responseJsonString, type[0]);
                if ("200".equals(entry.code)) {
                    realListener.onSuccess(entry.data);
                } else {
                    if (TextUtils.isEmpty(entry.message))
                        entry.message = getError("-1", "" + entry.code);
                    realListener.onFailure(Integer.parseInt(entry.code), entry.message);
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
            e.printStackTrace();
            if (realListener != null) {
                realListener.onFailure(-3, "\u53c2\u6570\u89e3\u6790\u9519\u8bef");
            }
        }
    }

    /**
     * Passes a GET failure through unchanged.
     */
    private void onGetFailed(HttpAction actionPar, final int resultCode, String errorMessage) {
        Logger.e("ProtocolManager onGetFailed errorMessage = " + errorMessage);
        final HttpAction action = actionPar;
        ActionListener realListener = action.getActionListener();
        if (realListener == null) {
            return;
        }
        realListener.onFailure(resultCode, errorMessage);
    }

    /**
     * Unlike the other failure handlers, the reflection here runs inside the try, so any
     * reflection or parsing problem falls back to the raw resultCode and message. Example: a body
     * {"code":"500"} gives onFailure(500, error-map text for "-1_500"), and that text is null when
     * the key is missing.
     */
    private void onPostFailed(HttpAction actionPar, final int resultCode, String errorMessage) {
        Logger.e("ProtocolManager onPostFailed errorMessage = " + errorMessage);
        final HttpAction action = actionPar;
        ActionListener realListener = action.getActionListener();
        if (realListener == null) {
            return;
        }
        // The error body is parsed as a POST response to extract the code. The listener receives
        // the localized text from error.properties instead of the raw message, unless the body
        // cannot be parsed, in which case the original code and message are passed on.
        int code;
        String message;
        try {
            Type[] type = ((ParameterizedType) realListener.getClass().getGenericSuperclass()).getActualTypeArguments();
            PostResponseEntry entry = new PostResponseEntry();
            // type[0] only tells the parser what data type to expect. Only the code is used
            // afterwards.
            entry.parsePostJson(gson, errorMessage, type[0]);
            code = Integer.parseInt(entry.code);
            message = getError("-1", "" + entry.code);
        } catch (Exception e) {
            Logger.e("Exception ERROR: ProtocolManager: onPostFailed " + e);
            code = resultCode;
            message = errorMessage;
        }
        realListener.onFailure(code, message);
    }

    /**
     * Records a listener under its context so it can be removed later. Only listeners the event
     * manager does not yet hold are recorded. Because submit calls this before registering, a
     * listener reused in a second submit is already held and is not recorded twice. A null
     * listener is ignored, and a null context is a valid HashMap key.
     */
    public void addByContextHash(Context context, SocketActionListener listener) {
        if (listener == null) return;
        if (!eventManager.hasListener(listener)) {
            if (!needRemoveListener.containsKey(context)) {
                needRemoveListener.put(context, new Vector<SocketActionListener>());
            }
            // Before the new listener is added, entries the event manager has since dropped are
            // pruned from this context's list, so the list does not grow with stale listeners.
            Iterator<SocketActionListener> iterator = needRemoveListener.get(context).iterator();
            while (iterator.hasNext()) {
                SocketActionListener l = iterator.next();
                if (!eventManager.hasListener(l)) {
                    iterator.remove();
                }
            }
            needRemoveListener.get(context).add(listener);
        }
    }

    /**
     * Removes the context's whole entry and unregisters each recorded listener from the event
     * manager. An unknown context does nothing.
     */
    public void removeByContextHash(Context context) {
        Vector<SocketActionListener> listeners = needRemoveListener.remove(context);
        if (listeners != null) {
            for (SocketActionListener l : listeners) {
                eventManager.removeEvent(l);
            }
        }
    }

    /**
     * Sends one socket command. The listener is recorded and registered before anything is sent. A
     * BLE-type command goes out over the BLE channel when BLE is connected or certified.
     * Everything else, including a BLE command while BLE is down, goes through the socket service
     * if it is bound. The method returns true in every case, even when nothing was sent or an
     * exception was logged.
     */
    public boolean submit(SocketAction action) {
        Logger.i("ProtocolManager SocketAction submit Start!");
        try {
            addByContextHash(action.getContext(), action.getSocketActionListener());
            // socketType and timeout travel inside the params map, which is serialized to JSON for
            // both channels below.
            action.addParam("socketType", action.getType().getValue());
            action.addParam("timeout", action.getTimeout());
            // The listener is registered under the action's event action, or under the command's
            // value when that is empty.
            eventManager.addEventListener(TextUtils.isEmpty(action.getEventAction()) ? action.getCommand().getValue() : action.getEventAction(), action.getSocketActionListener());
            if ((action.getType() == SocketType.CAR_BLE_SOCKET) && (equipManager != null) && ((equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CONNECTED) || (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED))) {
                // protocolEncode also adds and starts the BLE socket in the service before
                // encoding. While the service is unbound it returns an empty string.
                String enStr = protocolEncode(action.getCommand().name(), gson.toJson(action.getParams()).toString());
                equipManager.writeToBLEChannel(enStr);
                Logger.d("ProtocolManager \u84dd\u7259\u53d1\u9001\u6307\u4ee4 protocolEncode( Command:" + action.getCommand().name() + " Params:" + action.getParams() + " enStr:" + enStr);
            } else {
                // With no bound service nothing is sent, but the listener stays registered.
                if (socketService != null) {
                    socketService.sendAction(action.getType().getValue(), action.getCommand().name(), gson.toJson(action.getParams()).toString());
                    Logger.d("ProtocolManager \u4e0b\u53d1\u6570\u636e  SocketAction: " + "command:" + action.getCommand().name() + " params:" + gson.toJson(action.getParams()).toString());
                }
            }
            Logger.i("ProtocolManager SocketAction submit Over!");
        } catch (Exception reason) {
            Logger.e("RemoteException ERROR: ProtocolManager: submit " + reason);
        }
        return true;
    }

    /**
     * HttpActionNew requests go straight to HttpManager, without the network check and pool-thread
     * step used for HttpAction. The equipment-list URL gets version, app type, session id and app
     * name as parameters. Every other URL gets a version header and the session id as
     * access_token.
     */
    public void submit(HttpActionNew action) {
        if (action.getUrl().contains(HttpMethodType.GET_CAR_EQUIP_LIST.URL)) {
            action.putParam("v", AppUtils.getAppVersion(context));
            action.putParam("apptype", "3");
            action.putParam("sessionid", accountManager.getSessionId());
            action.putParam("appname", "rgbox");
        } else {
            action.setHeader("version", "0.0.1");
            action.setHeader("access_token", accountManager.getSessionId());
        }
        httpManager.submit(action);
    }

    /**
     * Looks up "<COMMAND>_<ERRCODE>" in upper case and falls back to "-1_<ERRCODE>". Example:
     * ("0411", "abc") tries "0411_ABC" and then "-1_ABC". An empty command or code returns "", and
     * a key missing under both names returns null. With command "-1", both lookups use the same
     * key.
     */
    public String getError(String command, String errCode) {
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(errCode)) {
            return "";
        }
        if (this.errorMap == null) {
            loadErrorData();
        }
        String error = this.errorMap.getProperty(command.toUpperCase() + "_" + errCode.toUpperCase());
        if (TextUtils.isEmpty(error)) {
            error = this.errorMap.getProperty("-1_" + errCode.toUpperCase());
        }
        return error;
    }

    /**
     * Looks the code up as a full key first, then under "-1_". Example: "0411_00000001" is found
     * directly if present, otherwise "-1_0411_00000001" is tried. An empty code returns "", and a
     * code found under neither key returns null.
     */
    public String getError(String errCode) {
        if (errorMap == null) {
            loadErrorData();
        }
        String error = "";
        if (!TextUtils.isEmpty(errCode)) {
            error = errorMap.getProperty(errCode.toUpperCase());
        }
        if (TextUtils.isEmpty(error) && !TextUtils.isEmpty(errCode)) {
            error = errorMap.getProperty("-1_" + errCode.toUpperCase());
        }
        return error;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * errorMap is assigned before the asset is opened. A read failure therefore leaves an empty
     * map, and later lookups return null without trying the load again.
     */
    private void loadErrorData() {
        errorMap = new Properties();
        InputStream is = null;
        InputStreamReader isr = null;
        try {
            is = context.getResources().getAssets().open("error.properties");
            // The UTF-8 reader is needed because Properties.load with a raw InputStream would read
            // bytes as ISO-8859-1 and garble non-ASCII values.
            isr = new InputStreamReader(is, "UTF-8");
            errorMap.load(isr);
        } catch (Exception e) {
            Logger.e("RemoteException ERROR: ProtocolManager: loadErrorData " + e);
        } finally {
            // closeQuietly ignores null and close errors, so both closes run even when opening
            // failed.
            IOUtils.closeQuietly(isr);
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Reports whether a socket has finished its handshake, not just connected. Mobile counts once
     * the service says it is logged in, car WiFi once it is authenticated, and BLE only when
     * certified. An unbound service, a stopped native worker or a remote failure all give false.
     */
    public boolean isOpen(SocketType type) {
        boolean isOpen = false;
        if (socketService == null) {
            isOpen = false;
        } else if (isJniRunning()) {
            try {
                switch (type) {
                    case CAR_MOBILE_SOCKET:
                        isOpen = socketService.isLogin();
                        break;

                    case CAR_WIFI_SOCKET:
                        isOpen = socketService.isAuth();
                        break;

                    case CAR_BLE_SOCKET:
                        // The BLE state comes from EquipManager rather than the service, yet it is
                        // only checked when the service is bound and running.
                        if (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                            isOpen = true;
                        }
                        break;

                    default:
                        break;
                }
            } catch (RemoteException e) {
                isOpen = false;
                Logger.e("RemoteException ERROR: ProtocolManager: isOpen " + e);
            }
        }
        return isOpen;
    }

    /**
     * isJniRunning returns false for an unbound service, so socketService is non-null whenever the
     * remote call below is reached.
     */
    public boolean isConnected() {
        boolean Connected = false;
        if (isJniRunning()) {
            try {
                Connected = socketService.isConnected();
            } catch (RemoteException e) {
                Connected = false;
                Logger.e("RemoteException ERROR: ProtocolManager: isConnected " + e);
            }
        }
        return Connected;
    }

    /**
     * 平台是否已连接
     */
    public boolean isPlatformConnected() {
        // Platform link state as reported by the service. It is false when the service is unbound,
        // when the native worker is stopped, or when the call fails.
        boolean bIsPlatformConnected = false;
        if (socketService == null) {
            bIsPlatformConnected = false;
        } else if (isJniRunning()) {
            try {
                bIsPlatformConnected = socketService.isPlatformConnected();
            } catch (RemoteException e) {
                bIsPlatformConnected = false;
                Logger.e("RemoteException ERROR: ProtocolManager: isPlatformConnected " + e);
            }
        }
        return bIsPlatformConnected;
    }

    /**
     * 车载WIFI是否已连接
     */
    public boolean isCarWifiConnected() {
        // Car WiFi link state, with the same false cases as isPlatformConnected.
        boolean bIsCarWifiConnected = false;
        if (socketService == null) {
            bIsCarWifiConnected = false;
        } else if (isJniRunning()) {
            try {
                bIsCarWifiConnected = socketService.isCarWifiConnected();
            } catch (RemoteException e) {
                bIsCarWifiConnected = false;
                Logger.e("RemoteException ERROR: ProtocolManager: isCarWifiConnected " + e);
            }
        }
        return bIsCarWifiConnected;
    }

    /**
     * 车载蓝牙是否已连接
     */
    public boolean isCarBleConnected() {
        // Unlike isOpen for BLE, this accepts CONNECTED as well as CERTIFIED. EquipManager is
        // fetched again if the field is null.
        if (equipManager == null) {
            equipManager = (EquipManager) getManager(context, EquipManager.class);
        }
        return (equipManager != null) && ((equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CONNECTED) || (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED));
    }

    /**
     * Prepares and queues a classic HTTP request. Except for the new advert URL, sessionid (only
     * when non-empty) and appname go into the URL parameters, and v, apptype, sessionid and
     * appname go into the body parameters. The request runs on a pool thread, where setParamsOld
     * is applied and the request is sent only if a network is available. With no network the
     * listener is never called.
     */
    public void submit(HttpAction action) {
        if (!action.getUrlNoParams().equals(HttpMethodType.GET_CAR_ADVERT_NEW.URL)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            if ((accountManager.getSessionId() != null) && (!accountManager.getSessionId().equals(""))) {
                params.put("sessionid", accountManager.getSessionId());
            }
            params.put("appname", "rgbox");
            action.addUrlParam(params);
            action.putParam("v", AppUtils.getAppVersion(context.getApplicationContext()));
            action.putParam("apptype", "3");
            if ((accountManager.getSessionId() != null) && (!accountManager.getSessionId().equals(""))) {
                action.putParam("sessionid", accountManager.getSessionId());
            }
            action.putParam("appname", "rgbox");
        }
        // The pool task has a null result callback. Results come back only through the
        // HttpResponse built in synSubmit.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                action.setParamsOld();
                if (CheckUtils.isNetAvaliable(context.getApplicationContext())) {
                    synSubmit(action);
                }
                return null;
            }

        }, null);
    }

    /**
     * The app-version check goes out like any other request.
     */
    public void submitCheckUpdate(HttpAction action) {
        submit(action);
    }

    /**
     * Connects HttpManager's six outcome callbacks to the parsers, reposting each to mHandler so
     * parsing and listener calls run on the handler's thread. success and getSuccess both go to
     * onSuccess, which checks for method code 2 itself. failed and getFailed both go to onFailed,
     * and the POST pair goes to onPostSuccess and onPostFailed. An exception from submit itself is
     * only logged, and the listener hears nothing.
     */
    private void synSubmit(final HttpAction action) {
        try {
            httpManager.submit(action, new HttpResponse() {
                @Override
                public void success(final String responseJsonString) {
                    Logger.d(" HTTP request url " + action.getUrl());
                    Logger.d(" HTTP synSubmit success " + responseJsonString);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(action, responseJsonString);
                        }
                    });
                }

                @Override
                public void failed(final int resultCode, final String errorMessage) {
                    Logger.e(" HTTP request url " + action.getUrl());
                    Logger.e("ProtocolManager synSubmit HTTP failed->resultCode:" + resultCode + ",msg:" + errorMessage);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailed(action, resultCode, errorMessage);
                        }
                    });
                }

                @Override
                public void getSuccess(final String responseJsonString) {
                    Logger.d(" HTTP request url " + action.getUrl());
                    Logger.d("ProtocolManager synSubmit HTTP getSuccess " + responseJsonString);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(action, responseJsonString);
                        }
                    });
                }

                @Override
                public void getFailed(final int resultCode, final String errorMessage) {
                    Logger.e(" HTTP request url " + action.getUrl());
                    Logger.e("ProtocolManager synSubmit HTTP getFailed->resultCode:" + resultCode + ",msg:" + errorMessage);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailed(action, resultCode, errorMessage);
                        }
                    });
                }

                @Override
                public void postSuccess(final String responseJsonString) {
                    Logger.d(" HTTP request url " + action.getUrl());
                    Logger.d("ProtocolManager synSubmit HTTP postSuccess " + responseJsonString);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPostSuccess(action, responseJsonString);
                        }
                    });
                }

                @Override
                public void postFailed(final int resultCode, final String errorMessage) {
                    Logger.e(" HTTP request url " + action.getUrl());
                    Logger.e("ProtocolManager synSubmit HTTP postFailed->resultCode:" + resultCode + ",msg:" + errorMessage);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPostFailed(action, resultCode, errorMessage);
                        }
                    });
                }
            });
        } catch (Exception ex) {
            Logger.e("RemoteException ERROR: ProtocolManager: synSubmit " + ex);
        }
    }

    /**
     * Logs in again with the stored user name and password, puts the new session id into the
     * action, and sends it without the network check used by submit. A failed login calls this
     * method again, so it keeps retrying until a login succeeds.
     */
    private void reTryLoginAction(final HttpAction action) {
        accountManager.login(accountManager.getUserName(),
                accountManager.getPassword(), null, new Callback<Object>() {
                    @Override
                    protected void onSucceed(Object result) {
                        if ((accountManager.getSessionId() != null)
                                && !accountManager.getSessionId().equals("")) {
                            action.putParam("sessionid",
                                    accountManager.getSessionId());
                        }
                        synSubmit(action);
                    }

                    @Override
                    protected void onError(Object reason) {
                        reTryLoginAction(action);
                    }
                });
    }

    /**
     * Only the main process unregisters the receiver. Any exception from unregisterReceiver is
     * logged and swallowed.
     */
    @Override
    public void onDestroy() {
        try {
            if ("com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) {
                context.unregisterReceiver(socketSetUpBroadcast);
            }
        } catch (Exception e) {
            Logger.e("RemoteException ERROR: ProtocolManager: onDestroy " + e);
        }
    }

    /**
     * Acts only in the main process. A bound service is told to start its server. If
     * startSocketService left a connection, the service is also bound again with it. Any exception
     * is logged.
     */
    public void startServer() {
        if (!"com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) return;
        try {
            if (socketService != null) {
                Logger.e("ProtocolManager startServer() socketService.startServer()");
                socketService.startServer();
            }
            if (serviceConnection != null) {
                Intent bindIntent = new Intent(context, CommandService.class);
                BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
        catch (Exception e) {
            Logger.e("RemoteException ERROR: ProtocolManager: startServer " + e);
        }
    }

    /**
     * Shuts down the link to the service, in the main process and only while the service is bound.
     * The server is stopped only while the binder is alive, and only then is the reference
     * cleared. If the binder is already dead, socketService is left as it is.
     */
    public void stopServer() {
        if (!"com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) return;
        if (socketService == null) return;
        try {
            // 判断 启动Socket 服务是否有效 JNI CommandesService服务没死
            if ((socketService != null) && (socketService.asBinder().isBinderAlive())) {
                Logger.e("ProtocolManager stopServer() socketService.stopServer()");
                socketService.stopServer();
                // Clearing the reference makes later calls bind again.
                socketService = null;
            }
            if (serviceConnection != null) {
                // Nulling the field after unbinding means startServer no longer binds with it, and
                // a second stopServer does not unbind it again.
                BaseApplication.getApplication().unbindService(serviceConnection);
                serviceConnection = null;
            }
            // 记录网络断开时间
            setLastDisconnectTime(System.currentTimeMillis());

        } catch (Exception e) {
            Logger.e("RemoteException ERROR: ProtocolManager: stopServer " + e);
        }
        // The session id is cleared outside the try, so it is cleared even if stopping throws. It
        // is not cleared when the method returned early for another process or an unbound service.
        accountManager.clearSessionId();
    }

    /**
     * Asks the service to create a socket of the given type. When unbound, it binds through a
     * local connection that is not stored in the field. On connection it registers the remote
     * listener, starts the server and calls addSocket again, which now finds socketService set.
     * Most methods below use the same bind-then-retry shape. Types other than the three car
     * sockets are ignored.
     */
    public void addSocket(SocketType socketType)
    {
        if (socketService == null)
        {
            ServiceConnection serviceConnection = new ServiceConnection()
            {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className)
                {
                    socketService = null;
                    Logger.e("ProtocolManager addSocket ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service)
                {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null)
                    {
                        Logger.e("ProtocolManager addSocket Start Failed! socketService  != null ");
                        try
                        {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        }
                        catch (RemoteException e)
                        {
                            Logger.e("ProtocolManager addSocket Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    // The retry runs even when asInterface returned null. In that case it starts
                    // another bind.
                    addSocket(socketType);
                    Logger.e("ProtocolManager addSocket ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try
        {
            Logger.e("ProtocolManager addSocket socketType=" + socketType.name());
            if (socketType == SocketType.CAR_MOBILE_SOCKET)
            {
                socketService.addSocket(socketType.name());
            }
            else if (socketType == SocketType.CAR_WIFI_SOCKET)
            {
                socketService.addSocket(socketType.name());
            }
            else if (socketType == SocketType.CAR_BLE_SOCKET)
            {
                socketService.addSocket(socketType.name());
            }
        }
        catch (RemoteException e)
        {
            Logger.e("RemoteException ERROR: ProtocolManager: startSocket " + e);
        }

    }

    /**
     * With no bound service this returns without binding, so removal only affects a live service.
     */
    public void removeSocket(SocketType socketType)
    {
        if (socketService == null)
        {
            return;
        }
        try
        {
            Logger.e("ProtocolManager removeSocket socketType=" + socketType.name());
            if (socketType == SocketType.CAR_MOBILE_SOCKET)
            {
                socketService.removeSocket(socketType.name());
            }
            else if (socketType == SocketType.CAR_WIFI_SOCKET)
            {
                socketService.removeSocket(socketType.name());
            }
            else if (socketType == SocketType.CAR_BLE_SOCKET)
            {
                socketService.removeSocket(socketType.name());
            }
        }
        catch (Exception e)
        {
            Logger.e("RemoteException ERROR: ProtocolManager: removeSocket " + e);
        }
    }

    /**
     * Starts a socket unless its link is already up. Mobile is skipped while the platform is
     * connected and car WiFi while car WiFi is connected. BLE is started on every bound call. When
     * unbound it binds and retries, like addSocket.
     */
    public void startSocket(SocketType socketType)
    {
        if (socketService == null)
        {
            ServiceConnection serviceConnection = new ServiceConnection()
            {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className)
                {
                    socketService = null;
                    Logger.e("ProtocolManager startSocket ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service)
                {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null)
                    {
                        Logger.d("ProtocolManager startSocket Start Failed! socketService  != null ");
                        try
                        {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        }
                        catch (RemoteException e)
                        {
                            Logger.e("ProtocolManager startSocket Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    startSocket(socketType);
                    Logger.d("ProtocolManager startSocket ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try
        {
            Logger.e("ProtocolManager startSocket socketType=" + socketType.name());
            if (socketType == SocketType.CAR_MOBILE_SOCKET)
            {
                if (!socketService.isPlatformConnected())
                {
                    socketService.startSocket(socketType.name());
                }
            }
            else if (socketType == SocketType.CAR_WIFI_SOCKET)
            {
                if (!socketService.isCarWifiConnected())
                {
                    socketService.startSocket(socketType.name());
                }
            }
            else if (socketType == SocketType.CAR_BLE_SOCKET)
            {
                socketService.startSocket(socketType.name());
            }
        }
        catch (RemoteException e)
        {
            Logger.e("RemoteException ERROR: ProtocolManager: startSocket " + e);
        }
    }

    /**
     * The reverse of startSocket. Mobile and car WiFi are stopped only while their link reports
     * connected, and BLE is stopped on every bound call. An unbound service means nothing happens
     * and no bind is started.
     */
    public void stopSocket(SocketType socketType)
    {
        if (socketService == null)
        {
            return;
        }
        try
        {
            Logger.e("ProtocolManager stopSocket socketType=" + socketType.name());
            if (socketType == SocketType.CAR_MOBILE_SOCKET)
            {
                if (socketService.isPlatformConnected())
                {
                    socketService.stopSocket(socketType.name());
                }
            }
            else if (socketType == SocketType.CAR_WIFI_SOCKET)
            {
                if (socketService.isCarWifiConnected())
                {
                    socketService.stopSocket(socketType.name());
                }
            }
            else if (socketType == SocketType.CAR_BLE_SOCKET)
            {
                socketService.stopSocket(socketType.name());
            }
        }
        catch (RemoteException e)
        {
            Logger.e("RemoteException ERROR: ProtocolManager: startSocket " + e);
        }
    }

    /**
     * Restarts the given socket without checking its link state. When unbound it binds and
     * retries.
     */
    public void restartSocket(SocketType socketType)
    {
        if (socketService == null)
        {
            ServiceConnection serviceConnection = new ServiceConnection()
            {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className)
                {
                    socketService = null;
                    Logger.e("ProtocolManager restartSocket ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service)
                {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null)
                    {
                        Logger.e("ProtocolManager restartSocket Start Failed! socketService  != null ");
                        try
                        {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        }
                        catch (RemoteException e)
                        {
                            Logger.e("ProtocolManager restartSocket Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    restartSocket(socketType);
                    Logger.e("ProtocolManager restartSocket ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try
        {
            Logger.e("ProtocolManager restartSocket socketType=" + socketType.name());
            if (socketType == SocketType.CAR_MOBILE_SOCKET)
            {
                socketService.restartSocket(socketType.name());
            }
            else if (socketType == SocketType.CAR_WIFI_SOCKET)
            {
                socketService.restartSocket(socketType.name());
            }
            else if (socketType == SocketType.CAR_BLE_SOCKET)
            {
                socketService.restartSocket(socketType.name());
            }
        }
        catch (RemoteException e)
        {
            Logger.e("RemoteException ERROR: ProtocolManager: startSocket " + e);
        }
    }

    /**
     * 设置登录用户
     *
     * @param userName  用户名
     * @param password  密码
     * @param hostIndex ks
     * @param appType   应用类型（固定传入"3"）
     */
    public void setLoginUser(final String userName, final String password, final String hostIndex, final String appType) {
        // The appType argument is not forwarded, while hostIndex is passed as is. While the
        // service is unbound, the connection callback holds the credentials until the retry runs.
        Logger.d("setLoginUser name = " + userName);
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.i("ProtocolManager setLoginUser ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.d("ProtocolManager setLoginUser Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager setLoginUser Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    setLoginUser(userName, password, hostIndex, appType);
                    Logger.d("ProtocolManager setLoginUser ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try {
            Logger.d("ProtocolManager setLoginUser socketService.setLoginUser(name, pwd, ks) ");
            socketService.setLoginUser(userName, password, hostIndex, "3");

        } catch (RemoteException e) {
            Logger.e("RemoteException ERROR: ProtocolManager: setLoginUser " + e);
        }
    }

    /**
     * 协议编码加密
     *
     * @param action     命令字
     * @param jsonString 参数
     */
    private String protocolEncode(String action, final String jsonString) {
        // The first call while unbound only starts a bind and returns an empty string. There is no
        // retry, so the caller must call again once the service is connected. Each bound call adds
        // and starts the BLE socket before encoding, and a remote failure also yields "".
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.e("ProtocolManager protocolEncode ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {

                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.e("ProtocolManager protocolEncode Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager protocolEncode Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }
                    Logger.i("ProtocolManager protocolEncode ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            return "";
        }
        try {
            Logger.i("ProtocolManager protocolEncode(bytes, len) ");
            socketService.addSocket(SocketType.CAR_BLE_SOCKET.name());
            socketService.startSocket(SocketType.CAR_BLE_SOCKET.name());
            return socketService.protocolEncode(action, jsonString);
        } catch (RemoteException e) {
            Logger.e("RemoteException ERROR: ProtocolManager: protocolEncode " + e);
        }
        return "";
    }

    /**
     * 协议解密
     *
     * @param bytes 需要解密的数据
     * @param len   数据长度
     */
    public void protocolDecode(String bytes, int len) {
        // Binds and retries when unbound. When bound, the BLE socket is added and started before
        // the data is handed to the service, and nothing is returned here.
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.d("ProtocolManager protocolDecode ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {

                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.e("ProtocolManager protocolDecode Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager protocolDecode Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    protocolDecode(bytes, len);
                    Logger.d("ProtocolManager protocolDecode ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try {
            Logger.d("ProtocolManager protocolDecode socketService.protocolDecode(bytes, len) ");
            socketService.addSocket(SocketType.CAR_BLE_SOCKET.name());
            socketService.startSocket(SocketType.CAR_BLE_SOCKET.name());
            socketService.protocolDecode(bytes, len);

        } catch (RemoteException e) {
            Logger.e("RemoteException ERROR: ProtocolManager: protocolDecode " + e);
        }
    }

    public void setSocketAccountEntry(final AccountEntry accountEntry) {
        // When no service is bound, this binds and calls itself again once connected.
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.i("ProtocolManager setSocketAccountEntry ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.d("ProtocolManager setSocketAccountEntry Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager setSocketAccountEntry Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    setSocketAccountEntry(accountEntry);
                    Logger.e("ProtocolManager setSocketAccountEntry ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 设置WiFi认证结果
     *
     * @param bAuth true 认证成功
     */
    public void setWifiAuth(final boolean bAuth) {
        // Forwards the WiFi authentication result. If the service is not bound, it binds first and
        // retries after connecting.
        Logger.d("ProtocolManager setWifiAuth bAuth=" + bAuth);
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.i("ProtocolManager setWifiAuth ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.e("ProtocolManager setWifiAuth Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager setWifiAuth Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    setWifiAuth(bAuth);
                    Logger.e("ProtocolManager setWifiAuth ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            try {
                socketService.setWifiAuth(bAuth);
            } catch (RemoteException e) {
                Logger.e("RemoteException ERROR: ProtocolManager: setWifiAuth " + e);
            }
        }
    }

    /**
     * 设置蓝牙认证结果
     *
     * @param bAuth true 认证成功
     */
    public void setBleAuth(final boolean bAuth) {
        // Forwards the BLE authentication result with the same bind-then-retry handling as
        // setWifiAuth.
        Logger.d("ProtocolManager setBleAuth bAuth=" + bAuth);
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.i("ProtocolManager setBleAuth ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.d("ProtocolManager setBleAuth Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager setBleAuth Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    setBleAuth(bAuth);
                    Logger.d("ProtocolManager setBleAuth ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            try {
                socketService.setBleAuth(bAuth);
            } catch (RemoteException e) {
                Logger.e("RemoteException ERROR: ProtocolManager: setBleAuth " + e);
            }
        }
    }

    /**
     * 加密登录密码，服务未连接时返回空串
     *
     * @param userName 用户名
     * @param password 密码
     */
    public String encryptLoginPwd(final String userName, final String password) {
        // When unbound, it starts a bind and returns "" right away with no retry, so the caller
        // must try again later. A remote failure also gives "".
        Logger.d("ProtocolManager encryptLoginPwd username=" + userName);
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.i("ProtocolManager encryptLoginPwd ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.d("ProtocolManager encryptLoginPwd Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager encryptLoginPwd Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    Logger.e("ProtocolManager encryptLoginPwd ISocketService Connected, Start!");

                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            return "";
        } else {
            try {
                return socketService.encryptLoginPwd(userName, password);
            } catch (RemoteException e) {
                Logger.e("RemoteException ERROR: ProtocolManager: encryptLoginPwd " + e);
            }
        }
        return "";
    }

    /**
     * 加密控制指令密码，服务未连接时返回空串
     *
     * @param userName 用户名
     * @param password 密码
     */
    public String encryptCtrlPwd(final String userName, final String password) {
        // Same contract as encryptLoginPwd: it returns "" while unbound or when the call fails,
        // and only starts a bind in the unbound case.
        Logger.d("ProtocolManager encryptCtrlPwd username=" + userName);
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.i("ProtocolManager encryptCtrlPwd ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {

                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.d("ProtocolManager encryptCtrlPwd Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager encryptCtrlPwd Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    Logger.d("ProtocolManager encryptCtrlPwd ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            try {
                return socketService.encryptCtrlPwd(userName, password);
            } catch (RemoteException e) {
                Logger.e("RemoteException ERROR: ProtocolManager: encryptCtrlPwd " + e);
            }
        }
        return "";
    }

    /**
     * 获取新的 TicketA，服务未连接时返回空串
     *
     * @param userName  用户名
     * @param companyID 公司ID
     * @param imei      IMEI
     */
    public String getNewTicketA(String userName, String companyID, String imei) {
        // Same contract as the encrypt methods: "" until the service is bound, or when the remote
        // call fails.
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.i("ProtocolManager getNewTicketA ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.d("ProtocolManager getNewTicketA Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager getNewTicketA Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    Logger.d("ProtocolManager getNewTicketA ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        } else {
            try {
                return socketService.getNewTicketA(userName, companyID, imei);
            } catch (RemoteException e) {
                Logger.e("RemoteException ERROR: ProtocolManager: getNewTicketA " + e);
            }
        }
        return "";
    }

    /**
     * 设置连接服务器
     */
    public void setHost() {
        // Binds and retries when unbound, then tells the service to set its host.
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.e("ProtocolManager setHost ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.e("ProtocolManager setHost Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager setHost Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }
                    setHost();
                    Logger.e("ProtocolManager setHost ISocketService Connected, Start!");
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            try {
                socketService.setHost();
            } catch (RemoteException e) {
                Logger.e("RemoteException ERROR: ProtocolManager: setHost " + e);
            }
        }
    }

    public void setUserName(final String login) {
        // When no service is bound, this binds and calls itself again after connecting.
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.e("ProtocolManager setUserName ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {
                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.e("ProtocolManager setUserName Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager setUserName Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }
                    setUserName(login);
                    Logger.e("ProtocolManager setUserName ISocketService Connected, Start!");

                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 判断当前客户端是否建立过感应钥匙
     */
    public void isKeylessBuilder(final Callback<Boolean> callback) {

        // The callback is used on every path and must not be null. On success it receives the
        // service's boolean and true. A remote failure, or a later disconnect of the connection
        // bound here, reports a fixed message with false.
        Logger.e("ProtocolManager isKeylessBuilder start");
        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.e("ProtocolManager isKeylessBuilder ISocketService Disconnected, Stop! ");
                    callback.notify("\u5efa\u7acb\u611f\u5e94\u94a5\u5319\u5931\u8d25", false);
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {

                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.e("ProtocolManager isKeylessBuilder Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager isKeylessBuilder Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    Logger.e("ProtocolManager isKeylessBuilder ISocketService Connected, Start!");
                    isKeylessBuilder(callback);
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            try {
                Logger.e("ProtocolManager isKeylessBuilder callback.notify(hostingServer.isKeylessBuilder(), true) ");
                callback.notify(socketService.isKeylessBuilder(), true);
            } catch (RemoteException e) {
                Logger.e("RemoteException ERROR: ProtocolManager: isKeylessBuilder " + e);
                callback.notify("\u5efa\u7acb\u611f\u5e94\u94a5\u5319\u5931\u8d25", false);
            }
        }
    }

    /**
     * 设置当前客户端是否建立了感应钥匙
     *
     * @param build        是否建立
     * @param currentEquip 当前设备
     * @param json         参数
     * @param callback     结果回调
     */
    public void setBuildKeyless(final boolean build, final String currentEquip, final String json, final Callback<Object> callback) {
        // The callback may be null. A true result from the service notifies ("", true), and a
        // false result or a remote failure notifies a fixed failure message with false.
        Logger.e("ProtocolManager setBuildKeyless start");

        if (socketService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                /**
                 * socketServiceConnection Called when the connection with the service has been unexpectedly disconnected -- that
                 * is, its process crashed.
                 */
                public void onServiceDisconnected(ComponentName className) {
                    socketService = null;
                    Logger.e("ProtocolManager setBuildKeyless ISocketService Disconnected, Stop! ");
                }

                /**
                 * Called when a connection to the Service has been established, with the {@link IBinder} of the communication channel
                 * to the Service.
                 */
                public void onServiceConnected(ComponentName className, final IBinder service) {

                    socketService = ISocketService.Stub.asInterface(service);
                    if (socketService != null) {
                        Logger.e("ProtocolManager setBuildKeyless Start Failed! socketService  != null ");
                        try {
                            socketService.setIRemoteListener(eventManager.getEventRemoteListener());
                            socketService.startServer();
                        } catch (RemoteException e) {
                            Logger.e("ProtocolManager setBuildKeyless Start Failed! RemoteException  e= " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    Logger.e("ProtocolManager setBuildKeyless ISocketService Connected, Start!");
                    setBuildKeyless(build, currentEquip, json, callback);
                }
            };
            Intent bindIntent = new Intent(context, CommandService.class);
            BaseApplication.getApplication().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            try {
                Logger.e("ProtocolManager setBuildKeyless socketService.setBuildKeyless(build, json) ");
                if (socketService.setBuildKeyless(build, currentEquip, json)) {
                    if (callback != null) {
                        callback.notify("", true);
                    }
                } else {
                    if (callback != null) {
                        callback.notify("\u5efa\u7acb\u611f\u5e94\u94a5\u5319\u5931\u8d25", false);
                    }
                }
            } catch (RemoteException e) {
                if (callback != null) {
                    Logger.e("RemoteException ERROR: ProtocolManager: setBuildKeyless " + e);
                    callback.notify("\u5efa\u7acb\u611f\u5e94\u94a5\u5319\u5931\u8d25", false);
                }
            }
        }
    }

    /**
     * Shows control errors from a command reply. params must hold "errList" as a JSONArray or
     * null, and each entry is looked up as a full error key. The five listed codes each open a
     * dialog on the current activity. Other codes show a toast only when they are the first entry
     * and have text, and are only logged otherwise. Example: ["0105_00000000", "X", "Y"] opens one
     * dialog and logs the texts for X and Y, with no toast, because the toast fires only at index
     * 0.
     */
    public void showCtrCarErrInfo(Map<String, Object> params) {
        JSONArray errList = (JSONArray) params.get("errList");
        if ((errList != null) && (errList.length() > 0)) {
            for (int i = 0; i < errList.length(); i++) {
                try {
                    // getError returns "" for an empty code and null for an unknown one. The
                    // emptiness check below covers both, but the dialog branch uses the text as
                    // is.
                    final String errorMsg = getError(errList.getString(i));
                    // 这几个错误码弹对话框提示，其余的首条以Toast提示
                    if (errList.getString(i).equals("0411_00000001") || errList.getString(i).equals("0412_00000001")
                            || errList.getString(i).equals("0305_00000000") || errList.getString(i).equals("0306_00000000")
                            || errList.getString(i).equals("0105_00000000")) {
                        // The dialog has one button, whose listener dismisses the dialog through
                        // the same current activity.
                        BaseApplication.getApplication().getCurrentActivity().showAlterDialog("", errorMsg, "\u77e5\u9053\u4e86", "", new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
                            }
                        }});
                    } else {
                        if ((errorMsg != null) && (!errorMsg.isEmpty())) {
                            if (i == 0) {
                                showToast(errorMsg);
                            } else {
                                Logger.e(errorMsg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.e("JSONException ERROR: AccountManager: onEvent " + e);
                }
            }
        }
    }
}
