/*
 * Shows one MsgListEntry_New message from the "MsgData" extra, with an icon chosen from five known
 * types and a system icon for any other. A "check detail" button appears only when the message has
 * a url; tapping it opens a report page in TourWebActivity. Time on the page is recorded from
 * onStart to onStop under MSGDETAILPAGE.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MsgListEntry_New;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

/**
 * Description:消息详情
 */
public class TourMsgDetailActivity_New extends TemplateActivity implements View.OnClickListener {
  /**
   * Kept as a field because onClick reads its url later; it stays null if the extra is missing,
   * and then no click listener is set.
   */
  private MsgListEntry_New msgEntry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail_new);
        mTitleBar.setTitle("消息详情");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        msgEntry = (MsgListEntry_New) getIntent().getSerializableExtra("MsgData");
        if (msgEntry != null) {
            // The button is shown and wired only for a non-empty url; otherwise it is hidden.
            if (!TextUtils.isEmpty(msgEntry.url)){
                findViewById(R.id.check_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.check_detail).setOnClickListener(this);
            }else{         
                findViewById(R.id.check_detail).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.tv_msg_detail_date)).setText(msgEntry.collectTime);
            String content =  "　　" + msgEntry.content ;
            ((TextView) findViewById(R.id.tv_msg_detail_content)).setText(content);
            ImageView imgIcon = ((ImageView) findViewById(R.id.iv_msg_detail_icon));
            if ("warningremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_warnning);
            } else if ("accidentremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_accident);
            } else if ("parkingstatusremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_fire);
            } else if ("burglaralarmremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_window);
            } else if ("keyalarmremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_key);
            } else {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_sys);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start so each visible period is reported separately in onStop.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.MSGDETAILPAGE, startTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.check_detail:
            // The url is appended as the reportId query value of the fixed report address and
            // opened with the title "消息详情".
            if (!TextUtils.isEmpty(msgEntry.url)) {
                TourWebActivity.toWebActivity(this, "消息详情", "https://diagnosis.example"+"/diagnosisReport/report.do?reportId="+msgEntry.url);
            }

            break;

        default:
            break;
        }
      
    }
}
