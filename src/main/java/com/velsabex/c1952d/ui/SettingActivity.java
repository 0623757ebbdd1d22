/*
 * Builds the settings screen for the current working vehicle and carries out the settings actions
 * it offers. It shows or hides rows according to that vehicle's feature fields, opens sub-screens
 * when rows are tapped, and sends the repair-mode and trajectory commands. onCreate gets the
 * managers and builds the views, then asks the car for its repair-mode state over a BLE, WiFi or
 * mobile socket and asks the server for the trajectory state over HTTP. checkFix and
 * checkTrajectory hold the last state that was reported back, and a toggle only changes after a
 * success callback. The WiFi auto-pay switch is stored locally, keyed by the user name.
 */
package com.velsabex.c1952d.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.BaseEntry;
import com.velsabex.c1952d.entry.CtrlPasswordEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.auth.action.AuthHttpAction;
import com.velsabex.c1952d.logic.auth.parse.OpenApiJsonParse;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.http.action.HttpActionListener;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 设置界面
 */
public class SettingActivity extends TemplateActivity implements View.OnClickListener {

    /**
     * 维修模式广播
     */
    public final static String ACTION_FIX_MODE_RECEIVED = "action.fix_mode_received";

    /**
     * 用户设备唯一码
     */
    private static String PHONE_UNIQUE_CODE = "phone_unique_code";
    /**
     * 摇一摇密码
     */
    private String shakePwd = "";
    /**
     * Managers come from getManager in onCreate; every later method uses them, so they must be set
     * before initView runs.
     */
    private AccountManager accountManager;
    private ConfigurationManager configurationManager;
    private ProtocolManager protocolManager;// 协议管理类
    private EquipManager equipManager;
    private CarStatusManager carStatusManager;// 车辆状态管理类
    private PwdManager pwdManager;// 密码管理类
    private EventManager eventManager;// 事件总线

    /**
     * Bound in initView; each toggle is wired to this activity's onClick, where the tap is undone
     * before any command is sent.
     */
    private ToggleButton mFix, mTrajectory, mWifiPay;
    /**
     * Last repair-mode state reported by the car: false until a status or set reply arrives, and
     * then taken from its ctrlStatus.
     */
    private boolean checkFix = false;
    /**
     * Last trajectory state reported by the server; updated only in the two HTTP success
     * callbacks.
     */
    private boolean checkTrajectory = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_setting);
        // 设置标题
        mTitleBar.setTitle("设置");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        accountManager = getManager(AccountManager.class);
        configurationManager = getManager(ConfigurationManager.class);
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        carStatusManager = getManager(CarStatusManager.class);// 车辆状态管理类
        pwdManager = getManager(PwdManager.class);
        eventManager = EventManager.getEventManager(this);// 事件总线
        // The order matters: initView needs equipManager and configurationManager, and checkFix
        // and getTrajectorySetting write to the toggles that initView binds.
        initView();
        checkFix();
        getTrajectorySetting();
        
    }

    /**
     * 查询维修模式状态
     */
    private void checkFix() {
        // The query is skipped for guests, for accredited equipment and for an empty equipId, so
        // the toggle stays unchecked as initView left it.
        if (!ShowFix()) {
            return;
        }
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (equipEntry != null) {
            // BLE is used only when the equipment supports it, BLE is enabled and the link is
            // CERTIFIED. Otherwise an open WiFi socket is used, and the mobile socket is the
            // fallback. setFix picks the socket the same way.
            SocketType sockettype;
            if (equipEntry != null && equipEntry.isSupportBLE() && equipManager.isBLEEnabled()
                    && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                sockettype = SocketType.CAR_BLE_SOCKET;
            } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                sockettype = SocketType.CAR_WIFI_SOCKET;
            } else {
                sockettype = SocketType.CAR_MOBILE_SOCKET;
            }
            // The query is sent only when a flag stored per car number is true, with false as the
            // default; car number "A1" gives the key "have_fix_modeA1".
            if (configurationManager.getShareBoolean("have_fix_mode" + equipEntry.carNum, false)) {
                SocketAction action = new SocketAction(this, CommandType.SEARCH_SET, sockettype);
                // The reply's carAction comes back as an int, so getAllStatusListener compares it
                // with "7", not with "07".
                action.addParam("carAction", "07");
                action.addParam("equipId", equipEntry.equipId);
                action.addParam("UUID", accountManager.getUUID());
                action.setSocketActionListener(getAllStatusListener);
                // 6 * 5000 gives 30000, the same timeout that setFix uses.
                action.setTimeout(6 * 5000);
                protocolManager.submit(action);
                // Each callback of getAllStatusListener dismisses this loading view.
                showLoading();
            }
        } else {
            ((ToggleButton) findViewById(R.id.tb_adv_setup_fix))
                    .setBackgroundResource(R.mipmap.ic_setup_gray);
            mFix.setClickable(false);
        }

    }

    private void initView() {
        // A null working equipment means a guest session; all the equipment-specific rows are then
        // hidden.
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        mFix = (ToggleButton) findViewById(R.id.tb_adv_setup_fix);
        mWifiPay = (ToggleButton) findViewById(R.id.tb_adv_setup_wifipay);
        if (equipEntry != null) {
            // The BLE row appears only for equipment that supports BLE. Its click case has no
            // guest check, because guests never see the row.
            if (equipEntry.isSupportBLE()) {
                findViewById(R.id.ble_set).setVisibility(View.VISIBLE);
                setLine(R.id.ble_set, R.mipmap.ic_setup_inner_ble, "BLE设置");
            } else {
                findViewById(R.id.ble_set).setVisibility(View.GONE);
            }
            // Accredited equipment always gets the plain "设置" label. For other equipment,
            // ifSupportWifiChange decides between the "修改" and "设置" labels, using program and
            // software type strings stored per car number, with "-1" as the default for each.
            if (equipEntry.isAccredit()) {
                if (equipEntry.isSupportWiFiControl()) {
                    setLine(R.id.wifi_set, R.mipmap.ic_setup_inner_wifi, "车内wifi设置");
                } else {
                    findViewById(R.id.wifi_set).setVisibility(View.GONE);
                }
            } else {
                String programeType = configurationManager.getShareString(equipManager.getWorkingEquip().carNum + "_programe_type", "-1");
                String softwareType = configurationManager.getShareString(equipManager.getWorkingEquip().carNum + "_software_type", "-1");
                if (equipEntry.isSupportWiFiControl()) {
                    if (equipEntry.ifSupportWifiChange(programeType, softwareType)) {
                        setLine(R.id.wifi_set, R.mipmap.ic_setup_inner_wifi, "车内wifi修改");
                    } else {
                        setLine(R.id.wifi_set, R.mipmap.ic_setup_inner_wifi, "车内wifi设置");
                    }
                } else {
                    findViewById(R.id.wifi_set).setVisibility(View.GONE);
                }
            }

            // Each feature row below follows the same rule: it is hidden when its field is empty
            // or "0000" and shown otherwise. For example, D005 = "0001" shows the PKE row.
            if (equipEntry.D005.equals("") || "0000".equals(equipEntry.D005)) {
                findViewById(R.id.pke_set).setVisibility(View.GONE);
            } else {
                findViewById(R.id.pke_set).setVisibility(View.VISIBLE);
                setLine(R.id.pke_set, R.mipmap.ic_pke_set1, "PKE设置");
            }

            if (equipEntry.security_set.equals("") || "0000".equals(equipEntry.security_set)) {
                findViewById(R.id.security_set).setVisibility(View.GONE);
            } else {
                findViewById(R.id.security_set).setVisibility(View.VISIBLE);
                setLine(R.id.security_set, R.mipmap.ic_setup_security_set, "安全模式增强设置");
            }

            if (equipEntry.F019.equals("") || "0000".equals(equipEntry.F019)) {
                findViewById(R.id.timing_start).setVisibility(View.GONE);
            } else {
                findViewById(R.id.timing_start).setVisibility(View.VISIBLE);
                setLine(R.id.timing_start, R.mipmap.ic_setup_timing_start, "定时启动设置");
            }

            if (equipEntry.F01A.equals("") || "0000".equals(equipEntry.F01A)) {
                findViewById(R.id.rv_model).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rv_model).setVisibility(View.VISIBLE);
                setLine(R.id.rv_model, R.mipmap.ic_setup_rv, "房车模式设置");
            }
            if (equipEntry.super_key.equals("") || "0000".equals(equipEntry.super_key)) {
                findViewById(R.id.superkey_set).setVisibility(View.GONE);
            } else {
                findViewById(R.id.superkey_set).setVisibility(View.VISIBLE);
                setLine(R.id.superkey_set, R.mipmap.ic_setup_superkey_set, "超级钥匙设置");
            }

        } else {
            // The guest path hides every equipment row. The four rows set after this branch are
            // always shown.
            findViewById(R.id.ble_set).setVisibility(View.GONE);
            findViewById(R.id.wifi_set).setVisibility(View.GONE);
            findViewById(R.id.security_set).setVisibility(View.GONE);
            findViewById(R.id.superkey_set).setVisibility(View.GONE);
            findViewById(R.id.rv_model).setVisibility(View.GONE);
            findViewById(R.id.timing_start).setVisibility(View.GONE);
            findViewById(R.id.pke_set).setVisibility(View.GONE);
        }
        // These rows are visible for every user; their click cases do the guest, accredit and
        // share checks.
        setLine(R.id.pwd_manager, R.mipmap.ic_setup_pwd_managment, "密码管理");
        setLine(R.id.msg_set, R.mipmap.ic_setup_unlock, "消息设置");
        setLine(R.id.advantage_action, R.mipmap.ic_setup_advance, "高级功能");
        setLine(R.id.flame_set, R.mipmap.ic_setup_remote_flame, "远程熄火设置");
        mFix.setOnClickListener(this);
        // The repair toggle starts unchecked, and only the status reply from checkFix changes it.
        checkFix = false;
        mFix.setChecked(checkFix);
        mWifiPay.setOnClickListener(this);
        mTrajectory = (ToggleButton) findViewById(R.id.tb_running_track);
        mTrajectory.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key is the user name itself and the default is true, so a user with nothing stored
        // sees auto-pay on. The value is read on every resume.
        boolean checkWifiPay = configurationManager.getShareBoolean(accountManager.getUserName(), true);//默认WiFi连接自动支付
        mWifiPay.setChecked(checkWifiPay);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The statistics for this page are saved under the SETTING key whenever the screen leaves
        // view.
        saveInfoToSdCard(StatisticsKeyConstant.SETTING);
    }


    /**
     * 设置排版
     */
    private void setLine(int viewId, int resId, String name) {
        // Each row layout must contain tv_item_list_setting_name. Its click goes to onClick here
        // and is told apart by the row's view id. The icon is drawn to the left of the label.
        View lineView = findViewById(viewId);
        lineView.setOnClickListener(this);
        TextView nameTv = (TextView) lineView.findViewById(R.id.tv_item_list_setting_name);
        nameTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId),
                null, null, null);
        nameTv.setText(name);
    }

    @Override
    public void onClick(View v) {
        // The equipment is read fresh on each tap, and null marks a guest.
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        switch (v.getId()) {
            case R.id.ble_set:
                // 蓝牙设置
                redirect(BleSetActivity.class);
                break;
            case R.id.wifi_set:
                // wifi设置
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                statisticsSetting(StatisticsKeyConstant.SETTING_WIFI_CLICK);
                redirect(WifiSetActivity.class);
                break;
            case R.id.pwd_manager:
                // 密码管理
                statisticsSetting(StatisticsKeyConstant.SETTING_PASSWORD_CLICK);
                redirect(PwdSetActivity.class);
                break;
            case R.id.msg_set:
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                if (!CheckUtils.isNetAvaliable(this)) {
                    // 无可用网络
                    showToast(getString(R.string.hint_common_net_unavailable_wait));
                    return;
                }
                if (equipEntry.isAccredit()) {
                    showToast(getString(R.string.hint_auth_cannot_set));
                    return;
                }
                // When the equipment supports sharing and AppConstant.isShare is 1, a shared user
                // is stopped here without a toast.
                if (equipEntry.isSupportShare() && AppConstant.isShare == 1) {//支持共享用户,判断为共享用户的时候返回
                    boolean share = equipEntry.getShareStatus();
                    if (share) {
                        return;
                    }
                }
                // 消息设置
                statisticsSetting(StatisticsKeyConstant.SETTING_MSG_CLICK);
                redirect(MsgSetActivity.class);
                break;
            case R.id.advantage_action:
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                // Same silent stop for shared users as for the message row.
                if (equipEntry.isSupportShare() && AppConstant.isShare == 1) {//支持共享用户,判断为共享用户的时候返回
                    boolean share = equipEntry.getShareStatus();
                    if (share) {
                        return;
                    }
                }
                // 高级功能
                statisticsSetting(StatisticsKeyConstant.SETTING_ADV_MANAGER);
                redirect(AdvantageActionActivity.class);
                break;
            case R.id.tb_adv_setup_fix:
                // 维修模式
                mFix.setChecked(checkFix);
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                if (equipEntry.isAccredit()) {
                    showToast(getString(R.string.hint_auth_cannot_set));
                    return;
                }
                if (equipEntry.isSupportShare() && AppConstant.isShare == 1) {//支持共享用户,判断为共享用户的时候返回
                    if (equipEntry.getShareStatus()) {
                        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.tb_adv_setup_fix);
                        // For a shared user the switch keeps the last confirmed state, and no
                        // command is sent.
                        toggleButton.setChecked(checkFix);
                        return;
                    }
                }
                // Without a network the toggle keeps its confirmed state and no toast is shown.
                if (!CheckUtils.isNetAvaliable(this)) {
                    // 无可用网络
                    mFix.setChecked(checkFix);
                    return;
                }
                if (equipEntry.isAccredit()) {
                    mFix.setChecked(checkFix);
                    return;
                }

                // Turning the mode on needs confirmation, and setFix runs only from the dialog's
                // "继续" button. Turning it off sends the command at once.
                if (!checkFix) {
                    // 提醒提示框
                    statisticsSetting(StatisticsKeyConstant.SETTING_REPARE_CLICK);
                    showAlterDialog("提示",
                            "开启[维修模式]后，APP将无法在非车载WiFi环境下执行控制类操作，是否继续操作？", "继续",
                            "取消", null, true, new View.OnClickListener[]{new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setFix();
                                    // The dialog statistic is recorded only after the user
                                    // confirms.
                                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SETTING_1,
                                            getDailogShowTime(), StatisticsKeyConstant.SETTING);
                                }
                            }});
                    return;
                }
                setFix();

                break;
            case R.id.tb_adv_setup_wifipay:
                // 支付方式
                boolean checkWifiPay = configurationManager.getShareBoolean(accountManager.getUserName(), true);//默认WiFi连接自动支付
                mWifiPay.setChecked(checkWifiPay);
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                mWifiPay.setChecked(!checkWifiPay);
                configurationManager.putShareBoolean(accountManager.getUserName(), mWifiPay.isChecked());
                break;
            case R.id.tb_running_track://轨迹开关
                // Undoes the automatic flip; the switch changes only in setTrajectorySetting's
                // success callback.
                mTrajectory.setChecked(checkTrajectory);
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                // 手机网络是否可用
                if (!protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                    if (!protocolManager.isPlatformConnected() && !CheckUtils.isNetAvaliable(BaseApplication.getApplication())) {
                        Logger.e("CarStatusFragment onCarTestReportClick 网络连接不可用");
                        showToast("网络连接不可用");
                    } else {
                        accountManager.setUser();
                        Logger.i("CarStatusFragment onCarTestReportClick 重新登录请求");
                        showToast(getString(R.string.hint_service_outline));
                    }
                    return;
                } else {
                    // Turning the feature off asks for confirmation before "0" is sent. Turning it
                    // on sends "1" at once.
                    if (checkTrajectory) {
                        showAlterDialog("提示", "关闭此功能期间产生的形式轨迹，将不显示在“车迹-历史”",
                                "确定", "取消", null, true, new View.OnClickListener[]{new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setTrajectorySetting("0");
                                    }
                                }});
                    } else {
                        setTrajectorySetting("1");
                    }
                }
                break;
            case R.id.security_set:
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                statisticsSetting(StatisticsKeyConstant.SETTING_SECURITY_CLICK);
                redirect(SecuritySetActivity.class);
                break;

            case R.id.timing_start:
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }

                redirect(TimingStartListActivity.class);
                break;

            case R.id.rv_model:
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                redirect(RVModelActivity.class);
                break;

            case R.id.flame_set:
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }

                if (equipEntry.isAccredit()) {
                    showToast(getString(R.string.hint_auth_cannot_set));
                    return;
                }

                // Accredited users get a toast and shared users are stopped silently before the
                // remote flame-out screen opens.
                if (equipEntry.isSupportShare() && AppConstant.isShare == 1) {//支持共享用户,判断为共享用户的时候返回
                    if (equipEntry.getShareStatus()) {
                        return;
                    }
                }

                statisticsSetting(StatisticsKeyConstant.SETTING_REMOTE_CLICK);
                redirect(FlameoutRemoteSetActivity.class);
                break;

            case R.id.pke_set:
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }

                redirect(PkeSetActivity.class);
                break;
            
            case R.id.superkey_set:
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                }
                statisticsSetting(StatisticsKeyConstant.SETTING_SUPERKEY_CLICK);
                redirect(SuperKeySetActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Records a button click with the SETTING page key, so every click statistic on this screen is
     * grouped under that page.
     */
    private void statisticsSetting(String key) {
        StatisticsDataSave.getInstance().statisticsButtonClick(key, StatisticsKeyConstant.SETTING);
    }

    /**
     * 是非有车辆 显示开关
     */
    private boolean ShowFix() {
        // True only for non-accredited working equipment with a non-empty equipId; checkFix uses
        // it to decide whether to query.
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (equipEntry == null) {
            return false;
        } else if (equipEntry.isAccredit()) {
            return false;
        }
        return !TextUtils.isEmpty(equipEntry.equipId);
    }

    /**
     * 设置维修模式状态
     */
    private void setFix() {
        // Builds and sends the command that requests the opposite of checkFix.
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (equipEntry == null)
        {
            return;
        }
        // The phone identifier is made once and cached under PHONE_UNIQUE_CODE, so later calls
        // send the same value.
        String serialNo = configurationManager.getShareString(PHONE_UNIQUE_CODE, "");
        if (TextUtils.isEmpty(serialNo)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the identifier is the car number joined to the user name.
            // With the permission it is the device id joined to the SIM serial.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                serialNo = equipEntry.carNum + accountManager.getUserName();
            } else {
                serialNo = tm.getDeviceId() + tm.getSimSerialNumber();
            }
            configurationManager.putShareString(PHONE_UNIQUE_CODE, serialNo);
        }
        // Requests the opposite of the confirmed state: checkFix false gives "1", and true gives
        // "0".
        String ctrl = setStatusBybool(!checkFix);

        SocketType sockettype;
        if (equipEntry != null && equipEntry.isSupportBLE() && equipManager.isBLEEnabled()
                && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            sockettype = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            sockettype = SocketType.CAR_WIFI_SOCKET;
        } else {
            sockettype = SocketType.CAR_MOBILE_SOCKET;
        }
        SocketAction action = new SocketAction(this, CommandType.SET_REPAIR_TYPE, sockettype);
        // ctrl can only be "0" or "1", so parseInt always succeeds.
        action.addParam("ctrl", Integer.parseInt(ctrl));
        action.addParam("serialNo", serialNo);
        action.addParam("equipId", equipEntry.equipId);
        action.addParam("UUID", accountManager.getUUID());
        action.setSocketActionListener(setFixListener);
        action.setTimeout(6 * 5000);
        protocolManager.submit(action);
        // The "开启中" text is shown only when enabling; disabling shows the generic wait text.
        showLoading(ctrl.equals("1") ? "[维修模式]开启中" : "请稍候", true, true);
    }

    /**
     * 拼接获得当前状态参数
     */
    private String setStatusBybool(Boolean checkBtn) {
        // true maps to "1" and false to "0"; a null Boolean would throw when unboxed.
        if (checkBtn) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * 按钮状态改变
     */
    private boolean setStatusByString(String checkStr) {
        // Every string except "0" counts as on, so "2" also gives true. Callers pass
        // String.valueOf of an int, which is never null.
        boolean check = false;
        if (!checkStr.equals("0")) {
            check = true;
        }
        return check;
    }

    /**
     * 是否可以操作
     */
    private boolean checkCanSet() {
        // Returns false after a toast for guests and accredited equipment, and true otherwise.
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (equipEntry == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            return false;
        } else if (equipEntry.isAccredit()) {
            showToast(getString(R.string.hint_auth_cannot_set));
            return false;
        }
        return true;
    }

    /**
     * 获取维修模式状态
     */
    private SocketActionListener getAllStatusListener = new SocketActionListener(
            "com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType cmdType, Map<String, Object> params) {
            // Each callback dismisses the loading view that checkFix showed.
            dismissLoading();
            String ctrlStatus;
            String carAction;
            // Replies without ctrlStatus are ignored. Both values are cast to int, so they must
            // arrive as Integer.
            if (params.containsKey("ctrlStatus")) {
                ctrlStatus = String.valueOf(((int) params.get("ctrlStatus")));
                carAction = String.valueOf(((int) params.get("carAction")));
                // The reply is used only for carAction 7; int 7 becomes "7" through
                // String.valueOf.
                if (carAction != null && carAction.equals("7")) {
                    checkFix = setStatusByString(ctrlStatus);
                    // The button update is posted through runOnUiThread, so it reaches the view on
                    // the main thread whichever thread the callback runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFix.setChecked(checkFix);
                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(int cmdType, int errCount, String errCode) {
            dismissLoading();
            String showMsg = "";
            // getError turns the code into text; an empty result falls back to the timeout
            // message.
            showMsg = protocolManager.getError(errCode);
            if (TextUtils.isEmpty(showMsg)) {
                showMsg = "获取维修模式状态操作失败超时!";
            }
            showToast(showMsg);
        }

        @Override
        public void onFailed(int cmdType, Map<String, Object> params) {
            dismissLoading();
            showToast("获取维修模式状态操作失败超时!");
            // The fixed toast comes first, and then the reply's params are handed to
            // showCtrCarErrInfo.
            protocolManager.showCtrCarErrInfo(params);
        }
    };

    /**
     * 设置维修模式返回结果
     */
    private SocketActionListener setFixListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType cmdType, Map<String, Object> params) {
            dismissLoading();
            String ctrlStatus;
            // A success reply without ctrlStatus only dismisses the loading view; the toggle and
            // checkFix stay as they were.
            if (params.containsKey("ctrlStatus")) {
                ctrlStatus = String.valueOf(((int) params.get("ctrlStatus")));
                String action = "";
                // "0" reads as closed and any other value as opened, the same rule that
                // setStatusByString uses.
                if (ctrlStatus.equals("0")) {
                    action = "关闭";
                } else {
                    action = "开启";
                }
                checkFix = setStatusByString(ctrlStatus);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFix.setChecked(checkFix);
                    }
                });
                showToast("[维修模式]" + action + "成功");
                // Other components learn the new state from this broadcast; the "status" extra is
                // the ctrlStatus string, for example "1".
                Intent mIntent = new Intent(ACTION_FIX_MODE_RECEIVED);
                mIntent.putExtra("status", ctrlStatus);
                sendBroadcast(mIntent);
            }
        }

        @Override
        public void onFailed(int cmdType, int errCount, String errCode) {
            dismissLoading();
            String showMsg = "";
            showMsg = protocolManager.getError(errCode);
            // Same fallback as the status query, with a set-specific message.
            if (TextUtils.isEmpty(showMsg)) {
                showMsg = "设置维修模式状态操作失败!";
            }
            showToast(showMsg);
        }

        @Override
        public void onFailed(int cmdType, Map<String, Object> params) {
            dismissLoading();
            showToast("设置维修模式状态操作失败!");
            protocolManager.showCtrCarErrInfo(params);
        }

    };

    /**
     * 客户端控控件密码校验回调
     */
    private EventListener checkCtrlPwdListener = new EventListener("com.velsabex.c1952d") {
        @Override
        public void onEvent(Map<String, Object> map) {
            // The listener removes itself on its first event, so it handles one verification
            // result per registration.
            dismissLoading();
            eventManager.removeEvent(this);

            // code must be present as an Integer; 1 means success and anything else is handled as
            // a failure.
            int code = (Integer) map.get("code");
            int errCode = 0;//错误码
            int errCount = 0;//剩余次数
            String errCodeS = "";//错误信息
            if (code == 1) {// 成功
                String action = (String) map.get("action");
                // The event's action string is matched against each CommandType value. The first
                // match calls onSuccess, and with no match nothing happens.
                for (CommandType commandType : CommandType.values()) {
                    if (commandType.getValue().equals(action)) {
                        onSuccess(commandType, map);
                        break;
                    }
                }
            } else {
                // errCode starts as the failure code and is overwritten when an errList entry
                // matches.
                if (map.containsKey("code")) {
                    errCode = (Integer) map.get("code");
                }
                if (map.containsKey("errCode")) {
                    errCodeS = (String) map.get("errCode");
                }
                if (map.containsKey("errCount")) {
                    errCount = (Integer) map.get("errCount");
                }
                JSONArray errList = (JSONArray) map.get("errList");

                if (errList != null) {
                    String errorCode;
                    try {
                        for (int i = 0; i < errList.length(); i++) {
                            errorCode = (String) errList.get(i);
                            // The first entry containing "0503" sets errCode to 1283 and reads the
                            // remaining tries as hex from the part after "_". For example,
                            // "0503_0A" gives errCount 10.
                            if (errorCode.contains("0503")) {//密码错误
                                String[] errStr = errorCode.split("_");
                                errCode = 1283;
                                errCount = Integer.parseInt(errStr[1], 16);
                                errCodeS = errorCode;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        Logger.e("JSONException ERROR: " + SettingActivity.class.getSimpleName() + ": onEvent " + e);
                    }
                }
                Logger.e("SettingActivity checkCtrlPwdListener errCode=" + errCode + " errCount=" + errCount + " errCode=" + errCodeS);

                // Code 1283 also sends the clear-password broadcast through the event manager's
                // context.
                if (errCode == 1283) {
                    //密码错误向服务器请求发送清除密码请求
                    Intent mIntent = new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD");
                    mIntent.putExtra("type", errCode);
                    EventManager.getEventManager(null).getContext().sendBroadcast(mIntent);
                }
                // With no error string the map-based handler shows a generic error; otherwise the
                // try-count handler runs.
                if (errCodeS.isEmpty()) {
                    onFailed(errCode, map);
                } else {
                    onFailed(errCode, errCount, errCodeS);
                }
            }
            // The shake password is cleared after each event, whether it succeeded or failed.
            shakePwd = null;
        }

        /**
         * 控控操作成功
         */
        public void onSuccess(CommandType action, Map<String, Object> map) {
            // 摇一摇密码
            carStatusManager.openShake(shakePwd, new Callback<Object>() {
                @Override
                protected void onSucceed(Object data) {
                    // While a WiFi or BLE socket is open, the password goes to wifiCtrlPwdMap,
                    // which both links share. Otherwise shake is paused and ctrlPwdMap is used.
                    if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) || protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {//摇一摇密码wifi,ble公用一个
                        EquipEntry workingEquip = equipManager.getWorkingEquip();
                        //保存控控密码到缓存
                        if (workingEquip != null) {
                            CtrlPasswordEntry ctrlPwdEntry = equipManager.wifiCtrlPwdMap.get(workingEquip.equipId);
                            // A cached entry with a password only gets its startTime refreshed.
                            // Otherwise a new entry is built from a non-empty shakePwd, and when
                            // neither exists nothing is stored. Both maps are keyed by equipId.
                            if (ctrlPwdEntry != null && !TextUtils.isEmpty(ctrlPwdEntry.ctrlPwd)) {
                                ctrlPwdEntry.startTime = System.currentTimeMillis();
                                equipManager.wifiCtrlPwdMap.put(workingEquip.equipId, ctrlPwdEntry);
                            } else if (shakePwd != null && !shakePwd.isEmpty()) {//密码缓存出错只能以摇一摇密码为准
                                ctrlPwdEntry = new CtrlPasswordEntry();
                                ctrlPwdEntry.ctrlPwd = shakePwd;
                                ctrlPwdEntry.pwdType = workingEquip.getCtrlPwdType();
                                ctrlPwdEntry.startTime = System.currentTimeMillis();
                                equipManager.wifiCtrlPwdMap.put(workingEquip.equipId, ctrlPwdEntry);
                            }
                        }
                    } else {
                        carStatusManager.pauseShake();
                        EquipEntry workingEquip = equipManager.getWorkingEquip();
                        //保存控控密码到缓存
                        if (workingEquip != null) {
                            CtrlPasswordEntry ctrlPwdEntry = equipManager.ctrlPwdMap.get(workingEquip.equipId);
                            if (ctrlPwdEntry != null && !TextUtils.isEmpty(ctrlPwdEntry.ctrlPwd)) {
                                ctrlPwdEntry.startTime = System.currentTimeMillis();
                                equipManager.ctrlPwdMap.put(workingEquip.equipId, ctrlPwdEntry);
                            } else if (shakePwd != null && !shakePwd.isEmpty()) {//密码缓存出错只能以摇一摇密码为准
                                ctrlPwdEntry = new CtrlPasswordEntry();
                                ctrlPwdEntry.ctrlPwd = shakePwd;
                                ctrlPwdEntry.pwdType = workingEquip.getCtrlPwdType();
                                ctrlPwdEntry.startTime = System.currentTimeMillis();
                                equipManager.ctrlPwdMap.put(workingEquip.equipId, ctrlPwdEntry);
                            }
                        }
                    }
                }

                @Override
                protected void onError(Object data) {
                }
            });
            shakePwd = null;
        }

        /**
         * 控控操作失败
         *
         * @param error_code：错误码
         * @param map：解析服务端返回的Json
         */
        private void onFailed(int error_code, Map<String, Object> map) {
            // Dismisses loading and lets showCtrCarErrInfo report the reply map.
            dismissLoading();
            protocolManager.showCtrCarErrInfo(map);
        }

        /**
         * 控控密码错误
         *
         * @param error_code : 错误码
         * @param err_count  : 剩余次数
         * @param errCode    : 错误提示
         */
        public void onFailed(int error_code, int err_count, String errCode) {
            dismissLoading();
            // Only code 1283 reaches checkPwdWrong, together with the remaining tries, the
            // password type and the accredit flag. Other codes just dismiss the loading view.
            if (error_code == 1283) {
                EquipEntry workingEquip = equipManager.getWorkingEquip();
                if (workingEquip != null) {
                    pwdManager.checkPwdWrong(SettingActivity.this, err_count, workingEquip.getCtrlPwdType(), workingEquip.isAccredit(), false);
                }
            }
        }
    };

    /**
     * 取消订阅控控控密码事件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The control-password listener is removed here as well, in case no event arrived to
        // remove it earlier.
        eventManager.removeEvent(checkCtrlPwdListener);// 取消订阅控控控密码事件
    }

    /**
     * 获取轨迹开关设置
     */
    private void getTrajectorySetting() {
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        // Guests send no request, so the trajectory switch stays unchecked.
        if (equipEntry == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The car number goes both into the constructor's params map and into putParam.
        params.put("cnum", equipEntry.carNum);
        final AuthHttpAction authHttpAction = new AuthHttpAction(
                HttpMethodType.GET_TRAJECTORY_SETTING.URL, HttpMethodType.GET_TRAJECTORY_SETTING.method, params);
        authHttpAction.putParam("cnum", equipEntry.carNum);
        authHttpAction.setParseClass(OpenApiJsonParse.class);
        authHttpAction.setHttpActionListener(new HttpActionListener<TrajectorySettingResult>() {

            @Override
            public void onSuccess(TrajectorySettingResult result) {
                // Status 0 means off and any other value means on. A null result keeps the
                // previous state, but the button is still set to it.
                if (result != null) {
                    if (result.status == 0) {//0-关闭
                        checkTrajectory = false;
                    } else {//1-开启
                        checkTrajectory = true;
                    }
                }
                mTrajectory.setChecked(checkTrajectory);
            }

            @Override
            public void onFailure(int code, String errCode) {
            }

        });
        protocolManager.submit(authHttpAction);
    }

    /**
     * 轨迹开关设置
     */
    private void setTrajectorySetting(String status) {
        showLoading();
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (equipEntry == null) {
            return;
        }

        final AuthHttpAction authHttpAction = new AuthHttpAction(
                HttpMethodType.POST_TRAJECTORY_SETTING.URL, 1);
        // The request body has the car number and the wanted status, "0" or "1".
        authHttpAction.putJson("cnum", equipEntry.carNum);// 车牌号
        authHttpAction.putJson("status", status);// 0-关闭,1-开启
        authHttpAction.setParseClass(OpenApiJsonParse.class);// 设置json解析类
        authHttpAction.setHttpActionListener(new HttpActionListener<TrajectorySettingResult>() {

            @Override
            public void onSuccess(TrajectorySettingResult result) {
                dismissLoading();

                if (result != null) {
                    if (result.status == 0) {//0-关闭
                        checkTrajectory = false;
                    } else {//1-开启
                        checkTrajectory = true;
                    }
                }
                // The switch follows the status the server returns, not the status that was
                // requested.
                mTrajectory.setChecked(checkTrajectory);
            }

            @Override
            public void onFailure(int code, String errCode) {
                dismissLoading();
                // On failure checkTrajectory and the switch keep their previous state.
                showToast("轨迹开关设置失败请稍后重试");
            }
        });
        protocolManager.submit(authHttpAction);// 提交http请求
    }

    /**
     * Parsed by OpenApiJsonParse for both trajectory requests; status 0 means off, and any other
     * value means on.
     */
    private class TrajectorySettingResult extends BaseEntry {
        public int status;
    }

}
