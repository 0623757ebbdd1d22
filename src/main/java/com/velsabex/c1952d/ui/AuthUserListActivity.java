/*
 * Shows one vehicle's authorized users, as the cloud records them, or the enterprises it is shared
 * with, on two pull-to-refresh lists that share one empty label. onCreate resolves the vehicle,
 * builds both lists and picks the starting tab; onResume and tab clicks reload only the visible
 * tab. Cancelling a share runs a chain: the confirm dialog stores the target in unShareEntry, a
 * socket call fetches the current ko, the control password is requested, and only then is the
 * unshare command sent. Its success reloads the share list.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AuthUserListEntry;
import com.velsabex.c1952d.entry.EnterpriseDetailEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.UserEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.logic.manager.UserAuthManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.AuthUserListAdapter;
import com.velsabex.c1952d.ui.adapter.ItemClickListener;
import com.velsabex.c1952d.ui.adapter.ShareUserListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <strong>授权列表</strong>：tab 0 授权用户，tab 1 分享的企业（extra "tabflag"）
 */
public class AuthUserListActivity extends TemplateActivity implements View.OnClickListener {

    /**
     * Tab ids, which are also the values of the "tabflag" extra. showTab treats any other value as
     * TAB_AUTH.
     */
    public static final int TAB_AUTH = 0;
    public static final int TAB_SHARE = 1;

    private PullToRefreshListView authUserListView;
    private PullToRefreshListView shareUserListView;
    private TextView tabAuthTv;
    private TextView tabShareTv;
    private TextView emptyTv;
    private AuthUserListAdapter authUserListAdapter;
    private ShareUserListAdapter shareUserListAdapter;

    private AccountManager accountManager;
    private EquipManager equipManager;
    private ProtocolManager protocolManager;
    private UserAuthManager userAuthManager;

    /**
     * The vehicle whose lists are shown. It can still be null after onCreate if getWorkingEquip
     * returns null; every load then just ends the refresh and shows the empty label.
     */
    private EquipEntry equipEntry;
    /**
     * The enterprise picked in the confirm dialog. It is kept across the async ko and password
     * steps so sendUnShare knows its target, and it is cleared once unsharing succeeds.
     */
    private EnterpriseDetailEntry unShareEntry;
    /**
     * Always TAB_AUTH or TAB_SHARE, because only showTab sets it. It decides which list loads and
     * which adapter the empty check counts.
     */
    private int currentTab = TAB_AUTH;
    /**
     * The page entry time taken in onResume, reported with the page statistic in onStop.
     */
    private String timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_user_list);
        mTitleBar.setTitle(getString(R.string.auth_user_list));
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        accountManager = getManager(AccountManager.class);
        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
        userAuthManager = getManager(UserAuthManager.class);

        // The vehicle is looked up in order: the serialized "equipEntry" extra, then the "equipid"
        // extra through EquipManager, then the working equip.
        equipEntry = (EquipEntry) getIntent().getSerializableExtra("equipEntry");
        if (equipEntry == null) {
            String equipId = getIntent().getStringExtra("equipid");
            if (!TextUtils.isEmpty(equipId)) {
                equipEntry = equipManager.getEquipEntry(equipId);
            }
        }
        if (equipEntry == null) {
            equipEntry = equipManager.getWorkingEquip();
        }
        // initView must run before showTab, which uses the tab views and lists that initView
        // finds.
        initView();
        // Only switches views here. The first load comes from onResume, which follows onCreate.
        showTab(getIntent().getIntExtra("tabflag", TAB_AUTH));
    }

    private void initView() {
        tabAuthTv = (TextView) findViewById(R.id.tv_auth_user_list_tab_auth);
        tabShareTv = (TextView) findViewById(R.id.tv_auth_user_list_tab_share);
        emptyTv = (TextView) findViewById(R.id.tv_auth_user_list_empty);
        tabAuthTv.setOnClickListener(this);
        tabShareTv.setOnClickListener(this);

        authUserListView = (PullToRefreshListView) findViewById(R.id.auth_user_list);
        authUserListAdapter = new AuthUserListAdapter(this);
        // Set once from the vehicle at creation; a null vehicle counts as not new.
        authUserListAdapter.isNewDevice = equipEntry != null && equipEntry.isNewControlProtocol();
        authUserListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void ItemClick(int position, View view) {
                // Records the click under the admin page keys before opening the unauthorize
                // screen. The position is not used, so every row opens the screen for the whole
                // vehicle.
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SETTING_ADMIN_PAGE_ITEM_DEL,
                        StatisticsKeyConstant.SETTING_ADMIN_PAGE);
                redirect(UnAuthCarActivity.class, "equip", equipEntry);
            }
        });
        authUserListView.setAdapter(authUserListAdapter);
        // Every load path calls onRefreshComplete, on success, failure or a null vehicle, so the
        // pull spinner always stops.
        authUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                loadAuthUsers();
            }
        });

        shareUserListView = (PullToRefreshListView) findViewById(R.id.share_user_list);
        shareUserListAdapter = new ShareUserListAdapter(this);
        shareUserListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void ItemClick(int position, View view) {
                // confirmUnShare ignores a null item.
                confirmUnShare(shareUserListAdapter.getItem(position));
            }
        });
        shareUserListView.setAdapter(shareUserListAdapter);
        shareUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                loadShareList();
            }
        });

        // 不支持分享的车辆只显示授权列表
        boolean shareVisible = equipEntry != null && equipEntry.isSupportShare();
        // Asking for the share tab in the extra keeps it visible even for a vehicle without share
        // support. Otherwise such a vehicle's share tab is hidden.
        if (!shareVisible && getIntent().getIntExtra("tabflag", TAB_AUTH) != TAB_SHARE) {
            tabShareTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click reloads that tab, even when it is already showing.
        if (v.getId() == R.id.tv_auth_user_list_tab_auth) {
            showTab(TAB_AUTH);
            loadCurrentTab();
        } else if (v.getId() == R.id.tv_auth_user_list_tab_share) {
            showTab(TAB_SHARE);
            loadCurrentTab();
        }
    }

    private void showTab(int tab) {
        // Any value other than TAB_SHARE becomes TAB_AUTH, so a tabflag of 5 opens the auth tab.
        currentTab = tab == TAB_SHARE ? TAB_SHARE : TAB_AUTH;
        tabAuthTv.setSelected(currentTab == TAB_AUTH);
        tabShareTv.setSelected(currentTab == TAB_SHARE);
        authUserListView.setVisibility(currentTab == TAB_AUTH ? View.VISIBLE : View.GONE);
        shareUserListView.setVisibility(currentTab == TAB_SHARE ? View.VISIBLE : View.GONE);
    }

    private void loadCurrentTab() {
        if (currentTab == TAB_AUTH) {
            loadAuthUsers();
        } else {
            loadShareList();
        }
    }

    private void showEmpty() {
        // Counts only the visible tab's adapter, so one label serves both lists.
        int count = currentTab == TAB_AUTH ? authUserListAdapter.getCount() : shareUserListAdapter.getCount();
        emptyTv.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 授权用户：云端保存的授权记录（UserAuthManager）
     */
    private void loadAuthUsers() {
        if (equipEntry == null) {
            authUserListView.onRefreshComplete();
            showEmpty();
            return;
        }
        userAuthManager.getAuthInfo(equipEntry.equipId, new UserAuthManager.CallBack() {
            @Override
            public void onSuccess(List<UserEntry> data) {
                authUserListView.onRefreshComplete();
                // Each UserEntry becomes a row. A missing name shows the phone instead, and null
                // times become empty strings. A null data list yields an empty list, and so the
                // empty label.
                ArrayList<AuthUserListEntry> list = new ArrayList<>();
                if (data != null) {
                    for (UserEntry user : data) {
                        AuthUserListEntry entry = new AuthUserListEntry();
                        entry.phone = user.phone;
                        entry.name = TextUtils.isEmpty(user.name) ? user.phone : user.name;
                        entry.uuid = user.uuid;
                        entry.startTime = user.startTime == null ? "" : user.startTime;
                        entry.endTime = user.endTime == null ? "" : user.endTime;
                        entry.authTime = user.authTime == null ? "" : user.authTime;
                        list.add(entry);
                    }
                }
                // clear before setList replaces the rows, so repeated refreshes do not stack old
                // rows.
                authUserListAdapter.clear();
                authUserListAdapter.setList(list);
                showEmpty();
            }

            @Override
            public void onFailure(String error) {
                authUserListView.onRefreshComplete();
                // A blank error falls back to the string resource. The adapter is not cleared, so
                // the previous rows stay on screen.
                showToast(TextUtils.isEmpty(error) ? getString(R.string.auth_user_failed) : error);
                showEmpty();
            }
        });
    }

    /**
     * 分享记录：平台查询车辆的分享企业
     */
    private void loadShareList() {
        if (equipEntry == null) {
            shareUserListView.onRefreshComplete();
            showEmpty();
            return;
        }
        HttpAction action = new HttpAction(HttpMethodType.GET_ENTERPRISE_DETAIL);
        action.putParam("version", "0.0.1");
        action.putParam("access_token", accountManager.getSessionId());
        action.putParam("vin", equipEntry.carNum);
        action.putParam("equip_id", equipEntry.equipId);
        action.putParam("fields", new String[]{"dea_id", "dea_name", "public_key", "share_starttime",
                "share_endtime", "share_cancel_flag", "share_type", "share_status"});
        action.setActionListener(new ActionListener<ArrayList<EnterpriseDetailEntry>>() {
            @Override
            public void onSuccess(ArrayList<EnterpriseDetailEntry> result) {
                shareUserListView.onRefreshComplete();
                shareUserListAdapter.clear();
                shareUserListAdapter.setList(result);
                showEmpty();
            }

            @Override
            public void onFailure(int resultCode, String error) {
                // On failure the old list stays and the code and message go only to the log; the
                // user sees no toast.
                Logger.e("AuthUserListActivity loadShareList Failed! onFailure resultCode = " + resultCode + " error = " + error);
                shareUserListView.onRefreshComplete();
                showEmpty();
            }
        });
        protocolManager.submit(action);
    }

    private void confirmUnShare(final EnterpriseDetailEntry entry) {
        // Without both an enterprise and a vehicle, no dialog is shown.
        if (entry == null || equipEntry == null) {
            return;
        }
        // Only one listener is passed, and it starts the unshare chain.
        showAlterDialog("", "确定取消对" + entry.deaName + "的分享？", "确定", "取消", new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the async chain starts, because getKoListener and sendUnShare read
                // it from the field rather than receive it.
                unShareEntry = entry;
                showLoading(getString(R.string.app_waiting), true, true);
                // First step: fetch the vehicle's current ko over the socket; getKoListener
                // continues the chain.
                equipManager.getKoInfo(equipEntry.carNum, equipEntry.equipId, getKoListener);
            }
        }});
    }

    /**
     * Second step. It saves a changed ko into the vehicle, then asks for the control password, and
     * the password callback sends the unshare.
     */
    private final SocketActionListener getKoListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> params) {
            dismissLoading();
            String ko = (String) params.get("MSG");
            // equipEntry is not null here, because confirmUnShare returns early without it. An
            // empty or unchanged MSG leaves the saved vehicle alone, so only a real change is
            // written.
            if (!TextUtils.isEmpty(ko) && !ko.equals(equipEntry.carKo)) {
                equipEntry.carKo = ko;
                equipManager.saveEquipEntry(equipEntry);
            }
            // The ko is refreshed before the password step, so sendUnShare sends the latest
            // userKoData.
            equipManager.getPasswordManual(AuthUserListActivity.this, equipEntry, new Callback<Object>() {
                @Override
                protected void onSucceed(Object pwd) {
                    // The password arrives as an Object and is sent as its text. sendUnShare then
                    // reopens the loading dialog that was dismissed above.
                    sendUnShare(pwd.toString());
                }

                @Override
                protected void onError(Object object) {
                    // A failed or cancelled password step ends the chain. unShareEntry stays set
                    // until the next confirm overwrites it.
                    dismissLoading();
                }
            });
        }

        @Override
        public void onFailed(String error) {
            // The plain error text is shown as it is; the coded variants below show a fixed
            // message instead.
            dismissLoading();
            showToast(error);
        }

        @Override
        public void onFailed(int errCode, int errCount, String errMsg) {
            dismissLoading();
            showToast("取消分享失败");
        }

        @Override
        public void onFailed(int errCode, Map<String, Object> params) {
            dismissLoading();
            showToast("取消分享失败");
        }
    };

    /**
     * Final step: sends the unshare command for unShareEntry over the car-mobile socket with the
     * user, vehicle, password and ko. With no target set it returns silently.
     */
    private void sendUnShare(String pwd) {
        if (unShareEntry == null) {
            return;
        }
        showLoading(getString(R.string.app_waiting), true, true);
        SocketAction action = new SocketAction(this, CommandType.UNSHARE_EQUIPMENT, SocketType.CAR_MOBILE_SOCKET);
        action.addParam("UUID", accountManager.getUUID());
        action.addParam("companyID", unShareEntry.deaID);
        action.addParam("equipId", equipEntry.equipId);
        action.addParam("carNum", equipEntry.carNum);
        action.addParam("userPhone", accountManager.getUserName());
        action.addParam("ctrlPwd", pwd);
        // A null ko is sent as empty text, not null.
        action.addParam("userKoData", equipEntry.carKo == null ? "" : equipEntry.carKo);
        action.setSocketActionListener(unShareListener);
        action.setTimeout(30000);
        protocolManager.submit(action);
    }

    /**
     * On success it clears the target, sets the vehicle's share_status to "0", hands the vehicle
     * to EquipManager.alterShare and reloads the share list from the platform.
     */
    private final SocketActionListener unShareListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> params) {
            dismissLoading();
            showToast("取消分享成功");
            unShareEntry = null;
            equipEntry.share_status = "0";
            equipManager.alterShare(equipEntry);
            loadShareList();
        }

        @Override
        public void onFailed(int errCode, int errCount, String errMsg) {
            dismissLoading();
            // Code 1283 goes to PwdManager.checkPwdWrong with the error count, the vehicle's
            // password type and its accredit flag. Other codes show ProtocolManager's text for the
            // message, or the fixed text when that is blank.
            if (errCode == 1283) {
                PwdManager pwdManager = getManager(PwdManager.class);
                pwdManager.checkPwdWrong(AuthUserListActivity.this, errCount, equipEntry.getCtrlPwdType(), equipEntry.isAccredit());
            } else {
                String error = protocolManager.getError(errMsg);
                showToast(TextUtils.isEmpty(error) ? "取消分享失败" : error);
            }
        }

        @Override
        public void onFailed(int errCode, Map<String, Object> params) {
            dismissLoading();
            showToast("取消分享失败");
            // Shows the fixed toast, then passes the reply params to
            // ProtocolManager.showCtrCarErrInfo.
            protocolManager.showCtrCarErrInfo(params);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts on every resume, so onStop reports each visible span on its own.
        timer = StatisticsUtils.getTimeSimpFormat();
        // Reloads on every resume, which covers the first display after onCreate and the return
        // from UnAuthCarActivity.
        loadCurrentTab();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports this page together with the time taken in onResume.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.AUTH_LIST_PAGE, timer);
    }
}
