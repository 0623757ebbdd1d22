/*
 * Shows one message passed as the Serializable "MsgData" extra: its collect time, its indented
 * content and an icon picked from its type. Without the extra, only the title bar with its back
 * item appears.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MsgEntry;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

/**
 * Description:游客消息详情
 */
public class TourMsgDetailActivity extends TemplateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_2, R.layout.activity_msg_detail);

        mTitleBar.setTitle("消息详情");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        MsgEntry msgEntry = (MsgEntry) getIntent().getSerializableExtra("MsgData");

        if (msgEntry != null) {
            ((TextView) findViewById(R.id.tv_msg_detail_date)).setText(msgEntry.collectTime);
            // Two full-width spaces indent the first line of the content.
            String content = "　　" + msgEntry.content ;
            ((TextView) findViewById(R.id.tv_msg_detail_content)).setText(content);
            ImageView imgIcon = ((ImageView) findViewById(R.id.iv_msg_detail_icon));
            // The literal comes first in each equals, so a null type falls through to the system
            // icon.
            if ("warningremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_warnning);
            } else if ("accidentremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_accident);
            } else if ("parkingstatusremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_window);
            } else if ("burglaralarmremind".equals(msgEntry.type)) {
                imgIcon.setBackgroundResource(R.drawable.ic_msg_fire);
            }else{
                imgIcon.setBackgroundResource(R.drawable.ic_msg_sys);
            }
        }

    }

}
