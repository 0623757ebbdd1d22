/*
 * Shows the working car's status and hosts its remote controls, driven mostly by broadcasts. Each
 * onCreateView binds the views, builds the two engine-mode dialogs, binds the four bottom buttons
 * from the saved menu order and draws the stored status. After that, CarStatusManager broadcasts
 * redraw the status, close a pending manual refresh, and update the title, the connection text and
 * the maintenance-mode view. Controls are not run here: each button is registered with
 * CarStatusManager as a ControlItem, and the bottom ones are kept in bottomItems so they can be
 * unregistered before rebinding and on destroy. Shake ignition is enabled only while this tab is
 * current and resumed.
 */
package com.velsabex.c1952d.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.TestReportJsonEntry;
import com.velsabex.c1952d.logic.control.ControlItem;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.service.ReceiverScreenOnOff;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.ControlGridDragActivity;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.SettingActivity;
import com.velsabex.c1952d.ui.TestReportActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.widget.CarStatusView;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.protocol.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 车辆页：当前车辆的状态图、温度/续航/电瓶，启动熄火按钮和四个可排序的车控按钮。
 * 车控经由 CarStatusManager 注册的 ControlItem 执行（控制密码、Socket 指令都在其中）。
 */
public class CarStatusFragment extends TemplateFragment implements View.OnClickListener {

    /** 维修模式下禁止远程控制，由 CarStatusManager 根据状态 0113 设置 */
    public static boolean forbidControl = false;
    // Read by the other version's screens (ui.activities): a refresh after a password screen, the car's link (1 = offline).
    public static boolean sNeedRefreshCarStatus = false;
    public static int connectStatus = 0;
    /** 是否显示 Audi 推荐标识，由 CarStatusManager 根据车辆信息设置 */
    public static boolean isAudiRecommend = false;

    /**
     * Broadcast actions this fragment listens for; each string must match the sender's exactly,
     * spelling included.
     */
    private static final String ACTION_STATUS = "com.velsabex.c1952d.ui.wedget.CarStatusView";
    private static final String ACTION_STATUS_ERROR = "com.velsabex.c1952d.ui.wedget.CarStatusView.error";
    private static final String ACTION_STATUS_NET = "com.velsabex.c1952d.ui.wedget.CarStatusView.net";
    private static final String ACTION_CTR_STATUS = "com.velsabex.c1952d.ui.wedget.CtrCarStatusView";
    private static final String ACTION_CTR_STATUS_NET = "com.velsabex.c1952d.ui.wedget.CtrCarStatusView.net";
    private static final String ACTION_CHANGE_DEFAULT_CAR = "com.velsabex.c1952d.logic.manager.CHANGE_DEFAULT_CAR";
    /**
     * Toast text shown when a car check is tried while maintenance mode forbids control.
     */
    private static final String FIX_MODE_HINT = "[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆";

    private CarStatusManager carStatusManager;
    private EquipManager equipManager;
    private ProtocolManager protocolManager;
    private ConfigurationManager configurationManager;

    private CarStatusView carStatusView;
    private ControlButton centerBtn;
    /**
     * Always four buttons; loadCtrlItemList binds menu entries 0 to 3 to them in order.
     */
    private ControlButton[] bottomBtns;
    private TextView mDeviceConnectStatusTv;
    /**
     * Saved once so the range text can go back to its normal colours after being turned red.
     */
    private ColorStateList kmDefaultColors;
    /**
     * Dialog contents for the center button: igniteView when the engine is off or unknown,
     * flameView when it is on.
     */
    private View igniteView;
    private View flameView;

    /**
     * Saved order of menu entries; only its first four are bound.
     */
    private ArrayList<ControlGridDragActivity.CONST> controlItemList;
    /**
     * ControlItems registered for the bottom buttons, kept so they can be unregistered before
     * rebinding and on destroy; the engine dialog items are not in it.
     */
    private final ArrayList<ControlItem> bottomItems = new ArrayList<>();

    /**
     * True while a manual refresh waits for its result broadcast; other refreshes leave it
     * untouched.
     */
    private boolean refreshing;
    /**
     * Refuses a second car check while one is running; reset by either result and by onResume.
     */
    private boolean scanning;
    /**
     * Page start time for the statistics entry written in onStop.
     */
    private String startTime = "";

    private ReceiverScreenOnOff mReceiverScreenOnOff;

    private final ReceiverScreenOnOff.IReceiveScreenOnOff screenOnOffReceiver = new ReceiverScreenOnOff.IReceiveScreenOnOff() {
        @Override
        public void onScreenEvent(String action) {
            // Kept in step with every screen event, so the manager always knows whether the screen
            // is currently off.
            carStatusManager.flagThisScreenOff = Intent.ACTION_SCREEN_OFF.equals(action);
            // Dialogs are closed only when the host is a BaseActivity, because those dismiss
            // methods belong to it.
            if (Intent.ACTION_SCREEN_OFF.equals(action) && getActivity() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) getActivity();
                activity.dismissLoading();
                activity.dismissCustomDialog();
                activity.dismissAlterDialog();
            }
        }
    };

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before onCreateView has set the view are dropped.
            if (carStatusView == null) {
                return;
            }
            String action = intent.getAction();
            // Refreshes started by a control button carry this flag, so they never close the
            // manual refresh's loading view or show its toast.
            boolean btnControlRefresh = intent.getBooleanExtra(CarStatusManager.IF_BTN_CONTROL_REFRESH, false);
            if (ACTION_STATUS.equals(action) || ACTION_CTR_STATUS.equals(action)) {
                // Status broadcasts redraw from the manager's current map, not from anything in
                // the intent.
                updateCarInfo(carStatusManager.getStatus());
            } else if (ACTION_STATUS_NET.equals(action) || ACTION_CTR_STATUS_NET.equals(action)) {
                if (refreshing && !btnControlRefresh) {
                    refreshing = false;
                    dismissLoading();
                    showToast("同步成功");
                }
                updateForbidControl();
                carStatusView.showAudiView(isAudiRecommend);
                makeTitle();
            } else if (ACTION_STATUS_ERROR.equals(action)) {
                if (refreshing && !btnControlRefresh) {
                    refreshing = false;
                    dismissLoading();
                    showToast("车辆状态同步失败");
                }
                makeTitle();
            } else if (SettingActivity.ACTION_FIX_MODE_RECEIVED.equals(action)) {
                // Any status other than "0", a missing one included, turns maintenance mode on.
                forbidControl = !"0".equals(intent.getStringExtra("status"));
                updateForbidControl();
            } else if (ACTION_CHANGE_DEFAULT_CAR.equals(action)) {
                // A new default car starts with maintenance mode off, rebinds the bottom buttons
                // for its protocol, redraws the title and reloads its status without a tip.
                forbidControl = false;
                updateForbidControl();
                loadCtrlItemList();
                makeTitle();
                carStatusManager.refreshLocalStatus();
                carStatusManager.refreshStatusWithNoTip(null);
            } else if (ControlGridDragActivity.ACTION_RECEIVER_MENU_ITEM_CHANGED.equals(action)) {
                // 功能列表页会注销部分按钮，返回时无论顺序是否改变都重新绑定
                loadCtrlItemList();
                carStatusManager.refreshLocalStatus(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateLayout = R.layout.activity_template_2;
        carStatusManager = getManager(CarStatusManager.class);
        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
        configurationManager = getManager(ConfigurationManager.class);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STATUS);
        filter.addAction(ACTION_STATUS_ERROR);
        filter.addAction(ACTION_STATUS_NET);
        filter.addAction(ACTION_CTR_STATUS);
        filter.addAction(ACTION_CTR_STATUS_NET);
        filter.addAction(ACTION_CHANGE_DEFAULT_CAR);
        filter.addAction(SettingActivity.ACTION_FIX_MODE_RECEIVED);
        filter.addAction(ControlGridDragActivity.ACTION_RECEIVER_MENU_ITEM_CHANGED);
        // Registered once per fragment in onCreate and removed in onDestroy, so broadcasts keep
        // arriving while the fragment is paused.
        getActivity().registerReceiver(statusReceiver, filter);

        mReceiverScreenOnOff = new ReceiverScreenOnOff(getActivity(), screenOnOffReceiver);
        mReceiverScreenOnOff.register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_car_status);
        mTitleBar.setVisibility(View.VISIBLE);
        addTitleBarItems();

        carStatusView = (CarStatusView) findViewById(R.id.view_car_status);
        mDeviceConnectStatusTv = (TextView) findViewById(R.id.tv_car_status_device_connect_status);
        // Read from the layout before any colour change, so it holds the layout's own colours.
        kmDefaultColors = ((TextView) findViewById(R.id.txt_km)).getTextColors();
        centerBtn = (ControlButton) findViewById(R.id.btn_car_status_center);
        bottomBtns = new ControlButton[]{
                (ControlButton) findViewById(R.id.btn_car_status_bottom1),
                (ControlButton) findViewById(R.id.btn_car_status_bottom2),
                (ControlButton) findViewById(R.id.btn_car_status_bottom3),
                (ControlButton) findViewById(R.id.btn_car_status_bottom4)};
        findViewById(R.id.btn_car_status_menu_sort).setOnClickListener(this);
        findViewById(R.id.btn_car_status_car_check).setOnClickListener(this);

        initEngineView();
        // bottomBtns is assigned above; loadCtrlItemList returns early while it is still null.
        loadCtrlItemList();
        // Draws the manager's stored status at once, before any broadcast arrives.
        updateCarInfo(carStatusManager.getStatus());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = StatisticsUtils.getTimeSimpFormat();
        // A check still shown as running is reset on return, so its scan animation stops even if
        // no result has come back yet.
        scanning = false;
        if (carStatusView != null) {
            carStatusView.stopScan();
        }
        makeTitle();
        // When another tab of MainActivity is showing, only the title is updated and shake is not
        // enabled here.
        if (!isCurrent()) {
            return;
        }
        // 车辆页可见时才允许摇一摇点火
        carStatusManager.igTime = configurationManager.getShareString("ignitionduration", "15");
        // Both settings are read again on each resume, defaulting to "15" and "0".
        carStatusManager.igTemp = configurationManager.getShareString("temperature", "0");
        carStatusManager.shakeAble = true;
        if (carStatusView != null) {
            updateForbidControl();
            carStatusView.showAudiView(isAudiRecommend);
            // The stored status is drawn first, then a refresh is requested without a tip.
            carStatusManager.refreshLocalStatus();
            carStatusManager.refreshStatusWithNoTip(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MainActivity pauses the tab by hand, also when it opens on another tab before this one was created
        if (carStatusManager != null) {
            carStatusManager.shakeAble = false;
        }
    }

    @Override
    public void onStop() {
        // Records the page visit using the start time taken in the last onResume.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.CARPAGE, startTime);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Bottom items are unregistered before the receivers; the engine dialog items are not
        // unregistered here.
        unregisterBottomItems();
        // A failure while unregistering is logged, not rethrown, so the rest of onDestroy still
        // runs.
        try {
            getActivity().unregisterReceiver(statusReceiver);
            mReceiverScreenOnOff.unRegister();
        } catch (Exception e) {
            Logger.e("Exception ERROR: CarStatusFragment: onDestroy " + e);
        }
        if (carStatusView != null) {
            carStatusView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Outside MainActivity being resumed is enough; inside it, this fragment must also be the tab
     * MainActivity reports as current.
     */
    private boolean isCurrent() {
        if (!(getActivity() instanceof MainActivity)) {
            return isResumed;
        }
        return CarStatusFragment.class.getName().equals(((MainActivity) getActivity()).getCurrentFragmentName())
                && isResumed;
    }

    private void addTitleBarItems() {
        mTitleBar.addItem(new TextButtonItem(getActivity(), "菜单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_HOMECLICK, StatisticsKeyConstant.CARPAGE);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).toggleMenu();
                }
            }
        }), TitleBar.SIDE_TYPE.LEFT);
        mTitleBar.addItem(new TextButtonItem(getActivity(), "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_REFRESHCLICK, StatisticsKeyConstant.CARPAGE);
                refreshStatus();
            }
        }), TitleBar.SIDE_TYPE.RIGHT);
    }

    /**
     * 手动同步车辆状态
     */
    private void refreshStatus() {
        // Without a working equip the user gets the guest hint and nothing is sent.
        if (equipManager.getWorkingEquip() == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            return;
        }
        // A return of 1 means a refresh started; -1 shows the no-update hint, -2 the network hint,
        // and any other value shows nothing.
        int ret = carStatusManager.refreshStatus();
        if (ret == 1) {
            // Set only when a refresh really started, so the next NET or ERROR broadcast without
            // the control flag closes this loading view.
            refreshing = true;
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoading(getString(R.string.message_hint_car_status_refreshing), true, true);
            }
        } else if (ret == -1) {
            showToast(getString(R.string.hint_car_status_no_update));
        } else if (ret == -2) {
            showToast(getString(R.string.hint_common_net_unavailable));
        }
        makeTitle();
    }

    private void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    private void makeTitle() {
        if (mTitleBar == null) {
            return;
        }
        EquipEntry equip = equipManager.getWorkingEquip();
        // With no working equip the title falls back to a default and the status line says no
        // device is bound.
        if (equip == null) {
            mTitleBar.setTitle("我的车辆");
            mDeviceConnectStatusTv.setText("未绑定设备");
            return;
        }
        // The title shows the service number, or a default text when there is none, with the plate
        // in small grey brackets after it when one exists.
        String serviceNum = TextUtils.isEmpty(equip.serviceNum) ? "我的车辆" : equip.serviceNum;
        if (TextUtils.isEmpty(equip.plate)) {
            mTitleBar.setTitle(serviceNum);
        } else {
            SpannableString spannableString = new SpannableString("(" + equip.plate + ")");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleBar.setTitle(serviceNum, spannableString);
        }
        String connectStatus;
        // The first match wins: a Bluetooth socket, then a WiFi socket, then the equip's own
        // connected flag.
        if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
            connectStatus = "蓝牙已连接";
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            connectStatus = "WiFi已连接";
        } else if (equip.isDeviceConected()) {
            connectStatus = "已连接";
        } else {
            connectStatus = "未连接";
        }
        mDeviceConnectStatusTv.setText(connectStatus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_car_status_car_check:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_CARCHEKCLICK, StatisticsKeyConstant.CARPAGE);
                onCarTestReportClick();
                break;
            case R.id.btn_car_status_menu_sort:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_LISTCLICK, StatisticsKeyConstant.CARPAGE);
                // Opens the menu sorting screen with request code 1; this class handles no result,
                // and rebinding happens on the menu-changed broadcast.
                redirectForResult(ControlGridDragActivity.class, 1);
                break;
            // Reached through the outer click listener given to centerBtn in initEngineView.
            case R.id.btn_car_status_center:
                onCenterClick();
                break;
            default:
                break;
        }
    }

    /**
     * 启动/熄火：按当前发动机状态弹出模式选择框，所选按钮上注册的 ControlItem 负责执行
     */
    private void onCenterClick() {
        if (equipManager.getWorkingEquip() == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            return;
        }
        // Only one control may run at a time; while one is running the mode dialog does not open.
        if (carStatusManager.getRunningControl() != null) {
            showToast(getString(R.string.advantageaction_warning));
            return;
        }
        if (!(getActivity() instanceof BaseActivity)) {
            return;
        }
        // Engine state 1 opens the stop dialog; 0, any other value or a missing key opens the
        // start dialog.
        Long engine = carStatusManager.getStatus().get("010B");
        if (engine != null && engine == 1L) {
            ((BaseActivity) getActivity()).showCustomDialog(flameView);
        } else {
            ((BaseActivity) getActivity()).showCustomDialog(igniteView);
        }
    }

    /**
     * 初始化启动/停止模式选择弹窗。EngineItem 与 OneKeyEngineItem 以状态值决定方向：
     * EngineItem 1 启动、0 熄火；OneKeyEngineItem 0 一键启动、1 一键熄火。
     */
    private void initEngineView() {
        // Outer clicks come to onClick; the text set here is overwritten by updateCarInfo from the
        // engine state.
        centerBtn.setSuperOnClickListener(this);
        centerBtn.setText("启动");
        centerBtn.setStatusText("");

        igniteView = View.inflate(getActivity(), R.layout.view_control_center_click_dlg, null);
        ((TextView) igniteView.findViewById(R.id.tv_car_status_mode_tile)).setText("请选择启动模式");
        Button o1 = (Button) igniteView.findViewById(R.id.btn_car_status_center_mode_1);
        Button o2 = (Button) igniteView.findViewById(R.id.btn_car_status_center_mode_2);
        o1.setText("普通启动");
        o2.setText("一键启动");
        // Each dialog button gets its own ControlItem; what a tap sends depends only on the
        // command and status given here, not on which dialog holds the button.
        registerEngineItem(o1, CommandType.IGNITE_CAR, 1);
        registerEngineItem(o2, CommandType.FLAME_CAR, 0);

        flameView = View.inflate(getActivity(), R.layout.view_control_center_click_dlg, null);
        ((TextView) flameView.findViewById(R.id.tv_car_status_mode_tile)).setText("请选择停止模式");
        Button c1 = (Button) flameView.findViewById(R.id.btn_car_status_center_mode_1);
        Button c2 = (Button) flameView.findViewById(R.id.btn_car_status_center_mode_2);
        c1.setText("普通熄火");
        c2.setText("一键熄火");
        registerEngineItem(c1, CommandType.IGNITE_CAR, 0);
        registerEngineItem(c2, CommandType.FLAME_CAR, 1);
    }

    private void registerEngineItem(View button, CommandType cmd, int status) {
        // The item's loading state shows on centerBtn rather than on the dialog button that was
        // tapped.
        ControlItem item = carStatusManager.registerControlItem(button, cmd, status);
        if (item != null) {
            item.setLoadingBtn(centerBtn);
        }
    }

    private void loadCtrlItemList() {
        if (bottomBtns == null) {
            return;
        }
        controlItemList = ControlGridDragActivity.loadMenuItemList(configurationManager);
        // A saved list shorter than four, an empty one included, is replaced by the
        // comma-separated entries of defaultItemList.
        if (controlItemList.size() < bottomBtns.length) {
            controlItemList.clear();
            for (String item : ControlGridDragActivity.defaultItemList.split(",")) {
                controlItemList.add(ControlGridDragActivity.CONST.valueOf(item));
            }
        }
        // Old items are unregistered before the new ones register, since the same four buttons are
        // reused.
        unregisterBottomItems();
        for (int i = 0; i < bottomBtns.length; i++) {
            bindControlButton(bottomBtns[i], controlItemList.get(i));
        }
    }

    private void unregisterBottomItems() {
        for (ControlItem item : bottomItems) {
            try {
                // Each item is unregistered by its control type with 1; a failure on one is logged
                // and the rest still go.
                carStatusManager.unregisterControlItem(item.getControlType(), 1);
            } catch (Exception e) {
                Logger.e("Exception ERROR: CarStatusFragment: unregisterBottomItems " + e);
            }
        }
        bottomItems.clear();
    }

    /**
     * 把一个功能项注册到底部按钮上，点击经由 ControlItem 执行（校验、控制密码、发送指令）
     */
    private void bindControlButton(final ControlButton btn, ControlGridDragActivity.CONST type) {
        EquipEntry equip = equipManager.getWorkingEquip();
        // Cars on the new control protocol get the OWER_ variant of each command; with no working
        // equip the older commands are used.
        boolean newProtocol = equip != null && equip.isNewControlProtocol();
        CommandType cmd = null;
        switch (type) {
            case SHANGDIAN:
                cmd = newProtocol ? CommandType.OWER_CAR_POWER_ON : CommandType.CAR_POWER_ON;
                break;
            case CHECHUANG:
                cmd = newProtocol ? CommandType.OWER_CAR_WINDOWS_DATA : CommandType.CAR_WINDOWS_DATA;
                break;
            case CHEMEN:
                cmd = newProtocol ? CommandType.OWER_CAR_STATUS_REQUEST : CommandType.CAR_STATUS_REQUEST;
                break;
            case CHESUO:
                cmd = newProtocol ? CommandType.OWER_CAR_DOOR_LOCK_DATA : CommandType.CAR_DOOR_LOCK_DATA;
                break;
            case WEIXIANG:
                cmd = newProtocol ? CommandType.OWER_CAR_TRUNK_DATA : CommandType.CAR_TRUNK_DATA;
                break;
            case XUNCHE:
                cmd = newProtocol ? CommandType.OWER_SEARCH_MY_CAR : CommandType.SEARCH_MY_CAR;
                break;
            case CHELIANGSUODING:
                // The lock entry uses the same command for both protocols.
                cmd = CommandType.SET_CAR;
                break;
            case CHEZAIDAOHANG:
                // This entry and the next only show a toast and register no ControlItem.
                btn.setText("车辆导航");
                btn.setStatusText("");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("车辆导航");
                    }
                });
                break;
            case TIANCHUANG:
                btn.setText("天窗");
                btn.setStatusText("");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast(getString(R.string.hint_car_no_support));
                    }
                });
                break;
            default:
                break;
        }
        // Only entries that produced a command register a ControlItem, and a null result is not
        // tracked.
        if (cmd != null) {
            ControlItem item = carStatusManager.registerControlItem(btn, cmd, 0);
            if (item != null) {
                bottomItems.add(item);
            }
        }
        // ControlButton 的监听挂在内部图标上，整块按钮的点击也转给图标
        btn.setSuperOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a view_icon child the click does nothing.
                View icon = btn.findViewById(R.id.view_icon);
                if (icon != null) {
                    icon.performClick();
                }
            }
        });
    }

    private void updateForbidControl() {
        if (carStatusView == null) {
            return;
        }
        try {
            // A RuntimeException from the view is logged so the broadcast handler carries on.
            carStatusView.showFixView(forbidControl);
        } catch (RuntimeException e) {
            Logger.e("Exception ERROR: CarStatusFragment: updateForbidControl " + e);
        }
    }

    /**
     * 更新车辆信息
     */
    private void updateCarInfo(Map<String, Long> map) {
        if (carStatusView == null || map == null) {
            return;
        }
        try {
            carStatusView.loadStatus(map);
        } catch (RuntimeException e) {
            // 状态图绘制失败不影响其余状态显示
            Logger.e("Exception ERROR: CarStatusFragment: loadStatus " + e);
        }
        ((TextView) findViewById(R.id.txt_inside_temperature)).setText(getCarTemperature(map.get("0050")) + "℃");
        ((TextView) findViewById(R.id.txt_outside_temperature)).setText(getCarTemperature(map.get("0051")) + "℃");
        // Example: a converted range of "85" parses below 100 and turns red; "--" and negative
        // values contain '-' and keep the normal colours.
        String distanceKM = getCarStatus(map.get("0028"));
        TextView kmTv = (TextView) findViewById(R.id.txt_km);
        // Reset on every update so a car whose range is back at 100 or more loses the red.
        kmTv.setTextColor(kmDefaultColors);
        try {
            if (!TextUtils.isEmpty(distanceKM) && !distanceKM.contains("-") && Integer.parseInt(distanceKM) < 100) {
                kmTv.setTextColor(Color.RED);
            }
        } catch (NumberFormatException e) {
            Logger.e("Exception ERROR: CarStatusFragment: updateCarInfo " + e);
        }
        kmTv.setText(distanceKM + "km");
        ((TextView) findViewById(R.id.txt_batt_status)).setText(getBatteryVoltage(map.get("0010")));

        // Engine state 1 labels the button for stopping, anything else or a missing value for
        // starting, matching the dialog onCenterClick chooses.
        Long value = map.get("010B");
        centerBtn.setText(value != null && value.intValue() == 1 ? "熄火" : "启动");
    }

    /**
     * 温度：有符号整数，除以 1000 取整，如 -2500 为 "-2"
     */
    public String getCarTemperature(Long idValue) {
        String value = "--";
        // Null shows "--"; a conversion failure is logged and also leaves "--".
        if (idValue != null && idValue > Long.MIN_VALUE) {
            try {
                // Integer division truncates toward zero, so 2999 gives 2.
                value = String.valueOf(ConvertUtils.readSignedInt(idValue) / 1000);
            } catch (Exception e) {
                Logger.e("Exception ERROR: CarStatusFragment: getCarTemperature " + e);
            }
        }
        return value;
    }

    /**
     * 电瓶电压：低于 11.5V 为偏低
     */
    public String getBatteryVoltage(Long idValue) {
        String value = "--";
        // Null and the two excluded raw values show "--"; otherwise 12300 is 12.3 and normal,
        // while 11400 is 11.4 and low.
        if (idValue != null && idValue != 0xFFFFFFFFL && idValue != 0x000000FFL) {
            value = idValue / 1000.0 < 11.5 ? "偏低" : "正常";
        }
        return value;
    }

    /**
     * 续航里程：有符号整数，除以 1000 取整
     */
    public String getCarStatus(Long idValue) {
        String value = "--";
        // The same two raw values as in the battery check are excluded here, unlike in the
        // temperature check.
        if (idValue != null && idValue != 0xFFFFFFFFL && idValue != 0x000000FFL) {
            try {
                value = String.valueOf(ConvertUtils.readSignedInt(idValue) / 1000);
            } catch (Exception e) {
                Logger.e("Exception ERROR: CarStatusFragment: getCarStatus " + e);
            }
        }
        return value;
    }

    /**
     * 车辆检测：请求检测报告，成功后进入报告页
     */
    private void onCarTestReportClick() {
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            return;
        }
        // Checks run in order: working equip, maintenance mode, a check already running, then the
        // network; only when all pass is scanning set and the request sent.
        if (forbidControl) {
            showToast(FIX_MODE_HINT);
            return;
        }
        if (scanning) {
            showToast("车辆正在检测中");
            return;
        }
        if (!CheckUtils.isNetAvaliable(getActivity())) {
            showToast(getString(R.string.hint_common_net_unavailable));
            return;
        }
        // Set before submitting so a second tap during the request is refused.
        scanning = true;
        carStatusView.startScan();
        HttpAction action = new HttpAction(HttpMethodType.GET_CARTESTREPORT);
        action.putParam("cnum", equip.carNum);
        // The request asks for parsing so the listener receives a TestReportJsonEntry.
        action.setNeedParase(true);
        action.setActionListener(testReportListener);
        protocolManager.submit(action);
    }

    private final ActionListener<TestReportJsonEntry> testReportListener = new ActionListener<TestReportJsonEntry>() {
        @Override
        public void onSuccess(TestReportJsonEntry entry) {
            // Both result paths reset scanning and stop the scan, so a later check can start.
            scanning = false;
            if (carStatusView != null) {
                carStatusView.stopScan();
            }
            EquipEntry equip = equipManager.getWorkingEquip();
            // A report counts only with result 1 and while a working equip is still present.
            if (entry != null && entry.result == 1 && equip != null) {
                if (entry.data != null) {
                    // The report is stamped with the current car and the local time, and its JSON
                    // parts are parsed before it goes to TestReportActivity; a null data is still
                    // passed on.
                    entry.data.cnum = equip.carNum;
                    entry.data.testTime = System.currentTimeMillis();
                    entry.data.parsePartJson();
                    entry.data.parseItemJson();
                    entry.data.parseErrorCodeJson();
                }
                redirect(TestReportActivity.class, "TestReportEntry", entry.data);
            } else {
                showToast("获取车辆体检数据失败");
            }
        }

        @Override
        public void onFailure(int resultCode, String error) {
            // A failure logs its code and message and shows the same toast as a rejected report.
            Logger.e("CarStatusFragment testReportListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
            scanning = false;
            if (carStatusView != null) {
                carStatusView.stopScan();
            }
            showToast("获取车辆体检数据失败");
        }
    };
}
