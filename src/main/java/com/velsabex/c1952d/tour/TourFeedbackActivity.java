/*
 * Shows a feedback conversation screen that loads past feedback entries from the server into a
 * pull-to-refresh list and lets the user send new feedback. onCreate builds the title bar and
 * views, then requests the first page of five entries. Pulling down requests again, keyed by the
 * timestamp of the entry at position 0, while pulling up clears the adapter and reloads from the
 * start. Sending appends the typed text locally with type "0" and submits it, and a non-null
 * server reply is appended with type "1". Each request type reuses one lazily created HttpAction,
 * and failures end the refresh indicator and show a toast.
 */
package com.velsabex.c1952d.tour;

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
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TourFeedbackActivity extends TemplateActivity {

    protected Context mContext;

    private EditText mEditText = null;

    private PullToRefreshListView mListview;
    private FeedbackInfoAdapter mAdapter;
    private List<FeedbackInfoEntry> mFeedbackList;
    private ProtocolManager protocolManager;
    private HttpAction feedbackInfoHttpAction;
    private HttpAction feedbackHttpAction;

    /**
     * Page size sent as the "pagesize" parameter on every history request, kept as a string
     * because putParam receives it that way.
     */
    private final static String SIZE_PAGE = "5";
    /**
     * Set once the initial request is submitted so that the first successful history load scrolls
     * to the last row, after which it is cleared.
     */
    private boolean mIsFirstRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        protocolManager = getManager(ProtocolManager.class);
        setContentView(R.layout.activity_template_2, R.layout.activity_feedback);
        mTitleBar.setTitle("意见反馈");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        TextButtonItem item = new TextButtonItem(mContext, "常见问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourWebActivity.toWebActivity(TourFeedbackActivity.this, "常见问题",
                        "http://help.example/faq/index.html");
            }
        });
        initViews();
        mTitleBar.addItem(item, TitleBar.SIDE_TYPE.RIGHT);
        getFeedbackInfo(SIZE_PAGE, "");
        mIsFirstRefresh = true;
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.et_feedback_comment_content);
        mFeedbackList = new ArrayList<>();
        mListview = (PullToRefreshListView) findViewById(R.id.plv_feedback_main);
        // ColorDrawable(0) is fully transparent, so rows get no press highlight and, with height 0
        // below, no visible divider.
        mListview.getRefreshableView().setSelector(new ColorDrawable(0));
        mListview.getRefreshableView().setDividerHeight(0);
        mListview.getRefreshableView().setDivider(new ColorDrawable(0));
        mAdapter = new FeedbackInfoAdapter(this);
        mListview.setAdapter(mAdapter);
        // An OnRefreshListener2 is used so that pulling down and pulling up reach separate
        // handlers with different behaviour.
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
        // Whitespace-only input is ignored and nothing is sent, but non-empty text is added and
        // sent untrimmed.
        if (!TextUtils.isEmpty(content.trim())) {
            DateUtils dateUtils = new DateUtils();
            // The user's own entry is shown at once with a local timestamp from DateUtils and type
            // "0", before the server answers.
            addItem(content, dateUtils.getYmdHms(System.currentTimeMillis()), "0");
            feedback(content);
        }
    }

    private void addItem(String msg, String time, String type) {
        FeedbackInfoEntry feedback = new FeedbackInfoEntry();
        feedback.content = msg;
        feedback.timestamp = time;
        feedback.type = type;
        mAdapter.insertList(feedback);
        mAdapter.notifyDataSetChanged();
        // Scrolls to the last row so the newly appended entry is visible; this also runs for
        // server replies, and the input box is cleared in both cases.
        mListview.getRefreshableView().setSelection(mListview.getRefreshableView().getCount() - 1);
        mEditText.setText("");
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> pullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            int size = mAdapter.getCount();
            // With an empty adapter, "" is sent as the timestamp, the same value the initial load
            // uses.
            String lastTime = size > 0 ? mAdapter.getItem(0).timestamp : "";
            getFeedbackInfo(SIZE_PAGE, lastTime);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The adapter is emptied first so the reloaded first page replaces the list instead of
            // adding to it.
            mAdapter.clear();
            getFeedbackInfo(SIZE_PAGE, "");
        }
    };

    /**
     * 获取历史反馈信息
     */
    public void getFeedbackInfo(String pagesize, String timestamp) {
        // The action and its listener are created only on the first call; later calls only set the
        // two parameters again and resubmit the same object.
        if (null == feedbackInfoHttpAction) {
            feedbackInfoHttpAction = new HttpAction(HttpMethodType.GET_FEEDBACK_INFOS);
            feedbackInfoHttpAction.setActionListener(getFeedbackListener);
        }
        feedbackInfoHttpAction.putParam("pagesize", pagesize);
        feedbackInfoHttpAction.putParam("timestamp", timestamp);
        protocolManager.submit(feedbackInfoHttpAction);
    }

    /**
     * 提交意见反馈
     */
    public void feedback(String content) {
        if (null == feedbackHttpAction) {
            feedbackHttpAction = new HttpAction(HttpMethodType.FEEDBACK);
            feedbackHttpAction.setActionListener(addFeedbackListener);
        }
        feedbackHttpAction.putParam("content", content);
        protocolManager.submit(feedbackHttpAction);
    }

    /**
     * 获取历史数据返回
     */
    private ActionListener<ArrayList<FeedbackInfoEntry>> getFeedbackListener = new ActionListener<ArrayList<FeedbackInfoEntry>>() {

        @Override
        public void onSuccess(ArrayList<FeedbackInfoEntry> result) {
            if (null != result) {
                // setList replaces the adapter contents with the returned page; a null result is
                // ignored entirely, including the onRefreshComplete call.
                mAdapter.setList(result);
                mAdapter.notifyDataSetChanged();
                mListview.onRefreshComplete();
                if (mIsFirstRefresh) {
                    mListview.getRefreshableView()
                            .setSelection(mListview.getRefreshableView().getCount() - 1);
                    mIsFirstRefresh = false;
                }
            }
        }

        @Override
        public void onFailure(int resultCode, String error) {
            // Stops the pull indicator so the list can be pulled again, then shows the
            // service-unavailable hint.
            mListview.onRefreshComplete();
            TourFeedbackActivity.this.showToast(TourFeedbackActivity.this.getString(R.string.hint_service_outline));
        }
    };

    /**
     * 提交反馈信息返回
     */
    private ActionListener<FeedbackInfoEntry> addFeedbackListener = new ActionListener<FeedbackInfoEntry>() {

        @Override
        public void onSuccess(FeedbackInfoEntry result) {
            if (null != result) {
                // Only a non-null reply is appended, as type "1", using the content and timestamp
                // supplied by the server.
                addItem(result.content, result.timestamp, "1");
            }
        }

        @Override
        public void onFailure(int resultCode, String error) {
            // Submitting shows a toast on failure; the locally added entry stays in the list.
            mListview.onRefreshComplete();
            TourFeedbackActivity.this.showToast(TourFeedbackActivity.this.getString(R.string.hint_service_outline));
        }
    };

}
