/*
 * Lists equipment entries from the static equipEntries list in a pull-to-refresh swipe list.
 * Whenever that list is empty on resume, it is seeded with one preset EquipEntry. Swipe actions
 * arrive as tag strings through swipeItemClick, which records statistics and then, depending on
 * the tag, opens the auth-list, auth or unauth screen, refuses a change while a car WiFi or BLE
 * socket is open, or shows a not-supported toast. A result from the bind screen reloads entries
 * from EquipManager. An OK unbind result removes the first entry after a two-second loading
 * dialog.
 */
package com.velsabex.c1952d.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.tour.adapter.TourDeviceAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.ArrayList;

public class TourDeviceManageActivity extends TemplateActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<SwipeListView> {
    /**
     * Public static, so it is shared by every instance and outlives this activity within the
     * process. onResume seeds it and executeUnbind shrinks it.
     */
    public static ArrayList<EquipEntry> equipEntries = new ArrayList<EquipEntry>();

    /**
     * The title-bar add button passes the literal 2, which is matched here in onActivityResult.
     */
    private static final int BIND_REQUEST_CODE = 2;
    private static final int UN_BIND_REQUEST_CODE = 3;

    private PullRefreshSwipeListview deviceList;
    private TourDeviceAdapter deviceAdapter;
    private TextView tvNoDevice;

    private EquipManager equipManager;
    private CarStatusManager carStatusManager;
    private ProtocolManager protocolManager;
    private EquipEntry currentEquipEntry;

    private boolean isCanSendMsg;

    /**
     * The tag of the latest swipe action. redirectExecute's asynchronous callback compares it with
     * its own flag, so a reply to an earlier tap is ignored if another action was chosen in the
     * meantime.
     */
    private String clickFlag = "";

    /**
     * A time string taken on each resume and passed to the page statistic in onStop.
     */
    private String timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        mTitleBar.setTitle(R.string.message_car_title);
        mTitleBar.addItem(new BackItem(TourDeviceManageActivity.this), TitleBar.SIDE_TYPE.LEFT);
        mTitleBar.addItem(
                new ImageButtonItem(this, R.drawable.ic_device_manage_add, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsDataSave.getInstance().statisticsButtonClick(
                                StatisticsKeyConstant.SETTING_ADMIN_PAGE_ADD,
                                StatisticsKeyConstant.SETTING_ADMIN_PAGE);
                        // Request code 2 equals BIND_REQUEST_CODE, so returning from the bind
                        // screen triggers the equipment refresh in onActivityResult.
                        redirectForResult(TourBindNewDeviceActivity.class, 2);
                    }
                }), TitleBar.SIDE_TYPE.RIGHT);

        isCanSendMsg = true;

        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
        carStatusManager = getManager(CarStatusManager.class);

        deviceAdapter = new TourDeviceAdapter(this);

        deviceList = (PullRefreshSwipeListview) findViewById(R.id.device_list);
        deviceList.setOnItemClickListener(this);
        deviceList.setOnRefreshListener(this);
        deviceList.setAdapter(deviceAdapter);
        // Starts with the swipe panels hidden. swipeItemClick calls hiddenRight again after each
        // action.
        deviceList.hiddenRight();
        deviceList.getRefreshableView().setSwipeRightId(R.id.swipe_right);

        tvNoDevice = (TextView) findViewById(R.id.tv_device_no);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager's local list is refreshed, but the adapter below is fed the static
        // equipEntries instead.
        equipManager.refreshLocalEquips();

        // Seeds only when the list is empty. For example, after executeUnbind removes the only
        // entry, the next resume adds the preset entry again. A list that still has entries is
        // shown unchanged.
        if (equipEntries != null && equipEntries.size() == 0) {

            EquipEntry equipEntrie = new EquipEntry();

            equipEntrie.authEndTime = Long.parseLong("0");
            equipEntrie.authInstrument = "";
            equipEntrie.authSendTime = Long.parseLong("0");
            equipEntrie.authStartTime = Long.parseLong("0");
            equipEntrie.brand = "";
            equipEntrie.carKo = "";
            equipEntrie.carNum = "LFV3A24G4CRL68939";
            equipEntrie.ctrlItemList = null;
            equipEntrie.ctrlItemStr = "";
            equipEntrie.setCtrlPwdType("2");
            equipEntrie.defaultCar = "1";
            equipEntrie.engine = "";
            equipEntrie.equipId = "E2020R30000021F9E";
            equipEntrie.userName = "1381234567";
            equipEntrie.setLocked("0");
            equipEntrie.plate = "京H12345";
            equipEntrie.upVersion = "";
            equipEntrie.serviceEndTime = "20991231";
            equipEntrie.serviceNum = "游客";
            equipEntrie.softVersion = "";
            equipEntrie.softType = "";
            equipEntrie.softRealVersion = 0L;
            equipEntrie.softNewRealVersion = 808464436L;
            equipEntrie.programType = 808726595L;
            equipEntrie.setDeviceConected(true);
            equipEntrie.id = Long.parseLong("4");

            equipEntries.add(equipEntrie);
        }
        // The adapter is set before showNoDateTextView so that the empty check reads the new
        // count.
        deviceAdapter.setList(equipEntries);
        showNoDateTextView();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.AUTH_LIST_PAGE, timer);
    }

    public void swipeItemClick(EquipEntry equipEntry, String tag) {
        // Both fields are set before branching, because redirectExecute and its callback read
        // currentEquipEntry and clickFlag later. Tags are compared with equals, so a null tag
        // throws NullPointerException, and an unknown tag only hides the swipe panel.
        currentEquipEntry = equipEntry;
        clickFlag = tag;
        if (tag.equals("查看授权列表")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ITEM,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            redirect(TourAuthUserListActivity.class, "equipid", currentEquipEntry.equipId);
        } else if (tag.equals("设为当前")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_FIRST,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            // WiFi is checked before BLE, so with both sockets open only the WiFi toast appears.
            // The early returns skip hiddenRight, and with neither socket open this branch changes
            // nothing else.
            if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
                showToast("WiFi直连下无法更改当前车辆");
                return;
            }
            if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
                showToast("蓝牙直连下无法更改当前车辆");
                return;
            }
        } else if (tag.equals("授权")) {

            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ITEM_ADD,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            redirectExecute(TourAuthCarActivity.class, tag);
        } else if (tag.equals("去权")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ITEM_DEL,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            redirectExecute(TourUnAuthCarActivity.class, tag);
        } else if (tag.equals("解绑")) { // 解绑
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_DEL,
                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
            showToast(getString(R.string.tourist_not_support));
        }
        deviceList.hiddenRight();
    }

    private void redirectExecute(final Class<? extends Activity> cls, final String flag) {
        // For an entry whose password type is unknown, the type is fetched first. Otherwise the
        // redirect-or-set-password decision is made straight away.
        if (currentEquipEntry.isUnknown()) {
            showLoading();
            carStatusManager.requestEquipPasswordType(currentEquipEntry,
                    new com.velsabex.protocol.thread.Callback<EquipEntry>() {
                @Override
                protected void onSucceed(EquipEntry object) {
                    // The reply is used only if the loading dialog is absent or still showing, the
                    // target activity is not already in front, and the tapped action is still this
                    // one. Only then is the dialog dismissed.
                    if (loadingDialog == null || loadingDialog.isShowing()) {// 排除dialog被关闭的情况
                        if (!BaseApplication.getApplication().getCurrentActivity().getClass().getName()
                                .equals(cls.getName())) {
                            if (clickFlag.equals(flag)) {
                                dismissLoading();
                                // The fetched entry replaces the current one, so the redirect
                                // carries the updated password type.
                                currentEquipEntry = object;
                                // An entry with a control password opens the target screen with
                                // the entry under "equip". Otherwise PwdManager is asked to set
                                // one up for this activity.
                                if (currentEquipEntry.hasCtrlPassword()) {
                                    redirect(cls, "equip", currentEquipEntry);
                                } else {
                                    setCtrlPwd();
                                }
                            }

                        }
                    }
                }

                @Override
                protected void onError(Object object) {
                    // Any failure dismisses the loading dialog and shows the error object's text
                    // as a toast.
                    dismissLoading();
                    showToast(object.toString());
                }
            });
        } else {
            if (currentEquipEntry.hasCtrlPassword()) {
                redirect(cls, "equip", currentEquipEntry);
            } else {
                setCtrlPwd();
            }
        }
    }

    private void setCtrlPwd() {
        PwdManager pwdManager = getManager(PwdManager.class);
        pwdManager.initCtrlPwd(this, currentEquipEntry);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The entry comes from the row view's tag. A null tag or an entry for which isAccredit is
        // true is ignored; otherwise the tap acts like the auth-list swipe action.
        currentEquipEntry = (EquipEntry) view.getTag();
        if (currentEquipEntry != null && !currentEquipEntry.isAccredit()) {
            swipeItemClick(currentEquipEntry, "查看授权列表");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
        // Nothing is reloaded. The refresh indicator is simply closed after 1000 ms.
        deviceList.postDelayed(new Runnable() {
            @Override
            public void run() {
                deviceList.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bind branch does not check resultCode. On success, the three detail requests run
        // only for a non-empty list. The adapter is then switched to the manager's entries rather
        // than the static equipEntries.
        if (requestCode == BIND_REQUEST_CODE) {
            equipManager.refreshLocalEquips();
            equipManager.refreshEquipList(new com.velsabex.protocol.thread.Callback<ArrayList<EquipEntry>>() {
                @Override
                protected void onSucceed(ArrayList<EquipEntry> entries) {
                    if (entries != null && entries.size() > 0) {
                        equipManager.getEiInfo();
                        equipManager.getEiCommFunc();
                        equipManager.getExtraInfo();
                    }
                    deviceAdapter.setList(equipManager.getEquipEntries());
                    showNoDateTextView();
                }

                @Override
                protected void onError(Object msg) {
                    Logger.e("TourDeviceManageActivity onActivityResult refreshEquipList onError object = "
                            + msg.toString());
                }
            });
        } else if (requestCode == UN_BIND_REQUEST_CODE) {
            // Unbinding runs only when the returning screen reports RESULT_OK.
            if (resultCode == RESULT_OK) {
                executeUnbind();
            }
        }
    }

    private void executeUnbind() {
        showLoading("正在解绑");

        // After 2000 ms the entry at index 0 is removed whatever entry was selected, and the
        // adapter is reset and notified.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (equipEntries != null && equipEntries.size() > 0) {
                    equipEntries.remove(0);
                }
                deviceAdapter.setList(equipEntries);
                deviceAdapter.notifyDataSetChanged();
                showToast("解绑成功");
            }
        }, 2000);
    }

    private void unbindCar() {
        if (CheckUtils.isDeviceWifiConnected(this)) {
            showToast("此操作无法在WiFi直连下进行，请断开与设备的WiFi连接后，再次尝试");
        } else {
            showAlterDialog("", getString(R.string.hint_device_unbind_ensure), "确定", "取消",
                    new OnClickListener[]{new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsDataSave.getInstance().statisticsDilog(
                                    StatisticsKeyConstant.DAILOG_SETTING_ADMIN_PAGE_1, getDailogShowTime(),
                                    StatisticsKeyConstant.SETTING_ADMIN_PAGE);
                            executeUnbind();
                        }
                    }});
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void showNoDateTextView() {
        // A count of zero shows the no-device text, and any other count hides it.
        if (deviceAdapter.getCount() <= 0) {
            tvNoDevice.setVisibility(View.VISIBLE);
        } else {
            tvNoDevice.setVisibility(View.GONE);
        }
    }
}
