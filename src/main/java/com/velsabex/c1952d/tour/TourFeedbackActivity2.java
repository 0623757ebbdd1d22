/*
 * Shows a feedback centre screen with a pull-to-refresh conversation list, a text box and a send
 * button, and records page and button statistics. History comes from a fixed JSON array parsed
 * with Gson into FeedbackInfoEntry objects and placed in the adapter, both at start and on every
 * pull. Sending appends the typed text as a USER entry and then, two seconds later, a fixed
 * acknowledgement as a SYSTEM entry. isPullToRefresh decides whether a history load scrolls to the
 * last row: the initial load does and a pull refresh does not. The activity itself handles the
 * send button's clicks.
 */
package com.velsabex.c1952d.tour;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.FeedbackInfoEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.FeedbackInfoAdapter2;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 反馈中心
 */
public class TourFeedbackActivity2 extends TemplateActivity implements View.OnClickListener {

    /**
     * Type codes stored in each entry's type field: "0" marks text the user sent and "1" marks a
     * reply.
     */
    private final static String USER = "0";
    private final static String SYSTEM = "1";
    private final static String SIZE_PAGE = "10";

    private PullToRefreshListView feedbackListView;
    private FeedbackInfoAdapter2 feedbackAdapter;
    private EditText editText;
    /**
     * True only while a history load is triggered by a pull, so that load keeps the current
     * position instead of jumping to the bottom.
     */
    private boolean isPullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records when the page became visible; onStop passes this start time to the page
        // statistic, so each visible period is reported once.
        startTime = StatisticsUtils.getTimeSimpFormat();// 开始统计时间
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FEEDBACKPAGE, startTime);// 页面统计
    }

    private void initView() {
        setContentView(R.layout.activity_feedback2);
        // title
        mTitleBar.setTitle(getString(R.string.message_feedback));
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        TextButtonItem item = new TextButtonItem(this, getString(R.string.message_common_qa), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计：常见问题按钮点击
                StatisticsDataSave.getInstance().statisticsButtonClick(
                        StatisticsKeyConstant.FEEDBACKPAGE_FAQCLICK, StatisticsKeyConstant.FEEDBACKPAGE);
                TourWebActivity.toWebActivity(TourFeedbackActivity2.this,
                        getString(R.string.message_common_qa), "http://help.example/faq/index.html");
            }
        });
        mTitleBar.addItem(item, TitleBar.SIDE_TYPE.RIGHT);

        editText = (EditText) findViewById(R.id.et_feedback);
        feedbackListView = (PullToRefreshListView) findViewById(R.id.lv_of_feedback_list);
        findViewById(R.id.btn_feedback).setOnClickListener(this);

        feedbackAdapter = new FeedbackInfoAdapter2(this);
        feedbackListView.setAdapter(feedbackAdapter);
        // Zero divider height and a transparent selector remove the row separators and the press
        // highlight.
        feedbackListView.getRefreshableView().setDividerHeight(0);
        feedbackListView.getRefreshableView().setSelector(new ColorDrawable(0));
        // A single-callback listener is used, so every pull, whatever its direction, runs the same
        // history reload.
        feedbackListView.setOnRefreshListener(pullToRefreshListener);
        feedbackListView.setScrollingWhileRefreshingEnabled(true);// 允许在刷新时滚动
    }

    private void initData() {
        // Cleared before the first load so that it scrolls to the newest entry at the bottom.
        isPullToRefresh = false;
        // 获取历史信息
        getHistoryFeedbackMsg(SIZE_PAGE, "");
    }

    /**
     * 获取历史反馈信息
     */
    private void getHistoryFeedbackMsg(String pageCount, String lastTime) {
        // 使用本地示例数据，参数暂未使用
        String string = "[{\"timestamp\":\"2016-01-21 09:54:32\",\"content\":\"示例应用咋使用？\",\"type\":\"0\"},{\"timestamp\":\"2016-01-21 09:52:26\",\"content\":\"请问示例应用可以远程打火吗？\",\"type\":\"0\"},{\"timestamp\":\"2016-01-20 18:07:04\",\"content\":\"示例应用使用说明\",\"type\":\"0\"},{\"timestamp\":\"2016-01-20 18:06:44\",\"content\":\"示例应用希望做的更强大\",\"type\":\"0\"},{\"timestamp\":\"2016-01-20 18:04:42\",\"content\":\"示例应用能加上智能违章推送功能吗\",\"type\":\"0\"},{\"timestamp\":\"2016-01-20 18:02:27\",\"content\":\"加上天气播报吧\",\"type\":\"0\"},{\"timestamp\":\"2016-01-20 17:01:01\",\"content\":\"\",\"type\":\"0\"},{\"timestamp\":\"2016-01-15 17:01:29\",\"content\":\"咋没有违章查询功能\",\"type\":\"0\"},{\"timestamp\":\"2016-01-13 17:37:20\",\"content\":\"示例应用真不错\",\"type\":\"0\"},{\"timestamp\":\"2016-01-07 18:06:42\",\"content\":\"授权功能如何使用\",\"type\":\"0\"}]";
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type ArrayList<FeedbackInfoEntry>,
        // which a plain class literal would lose to erasure, so Gson builds FeedbackInfoEntry
        // objects.
        ArrayList<FeedbackInfoEntry> result = gson.fromJson(string,
                new TypeToken<ArrayList<FeedbackInfoEntry>>() {
                }.getType());
        // setList replaces the list, so each pull shows the same ten parsed entries again rather
        // than adding older ones.
        feedbackAdapter.setList(result);
        feedbackAdapter.notifyDataSetChanged();
        feedbackListView.onRefreshComplete();
        // Only a non-pull load, such as the initial one, scrolls to the last row.
        if (!isPullToRefresh) {
            feedbackListView.getRefreshableView().setSelection(
                    feedbackListView.getRefreshableView().getCount() - 1);
        }
        // Reset after each load so that the next load scrolls to the bottom unless a pull sets the
        // flag again.
        isPullToRefresh = false;
    }

    /**
     * 提交反馈信息
     */
    private void submitFeedback(String content) {
        // A Handler made without a Looper binds to the calling thread, here the UI thread from
        // onClick, so the runnable can update the list 2000 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                FeedbackInfoEntry result = new FeedbackInfoEntry();
                result.content = "尊敬的用户，您的反馈意见已经收到，我们会尽快回复您。您也可以通过点击右上角“常见问题”按钮，查看是否能够解决您遇到的问题。非常感谢您对示例应用的支持。";
                result.type = "";
                result.timestamp = getCurrentTime();

                // The acknowledgement is inserted with type SYSTEM; the empty type set on result
                // is not what reaches the list.
                insertListItem(result.content, result.timestamp, SYSTEM);
            }
        }, 2000);
    }

    /**
     * 获取当前系统时间
     */
    public static String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        // Only the seconds are zero-padded: second 3 gives "03", while minute 5 and hour 9 appear
        // as "5" and "9".
        int second = cal.get(Calendar.SECOND);

        String secondStr;
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }
        // Calendar.MONTH is zero-based, so 1 is added, turning index 0 into month 1.
        return "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
                + (cal.get(Calendar.DATE)) + " " + (cal.get(Calendar.HOUR_OF_DAY)) + ":"
                + (cal.get(Calendar.MINUTE)) + ":" + secondStr;
    }

    /**
     * 列表添加数据
     */
    private void insertListItem(String content, String timestamp, String type) {
        FeedbackInfoEntry result = new FeedbackInfoEntry();
        result.content = content;
        result.timestamp = timestamp;
        result.type = type;

        // The entry is appended, the list is redrawn and scrolled to its last row so the new item
        // is visible, and the input box is cleared.
        feedbackAdapter.insertItemInList(result);
        feedbackAdapter.notifyDataSetChanged();
        feedbackListView.getRefreshableView().setSelection(
                feedbackListView.getRefreshableView().getCount() - 1);
        editText.setText("");
    }

    /**
     * 刷新历史数据
     */
    private PullToRefreshBase.OnRefreshListener<ListView> pullToRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            isPullToRefresh = true;
            int size = feedbackAdapter.getCount();
            // Reads the timestamp of the entry at position 0, or "" when the list is empty, though
            // the history loader does not use it.
            String timestamp = size > 0 ? feedbackAdapter.getItem(0).timestamp : "";
            getHistoryFeedbackMsg(SIZE_PAGE, timestamp);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                // The send click is counted even when the input is empty and nothing is sent.
                StatisticsDataSave.getInstance().statisticsButtonClick(
                        StatisticsKeyConstant.FEEDBACKPAGE_SENDCLICK, StatisticsKeyConstant.FEEDBACKPAGE);
                String content = editText.getText().toString();
                // Whitespace-only input is skipped, while non-empty text is inserted untrimmed
                // with the current time formatted by DateUtils.
                if (!TextUtils.isEmpty(content.trim())) {
                    DateUtils dateUtils = new DateUtils();
                    insertListItem(content, dateUtils.getYmdHms(System.currentTimeMillis()), USER);
                    submitFeedback(content);
                }
                break;
            default:
                break;
        }
    }
}
