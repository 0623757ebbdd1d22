/*
 * Keeps the signed-in user's vehicle devices (EquipEntry) in memory and in EquipDB, and picks the
 * working device: directEquip when its equipId is still listed, otherwise the entry flagged as
 * default. onCreate registers EventManager listeners for direct WiFi connection, keyless build
 * results, unbinding and the grant and revoke of authorizations, plus a broadcast receiver that
 * clears cached control passwords. A control password typed in ControlPwdInputActivity or
 * ControlPwdGestureActivity comes back as GET_CONTROL_PASSWORD_EVENT, is encrypted by
 * ProtocolManager and cached per equipId, in ctrlPwdMap for the mobile socket or in wifiCtrlPwdMap
 * for WiFi or BLE. Commands leave as SocketAction or HttpAction through ProtocolManager.submit,
 * and their results return as callbacks or events that update the entries, the database and
 * listening screens. onCreate must run before anything else, because it creates the maps, the
 * manager references and bleDevice.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.database.DatabaseHelper;
import com.velsabex.c1952d.database.EquipDB;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.CtrlPasswordEntry;
import com.velsabex.c1952d.entry.EiInfoEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.auth.action.AuthHttpAction;
import com.velsabex.c1952d.logic.auth.parse.OpenApiJsonParse;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.password.ControlPwdGestureActivity;
import com.velsabex.c1952d.ui.password.ControlPwdInputActivity;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.action.HttpActionListener;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.protocol.utils.ConvertUtils;
import com.velsabex.protocol.utils.DateUtils;
import com.velsabex.protocol.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object holds all per-user device state in plain fields that listeners, dialogs and network
 * callbacks read and replace, and no field is guarded by synchronization.
 */
public class EquipManager extends BaseManager {
    /**
     * Log prefix for the BLE disconnect message.
     */
    private static final String TAG = "BLE ";
    private EventManager eventManager;
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private ConfigurationManager configurationManager;
    private PwdManager pwdManager;
    private CarStatusManager carStatusManager;
    private EquipDB equipDB;
    /**
     * Starts as an empty list, but refreshLocalEquips, refreshEquipList and delEquipEntry replace
     * it through setEquipEntries. A reference taken from getEquipEntries before one of those calls
     * still points at the old list.
     */
    private ArrayList<EquipEntry> equipEntries = new ArrayList();
    /**
     * The device currently reached over direct WiFi or BLE. getWorkingEquip prefers it, matched by
     * equipId, over the default entry. Many paths fill it lazily from getWorkingEquip when it is
     * null, and the WiFi listener, delEquipEntry, refreshEquipList, clear and the broadcast
     * receiver reset it to null.
     */
    private EquipEntry directEquip;
    /**
     * Static gate for initAuthFinderToWitListener, which returns at once while this is false. The
     * accept dialog and successful or revoked sends set it false, and every retry path sets it
     * true just before calling that method again.
     */
    public static boolean IsAuthAlterClick = true;
    /**
     * 2 * 60 * 1000 = 120000 ms, the same two-minute window written as the literal 120000L in
     * buildKey and getDefaultPassword.
     */
    private static final long CTRL_PWD_SAVE_LIME = 2*60*1000;//控制密码的存储时间
    /**
     * equipId to encrypted control password cached for control over the mobile socket.
     * getDefaultPassword drops an entry once more than 120000 ms have passed since its startTime.
     */
    public HashMap<String, CtrlPasswordEntry> ctrlPwdMap;
    /**
     * equipId to encrypted control password cached for WiFi or BLE control. Here validity depends
     * on the gap between the last connect and last disconnect times, not on startTime.
     */
    public HashMap<String, CtrlPasswordEntry> wifiCtrlPwdMap;
    /**
     * Encrypted password returned by the buildKey dialog. checkCtrlPwdListener.onSuccess and the
     * build-key event listener reuse it to start the keyless build and seed the caches. Neither
     * clear nor clearPwd resets it.
     */
    public String responsePwd = "";
    /**
     * Reads bleDevice directly, so it throws if called before onCreate has built bleDevice.
     */
    public BLEDevice.BLEStatus getCurrBLEStatus(){
        return bleDevice.currStatus;
    }
    /**
     * Assigned as the last step of onCreate. isBLEEnabled, enableBLE, connectBLE and
     * writeToBLEChannel dereference it without a null check.
     */
    private BLEDevice bleDevice = null;
    /**
     * Looked up again from BaseApplication each time before it is used to show a dialog or send a
     * broadcast, so it only caches the last lookup.
     */
    private BaseActivity currentActivity;

    /**
     * Order matters here: equipDB and the manager references must exist before refreshLocalEquips
     * runs, because that call reads accountManager and equipDB. The listeners are registered after
     * the list is loaded, and the BLE device is built last.
     */
    @Override
    public void onCreate(Context context) {
        this.context = context;
        this.equipDB = (EquipDB) DatabaseHelper.getHelper(context).getDatabase(context, EquipDB.class);
        // The field initializer already creates the list, so this only matters if something set it
        // to null before onCreate.
        if (this.equipEntries == null) {
            this.equipEntries = new ArrayList();
        }

        this.protocolManager = (ProtocolManager) this.getManager(context, ProtocolManager.class);
        this.accountManager = (AccountManager) this.getManager(context, AccountManager.class);
        this.eventManager = EventManager.getEventManager(context);
        this.configurationManager = (ConfigurationManager) this.getManager(context, ConfigurationManager.class);
        this.pwdManager = (PwdManager) this.getManager(context, PwdManager.class);
        this.carStatusManager = (CarStatusManager) this.getManager(context, CarStatusManager.class);
        // Both caches are created here. clear, getDefaultPassword and the receiver dereference
        // them, so they need onCreate to have run.
        this.ctrlPwdMap = new HashMap();
        this.wifiCtrlPwdMap = new HashMap<String, CtrlPasswordEntry>();
        // The one receiver serves two actions. CLEAR_CTRL_PASSWORD is sent by addEquipEntry and
        // checkCtrlPwdListener. DeviceWiFi is sent with type 1 by the direct WiFi listener, and
        // the receiver only acts on it when type is 2.
        IntentFilter filter = new IntentFilter("com.velsabex.protocol.CLEAR_CTRL_PASSWORD");
        filter.addAction("com.velsabex.c1952d.network.DeviceWiFi");
        // Registered on the application context so that it outlives single activities. onDestroy
        // unregisters it.
        BaseApplication.getApplication().registerReceiver(this.broadcastReceiver, filter);
        // Loads the device list from the database before any listener can fire, so event handlers
        // see the stored entries.
        this.refreshLocalEquips();
        // Each init method removes any listener already bound to its event before adding a new
        // one, so running onCreate again replaces the handlers instead of stacking duplicates.
        this.initDirectWifiListener();
        this.initAuthFinderListener();
        this.initNewAuthFinderListener();
        this.initUnAuthFinderListener();
        this.initNewUnAuthFinderListener();
        this.initUnBindListener();
        this.initBuildKeyListener();
        // Built only after the listeners exist. BLE status reads made before this point would
        // fail.
        bleDevice= BLEDevice.build(context);
    }
    public boolean isBLEEnabled(){
        return bleDevice.isBLEEnabled();
    }
    public boolean enableBLE(){
        return bleDevice.enableBLE();
    }
    /**
     * Connects only when the working device has both a BLE SSID and a BLE password. Otherwise the
     * call does nothing and reports nothing.
     */
    public void connectBLE(){
        EquipEntry equipEntry = this.getWorkingEquip();
        if(equipEntry!=null&&!TextUtils.isEmpty(equipEntry.bleSSID)&&!TextUtils.isEmpty(equipEntry.blePwd)){
            bleDevice.connectToBLE(equipEntry.bleSSID,equipEntry.blePwd);
        }

    }

    /**
     * Clears the in-memory list, unregisters the receiver and drops the BLE link. The cached
     * password maps and the database are left as they are.
     */
    @Override
    public void onDestroy() {
        if (this.equipEntries != null) {
            this.equipEntries.clear();
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if onDestroy runs twice, so the exception is ignored.
        try {
            BaseApplication.getApplication().unregisterReceiver(this.broadcastReceiver);
        } catch (Exception e) {
            ;
        }
        if(bleDevice!=null){
            bleDevice.disconnectDevice();
        }

    }



    /**
     * Dismisses the loading indicator first, so a current activity is required because the lookup
     * result is used without a check. The command goes out only for a working device that supports
     * BLE.
     */
    public void onSendBleDirectConnectCmd() {
        BaseApplication.getApplication().getCurrentActivity().dismissLoading();
        EquipEntry equipEntry = this.getWorkingEquip();
        if (equipEntry != null) {
            if (equipEntry.isSupportBLE()) {
                // Fire-and-forget: no listener and a 5 s timeout. Any answer can only arrive
                // through EventManager events.
                SocketAction action = new SocketAction(BaseApplication.getApplication(), CommandType.BLE_DIRECT_CONNECTED, SocketType.CAR_BLE_SOCKET);
                action.addParam("equipId", equipEntry.equipId);
                action.addParam("carNum", equipEntry.carNum);
                action.addParam("UUID",accountManager.getUUID());
                action.setSocketActionListener(null);
                action.setTimeout(5000L);
                this.protocolManager.submit(action);
            }
        }
    }
    public void disconnectBLE() {
        Logger.i(TAG +" EquipManager disconnectBLE()");
        if(bleDevice!=null){
            bleDevice.disconnectDevice();
        }
    }

    /**
     * Handles the WIFI_DIRECT_CONNECTED_BUILD result. With code 1 it caches the password under the
     * active channel and tells screens that the key is ready. With any other code it treats the
     * result as a possible wrong-password report.
     */
    private void initBuildKeyListener() {
        this.eventManager.removeEvent(CommandType.WIFI_DIRECT_CONNECTED_BUILD.getValue());
        this.eventManager.addEventListener(CommandType.WIFI_DIRECT_CONNECTED_BUILD.getValue(), new EventListener("com.velsabex.c1952d") {
            public void onEvent(Map<String, Object> params) {
                int code = (Integer) params.get("code");
                // A success is split by channel. With neither WiFi nor BLE open, the password goes
                // to ctrlPwdMap for the mobile path. Otherwise it goes to wifiCtrlPwdMap, and this
                // car is marked as having valid keyless WiFi.
                if (code == 1) {
                    if (!EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && !EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                        if (EquipManager.this.directEquip == null) {
                            EquipManager.this.directEquip = EquipManager.this.getWorkingEquip();
                        }

                        if (EquipManager.this.directEquip != null) {
                            // An existing non-empty entry only gets its startTime restarted, which
                            // begins a new two-minute window. With no entry, one is built from
                            // responsePwd, and if responsePwd is empty nothing is cached.
                            CtrlPasswordEntry ctrlPasswordEntry = EquipManager.this.ctrlPwdMap.get(EquipManager.this.directEquip.equipId);
                            if (ctrlPasswordEntry == null || TextUtils.isEmpty(ctrlPasswordEntry.ctrlPwd)) {
                                if (EquipManager.this.responsePwd != null && !EquipManager.this.responsePwd.isEmpty()) {
                                    ctrlPasswordEntry = new CtrlPasswordEntry();
                                    ctrlPasswordEntry.ctrlPwd = EquipManager.this.responsePwd;
                                    ctrlPasswordEntry.pwdType = EquipManager.this.directEquip.getCtrlPwdType();
                                    ctrlPasswordEntry.startTime = System.currentTimeMillis();
                                    EquipManager.this.ctrlPwdMap.put(EquipManager.this.directEquip.equipId, ctrlPasswordEntry);
                                }
                            } else {
                                ctrlPasswordEntry.startTime = System.currentTimeMillis();
                                EquipManager.this.ctrlPwdMap.put(EquipManager.this.directEquip.equipId, ctrlPasswordEntry);
                            }
                        }

                        EquipManager.this.currentActivity = BaseApplication.getApplication().getCurrentActivity();
                        if (EquipManager.this.currentActivity != null) {
                            // Broadcast for screens that wait on the keyless build, sent with the
                            // action string "sekeyrespose_OK" exactly as written.
                            EquipManager.this.currentActivity.sendBroadcast(new Intent("sekeyrespose_OK"));
                        }
                    } else {
                        if (EquipManager.this.directEquip == null) {
                            EquipManager.this.directEquip = EquipManager.this.getWorkingEquip();
                        }

                        if (EquipManager.this.directEquip != null) {
                            // Preference key built as "wifi_valid_" + userName + "_" + carNum, for
                            // example "wifi_valid_u1_C9" for user u1 and car C9. The direct WiFi
                            // listener reads it to decide whether to rebuild the key, and the
                            // failure paths read it to decide whether to cancel keyless.
                            EquipManager.this.configurationManager.putShareBoolean("wifi_valid_" + EquipManager.this.accountManager.getUserName() + "_" + EquipManager.this.directEquip.carNum, true);
                            CtrlPasswordEntry ctrlPasswordEntry = EquipManager.this.wifiCtrlPwdMap.get(EquipManager.this.directEquip.equipId);
                            if (ctrlPasswordEntry == null || TextUtils.isEmpty(ctrlPasswordEntry.ctrlPwd)) {
                                if (EquipManager.this.responsePwd != null && !EquipManager.this.responsePwd.isEmpty()) {
                                    ctrlPasswordEntry = new CtrlPasswordEntry();
                                    ctrlPasswordEntry.ctrlPwd = EquipManager.this.responsePwd;
                                    ctrlPasswordEntry.pwdType = EquipManager.this.directEquip.getCtrlPwdType();
                                    ctrlPasswordEntry.startTime = System.currentTimeMillis();
                                    EquipManager.this.wifiCtrlPwdMap.put(EquipManager.this.directEquip.equipId, ctrlPasswordEntry);
                                }
                            } else {
                                ctrlPasswordEntry.startTime = System.currentTimeMillis();
                                EquipManager.this.wifiCtrlPwdMap.put(EquipManager.this.directEquip.equipId, ctrlPasswordEntry);
                            }

                            // A zero disconnect time fails every "lastDisconnectTime > 0" test in
                            // buildKey and getDefaultPassword. The WiFi cache entry therefore
                            // cannot expire until a real disconnect time is recorded again.
                            EquipManager.this.protocolManager.setLastDisconnectTime(0L);
                            EquipManager.this.currentActivity = BaseApplication.getApplication().getCurrentActivity();
                            if (EquipManager.this.currentActivity != null) {
                                EquipManager.this.currentActivity.sendBroadcast(new Intent("sekeyrespose_OK"));
                            }

                            // Success toast only on the WiFi or BLE branch. The mobile branch
                            // above only broadcasts.
                            EquipManager.this.showToast("建立感应钥匙成功");
                        } else {
                            EquipManager.this.showToast("建立感应钥匙失败");
                        }
                    }
                } else {
                    // Non-success result. Every parameter is logged first, which helps when the
                    // reason and errCount keys are missing.
                    Logger.i("CLEAR_CTRL_PASSWORD");
                    int reason;
                    if (params.size() > 0) {
                        Iterator<Map.Entry<String, Object>> entryIterator = params.entrySet().iterator();

                        while (entryIterator.hasNext()) {
                            Map.Entry<String, Object> item = entryIterator.next();
                            if (item != null) {
                                Logger.i(item.getKey() + " - " + item.getValue());
                            }
                        }
                    }

                    // Both keys are needed to tell a wrong password apart from other failures.
                    // Without them the handler only shows the failure toast.
                    if (params.containsKey("reason") && params.containsKey("errCount")) {
                        reason = (Integer) params.get("reason");
                        int errCount = (Integer) params.get("errCount");
                        if (EquipManager.this.directEquip == null) {
                            EquipManager.this.directEquip = EquipManager.this.getWorkingEquip();
                        }

                        // Reason 1 is handled as a wrong control password, using errCount from the
                        // event.
                        if (reason == 1 && EquipManager.this.directEquip != null) {
                            Logger.i("感应钥匙控制密码错误：" + errCount);
                            // The whole WiFi cache is cleared, not just this device's entry, so
                            // every direct-channel password must be entered again.
                            EquipManager.this.wifiCtrlPwdMap.clear();
                            // Cancels keyless building only for a car previously marked wifi_valid
                            // by a successful build.
                            if (EquipManager.this.configurationManager.getShareBoolean("wifi_valid_" + EquipManager.this.accountManager.getUserName() + "_" + EquipManager.this.directEquip.carNum, false)) {
                                EquipManager.this.protocolManager.setBuildKeyless(false, (String) null, (String) null, (Callback) null);
                            }

                            EquipManager.this.currentActivity = BaseApplication.getApplication().getCurrentActivity();
                            // checkPwdWrong runs at once only when the current activity's class is
                            // still registered with the application. Otherwise it runs one second
                            // later on a new Handler, against whatever activity is current by
                            // then. errCount is copied into a final local for that delayed call.
                            if (EquipManager.this.currentActivity != null && BaseApplication.getApplication().haveActivity(EquipManager.this.currentActivity.getClass())) {
                                EquipManager.this.pwdManager.checkPwdWrong(EquipManager.this.currentActivity, errCount, EquipManager.this.directEquip.getCtrlPwdType(), EquipManager.this.directEquip.isAccredit());
                            } else {
                                final int finalErrCount = errCount;
                                (new Handler()).postDelayed(new Runnable() {
                                    public void run() {
                                        EquipManager.this.pwdManager.checkPwdWrong(BaseApplication.getApplication().getCurrentActivity(), finalErrCount, EquipManager.this.directEquip.getCtrlPwdType(), EquipManager.this.directEquip.isAccredit());
                                    }
                                }, 1000L);
                            }
                        } else {
                            EquipManager.this.showToast("建立感应钥匙失败");
                        }
                    } else {
                        EquipManager.this.showToast("建立感应钥匙失败");
                    }
                }

            }
        });
    }

    /**
     * On CAR_UNBIND the list is reloaded from the database and, when a session exists, refreshed
     * from the server. That refresh is asynchronous, so the code checks below run before it
     * finishes.
     */
    private void initUnBindListener() {
        this.eventManager.removeEvent(CommandType.CAR_UNBIND.getValue());
        this.eventManager.addEventListener(CommandType.CAR_UNBIND.getValue(), new EventListener("com.velsabex.c1952d") {
            public void onEvent(Map<String, Object> params) {
                EquipManager.this.refreshLocalEquips();
                // getSessionId is expected to be non-null; an empty id means there is no server
                // session and the refresh is skipped.
                if (!EquipManager.this.accountManager.getSessionId().isEmpty()) {
                    EquipManager.this.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
                        protected void onSucceed(ArrayList<EquipEntry> object) {
                            if (object != null && object.size() > 0) {
                                EquipManager.this.getEiCommFunc();
                                EquipManager.this.getEiInfo();
                            }

                        }

                        protected void onError(Object object) {
                            Logger.e("EquipManager initUnBindListener refreshEquipList onError object = " + object.toString());
                        }
                    });
                }

                // "code" must be present as an Integer. Unboxing a missing value throws.
                int code = (Integer) params.get("code");
                if (code == 1) {
                    // The deleted id comes from the event, and the deletion happens before the
                    // UNBIND_DEVICE_COMPLETE broadcast, so receivers see the reduced list.
                    EquipManager.this.delEquipEntry((String) params.get("equipId"));
                    EquipManager.this.context.sendBroadcast(new Intent("com.velsabex.c1952d.logic.manager.UNBIND_DEVICE_COMPLETE"));
                    EquipEntry equipEntry = EquipManager.this.getWorkingEquip();
                    // Only when the unbound device was the working one does the loop look for
                    // another entry to take its place.
                    if (equipEntry != null && equipEntry.equipId.equals(params.get("equipId"))) {
                        for (int i = 0; i < EquipManager.this.getEquipEntries().size(); i++) {
                            EquipEntry entry = EquipManager.this.getEquipEntries().get(i);
                            if (entry.equipId != null && !entry.equipId.equals(params.get("equipId"))) {
                                // An expired authorized entry ends onEvent through this return.
                                // Later entries are not examined and the unbind toast is not
                                // shown.
                                if (entry.isAccredit() && entry.authEndTime <= System.currentTimeMillis()) {
                                    return;
                                }

                                final EquipEntry equipEntry1 = entry;
                                // An owned car becomes the default on the server first, through
                                // SET_DEFAULT_CAR, and locally only in the success callback. An
                                // authorized car becomes the working device locally at once.
                                if (!entry.isAccredit()) {
                                    if (!EquipManager.this.accountManager.getSessionId().isEmpty()) {
                                        HttpAction action = new HttpAction(HttpMethodType.SET_DEFAULT_CAR);
                                        action.putParam("cnum", entry.carNum);
                                        action.setActionListener(new ActionListener<Void>() {
                                            public void onSuccess(Void o) {
                                                if (equipEntry1 != null) {
                                                    // Fetches and stores the car's ko value before
                                                    // switching, but only for new-protocol devices while
                                                    // the mobile socket is open, since getKoInfoToSave
                                                    // always uses that socket.
                                                    if (equipEntry1.isNewControlProtocol() && EquipManager.this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                                                        EquipManager.this.getKoInfoToSave(equipEntry1);
                                                    }

                                                    EquipManager.this.setWorkingEquip(equipEntry1.equipId);
                                                }

                                            }

                                            public void onFailure(int resultId, String error) {
                                                Logger.e("EquipManager initUnBindListener Failed! onFailure resultCode = " + resultId + " error = " + error);
                                            }
                                        });
                                        EquipManager.this.protocolManager.submit(action);
                                    }
                                } else {
                                    if (entry.isNewControlProtocol() && EquipManager.this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                                        EquipManager.this.getKoInfoToSave(entry);
                                    }

                                    EquipManager.this.setWorkingEquip(entry.equipId);
                                }
                            }
                        }
                    }

                    EquipManager.this.showToast("设备解绑成功");
                } else {
                    EquipManager.this.showToast("设备解绑失败");
                }

            }
        });
    }

    /**
     * Handles WIFI_DIRECT_CONNECTED, which names the device the phone reached over WiFi. An
     * unknown device, or no working device, drops the WiFi socket. A match with the working device
     * or with another listed device authorizes WiFi and may rebuild the keyless key. Every outcome
     * except an empty equipId ends with a DeviceWiFi broadcast of type 1.
     */
    private void initDirectWifiListener() {
        this.eventManager.removeEvent(CommandType.WIFI_DIRECT_CONNECTED.getValue());
        this.eventManager.addEventListener(CommandType.WIFI_DIRECT_CONNECTED.getValue(), new EventListener("com.velsabex.c1952d") {
            public void onEvent(Map<String, Object> params) {
                String currentEquip = (String) params.get("equipId");
                // An empty equipId is ignored completely. No socket is stopped and no broadcast is
                // sent.
                if (!TextUtils.isEmpty(currentEquip)) {
                    Logger.e("EquipManager  initDirectWifiListener currentEquip = " + currentEquip);
                    // Looked up in the database under the current user, so a device bound to
                    // another account counts as unknown.
                    EquipEntry directTemp = EquipManager.this.equipDB.getEquip(EquipManager.this.accountManager.getUserName(), currentEquip);
                    if (directTemp == null) {
                        Logger.e("EquipManager initDirectWifiListener directTemp==null accountManager.getUserName()=" + EquipManager.this.accountManager.getUserName() + " currentEquip=" + currentEquip);
                        EquipManager.this.directEquip = null;
                        // WiFi authorization is revoked only while the socket is open, but the
                        // socket is stopped either way.
                        if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                            EquipManager.this.protocolManager.setWifiAuth(false);
                        }

                        EquipManager.this.protocolManager.stopSocket(SocketType.CAR_WIFI_SOCKET);
                        // Type 1 tells screens the WiFi state changed. The receiver registered in
                        // onCreate ignores type 1 and only clears directEquip on type 2.
                        Intent intent2 = new Intent("com.velsabex.c1952d.network.DeviceWiFi");
                        intent2.putExtra("type", 1);
                        EquipManager.this.context.sendBroadcast(intent2);
                    } else {
                        EquipEntry workingEquip = EquipManager.this.getWorkingEquip();
                        if (workingEquip == null) {
                            EquipManager.this.directEquip = null;
                            Logger.e("EquipManager initDirectWifiListener workingEquip==null directEquip=null accountManager.getUserName()=" + EquipManager.this.accountManager.getUserName() + " currentEquip=" + currentEquip);
                            if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET) || EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) || EquipManager.this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                                EquipManager.this.protocolManager.setWifiAuth(false);
                            }

                            EquipManager.this.protocolManager.stopSocket(SocketType.CAR_WIFI_SOCKET);
                            Intent intent2 = new Intent("com.velsabex.c1952d.network.DeviceWiFi");
                            intent2.putExtra("type", 1);
                            EquipManager.this.context.sendBroadcast(intent2);
                        } else {
                            boolean flag = false;
                            // The connected device is already the working one, so it becomes
                            // directEquip and is marked connected. buildKey and getPassword
                            // require that connected flag.
                            if (workingEquip.equipId.equals(directTemp.equipId)) {
                                EquipManager.this.directEquip = workingEquip;
                                EquipManager.this.directEquip.setDeviceConected(true);
                                Logger.e("EquipManager initDirectWifiListener protocolManager.setWifiAuth(true) workingEquip.equipId" + workingEquip.equipId);
                                EquipManager.this.protocolManager.setWifiAuth(true);
                            } else {
                                ArrayList<EquipEntry> equipEntries = EquipManager.this.getEquipEntries();
                                if (equipEntries != null && equipEntries.size() > 0) {
                                    for (int i = 0; i < equipEntries.size(); i++) {
                                        EquipEntry equipEntry = equipEntries.get(i);
                                        // Looks for the connected device among the other listed
                                        // entries. A hit becomes the new working device and
                                        // directEquip, in that order, so setWorkingEquip's
                                        // database writes finish before directEquip changes.
                                        if (equipEntry != null && equipEntry.equipId.equals(directTemp.equipId) && !equipEntry.equipId.equals(workingEquip.equipId)) {
                                            if (equipEntry.isNewControlProtocol() && EquipManager.this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                                                EquipManager.this.getKoInfoToSave(equipEntry);
                                            }

                                            EquipManager.this.setWorkingEquip(equipEntry.equipId);
                                            EquipManager.this.directEquip = equipEntry;
                                            EquipManager.this.directEquip.setDeviceConected(true);
                                            Logger.e("EquipManager initDirectWifiListener protocolManager.setWifiAuth(true) equipEntry.equipId" + equipEntry.equipId);
                                            EquipManager.this.protocolManager.setWifiAuth(true);
                                            flag = true;
                                            break;
                                        }
                                    }
                                }

                                // No listed entry matched, so the connection is torn down like an
                                // unknown device. The return skips the connect-time stamp and the
                                // keyless rebuild.
                                if (!flag) {
                                    EquipManager.this.directEquip = null;
                                    Logger.e("EquipManager initDirectWifiListener workingEquip.equipId!=directTemp.equipId directEquip=null accountManager.getUserName()=" + EquipManager.this.accountManager.getUserName() + " currentEquip=" + currentEquip);
                                    if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET) || EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) || EquipManager.this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                                        EquipManager.this.protocolManager.setWifiAuth(false);
                                    }

                                    EquipManager.this.protocolManager.stopSocket(SocketType.CAR_WIFI_SOCKET);
                                    Intent intent2 = new Intent("com.velsabex.c1952d.network.DeviceWiFi");
                                    intent2.putExtra("type", 1);
                                    EquipManager.this.context.sendBroadcast(intent2);
                                    return;
                                }
                            }

                            // Together with the last disconnect time this forms the reconnect
                            // window used by buildKey. For example, a disconnect at 1000000 and a
                            // reconnect at 1090000 give a gap of 90000, which is within 120000, so
                            // the stored key can be reused. A reconnect at 1130000 gives 130000,
                            // which is outside the window.
                            EquipManager.this.protocolManager.setLastConnectTime(System.currentTimeMillis());
                            Logger.i("ProtocolManager: lastDisconnectTime = " + EquipManager.this.protocolManager.getLastDisconnectTime() + " lastConnectTime = " + EquipManager.this.protocolManager.getLastConnectTime());
                            // The keyless key is rebuilt automatically only for a car that was
                            // earlier marked wifi_valid, and only while the WiFi socket is open.
                            if (EquipManager.this.configurationManager.getShareBoolean("wifi_valid_" + EquipManager.this.accountManager.getUserName() + "_" + EquipManager.this.directEquip.carNum, false) && EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                                if (EquipManager.this.directEquip.isDeviceConected()) {
                                    // When the password type is still unknown it is fetched first,
                                    // and buildKey runs only if that request succeeds. A failure
                                    // is ignored.
                                    if (EquipManager.this.directEquip.isUnknown()) {
                                        EquipManager.this.carStatusManager.requestEquipPasswordType(EquipManager.this.directEquip, new Callback<EquipEntry>() {
                                            protected void onSucceed(EquipEntry object) {
                                                EquipManager.this.buildKey();
                                            }

                                            protected void onError(Object object) {
                                            }
                                        });
                                    } else {
                                        EquipManager.this.buildKey();
                                    }
                                }
                            }

                            // When shake control is switched on for this user and device, it is
                            // reopened with the ctrlPwd stored in the shake parameters. A missing
                            // key ends in the logged JSONException.
                            if (EquipManager.this.carStatusManager.isOpenShake(EquipManager.this.accountManager.getUserName(), EquipManager.this.directEquip.equipId)) {
                                JSONObject shake = EquipManager.this.carStatusManager.getShakeParams(EquipManager.this.accountManager.getUserName(), EquipManager.this.directEquip.equipId);

                                try {
                                    EquipManager.this.carStatusManager.openShake(shake.getString("ctrlPwd"), new Callback<Object>() {
                                        protected void onSucceed(Object object) {
                                        }

                                        protected void onError(Object object) {
                                        }
                                    });
                                } catch (JSONException e) {
                                    Logger.e("RemoteException ERROR: ProtocolManager: setHost " + e);
                                }
                            }

                            // Final type 1 broadcast for the success paths. The failure paths
                            // above send their own broadcast.
                            Intent intent2 = new Intent("com.velsabex.c1952d.network.DeviceWiFi");
                            intent2.putExtra("type", 1);
                            EquipManager.this.context.sendBroadcast(intent2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs a directEquip (or the working device) that is connected and has a control password;
     * otherwise nothing happens. After asking ProtocolManager whether keyless is already built, it
     * picks one of three routes: re-enable it, rebuild it from the cached WiFi password, or prompt
     * the user for the password.
     */
    public void buildKey() {
        if (this.directEquip == null) {
            this.directEquip = this.getWorkingEquip();
        }

        if (this.directEquip != null && this.directEquip.isDeviceConected() && this.directEquip.hasCtrlPassword()) {
            Logger.e("EquipManager buildKey protocolManager.isKeylessBuilder");
            this.protocolManager.isKeylessBuilder(new Callback<Boolean>() {
                protected void onSucceed(Boolean object) {
                    // Already built, with a reconnect within 120000 ms of the last disconnect:
                    // keyless is switched on again with no password payload. Both times must be
                    // positive and connect must come after disconnect, so a zeroed disconnect time
                    // always fails this test.
                    if (object != null && object && EquipManager.this.protocolManager.getLastConnectTime() > 0L && EquipManager.this.protocolManager.getLastDisconnectTime() > 0L && EquipManager.this.protocolManager.getLastConnectTime() > EquipManager.this.protocolManager.getLastDisconnectTime() && EquipManager.this.protocolManager.getLastConnectTime() - EquipManager.this.protocolManager.getLastDisconnectTime() <= 120000L) {
                        EquipManager.this.protocolManager.setBuildKeyless(true, EquipManager.this.directEquip.equipId, (String) null, new Callback<Object>() {
                            protected void onSucceed(Object object) {
                            }

                            protected void onError(Object object) {
                                EquipManager.this.showToast(object.toString());
                            }
                        });
                    } else {
                        // Not built, or the window has passed. A cached WiFi password still inside
                        // the same reconnect window rebuilds the key through realBuildKey.
                        CtrlPasswordEntry ctrlPasswordEntry = EquipManager.this.wifiCtrlPwdMap.get(EquipManager.this.directEquip.equipId);
                        if (ctrlPasswordEntry != null && !TextUtils.isEmpty(ctrlPasswordEntry.ctrlPwd) && EquipManager.this.protocolManager.getLastConnectTime() > 0L && EquipManager.this.protocolManager.getLastDisconnectTime() > 0L && EquipManager.this.protocolManager.getLastConnectTime() > EquipManager.this.protocolManager.getLastDisconnectTime() && EquipManager.this.protocolManager.getLastConnectTime() - EquipManager.this.protocolManager.getLastDisconnectTime() <= 120000L) {
                            EquipManager.this.realBuildKey(ctrlPasswordEntry.ctrlPwd, new Callback<Object>() {
                                protected void onSucceed(Object object) {
                                }

                                protected void onError(Object object) {
                                    EquipManager.this.showToast(object.toString());
                                }
                            });
                        } else {
                            // With no usable cache the user is offered the feature. Accepting asks
                            // for the password, keeps it in responsePwd and sends checkPwd. Once
                            // the device accepts the password, checkCtrlPwdListener.onSuccess
                            // calls realBuildKey.
                            BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
                            if (activity != null) {
                                activity.showAlterDialog("", "感应钥匙功能已开启，是否立即使用感应钥匙？", "使用", "稍后", new OnClickListener[]{new OnClickListener() {
                                    public void onClick(View v) {
                                        EquipManager.this.getPassword("建立感应钥匙", EquipManager.this.directEquip, new Callback<Object>() {
                                            protected void onSucceed(Object object) {
                                                // responsePwd must be set before checkPwd is sent,
                                                // because the success listener reads it when the
                                                // device answers.
                                                EquipManager.this.responsePwd = object.toString();
                                                  EquipManager.this.checkPwd(EquipManager.this.directEquip,object.toString());
                                            }

                                            protected void onError(Object object) {
                                                EquipManager.this.showToast(object.toString());
                                            }
                                        });
                                    }
                                }, new OnClickListener() {
                                         // The "later" button only closes the dialog. Nothing is
                                         // cached or sent.
                                         @Override
                                         public void onClick(View v) {

                                         }
                                }});
                            }
                        }
                    }

                }

                // A failed keyless query is ignored, so no prompt and no toast appear.
                protected void onError(Object object) {
                }
            });
        }
    }

    /**
     * path carries the encrypted control password and is sent as "ctrlPwd". The callback gets a
     * failure message and false when path is empty or no connected device is available; otherwise
     * it receives whatever setBuildKeyless reports.
     */
    private void realBuildKey(String path, Callback<Object> callback) {
        if (path == null || path.isEmpty()) {
            callback.notify("建立感应钥匙失败", Boolean.valueOf(false));
            return;
        }

        if (this.directEquip == null) {
            this.directEquip = this.getWorkingEquip();
        }

        if (this.directEquip == null || !this.directEquip.isDeviceConected()) {
            callback.notify("建立感应钥匙失败", Boolean.valueOf(false));
            return;
        }

        JSONObject json = new JSONObject();

        try {
            // Authorized entries also send their validity window, formatted by DateUtils, and
            // their ticket. Owned entries send only the identity fields below.
            if (this.directEquip.isAccredit()) {
                json.put("startValidTime", DateUtils.longToDateString(this.directEquip.authStartTime.longValue(), DateUtils.DATE_FORMAT_YYYYMMDDHHMMSS));
                json.put("endValidTime", DateUtils.longToDateString(this.directEquip.authEndTime.longValue(), DateUtils.DATE_FORMAT_YYYYMMDDHHMMSS));
                json.put("ticket", this.directEquip.authInstrument);
            }

            json.put("equipId", this.directEquip.equipId);
            json.put("UUID", this.accountManager.getUUID());
            json.put("UNAME", this.accountManager.getUserName());
            json.put("ctrlPwd", path);
            json.put("carNum", this.directEquip.carNum);
        } catch (JSONException e) {
            ;
        }
        Logger.e("EquipManager realBuildKey equipId ="+this.directEquip.equipId);
        this.protocolManager.setBuildKeyless(true, this.directEquip.equipId, json.toString(), callback);
    }

    /**
     * Handles RECV_GET_AUTH, an authorization granted by a car owner. Work is delayed 10 s on a
     * Handler bound to the calling thread's looper. Only a grant newer than the stored one leads
     * to the accept or expired dialog.
     */
    private void initAuthFinderListener() {
        this.eventManager.removeEvent(CommandType.RECV_GET_AUTH.getValue());
        this.eventManager.addEventListener(CommandType.RECV_GET_AUTH.getValue(), new EventListener("com.velsabex.c1952d") {
            public void onEvent(final Map<String, Object> params) {
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        // serialNo must be a decimal number string, because parseLong throws for a
                        // missing or malformed value. It serves as the grant's send time.
                        final long time = Long.parseLong((String) params.get("serialNo"));
                        String equipId = (String) params.get("equipId");
                        EquipEntry temp = EquipManager.this.equipDB.getEquip(EquipManager.this.accountManager.getUserName(), equipId);
                        // Stale-grant filter. If the stored authSendTime is 100, an incoming 100
                        // is ignored and 101 is handled. A device not yet stored is always
                        // handled.
                        if (temp == null || time > temp.authSendTime) {
                            final long endTime = DateUtils.getDateFromString((String) params.get("endValidTime")).getTime();
                            // An end time already passed deletes any stored entry for this device,
                            // and the dialog below only informs the user.
                            boolean isOverTime = endTime < System.currentTimeMillis();
                            if (isOverTime) {
                                EquipManager.this.delEquipEntry((String) params.get("equipId"));
                            }

                            EquipEntry equipEntry = EquipManager.this.getWorkingEquip();
                            // A new grant for the working device drops both cached passwords, so a
                            // password from the old grant is not reused.
                            if (equipEntry != null && equipId.equals(equipEntry.equipId)) {
                                EquipManager.this.ctrlPwdMap.remove(equipId);
                                EquipManager.this.wifiCtrlPwdMap.remove(equipId);
                            }

                            final String time2 = StatisticsUtils.getTimeSimpFormat();
                            BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
                            if (activity != null) {
                                final boolean isOverTime1 = isOverTime;
                                final boolean finalIsOverTime = isOverTime;
                                // Expired grants get a single confirm button with no reject text.
                                // Both outcomes broadcast AUTH_FINDER after the click and log
                                // which dialog was shown.
                                activity.showAuthAlterDialog("", isOverTime ? "您获得的授权已过期，请联系车主重新授权" : "您已获得车主的授权，是否确认接受授权 ", isOverTime ? "确定" : "接受", isOverTime ? "" : "拒绝", new OnClickListener() {
                                    public void onClick(View v) {
                                        if (!isOverTime1) {
                                            EquipEntry equipEntry = new EquipEntry();
                                            equipEntry.carNum = (String) params.get("carNum");
                                            equipEntry.equipId = (String) params.get("equipId");
                                            equipEntry.authStartTime = DateUtils.getDateFromString((String) params.get("startValidTime")).getTime();
                                            equipEntry.authEndTime = Long.valueOf(endTime);
                                            equipEntry.authSendTime = time;
                                            equipEntry.ctrlItemStr = (String) params.get("controlLevel");
                                            equipEntry.authInstrument = (String) params.get("ticket");
                                            equipEntry.plate = (String) params.get("carPlate");
                                            equipEntry.serviceNum = (String) params.get("carServiceNo");
                                            equipEntry.userName = EquipManager.this.accountManager.getUserName();
                                            // Authorized entries start with password type "1",
                                            // which getPassword maps to ControlPwdInputActivity.
                                            equipEntry.setCtrlPwdType("1");
                                            EquipManager.this.addEquipEntry(equipEntry);
                                            // Gesture password setup is offered only when the
                                            // grant allows some form of control and its start time
                                            // has been reached.
                                            if ((equipEntry.canDirectControl() || equipEntry.can4GControl() || equipEntry.canBleControl()) && System.currentTimeMillis() >= equipEntry.authStartTime) {
                                                EquipManager.this.setAuthCtrlPwdHand(equipEntry);
                                            }

                                            // Removes any shake settings stored for this device,
                                            // so an earlier shake setup does not carry over to the
                                            // new grant.
                                            EquipManager.this.carStatusManager.deleteShake(equipEntry.equipId);
                                        }

                                        EquipManager.this.context.sendBroadcast(new Intent("com.velsabex.c1952d.logic.manager.AUTH_FINDER"));
                                        if (finalIsOverTime) {
                                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SHOUQUAN1, time2, StatisticsKeyConstant.CARPAGE);
                                        } else {
                                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SHOUQUAN2, time2, StatisticsKeyConstant.CARPAGE);
                                        }

                                    }
                                });
                                return;
                            }
                        }

                    }
                }, 10000L);
            }
        });
    }

    /**
     * Handles APP_AUTHTO_APPC_INFO, the newer grant format, again after a 10 s delay. On
     * acceptance the full grant is stored as a string, control level bits are rebuilt from the
     * idNData flags, and the grant is reported back through initAuthFinderToWitListener.
     */
    private void initNewAuthFinderListener() {
        this.eventManager.removeEvent(CommandType.APP_AUTHTO_APPC_INFO.getValue());
        this.eventManager.addEventListener(CommandType.APP_AUTHTO_APPC_INFO.getValue(), new EventListener("com.velsabex.c1952d") {
            public void onEvent(final Map<String, Object> params) {
                String code = null;
                // Events carrying an Integer "code" set code and return below. When "code" is
                // missing, the null unboxing throws and is caught, code stays null, and the event
                // goes on to the prompt.
                try {
                    if(params!=null && !params.equals("")){
                        code = Integer.toString(((Integer) params.get("code")).intValue());
                    }
                }catch (Exception e){

                }
                if(code!=null && !code.equals("")){
                    return;
                }
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        // A missing time stays 0. Since 0 > authSendTime fails for any
                        // non-negative stored value, such an event is only handled when the device
                        // is not stored yet.
                        long time = 0;
                        String timeValue   = (String)params.get("time");
                        if(timeValue!=null && !timeValue.equals("")){
                            time = Long.parseLong((String)params.get("time"));
                        }
                        String equipId = (String) params.get("equipId");
                        EquipEntry temp = EquipManager.this.equipDB.getEquip(EquipManager.this.accountManager.getUserName(), equipId);
                        if (temp == null || time > temp.authSendTime) {
                            // A missing endValidTime becomes 0, which is always in the past, so
                            // the grant is treated as expired.
                            final long endTime = (params.get("endValidTime")==null || params.get("endValidTime").equals(""))?0:DateUtils.getDateFromString((String) params.get("endValidTime")).getTime();
                            final boolean isOverTime = endTime < System.currentTimeMillis();
                            if (isOverTime) {
                                EquipManager.this.delEquipEntry((String) params.get("equipId"));
                            }

                            EquipEntry equipEntry = EquipManager.this.getWorkingEquip();
                            // Only the mobile cache is cleared here, unlike the older handler,
                            // which clears both.
                            if (equipEntry != null && equipId.equals(equipEntry.equipId)) {
                                EquipManager.this.ctrlPwdMap.remove(equipId);
                            }

                            final String time2 = StatisticsUtils.getTimeSimpFormat();
                            BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
                            if (activity != null) {
                                final boolean isOverTime1 = isOverTime;
                                final long currtime = time;
                                // Same dialog text as the older handler, but shown through
                                // showAlterDialog with an array of listeners.
                                activity.showAlterDialog("", isOverTime ? "您获得的授权已过期，请联系车主重新授权" : "您已获得车主的授权，是否确认接受授权 ", isOverTime ? "确定" : "接受", isOverTime ? "" : "拒绝", new OnClickListener[]{new OnClickListener() {
                                    public void onClick(View v) {
                                        if (!isOverTime1) {
                                            EquipEntry equipEntry = new EquipEntry();
                                            equipEntry.carNum = (String) params.get("carNum");
                                            equipEntry.equipId = (String) params.get("equipId");
                                            equipEntry.authStartTime = DateUtils.getDateFromString((String) params.get("startValidTime")).getTime();
                                            equipEntry.authEndTime = Long.valueOf(endTime);
                                            equipEntry.authSendTime = currtime;
                                            // Stored as key'value pairs joined by ^, for example
                                            // "UUID'u1^ticketA'a^ticket'b..." up to autherTT. A
                                            // missing value becomes the text "null" through
                                            // String.valueOf. initAuthFinderToWitListener and
                                            // setNewAuthCtrlPwdHand parse it back with
                                            // transStringToMap.
                                            String str = "UUID'"               + String.valueOf(params.get("UUID"))              +
                                                         "^ticketA'"            + String.valueOf(params.get("ticketA"))           +
                                                         "^ticket'"             + String.valueOf(params.get("ticket"))            +
                                                         "^random'"             + String.valueOf(params.get("random"))            +
                                                         "^startValidTime'"     + String.valueOf(params.get("startValidTime"))    +
                                                         "^endValidTime'"       + String.valueOf(params.get("endValidTime"))      +
                                                         "^Vh01'"               + String.valueOf(params.get("Vh01"))              +
                                                         "^controlLevel'"       + String.valueOf(params.get("controlLevel"))      +
                                                         "^autherTT'"           + String.valueOf(params.get("autherTT"));

                                            EquipManager.this.configurationManager.putAuthAllData(equipEntry.carNum + "AuthAllData", str);
                                            // The IsSendAuthInfo flag is keyed by carNum: 0 means
                                            // the grant has not been reported, 1 means it was
                                            // reported or must not be. initAuthFinderToWitListener
                                            // returns early on 1.
                                            EquipManager.this.configurationManager.putIsSendAuthInfo(equipEntry.carNum + "IsSendAuthInfo", 0);
                                            // Holds back the report until the password dialog or
                                            // the else branch below sets the gate to true again.
                                            EquipManager.IsAuthAlterClick = false;

                                            // The initial values are overwritten below, before the
                                            // array is used.
                                            byte[] bytes = new byte[]{(byte)15, (byte)31};
                                            int[] levelBytes = new int[6];

                                            // Each flag contributes its bit only when equal to 1.
                                            // When missing, id6, id7 and id11 default to 1 and id8
                                            // to id10 default to 0. A value that is not an Integer
                                            // makes the cast throw.
                                            int id6 = (params.get("id6Data") == null || "".equals(params.get("id6Data")))? 1 :(int)params.get("id6Data");
                                            if(id6==1){
                                                levelBytes[0]= 0x01;
                                            }else{
                                                levelBytes[0]= 0x00;
                                            }

                                            int id7 = (params.get("id7Data") == null || "".equals(params.get("id7Data")))? 1:(int)params.get("id7Data");
                                            if(id7==1){
                                                levelBytes[1] = 0x02;
                                            }else{
                                                levelBytes[1] = 0x00;
                                            }

                                            int id8 = (params.get("id8Data") == null || "".equals(params.get("id8Data")))? 0:(int)params.get("id8Data");
                                            if(id8==1){
                                                levelBytes[2] = 0x04;
                                            }else{
                                                levelBytes[2] = 0x00;
                                            }

                                            int id9 = (params.get("id9Data") == null || "".equals(params.get("id9Data"))? 0:(int)params.get("id9Data"));
                                            if(id9==1){
                                                levelBytes[3] = 0x08;
                                            }else{
                                                levelBytes[3] = 0x00;
                                            }

                                            int id10 = (params.get("id10Data") == null || "".equals(params.get("id10Data")))? 0:(int)params.get("id10Data");
                                            if(id10==1){
                                                levelBytes[4] = 0x10;
                                            }else{
                                                levelBytes[4] = 0x00;
                                            }

                                            int id11 = (params.get("id11Data") == null || "".equals(params.get("id11Data")))? 1:(int)params.get("id11Data");
                                            if(id11==1){
                                                levelBytes[5] = 0x20;
                                            }else{
                                                levelBytes[5] = 0x00;
                                            }

                                            // The six values use distinct bits, so the sum equals
                                            // a bitwise OR and fits in a byte, at most 0x3F. With
                                            // all flags missing: 0x01 + 0x02 + 0x20 = 0x23, giving
                                            // the bytes 0x23 and 0x1F.
                                            bytes[0] = (byte)(levelBytes[0]+levelBytes[1]+levelBytes[2]+levelBytes[3]+levelBytes[4]+levelBytes[5]);
                                            bytes[1]= (byte)0x1F;

                                            // ctrlItemStr holds the two bytes as hex, and the
                                            // canDirectControl, can4GControl and canBleControl
                                            // checks below run after it is set.
                                            equipEntry.ctrlItemStr = ConvertUtils.byteToHexString(bytes,0,2);
                                            equipEntry.carKo = (String)params.get("userKoData");
                                            equipEntry.authInstrument = (String) params.get("ticket");
                                            equipEntry.plate = (String) params.get("carPlate");
                                            equipEntry.serviceNum = (String) params.get("carServiceNo");
                                            equipEntry.userName = EquipManager.this.accountManager.getUserName();
                                            equipEntry.setCtrlPwdType("1");
                                            equipEntry.share_support= "1";
                                            EquipManager.this.addEquipEntry(equipEntry);
                                            // Adds the WiFi socket type to ProtocolManager right
                                            // after storing the new device.
                                            EquipManager.this.protocolManager.addSocket(SocketType.CAR_WIFI_SOCKET);
                                            // With a control capability, the gesture dialog runs
                                            // first and every path out of it reports the grant.
                                            // Without one, the grant is reported at once after the
                                            // gate is reopened.
                                            if (equipEntry.canDirectControl() || equipEntry.can4GControl() || equipEntry.canBleControl()) {
                                                EquipManager.this.setNewAuthCtrlPwdHand(equipEntry);
                                            }else{
                                                IsAuthAlterClick = true;
                                                EquipManager.this.initAuthFinderToWitListener(equipEntry);
                                            }

                                            // Removes any shake settings stored for this device,
                                            // as the older handler does.
                                            EquipManager.this.carStatusManager.deleteShake(equipEntry.equipId);

                                        }

                                        // Statistics record whether the expired or the accept
                                        // dialog was shown.
                                        if (isOverTime) {
                                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SHOUQUAN1, time2, StatisticsKeyConstant.CARPAGE);
                                        } else {
                                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SHOUQUAN2, time2, StatisticsKeyConstant.CARPAGE);
                                        }

                                    }
                                }});
                                return;
                            }
                        }

                    }
                }, 10000L);
            }
        });
    }

    //发送授权消息给车联网
    public void initAuthFinderToWitListener(final EquipEntry equipEntry) {
        // Reports an accepted grant with APPC_AUTHTO_WIT_CERT over the mobile socket, using the
        // fields stored in AuthAllData. It runs only for an authorized entry, while
        // IsAuthAlterClick is true, and while the car's IsSendAuthInfo flag is not 1. The reply is
        // handled by a one-shot listener registered below.
        if(equipEntry==null||!equipEntry.isAccredit()) return;
        if(!IsAuthAlterClick) return;
        int IsSendAuthInfo = this.configurationManager.getIsSendAuthInfo(equipEntry.carNum + "IsSendAuthInfo",0);
        if (IsSendAuthInfo==1) {
            return;
        }

        // infoMap stays null when nothing was stored, and every grant field is then sent as an
        // empty string.
        Map<String, Object> infoMap = null;
        String inStr = this.configurationManager.getAuthAllData(equipEntry.carNum + "AuthAllData", "");
        if(inStr!=null && !inStr.isEmpty()){
            infoMap = ConvertUtils.transStringToMap(inStr);
        }

        String uuid = "", ticketA = "", ticket = "", random = "", startValidTime = "", endValidTime = "", controlLevel = "", autherTT = "";
        if(infoMap!= null && !infoMap.equals("")){
            // Keys absent from the stored string come back as null and are sent as null
            // parameters.
            uuid = (String)infoMap.get("UUID");
            ticketA = (String)infoMap.get("ticketA");
            ticket = (String)infoMap.get("ticket");
            random = (String)infoMap.get("random");
            startValidTime = (String)infoMap.get("startValidTime");
            endValidTime = (String)infoMap.get("endValidTime");
            controlLevel = (String)infoMap.get("controlLevel");
            autherTT = (String)infoMap.get("autherTT");
        }

        SocketAction action = new SocketAction(BaseApplication.getApplication(), CommandType.APPC_AUTHTO_WIT_CERT, SocketType.CAR_MOBILE_SOCKET);
        action.addParam("UUID", uuid);
        action.addParam("equipId", equipEntry.equipId);
        action.addParam("carNum", equipEntry.carNum);
        action.addParam("authUUID", this.accountManager.getUUID());
        action.addParam("authPhone", this.accountManager.getUserName());
        action.addParam("startValidTime", startValidTime);
        action.addParam("endValidTime", endValidTime);
        action.addParam("controlLevel", controlLevel);
        action.addParam("carPlate", equipEntry.plate);
        action.addParam("carServiceNo", equipEntry.serviceNum);
        action.addParam("autherTT",autherTT);
        action.addParam("ticketA",ticketA);
        action.addParam("ticket",ticket);
        action.addParam("random",random);
        action.addParam("ctrlPwdType",equipEntry.getCtrlPwdType());
        // authSendTime is unboxed here, so an entry without one throws.
        action.addParam("time", Long.toString(equipEntry.authSendTime.longValue()));
        EquipEntry equip = this.equipDB.getEquip(this.accountManager.getUserName(), equipEntry.equipId);
        // An existing row for the same user whose ticket and the new ticket are both set is
        // replaced. Its defaultCar flag is copied onto the new entry before the old row is
        // deleted.
        if (equip != null && this.accountManager.getUserName().equals(equip.userName) && equip.authInstrument!=null && equipEntry.authInstrument!=null ) {
            equipEntry.defaultCar = equip.defaultCar;
            this.equipDB.delete(equip.id);
        }

            this.equipDB.save(equipEntry);

        // Reloads the list from the server so the new entry appears, then fetches extra device
        // data when the list is not empty.
        this.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
            protected void onSucceed(ArrayList<EquipEntry> object) {
                if (object != null && object.size() > 0) {
                    EquipManager.this.getEiCommFunc();
                    EquipManager.this.getEiInfo();
                }

            }

            protected void onError(Object object) {
                Logger.e("EquipManager initUnBindListener refreshEquipList onError object = " + object.toString());
            }
        });

        // Any earlier listener for this command is removed first. The handler removes itself after
        // its first event, so each send gets one answer.
        EquipManager.this.eventManager.removeEvent(CommandType.APPC_AUTHTO_WIT_CERT.getValue());
        EquipManager.this.eventManager.addEventListener(CommandType.APPC_AUTHTO_WIT_CERT.getValue(), new EventListener("com.velsabex.c1952d") {
            public void onEvent(final Map<String, Object> params) {
                    int code = (Integer) params.get("code");
                    // Success marks the grant as reported, closes the gate, refreshes car status
                    // without a notice and tells screens with AUTH_FINDER.
                    if (code == 1) {
                        EquipManager.this.configurationManager.putIsSendAuthInfo(equipEntry.carNum + "IsSendAuthInfo", 1);
                        EquipManager.IsAuthAlterClick = false;
                        EquipManager.this.carStatusManager.refreshStatusWithNoTip(null);
                        EquipManager.this.context.sendBroadcast(new Intent("com.velsabex.c1952d.logic.manager.AUTH_FINDER"));
                        EquipManager.this.showToast(EquipManager.this.context.getString(R.string.auth_user_to_wit_ok));
                    } else {
                        String errCode = "";
                        if(params.containsKey("errCode")){
                            errCode = (String) params.get("errCode");
                        }
                        // getError maps the errCode to a message. An empty result falls back to
                        // the generic failure string.
                        String msg = EquipManager.this.protocolManager.getError(errCode);
                        if (TextUtils.isEmpty(msg)) {
                            msg = EquipManager.this.context.getString(R.string.auth_user_to_wit_failed);
                        }
                        // Only when the message equals the timeout text is the grant left
                        // unreported with the gate open, so a later call retries. Any other error
                        // marks it reported and deletes the device.
                        if(msg.equals("请求超时")){
                            EquipManager.this.configurationManager.putIsSendAuthInfo(equipEntry.carNum + "IsSendAuthInfo", 0);
                            IsAuthAlterClick = true;
                        }else{
                            EquipManager.this.configurationManager.putIsSendAuthInfo(equipEntry.carNum + "IsSendAuthInfo", 1);
                            IsAuthAlterClick = true;
                            EquipManager.this.delEquipEntry(equipEntry.equipId);
                        }

                        EquipManager.this.showToast(msg);
                    }
                    EquipManager.this.eventManager.removeEvent(CommandType.APPC_AUTHTO_WIT_CERT.getValue());
            }

        });

        // The 30 s timeout is set and submit called only after the reply listener is registered,
        // so a quick answer is not missed.
        action.setTimeout(30000);
        this.protocolManager.submit(action);


    }

    /**
     * After a new-format grant, offers to set a gesture password. Confirming opens
     * ControlPwdInputActivity and checks the typed password against the stored Vh01 value; a match
     * continues to ControlPwdGestureActivity with type 8. Every other outcome reopens the gate and
     * reports the grant right away.
     */
    private void setNewAuthCtrlPwdHand(final EquipEntry equipEntry) {
        final String time = StatisticsUtils.getTimeSimpFormat();
        BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
        if (activity != null) {
            activity.showAlterDialog("", "授权成功，是否要设置手势控制密码？", "确定", "取消", true, new OnClickListener[]{new OnClickListener() {
                public void onClick(View v) {
                    // The password screen is opened with the entry under "setting_equip", and its
                    // result comes back as GET_CONTROL_PASSWORD_EVENT.
                    BaseApplication.getApplication().getCurrentActivity().redirect(ControlPwdInputActivity.class, "setting_equip", equipEntry);
                    EquipManager.this.eventManager.removeEvent("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT");
                    EquipManager.this.eventManager.addEventListener("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT", new EventListener("com.velsabex.c1952d") {
                        public void onEvent(Map<String, Object> params) {
                            String res = (String) params.get("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_KEY");
                            if (!TextUtils.isEmpty(res)) {
                                Map<String, Object> infoMap = null;
                                String inStr = EquipManager.this.configurationManager.getAuthAllData(equipEntry.carNum + "AuthAllData", "");
                                if(inStr!=null && !inStr.isEmpty()){
                                    infoMap = ConvertUtils.transStringToMap(inStr);
                                }
                                // The encrypted password is hashed with MD5 and turned to hex. The
                                // last four hex characters must equal the stored Vh01, for example
                                // characters 28 to 31 of a 32-character string.
                                byte[] bytes = MD5Util.MD5Encode(EquipManager.this.protocolManager.encryptCtrlPwd(EquipManager.this.accountManager.getUserName(), res));
                                String hexKey = ConvertUtils.bytesToHexString(bytes);
                                String getVhbe = hexKey.substring(hexKey.length()-4,hexKey.length());
                                // A missing AuthAllData string leaves infoMap null, which fails
                                // this check like a wrong password.
                                if(getVhbe!=null && infoMap!=null && getVhbe.equals(infoMap.get("Vh01"))){
                                    BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
                                    activity.redirect(ControlPwdGestureActivity.class, "type", 8, "pwd", res, "setting_equip", equipEntry);
                                }else{
                                    // A wrong password still lets the grant be reported. Only the
                                    // gesture step is skipped.
                                    EquipManager.this.showToast("密码输入不正确！");
                                    IsAuthAlterClick = true;
                                    EquipManager.this.initAuthFinderToWitListener(equipEntry);
                                }
                            }else{
                                IsAuthAlterClick = true;
                                EquipManager.this.initAuthFinderToWitListener(equipEntry);
                            }

                        }
                    });
                    // Listener for the password screen's "no" action. It removes itself and
                    // reports the grant.
                    EquipManager.this.eventManager.removeEvent("com.velsabex.c1952d.logic.manager.AUTH_SETCTLPWD_CLICKNO");
                    EquipManager.this.eventManager.addEventListener("com.velsabex.c1952d.logic.manager.AUTH_SETCTLPWD_CLICKNO", new EventListener("com.velsabex.c1952d") {
                        public void onEvent(Map<String, Object> params) {
                            EquipManager.this.eventManager.removeEvent("com.velsabex.c1952d.logic.manager.AUTH_SETCTLPWD_CLICKNO");
                            IsAuthAlterClick = true;
                            EquipManager.this.initAuthFinderToWitListener(equipEntry);
                        }
                    });
                    // Statistics are recorded when the user confirms the dialog, before any
                    // password arrives.
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SHOUQUAN4, time, StatisticsKeyConstant.CARPAGE);
                }
            }, new OnClickListener() {
                // Cancel skips the password setup and reports the grant at once.
                public void onClick(View v) {
                    IsAuthAlterClick = true;
                    EquipManager.this.initAuthFinderToWitListener(equipEntry);

                }
            }});
        }
    }

    /**
     * Gesture setup for the older grant format. There is no Vh01 check and no cancel handler,
     * since only one listener is passed. A typed password goes straight to
     * ControlPwdGestureActivity with type 4.
     */
    private void setAuthCtrlPwdHand(final EquipEntry equipEntry) {
        final String time = StatisticsUtils.getTimeSimpFormat();
        BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
        if (activity != null) {
            activity.showAlterDialog("", "授权成功，是否要设置手势控制密码？", "确定", "取消", false, new OnClickListener[]{new OnClickListener() {
                public void onClick(View v) {
                    BaseApplication.getApplication().getCurrentActivity().redirect(ControlPwdInputActivity.class, "setting_equip", equipEntry);
                    EquipManager.this.eventManager.removeEvent("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT");
                    EquipManager.this.eventManager.addEventListener("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT", new EventListener("com.velsabex.c1952d") {
                        public void onEvent(Map<String, Object> params) {
                            String res = (String) params.get("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_KEY");
                            if (!TextUtils.isEmpty(res)) {
                                BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
                                activity.redirect(ControlPwdGestureActivity.class, "type", 4, "pwd", res, "setting_equip", equipEntry);
                            }
                        }
                    });
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SHOUQUAN4, time, StatisticsKeyConstant.CARPAGE);
                }
            }});
        }
    }

    /**
     * Handles RECV_DELETE_AUTH, an owner taking back a grant. Shake settings and the stored device
     * are removed, the grant is marked as reported so it is not sent later, and screens are told
     * with UN_AUTH_FINDER.
     */
    private void initUnAuthFinderListener() {
        this.eventManager.removeEvent(CommandType.RECV_DELETE_AUTH.getValue());
        this.eventManager.addEventListener(CommandType.RECV_DELETE_AUTH.getValue(), new EventListener("com.velsabex.c1952d") {
            public void onEvent(Map<String, Object> params) {
                String equipId = (String) params.get("equipId");
                String carNum = (String) params.get("carNum");
                EquipManager.this.carStatusManager.deleteShake(equipId);
                EquipManager.this.delEquipEntry(equipId);
                // The flag is keyed by carNum from the event, which has to match the carNum used
                // when the grant was stored.
                EquipManager.this.configurationManager.putIsSendAuthInfo(carNum + "IsSendAuthInfo", 1);
                EquipManager.IsAuthAlterClick = false;
                EquipManager.this.showToast("您有一辆授权车被收回");
                EquipManager.this.context.sendBroadcast(new Intent("com.velsabex.c1952d.logic.manager.UN_AUTH_FINDER"));
            }
        });
    }


    /**
     * Handles WIT_TO_APPC_DELAUTH_NOTICE, the newer revoke. It does the same as
     * initUnAuthFinderListener except that shake settings are kept and no broadcast is sent.
     */
    private void initNewUnAuthFinderListener(){
        this.eventManager.removeEvent(CommandType.WIT_TO_APPC_DELAUTH_NOTICE.getValue());
        this.eventManager.addEventListener(CommandType.WIT_TO_APPC_DELAUTH_NOTICE.getValue(), new EventListener("com.velsabex.c1952d") {
            public void onEvent(Map<String, Object> params) {
                String equipId = (String) params.get("equipId");
                String carNum = (String) params.get("carNum");
                EquipManager.this.configurationManager.putIsSendAuthInfo(carNum + "IsSendAuthInfo", 1);
                EquipManager.IsAuthAlterClick = false;
                EquipManager.this.delEquipEntry(equipId);
                EquipManager.this.showToast("您有一辆授权车被收回");
            }
        });
    }

    /**
     * Resets the in-memory state and both password caches. responsePwd, IsAuthAlterClick and the
     * database rows are left unchanged.
     */
    public void clear() {
        this.directEquip = null;
        this.equipEntries.clear();
        this.ctrlPwdMap.clear();
        this.wifiCtrlPwdMap.clear();
    }

    /**
     * Clears only the password caches and tolerates maps not yet created by onCreate.
     */
    public void clearPwd(){
        if(ctrlPwdMap!=null){
            ctrlPwdMap.clear();
        }
        if(wifiCtrlPwdMap!=null){
            wifiCtrlPwdMap.clear();
        }
    }

    /**
     * Sends the string's bytes in the platform default charset, which is UTF-8 on Android.
     * bleDevice has to exist.
     */
    public void writeToBLEChannel(String content){
        bleDevice.writeData(content.getBytes());
    }


    /**
     * Only authorized entries are handled; an owned entry passed here is ignored. An expired grant
     * is refused with a toast. A valid one is saved, merged into the list, reloaded, and when it
     * is the working device all cached passwords are cleared.
     */
    public void addEquipEntry(EquipEntry equipEntry) {
        if (equipEntry.isAccredit()) {
            if (equipEntry.authEndTime.longValue() < System.currentTimeMillis()) {
                showToast("授权结束时间小于当前时间");
                return;
            }

            EquipEntry temp = this.equipDB.getEquip(equipEntry.userName, equipEntry.equipId);
            // The existing row's id and defaultCar are copied onto the new entry before saving, so
            // the stored row keeps its identity and default flag.
            if (temp != null && temp.isAccredit()) {
                equipEntry.defaultCar = temp.defaultCar;
                equipEntry.id = temp.id;
            }

            this.equipDB.save(equipEntry);
            ArrayList equipEntries = this.getEquipEntries();
            // With devices already listed, the matching in-memory entry takes the new values. With
            // an empty list, the new device becomes the working one.
            if (equipEntries != null && equipEntries.size() != 0) {
                Iterator iterator = equipEntries.iterator();

                while (iterator.hasNext()) {
                    EquipEntry entry = (EquipEntry) iterator.next();
                    if (equipEntry.equipId.equals(entry.equipId)) {
                        entry.updateEntryValues(equipEntry);
                        // The password type is forced back to "1" on the listed entry and on
                        // directEquip below, because a new grant restarts with the typed password.
                        entry.setCtrlPwdType("1");
                        break;
                    }
                }
            } else {
                if (equipEntry.isNewControlProtocol() && this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                    this.getKoInfoToSave(equipEntry);
                }

                this.setWorkingEquip(equipEntry.equipId);
            }

            if (this.directEquip != null && this.directEquip.equipId.equals(equipEntry.equipId)) {
                this.directEquip.setCtrlPwdType("1");
            }

            // Reloads from the database so the list holds the saved row, while keeping state from
            // the old objects.
            this.refreshLocalEquips();
            EquipEntry workingEquip = this.getWorkingEquip();
            if (workingEquip != null && workingEquip.equipId.equals(equipEntry.equipId)) {
                Logger.i("CLEAR_CTRL_PASSWORD");
                Logger.i("ctrlPwdMap addEquipEntry broadcastReceiver ");
                // Sent without a type, so the receiver's default of 0 clears both caches rather
                // than one channel.
                this.context.sendBroadcast(new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD"));
                // Shake control is closed as well and the user is told why.
                if (this.carStatusManager.isOpenShake(this.accountManager.getUserName(), equipEntry.equipId)) {
                    Logger.e("addEquipEntry isOpenShake protocolManager.closeShake(new Callback<Object>()");
                    this.carStatusManager.closeShake(new Callback<Object>() {
                        protected void onSucceed(Object object) {
                            EquipManager.this.showToast(EquipManager.this.context.getString(R.string.hint_shake_close_by_error_password));
                        }

                        protected void onError(Object object) {
                        }
                    });
                }
            }
        }

    }

    /**
     * Only a device stored for the current user is removed; an id found only in memory is left
     * alone. The row is deleted, the list is rebuilt without the device, and directEquip is
     * dropped when it pointed at it.
     */
    public void delEquipEntry(String equipId) {
        EquipEntry temp = this.equipDB.getEquip(this.accountManager.getUserName(), equipId);
        if (temp != null) {
            this.equipDB.delete(temp.id);
            ArrayList<EquipEntry> list = this.getEquipEntries();
            Iterator<EquipEntry> iterator = list.iterator();

            // Builds a new list instead of removing while iterating, then installs it through
            // setEquipEntries.
            ArrayList<EquipEntry> remaining = new ArrayList<EquipEntry>();
            while (iterator.hasNext()) {
                EquipEntry _entry = iterator.next();
                if (!_entry.equipId.equals(temp.equipId)) {
                    remaining.add(_entry);
                }
            }

            list.clear();
            this.setEquipEntries(remaining);
            if (this.directEquip != null && temp.equipId.equals(this.directEquip.equipId)) {
                this.directEquip = null;
            }

            // getWorkingEquip may itself delete expired grants and show a dialog. When the list
            // has entries and no working device is found, the first entry becomes the working one;
            // otherwise screens are told to reload through CHANGE_DEFAULT_CAR.
            EquipEntry workingEquip = this.getWorkingEquip();
            EquipEntry entry;
            if (workingEquip == null && list.size() > 0) {
                entry = this.getEquipEntries().get(0);
                if (entry.isNewControlProtocol() && this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                    this.getKoInfoToSave(entry);
                }

                this.setWorkingEquip(entry.equipId);
            } else {
                this.context.sendBroadcast(new Intent("com.velsabex.c1952d.logic.manager.CHANGE_DEFAULT_CAR"));
            }

            this.refreshLocalEquips();
        }
    }

    /**
     * The database row is preferred. Only when it is missing is the in-memory list searched, and
     * with no break the last entry with that id wins.
     */
    public EquipEntry getEquipEntry(String equipId) {
        EquipEntry entry = this.equipDB.getEquip(this.accountManager.getUserName(), equipId);
        ArrayList equips = this.getEquipEntries();
        if (entry == null && equips.size() > 0) {
            Iterator iterator = equips.iterator();

            while (iterator.hasNext()) {
                EquipEntry _entry = (EquipEntry) iterator.next();
                if (_entry.equipId.equals(equipId)) {
                    entry = _entry;
                }
            }
        }

        return entry;
    }

    /**
     * Sets defaultCar to "1" on the chosen entry and to "0" on any other entry that had it, saving
     * each changed row. Example: for [A default, B, C], choosing C saves A as "0" and C as "1".
     * Choosing A in that list saves A and stops, so B and C are not visited.
     */
    public void setWorkingEquip(String equipId) {
        ArrayList equipEntries = this.getEquipEntries();
        // Falls back to the database list when memory is empty. The changes are then saved but the
        // in-memory list stays empty.
        if (equipEntries == null || equipEntries.size() == 0) {
            equipEntries = this.equipDB.getEquips(this.accountManager.getUserName());
        }

        if (equipEntries != null && equipEntries.size() != 0) {
            Iterator iterator = equipEntries.iterator();

            while (iterator.hasNext()) {
                EquipEntry _entry = (EquipEntry) iterator.next();
                if (_entry.equipId.equals(equipId)) {
                    if (_entry.isDefaultEquip()) {
                        _entry.defaultCar = "1";
                        this.equipDB.save(_entry);
                        break;
                    }
                    _entry.defaultCar = "1";
                    this.equipDB.save(_entry);
                } else if (_entry.isDefaultEquip()) {
                    _entry.defaultCar = "0";
                    this.equipDB.save(_entry);
                }
            }

            // Screens are told to reload only when some list was processed, even if no entry
            // matched equipId.
            this.context.sendBroadcast(new Intent("com.velsabex.c1952d.logic.manager.CHANGE_DEFAULT_CAR"));
        }
    }

    /**
     * directEquip wins when its equipId is still listed. Otherwise the default entry is used and
     * the open WiFi socket, or else the BLE socket, loses its authorization. An expired grant is
     * deleted with a notice and the lookup repeats.
     */
    public EquipEntry getWorkingEquip() {
        ArrayList equipEntries = this.getEquipEntries();
        EquipEntry equipEntry = null;
        if (equipEntries != null && equipEntries.size() > 0 && this.directEquip != null) {
            Iterator iterator = equipEntries.iterator();

            while (iterator.hasNext()) {
                EquipEntry entry = (EquipEntry) iterator.next();
                if (this.directEquip.equipId.equals(entry.equipId)) {
                    equipEntry = entry;
                    break;
                }
            }
        }

        // This revocation runs on every fallback, even when directEquip was simply null.
        if (equipEntry == null) {
            equipEntry = this.getDefaultEquip();
            if (this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                this.protocolManager.setWifiAuth(false);
            } else if (this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                this.protocolManager.setBleAuth(false);
            }
        }

        if (equipEntry != null && equipEntry.isAccredit() && equipEntry.authEndTime <= System.currentTimeMillis()) {
            Logger.e("EquipManager getWorkingEquip equipEntry != null && equipEntry.isAccredit() && equipEntry.authEndTime <= System.currentTimeMillis()");
            this.delEquipEntry(equipEntry.equipId);
            this.showAuthOverTimeDialog();
            // Repeats the lookup after the deletion, which by then has removed that entry from the
            // list.
            return this.getWorkingEquip();
        } else {
            return equipEntry;
        }
    }

    public boolean saveEquipEntry(EquipEntry equipEntry) {
        return this.equipDB.save(equipEntry);
    }

    public void saveAllEquipEntry(ArrayList<EquipEntry> equips) {
        this.equipDB.saveOrUpdateAll(equips);
    }

    /**
     * Notice for an expired grant. The only button records statistics.
     */
    private void showAuthOverTimeDialog() {
        final String time = StatisticsUtils.getTimeSimpFormat();
        BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
        if (activity != null) {
            activity.showAlterDialog("", "您获得的授权已过期，如需继续请联系车主重新授权", "确定", "", new OnClickListener[]{new OnClickListener() {
                public void onClick(View v) {
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SHOUQUAN5, time, StatisticsKeyConstant.CARPAGE);
                }
            }});
        }

    }

    public void setDirectEquip(EquipEntry directEquip) {
        this.directEquip = directEquip;
    }

    public EquipEntry getDirectEquip() {
        return this.directEquip;
    }

    /**
     * Returns the first authorized entry flagged default as soon as it is seen. Otherwise the last
     * entry flagged default wins, and with none flagged the first entry is used. Example: [A
     * owned, B owned default, C authorized] gives B; [A owned, B authorized default] returns B at
     * once.
     */
    public EquipEntry getDefaultEquip() {
        ArrayList<EquipEntry> equipEntries = this.getEquipEntries();
        EquipEntry defaultEquipEntry = null;
        EquipEntry userEquip = null;
        if (equipEntries != null && equipEntries.size() > 0) {
            Iterator<EquipEntry> iterator = equipEntries.iterator();

            while (iterator.hasNext()) {
                EquipEntry entry = iterator.next();
                if (defaultEquipEntry == null) {
                    defaultEquipEntry = entry;
                }

                if (entry.isAccredit()) {
                    userEquip = entry;
                }

                if (entry.isAccredit() && entry.isDefaultEquip()) {
                    return entry;
                }

                if (entry.isDefaultEquip()) {
                    defaultEquipEntry = entry;
                }
            }
        }

        if (defaultEquipEntry == null && userEquip != null) {
            this.setWorkingEquip(userEquip.equipId);
            defaultEquipEntry = userEquip;
        }

        return defaultEquipEntry;
    }


    /**
     * Sends UNBIND_EQUIPMENT over the mobile socket with a 30 s timeout. The callback is told of
     * success before the command is submitted, and no listener is attached to the action.
     */
    public void unBindEquip(Context context, EquipEntry equipEntry, String newCar, String carLinker, final Callback<Object> callback) {
        SocketAction action = new SocketAction(BaseApplication.getApplication(), CommandType.UNBIND_EQUIPMENT, SocketType.CAR_MOBILE_SOCKET);
        action.addParam("userType", "1");
        action.addParam("UUID", this.accountManager.getUUID());
        action.addParam("equipId", equipEntry.equipId);
        action.addParam("carNum", equipEntry.carNum);
        if (callback != null) {
            callback.notify((Object) null, true);
        }

        action.setTimeout(30000);
        this.protocolManager.submit(action);
    }


    /**
     * Same unbind command, but with a listener. On success the list is reloaded and refreshed, the
     * device's row is marked locked "1" and saved, and the callback is told. getEiInfo and
     * getEiCommFunc skip locked entries.
     */
    public void unNewBindEquip(Context context, final EquipEntry equipEntry, String newCar, String carLinker, final Callback<Void> callback) {
        SocketAction action = new SocketAction(BaseApplication.getApplication(), CommandType.UNBIND_EQUIPMENT, SocketType.CAR_MOBILE_SOCKET);
        action.addParam("userType", "1");
        action.addParam("UUID", this.accountManager.getUUID());
        action.addParam("equipId", equipEntry.equipId);
        action.addParam("carNum", equipEntry.carNum);
        SocketActionListener actionListener = new SocketActionListener("com.velsabex.c1952d") {
            public void onSuccess(CommandType commandType, Map<String, Object> data) {
                EquipManager.this.refreshLocalEquips();
                if (!EquipManager.this.accountManager.getSessionId().isEmpty()) {
                    EquipManager.this.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
                        protected void onSucceed(ArrayList<EquipEntry> object) {
                            if (object != null && object.size() > 0) {
                                EquipManager.this.getEiCommFunc();
                                EquipManager.this.getEiInfo();
                            }

                        }

                        protected void onError(Object object) {
                            Logger.e("EquipManager unNewBindEquip refreshEquipList onError object = " + object.toString());
                        }
                    });
                }

                // The row is looked up again under the current user, and the locked flag is set on
                // it.
                EquipEntry temp = EquipManager.this.equipDB.getEquip(EquipManager.this.accountManager.getUserName(), equipEntry.equipId);
                temp.setLocked("1");
                EquipManager.this.equipDB.save(temp);
                EquipManager.this.refreshLocalEquips();
                if (callback != null) {
                    callback.notify((Object) null, true);
                }

            }

            // Failures reach the callback either as a message mapped from errCode or as the raw
            // parameter map.
            public void onFailed(int commandId, int resultCode, String errCode) {
                String msg = EquipManager.this.protocolManager.getError(errCode);
                if (callback != null) {
                    callback.notify(msg, false);
                }

            }

            public void onFailed(int commandId, Map<String, Object> params) {
                if (callback != null) {
                    callback.notify(params, false);
                }

            }
        };
        action.setSocketActionListener(actionListener);
        action.setTimeout(30000);
        this.protocolManager.submit(action);
    }


    /**
     * Reloads the user's devices from the database and copies onto each row the state held only in
     * memory: entry values, password type and the connected flag. directEquip is moved onto the
     * matching old object. The first expired grant found stops the reload after deleting that
     * device and showing a notice.
     */
    public void refreshLocalEquips() {
        // Without a user name nothing is loaded, so before login the list keeps its current
        // contents.
        if (!TextUtils.isEmpty(this.accountManager.getUserName())) {
            ArrayList equipEntries = this.getEquipEntries();
            ArrayList<EquipEntry> entries = this.equipDB.getEquips(this.accountManager.getUserName());
            // An empty database result leaves the in-memory list untouched instead of emptying it.
            if (entries.size() != 0) {
                if (equipEntries != null && equipEntries.size() > 0) {
                    Iterator localIterator = equipEntries.iterator();

                    EquipEntry entry;
                    while (localIterator.hasNext()) {
                        final EquipEntry _entry = (EquipEntry) localIterator.next();
                        if (_entry != null && _entry.isAccredit() && _entry.authEndTime <= System.currentTimeMillis()) {
                            // Deleting replaces the list during this loop, so the method returns
                            // right after; the dialog's OK button reloads again.
                            this.delEquipEntry(_entry.equipId);
                            final String time = StatisticsUtils.getTimeSimpFormat();
                            BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
                            if (activity != null) {
                                activity.showAlterDialog("", "您获得的授权已过期，如需继续请联系车主重新授权", "确定", "", new OnClickListener[]{new OnClickListener() {
                                    public void onClick(View v) {
                                        EquipManager.this.refreshLocalEquips();
                                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SHOUQUAN3, time, StatisticsKeyConstant.CARPAGE);
                                    }
                                }});
                            }

                            return;
                        }

                        Iterator<EquipEntry> dbIterator = entries.iterator();

                        while (dbIterator.hasNext()) {
                            entry = dbIterator.next();
                            if (_entry.equipId.equals(entry.equipId)) {
                                entry.updateEntryValues(_entry);
                                entry.setCtrlPwdType(_entry.getCtrlPwdType());
                                entry.setDeviceConected(_entry.isDeviceConected());
                                break;
                            }
                        }

                        // directEquip takes the old list object, with its own default flag and
                        // values copied in. The new list holds the database objects, so
                        // directEquip stays a separate object that getWorkingEquip matches by
                        // equipId.
                        if (this.directEquip != null && this.directEquip.equipId.equals(_entry.equipId)) {
                            _entry.defaultCar = this.directEquip.defaultCar;
                            _entry.updateEntryValues(this.directEquip);
                            _entry.setCtrlPwdType(this.directEquip.getCtrlPwdType());
                            _entry.setDeviceConected(this.directEquip.isDeviceConected());
                            this.directEquip = _entry;
                        }
                    }
                }

                this.setEquipEntries(entries);
                // The merged values are written back to the database.
                this.equipDB.updateEquipList(this.accountManager.getUserName(), entries);
            }
        }
    }

    /**
     * Without network access or an open mobile socket, the callback gets the current list at once
     * with true. Otherwise the server list is merged with the state held in memory, written to the
     * database, read back and installed. directEquip is then re-pointed or dropped, and the
     * callback gets the database list.
     */
    public void refreshEquipList(final Callback<ArrayList<EquipEntry>> callback) {
        if (!CheckUtils.isNetAvaliable(this.context) || !this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            if (callback != null) {
                callback.notify(this.equipEntries, Boolean.valueOf(true));
            }

        } else {
            HttpAction action = new HttpAction(HttpMethodType.GET_CAR_EQUIP_LIST);
            action.setActionListener(new ActionListener<ArrayList<EquipEntry>>() {
                public void onSuccess(ArrayList<EquipEntry> list) {
                    boolean isLocal = false;
                    ArrayList<EquipEntry> localEquips = EquipManager.this.getEquipEntries();
                    // The server list first takes the in-memory values, password type and
                    // connected flag, so those survive the database write.
                    if (list != null && localEquips != null) {
                        Iterator<EquipEntry> listIterator = list.iterator();

                        while (listIterator.hasNext()) {
                            EquipEntry _entry = listIterator.next();
                            Iterator<EquipEntry> localIterator = localEquips.iterator();

                            while (localIterator.hasNext()) {
                                EquipEntry entry = localIterator.next();
                                if (_entry.equipId.equals(entry.equipId)) {
                                    _entry.updateEntryValues(entry);
                                    _entry.setCtrlPwdType(entry.getCtrlPwdType());
                                    _entry.setDeviceConected(entry.isDeviceConected());
                                    break;
                                }
                            }
                        }
                    }

                    EquipManager.this.equipDB.updateEquipList(EquipManager.this.accountManager.getUserName(), list);
                    // Read back after the write, then merged again, because the database copy does
                    // not carry the in-memory state.
                    ArrayList<EquipEntry> entries = EquipManager.this.equipDB.getEquips(EquipManager.this.accountManager.getUserName());
                    if (entries != null && entries.size() > 0) {
                        Iterator<EquipEntry> dbIterator = entries.iterator();

                        while (dbIterator.hasNext()) {
                            EquipEntry _entry = dbIterator.next();
                            Iterator<EquipEntry> localIterator = localEquips.iterator();

                            while (localIterator.hasNext()) {
                                EquipEntry entry = localIterator.next();
                                if (_entry.equipId.equals(entry.equipId)) {
                                    _entry.updateEntryValues(entry);
                                    _entry.setCtrlPwdType(entry.getCtrlPwdType());
                                    _entry.setDeviceConected(entry.isDeviceConected());
                                    break;
                                }
                            }
                        }
                    }

                    EquipManager.this.setEquipEntries(entries);
                    EquipEntry equip;
                    // directEquip moves to the old in-memory object with the same id. If no listed
                    // object matches, it is dropped and the open WiFi or BLE socket loses its
                    // authorization.
                    if (EquipManager.this.directEquip != null && localEquips != null && localEquips.size() > 0) {
                        isLocal = false;
                        Iterator<EquipEntry> localIterator = localEquips.iterator();

                        while (localIterator.hasNext()) {
                            equip = localIterator.next();
                            if (equip != null && equip.equipId.equals(EquipManager.this.directEquip.equipId)) {
                                EquipManager.this.directEquip = equip;
                                isLocal = true;
                            }
                        }

                        if (!isLocal) {
                            EquipManager.this.directEquip = null;
                            if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                                EquipManager.this.protocolManager.setWifiAuth(false);
                            } else if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                                EquipManager.this.protocolManager.setBleAuth(false);
                            }
                        }
                    } else if (EquipManager.this.directEquip != null && localEquips == null) {
                        // Same reset when there was no local list to compare with.
                        EquipManager.this.directEquip = null;
                        if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                            EquipManager.this.protocolManager.setWifiAuth(false);
                        } else if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                            EquipManager.this.protocolManager.setBleAuth(false);
                        }
                    }

                    // May delete expired grants. With no working device left, screens are told to
                    // reload.
                    equip = EquipManager.this.getWorkingEquip();
                    if (equip == null) {
                        EquipManager.this.context.sendBroadcast(new Intent("com.velsabex.c1952d.logic.manager.CHANGE_DEFAULT_CAR"));
                    }

                    if (callback != null) {
                        callback.notify(entries, Boolean.valueOf(true));
                    }
                }

                public void onFailure(int resultId, String error) {
                    Logger.e("EquipManager refreshEquipList Failed! onFailure resultCode = " + resultId + " error = " + error);
                    if (callback != null) {
                        callback.notify(error, Boolean.valueOf(false));
                    }

                }
            });
            this.protocolManager.submit(action);
        }
    }

    /**
     * Changes the type only in memory. Nothing is saved, so the next database reload restores the
     * stored type unless the list object carries it over.
     */
    public void alterPasswordType(String equipId, String pwdType) {
        ArrayList equipEntries = this.getEquipEntries();
        if (equipEntries != null && equipEntries.size() > 0) {
            Iterator iterator = equipEntries.iterator();

            while (iterator.hasNext()) {
                EquipEntry _entry = (EquipEntry) iterator.next();
                if (equipId.equals(_entry.equipId)) {
                    _entry.setCtrlPwdType(pwdType);
                    break;
                }
            }
        }

        if (this.directEquip != null && equipId.equals(this.directEquip.equipId)) {
            this.directEquip.setCtrlPwdType(pwdType);
        }

    }

    /**
     * Saves every listed match. directEquip is updated separately because it may be a different
     * object from the list entry.
     */
    public void alterRealVersion(EquipEntry equipEntry, long softVersion) {
        ArrayList equipEntries = this.getEquipEntries();
        if (equipEntries != null && equipEntries.size() > 0) {
            Iterator iterator = equipEntries.iterator();

            while (iterator.hasNext()) {
                EquipEntry _entry = (EquipEntry) iterator.next();
                if (equipEntry.equipId.equals(_entry.equipId)) {
                    _entry.softRealVersion = softVersion;
                    this.equipDB.save(_entry);
                }
            }
        }

        if (this.directEquip != null && equipEntry.equipId.equals(this.directEquip.equipId)) {
            this.directEquip.softRealVersion = softVersion;
        }

    }

    /**
     * Same pattern as alterRealVersion for the program type and new version.
     */
    public void alterNewVersion(EquipEntry equipEntry, long programType, long softVersion) {
        ArrayList equipEntries = this.getEquipEntries();
        if (equipEntries != null && equipEntries.size() > 0) {
            Iterator iterator = equipEntries.iterator();

            while (iterator.hasNext()) {
                EquipEntry _entry = (EquipEntry) iterator.next();
                if (equipEntry.equipId.equals(_entry.equipId)) {
                    _entry.programType = programType;
                    _entry.softNewRealVersion = softVersion;
                    this.equipDB.save(_entry);
                }
            }
        }

        if (this.directEquip != null && equipEntry.equipId.equals(this.directEquip.equipId)) {
            this.directEquip.programType = programType;
            this.directEquip.softNewRealVersion = softVersion;
        }

    }

    /**
     * Same pattern for the software type and version fields.
     */
    public void alterVersion(EquipEntry equipEntry, String softType, String softVersion, String upVerion) {
        ArrayList equipEntries = this.getEquipEntries();
        if (equipEntries != null && equipEntries.size() > 0) {
            Iterator iterator = equipEntries.iterator();

            while (iterator.hasNext()) {
                EquipEntry _entry = (EquipEntry) iterator.next();
                if (equipEntry.equipId.equals(_entry.equipId)) {
                    _entry.softType = softType;
                    _entry.softVersion = softVersion;
                    _entry.upVersion = upVerion;
                    this.equipDB.save(_entry);
                }
            }
        }

        if (this.directEquip != null && equipEntry.equipId.equals(this.directEquip.equipId)) {
            this.directEquip.softType = softType;
            this.directEquip.softVersion = softVersion;
            this.directEquip.upVersion = upVerion;
        }

    }

    /**
     * Only owned list entries take the shared values and are saved. directEquip is updated
     * whenever the id matches, even for an authorized device.
     */
    public void alterShare(EquipEntry equipEntry) {
        ArrayList equipEntries = this.getEquipEntries();
        if (equipEntries != null && equipEntries.size() > 0) {
            Iterator iterator = equipEntries.iterator();

            while (iterator.hasNext()) {
                EquipEntry _entry = (EquipEntry) iterator.next();
                if (_entry.equipId.equals(equipEntry.equipId) && !_entry.isAccredit()) {
                    _entry.updateEntryValues(equipEntry);
                    this.equipDB.save(_entry);
                }
            }
        }

        if (this.directEquip != null && equipEntry.equipId.equals(this.directEquip.equipId)) {
            this.directEquip.updateEntryValues(equipEntry);
        }

    }

    /**
     * Returns the cached password for the working device on the channel in use, or null. On the
     * mobile path an entry older than 120000 ms is dropped; otherwise its startTime moves to now,
     * so each use extends it. Example: cached at 0 and read at 100000, it is returned and
     * restarted; read again at 230000, the gap is 130000 and it is removed.
     */
    public String getDefaultPassword() {
        EquipEntry equipEntry = this.getWorkingEquip();
        if (equipEntry != null) {
            if (!this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && !this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                // The mobile cache is used only when neither direct socket is open and the mobile
                // socket is.
                if (this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET) && this.ctrlPwdMap.containsKey(equipEntry.equipId)) {
                    CtrlPasswordEntry ctrlPasswordEntry = this.ctrlPwdMap.get(equipEntry.equipId);
                    if (System.currentTimeMillis() - ctrlPasswordEntry.startTime > 120000L) {
                        Logger.i("EquipManager ctrlPwdMap getDefaultPassword remove ctrlPasswordEntry.startTime = " + ctrlPasswordEntry.startTime);
                        Logger.i("EquipManager ctrlPwdMap getDefaultPassword remove ctrlPwdMap time = " + System.currentTimeMillis());
                        this.ctrlPwdMap.remove(equipEntry.equipId);
                        return null;
                    }

                    ctrlPasswordEntry.startTime = System.currentTimeMillis();
                    this.ctrlPwdMap.put(equipEntry.equipId, ctrlPasswordEntry);
                    Logger.i("EquipManager ctrlPwdMap getDefaultPassword ctrlPwdMap time = " + ctrlPasswordEntry.startTime);
                    return ctrlPasswordEntry.ctrlPwd;
                }
            } else if (this.wifiCtrlPwdMap.containsKey(equipEntry.equipId)) {
                CtrlPasswordEntry ctrlPasswordEntry = this.wifiCtrlPwdMap.get(equipEntry.equipId);
                Logger.i("EquipManager getDefaultPassword wifiCtrlPwdMap equipEntry.equipId = " + equipEntry.equipId);
                // The WiFi entry is dropped only when both times are positive and the reconnect
                // came more than 120000 ms after the disconnect. A zeroed disconnect time keeps it
                // valid.
                if (this.protocolManager.getLastConnectTime() > 0L && this.protocolManager.getLastDisconnectTime() > 0L && this.protocolManager.getLastConnectTime() > this.protocolManager.getLastDisconnectTime() && this.protocolManager.getLastConnectTime() - this.protocolManager.getLastDisconnectTime() > 120000L) {
                    Logger.i("EquipManager wifiCtrlPwdMap getDefaultPassword remove ctrlPasswordEntry.startTime = " + ctrlPasswordEntry.startTime);
                    Logger.i("EquipManager wifiCtrlPwdMap getDefaultPassword remove wifiCtrlPwdMap time = " + System.currentTimeMillis());
                    this.wifiCtrlPwdMap.remove(equipEntry.equipId);
                    return null;
                }

                // startTime is refreshed here even though WiFi expiry does not read it.
                ctrlPasswordEntry.startTime = System.currentTimeMillis();
                this.wifiCtrlPwdMap.put(equipEntry.equipId, ctrlPasswordEntry);
                Logger.i("EquipManager wifiCtrlPwdMap getDefaultPassword wifiCtrlPwdMap time = " + ctrlPasswordEntry.startTime);
                return ctrlPasswordEntry.ctrlPwd;
            }
        }

        // No working device, no open channel or no cached entry all give null.
        return null;
    }

    public void getPassword(EquipEntry entry, Callback<Object> callback) {
        this.getPassword((String) null, entry, callback);
    }

    /**
     * A disconnected or missing device only gets a toast. A device without a control password
     * either shows a re-authorize notice (authorized) or starts password setup (owned). Otherwise
     * the input or gesture screen opens, chosen by type "1" or "2", and the result is encrypted,
     * handed to the callback and cached for the open channel.
     */
    public void getPassword(String title, final EquipEntry equipEntry, final Callback<Object> callback) {
        if (equipEntry == null || equipEntry != null && !equipEntry.isDeviceConected()) {
            this.showToast(this.context.getString(R.string.hint_car_status_no_update));
        } else if (!equipEntry.hasCtrlPassword()) {
            if (equipEntry.isAccredit()) {
                BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
                if (activity != null) {
                    activity.showAlterDialog("", "授权失效，请重新授权", "确定", "", new OnClickListener[]{new OnClickListener() {
                        public void onClick(View v) {
                        }
                    }});
                }
            } else {
                this.pwdManager.initCtrlPwd(equipEntry);
            }
        } else {
            // A type other than "1" or "2" opens no screen, but the result listener below is still
            // installed.
            if ("1".equals(equipEntry.getCtrlPwdType())) {
                if (TextUtils.isEmpty(title)) {
                    BaseApplication.getApplication().getCurrentActivity().redirect(ControlPwdInputActivity.class);
                } else {
                    BaseApplication.getApplication().getCurrentActivity().redirect(ControlPwdInputActivity.class, "title", title);
                }
            } else if ("2".equals(equipEntry.getCtrlPwdType())) {
                if (TextUtils.isEmpty(title)) {
                    BaseApplication.getApplication().getCurrentActivity().redirect(ControlPwdGestureActivity.class);
                } else {
                    BaseApplication.getApplication().getCurrentActivity().redirect(ControlPwdGestureActivity.class, "title", title);
                }
            }

            // Only one listener for this event exists at a time, so a newer request replaces an
            // older one that is still waiting.
            this.eventManager.removeEvent("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT");
            this.eventManager.addEventListener("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT", new EventListener("com.velsabex.c1952d") {
                public void onEvent(Map<String, Object> params) {
                    String res = (String) params.get("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_KEY");
                    if (!TextUtils.isEmpty(res)) {
                        CtrlPasswordEntry controlPwdEntry = new CtrlPasswordEntry();
                        controlPwdEntry.startTime = System.currentTimeMillis();
                        controlPwdEntry.pwdType = equipEntry.getCtrlPwdType();
                        AccountEntry accountEntry = EquipManager.this.accountManager.getAccountEntry();
                        // When no account entry is loaded the result is dropped and the callback
                        // is never notified.
                        if (accountEntry == null) {
                            EquipManager.this.accountManager.getAccountByUserName(equipEntry.userName);
                        }

                        if (accountEntry == null) {
                            return;
                        }

                        // Encrypted with the account's user name; the callback receives the
                        // encrypted value, not the typed one.
                        controlPwdEntry.ctrlPwd = EquipManager.this.protocolManager.encryptCtrlPwd(accountEntry.userName, res);
                        callback.notify(controlPwdEntry.ctrlPwd, true);
                        // With WiFi or BLE open the password goes to the WiFi cache and the
                        // disconnect time is zeroed, which keeps that entry valid in
                        // getDefaultPassword. Otherwise it goes to the mobile cache, and with no
                        // socket open it is not cached at all.
                        if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) || EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                            Logger.i("EquipManager onEvent wifiCtrlPwdMap getPassword add equipEntry.equipId = " + equipEntry.equipId);
                            EquipManager.this.wifiCtrlPwdMap.put(equipEntry.equipId, controlPwdEntry);
                            EquipManager.this.protocolManager.setLastDisconnectTime(0L);
                        } else if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                            Logger.i("EquipManager ctrlPwdMap getPassword add equipEntry.equipId = " + equipEntry.equipId);
                            EquipManager.this.ctrlPwdMap.put(equipEntry.equipId, controlPwdEntry);
                        }
                    }

                }
            });
        }
    }

    /**
     * A known password type goes straight to the input screen. A null entry or an unknown type
     * first fetches the type through CarStatusManager while a loading indicator is shown, then
     * goes to the input screen with the returned entry.
     */
    public void getPasswordManual(final BaseActivity context, final EquipEntry equipEntry, final Callback<Object> callback) {
        if (equipEntry != null && (equipEntry == null || !equipEntry.isUnknown())) {
            this.getPasswordByInput(equipEntry, context, callback);
        } else {
            context.showLoading();
            CarStatusManager carStatusManager = (CarStatusManager) this.getManager(context, CarStatusManager.class);
            carStatusManager.requestEquipPasswordType(equipEntry, new Callback<EquipEntry>() {
                protected void onSucceed(EquipEntry object) {
                    context.dismissLoading();
                    EquipManager.this.getPasswordByInput(object, context, callback);
                }

                protected void onError(Object object) {
                    context.dismissLoading();
                    // The error object is cast to String; an empty message falls back to the
                    // "status not updated" text.
                    String msg = (String) object;
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.hint_car_status_no_update);
                    }

                    EquipManager.this.showToast(msg);
                }
            });
        }
    }

    /**
     * Opens the screen for type "1" or "2". Any other type starts password setup and installs no
     * listener. The result is encrypted and passed to the callback without being cached.
     */
    private void getPasswordByInput(final EquipEntry equipEntry, BaseActivity context, final Callback<Object> callback) {
        if ("1".equals(equipEntry.getCtrlPwdType())) {
            context.redirect(ControlPwdInputActivity.class, "setting_equip", equipEntry);
        } else if ("2".equals(equipEntry.getCtrlPwdType())) {
            context.redirect(ControlPwdGestureActivity.class, "setting_equip", equipEntry);
        } else {
            this.pwdManager.initCtrlPwd(equipEntry);
            return;
        }

        this.eventManager.removeEvent("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT");
        this.eventManager.addEventListener("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_EVENT", new EventListener("com.velsabex.c1952d") {
            public void onEvent(Map<String, Object> params) {
                String res = (String) params.get("com.velsabex.c1952d.logic.manager.GET_CONTROL_PASSWORD_KEY");
                if (!TextUtils.isEmpty(res)) {
                    AccountEntry accountEntry = EquipManager.this.accountManager.getAccountEntry();
                    if (accountEntry == null) {
                        EquipManager.this.accountManager.getAccountByUserName(equipEntry.userName);
                    }

                    if (accountEntry == null) {
                        return;
                    }

                    String pwd = EquipManager.this.protocolManager.encryptCtrlPwd(accountEntry.userName, res);
                    callback.notify(pwd, true);
                }

            }
        });
    }

    public boolean haveEquip() {
        return this.equipEntries != null && this.equipEntries.size() > 0;
    }

    /**
     * Never returns null; a missing list is replaced by an empty one.
     */
    public ArrayList<EquipEntry> getEquipEntries() {
        if (this.equipEntries == null) {
            this.equipEntries = new ArrayList();
        }

        return this.equipEntries;
    }

    /**
     * null is turned into an empty list, and the result is always true.
     */
    public boolean setEquipEntries(ArrayList<EquipEntry> equipEntries) {
        this.equipEntries = equipEntries == null ? new ArrayList() : equipEntries;
        return true;
    }

    /**
     * The device's answer arrives through checkCtrlPwdListener, which checkPwd registers before
     * sending; that listener removes itself on the first reply. equipEntry must not be null,
     * because the later steps dereference it.
     */
    public void checkPwd(EquipEntry equipEntry, String ctrlPwd) {
        SocketType socketType;
        // BLE is used only for a BLE-capable device whose link is certified. Otherwise WiFi is
        // used when open, and the mobile socket in all other cases.
        if (equipEntry != null && equipEntry.isSupportBLE() && getCurrBLEStatus()== BLEDevice.BLEStatus.CERTIFIED) {
            socketType = SocketType.CAR_BLE_SOCKET;
        } else if (this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            socketType = SocketType.CAR_WIFI_SOCKET;
        } else {
            socketType = SocketType.CAR_MOBILE_SOCKET;
        }

        SocketAction action;
        // Four commands: new-protocol authorized uses USER_CHANGE_CTL_PWD, new-protocol owner uses
        // OWER_CHANGE_CTL_PWD, old-protocol authorized uses CHANGE_CTL_PWD_AUTH, and old-protocol
        // owner uses CHANGE_CTL_PWD. Authorized requests add the ticket.
        if (equipEntry.isNewControlProtocol()) {
            if (equipEntry.isAccredit()) {
                this.eventManager.addEventListener(CommandType.USER_CHANGE_CTL_PWD.getValue(), this.checkCtrlPwdListener);
                action = new SocketAction(BaseApplication.getApplication(), CommandType.USER_CHANGE_CTL_PWD, socketType);
                action.addParam("ticket", equipEntry.authInstrument);
            } else {
                // Owners also listen on the matching set-password event, so a reply under either
                // command reaches the same listener.
                this.eventManager.addEventListener(CommandType.OWER_SET_CTL_PWD.getValue(), this.checkCtrlPwdListener);
                this.eventManager.addEventListener(CommandType.OWER_CHANGE_CTL_PWD.getValue(), this.checkCtrlPwdListener);
                action = new SocketAction(BaseApplication.getApplication(), CommandType.OWER_CHANGE_CTL_PWD, socketType);
            }
        } else if (equipEntry.isAccredit()) {
            this.eventManager.addEventListener(CommandType.CHANGE_CTL_PWD_AUTH.getValue(), this.checkCtrlPwdListener);
            action = new SocketAction(BaseApplication.getApplication(), CommandType.CHANGE_CTL_PWD_AUTH, socketType);
            action.addParam("ticket", equipEntry.authInstrument);
        } else {
            this.eventManager.addEventListener(CommandType.SET_CTL_PWD.getValue(), this.checkCtrlPwdListener);
            this.eventManager.addEventListener(CommandType.CHANGE_CTL_PWD.getValue(), this.checkCtrlPwdListener);
            action = new SocketAction(BaseApplication.getApplication(), CommandType.CHANGE_CTL_PWD, socketType);
        }

        AccountEntry entry = this.accountManager.getAccountEntry();
        // The same value is sent as the old and the new password, so a success reply shows the
        // device accepted it without changing anything.
        action.addParam("ctrlPwd", ctrlPwd);
        action.addParam("ctrlNewPwd", ctrlPwd);
        action.addParam("ctrlPwdType", equipEntry.getCtrlPwdType());
        action.addParam("carNum", equipEntry.carNum);
        action.addParam("equipId", equipEntry.equipId);
        // The account entry has to be loaded, since its uuid is read without a check.
        action.addParam("UUID", entry.uuid);
        action.setTimeout(30000);
        this.protocolManager.submit(action);
    }

    /**
     * Asks for the car's configuration over the mobile socket with CONFIG set to carNum + "_03",
     * for example "C9_03". When that socket is closed the listener fails at once with a message.
     */
    public void getKoInfo(String carNum, String equipId, SocketActionListener listener) {
        if (this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            SocketAction action = new SocketAction(BaseApplication.getApplication(), CommandType.GET_CONFIG_INFO_COM, SocketType.CAR_MOBILE_SOCKET);
            action.addParam("equipId", equipId);
            action.addParam("CONFIG", carNum + "_03");
            action.addParam("UUID", this.accountManager.getUUID());
            action.addParam("TYPE", "1");
            action.setSocketActionListener(listener);
            action.setTimeout(30000);
            this.protocolManager.submit(action);
        } else {
            listener.onFailed(this.context.getString(R.string.hint_wifi_device_connected_cannot_do));
        }
    }

    /**
     * Fetches ko only when the entry has none. A null carKo is first normalized to an empty
     * string. A non-empty reply that differs is stored on the entry and in the database; failures
     * keep the local value.
     */
    public void getKoInfoToSave(final EquipEntry equipEntry) {
        if (equipEntry.carKo == null) {
            equipEntry.carKo = "";
        }

        if (equipEntry.carKo.isEmpty()) {
            SocketAction action = new SocketAction(BaseApplication.getApplication(), CommandType.GET_CONFIG_INFO_COM, SocketType.CAR_MOBILE_SOCKET);
            action.addParam("equipId", equipEntry.equipId);
            action.addParam("CONFIG", equipEntry.carNum + "_03");
            action.addParam("UUID", this.accountManager.getUUID());
            action.addParam("TYPE", "1");
            action.setSocketActionListener(new SocketActionListener("com.velsabex.c1952d") {
                public void onSuccess(CommandType commandType, Map<String, Object> data) {
                    String ko = (String) data.get("MSG");
                    if (ko != null && !ko.isEmpty() && !ko.equals(equipEntry.carKo)) {
                        Logger.d("EquipManager getKoInfoToSave equipId=" + equipEntry.equipId + "把新的ko替换掉本地的Ko");
                        equipEntry.carKo = ko;
                        EquipManager.this.equipDB.update(equipEntry);
                    }
                }

                public void onFailed(int commandId, int resultCode, String errCode) {
                    Logger.e("EquipManager getKoInfoToSave onFailed! KO获取失败本地KO不清空! equipId=" + equipEntry.equipId + ",errCode=" + errCode);
                }

                public void onFailed(int commandId, Map<String, Object> params) {
                    Logger.e("EquipManager getKoInfoToSave onFailed! KO获取失败本地KO不清空! equipId=" + equipEntry.equipId + ",params=" + params.toString());
                }
            });
            action.setTimeout(30000);
            this.protocolManager.submit(action);
        }
    }

    public void getEiInfo() {
        this.getEiInfo(null);
    }

    /**
     * Sends one GET_EI_INFO request per unlocked entry. A server value replaces the local one only
     * when it is non-empty and different, and local nulls are first set to "". The callback can
     * fire once per entry: true when that entry changed, false on failure.
     */
    public void getEiInfo(final Callback callback) {
        ArrayList<EquipEntry> equipEntries = this.getEquipEntries();
        if (equipEntries != null && equipEntries.size() > 0) {
            for (final EquipEntry equipEntry : equipEntries) {
                if (equipEntry != null && !equipEntry.isLocked()) {
                    HttpAction action = new HttpAction(HttpMethodType.GET_EI_INFO);
                    action.putParam("version", "0.0.1");
                    action.putParam("access_token", this.accountManager.getSessionId());
                    action.putParam("ei", equipEntry.equipId);
                    // The requested field list; "up_version" is not in it, yet the code below
                    // still reads info.up_version.
                    action.putParam("fields", new String[]{"mobile", "mobile2", "install_time", "soft_type", "soft_version", "online_status", "status_update_time", "consumption_status"});
                    action.setActionListener(new ActionListener<EiInfoEntry>() {
                        public void onSuccess(EiInfoEntry info) {
                            if (info == null) {
                                return;
                            }

                            boolean changed = false;
                            if (equipEntry.mobile == null) {
                                equipEntry.mobile = "";
                            }
                            if (info.mobile != null && !info.mobile.isEmpty() && !info.mobile.equals(equipEntry.mobile)) {
                                equipEntry.mobile = info.mobile;
                                changed = true;
                            }

                            if (equipEntry.mobile2 == null) {
                                equipEntry.mobile2 = "";
                            }
                            if (info.mobile2 != null && !info.mobile2.isEmpty() && !info.mobile2.equals(equipEntry.mobile2)) {
                                equipEntry.mobile2 = info.mobile2;
                                changed = true;
                            }

                            if (equipEntry.install_time == null) {
                                equipEntry.install_time = "";
                            }
                            if (info.install_time != null && !info.install_time.isEmpty() && !info.install_time.equals(equipEntry.install_time)) {
                                equipEntry.install_time = info.install_time;
                                changed = true;
                            }

                            if (equipEntry.softType == null) {
                                equipEntry.softType = "";
                            }
                            if (info.soft_type != null && !info.soft_type.isEmpty() && !info.soft_type.equals(equipEntry.softType)) {
                                equipEntry.softType = info.soft_type;
                                changed = true;
                            }

                            if (equipEntry.softVersion == null) {
                                equipEntry.softVersion = "";
                            }
                            if (info.soft_version != null && !info.soft_version.isEmpty() && !info.soft_version.equals(equipEntry.softVersion)) {
                                equipEntry.softVersion = info.soft_version;
                                changed = true;
                            }

                            if (equipEntry.upVersion == null) {
                                equipEntry.upVersion = "";
                            }
                            if (info.up_version != null && !info.up_version.isEmpty() && !info.up_version.equals(equipEntry.upVersion)) {
                                equipEntry.upVersion = info.up_version;
                                changed = true;
                            }

                            // The status fields are compared directly, without the null and empty
                            // checks used for the strings.
                            if (info.online_status != equipEntry.online_status) {
                                equipEntry.online_status = info.online_status;
                                changed = true;
                            }

                            if (equipEntry.status_update_time == null) {
                                equipEntry.status_update_time = "";
                            }
                            if (info.status_update_time != null && !info.status_update_time.isEmpty() && !info.status_update_time.equals(equipEntry.status_update_time)) {
                                equipEntry.status_update_time = info.status_update_time;
                                changed = true;
                            }

                            if (info.consumption_status != equipEntry.consumption_status) {
                                equipEntry.consumption_status = info.consumption_status;
                                changed = true;
                            }

                            // Saved only when something changed.
                            if (changed && EquipManager.this.saveEquipEntry(equipEntry)) {
                                Logger.d("EquipManager getEiInfo Success!");
                            }

                            // directEquip may be a separate object from the list entry, so the
                            // changed values are copied onto it.
                            if (changed && EquipManager.this.directEquip != null && equipEntry.equipId.equals(EquipManager.this.directEquip.equipId)) {
                                EquipManager.this.directEquip.mobile = equipEntry.mobile;
                                EquipManager.this.directEquip.mobile2 = equipEntry.mobile2;
                                EquipManager.this.directEquip.install_time = equipEntry.install_time;
                                EquipManager.this.directEquip.softType = equipEntry.softType;
                                EquipManager.this.directEquip.softVersion = equipEntry.softVersion;
                                EquipManager.this.directEquip.upVersion = equipEntry.upVersion;
                                EquipManager.this.directEquip.online_status = equipEntry.online_status;
                                EquipManager.this.directEquip.status_update_time = equipEntry.status_update_time;
                                EquipManager.this.directEquip.consumption_status = equipEntry.consumption_status;
                            }

                            if (changed && callback != null) {
                                callback.notify(null, true);
                            }
                        }

                        public void onFailure(int resultId, String error) {
                            Logger.e("EquipManager getEiInfo Failed! onFailure resultCode = " + resultId + " error = " + error);
                            if (callback != null) {
                                callback.notify(null, false);
                            }
                        }
                    });
                    this.protocolManager.submit(action);
                }
            }
        }
    }

    public void getEiCommFunc() {
        this.getEiCommFunc(null);
    }

    /**
     * 设备附加信息：设备信息与常用功能
     */
    public void getExtraInfo() {
        this.getEiInfo();
        this.getEiCommFunc();
    }

    /**
     * One signed AuthHttpAction per unlocked entry. The "ei" value is both signed and sent, and
     * each field code is added as a repeated "fields[]" parameter. The merge rule matches
     * getEiInfo: only non-empty, different server values replace local ones.
     */
    private void getEiCommFunc(final Callback callback) {
        ArrayList<EquipEntry> equipEntries = this.getEquipEntries();
        if (equipEntries != null && equipEntries.size() > 0) {
            for (final EquipEntry equipEntry : equipEntries) {
                if (equipEntry != null && !equipEntry.isLocked()) {
                    Map<String, Object> signParams = new HashMap<String, Object>();
                    signParams.put("ei", equipEntry.equipId);
                    AuthHttpAction action = new AuthHttpAction(HttpMethodType.GET_EI_COMMFUNC.URL, HttpMethodType.GET_EI_COMMFUNC.method, signParams);
                    action.putParam("ei", equipEntry.equipId);
                    String[] fields = new String[]{"D001", "D002", "D003", "D004", "D005", "F001", "F002", "F003", "F004", "F005", "F00A", "F00B", "F00C", "F00D", "F00E", "F00F", "F010", "F012", "F013", "F014", "F015", "F016", "F017", "F018", "F019", "F01A", "F01D"};
                    for (String field : fields) {
                        action.putParam("fields[]", field);
                    }
                    // The response is parsed with OpenApiJsonParse into an EiInfoEntry.
                    action.setParseClass(OpenApiJsonParse.class);
                    action.setHttpActionListener(new HttpActionListener<EiInfoEntry>() {
                        public void onSuccess(EiInfoEntry info) {
                            if (info == null) {
                                return;
                            }

                            boolean changed = false;
                            if (equipEntry.wifi_support == null) {
                                equipEntry.wifi_support = "";
                            }
                            if (info.wifi_support != null && !info.wifi_support.isEmpty() && !info.wifi_support.equals(equipEntry.wifi_support)) {
                                equipEntry.wifi_support = info.wifi_support;
                                changed = true;
                            }

                            if (equipEntry.wifi_control == null) {
                                equipEntry.wifi_control = "";
                            }
                            if (info.wifi_control != null && !info.wifi_control.isEmpty() && !info.wifi_control.equals(equipEntry.wifi_control)) {
                                equipEntry.wifi_control = info.wifi_control;
                                changed = true;
                            }

                            if (equipEntry.wifi_hotspot == null) {
                                equipEntry.wifi_hotspot = "";
                            }
                            if (info.wifi_hotspot != null && !info.wifi_hotspot.isEmpty() && !info.wifi_hotspot.equals(equipEntry.wifi_hotspot)) {
                                equipEntry.wifi_hotspot = info.wifi_hotspot;
                                changed = true;
                            }

                            if (equipEntry.ble_support == null) {
                                equipEntry.ble_support = "";
                            }
                            if (info.ble_support != null && !info.ble_support.isEmpty() && !info.ble_support.equals(equipEntry.ble_support)) {
                                equipEntry.ble_support = info.ble_support;
                                changed = true;
                            }

                            if (equipEntry.dtmf_support == null) {
                                equipEntry.dtmf_support = "";
                            }
                            if (info.dtmf_support != null && !info.dtmf_support.isEmpty() && !info.dtmf_support.equals(equipEntry.dtmf_support)) {
                                equipEntry.dtmf_support = info.dtmf_support;
                                changed = true;
                            }

                            if (equipEntry.share_support == null) {
                                equipEntry.share_support = "";
                            }
                            if (info.share_support != null && !info.share_support.isEmpty() && !info.share_support.equals(equipEntry.share_support)) {
                                equipEntry.share_support = info.share_support;
                                changed = true;
                            }

                            if (equipEntry.protocol_version == null) {
                                equipEntry.protocol_version = "";
                            }
                            if (info.protocol_version != null && !info.protocol_version.isEmpty() && !info.protocol_version.equals(equipEntry.protocol_version)) {
                                equipEntry.protocol_version = info.protocol_version;
                                changed = true;
                            }

                            if (equipEntry.control_version == null) {
                                equipEntry.control_version = "";
                            }
                            if (info.control_version != null && !info.control_version.isEmpty() && !info.control_version.equals(equipEntry.control_version)) {
                                equipEntry.control_version = info.control_version;
                                changed = true;
                            }

                            if (equipEntry.super_key == null) {
                                equipEntry.super_key = "";
                            }
                            if (info.super_key != null && !info.super_key.isEmpty() && !info.super_key.equals(equipEntry.super_key)) {
                                equipEntry.super_key = info.super_key;
                                changed = true;
                            }

                            if (equipEntry.security_set == null) {
                                equipEntry.security_set = "";
                            }
                            if (info.security_set != null && !info.security_set.isEmpty() && !info.security_set.equals(equipEntry.security_set)) {
                                equipEntry.security_set = info.security_set;
                                changed = true;
                            }

                            if (equipEntry.D004 == null) {
                                equipEntry.D004 = "";
                            }
                            if (info.D004 != null && !info.D004.isEmpty() && !info.D004.equals(equipEntry.D004)) {
                                equipEntry.D004 = info.D004;
                                changed = true;
                            }

                            if (equipEntry.D005 == null) {
                                equipEntry.D005 = "";
                            }
                            if (info.D005 != null && !info.D005.isEmpty() && !info.D005.equals(equipEntry.D005)) {
                                equipEntry.D005 = info.D005;
                                changed = true;
                            }

                            if (equipEntry.F00F == null) {
                                equipEntry.F00F = "";
                            }
                            if (info.F00F != null && !info.F00F.isEmpty() && !info.F00F.equals(equipEntry.F00F)) {
                                equipEntry.F00F = info.F00F;
                                changed = true;
                            }

                            if (equipEntry.F010 == null) {
                                equipEntry.F010 = "";
                            }
                            if (info.F010 != null && !info.F010.isEmpty() && !info.F010.equals(equipEntry.F010)) {
                                equipEntry.F010 = info.F010;
                                changed = true;
                            }

                            if (equipEntry.F012 == null) {
                                equipEntry.F012 = "";
                            }
                            if (info.F012 != null && !info.F012.isEmpty() && !info.F012.equals(equipEntry.F012)) {
                                equipEntry.F012 = info.F012;
                                changed = true;
                            }

                            if (equipEntry.F013 == null) {
                                equipEntry.F013 = "";
                            }
                            if (info.F013 != null && !info.F013.isEmpty() && !info.F013.equals(equipEntry.F013)) {
                                equipEntry.F013 = info.F013;
                                changed = true;
                            }

                            if (equipEntry.F014 == null) {
                                equipEntry.F014 = "";
                            }
                            if (info.F014 != null && !info.F014.isEmpty() && !info.F014.equals(equipEntry.F014)) {
                                equipEntry.F014 = info.F014;
                                changed = true;
                            }

                            if (equipEntry.F015 == null) {
                                equipEntry.F015 = "";
                            }
                            if (info.F015 != null && !info.F015.isEmpty() && !info.F015.equals(equipEntry.F015)) {
                                equipEntry.F015 = info.F015;
                                changed = true;
                            }

                            if (equipEntry.F016 == null) {
                                equipEntry.F016 = "";
                            }
                            if (info.F016 != null && !info.F016.isEmpty() && !info.F016.equals(equipEntry.F016)) {
                                equipEntry.F016 = info.F016;
                                changed = true;
                            }

                            if (equipEntry.F017 == null) {
                                equipEntry.F017 = "";
                            }
                            if (info.F017 != null && !info.F017.isEmpty() && !info.F017.equals(equipEntry.F017)) {
                                equipEntry.F017 = info.F017;
                                changed = true;
                            }

                            if (equipEntry.F018 == null) {
                                equipEntry.F018 = "";
                            }
                            if (info.F018 != null && !info.F018.isEmpty() && !info.F018.equals(equipEntry.F018)) {
                                equipEntry.F018 = info.F018;
                                changed = true;
                            }

                            if (equipEntry.F019 == null) {
                                equipEntry.F019 = "";
                            }
                            if (info.F019 != null && !info.F019.isEmpty() && !info.F019.equals(equipEntry.F019)) {
                                equipEntry.F019 = info.F019;
                                changed = true;
                            }

                            if (equipEntry.F01A == null) {
                                equipEntry.F01A = "";
                            }
                            if (info.F01A != null && !info.F01A.isEmpty() && !info.F01A.equals(equipEntry.F01A)) {
                                equipEntry.F01A = info.F01A;
                                changed = true;
                            }

                            if (equipEntry.F01D == null) {
                                equipEntry.F01D = "";
                            }
                            if (info.F01D != null && !info.F01D.isEmpty() && !info.F01D.equals(equipEntry.F01D)) {
                                equipEntry.F01D = info.F01D;
                                changed = true;
                            }

                            if (equipEntry.sense_key == null) {
                                equipEntry.sense_key = "";
                            }
                            if (info.sense_key != null && !info.sense_key.isEmpty() && !info.sense_key.equals(equipEntry.sense_key)) {
                                equipEntry.sense_key = info.sense_key;
                                changed = true;
                            }

                            if (equipEntry.anti_pairing_key == null) {
                                equipEntry.anti_pairing_key = "";
                            }
                            if (info.anti_pairing_key != null && !info.anti_pairing_key.isEmpty() && !info.anti_pairing_key.equals(equipEntry.anti_pairing_key)) {
                                equipEntry.anti_pairing_key = info.anti_pairing_key;
                                changed = true;
                            }

                            if (equipEntry.firewall_set == null) {
                                equipEntry.firewall_set = "";
                            }
                            if (info.firewall_set != null && !info.firewall_set.isEmpty() && !info.firewall_set.equals(equipEntry.firewall_set)) {
                                equipEntry.firewall_set = info.firewall_set;
                                changed = true;
                            }

                            if (changed && EquipManager.this.saveEquipEntry(equipEntry)) {
                                Logger.d("EquipManager getEiCommFuncNew Success!");
                            }

                            // Only the capability fields listed here are copied to directEquip;
                            // the D and F code fields reach it only when it is the same object as
                            // the list entry.
                            if (changed && EquipManager.this.directEquip != null && equipEntry.equipId.equals(EquipManager.this.directEquip.equipId)) {
                                EquipManager.this.directEquip.wifi_support = equipEntry.wifi_support;
                                EquipManager.this.directEquip.wifi_control = equipEntry.wifi_control;
                                EquipManager.this.directEquip.wifi_hotspot = equipEntry.wifi_hotspot;
                                EquipManager.this.directEquip.ble_support = equipEntry.ble_support;
                                EquipManager.this.directEquip.dtmf_support = equipEntry.dtmf_support;
                                EquipManager.this.directEquip.share_support = equipEntry.share_support;
                                EquipManager.this.directEquip.protocol_version = equipEntry.protocol_version;
                                EquipManager.this.directEquip.control_version = equipEntry.control_version;
                                EquipManager.this.directEquip.super_key = equipEntry.super_key;
                                EquipManager.this.directEquip.security_set = equipEntry.security_set;
                                EquipManager.this.directEquip.sense_key = equipEntry.sense_key;
                                EquipManager.this.directEquip.anti_pairing_key = equipEntry.anti_pairing_key;
                                EquipManager.this.directEquip.firewall_set = equipEntry.firewall_set;
                            }

                            if (changed && callback != null) {
                                callback.notify(null, true);
                            }

                            Logger.d("EquipManager getEiCommFuncNew Success!");
                        }

                        public void onFailure(int resultId, String error) {
                            Logger.e("EquipManager getEiCommFuncNew Failed! onFailure resultCode = " + resultId + " error = " + error);
                            if (callback != null) {
                                callback.notify(null, false);
                            }
                        }
                    });
                    this.protocolManager.submit(action);
                }
            }
        }
    }

    /**
     * One shared listener for every checkPwd command. It removes itself from EventManager on its
     * first event. Code 1 maps the action string back to a CommandType and calls onSuccess. Other
     * codes look for a wrong-password report and, when found, clear the caches and cancel keyless.
     */
    private EventListener checkCtrlPwdListener = new EventListener("com.velsabex.c1952d") {
        public void onEvent(Map<String, Object> params) {

            currentActivity = BaseApplication.getApplication().getCurrentActivity();
            if (currentActivity != null)
                currentActivity.dismissLoading();
            // Removing first means a failure or an unknown action still ends the registration.
            EquipManager.this.eventManager.removeEvent(this);
            int code = (Integer) params.get("code");
            if (code == 1) {
                String action = (String) params.get("action");
                CommandType[] types = CommandType.values();

                // Without a matching CommandType, onSuccess is not called and nothing more
                // happens.
                for (int index = 0; index < types.length; ++index) {
                    CommandType type = types[index];
                    if (type.getValue().equals(action)) {
                        this.onSuccess(type, params);
                        break;
                    }
                }
            } else {
                int errCode = 0;
                String errText = "";
                int errCount = 0;
                if (params.containsKey("code")) {
                    errCode = (Integer) params.get("code");
                }

                if (params.containsKey("errCode")) {
                    errText = (String) params.get("errCode");
                }

                if (params.containsKey("errCount")) {
                    errCount = (Integer) params.get("errCount");
                }

                // An errList entry containing "0503" overrides the code and count. The part after
                // the first "_" is parsed as hex, for example "0503_0A" gives "0A", which is 10.
                JSONArray list = (JSONArray) params.get("errList");
                int i;
                String err;
                if (list != null) {
                    try {
                        for (i = 0; i < list.length(); ++i) {
                            err = (String) list.get(i);
                            if (err.contains("0503")) {
                                String[] temp = err.split("_");
                                String count = temp[1];
                                errText = err;
                                errCode = 1283;
                                errCount = Integer.parseInt(count, 16);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        Logger.e("JSONException ERROR: EquipManager: onEvent " + e);
                    }
                }

                Logger.e("EquipManager checkCtrlPwdListener errCode=" + errCode + " errCount=" + errCount + " errCode=" + errText);
                // The wrong-password case cancels pending key screens, cancels keyless for a
                // wifi_valid car, reports the count to PwdManager and broadcasts
                // CLEAR_CTRL_PASSWORD with type 1283, so only the active channel's cache is
                // cleared.
                if (errCode == 1283) {
                    currentActivity = BaseApplication.getApplication().getCurrentActivity();
                    if (currentActivity != null) {
                        currentActivity.sendBroadcast(new Intent("sekeyrespose_cannel"));
                    }

                    if (EquipManager.this.directEquip == null) {
                        EquipManager.this.directEquip = EquipManager.this.getWorkingEquip();
                    }

                    if (EquipManager.this.directEquip != null) {
                        if (EquipManager.this.configurationManager.getShareBoolean("wifi_valid_" + EquipManager.this.accountManager.getUserName() + "_" + EquipManager.this.directEquip.carNum, false)) {
                            EquipManager.this.protocolManager.setBuildKeyless(false, (String) null, (String) null, (Callback) null);
                        }

                        EquipManager.this.pwdManager.checkPwdWrong(BaseApplication.getApplication().getCurrentActivity(), errCount, EquipManager.this.directEquip.getCtrlPwdType(), EquipManager.this.directEquip.isAccredit(), false);
                        Intent intent = new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD");
                        intent.putExtra("type", 1283);
                        EventManager.getEventManager((Context) null).getContext().sendBroadcast(intent);
                    }
                }
            }

        }

        // Runs only when responsePwd holds a password from the buildKey dialog; otherwise an
        // accepted password leads to nothing. A successful build on the mobile path caches the
        // password, zeroes the disconnect time and broadcasts "sekeyrespose_OK".
        public void onSuccess(CommandType commandType, final Map<String, Object> params) {
            if(responsePwd!=null && !responsePwd.isEmpty()){
                EquipManager.this.realBuildKey(responsePwd, new Callback<Object>() {
                    protected void onSucceed(Object object) {
                        if (!EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && !EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                            if (EquipManager.this.directEquip == null) {
                                EquipManager.this.directEquip = EquipManager.this.getWorkingEquip();
                            }

                            if (EquipManager.this.directEquip != null) {
                                CtrlPasswordEntry ctrlPasswordEntry = EquipManager.this.ctrlPwdMap.get(EquipManager.this.directEquip.equipId);
                                if (ctrlPasswordEntry == null || TextUtils.isEmpty(ctrlPasswordEntry.ctrlPwd)) {
                                    if (EquipManager.this.responsePwd != null && !EquipManager.this.responsePwd.isEmpty()) {
                                        ctrlPasswordEntry = new CtrlPasswordEntry();
                                        ctrlPasswordEntry.ctrlPwd = EquipManager.this.responsePwd;
                                        ctrlPasswordEntry.pwdType = EquipManager.this.directEquip.getCtrlPwdType();
                                        ctrlPasswordEntry.startTime = System.currentTimeMillis();
                                        EquipManager.this.ctrlPwdMap.put(EquipManager.this.directEquip.equipId, ctrlPasswordEntry);
                                    }
                                } else {
                                    ctrlPasswordEntry.startTime = System.currentTimeMillis();
                                    EquipManager.this.ctrlPwdMap.put(EquipManager.this.directEquip.equipId, ctrlPasswordEntry);
                                }
                            }

                            EquipManager.this.protocolManager.setLastDisconnectTime(0L);
                            currentActivity = BaseApplication.getApplication().getCurrentActivity();
                            if (currentActivity != null) {
                                currentActivity.sendBroadcast(new Intent("sekeyrespose_OK"));
                            }
                        }

                    }

                    protected void onError(Object object) {
                        EquipManager.this.showToast(object.toString());
                    }
                });
            }


        }
    };
    /**
     * CLEAR_CTRL_PASSWORD with type 1283 clears only the cache of the open channel: the WiFi cache
     * when WiFi or BLE is open, the mobile cache when only the mobile socket is. Any other type
     * clears both caches and closes shake control for a directly connected device. DeviceWiFi of
     * type 2 drops directEquip unless BLE is certified or connected.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.velsabex.protocol.CLEAR_CTRL_PASSWORD".equals(intent.getAction())) {
                // A missing extra reads as 0, which takes the clear-everything branch.
                int errCode = intent.getIntExtra("type", 0);
                if (errCode == 1283) {
                    if (!EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && !EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                        if (EquipManager.this.protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                            Logger.e("EquipManager broadcastReceiver onReceive clean ctrlPwdMap");
                            EquipManager.this.ctrlPwdMap.clear();
                        }
                    } else {
                        Logger.e("EquipManager broadcastReceiver onReceive clean wifiCtrlPwdMap");
                        EquipManager.this.wifiCtrlPwdMap.clear();
                    }
                } else {
                    Logger.e("EquipManager broadcastReceiver onReceive ctrlPwdMap clean all");
                    Logger.e("EquipManager broadcastReceiver onReceive wifiCtrlPwdMap clean all");
                    EquipManager.this.ctrlPwdMap.clear();
                    EquipManager.this.wifiCtrlPwdMap.clear();
                    // Shake is closed only while WiFi or BLE is open, directEquip is known and
                    // shake is switched on for it.
                    if ((EquipManager.this.protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) ||EquipManager.this.protocolManager.isOpen(SocketType.CAR_BLE_SOCKET) ) && EquipManager.this.directEquip != null) {
                        Logger.e("broadcastReceiver onReceive lean all protocolManager.closeShake(new Callback<Object>()");
                        if (EquipManager.this.carStatusManager.isOpenShake(EquipManager.this.accountManager.getUserName(), EquipManager.this.directEquip.equipId)) {
                            EquipManager.this.carStatusManager.closeShake(new Callback<Object>() {
                                protected void onSucceed(Object object) {
                                    EquipManager.this.showToast(context.getString(R.string.hint_shake_close_by_error_password));
                                }

                                protected void onError(Object object) {
                                }
                            });
                        }
                    }
                }
            } else if ("com.velsabex.c1952d.network.DeviceWiFi".equals(intent.getAction()) && intent.getIntExtra("type", 1) == 2&&EquipManager.this.getCurrBLEStatus()!= BLEDevice.BLEStatus.CERTIFIED&&EquipManager.this.getCurrBLEStatus()!= BLEDevice.BLEStatus.CONNECTED) {
                // DeviceWiFi defaults its type to 1, so only an explicit type 2, while BLE is
                // neither certified nor connected, drops directEquip.
                EquipManager.this.directEquip = null;
            }

        }
    };
}
