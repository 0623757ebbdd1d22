/*
 * Loads the scheduled-start entries for the currently working equipment and shows them in a
 * pull-to-refresh list. onCreate gets the managers and the working equipment, builds the title bar
 * and list, then submits a socket query carrying the account UUID and equipment id. The query
 * listener clears the adapter and cuts the returned configData string into fixed-width fields, one
 * list item per entry. Failures dismiss the loading indicator and either pass a wrong-password
 * count to PwdManager or show an error toast.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.TimingStartListEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.ui.adapter.TimingStartListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.Map;

public class TimingStartListActivity extends TemplateActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<SwipeListView> {
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private TimingStartListAdapter timingStartupListAdapter;
    private EquipEntry equipEntry;
    private PullRefreshSwipeListview timingStartupListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_start_list);

        protocolManager = getManager(ProtocolManager.class);
        accountManager = getManager(AccountManager.class);
        equipEntry = getManager(EquipManager.class).getWorkingEquip();
        // initViews must run before the query is submitted, because the listener calls clear and
        // addItem on the adapter that initViews creates.
        initViews();
        getTimingStartupConfig();
    }

    /**
     * Without a working equipment or a logged-in account, no query is sent and only the loading
     * indicator is dismissed.
     */
    private void getTimingStartupConfig() {
        if (equipEntry == null) {
            dismissLoading();
            return;
        }

        AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) {
            dismissLoading();
            return;
        }

        String equipId = equipEntry.equipId;

        SocketAction socketAction = new SocketAction(this,
                CommandType.OWER_TIMING_START_QUERY, SocketType.CAR_MOBILE_SOCKET);
        socketAction.addParam("UUID", accountEntry.uuid);
        socketAction.addParam("equipId", equipId);
        socketAction.setSocketActionListener(timingStartQueryListener);
        // The timeout is in milliseconds, so the query waits up to 30 seconds.
        socketAction.setTimeout(30000L);

        protocolManager.submit(socketAction);
    }

    /**
     * Field initializers run at construction, so this listener already exists when onCreate
     * submits the query.
     */
    private SocketActionListener timingStartQueryListener = new SocketActionListener("com.velsabex.c1952d") {

        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> resultMap) {
            dismissLoading();
            // The list is cleared on every success, so a reply that lacks configData or has a code
            // other than 1 leaves the list empty.
            timingStartupListAdapter.clear();
            // The cast unboxes the code, so the reply must carry an Integer under the key code.
            int iCode = (Integer) resultMap.get("code");
            if (iCode == 1 && resultMap.containsKey("configData")) {
                String configData = (String) resultMap.get("configData");
                // The first two hex digits give the entry count; each entry then takes 20 characters.
                int configLen = Integer.parseInt(configData.substring(0, 2), 16);
                // The string must hold at least 2 + 20 × count characters. For example, a prefix
                // of 02 gives 2 entries and needs 42 characters.
                for (int i = 0; i < configLen; i++) {
                    TimingStartListEntry entry = new TimingStartListEntry();
                    int start = i * 20;
                    int nextStart = start + 8;
                    // Entry i reads the range i×20+2 to i×20+8. For i = 1 that gives available at
                    // 22–28, unavailable at 28–34, weekMask at 34–36, startupTime at 36–40 and
                    // startupPeriod at 40–42.
                    entry.available = configData.substring(start + 2, nextStart);
                    start = nextStart;
                    nextStart = nextStart + 6;
                    entry.unavailable = configData.substring(start, nextStart);
                    start = nextStart;
                    nextStart = nextStart+2;
                    entry.weekMask = configData.substring(start, nextStart);
                    start = nextStart;
                    nextStart = nextStart+4;
                    entry.startupTime = configData.substring(start, nextStart);
                    // The period is the two characters after startupTime; a string shorter than
                    // this throws StringIndexOutOfBoundsException.
                    entry.startupPeriod = configData.substring(nextStart, nextStart + 2);
                    timingStartupListAdapter.addItem(entry);
                }
                Logger.d(configData);
            }

        }
        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            // For code 1283, the error count goes to PwdManager together with the equipment's
            // accredit flag and control password type. Every other code shows the protocol's
            // message for errCode, or the generic failure string if that message is empty.
            if (iCode == 1283) {
                if (equipEntry != null) {
                    boolean ownerEqip = equipEntry.isAccredit();
                    String type = equipEntry.getCtrlPwdType();
                    getManager(PwdManager.class).checkPwdWrong(TimingStartListActivity.this,
                            errCount, type, ownerEqip,false);
                }
            } else {
                String configError = protocolManager.getError(errCode);
                if (TextUtils.isEmpty(configError)) {
                    configError = getString(R.string.timingstart_set_failed);
                }
                showToast(configError);
            }
            Logger.e("设置失败: " + "iCode:" + String.valueOf(iCode) + " errCount:" + String.valueOf(errCount) + " errCode:" + errCode);

        }

        @Override
        public void onFailed(int iCode, Map<String, Object> resultMap) {
            dismissLoading();
            // In this map-based failure, the password check runs only when iCode is 0 and errCount
            // is positive. An errCount of 0 or another code gives the generic toast, and a map
            // without errCount is handed to showCtrCarErrInfo.
            if (resultMap.containsKey("errCount")) {
                int errCount = (Integer) resultMap.get("errCount");
                if (iCode == 0 && errCount > 0) {
                    if (equipEntry != null) {
                        boolean isAccredit = equipEntry.isAccredit();
                        String type = equipEntry.getCtrlPwdType();
                        getManager(PwdManager.class).checkPwdWrong(TimingStartListActivity.this,
                                errCount, type, isAccredit,false);
                    }
                } else {
                    showToast(getString(R.string.timingstart_set_failed));
                }
            } else {
                protocolManager.showCtrCarErrInfo(resultMap);
            }
            Logger.e("设置失败:" + "iCode:" + String.valueOf(iCode) + " params:" + resultMap.toString());
        }
    };

    private void initViews() {
        mTitleBar.setTitle("定时启动");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        // The add button on the second-right slot opens TimingStartDetailActivity; nothing in this
        // class reloads the list on return.
        mTitleBar.addItem(new ImageButtonItem(this, R.mipmap.ic_insurance_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirect(TimingStartDetailActivity.class);
            }
        }), TitleBar.SIDE_TYPE.SECONDRIGHT);
        timingStartupListView = (PullRefreshSwipeListview) findViewById(R.id.timing_startup_list);
        // With PULL_FROM_START, only the pull-down gesture is offered, and onPullDownToRefresh is
        // empty, so pulling does not send a new query.
        timingStartupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        timingStartupListAdapter = new TimingStartListAdapter(this);
        timingStartupListView.setAdapter(timingStartupListAdapter);
        timingStartupListView.setOnItemClickListener(this);
        timingStartupListView.setOnRefreshListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Item clicks are registered but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> pullToRefreshBase) {

    }
}
