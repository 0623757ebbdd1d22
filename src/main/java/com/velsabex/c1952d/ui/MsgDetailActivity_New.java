/*
 * Shows one message passed in the launching Intent under "MsgData". onCreate fills in the date,
 * the content, and an icon chosen from the message type, and shows a detail button only when the
 * entry has a url. When the entry has a non-empty msgId, onCreate also submits a mark-read request
 * whose result is only logged. onStart records a start time, and onStop hands it to the page
 * statistics.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MsgListEntry_New;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

/**
 * 消息列表-新消息详细显示页面
 */

public class MsgDetailActivity_New extends TemplateActivity implements View.OnClickListener {
    /**
     * Read from the Intent once in onCreate; onClick and sendRead both use it without a null
     * check.
     */
    private MsgListEntry_New msgEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgEntry = (MsgListEntry_New) getIntent().getSerializableExtra("MsgData");

        // Without an entry the activity returns before setContentView, so no listener is attached
        // and onClick cannot fire.
        if (msgEntry == null)
            return;

        setContentView(R.layout.activity_msg_detail_new);
        // The detail button is only wired up when a url exists, and onClick checks the url again
        // before opening the page.
        if (!TextUtils.isEmpty(msgEntry.url)){
            findViewById(R.id.check_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.check_detail).setOnClickListener(this);
        }
            else {
                findViewById(R.id.check_detail).setVisibility(View.GONE);

        }
        mTitleBar.setTitle("消息详情");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        ((TextView) findViewById(R.id.tv_msg_detail_date)).setText(msgEntry.collectTime);
        // Two full-width spaces are placed in front of the text to act as a first-line indent.
        String content = "　　" + msgEntry.content;
        ((TextView) findViewById(R.id.tv_msg_detail_content)).setText(content);
        ImageView iv = (ImageView) findViewById(R.id.iv_msg_detail_icon);
        // Each known type string maps to its own icon. Any other type, including null, falls
        // through to the system icon, because equals is called on the literal.
        if ("warningremind".equals(msgEntry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_warnning);
        } else if ("accidentremind".equals(msgEntry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_accident);
        } else if ("parkingstatusremind".equals(msgEntry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_fire);
        } else if ("burglaralarmremind".equals(msgEntry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_window);
        } else if ("keyalarmremind".equals(msgEntry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_key);
        } else {
            iv.setBackgroundResource(R.mipmap.ic_msg_sys);
        }
        // isEmpty is called directly on msgId, so the entry must carry a non-null id here.
        if (!msgEntry.msgId.isEmpty())
            sendRead();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.MSGDETAILPAGE, startTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_detail:
                if (!TextUtils.isEmpty(msgEntry.url)){
                    // The url field is appended as the value of the reportId query parameter, so
                    // it is expected to hold an id rather than a full address.
                    WebActivity.toWebActivity(this, "消息详情", "https://reports.example/diagnosisReport/report.do?reportId=" + msgEntry.url);
            }
        }
    }

    private void sendRead() {
        ProtocolManager protocolManager = getManager(ProtocolManager.class);
        // A fresh action is built on each call. Both callbacks only log, so the screen looks the
        // same whether marking read succeeds or fails.
        final HttpAction msgReadSetHttpAction = new HttpAction(HttpMethodType.SET_MSG_READ);
        msgReadSetHttpAction.setActionListener(new ActionListener<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.i("MsgDetailActivity_New sendRead onSuccess");
            }

            @Override
            public void onFailure(int i, String s) {
                Logger.i("MsgDetailActivity_New sendRead onFailure ");
            }
        });
        msgReadSetHttpAction.putParam("msgids", msgEntry.msgId.toString());
        protocolManager.submit(msgReadSetHttpAction);
    }
}
