/*
 * Keeps an in-memory map from car status codes to values, fills it from socket status replies, and
 * pushes it to registered control buttons and to broadcast receivers. refreshStatus picks a
 * transport (BLE, car WiFi or mobile socket) and requests a fixed list of status keys. The reply
 * lands in refreshCarStatus, which parses "KEY_VALUE" strings, updates equip fields and preference
 * flags, then calls refreshLocalStatus to feed every ControlItem the value stored under its
 * control type. The search-car dialog runs a separate chain: phone location, then an HTTP query
 * for the car's position, then a navigation broadcast. The shake-to-ignite feature keeps its
 * on/off state and its request parameters in a file per user and equip, and guards against
 * overlapping requests with isRunningLock.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.CarRtsStatusEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.GpsEntry;
import com.velsabex.c1952d.logic.control.CarElectricityItem;
import com.velsabex.c1952d.logic.control.ControlItem;
import com.velsabex.c1952d.logic.control.CtrlCarLockItem;
import com.velsabex.c1952d.logic.control.CtrlDoorItem;
import com.velsabex.c1952d.logic.control.CtrlDoorLockItem;
import com.velsabex.c1952d.logic.control.CtrlSearchCarItem;
import com.velsabex.c1952d.logic.control.CtrlTrunkItem;
import com.velsabex.c1952d.logic.control.CtrlWindowItem;
import com.velsabex.c1952d.logic.control.EngineItem;
import com.velsabex.c1952d.logic.control.OneKeyEngineItem;
import com.velsabex.c1952d.logic.service.ShakeListener;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.ConvertUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆状态管理
 * 负责状态的请求，解析，应用，同步
 */
public class CarStatusManager extends BaseManager {
    /**
     * Action of the broadcast that goDeviceLatlng sends; it carries the phonelat, phonelng, poslat
     * and poslng double extras.
     */
    public static final String NAVIGATION_CAR_ACTION = "navigation_car_action";
    /**
     * Extra key on status broadcasts. It is true when the refresh came through the no-tip path or
     * merge mode, so receivers can tell it apart from a full refresh.
     */
    public static final String IF_BTN_CONTROL_REFRESH = "if_btn_control_refresh";
    /**
     * Maps each status code to its value, with keys stored uppercase such as "0101". Every refresh
     * method shares it, and getStatus hands it out live, so callers see later updates.
     */
    private HashMap<String, Long> statusMap;
    private ProtocolManager protocolManager;
    private EquipManager equipManager;
    private AccountManager accountManager;
    private ConfigurationManager configurationManager;
    private MapManager mapManager;
    /**
     * Maps each control type code to every item registered for it. The refresh methods walk all
     * lists and feed each item the statusMap value stored under its type.
     */
    private HashMap<String, ArrayList<ControlItem>> controlItems;
    /**
     * Applies replies with btnControlRefresh false, so statusMap is cleared before the reply's
     * keys are written.
     */
    private SocketActionListener refreshListener;// 刷新状态
    /**
     * Replies are merged into statusMap without clearing. Failures add IF_BTN_CONTROL_REFRESH true
     * to the error broadcast.
     */
    private SocketActionListener refreshListenerNoTip;// 静默调用状态刷新
    /**
     * onShake sets this before sending the ignite request. Every socketActionListener outcome
     * clears it, and so does setRunningControl(null), so a second shake can't send another request
     * while one is pending.
     */
    public boolean isRunningLock = false;//是否在执行摇一摇的状况
    /**
     * Must be true for onShake to send anything. No code shown here sets it.
     */
    public boolean shakeAble = false;
    /**
     * When true, refreshStatus returns 0 without sending a request and onShake ignores shakes.
     */
    public boolean flagThisScreenOff = false;//屏幕关闭标志
    private ControlItem runningControl;// 正在执行中的控制项
    /**
     * Paired with runningControl. getRunningControl treats the item as finished 60 000 ms after
     * this time.
     */
    private long runningControlTime;//控制项开始执行的时间

    /**
     * Looks up the sibling managers and builds the two refresh listeners. It must run before any
     * other method, since every path uses these fields.
     */
    @Override
    public void onCreate(Context context) {
        this.controlItems = new HashMap<>();
        this.statusMap = new HashMap<>();
        this.protocolManager = (ProtocolManager) getManager(context, ProtocolManager.class);
        this.equipManager = (EquipManager) getManager(context, EquipManager.class);
        this.accountManager = (AccountManager) getManager(context, AccountManager.class);
        this.configurationManager = (ConfigurationManager)
                getManager(context, ConfigurationManager.class);
        this.mapManager = (MapManager) getManager(context, MapManager.class);

        // Both failure callbacks mark the working equip disconnected and broadcast the
        // CarStatusView error action. They differ only in how the failure is reported: as an error
        // code or as a data map.
        refreshListener = new SocketActionListener("com.velsabex.c1952d") {

            @Override
            public void onSuccess(CommandType iCommand, Map<String, Object> data) {
                refreshCarStatus(data, false);
            }

            @Override
            public void onFailed(int iCommand, int errCount, String errCode) {
                // Leaves the equip marked disconnected. Only a successful refreshCarStatus sets it
                // back to true.
                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip != null) {
                    equip.setDeviceConected(false);
                }
                Logger.e("CarStatusManager refreshListener sendBroadcast(REFRESH_CAR_STATUS_VIEW_ERR) 同步失败  iCode=" +
                        iCommand + " errCount=" + errCount + " errCode=" + errCode);
                context.sendBroadcast(new Intent("com.velsabex.c1952d.ui.wedget.CarStatusView.error"));
            }

            @Override
            public void onFailed(int iCommand, Map<String, Object> data) {
                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip != null) {
                    equip.setDeviceConected(false);
                }
                Logger.e("CarStatusManager refreshListener sendBroadcast(REFRESH_CAR_STATUS_VIEW_ERR) 同步失败  iCode=" + iCommand + " params="+data.toString());
                context.sendBroadcast(new Intent("com.velsabex.c1952d.ui.wedget.CarStatusView.error"));
            }
        };

        refreshListenerNoTip = new SocketActionListener("com.velsabex.c1952d") {

            @Override
            public void onSuccess(CommandType iCommand, Map<String, Object> data) {
                // Success is applied in merge mode, so values already in statusMap survive for
                // keys this reply doesn't carry.
                refreshCarStatus(data, true);
            }

            @Override
            public void onFailed(int iCommand, int errCount, String errCode) {
                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip != null) {
                    equip.setDeviceConected(false);
                }
                Logger.e("CarStatusManager refreshListenerNoTip sendBroadcast(REFRESH_CAR_STATUS_VIEW_ERR) 同步失败  iCode=" +
                        iCommand + " errCount=" + errCount + " errCode=" + errCode);

                Intent intent = new Intent("com.velsabex.c1952d.ui.wedget.CarStatusView.error");
                // Lets the status view tell this failure of a silent refresh apart from one raised
                // by refreshListener.
                intent.putExtra(IF_BTN_CONTROL_REFRESH,true);
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailed(int iCommand, Map<String, Object> data) {
                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip != null) {
                    equip.setDeviceConected(false);
                }
                Logger.e("CarStatusManager refreshListenerNoTip sendBroadcast(REFRESH_CAR_STATUS_VIEW_ERR) 同步失败  iCode=" + iCommand + " params="+data.toString());
                Intent intent = new Intent("com.velsabex.c1952d.ui.wedget.CarStatusView.error");
                intent.putExtra(IF_BTN_CONTROL_REFRESH,true);
                context.sendBroadcast(intent);
            }
        };
    }

    /**
     * 发送控车后刷新状态
     **/
    public void refreshCtrCarStatusSuccess(Map<String, Object> result) {
        // Status handling runs only in the process named "com.velsabex.c1952d". Any other process
        // sharing the application returns here without touching state.
        if (!"com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) {
            return;
        }
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            return;
        }
        // Applies the status list returned with a control command reply. Unlike refreshCarStatus,
        // it never clears statusMap and skips checkWifiChange, the version and password-type
        // updates, and setDeviceConected.
        if (result != null && result.containsKey("carStatusReqList")) {
            final JSONArray keyArray;
            try {
                // The flags are reset to their defaults first, so they stay false when the reply
                // omits "0113" or "0114".
                CarStatusFragment.forbidControl = false;
                configurationManager.putShareBoolean("have_fix_mode" + equip.carNum, false);
                configurationManager.putShareBoolean("car_hood_open" + equip.carNum, false);
                keyArray = (JSONArray) result.get("carStatusReqList");

                if (keyArray != null && keyArray.length() > 0) {
                    for (int i = 0; i < keyArray.length(); i++) {
                        // Each entry is "KEY_HEXVALUE". For example, "0113_00000001" splits into
                        // key "0113" and value text "00000001".
                        String[] keyTemp = keyArray.getString(i).split("_");

                        // Keys are uppercased, so "010e_..." and "010E_..." land on the same entry
                        // and overwrite the earlier value.
                        statusMap.remove(keyTemp[0].toUpperCase());
                        statusMap.put(keyTemp[0].toUpperCase(), ConvertUtils.hexStringToHexNum(keyTemp[1]));
                    }
                    // After every non-empty list, "010E" is forced to 0, overriding whatever the
                    // reply carried for it.
                    statusMap.remove("010E");
                    statusMap.put("010E", 0L); //写死为0
                }
                // If "0113" is present, the car is recorded as having have_fix_mode. A value of 0
                // allows control, and any other value sets CarStatusFragment.forbidControl. For
                // example, "0113_00000002" gives forbidControl true.
                if (statusMap != null && statusMap.containsKey("0113") && equip != null) {
                    configurationManager.putShareBoolean("have_fix_mode" + equip.carNum, true);
                    if ((statusMap.get("0113") == 0x00000000)) {
                        CarStatusFragment.forbidControl = false;
                    } else {
                        CarStatusFragment.forbidControl = true;
                    }
                }
                // A "0114" value equal to 1 stores car_hood_open true for this carNum. Any other
                // value stores false.
                if (statusMap != null && statusMap.containsKey("0114") && equip != null) {
                    if ((statusMap.get("0114") == 0x01)) {//状态为01
                        configurationManager.putShareBoolean("car_hood_open" + equip.carNum, true);
                    } else {
                        configurationManager.putShareBoolean("car_hood_open" + equip.carNum, false);
                    }
                }

                // If "0119" is present, sharing is supported. A value of 0 gives share_type "2"
                // and share_status "0"; any other value gives "1" and "2". Without the key,
                // share_support becomes "0" and alterShare is not called.
                if (statusMap != null && statusMap.containsKey("0119") && equip != null) {
                    if ((statusMap.get("0119") == 0x00)) { //状态为 00
                        equip.share_type = "2"; //无法分享状态
                        equip.share_status = "0";
                    } else {
                        equip.share_type = "1"; //可以分享状态
                        equip.share_status = "2";
                    }
                    equip.share_support = "1";
                    //分享标志
                    equipManager.alterShare(equip);
                    //移动网络连接时从平台获取ko
                    if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                        equipManager.getKoInfoToSave(equip);
                    }
                } else {
                    equip.share_support = "0";
                }
                // Copies equip.audi_recommend equal to "1" into a static flag on CarStatusFragment
                // on every status update.
                if (equip.audi_recommend != null && equip.audi_recommend.equals("1")) {
                    CarStatusFragment.isAudiRecommend = true;
                } else {
                    CarStatusFragment.isAudiRecommend = false;
                }
                // Sent only after all the flags and preferences above are written, so receivers
                // read the updated values.
                Intent gpsIntent = new Intent("com.velsabex.c1952d.ui.wedget.CtrCarStatusView.net");
                context.sendBroadcast(gpsIntent);

                //本地刷新状态
                refreshLocalCtrStatus(true);
            } catch (JSONException e) {
                Logger.e("JSONException ERROR: CarStatusManager: refreshCtrCarStatusSuccess " + e);
            }
        }
    }
    /**
     * 保存程序类型和软件类型
     */
    private void checkWifiChange(String[] keyTemp) {
        // Handles only the raw keys "0117" and "0118", compared case-sensitively and before any
        // uppercasing. The hex value is turned into bytes, decoded with the default charset and
        // saved under carNum + "_programe_type" or carNum + "_software_type". All other keys are
        // ignored.
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            return;
        }
        if (keyTemp[0].equals("0117")) { //programe_type
            byte[] types = ConvertUtils.hexStringToBytes(keyTemp[1]);
            String programeType = new String(types);
            configurationManager.putShareString(equip.carNum + "_programe_type", programeType);
        }
        if (keyTemp[0].equals("0118")) {
            byte[] types = ConvertUtils.hexStringToBytes(keyTemp[1]);
            String hardwareType = new String(types);
            configurationManager.putShareString(equip.carNum + "_software_type", hardwareType);
        }

    }

    /**
     * Returns the first item registered for the type, or null when there is none. A type can hold
     * several items, one per ControlButton type.
     */
    public ControlItem getControlItemByType(String type) {
        if (this.controlItems.containsKey(type)) {
            ArrayList<ControlItem> items = this.controlItems.get(type);
            if (items != null && items.size() > 0) {
                return items.get(0);
            }
        }
        return null;
    }

    /**
     * 设置正在执行的控制项
     */
    public void setRunningControl(ControlItem runningControl) {
        // The clock restarts on every call, including null, so getRunningControl's 60-second
        // expiry counts from the latest assignment.
        this.runningControlTime = System.currentTimeMillis();
        this.runningControl = runningControl;
        if(runningControl == null){
            //清空控制项时释放摇一摇锁
            isRunningLock = false;
        }
    }

    /**
     * 获取正在执行的控制项
     */
    public ControlItem getRunningControl() {
        // 如果执行超过1分钟的，视为执行完成
        if (this.runningControlTime + 1000 * 60 < System.currentTimeMillis()) {
            // Expiry example: a control set at t = 0 ms is cleared by a call at t = 60 001 ms,
            // which returns null, so a control that never reported back stops blocking openShake
            // and onShake. Expiry here does not release isRunningLock; only
            // setRunningControl(null) does that.
            this.runningControl = null;
        }
        return this.runningControl;
    }

    /**
     * 获取车辆状态数据
     */
    public Map<String, Long> getStatus() {
        // Returns the live map, not a copy. Writes made through it skip the refresh and broadcast
        // that setStatusMap triggers.
        return statusMap;
    }

    /**
     * 设置状态数据
     */
    public void setStatusMap(String key, Long value) {
        // Every call rebroadcasts the whole map and reruns all control items. A caller that sets
        // several keys triggers one full refresh per key.
        statusMap.put(key, value);
        refreshLocalStatus();
    }

    /**
     * Releases nothing. A started shake listener keeps running until pauseShake, closeShake or
     * unregisterShakeListener stops it.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * #1 将自己的statusMap数据到视图
     *
     * @param broadcast 刷新全部视图
     */
    public void refreshLocalCtrStatus(boolean broadcast) {
        // Used after control command replies. The optional broadcast goes to CtrCarStatusView with
        // the whole map as the key_data extra.
        if (broadcast) {
            Intent intent = new Intent("com.velsabex.c1952d.ui.wedget.CtrCarStatusView");
            intent.putExtra("com.velsabex.c1952d.ui.wedget.CarStatusView.key_data", statusMap);
            context.sendBroadcast(intent);
        }
        // For each item, a stored value is passed to onStatusChange. The two sentinel values
        // 4294967295 (0xFFFFFFFF) and 4278124286 (0xFEFEFEFE) disable the item instead. Unlike
        // refreshLocalStatus, a valid value here does not re-enable an item that was disabled
        // before.
        if (controlItems.size() > 0) {
            for (ArrayList<ControlItem> items : controlItems.values()) {
                if (items == null) {
                    continue;
                }
                for (ControlItem controlItem : items) {
                    // An empty statusMap means nothing is known yet: every item gets status 1 and
                    // its loading spinner is hidden.
                    if (statusMap.size() > 0) {
                        if (statusMap.containsKey(controlItem.getControlType())) {
                            long value = statusMap.get(controlItem.getControlType());
                            if (value == 4294967295L || value == 4278124286L) {
                                controlItem.setDisable(true);
                                continue;
                            }
                            controlItem.onStatusChange(value);
                        }
                    } else {
                        controlItem.setStatus(1);
                        if (controlItem.getButtonView() instanceof ControlButton) {
                            ((ControlButton) controlItem.getButtonView()).dismissLoading();
                        } else if (controlItem.getLoadingBtn() instanceof ControlButton) {
                            ((ControlButton) controlItem.getLoadingBtn()).dismissLoading();
                        }
                    }
                    // Runs after the status update, so the button of the running control's type
                    // ends the pass showing its spinner. Items skipped by the sentinel continue
                    // never reach this check.
                    ControlItem runningControlItem = runningControl;
                    if (runningControlItem != null && runningControlItem.getControlType().equals(controlItem.getControlType()) &&
                            runningControlItem.getButtonView() instanceof ControlButton && controlItem.getButtonView() instanceof ControlButton) {
                        ((ControlButton) controlItem.getButtonView()).showLoading();
                    }
                }
            }
        }
    }

    /**
     * #1 将自己的statusMap数据到视图
     */
    public void refreshLocalStatus() {
        // Always broadcasts the map to CarStatusView as well as updating the items.
        refreshLocalStatus(true);
    }

    /**
     * #1 将自己的statusMap数据到视图
     *
     * @param broadcast 刷新全部视图
     */
    public void refreshLocalStatus(boolean broadcast) {
        // The broadcast goes to CarStatusView with the whole map as the key_data extra. Passing
        // false updates only the registered items.
        if (broadcast) {
            Intent intent = new Intent("com.velsabex.c1952d.ui.wedget.CarStatusView");
            intent.putExtra("com.velsabex.c1952d.ui.wedget.CarStatusView.key_data", statusMap);
            context.sendBroadcast(intent);
        }
        if (controlItems.size() > 0) {
            for (ArrayList<ControlItem> items : controlItems.values()) {
                if (items == null) {
                    continue;
                }
                for (ControlItem controlItem : items) {
                    if (statusMap.size() > 0) {
                        if (statusMap.containsKey(controlItem.getControlType())) {
                            long value = statusMap.get(controlItem.getControlType());
                            // A sentinel value disables the item, and the continue also skips the
                            // running-control spinner check below.
                            if (value == 4294967295L || value == 4278124286L) {
                                controlItem.setDisable(true);
                                continue;
                            }
                            // Re-enables an item that an earlier sentinel value disabled.
                            controlItem.setDisable(false);
                            controlItem.onStatusChange(value);
                        }
                    } else {
                        controlItem.setStatus(1);
                        if (controlItem.getButtonView() instanceof ControlButton) {
                            // Control type "010E" keeps its spinner on the loading button rather
                            // than on the button view. Both the hide here and the show below
                            // therefore use getLoadingBtn for it.
                            if (controlItem.getControlType().equals("010E")) {
                                ((ControlButton) controlItem.getLoadingBtn()).dismissLoading();
                            } else {
                                ((ControlButton) controlItem.getButtonView()).dismissLoading();
                            }
                        } else if (controlItem.getLoadingBtn() instanceof ControlButton) {
                            ((ControlButton) controlItem.getLoadingBtn()).dismissLoading();
                        }
                    }
                    ControlItem runningControlItem = runningControl;
                    if (runningControlItem != null && runningControlItem.getControlType().equals(controlItem.getControlType()) &&
                            runningControlItem.getButtonView() instanceof ControlButton && controlItem.getButtonView() instanceof ControlButton) {
                        if (controlItem.getControlType().equals("010E")) {
                            ((ControlButton) controlItem.getLoadingBtn()).showLoading();
                        } else {
                            ((ControlButton) controlItem.getButtonView()).showLoading();
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新车辆基本状态
     */
    public int refreshStatus() {
        // Return codes from refreshStatus: 1 means sent; 0 means skipped (background or screen
        // off) or not sent; -1 means no equip or device not connected; -2 means no network.
        return refreshStatus(refreshListener);
    }

    /**
     * 刷新车辆基本状态（无提示）
     */
    public void refreshStatusWithNoTip(Map<String, Object> data) {
        // If the data already carries "carStatusReqList", it is applied in merge mode without a
        // request. Otherwise a request goes out with the no-tip listener and its result code is
        // discarded.
        if (data == null) {// 无参调用
            refreshStatus(refreshListenerNoTip);
        } else {
            if (data.containsKey("carStatusReqList")) {
                refreshCarStatus(data, true);
            } else {
                refreshStatus(refreshListenerNoTip);
            }
        }
    }

    /**
     * 刷新车辆基本状态
     */
    public int refreshStatus(SocketActionListener listener) {
        // Nothing is requested while the app is in the background or the screen is flagged off.
        // The 0 returned here is the same code as a failed submit.
        if (AppUtils.isBackground(BaseApplication.getApplication().getApplicationContext()) || flagThisScreenOff) {
            return 0;
        }
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            // One reload of the local equip list is tried before giving up with -1.
            equipManager.refreshLocalEquips();
            equip = equipManager.getWorkingEquip();
            if (equip == null) {
                Logger.i("workingEquip == null");
                return -1;
            }
        }
        // The equip counts as disconnected until a reply arrives. refreshCarStatus sets it true on
        // success, and the listeners' failure paths keep it false.
        equip.setDeviceConected(false);

        // The empty branch is the go-ahead: BLE is usable, or the car WiFi or mobile socket is
        // open. Otherwise the socket service is started and -1 (network up, device not) or -2 (no
        // network) tells the caller why nothing was sent.
        if ((equip.isSupportBLE() && equipManager.isBLEEnabled()) || protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) || protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {//如果是蓝牙连接状态或本地连接状态请求状态
        } else {
            protocolManager.startSocketService(null);
            if (protocolManager.isPlatformConnected() || protocolManager.isCarWifiConnected()) {//网络已连接但设备未连接
                Logger.i("CarStatusManager refreshStatus 设备未连接");
                return -1;
            } else {//网络未连接
                Logger.i("CarStatusManager refreshStatus 网络未连接");
                return -2;
            }
        }

        // A side request, independent of the status query. When its working equip reports
        // consumption_status 2, the current activity shows a fixed dormancy notice with a single
        // dismiss button. Errors from this request are ignored.
        equipManager.getEiInfo(new Callback() {
            @Override
            protected void onSucceed(Object data) {
                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip != null && equip.consumption_status == 2) {
                    BaseApplication.getApplication().getCurrentActivity().dismissLoading();
                    BaseApplication.getApplication().getCurrentActivity().showAlterDialog("", "您的车辆" + equipManager.getWorkingEquip().plate
                                    + "已进入休眠模式，该模式下楼兰宝盒智能系统将处于断电状态，远程控制及其他相关功能不可用，下次用车时需使用车钥匙进行控制，当车辆点火后休眠模式将自动取消。",
                            "知道了", "", new View.OnClickListener[]{new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
                                }
                            }
                            });
                }
            }

            @Override
            protected void onError(Object msg) {
            }
        });

        // Keys to request. The new control protocol adds eight more (0113, 0114, 0024, 0119, 0117,
        // 0118, 0109, 0108), for 22 keys against 14 in the old protocol.
        List<String> status = new ArrayList<>();
        if (equip.isNewControlProtocol()) {
            status.add("010C");
            status.add("0101");
            status.add("0102");
            status.add("0103");
            status.add("010B");
            status.add("0110");
            status.add("0111");
            status.add("0112");
            status.add("0113");
            status.add("0114");
            status.add("0050");
            status.add("0051");
            status.add("0028");
            status.add("0010");
            status.add("0008");
            status.add("0004");
            status.add("0024");
            status.add("0119");
            status.add("0117");
            status.add("0118");
            status.add("0109");
            status.add("0108");
        } else {
            status.add("010C");
            status.add("0101");
            status.add("0102");
            status.add("0103");
            status.add("010B");
            status.add("0110");
            status.add("0111");
            status.add("0112");
            status.add("0050");
            status.add("0051");
            status.add("0028");
            status.add("0010");
            status.add("0008");
            status.add("0004");
        }
        // getCarStatus returns false when there is no account or the submit is refused; the caller
        // then gets 0.
        if (getCarStatus(equip, status, listener)) {
            return 1;
        }
        return 0;
    }

    /**
     * 请求状态中密码类型
     */
    public void requestEquipPasswordType(final EquipEntry equip, final Callback<EquipEntry> callback) {
        // Requests only "0111". On success the callback receives the updated equip with true;
        // otherwise it receives a message string with false.
        List<String> status = new ArrayList<>();
        status.add("0111");

        getCarStatus(equip, status, new SocketActionListener("com.velsabex.c1952d") {
            @Override
            public void onSuccess(CommandType iCommand, Map<String, Object> data) {
                if (data != null && data.containsKey("carStatusReqList")) {
                    JSONArray keyArray = (JSONArray) data.get("carStatusReqList");
                    if (keyArray != null && keyArray.length() > 0) {
                        try {
                            for (int i = 0; i < keyArray.length(); i++) {
                                String[] keyTemp = keyArray.getString(i).split("_");
                                // Matching is on the uppercased key. The first match saves the
                                // value and returns, so later entries are not read.
                                if (keyTemp[0].toUpperCase().equals("0111")) {
                                    // Concatenating with "" writes the converted long as decimal
                                    // text. That text is stored on the equip, through
                                    // alterPasswordType and through saveEquipEntry, in the same
                                    // form refreshCarStatus uses.
                                    String type = "" + ConvertUtils.hexStringToHexNum(keyTemp[1]);
                                    equip.setCtrlPwdType(type);
                                    equipManager.alterPasswordType(equip.equipId, type);
                                    equipManager.saveEquipEntry(equip);

                                    callback.notify(equip, true);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            Logger.e("JSONException ERROR: CarStatusManager: requestEquipPasswordType " + e);
                        }
                    }
                }
                // Reached when the list is missing or empty, lacks "0111", or parsing threw.
                callback.notify("没有获得密码类型", false);
            }

            @Override
            public void onFailed(int iCommand, int errorCode, String errorMsg) {
                // Uses the manager's text for errorMsg, and falls back to the fixed message when
                // that text is null or empty.
                String systemErroMsg = protocolManager.getError(errorMsg);
                if(systemErroMsg != null && !systemErroMsg.isEmpty()){
                    callback.notify(systemErroMsg, false);
                } else {
                    callback.notify("没有获得密码类型", false);
                }
            }

            @Override
            public void onFailed(int iCommand, Map<String, Object> data) {
                callback.notify(data.toString(), false);
            }
        });
    }

    /**
     * 获得车辆状态
     *
     * @return 是否发送成功
     */
    private boolean getCarStatus(EquipEntry equip, List<String> status, SocketActionListener listener) {
        // Falls back to the account stored for the equip's userName when there is no current
        // account. Without either, nothing is sent and false is returned.
        AccountEntry account = accountManager.getAccountEntry();
        if (account == null) {
            account = accountManager.getAccountByUserName(equip.userName);
        }
        if (account == null) {
            return false;
        }

        // Transport priority: BLE when it is supported, enabled and CERTIFIED; else the car WiFi
        // socket if open; else the mobile socket, even if it is not open.
        SocketType socketType;
        if (equip != null && equip.isSupportBLE() && equipManager.isBLEEnabled() &&
                equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            socketType = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            socketType = SocketType.CAR_WIFI_SOCKET;
        } else {
            socketType = SocketType.CAR_MOBILE_SOCKET;
        }

        boolean isNewControlProtocol = equip == null ? false : equip.isNewControlProtocol();
        // Picks one of four commands: accredited equips use the USER_ or _AUTH variant, owners use
        // OWER_ or the plain one, each split by isNewControlProtocol.
        SocketAction action;
        if (equip.isAccredit()) {
            if (isNewControlProtocol) {
                action = new SocketAction(BaseApplication.getApplication(), CommandType.USER_CAR_STATUS_REQUEST, socketType);
            } else {
                action = new SocketAction(BaseApplication.getApplication(), CommandType.CAR_STATUS_REQUEST_AUTH, socketType);
            }
        } else {
            if (isNewControlProtocol) {
                action = new SocketAction(BaseApplication.getApplication(), CommandType.OWER_CAR_STATUS_REQUEST, socketType);
            } else {
                action = new SocketAction(BaseApplication.getApplication(), CommandType.CAR_STATUS_REQUEST, socketType);
            }
        }
        action.addParam("UNAME", account.userName);
        action.addParam("equipId", equip.equipId);
        action.addParam("carNum", equip.carNum);
        action.addParam("carStatusReqList", status);
        action.addParam("UUID", account.uuid);
        action.setSocketActionListener(listener);
        // The reply wait is 30 000 ms. The method's result says only whether protocolManager
        // accepted the action, not whether a reply came.
        action.setTimeout(30000L);
        return protocolManager.submit(action);
    }

    /**
     * Registers with buttonType 0.
     */
    public ControlItem registerControlItem(View buttonView, CommandType cmd) {
        return registerControlItem(buttonView, cmd, 0);
    }

    /**
     * 注册车控按钮
     */
    public ControlItem registerControlItem(View buttonView, CommandType cmd, int buttonType) {
        // Maps each command family (plain, _AUTH, USER_, OWER_) to one ControlItem subclass.
        // Unlisted commands return null and register nothing. The SEARCH_MY_CAR family builds the
        // search dialog and registers its sound-and-light item.
        ControlItem controlItem;
        switch (cmd) {
            case IGNITE_CAR:
            case IGNITE_CAR_AUTH:
            case USER_IGNITE_CAR:
            case OWER_IGNITE_CAR:
                controlItem = new EngineItem(buttonView, buttonType);
                break;
            case FLAME_CAR:
            case FLAME_CAR_AUTH:
            case USER_FLAME_CAR:
            case OWER_FLAME_CAR:
                controlItem = new OneKeyEngineItem(buttonView, buttonType);
                break;
            case CAR_POWER_ON:
            case CAR_POWER_ON_AUTH:
            case OWER_CAR_POWER_ON:
            case USER_CAR_POWER_ON:
                controlItem = new CarElectricityItem(buttonView);
                break;
            case CAR_STATUS_REQUEST:
            case CAR_STATUS_REQUEST_AUTH:
            case USER_CAR_STATUS_REQUEST:
            case OWER_CAR_STATUS_REQUEST:
                controlItem = new CtrlDoorItem(buttonView);
                break;
            case CAR_DOOR_LOCK_DATA:
            case CAR_DOOR_LOCK_DATA_AUTH:
            case OWER_CAR_DOOR_LOCK_DATA:
            case USER_CAR_DOOR_LOCK_DATA:
                controlItem = new CtrlDoorLockItem(buttonView);
                break;
            case SEARCH_MY_CAR:
            case SEARCH_MY_CAR_AUTH:
            case OWER_SEARCH_MY_CAR:
            case USER_SEARCH_MY_CAR:
                controlItem = initSearchCarDlg(buttonView);
                break;
            case CAR_WINDOWS_DATA:
            case CAR_WINDOWS_DATA_AUTH:
            case OWER_CAR_WINDOWS_DATA:
            case USER_CAR_WINDOWS_DATA:
                controlItem = new CtrlWindowItem(buttonView);
                break;
            case CAR_TRUNK_DATA:
            case CAR_TRUNK_DATA_AUTH:
            case OWER_CAR_TRUNK_DATA:
            case USER_CAR_TRUNK_DATA:
                controlItem = new CtrlTrunkItem(buttonView);
                break;
            case SET_CAR:
                controlItem = new CtrlCarLockItem(buttonView);
                break;
            default:
                return null;
        }
        // The list for each getControlType is created the first time that type is registered.
        if (!controlItems.containsKey(controlItem.getControlType())) {
            controlItems.put(controlItem.getControlType(), new ArrayList<ControlItem>());
        }
        // 如果是按钮先清掉原来的
        if (controlItem.getButtonView() instanceof ControlButton) {
            // A ControlButton replaces any registered item whose button has the same getType, and
            // onDestroy is called on the replaced item. For example, registering a type-1 button
            // again drops the older type-1 item but keeps a type-2 one.
            int type = ((ControlButton) controlItem.getButtonView()).getType();
            // Iterates over a copy because the live list is cleared and rebuilt inside the loop.
            ArrayList<ControlItem> itemTemp = new ArrayList<>(controlItems.get(controlItem.getControlType()));
            controlItems.get(controlItem.getControlType()).clear();
            for (ControlItem item : itemTemp) {
                if (item == null) {
                    continue;
                } else if (((ControlButton) item.getButtonView()).getType() == type) {
                    item.onDestroy();
                } else {
                    controlItems.get(controlItem.getControlType()).add(item);
                }
            }
            itemTemp.clear();
            controlItems.get(controlItem.getControlType()).add(controlItem);
        } else {
            // A view that isn't a ControlButton is added only when the list is empty. Later ones
            // are still returned but not tracked, so refreshes never reach them.
            if (controlItems.get(controlItem.getControlType()).size() == 0) {
                controlItems.get(controlItem.getControlType()).add(controlItem);
            }
        }
        return controlItem;
    }

    /**
     * 反注册车控按钮
     */
    public void unregisterControlItem(String controlType, int buttonType) {
        // Removes and destroys the items whose button type equals buttonType, using the same
        // copy-and-rebuild as registration. When an item has a loading button, as the search items
        // do, its type is read from that; otherwise from the button view. An unknown controlType
        // does nothing.
        if (!controlItems.containsKey(controlType)) {
            return;
        }
        ArrayList<ControlItem> itemTemp = new ArrayList<>(controlItems.get(controlType));
        controlItems.get(controlType).clear();
        for (ControlItem item : itemTemp) {
            if (item == null) {
                continue;
            } else if (item.getLoadingBtn() != null) {
                if (((ControlButton) item.getLoadingBtn()).getType() == buttonType) {
                    item.onDestroy();
                } else {
                    controlItems.get(controlType).add(item);
                }
            } else if (((ControlButton) item.getButtonView()).getType() == buttonType) {
                item.onDestroy();
            } else {
                controlItems.get(controlType).add(item);
            }
        }
        itemTemp.clear();
    }

    /**
     * 获取车控按钮
     */
    public ArrayList<ControlItem> getControls(String controlType) {
        // Returns the live list, or null when the type was never registered.
        return controlItems.get(controlType);
    }

    /**
     * The car number read in getDrivingData right before the position query.
     */
    private String workingCarNum = "";
    /**
     * Location client for the phone position. Each startLocation creates a new one, and the
     * listener passes it to stopLocation.
     */
    private LocationClient mLocClient;
    /**
     * The search dialog view, rebuilt by each initSearchCarDlg call. The search button's click
     * shows whichever dialog was built last.
     */
    private View flameView;

    /**
     * 初始化寻车对话框
     */
    public CtrlSearchCarItem initSearchCarDlg(View searchBtn) {
        // Hides the progress bar inside the button. The click opens the dialog only when there is
        // a working equip. Two CtrlSearchCarItems are bound to the dialog's sound-and-light and
        // light-only buttons, both using the outer button as their loading button.
        if (searchBtn.findViewById(R.id.pb) != null) {
            searchBtn.findViewById(R.id.pb).setVisibility(View.GONE);
        }
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (equipManager.getWorkingEquip() != null) {
                    BaseApplication.getApplication().getCurrentActivity().showCustomDialog
                            (flameView);
                } else {
                    showToast(BaseApplication.getApplication().getCurrentActivity().getString(R.string.hint_guest_cannot_do_this));
                }
            }
        });
        // findViewById with the view's own id returns searchBtn itself, so the casts require
        // searchBtn to be a ControlButton.
        ControlButton searchBtnNew = (ControlButton) searchBtn.findViewById(searchBtn.getId());
        searchBtnNew.setText("寻车");
        searchBtnNew.setIcon(R.mipmap.ic_control_item_xunche);
        ((ControlButton) searchBtnNew).setStatusText("");

        // 寻车对话框：GPS寻车、音灯寻车、灯光寻车
        flameView = View.inflate(context, R.layout.view_control_search_car_dlg, null);
        // The GPS option has no control item. It starts the phone-location chain that ends in
        // goDeviceLatlng.
        Button gpsSearchBtn = (Button)
                flameView.findViewById(R.id.btn_search_car_status_center_mode_2);
        gpsSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation();
            }
        });

        CtrlSearchCarItem searchCarItem = new CtrlSearchCarItem(flameView.findViewById(R.id
                .btn_search_car_status_center_mode_1),
                CtrlSearchCarItem.searchType.SOUNDLIGHTSEARCH);
        searchCarItem.setLoadingBtn(searchBtn);
        searchCarItem.onStatusChange(2);

        CtrlSearchCarItem searchCarItemNoMusic = new CtrlSearchCarItem(flameView
                .findViewById(R.id
                        .btn_search_car_status_center_mode_0), CtrlSearchCarItem.searchType
                .LIGHTSEARCH);
        searchCarItemNoMusic.setLoadingBtn(searchBtn);
        searchCarItemNoMusic.onStatusChange(2);

        // Only the sound-and-light item is returned and so registered. The light-only item stays
        // reachable only through its dialog button.
        return searchCarItem;
    }

    /**
     * Location Listener
     */
    public class MyLocationListener implements MapManager.OnLocationListener {
        /**
         * Time of the last failure toast. It starts at 0, so the first failure always shows a
         * toast.
         */
        private long lastErrorTime = 0;

        /**
         * Stops locating after the first fix, keeps the phone position in mobileBDlocation and
         * continues to getDrivingData. A null location or an empty city ends with a toast and
         * hides the loading.
         */
        @Override
        public void onSuccess(LatLng currentLatLng, BDLocation city) {
            mapManager.stopLocation(mLocClient);
            if (city == null) {
                BaseApplication.getApplication().getCurrentActivity().dismissLoading();
                showToast("定位当前城市失败");
                return;
            }
            mobileBDlocation = city;
            if (TextUtils.isEmpty(city.getCity())) {
                BaseApplication.getApplication().getCurrentActivity().dismissLoading();
                showToast("定位当前城市失败");
                return;
            }
            getDrivingData();
        }

        @Override
        public void onFailure(String msg) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            mapManager.stopLocation(mLocClient);
            // Shows a toast at most once per 60 000 ms per listener instance. startLocation
            // creates a new listener each time, so this only limits repeated failures within one
            // location run.
            if (System.currentTimeMillis() - lastErrorTime > 1000 * 60) {
                lastErrorTime = System.currentTimeMillis();
                showToast("定位当前城市失败");
            }
        }
    }

    /**
     * The last phone position from a successful fix. goDeviceLatlng reads it, and nothing shown
     * clears it between runs.
     */
    private BDLocation mobileBDlocation;

    /**
     * Shows loading and closes the search dialog. Each failure step down the chain hides the
     * loading; the successful broadcast in goDeviceLatlng doesn't hide it.
     */
    private void startLocation() {
        if (equipManager.getWorkingEquip() != null) {
            mLocClient = new LocationClient(context);
            BaseApplication.getApplication().getCurrentActivity().showLoading(true);
            mapManager.startLocation(mLocClient, new MyLocationListener());
            BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();
        } else {
            showToast(BaseApplication.getApplication().getCurrentActivity().getString(R.string.hint_guest_cannot_do_this));
        }
    }

    /**
     * 获取行车数据
     */
    private void getDrivingData() {
        // Checks again that a working equip with a non-empty carNum exists before the HTTP query,
        // since locating happens in between.
        EquipEntry equip = equipManager.getWorkingEquip();

        if (equipManager.getWorkingEquip() == null) {
            showToast(context.getString(R.string.hint_guest_cannot_do_this));
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            return;
        }
        workingCarNum = equip.carNum;
        if (TextUtils.isEmpty(workingCarNum)) {
            showToast(context.getString(R.string.hint_guest_cannot_do_this));
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            return;
        }
        submitCarRtsStatusHttp(workingCarNum);
    }

    private HttpAction carRtsStatusHttpAction;
    /**
     * Sent as the "analogs" parameter. The response parser reads only keys "0003" and "0002" from
     * the result.
     */
    private static final String TRJ_PARAMS = "0002,0003,0005,0006,0007,0009,0010,4013";//行车参数

    /**
     * 获取车辆状态
     */
    private void submitCarRtsStatusHttp(String carNum) {
        // Returns silently when there is no session id.
        if (accountManager.getSessionId().isEmpty()) {
            return;
        }
        // The action is built once with the fixed analogs and listener. Later calls only set
        // "cnum" again and submit the same action.
        if (this.carRtsStatusHttpAction == null) {
            this.carRtsStatusHttpAction = new HttpAction(HttpMethodType.GET_RTS_STATUS);
            this.carRtsStatusHttpAction.putParam("analogs", TRJ_PARAMS);
            this.carRtsStatusHttpAction.setActionListener(carRtsStatusActionListener);
        }
        this.carRtsStatusHttpAction.putParam("cnum", carNum);
        this.protocolManager.submit(carRtsStatusHttpAction);
    }


    /**
     * Turns the reply into a car position and passes it to goDeviceLatlng. An empty list, or
     * coordinates that are missing or out of range, all end with the same toast.
     */
    private ActionListener<ArrayList<CarRtsStatusEntry>> carRtsStatusActionListener = new ActionListener<ArrayList<CarRtsStatusEntry>>() {

        @Override
        public void onSuccess(ArrayList<CarRtsStatusEntry> result) {
            Logger.d("carRtsStatusActionListener-->onSuccess:");
            if (result == null || result.size() < 1) {
                Logger.d("result: null");
                BaseApplication.getApplication().getCurrentActivity().dismissLoading();
                showToast("未获取到车辆位置");
                return;
            }
            try {
                GpsEntry gpsEntry = getGpsByCarRtsStatusItems(result);
                if (gpsEntry != null && isGpsValid(gpsEntry.lat, gpsEntry.lng)) {
                    double carLat = Double.valueOf(gpsEntry.lat);
                    double carLng = Double.valueOf(gpsEntry.lng);
                    goDeviceLatlng(new LatLng(carLat, carLng));
                } else {
                    BaseApplication.getApplication().getCurrentActivity().dismissLoading();
                    showToast("未获取到车辆位置");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("CarStatusManager " + "carRtsStatusActionListener Failed! " + "onFailure resultCode" + resultCode + ",error-" + error);
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            showToast("未获取到车辆位置");
        }
    };

    /**
     * Key "0003" gives lat; "0002" gives lng and the timestamp. An absent key leaves its field
     * null, and isGpsValid then returns false for it because Double.valueOf(null) throws.
     */
    private GpsEntry getGpsByCarRtsStatusItems(ArrayList<CarRtsStatusEntry> items) {
        GpsEntry gpsEntry = null;
        try {
            gpsEntry = new GpsEntry();
            for (CarRtsStatusEntry rts : items) {
                if (rts.key.equals("0003")) {
                    gpsEntry.lat = rts.value;
                } else if (rts.key.equals("0002")) {
                    gpsEntry.lng = rts.value;
                    gpsEntry.timeStamp = rts.collectTime;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return gpsEntry;
    }

    //判断是否为有效经纬度
    public static boolean isGpsValid(String lat, String lng) {
        // Accepts only 0 < lat < 90 and 0 < lng <= 180, and returns false for text that doesn't
        // parse. For example, ("31.2", "121.5") passes, while ("-33.9", "151.2") and ("90", "10")
        // fail.
        boolean flag = false;
        try {
            double mLat = Double.valueOf(lat);
            double mLng = Double.valueOf(lng);
            if (mLat < 90 && mLat > 0 && mLng <= 180 && mLng > 0) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 设备坐标位置
     */
    private void goDeviceLatlng(LatLng deviceLatLng) {
        // Needs both the phone position and the car position. The broadcast then carries them as
        // four double extras for the receiver to plan the route.
        if (mobileBDlocation == null) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            showToast("未获取到您当前位置");
            return;
        }

        if (deviceLatLng == null) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            showToast("未获取到车辆位置");
            return;
        }

        LatLng currLatLng = new LatLng(mobileBDlocation.getLatitude(),
                mobileBDlocation.getLongitude());//当前手机位置
        Intent intent = new Intent(NAVIGATION_CAR_ACTION);
        intent.putExtra("phonelat", currLatLng.latitude);
        intent.putExtra("phonelng", currLatLng.longitude);
        intent.putExtra("poslat", deviceLatLng.latitude);
        intent.putExtra("poslng", deviceLatLng.longitude);
        context.sendBroadcast(intent);
    }

    /**
     * Main handler for status replies. With btnControlRefresh false, the map is cleared, so keys
     * missing from this reply drop out. With true, the reply is merged over the existing values.
     */
    public void refreshCarStatus(Map<String, Object> data, boolean btnControlRefresh) {
        if (!"com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) {
            return;
        }
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            return;
        }
        if (data != null && data.containsKey("carStatusReqList")) {
            final JSONArray keyArray;
            try {
                // Resets the same defaults as refreshCtrCarStatusSuccess before the keys are read.
                CarStatusFragment.forbidControl = false;
                configurationManager.putShareBoolean("have_fix_mode" + equip.carNum, false);
                configurationManager.putShareBoolean("car_hood_open" + equip.carNum, false);

                keyArray = (JSONArray) data.get("carStatusReqList");

                if (!btnControlRefresh) {//对状态进行清除
                    statusMap.clear();
                }
                if (keyArray != null && keyArray.length() > 0) {
                    for (int i = 0; i < keyArray.length(); i++) {
                        String[] keyTemp = keyArray.getString(i).split("_");
                        // Called with the raw key, before uppercasing, so checkWifiChange sees the
                        // reply's own case.
                        checkWifiChange(keyTemp);
                        statusMap.put(keyTemp[0].toUpperCase(), ConvertUtils.hexStringToHexNum(keyTemp[1]));
                        // "0050" and "0051" are stored again after the generic put. "FFFFFFFF" or
                        // "000000FF" become Long.MIN_VALUE; any other value is parsed as base 16,
                        // so "0000001E" becomes 30.
                        if (keyTemp[0].equals("0050") || keyTemp[0].equals("0051")) {
                            if ("FFFFFFFF".equalsIgnoreCase(keyTemp[1]) || "000000FF".equalsIgnoreCase
                                    (keyTemp[1])) {
                                statusMap.remove(keyTemp[0]);
                                statusMap.put(keyTemp[0], Long.MIN_VALUE);
                            } else {
                                Long wiStatus = Long.valueOf(keyTemp[1], 16);
                                statusMap.remove(keyTemp[0]);
                                statusMap.put(keyTemp[0], wiStatus);
                            }
                        }

                    }
                    // "010E" is forced to 0 only when the list had entries; an empty list leaves
                    // it out after a clear.
                    statusMap.put("010E", 0L); //写死为0
                }
                if (equip != null) {
                    // Any reply that contains the list marks the device connected again, even when
                    // the list is empty.
                    equip.setDeviceConected(true);
                }
                // When both "0117" and "0118" are present, alterNewVersion receives both values.
                // Otherwise "0112" goes to alterRealVersion. Only new-protocol requests ask for
                // 0117 and 0118.
                if (statusMap != null && statusMap.containsKey("0117") && statusMap.containsKey("0118") && equip != null) {
                    equipManager.alterNewVersion(equip, statusMap.get("0117"), statusMap.get("0118"));
                } else if (statusMap != null && statusMap.containsKey("0112") && equip != null) {
                    equipManager.alterRealVersion(equip, statusMap.get("0112"));
                }
                if (statusMap != null && statusMap.containsKey("0111") && equip != null) {
                    // Long.toString writes decimal text, the same form requestEquipPasswordType
                    // stores.
                    equipManager.alterPasswordType(equip.equipId, statusMap.get("0111").toString());
                }

                if (statusMap != null && statusMap.containsKey("0113") && equip != null) {
                    configurationManager.putShareBoolean("have_fix_mode" + equip.carNum, true);
                    if ((statusMap.get("0113") == 0x00000000)) {
                        CarStatusFragment.forbidControl = false;
                    } else {
                        CarStatusFragment.forbidControl = true;
                    }
                }
                if (statusMap != null && statusMap.containsKey("0114") && equip != null) {
                    if ((statusMap.get("0114") == 0x01)) {//状态为01
                        configurationManager.putShareBoolean("car_hood_open" + equip.carNum, true);
                    } else {
                        configurationManager.putShareBoolean("car_hood_open" + equip.carNum, false);
                    }
                }

                if (statusMap != null && statusMap.containsKey("0119") && equip != null) {
                    if ((statusMap.get("0119") == 0x00)) { //状态为 00
                        equip.share_type = "2"; //无法分享状态
                        equip.share_status = "0";
                    } else {
                        equip.share_type = "1"; //可以分享状态
                        equip.share_status = "2";
                    }
                    equip.share_support = "1";
                    //分享标志
                    equipManager.alterShare(equip);
                    //移动网络连接时从平台获取ko
                    if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                        equipManager.getKoInfoToSave(equip);
                    }
                } else {
                    equip.share_support = "0";
                }
                if (equip.audi_recommend != null && equip.audi_recommend.equals("1")) {
                    CarStatusFragment.isAudiRecommend = true;
                } else {
                    CarStatusFragment.isAudiRecommend = false;
                }
                // Sent after all flags and preferences are updated, with IF_BTN_CONTROL_REFRESH
                // copied from the argument. refreshLocalStatus then broadcasts the map itself to
                // CarStatusView.
                Intent intent = new Intent("com.velsabex.c1952d.ui.wedget.CarStatusView.net");
                intent.putExtra(IF_BTN_CONTROL_REFRESH,btnControlRefresh);
                context.sendBroadcast(intent);
                refreshLocalStatus();
            } catch (JSONException e) {
                Logger.e("JSONException ERROR: CarStatusManager: refreshCarStatus " + e);
            }
        }
    }

    /**
     * 开始摇动动画
     */
    public void startAnimation() {
        // Vibrates for 1200 ms and broadcasts SHAKE_UNLOCK_BEGIN. onShake calls it right before
        // engineStart.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1200);
        Logger.i("CarStatusManager  startAnimation");
        context.sendBroadcast(new Intent("com.velsabex.c1952d.SHAKE_UNLOCK_BEGIN"));
    }

    /**
     * 结束摇动动画
     */
    public void stopAnimation(boolean success, int errCount, String message) {
        // Receivers read "success", "errCount" and "MSG". An empty MSG is sent when no specific
        // text applies.
        Intent intent = new Intent("com.velsabex.c1952d.SHAKE_UNLOCK_FINISH");
        intent.putExtra("success", success);
        intent.putExtra("errCount", errCount);
        intent.putExtra("MSG", message);
        Logger.i("CarStatusManager  stopAnimation ");
        context.sendBroadcast(intent);
    }

    /**
     * 结束摇动动画
     */

    public void stopAnimationEngine(boolean success, int errCount, String message, long status) {
        // Same as stopAnimation, plus "status": 1 after a successful ignite and 0 otherwise, as
        // socketActionListener computes it.
        Intent intent = new Intent("com.velsabex.c1952d.SHAKE_UNLOCK_FINISH");
        intent.putExtra("success", success);
        intent.putExtra("errCount", errCount);
        intent.putExtra("MSG", message);
        intent.putExtra("status", status);
        Logger.i("CarStatusManager  stopAnimationEngine ");
        context.sendBroadcast(intent);
    }

    /**
     * 点火
     */
    public String igTemp;
    /**
     * igTime and igTemp are parsed base 10 in engineStart as ignition_duration and temperature;
     * "15" becomes 15. Both must be set before a shake, or parsing throws and onShake releases the
     * lock and reports failure.
     */
    public String igTime;
    /**
     * Receives the results of shake-triggered ignite requests. Each path releases isRunningLock
     * and sends a finish broadcast, with two exceptions: code 773 waits for the dialog button, and
     * the last error branch sends nothing when there is no message.
     */
    private SocketActionListener socketActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType iCommand, Map<String, Object> data) {
            // 命令返回成功回调
            Logger.i("CarStatusManager SocketActionListener onSuccess");
            if (data == null || !data.containsKey("code")) {
                return;
            }
            try {
                // A "code" of 1 is success. status becomes 1 only when the CMD also names one of
                // the four ignite commands: code 1 with CMD "OWER_IGNITE_CAR" takes the start
                // path, while code 1 with any other CMD takes the stop path.
                int result = (int) data.get("code");
                long status = 0x00000000;
                if (data.containsKey("CMD")) {
                    String cmd = (String) data.get("CMD");
                    if (result == 0x00000001 && (CommandType.IGNITE_CAR.name().equals(cmd) ||
                            CommandType.IGNITE_CAR_AUTH.name().equals(cmd) ||
                            CommandType.OWER_IGNITE_CAR.name().equals(cmd) ||
                            CommandType.USER_IGNITE_CAR.name().equals(cmd))) {
                        status = 0x00000001;
                    }
                }

                if (result == 0x00000001) {
                    if (status == 0x00000000) { // 熄火：将状态改为熄灭态
                        setStatusMap("0101", 0x01010101L);
                        setStatusMap("010B", 0x00000000L);
                        // "0102" is updated only when its control item exists and isn't disabled.
                        ControlItem item = getControlItemByType("0102");
                        if (item != null && !item.getIsDisable()) {
                            setStatusMap("0102", 0x00000001L);
                        }

                        String msg = context.getString(R.string.onekey_stop_success);
                        showToast(msg);
                    } else {
                        setStatusMap("010B", 0x00000001L);
                        setStatusMap("0101", 0x00000000L);
                        String msg = context.getString(R.string.onekey_start_success);
                        showToast(msg);
                    }
                    // Local values are written first, so the reply's own status list, merged here,
                    // wins for any key it carries.
                    refreshCtrCarStatusSuccess(data); //刷新状态
                    //保存成功的ACK指令
                    String type = StatisticsKeyConstant.ACK_ONEKEY_START;
                    StatisticsDataSave.getInstance().saveSuccessAck2SdCard(type, data);
                }
                // Reached for any code, including failures that arrive through onSuccess. The
                // engine finish broadcast always reports success true here.
                isRunningLock = false;
                stopAnimationEngine(true, 0, "", status);
            } catch (Exception e) {
                Logger.e("Exception ERROR: CarStatusManager: shakeActionListener onSuccess " + e);
                isRunningLock = false;
                stopAnimation(false, 0, "");
            }
        }

        @Override
        public void onFailed(int iCommand, Map<String, Object> data) {
            // 下位机返回错误码回调
            Logger.e("CarStatusManager shake engineStart onFailed!");
            String message;
            try {
                isRunningLock = false;
                // iCommand carries the device's error code here. Codes with a fixed text get it;
                // any other code falls through to showCtrCarErrInfo. Every path then merges the
                // status list from the reply.
                if (iCommand == 268) { //无法将门锁上
                    message = context.getString(R.string.onekey_stop_failed_unlock_door);
                    stopAnimation(false, 0, message);
                } else if (iCommand == 272) { //防盗锁打开不能点火
                    message = "防盗锁功能已开启，无法执行点火操作.";
                    stopAnimation(false, 0, message);
                } else if (iCommand == 1288) { //发动机舱盖打开
                    message = "由于发动机舱盖已开启，宝盒无法控制车辆，请您使用原车钥匙控制车辆！";
                    stopAnimation(false, 0, message);
                } else if (iCommand == 1287) { //维修模式错误
                    message = "[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆.";
                    stopAnimation(false, 0, message);
                } else if (iCommand == 266) {
                    message = "您的车辆正在行驶中，为了您的安全，现无法对车辆进行控制！";
                    stopAnimation(false, 0, message);
                } else {
                    stopAnimation(false, 0, "");
                    protocolManager.showCtrCarErrInfo(data);
                }
                refreshCtrCarStatusSuccess(data); //刷新状态
            } catch (Exception e) {
                Logger.e("Exception ERROR: CarStatusManager: shakeActionListener onFailed " + e);
                isRunningLock = false;
                message = context.getString(R.string.onekey_start_failed);
                stopAnimation(false, 0, message);
            }
        }

        @Override
        public void onFailed(int iCommand, int errCount, String errCode) {
            // 下位机返回错误授权码回调
            String message = protocolManager.getError(errCode);
            Logger.e("CarStatusManager shake engineStart onFailed!");
            try {
                isRunningLock = false;
                // Code 1283 turns shake off: the saved parameters are deleted and the listener is
                // stopped before reporting. With no working equip it returns without any
                // broadcast.
                if (iCommand == 1283) {
                    EquipEntry equip = equipManager.getWorkingEquip();
                    if (equip == null) {
                        return;
                    }

                    FileUtils.deleteToObject(context, "shake_" + accountManager.getUserName() + "_" + equip.equipId);
                    Logger.e("CarStatusManager shakeActionListener engineStart onFailed!");
                    unregisterShakeListener();
                    stopAnimation(false, errCount, context.getString(R.string.hint_shake_close_by_error_password));
                } else if (iCommand == 268) { //无法将门锁上
                    stopAnimation(false, errCount, context.getString(R.string.onekey_stop_failed_unlock_door));
                } else if (iCommand == 272
                        && errCode != null) { //防盗锁打开不能点火
                    stopAnimation(false, errCount, message);
                } else if (iCommand == 1288 && errCode != null) { //发动机舱盖打开
                    stopAnimation(false, errCount, message);
                } else if (iCommand == 773) { //车钥匙已接管车辆
                    // For code 773 the finish broadcast waits until the user presses the dialog
                    // button.
                    BaseApplication.getApplication().getCurrentActivity().showAlterDialog("", "车钥匙已接管车辆，请使用车钥匙进行熄火", "知道了", "", new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopAnimation(false, errCount, message);
                            BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
                        }
                    }});
                } else if (iCommand == 1287 && errCode != null) { //维修模式错误
                    stopAnimation(false, errCount, message);
                } else if (iCommand == 266 && errCode != null) {
                    stopAnimation(false, errCount, message);
                } else if (message != null && !message.isEmpty()) {
                    stopAnimation(false, errCount, message);
                }
            } catch (Exception e) {
                Logger.e("Exception ERROR: CarStatusManager: shakeActionListener onFailed " + e);
                isRunningLock = false;
                stopAnimation(false, errCount, context.getString(R.string.onekey_start_failed));
            }
        }
    };

    /**
     * Sends the ignite command using the parameters saved by openShake. Without them, for example
     * after closeShake, it releases the lock and reports failure.
     */
    private void engineStart(String UNAME, EquipEntry equip, SocketActionListener listener) throws JSONException {
        Logger.i("CarStatusManager engineStart");
        JSONObject params = getShakeParams(UNAME, equip.equipId);
        if (params == null) {
            isRunningLock = false;
            stopAnimation(false, 0, "");
            return;
        }

        // Same transport priority as getCarStatus.
        SocketType socketType;
        if (equip != null && equip.isSupportBLE() && equipManager.isBLEEnabled() &&
                equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            socketType = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            socketType = SocketType.CAR_WIFI_SOCKET;
        } else {
            socketType = SocketType.CAR_MOBILE_SOCKET;
        }

        SocketAction action;
        // A ticket is sent only on the shared path, which needs both a saved ticket and an
        // accredited equip.
        if (params.isNull("ticket") || !equip.isAccredit()) {//空说明是自己的，不是分享的
            if (equip.isNewControlProtocol()) {
                action = new SocketAction(BaseApplication.getApplication(), CommandType.OWER_IGNITE_CAR, socketType);
            } else {
                action = new SocketAction(BaseApplication.getApplication(), CommandType.IGNITE_CAR, socketType);
            }
        } else {
            if (equip.isNewControlProtocol()) {
                action = new SocketAction(BaseApplication.getApplication(), CommandType.USER_IGNITE_CAR, socketType);
            } else {
                action = new SocketAction(BaseApplication.getApplication(), CommandType.IGNITE_CAR_AUTH, socketType);
            }
            action.addParam("ticket", params.getString("ticket"));
        }
        Logger.i("CarStatusManager igTime"+ igTime);
        Logger.i("CarStatusManager igTemp" + igTemp);
        action.addParam("ignition_duration", Integer.parseInt(igTime, 10));
        action.addParam("temperature", Integer.parseInt(igTemp, 10));
        // ignition_type is always "03". Identity fields and ctrlPwd come from the saved
        // parameters, so the password given at openShake is reused for every shake.
        action.addParam("ignition_type", "03");
        action.addParam("UNAME", params.getString("UNAME"));
        action.addParam("equipId", params.getString("equipId"));
        action.addParam("carNum", params.getString("carNum"));
        action.addParam("ctrlPwd", params.getString("ctrlPwd"));
        action.addParam("UUID", params.getString("UUID"));
        if (equip.isNewControlProtocol()) {
            // The new protocol also sends carKo. A null carKo is replaced with "" on the equip
            // itself.
            if (equip.carKo == null) {
                equip.carKo = "";
            }
            action.addParam("userKoData", equip.carKo);
            Logger.i("EngineItem KO:" + equip.equipId + "EngineItem的ko" + equip.carKo);
        }
        action.setSocketActionListener(listener);
        action.setTimeout(30000L);
        protocolManager.submit(action);

    }

    /**
     * 接受摇一摇广播消息 开启摇一摇
     */
    public void openShake(String ctrlPwd, Callback<Object> action) {
        // Refuses while another control is running. It saves the parameters from getMsg to a file
        // named shake_<user>_<equipId>, which also acts as the on/off switch read by isOpenShake,
        // then starts listening.
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            showToast(context.getString(R.string.hint_guest_cannot_do_this));
            return;
        }
        if (getRunningControl() != null) {
            showToast(context.getString(R.string.advantageaction_warning));
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_ELSEDOCLICK, StatisticsKeyConstant.CARPAGE);
            return;
        }
        try {
            String message = getMsg(equip,ctrlPwd);
            Logger.e("CarStatusManager  openShake accountManager.getUserName= " + accountManager.getUserName() + " equipId=" + equip.equipId + " msg=" + message);
            FileUtils.objectToSave(context, message, "shake_" + accountManager.getUserName() + "_" + equip.equipId);
            registerShakeListener(context, onShakeListener);
            if (action != null) {
                action.notify("摇一摇开启成功", true);
            }
        } catch (Exception e) {
            Logger.e("Exception  ERROR: CarStatusManager: openShake " + e);
            if (action != null) {
                action.notify("摇一摇开启失败", false);
            }
        }
    }

    /**
     * Created once by registerShakeListener and reused by later start and stop calls.
     */
    private ShakeListener shakeListener;
    /**
     * Each guard returns silently except the running-control check, which shows a toast and
     * records the click statistic.
     */
    private ShakeListener.OnShakeListener onShakeListener = new ShakeListener.OnShakeListener() {

        @Override
        public void onShake() {
            try {
                Logger.i("shake onShakeListener onShake isRunningLock:" + isRunningLock);
                // Shakes count only when the car WiFi or BLE socket is open; a mobile-only
                // connection ignores them.
                if ((!protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && !protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) || isRunningLock || flagThisScreenOff) {//未连接或者正在执行摇一摇
                    return;
                }

                EquipEntry equip = equipManager.getWorkingEquip();
                if (equip == null) {
                    return;
                }
                if (getRunningControl() != null) {//如果正在执行其他控制
                    showToast(context.getString(R.string.advantageaction_warning));
                    StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_ELSEDOCLICK, StatisticsKeyConstant.CARPAGE);
                    return;
                }
                if (!isOpenShake(accountManager.getUserName(), equip.equipId)) {//如果没有开启摇一摇
                    Logger.i("shake onShakeListener onShake isOpenShake return");
                    return;
                }
                Logger.i("shake onShakeListener onShake2");
                // isRunningLock is set before the animation and the request, so a quick second
                // shake returns at the first guard.
                if (shakeAble && !isRunningLock) {//未执行过
                    isRunningLock = true;
                    startAnimation();
                    engineStart(accountManager.getUserName(), equip, socketActionListener);
                }
            } catch (Exception e) {
                // Any exception, including a failed parse in engineStart, releases the lock and
                // sends a failure broadcast.
                Logger.e("RemoteException ERROR: CarStatusManager: onShake " + e);
                if (isRunningLock) {
                    isRunningLock = false;
                    stopAnimation(false, 0, "");
                }
            }
        }
    };

    /**
     * 接受摇一摇广播消息 暂停摇一摇
     */
    public void pauseShake() {
        // Stops listening but keeps the saved file, so isOpenShake still returns true;
        // registerShakeListener resumes listening.
        Logger.i("CarStatusManager pauseShake ");
        try {
            unregisterShakeListener();
        } catch (Exception e) {
            Logger.e("Exception  ERROR: CarStatusManager: pauseShake " + e);
        }
    }

    /**
     * 接受摇一摇广播消息 关闭摇一摇
     */
    public void closeShake(Callback<Object> action) {
        // The listener is stopped only after the file is deleted; if deletion fails, shaking stays
        // active and the callback gets false.
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            showToast(context.getString(R.string.hint_guest_cannot_do_this));
            return;
        }
        try {
            Logger.e("CarStatusManager  closeshake() accountManager.getUserName= " + accountManager.getUserName());
            if (FileUtils.deleteToObject(context, "shake_" + accountManager.getUserName() + "_" + equip.equipId)) {
                unregisterShakeListener();
                if (action != null) {
                    action.notify("摇一摇关闭成功", true);
                }
            } else {
                if (action != null) {
                    action.notify("摇一摇关闭失败", false);
                }
            }
        } catch (Exception e) {
            Logger.e("Exception  ERROR: CarStatusManager: closeShake " + e);
        }
    }

    /**
     * 获取摇一摇是否开启
     */
    public boolean isOpenShake(String userName, String equipId) {
        // Only the file's existence counts; its content is read in getShakeParams.
        if (TextUtils.isEmpty(equipId)) {
            return false;
        }
        File file = new File(FileUtils.makeDir(FileUtils.getPhoneSaveRoot(context) + "downCache/object/"), "shake_" + userName + "_" + equipId);
        return file.exists();
    }

    /**
     * 删除摇一摇参数
     */
    public boolean deleteShake(String equipId) {
        // Deletes the current user's file for equipId but leaves the listener running; onShake
        // then returns at its isOpenShake check.
        if (TextUtils.isEmpty(equipId)) {
            return false;
        }
        try {
            Logger.i("CarStatusManager deleteShake socketService.getUserName=" + accountManager.getUserName());
            return FileUtils.deleteToObject(context, "shake_" + accountManager.getUserName() + "_" + equipId);
        } catch (Exception e) {
            Logger.e("Exception  ERROR: CarStatusManager: deleteShake " + e);
            return false;
        }
    }

    /**
     * 获取摇一摇参数
     */
    public JSONObject getShakeParams(String userName, String equipId) {
        // Returns null when equipId is empty, nothing is saved, or the saved text isn't valid
        // JSON.
        if (TextUtils.isEmpty(equipId)) {
            return null;
        }
        String message = (String) FileUtils.readToObject(context, "shake_" + userName + "_" + equipId);
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            Logger.e("JSONException ERROR: CarStatusManager: getShakeParams" + e);
            return null;
        }
    }

    /**
     * 获取摇一摇序列化参数
     */
    public String getMsg(EquipEntry equip,String ctrlPwd) throws JSONException,
            RemoteException {
        // The ticket comes from authInstrument and is added only for accredited equips;
        // engineStart relies on its presence to choose the shared command.
        Logger.i("CarStatusManager getMsg() accountManager.getUserName= "
                + accountManager.getUserName() + " accountManager.getUUID=" +
                accountManager.getUUID());
        JSONObject params = new JSONObject();
        if (equip.isAccredit()) {//分享ticket
            params.put("ticket", equip.authInstrument);
        }
        params.put("ctrlPwd", ctrlPwd);
        params.put("carNum", equip.carNum);
        params.put("equipId", equip.equipId);
        params.put("UUID", accountManager.getUUID());
        params.put("UNAME", accountManager.getUserName());

        return params.toString();
    }

    /**
     * 注册震动监听
     */
    public void registerShakeListener(Context context, ShakeListener.OnShakeListener onShakeListener) {
        // The first call fixes the OnShakeListener. Later calls with a different one only restart
        // the existing listener.
        if (shakeListener == null) {
            this.shakeListener = new ShakeListener();
            this.shakeListener.setOnShakeListener(onShakeListener);
        }
        Logger.i("CarStatusManager registerShakeListener");
        this.shakeListener.start(context);
    }


    /**
     * Null until registerShakeListener is first called.
     */
    public ShakeListener getShakeListener() {
        return shakeListener;
    }

    /**
     * 取消震动监听
     */
    public void unregisterShakeListener() {
        // Does nothing before the first registration. The instance is kept, so a later
        // registerShakeListener restarts it.
        if (this.shakeListener != null) {
            this.shakeListener.stop();
        }
        Logger.i("CarStatusManager unregisterShakeListener");
    }
}
