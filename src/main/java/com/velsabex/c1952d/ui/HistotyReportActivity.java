/*
 * Shows the working vehicle's history diagnosis reports in a pull-to-refresh list that pages
 * through the server ten at a time. Refresh gestures call postMsg with a page number, and
 * msgListHttpListener either replaces the adapter contents or appends to them, depending on
 * isPullUpAction. Delete and mark-read requests go through their own reusable HttpAction objects,
 * and their success listeners reload the list. Item clicks mark unread reports as read before
 * opening the report page, and button handlers record statistics events.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.HistoryReportEntry;
import com.velsabex.c1952d.entry.HistoryReportEntrys;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.adapter.HistoryReportListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.ArrayList;

public class HistotyReportActivity extends TemplateActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Page length used to work out the next page on pull-up; it has to match the "size" parameter
     * sent in postMsg.
     */
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView reportListView;
    private HistoryReportListAdapter reportListAdapter;

    private Button selectAllButton;


    private ProtocolManager protocolManager;
    private EquipManager equipManager;

    /**
     * Each action is created on first use and then reused, so parameters set by an earlier call
     * stay in place unless they are overwritten.
     */
    private HttpAction getHistoryReportHttpAction;
    private HttpAction msgDeleteHttpAction;
    private HttpAction setHistoryReportReadHttpAction;

    /**
     * Set only by onPullUpToRefresh, so the list listener knows to append rather than replace;
     * every response path that handles a pull-up clears it again.
     */
    private boolean isPullUpAction = false;

    /**
     * Handles every list response: ends the refresh spinner first so the gesture never stays
     * stuck, then decides between replace and append.
     */
    private ActionListener<HistoryReportEntrys> msgListHttpListener = new ActionListener<HistoryReportEntrys>() {
        @Override
        public void onSuccess(HistoryReportEntrys result) {
            reportListView.onRefreshComplete();
            if (null != result) {
                // On a pull-down or reload the old rows are cleared before the new page is added.
                // On a pull-up, an empty page means the end was reached, and the method returns
                // without touching the adapter.
                if (!isPullUpAction) {
                    reportListAdapter.clear();
                } else {
                    isPullUpAction = false;
                    if (null == result.historyReportEntries || result.historyReportEntries.size() == 0) {
                        showToast("数据已全部加载");
                        return;
                    }
                }
                reportListAdapter.addItems(result.historyReportEntries);
                // Newly loaded rows arrive unchecked, so the select-all label is reset to "select
                // all".
                selectAllButton.setText("全选");
            } else {
                // A null result on a plain refresh leaves the existing rows in place and only
                // shows a toast.
                if (!isPullUpAction) {
                    showToast("没有历史诊断报告");
                } else {
                    isPullUpAction = false;
                    showToast("数据已全部加载");
                }
            }

        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("HistotyReportActivity msgListHttpListener Failed! onFailure resultCode = " +
                    resultCode + " error = " + error);
            reportListView.onRefreshComplete();
            // Clears the pull-up flag so a failed pull-up does not make the next pull-down append.
            isPullUpAction = false;
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        }
    };

    private ActionListener<String> msgDeleteHttpListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String result) {
            dismissLoading();
            // After a delete the list is reloaded with page "0". Because isPullUpAction is false,
            // the list is replaced instead of appended.
            postMsg(0);
        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("HistotyReportActivity msgDeleteHttpListener Failed! onFailure resultCode = " +
                    resultCode + " error = " + error);
            dismissLoading();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        }
    };

    private ActionListener<String> setReportReadListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String result) {
            dismissLoading();
            // After a report is marked read, page 1 is reloaded so its read flag shows the
            // server's state.
            postMsg(1);
        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("HistotyReportActivity setReportReadListener Failed! onFailure resultCode = " +
                    resultCode + " error = " + error);
            dismissLoading();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_report_list);
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);

        initViews();
    }

    private void initViews() {
        mTitleBar.setTitle("历史诊断报告");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        selectAllButton = (Button) findViewById(R.id.btn_msg_all_select);
        initList();
    }

    private void initList() {
        reportListView = (PullToRefreshListView) findViewById(R.id.report_list);

        reportListView.setMode(PullToRefreshBase.Mode.BOTH);

        reportListAdapter = new HistoryReportListAdapter(this);
        reportListAdapter.setDeleteClickLister(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row's delete button carries its message id as its tag, and that id is sent
                // as a single-id delete.
                String msgId = v.getTag().toString();
                postDeleteMsg(msgId);
            }
        });
        reportListView.setAdapter(reportListAdapter);
        reportListView.setOnItemClickListener(this);
        reportListView.setOnRefreshListener(this);

        // Start the first refresh shortly after the list is set up
        reportListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportListView.setRefreshing();
            }
        }, 100);
    }

    /**
     * Does nothing when there is no working vehicle, so the refresh spinner is only cleared by a
     * response. Page and vehicle number are rewritten on every call; "size" is set only when the
     * action is created.
     */
    private void postMsg(int currentPage) {
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (null != equipEntry) {
            if (null == getHistoryReportHttpAction) {
                getHistoryReportHttpAction = new HttpAction(HttpMethodType.GET_HISTORY_REPORT);
                getHistoryReportHttpAction.setActionListener(msgListHttpListener);
                getHistoryReportHttpAction.putParam("size", "10");
            }
            getHistoryReportHttpAction.putParam("page", currentPage + "");
            getHistoryReportHttpAction.putParam("cnum", equipEntry.carNum);
            protocolManager.submit(getHistoryReportHttpAction);
        }
    }

    public void deleteClick(View v) {
        ArrayList<HistoryReportEntry> msgEntryList = reportListAdapter.getList();
        if (msgEntryList.size() > 0) {
            StringBuilder msgIdsStr = new StringBuilder();
            if (msgIdsStr.length() > 0) {
                msgIdsStr.deleteCharAt(msgIdsStr.length() - 1);
                postDeleteMsg(msgIdsStr.toString());
            }
        }
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_DELETECLICK, StatisticsKeyConstant.MSGLISTPAGE);
    }

    /**
     * Sends the given id string as "msgids" and shows a loading dialog that both delete listeners
     * dismiss.
     */
    public void postDeleteMsg(String msgStr) {
        showLoading("删除中");
        if (null == msgDeleteHttpAction) {
            msgDeleteHttpAction = new HttpAction(HttpMethodType.DELETE_MSG);
            msgDeleteHttpAction.setActionListener(msgDeleteHttpListener);
        }
        msgDeleteHttpAction.putParam("msgids", msgStr);
        protocolManager.submit(msgDeleteHttpAction);
    }

    /**
     * Toggles the check state of all rows. If any row is unchecked, every row is checked and the
     * button reads "cancel all". Only when all rows are already checked are they all cleared.
     * Example: with 3 rows where the second is unchecked, the loop stops at count 1, 1 != 3, so
     * isChecked stays true and all three become checked.
     */
    public void selectAll(View v) {
        ArrayList<HistoryReportEntry> msgEntryList = reportListAdapter.getList();
        if (msgEntryList.size() > 0) {
            int count = 0;
            boolean isChecked = true;
            for (HistoryReportEntry msgEntry : msgEntryList) {
                if (!msgEntry.isChecked) {
                    selectAllButton.setText("取消全选");
                    break;
                }
                count++;
            }
            if (msgEntryList.size() == count) {
                isChecked = false;
                selectAllButton.setText("全选");
            }
            for (HistoryReportEntry msgEntry : msgEntryList) {
                msgEntry.isChecked = isChecked;
            }
            reportListAdapter.notifyDataSetChanged();
        }
        // The statistics key is chosen from the button text after it was changed above, not from
        // the text the user tapped.
        if (((TextView) v).getText().equals("全选")) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_SELECTALLCLICK, StatisticsKeyConstant.MSGLISTPAGE);
        } else {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_CANCELALLCLICK, StatisticsKeyConstant.MSGLISTPAGE);
        }
    }

    /**
     * 标记已读
     */
    public void setMsgRead(View v) {
        // The clicked view's tag must hold a HistoryReportEntry, whose taskid is sent. The loading
        // dialog is shown only when the view is the read button, so row clicks mark a report read
        // without a dialog.
        ArrayList<HistoryReportEntry> msgEntryList = reportListAdapter.getList();
        if (msgEntryList.size() > 0) {

                if (v.getId() == R.id.btn_msg_read_set) {
                    showLoading();
                }

                if (null == setHistoryReportReadHttpAction) {
                    setHistoryReportReadHttpAction = new HttpAction(HttpMethodType.SET_HISTORY_REPORT_READ);
                    setHistoryReportReadHttpAction.setActionListener(setReportReadListener);
                }
            setHistoryReportReadHttpAction.putParam("taskid", ((HistoryReportEntry)v.getTag()).taskid);
                protocolManager.submit(setHistoryReportReadHttpAction);
        }
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_SETREADCLICK, StatisticsKeyConstant.MSGLISTPAGE);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HistoryReportEntry item = (HistoryReportEntry) view.getTag();
        // Only reports whose readflag is "1" are sent as read. The details page opens in either
        // case, without waiting for the read request.
        if ("1".equals(item.readflag)) {
            item.isChecked = true;
            setMsgRead(view);
        }
        WebActivity.toWebActivity(this, "诊断报告详情", item.url, "history_report", item);
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_MSGLISTCLICK, StatisticsKeyConstant.MSGLISTPAGE);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        postMsg(1);
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isPullUpAction = true;
        // With an empty list there is nothing to page after, so the spinner is stopped and the
        // flag reset at once.
        int size = reportListAdapter.getCount();
        if (size == 0) {
            reportListView.onRefreshComplete();
            isPullUpAction = false;
            return;
        }
        // 拿到当前页
        int currentPageCount = ((size - 1) / PAGE_SIZE) + 2;
        postMsg(currentPageCount);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Only the title bar text button is handled: a statistics event is chosen from its current
        // label, and then the label is set to "完成".
        if (vid == R.id.tb_text_btn) {
            TextView textBtn = (TextView) view;
            if ("完成".equals(textBtn.getText())) {
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_COMPLETECLICK, StatisticsKeyConstant.MSGLISTPAGE);
            } else {
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_EDITCLICK, StatisticsKeyConstant.MSGLISTPAGE);
            }
            textBtn.setText("完成");

        }
    }
}
