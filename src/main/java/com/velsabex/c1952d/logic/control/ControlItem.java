/*
 * Base class for the car-control buttons. A tap on the bound view is filtered through debounce,
 * network, permission and car-state checks. It picks a transport (BLE, Wi-Fi or mobile socket) and
 * may ask for confirmation in repair mode, with the hood open, before leaving the car or before
 * opening the trunk. It then obtains a control password if one is needed and passes everything to
 * the subclass's abstract onClick. CarStatusManager's running control is the shared lock: it is
 * set just before dispatch, and while it is set, further taps are refused. Subclasses also receive
 * status updates and redraw the ControlButton icon and text through setStatus.
 */
package com.velsabex.c1952d.logic.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.protocol.utils.ConvertUtils;
import com.velsabex.protocol.utils.StringUtil;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 控制按钮的父类。
 */
public abstract class ControlItem implements Serializable, View.OnClickListener {
    private static final long serialVersionUID = 1L;

    protected EventManager eventManager;
    protected EquipManager equipManager;
    protected ConfigurationManager configurationManager;
    protected ProtocolManager protocolManager;
    protected CarStatusManager carStatusManager;
    protected AccountManager accountManager;

    /**
     * Command code that selects the checks below: the empty string means DTMF control, and "0101",
     * "0103", "0110", "010E" and "flame_type" each get special handling in this class.
     */
    private String controlType;
    /**
     * On/off state from the last setStatus or setSearchCarStatus call; showLockCarCheck combines
     * it with the control type to decide whether to show the reminder dialog.
     */
    private int status;
    protected View ctrlBtn;
    protected View loadingBtn;
    /**
     * When true, checkCtrl refuses every tap with the "car not supported" toast before any other
     * check runs.
     */
    protected boolean disable = false;
    /**
     * Static, so one value is shared by every ControlItem instance.
     */
    public static int errorCountTemp;
    /**
     * When true, startControl skips the password fetch and dispatches with an empty-string
     * password.
     */
    protected boolean notNeedPassword = false;
    /**
     * When true, checkFixBeforeControl dispatches right away with a null password, without the
     * password steps or setting the running control.
     */
    protected boolean cantControl;

    /**
     * ControlItem
     *
     * @param controlType 控制指令
     * @param ctrlBtn     控制按钮
     */
    public ControlItem(String controlType, View ctrlBtn) {
        // The status defaults to 0.
        this(controlType, ctrlBtn, 0);
    }

    public ControlItem(String controlType, View ctrlBtn, int status) {
        this.status = status;
        this.ctrlBtn = ctrlBtn;
        // Tagging the view with this item lets other code get the ControlItem back from the view
        // alone; setLoadingBtn does the same for the loading view.
        ctrlBtn.setTag(this);
        this.ctrlBtn.setOnClickListener(this);
        this.controlType = controlType;
        // Every manager is looked up once, through the button's context, and kept for the life of
        // the item.
        this.equipManager = (EquipManager) ManagerFactory.getInstance().getManager(ctrlBtn.getContext(), EquipManager.class);
        eventManager = EventManager.getEventManager(BaseApplication.getApplication());
        configurationManager = (ConfigurationManager) ManagerFactory.getInstance().getManager(ctrlBtn.getContext(), ConfigurationManager.class);
        protocolManager = (ProtocolManager) ManagerFactory.getInstance().getManager(ctrlBtn.getContext(), ProtocolManager.class);
        carStatusManager = (CarStatusManager) ManagerFactory.getInstance().getManager(ctrlBtn.getContext(), CarStatusManager.class);
        accountManager = (AccountManager) ManagerFactory.getInstance().getManager(ctrlBtn.getContext(), AccountManager.class);
    }

    /**
     * 根据汽车状态设置是否启用
     *
     * @param disable true:禁用；false:启用
     */
    public void setDisable(boolean disable) {
        this.disable = disable;
        // Only disabling changes the view: it blanks the status text on type 1 and type 3 buttons.
        // Re-enabling leaves the text as it is until the next setStatus call redraws it.
        if (disable) {
            if (!(getButtonView() instanceof ControlButton)) return;

            ControlButton btn = (ControlButton) getButtonView();
            if (btn.getType() == 1) {
                btn.setStatusText("");
            } else if (btn.getType() == 3) {
                btn.setStatusText("");
            }
        }
    }

    public boolean getIsDisable() {
        return disable;
    }

    /**
     * 获取控制指令
     *
     * @return 控制指令
     */
    public String getControlType() {
        return controlType;
    }

    public void setLoadingBtn(View loadingBtn) {
        this.loadingBtn = loadingBtn;
        // The loading view must be non-null, because it is tagged right away.
        loadingBtn.setTag(this);
    }

    public View getLoadingBtn() {
        return loadingBtn;
    }

    public View getButtonView() {
        return ctrlBtn;
    }

    /**
     * 按钮监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Taps that come too quickly are dropped before any dialog or toast appears.
        if (AppUtils.isFastClick()) return;

        // Any custom dialog already showing is closed so that the dialogs this flow opens do not
        // stack on top of it.
        BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();

        // With no working car the user is treated as a guest, and the tap ends here.
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            showToast(view.getContext().getString(R.string.hint_guest_cannot_do_this));
            return;
        }

        // Without a network connection the tap is still allowed over BLE, but only when the car
        // supports BLE and the link is CERTIFIED; otherwise the "network unavailable" toast is
        // shown.
        if (!CheckUtils.isNetAvaliable(BaseApplication.getApplication())
                && (equip != null && !equip.isSupportBLE() || equipManager.getCurrBLEStatus() != BLEDevice.BLEStatus.CERTIFIED)) {
            showToast(BaseApplication.getApplication().getString(R.string.hint_common_net_unavailable_wait));
            return;
        }

        final SocketType socketType;
        // Transport priority: certified, enabled BLE first, then an open Wi-Fi socket, and the
        // mobile socket as the fallback. For example, BLE supported but disabled, with Wi-Fi open,
        // gives CAR_WIFI_SOCKET.
        if (equip != null && equip.isSupportBLE() && equipManager.isBLEEnabled() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            socketType = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            socketType = SocketType.CAR_WIFI_SOCKET;
        } else {
            socketType = SocketType.CAR_MOBILE_SOCKET;
        }

        // checkCtrl shows its own toast when it refuses, and it may already have dispatched a DTMF
        // control, so a false result simply ends the tap.
        if (!checkCtrl(equip, socketType))
            return;

        //只有4G有的时候才去请求状态信息
        if (equip != null && equip.isNewControlProtocol() && protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            // Refreshes the stored status information for new-protocol cars only while the mobile
            // socket is open.
            equipManager.getKoInfoToSave(equip);
        }
        // 车辆处于“维修模式”下的操作禁起--------------------------------------
        if (CarStatusFragment.forbidControl) {
            // Remote-only case: with neither Wi-Fi nor BLE open, control is blocked, and the toast
            // appears only when the mobile socket is open. With a local link the user may continue
            // after confirming.
            if (!protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && !protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                    // If the car matches both capability checks, the same toast is shown twice.
                    if (equip.isSupportWiFiControl() || equip.canDirectControl()) {
                        showToast("[维修模式]已开启，无法远程控制车辆，请您使用原车钥匙控制车辆！");
                    }
                    if (equip.isSupportBLE() || equip.canBleControl()) {
                        showToast("[维修模式]已开启，无法远程控制车辆，请您使用原车钥匙控制车辆！");
                    }
                    StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_WEIXIUCLICK, StatisticsKeyConstant.CARPAGE);
                }
            } else {
                final BaseActivity currActivity = BaseApplication.getApplication().getCurrentActivity();
                // With no current activity no dialog can be shown, so the tap is dropped without
                // feedback.
                if (currActivity != null)
                    currActivity.showAlterDialog("提示", "[维修模式]已开启，请确保操作安全。是否继续操作？", "继续", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLockCarCheck(equip, socketType, view);
                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_WEIXIUOPEN, BaseApplication.getApplication().getCurrentActivity().getDailogShowTime(), StatisticsKeyConstant.CARPAGE);
                        }
                    }});
            }
        } else if (configurationManager.getShareBoolean("car_hood_open" + equip.carNum, false)) {
            if (!protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && !protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                BaseApplication.getApplication().getCurrentActivity().showToast("由于发动机舱盖已开启，宝盒无法控制车辆，请您使用原车钥匙控制车辆！");
                if (equip.isSupportWiFiControl() || equip.canDirectControl()) {
                    showToast("由于发动机舱盖已开启，宝盒无法控制车辆，请您使用原车钥匙控制车辆！");
                }
                if (equip.isSupportBLE() || equip.canBleControl()) {
                    showToast("由于发动机舱盖已开启，宝盒无法控制车辆，请您使用原车钥匙控制车辆！");
                }
            } else {
                final BaseActivity currActivity = BaseApplication.getApplication().getCurrentActivity();
                if (currActivity != null)
                    currActivity.showAlterDialog("提示", "发动机舱盖开启，请确保操作安全。是否继续操作？", "继续", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLockCarCheck(equip, socketType, view);
                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_FADONGOPEN, BaseApplication.getApplication().getCurrentActivity().getDailogShowTime(), StatisticsKeyConstant.CARPAGE);
                        }
                    }});
            }
        } else {
            showLockCarCheck(equip, socketType, view);
        }
    }

    public void showLockCarCheck(final EquipEntry equip, final SocketType socketType, final View view) {
        // The reminder about children or pets is shown only while the preference keyed by the user
        // name is true (true when absent), and only for "0101" at status 0 or "flame_type" at
        // status 1. Every other tap goes straight to checkFixBeforeControl.
        if (configurationManager.getShareBoolean(accountManager.getUserName(), true)
                && (("0101".equals(getControlType()) && status == 0)
                || ("flame_type".equals(getControlType()) && status == 1))) {
            BaseActivity currentActivity = BaseApplication.getApplication().getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.showAlterDialog("提示", "离开车辆时，请确认没有将儿童或宠物遗留在车内。", "确认", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkFixBeforeControl(equip, socketType, view);
                    }
                }});
            }
        } else {
            checkFixBeforeControl(equip, socketType, view);
        }
    }

    public void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts are only shown while the app is in the foreground, so messages from callbacks
        // that arrive in the background are dropped.
        if (AppUtils.isForeground(BaseApplication.getApplication()))
            AppUtils.showToastInfo(BaseApplication.getApplication().getCurrentActivity(), text);
    }

    /**
     * 判断是否可以控制车辆方法
     *
     * @param equip      车辆信息
     * @param socketType
     * @return true：可以控制；false：不能控制
     */
    private boolean checkCtrl(EquipEntry equip, SocketType socketType) {
        // ----------------------- 禁用 --------------------------------------
        if (disable) {
            // The order of the checks matters. The first failing check decides which toast the
            // user sees and which statistics key is recorded.
            showToast(BaseApplication.getApplication().getString(R.string.hint_car_no_support));
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_CARNOTCLICK, StatisticsKeyConstant.CARPAGE);
            return false;
        }
        // -----------------------  游客 ---------------------------------
        if (equip == null) {
            showToast(BaseApplication.getApplication().getString(R.string.hint_guest_cannot_do_this));
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_YOUKECLICK, StatisticsKeyConstant.CARPAGE);
            return false;
        }

        //车是否是分享的
        if (equip != null && equip.isNewControlProtocol() && equip.getShareStatus() == true) {
            // Shared cars that use the new control protocol cannot be controlled from this
            // account.
            showToast(BaseApplication.getApplication().getString(R.string.dev_toast_share));
            return false;
        }

        // ----------------------- 授权未生效 ---------------------------------
        if (equip.isAccredit() && equip.authStartTime != null && equip.authStartTime > System.currentTimeMillis()) {
            // authStartTime is compared with System.currentTimeMillis(), so it is an epoch time in
            // milliseconds; a null value skips this check.
            showToast("车辆授权未到生效时间");
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_NOCANCLICK, StatisticsKeyConstant.CARPAGE);
            return false;
        }
        // --------------------- 无控制指令（DTMF控制） --------------------------------
        if ("".equals(getControlType())) {
            // An empty control type marks a DTMF control. The subclass is called directly with a
            // null password, and false is returned only so that onClick(View) goes no further.
            if (!equip.canDTMFControl()) {
                showToast(BaseApplication.getApplication().getString(R.string.no_dtmf_authority));
                return false;
            }
            // DTMF dispatch happens before the running-control check, so it neither waits for nor
            // sets the running-control lock.
            onClick(equip, null, socketType, ctrlBtn);
            return false;
        }

        // ----------------------- if 有其他操作正在进行 --------------------------------------
        if (carStatusManager.getRunningControl() != null) {
            // Only one control may run at a time; the running control is set just before dispatch
            // further down this flow.
            showToast(BaseApplication.getApplication().getString(R.string.advantageaction_warning));
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_ELSEDOCLICK, StatisticsKeyConstant.CARPAGE);
            return false;
        }
        // ----------------------- 网络不可用 ---------------------------------
        if (!CheckUtils.isNetAvaliable(BaseApplication.getApplication()) &&
                (equip != null && !equip.isSupportBLE() || equipManager.getCurrBLEStatus() != BLEDevice.BLEStatus.CERTIFIED)) {
            showToast(BaseApplication.getApplication().getString(R.string.hint_common_net_unavailable_wait));
            return false;
        }
        //新协议授权车辆尚未发送授权信息时不让控车，给用户提示
        if (equip != null && equip.isNewControlProtocol()) {
            // Authorized new-protocol cars wait until the flag stored under car number plus
            // "IsSendAuthInfo" is non-zero. Until then a listener is registered through
            // initAuthFinderToWitListener and the tap is refused.
            if (equip.isAccredit() && configurationManager.getIsSendAuthInfo((equip.carNum + "IsSendAuthInfo"), 0) == 0) {
                showToast(BaseApplication.getApplication().getString(R.string.auth_user_to_wit_wait));
                equipManager.initAuthFinderToWitListener(equip);
                return false;
            }
        }

        // ----------------------- 设备断开连接时，不能控车 --------------------------------------
        if (equip != null && (equip == null || equip.isDeviceConected())) {
            // The tap passes only when the working car reports a connected device.
            return true;
        }
        // When the car is disconnected the running control is cleared as well, so a stale lock
        // cannot block later taps.
        carStatusManager.setRunningControl(null);
        showToast(BaseApplication.getApplication().getString(R.string.hint_car_status_no_update));
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_NOREFRESHCLICK, StatisticsKeyConstant.CARPAGE);
        return false;
    }

    /**
     * 控车前检查：后备箱确认、分享车辆限制，然后按需获取密码控车
     *
     * @param view 控车按钮
     */
    private void checkFixBeforeControl(final EquipEntry equip,
                                       final SocketType socketTypeFinal, final View view) {
        // ---------------------trunk--------------------------------------
        if ("0103".equals(getControlType())) {
            // "0103" always asks for confirmation first; once confirmed it follows the same
            // cantControl and password branches as the default case below.
            BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
            if (activity != null) {
                activity.showAlterDialog("", BaseApplication.getApplication().getString(R.string.hint_control_car_trunk_open), "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cantControl) {
                            ControlItem.this.onClick(equip, null, socketTypeFinal, ctrlBtn);
                        } else {
                            SocketType socketType = socketTypeFinal;
                            if (TextUtils.isEmpty(equipManager.getDefaultPassword()) && !notNeedPassword) {
                                startControl(v, equip, socketType);
                            } else {
                                runNoPasswordControl(v, equip, socketType);
                            }
                        }
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_TRUNKOPEN, BaseApplication.getApplication().getCurrentActivity().getDailogShowTime(), StatisticsKeyConstant.CARPAGE);
                    }
                }});
            }
        } else if ("0110".equals(getControlType())) {
            // "0110" skips both cantControl and the password steps and dispatches with a null
            // password, unless the car is a shared new-protocol car.
            if (equip != null && equip.isNewControlProtocol() && equip.getShareStatus() == true) {
                showToast(BaseApplication.getApplication().getString(R.string.dev_toast_share));
            } else {
                onClick(equip, null, socketTypeFinal, ctrlBtn);
            }
        } else {
            if (cantControl) {
                onClick(equip, null, socketTypeFinal, ctrlBtn);
            } else {
                // A password has to be fetched only when no default password is stored and the
                // control needs one; every other case goes through runNoPasswordControl.
                if (TextUtils.isEmpty(equipManager.getDefaultPassword()) && !notNeedPassword) {
                    startControl(view, equip, socketTypeFinal);
                } else {
                    runNoPasswordControl(view, equip, socketTypeFinal);
                }
            }
        }
    }

    /**
     * The running control is marked first. Then the stored default password is used if there is
     * one; if not, startControl runs, and on this path notNeedPassword is true, so it sends "".
     */
    private void runNoPasswordControl(View view, EquipEntry equip, SocketType socketType) {
        carStatusManager.setRunningControl(ControlItem.this);
        if (!TextUtils.isEmpty(equipManager.getDefaultPassword())) {
            onClick(equip, equipManager.getDefaultPassword(), socketType, ctrlBtn);
        } else {
            startControl(view, equip, socketType);
        }
    }

    /**
     * 控车
     *
     * @param view            控车按钮
     * @param equip           车辆信息
     * @param socketTypeFinal
     */
    private void startControl(View view, final EquipEntry equip, final SocketType socketTypeFinal) {
        // Sends an empty-string password so the subclass can tell it apart from the null password
        // used for DTMF, cantControl and "0110".
        if (notNeedPassword) {
            carStatusManager.setRunningControl(ControlItem.this);
            onClick(equip, "", socketTypeFinal, ctrlBtn);
        } else {
            // The password is fetched asynchronously. The running control is set only inside
            // onSucceed, so a failed fetch shows the reason as a toast and leaves no lock behind.
            equipManager.getPassword(equip, new Callback<Object>() {
                @Override
                protected void onSucceed(Object value) {
                    carStatusManager.setRunningControl(ControlItem.this);
                    ControlItem.this.onClick(equip, value.toString(), socketTypeFinal, ctrlBtn);
                }

                @Override
                protected void onError(Object reason) {
                    showToast(reason.toString());
                }
            });
        }
    }

    /**
     * 控车执行方法
     *
     * @param equip      车辆信息
     * @param pwd        如果需要密码则传进来
     * @param socketType
     * @param tag        控车标签
     */
    public abstract void onClick(EquipEntry equip, String pwd, SocketType socketType, View tag);

    /**
     * 车辆状态变化
     *
     * @param status
     */
    public abstract void onStatusChange(long status);

    /**
     * 将长整数状态值转成数组
     *
     * @param status
     * @return
     */
    protected byte[] getStatusBytes(long status) {
        // Builds a zero-padded hex string of at least 8 digits from the status. For example,
        // 0x1A2B gives "1a2b", which is padded to "00001a2b" and then converted to bytes.
        byte[] statusBytes;
        String statusStr = Long.toHexString(status);
        StringBuilder param = new StringBuilder();
        // The loop runs 8 minus the hex length times, so a negative status or one wider than 32
        // bits (already 9 to 16 digits) gets no padding and converts with all its digits.
        for (int i = 0; i < 8 - statusStr.length(); i++) {
            param.append(0);
        }
        statusBytes = ConvertUtils.hexStringToBytes(param.toString() + statusStr);
        return statusBytes;
    }

    /**
     * Subclasses release whatever they registered.
     */
    public abstract void onDestroy();

    /**
     * The status field is updated for any view type, but only ControlButton views of type 1 or 3
     * are redrawn.
     */
    public void setStatus(int status) {
        this.status = status;
        if (!(getButtonView() instanceof ControlButton)) return;

        ControlButton btn = (ControlButton) getButtonView();
        // Type 1 uses drawable icons and type 3 uses mipmap icons. In both, status 1 shows the
        // "off" icon and text, 0 shows "on", and any other value shows the "off" icon with blank
        // text.
        if (btn.getType() == 1) {
            if (status == 1) {
                btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
                btn.setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_off));
            } else if (status == 0) {
                btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
                btn.setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_on));

            } else {
                btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
                btn.setStatusText("");
            }
        } else if (btn.getType() == 3) {
            if (status == 1) {
                btn.setIconStatus(R.mipmap.ic_drag_menu_status_off);
                btn.setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_off));
            } else if (status == 0) {
                btn.setIconStatus(R.mipmap.ic_drag_menu_status_on);
                btn.setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_on));
            } else {
                btn.setIconStatus(R.mipmap.ic_drag_menu_status_off);
                btn.setStatusText("");
            }
        }
    }

    /**
     * The status field is updated even when the method returns early below.
     */
    public void setSearchCarStatus(int status) {
        this.status = status;
        // Only "010E" items redraw, and they redraw their loading view rather than the control
        // button, using the same icon and text rules as setStatus.
        if (!"010E".equals(getControlType())) return;
        if (!(getLoadingBtn() instanceof ControlButton)) return;

        ControlButton btn = (ControlButton) getLoadingBtn();
        if (btn.getType() == 1) {
            if (status == 1) {
                btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
                btn.setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_off));
            } else if (status == 0) {
                btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
                btn.setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_on));

            } else {
                btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
                btn.setStatusText("");
            }
        } else if (btn.getType() == 3) {
            if (status == 1) {
                btn.setIconStatus(R.mipmap.ic_drag_menu_status_off);
                btn.setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_off));
            } else if (status == 0) {
                btn.setIconStatus(R.mipmap.ic_drag_menu_status_on);
                btn.setStatusText(getButtonView().getResources().getString(R.string.ctrl_status_on));
            } else {
                btn.setIconStatus(R.mipmap.ic_drag_menu_status_off);
                btn.setStatusText("");
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public void showControlResultToast(boolean success, Map<String, Object> result) {
        // Only ControlButton views have a label to put in the message, so for any other view no
        // toast is shown.
        if (!(ctrlBtn instanceof ControlButton)) {
            return;
        }
        Context context = ctrlBtn.getContext();
        String ctrlName = ((ControlButton) ctrlBtn).getText();
        String texts;
        if (success) {
            // The message is the success or failure resource formatted with the button label. When
            // the result holds a non-empty errList, the error text that protocolManager maps from
            // its first entry is appended after "。".
            if (result.containsKey("errList")) {
                texts = context.getString(R.string.hint_control_car_close_success, ctrlName);
                // errList is cast to JSONArray, so any other object stored under that key throws a
                // ClassCastException here.
                JSONArray array = (JSONArray) result.get("errList");
                if (array != null && array.length() > 0) {
                    String protocolType = null;
                    try {
                        protocolType = array.getString(0);
                        String errType = protocolManager.getError(protocolType);
                        if (!StringUtil.isEmpty(errType)) {
                            texts = texts + "。" + errType;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                texts = context.getString(R.string.hint_control_car_close_success, ctrlName);
            }
        } else {
            if (result.containsKey("errList")) {
                texts = context.getString(R.string.hint_control_car_start_success, ctrlName);
                JSONArray array = (JSONArray) result.get("errList");
                if (array != null && array.length() > 0) {
                    String protocolType = null;
                    try {
                        protocolType = array.getString(0);
                        String errType = protocolManager.getError(protocolType);
                        if (!StringUtil.isEmpty(errType)) {
                            // success is false in this branch, so the error text is always
                            // appended when it is non-empty.
                            texts = success ? texts : texts + "。" + errType;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                texts = context.getString(R.string.hint_control_car_start_success, ctrlName);
            }
        }

        // Unlike showToast, this toast is shown without the foreground check.
        AppUtils.showToastInfo(context, texts);
    }

    protected void checkPwdErrorCount(int pwderror, String password) {
        PwdManager pwdManager = (PwdManager) ManagerFactory.getInstance().getManager(ctrlBtn.getContext(), PwdManager.class);
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            return;
        }
        // Returns without action when no car is working; otherwise the wrong-password handling is
        // delegated to PwdManager together with the car's password type and authorization flag.
        pwdManager.checkPwdWrong(BaseApplication.getApplication().getCurrentActivity(), pwderror, equip.getCtrlPwdType(), equip.isAccredit());
    }
}
