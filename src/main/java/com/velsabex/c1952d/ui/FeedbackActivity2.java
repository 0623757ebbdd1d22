/*
 * Shows the user's feedback conversation as a pull-to-refresh list, with a text box for sending
 * new feedback. On creation the view is built and a first page of history is requested. Each pull
 * asks for another page keyed by the timestamp of the top row, and a busy flag stops a pull from
 * starting while a history request is pending. Sending adds the user's text as a row at once, then
 * submits it; on success the server's returned entry is added as a system row. Two HttpAction
 * objects are created on first use and then reused, each bound to its own listener.
 */
package com.velsabex.c1952d.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.FeedbackInfoEntry;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.FeedbackInfoAdapter2;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

/*****************************************************
 * 点击我的->反馈意见
 */
public class FeedbackActivity2 extends TemplateActivity implements View.OnClickListener {

    /** 每页的记录数 */
    private static final String SIZE_PAGE = "10";

    /** 反馈类型为 系统回复*/
    private static final String SYSTEM = "1";
    /** 反馈类型为 用户自己*/
    private static final String USER = "0";

    private EditText editText;
    private PullToRefreshListView feedbackListView;
    private FeedbackInfoAdapter2 feedbackAdapter;
    private ProtocolManager protocolManager;
    private HttpAction historyFeedbackMsgHttpAction;
    private HttpAction submitFeedbackHttpAction;
    /**
     * Set by a pull so that a successful load leaves the scroll position alone; cleared by a
     * failure or by a non-null success list.
     */
    private boolean isPullToRefresh;

    /**
     * Set whenever a history request goes out, the first load included, and cleared by either
     * response, so pulls are ignored until the pending request returns.
     */
    private boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The time kept here is what onStop reports for this page, so each visible session is
        // timed from its own start.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FEEDBACKPAGE,startTime);
    }

    private void initView() {
        setContentView(R.layout.activity_feedback2);
        mTitleBar.setTitle(getString(R.string.message_feedback));
        mTitleBar.addItem(new BackItem(FeedbackActivity2.this), TitleBar.SIDE_TYPE.LEFT);
        TextButtonItem rightItem = new TextButtonItem(FeedbackActivity2.this,getString(R.string.message_common_qa),new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                WebActivity.toWebActivity(FeedbackActivity2.this,getString(R.string.message_common_qa), "https://app.example/faq/rgbox/v1/index.html");
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.FEEDBACKPAGE_FAQCLICK, StatisticsKeyConstant.FEEDBACKPAGE);
            }
        });
        mTitleBar.addItem(rightItem,TitleBar.SIDE_TYPE.RIGHT);
        editText = (EditText) findViewById(R.id.et_feedback);
        feedbackListView = (PullToRefreshListView) findViewById(R.id.lv_of_feedback_list);
        findViewById(R.id.btn_feedback).setOnClickListener(this);

        feedbackAdapter = new FeedbackInfoAdapter2(this);
        feedbackListView.setAdapter(feedbackAdapter);
        // With no divider height and a transparent selector, rows draw without separators or a
        // press highlight.
        feedbackListView.getRefreshableView().setDividerHeight(0);
        feedbackListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        feedbackListView.setOnRefreshListener(pullToRefreshListener);
        // The list can still be scrolled while the refresh header is showing.
        feedbackListView.setScrollingWhileRefreshingEnabled(true);
    }

    private void initData() {
        // Starts in non-pull mode so that the first successful load scrolls to the last row.
        isPullToRefresh = false;
        protocolManager = getManager(ProtocolManager.class);
        // The first request carries an empty timestamp, unlike a pull, which sends the top row's
        // timestamp.
        getHistoryFeedbackMsg(SIZE_PAGE, "");
    }

    private void getHistoryFeedbackMsg(String pageSize, String time) {
        isRefreshing = true;
        // Created once and reused; each call sets pagesize and timestamp again before submitting.
        if (historyFeedbackMsgHttpAction == null) {
            historyFeedbackMsgHttpAction = new HttpAction(HttpMethodType.GET_FEEDBACK_INFOS);
            historyFeedbackMsgHttpAction.setActionListener(getHistoryFeedbackMsgListener);
        }
        historyFeedbackMsgHttpAction.putParam("pagesize", pageSize);
        historyFeedbackMsgHttpAction.putParam("timestamp", time);
        protocolManager.submit(historyFeedbackMsgHttpAction);
    }

    /** 监听回调 of getHistoryFeedbackMsg */
    private ActionListener<ArrayList<FeedbackInfoEntry>> getHistoryFeedbackMsgListener = new ActionListener<ArrayList<FeedbackInfoEntry>>() {

        @Override
        public void onSuccess(ArrayList<FeedbackInfoEntry> arrayList) {
            // The busy flag is cleared before the null check, so a null response still lets the
            // next pull through.
            isRefreshing = false;
            if (arrayList == null) {return;}
            // The returned list goes to the adapter through setList, then the list redraws.
            feedbackAdapter.setList(arrayList);
            feedbackAdapter.notifyDataSetChanged();
            feedbackListView.onRefreshComplete();//listview去掉刷新头
            // pull时不做跳转
            if(!isPullToRefresh) {
                // Only a load that was not started by a pull jumps to the last row; after a pull
                // the position is kept.
                feedbackListView.getRefreshableView().setSelection(feedbackListView.getRefreshableView().getCount() - 1);//跳到底部
            }
            isPullToRefresh = false;
        }

        @Override
        public void onFailure(int i, String s) {
            Logger.e("FeedbackActivity2 getHistoryFeedbackMsgListener Failed! onFailure resultCode = " + i + " error = " + s);
            isRefreshing = false;
            isPullToRefresh = false;
            feedbackListView.onRefreshComplete();
            // The server's error text is shown to the user as it is.
            showToast(s);
        }
    };

    private void submitFeedback(String content) {
        // Created on first use and reused; only the content parameter is set again on each send.
        if (submitFeedbackHttpAction == null) {
            submitFeedbackHttpAction = new HttpAction(HttpMethodType.FEEDBACK);
            submitFeedbackHttpAction.setActionListener(submitFeedbackListener);
        }
        submitFeedbackHttpAction.putParam("content", content);
        protocolManager.submit(submitFeedbackHttpAction);
    }

    /** 监听回调 of submit feedback */
    private ActionListener<FeedbackInfoEntry> submitFeedbackListener = new ActionListener<FeedbackInfoEntry>() {

        @Override
        public void onSuccess(FeedbackInfoEntry feedbackInfoEntry) {
            if (feedbackInfoEntry == null){return;}
            // On success, the returned entry's content and timestamp are added as a system-type
            // row, after the user row that onClick already inserted.
            insertListItem(feedbackInfoEntry.content,feedbackInfoEntry.timestamp, SYSTEM);
        }

        @Override
        public void onFailure(int i, String s) {
            Logger.e("FeedbackActivity2 submitFeedbackListener Failed! onFailure resultCode = " + i + " error = " + s);
            // No list entry is added on failure and a hint is shown; the optimistic USER row stays in the list.
            feedbackListView.onRefreshComplete();
            showToast(getString(R.string.hint_service_outline));
        }
    };

    private void insertListItem(String content, String time, String type) {
        FeedbackInfoEntry listItem = new FeedbackInfoEntry();
        listItem.content = content;
        listItem.timestamp = time;
        listItem.type = type;
        // Adds the row through the adapter, redraws the list and scrolls to the last row.
        feedbackAdapter.insertItemInList(listItem);
        feedbackAdapter.notifyDataSetChanged();
        feedbackListView.getRefreshableView().setSelection(feedbackListView.getRefreshableView().getCount() - 1);
        // This also runs for the system reply, so any text typed while a submit was pending is
        // cleared when the reply arrives.
        editText.setText(""); //发送完清空输入框
    }

    /** 上拉刷新*/
    private PullToRefreshBase.OnRefreshListener<ListView> pullToRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull during a pending history request sends nothing more.
            if (isRefreshing){
                return;
            }
            isPullToRefresh = true; // 正在Pull刷新
            String time = "";
            // With rows present, the top row's timestamp is sent: if the first row's timestamp is
            // T, the request asks for 10 records keyed by T. An empty list sends an empty
            // timestamp, as the first load does.
            if (feedbackAdapter.getCount() > 0) {time = feedbackAdapter.getItem(0).timestamp;}
            getHistoryFeedbackMsg(SIZE_PAGE,time);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                String content = editText.getText().toString();
                // Blank or whitespace-only input sends nothing, but the untrimmed text is what
                // gets shown and submitted, so " hi " goes out with its spaces.
                if (!TextUtils.isEmpty(content.trim())) {
                    // The user row is stamped with the local time from DateUtils before the
                    // request goes out, so it appears without waiting for the server.
                    insertListItem(content,DateUtils.format(Calendar.getInstance()), USER);
                    submitFeedback(content);
                }
                // The send click is recorded even when nothing was sent.
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.FEEDBACKPAGE_SENDCLICK, StatisticsKeyConstant.FEEDBACKPAGE);
                break;
        }
    }

}
