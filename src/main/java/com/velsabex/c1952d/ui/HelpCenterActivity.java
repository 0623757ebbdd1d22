/*
 * Shows a help-center menu with two rows: one opens a help page in WebActivity and the other opens
 * InsuranceApplyUntyingActivity. setLine binds each row to this activity's click handler and fills
 * in its icon and title, and onClick dispatches on the row id. Time on the page is recorded from
 * onStart to onStop under the statistics key used in onStop.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

public class HelpCenterActivity extends TemplateActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_help_center);

        mTitleBar.setTitle("帮助中心");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE, startTime);
    }

    private void initViews() {
        setLine(R.id.help_doc_click,R.mipmap.ic_help,"帮助文档");
        setLine(R.id.untying_apply_click,R.mipmap.ic_untying,"解绑申请");
    }

    /**
     * Each row layout holds a TextView with id tv_item_list_setting_name; the icon goes on its
     * left side at the icon's own size.
     */
    private void setLine(int id,int icon,String title){
        View v = findViewById(id);
        v.setOnClickListener(this);
        TextView tv = (TextView) v.findViewById(R.id.tv_item_list_setting_name);
        tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icon),null,null,null);//Drawable icon
        tv.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_doc_click:
                WebActivity.toWebActivity(content.getContext(), "帮助中心", "https://app.example/help/fromal/faq.html");
                // Only the help-page click is recorded, under the ME page key, through
                // statisticsMe.
                statisticsMe(StatisticsKeyConstant.ME_HELP_CENTER_CLICK);
                break;
            case R.id.untying_apply_click:
                // The unbind row records no click.
                redirect(InsuranceApplyUntyingActivity.class);
                break;
        }
    }

    private void statisticsMe(String content){
        StatisticsDataSave.getInstance().statisticsButtonClick(content,StatisticsKeyConstant.ME);
    }
}
