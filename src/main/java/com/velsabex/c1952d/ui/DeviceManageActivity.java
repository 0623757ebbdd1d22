/*
 * Lists the user's equipment from EquipManager and turns swipe-button clicks, matched by their
 * label text, into flows for viewing authorisations, setting the current car, authorising,
 * revoking, sharing, unbinding and deleting authorised cars. The clicked entry and label are kept
 * in currentEquipEntry and clickFlag, because later async callbacks and onActivityResult read
 * them. Unbinding runs in order: confirm dialog, SMS verification started for a result, then
 * executeUnbind on RESULT_OK. A broadcast receiver and most callbacks end in refreshLocalList,
 * which reloads the local list and toggles the empty-list text.
 */
package com.velsabex.c1952d.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.DeviceAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.password.SmsCodeVerifyActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.ArrayList;

/**
 * 设备管理：设备列表，设为当前、授权、去权、分享、解绑、删除授权车辆
 */
public class DeviceManageActivity extends TemplateActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<SwipeListView> {

    /**
     * These request codes tell onActivityResult whether it is returning from adding a device or
     * from SMS verification before an unbind.
     */
    private static final int BIND_REQUEST_CODE = 2;
    private static final int UN_BIND_REQUEST_CODE = 3;

    private static final String ACTION_UNBIND_DEVICE_COMPLETE = "com.velsabex.c1952d.logic.manager.UNBIND_DEVICE_COMPLETE";
    /**
     * The receiver listens for this action and for the unbind-complete action, and refreshes the
     * list on either one.
     */
    private static final String ACTION_CHANGE_DEFAULT_CAR = "com.velsabex.c1952d.logic.manager.CHANGE_DEFAULT_CAR";

    private PullRefreshSwipeListview deviceList;
    private DeviceAdapter deviceAdapter;
    private TextView tvNoDevice;

    private EquipManager equipManager;
    private CarStatusManager carStatusManager;
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private EquipEntry currentEquipEntry;
    /**
     * Holds the label of the last swipe button pressed. redirectExecute compares it against its
     * own label to drop a password-type reply that arrives after the user has pressed something
     * else.
     */
    private String clickFlag = "";
    /**
     * Start time of this visit, set in onResume and passed to the page statistics in onStop.
     */
    private String timer;

    private final BroadcastReceiver equipChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshLocalList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        mTitleBar.setTitle(R.string.message_car_title);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        mTitleBar.addItem(new TextButtonItem(this, "添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ADD,
                        StatisticsKeyConstant.SETTING_ADMIN_PAGE);
                redirectForResult(BindNewDeviceActivity.class, BIND_REQUEST_CODE);
            }
        }), TitleBar.SIDE_TYPE.RIGHT);

        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
        carStatusManager = getManager(CarStatusManager.class);
        accountManager = getManager(AccountManager.class);

        deviceAdapter = new DeviceAdapter(this);
        deviceList = (PullRefreshSwipeListview) findViewById(R.id.device_list);
        deviceList.setOnItemClickListener(this);
        deviceList.setOnRefreshListener(this);
        deviceList.setAdapter(deviceAdapter);
        deviceList.hiddenRight();
        deviceList.getRefreshableView().setSwipeRightId(R.id.swipe_right);
        tvNoDevice = (TextView) findViewById(R.id.tv_device_no);

        IntentFilter filter = new IntentFilter(ACTION_UNBIND_DEVICE_COMPLETE);
        filter.addAction(ACTION_CHANGE_DEFAULT_CAR);
        // The receiver is registered here and unregistered in onDestroy, so it also refreshes the
        // list while the screen is stopped.
        registerReceiver(equipChangedReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLocalList();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.SETTING_ADMIN_PAGE, timer);
    }

    @Override
    protected void onDestroy() {
        try {
            // The try block only logs a failed unregister, so destroy always reaches
            // super.onDestroy.
            unregisterReceiver(equipChangedReceiver);
        } catch (Exception e) {
            Logger.e("Exception ERROR: DeviceManageActivity: onDestroy " + e);
        }
        super.onDestroy();
    }

    private void refreshLocalList() {
        equipManager.refreshLocalEquips();
        // The adapter gets the list before showNoDateTextView runs, because the empty-text
        // visibility depends on the adapter's count.
        deviceAdapter.setList(equipManager.getEquipEntries());
        deviceList.hiddenRight();
        showNoDateTextView();
    }

    /**
     * 侧滑按钮点击，tag 为按钮上的文字（见 DeviceAdapter）
     */
    public void swipeItemClick(EquipEntry equipEntry, String tag) {
        // The entry and label are stored before dispatch so async steps can read them. A label
        // that matches no branch still overwrites both and hides the swipe area.
        if (equipEntry == null || tag == null) {
            return;
        }
        currentEquipEntry = equipEntry;
        clickFlag = tag;
        if (tag.equals("查看授权列表")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ITEM,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            redirect(AuthUserListActivity.class, "equipEntry", currentEquipEntry);
        } else if (tag.equals("设为当前")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_FIRST,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            setCurrentEquip(currentEquipEntry);
        } else if (tag.equals("授权")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ITEM_ADD,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            redirectExecute(AuthCarActivity.class, tag);
        } else if (tag.equals("去权") || tag.equals("禁用")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ITEM_DEL,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            redirectExecute(UnAuthCarActivity.class, tag);
        } else if (tag.equals("分享")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ITEM_SHARE,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            redirectExecute(ShareCarActivity.class, tag);
        } else if (tag.equals("解绑")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_DEL,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            unbindCar();
        } else if (tag.equals("删除")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_DEL,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            deleteAuthCar();
        }
        deviceList.hiddenRight();
    }

    /**
     * 设为当前车辆：自有车辆先通知平台（SET_DEFAULT_CAR），授权车辆只在本地切换
     */
    private void setCurrentEquip(final EquipEntry equipEntry) {
        // The checks run in order: WiFi direct link, Bluetooth direct link, locked device, then
        // accredited cars. Accredited cars switch locally without a network check or server call.
        // Only owned cars need the network and a SET_DEFAULT_CAR request keyed by carNum.
        if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            showToast("WiFi直连下无法更改当前车辆");
            return;
        }
        if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
            showToast("蓝牙直连下无法更改当前车辆");
            return;
        }
        if (equipEntry.isLocked()) {
            showToast(getString(R.string.hint_device_is_locking));
            return;
        }
        if (equipEntry.isAccredit()) {
            switchWorkingEquip(equipEntry);
            return;
        }
        if (!CheckUtils.isNetAvaliable(this)) {
            showToast(getString(R.string.hint_common_net_unavailable));
            return;
        }
        showLoading("设置默认设备中");
        HttpAction action = new HttpAction(HttpMethodType.SET_DEFAULT_CAR);
        action.putParam("cnum", equipEntry.carNum);
        action.setActionListener(new ActionListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                dismissLoading();
                // The local switch happens only after the server accepts the request. On failure
                // the working equipment stays as it was.
                switchWorkingEquip(equipEntry);
            }

            @Override
            public void onFailure(int resultCode, String error) {
                Logger.e("DeviceManageActivity setCurrentEquip Failed! onFailure resultCode = " + resultCode + " error = " + error);
                dismissLoading();
                showToast(TextUtils.isEmpty(error) ? "默认设备设置失败" : error);
            }
        });
        protocolManager.submit(action);
    }

    private void switchWorkingEquip(EquipEntry equipEntry) {
        // Before switching, extra info is fetched for new-protocol devices, but only while the
        // mobile socket is open.
        if (equipEntry.isNewControlProtocol() && protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            equipManager.getKoInfoToSave(equipEntry);
        }
        equipManager.setWorkingEquip(equipEntry.equipId);
        // Status is refreshed for the new working equipment with no callback, then the list is
        // reloaded to show the new current car.
        carStatusManager.refreshStatusWithNoTip(null);
        showToast("默认设备设置成功");
        refreshLocalList();
    }

    /**
     * 密码类型未知时先向车机查询，没有控制密码时引导设置
     */
    private void redirectExecute(final Class<? extends Activity> cls, final String flag) {
        // A device with an unknown password type is queried first. The reply replaces
        // currentEquipEntry only if clickFlag still equals this flag, so a stale reply is dropped
        // and the loading dialog is still dismissed.
        if (currentEquipEntry.isUnknown()) {
            showLoading();
            carStatusManager.requestEquipPasswordType(currentEquipEntry, new Callback<EquipEntry>() {
                @Override
                protected void onSucceed(EquipEntry object) {
                    dismissLoading();
                    if (clickFlag.equals(flag)) {
                        currentEquipEntry = object;
                        redirectWithPwd(cls);
                    }
                }

                @Override
                protected void onError(Object object) {
                    dismissLoading();
                    // A null error object falls back to the car-status-not-updated hint. Anything
                    // else is shown through its toString.
                    showToast(object == null ? getString(R.string.hint_car_status_no_update) : object.toString());
                }
            });
        } else {
            redirectWithPwd(cls);
        }
    }

    private void redirectWithPwd(Class<? extends Activity> cls) {
        // The target screen receives the entry under the "equip" extra only when a control
        // password exists. Otherwise PwdManager starts setting one up and the original action is
        // not opened.
        if (currentEquipEntry.hasCtrlPassword()) {
            redirect(cls, "equip", currentEquipEntry);
        } else {
            PwdManager pwdManager = getManager(PwdManager.class);
            pwdManager.initCtrlPwd(this, currentEquipEntry);
        }
    }

    private void unbindCar() {
        // Unbinding is refused while the phone is on the device's WiFi or the WiFi socket is open,
        // and while the device is locked.
        if (CheckUtils.isDeviceWifiConnected(this) || protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            showToast("此操作无法在WiFi直连下进行，请断开与设备的WiFi连接后，再次尝试");
            return;
        }
        if (currentEquipEntry.isLocked()) {
            showToast(getString(R.string.hint_device_is_locking));
            return;
        }
        showAlterDialog("", getString(R.string.hint_device_unbind_ensure), "确定", "取消",
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsDataSave.getInstance().statisticsDilog(
                                StatisticsKeyConstant.DAILOG_SETTING_ADMIN_PAGE_1, getDailogShowTime(),
                                StatisticsKeyConstant.SETTING_ADMIN_PAGE);
                        // 短信验证后返回 "code"，再发送解绑指令
                        redirectForResult(SmsCodeVerifyActivity.class, UN_BIND_REQUEST_CODE,
                                "type", SmsCodeVerifyActivity.TYPE_UNBIND_DEVICE,
                                "phone", accountManager.getUserName());
                    }
                }});
    }

    /**
     * The null guard covers an onActivityResult that arrives with no stored entry.
     */
    private void executeUnbind(final EquipEntry equipEntry) {
        if (equipEntry == null) {
            return;
        }
        showLoading("正在解绑");
        // A success reply only starts the unbind, which is why the toast says it is waiting. The
        // receiver refreshes again when ACTION_UNBIND_DEVICE_COMPLETE arrives.
        equipManager.unNewBindEquip(this, equipEntry, null, null, new Callback<Void>() {
            @Override
            protected void onSucceed(Void data) {
                dismissLoading();
                showToast("等待设备解绑");
                refreshLocalList();
            }

            @Override
            protected void onError(Object msg) {
                dismissLoading();
                // Only a String error is shown; any other error object falls back to the generic
                // unbind-failed text.
                String error = msg instanceof String ? (String) msg : null;
                showToast(TextUtils.isEmpty(error) ? "解绑失败" : error);
            }
        });
    }

    /**
     * 删除他人授权给自己的车辆（仅本地）
     */
    private void deleteAuthCar() {
        // The entry is captured now, so confirming deletes the car that was swiped even if
        // currentEquipEntry changes before the dialog is answered.
        final EquipEntry equipEntry = currentEquipEntry;
        showAlterDialog("", "确定删除该授权车辆？", "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equipManager.delEquipEntry(equipEntry.equipId);
                refreshLocalList();
                showToast("删除成功");
            }
        }});
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row view's tag holds its EquipEntry. Accredited rows ignore taps, locked rows show a
        // hint, and the rest open the authorisation list through swipeItemClick so its state and
        // statistics are recorded.
        EquipEntry entry = (EquipEntry) view.getTag();
        if (entry != null && !entry.isAccredit()) {
            if (entry.isLocked()) {
                showToast(getString(R.string.hint_device_is_locking));
                return;
            }
            swipeItemClick(entry, "查看授权列表");
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
        // onRefreshComplete is called on both success and error, so the pull-to-refresh indicator
        // always stops.
        equipManager.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
            @Override
            protected void onSucceed(ArrayList<EquipEntry> entries) {
                deviceList.onRefreshComplete();
                refreshLocalList();
            }

            @Override
            protected void onError(Object msg) {
                deviceList.onRefreshComplete();
                Logger.e("DeviceManageActivity onRefresh refreshEquipList onError object = " + msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from adding a device refreshes the list whatever the result code. When the
        // server list is non-empty, info and common-function data are also fetched.
        if (requestCode == BIND_REQUEST_CODE) {
            equipManager.refreshLocalEquips();
            equipManager.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
                @Override
                protected void onSucceed(ArrayList<EquipEntry> entries) {
                    if (entries != null && entries.size() > 0) {
                        equipManager.getEiInfo();
                        equipManager.getEiCommFunc();
                    }
                    refreshLocalList();
                }

                @Override
                protected void onError(Object msg) {
                    Logger.e("DeviceManageActivity onActivityResult refreshEquipList onError object = " + msg);
                }
            });
        } else if (requestCode == UN_BIND_REQUEST_CODE && resultCode == RESULT_OK) {
            executeUnbind(currentEquipEntry);
        }
    }

    private void showNoDateTextView() {
        tvNoDevice.setVisibility(deviceAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
    }
}
