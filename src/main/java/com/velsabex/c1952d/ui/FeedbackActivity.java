/*
 * Shows a chat-style thread of the user's feedback messages and the replies, and sends new
 * feedback. A sent message is added to the list at once with type "0" before the request goes out.
 * The server's response to the send is added with type "1". The thread is fetched in pages of
 * SIZE_PAGE entries through one HttpAction that is created once and reused, with its parameters
 * overwritten for each call. Sending works the same way through a second reused action. The first
 * successful load scrolls to the newest entry at the bottom.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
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
import com.velsabex.c1952d.ui.adapter.FeedbackInfoAdapter;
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

public class FeedbackActivity extends TemplateActivity {
    protected Context mContext;
    private HttpAction feedbackHttpAction, feedbackInfoHttpAction;
    private ProtocolManager protocolManager;
    private EditText mEditText = null;
    private PullToRefreshListView mListview;
    private FeedbackInfoAdapter mAdapter;
    /**
     * Set after the first fetch is submitted and cleared by the first successful load, so the
     * scroll to the bottom happens only once.
     */
    private boolean mIsFirstRefresh = false;
    /**
     * Page size sent as the "pagesize" parameter on every thread fetch.
     */
    private static final String SIZE_PAGE = "5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        protocolManager = getManager(ProtocolManager.class);
        setContentView(R.layout.activity_template_2, R.layout.activity_feedback);
        mTitleBar.setTitle("意见反馈");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        TextButtonItem textButtonItem = new TextButtonItem(mContext, "常见问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.toWebActivity(FeedbackActivity.this, "常见问题", "https://faq.example/faq/v1/index.html");
            }
        });
        initViews();
        mTitleBar.addItem(textButtonItem, TitleBar.SIDE_TYPE.RIGHT);
        // An empty timestamp asks for the latest page rather than entries relative to a loaded
        // item.
        getFeedbackInfo(SIZE_PAGE, "");
        mIsFirstRefresh = true;
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.et_feedback_comment_content);
        mListview = (PullToRefreshListView) findViewById(R.id.plv_feedback_main);
        // Colour 0 is fully transparent, so rows show no selection highlight and no divider line.
        mListview.getRefreshableView().setSelector(new ColorDrawable(0));
        mListview.getRefreshableView().setDividerHeight(0);
        mListview.getRefreshableView().setDivider(new ColorDrawable(0));
        mAdapter = new FeedbackInfoAdapter(this);
        mListview.setAdapter(mAdapter);
        mListview.setOnRefreshListener(pullListener);
        mListview.setScrollingWhileRefreshingEnabled(true);
        findViewById(R.id.btn_feedback_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendFeedBack();
            }
        });
    }

    private void sendFeedBack() {
        String content = mEditText.getText().toString();
        // Empty or whitespace-only input is ignored; nothing is added or sent.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        // Type "0" marks the entry as the user's own message, stamped with the current local time.
        addItem(content, DateUtils.format(Calendar.getInstance()), "0");
        feedback(content);
    }

    /**
     * Adds one entry to the adapter, scrolls the list to its last row and clears the input field;
     * both the local send and the server response use it.
     */
    private void addItem(String content, String time, String type) {
        FeedbackInfoEntry info = new FeedbackInfoEntry();
        info.content = content;
        info.timestamp = time;
        info.type = type;
        mAdapter.insertList(info);
        mAdapter.notifyDataSetChanged();
        mListview.getRefreshableView().setSelection(mListview.getRefreshableView().getCount() - 1);
        mEditText.setText("");
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> pullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With an empty list the timestamp stays empty, which asks for the latest page like
            // the first load.
            String timestamp = "";
            if (mAdapter.getCount() > 0) {
                // The timestamp of the first row is sent so the server can page relative to the
                // entries already shown.
                FeedbackInfoEntry feedbackInfo = mAdapter.getItem(0);
                timestamp = feedbackInfo.timestamp;
            }
            getFeedbackInfo(SIZE_PAGE, timestamp);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pulling up drops every loaded entry and reloads the latest page from scratch.
            mAdapter.clear();
            getFeedbackInfo(SIZE_PAGE, "");
        }
    };

    /**
     * 获取意见反馈列表
     * @param pageSize 每次更新条数
     * @param timeStamp 可选:下拉更新时传递
     */
    public void getFeedbackInfo(String pageSize, String timeStamp) {
        // The action and its listener are built on the first call only; later calls reuse them and
        // replace the pagesize and timestamp values.
        if (feedbackInfoHttpAction == null) {
            feedbackInfoHttpAction = new HttpAction(HttpMethodType.GET_FEEDBACK_INFOS);
            feedbackInfoHttpAction.setActionListener(getFeedbackListener);
        }
        feedbackInfoHttpAction.putParam("pagesize", pageSize);
        feedbackInfoHttpAction.putParam("timestamp", timeStamp);
        protocolManager.submit(feedbackInfoHttpAction);
    }

    /**
     * 监听获取意见反馈接口
     */
    private ActionListener<ArrayList<FeedbackInfoEntry>> getFeedbackListener = new ActionListener<ArrayList<FeedbackInfoEntry>>() {
        @Override
        public void onSuccess(ArrayList<FeedbackInfoEntry> entry) {
            // A null body returns before onRefreshComplete is called.
            if (entry == null)
                return;
            // The received page is handed to the adapter through setList and the list is redrawn
            // before the refresh header is completed.
            mAdapter.setList(entry);
            mAdapter.notifyDataSetChanged();
            mListview.onRefreshComplete();
            if (mIsFirstRefresh) {
                // 将滚动条置于底部
                mListview.getRefreshableView().setSelection(mListview.getRefreshableView().getCount() - 1);
                mIsFirstRefresh = false;
            }
        }

        @Override
        public void onFailure(int statusCode, String content) {
            Logger.e("FeedbackActivity getFeedbackListener Failed! onFailure resultCode = " + statusCode + " error = " + content);
            mListview.onRefreshComplete();
            showToast(getString(R.string.hint_service_outline));
        }
    };

    /**
     * 意见反馈
     * @param content  反馈内容
     */
    public void feedback(String content) {
        // Built once and reused like the fetch action; each call overwrites the "content"
        // parameter with the new text.
        if (feedbackHttpAction == null) {
            feedbackHttpAction = new HttpAction(HttpMethodType.FEEDBACK);
            feedbackHttpAction.setActionListener(addFeedbackListener);
        }
        feedbackHttpAction.putParam("content", content);
        protocolManager.submit(feedbackHttpAction);
    }

    /**
     * 监听意见反馈接口
     */
    private ActionListener<FeedbackInfoEntry> addFeedbackListener = new ActionListener<FeedbackInfoEntry>() {
        @Override
        public void onSuccess(final FeedbackInfoEntry entry) {
            if (entry == null)
                return;
            // The server's entry is added with type "1", after the local copy of the message that
            // sendFeedBack already added.
            addItem(entry.content, entry.timestamp, "1");
        }

        @Override
        public void onFailure(int statusCode, String content) {
            Logger.e("FeedbackActivity addFeedbackListener Failed! onFailure resultCode = " + statusCode + " error = " + content);
            // A failed send stops any refresh in progress and shows a hint. The locally added message
            // is not removed.
            mListview.onRefreshComplete();
            showToast(getString(R.string.hint_service_outline));
        }
    };
}
