/*
 * Shows the about page on a two-layout template with a back item, fills the version label and
 * routes taps on four rows through a single onClick switch. onStart records a start time string,
 * and onStop passes it with the page key to StatisticsDataSave. Each visible stretch of the page
 * is therefore reported once. The update row checks connectivity before asking UpdateManager for
 * update information.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.UpdateManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.protocol.utils.CheckUtils;

/**
 * Shows the app version and links to the service agreement, the privacy agreement and feedback;
 * checks for a newer app version.
 */
public class AboutUsActivity extends TemplateActivity implements
        View.OnClickListener {
    /**
     * Set to this activity in onCreate and used as the Context for WebActivity launches.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_template_2,
                R.layout.activity_about_us);
        mTitleBar.setTitle("关于我们");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The string set here, in TIME_FORMAT_STR layout, is what onStop reports as the start of
        // the visit.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE, startTime);
    }
    private void initViews() {
        TextView aboutus_versionNumber = (TextView) findViewById(R.id
                .tv_about_us_version_number);
        RelativeLayout aboutus_serviceProtocol = (RelativeLayout) findViewById(R.id
                .rl_about_us_service_protocol);
        RelativeLayout aboutus_freeback = (RelativeLayout) findViewById(R.id
                .rl_about_us_freeback);
        RelativeLayout aboutus_personalProtocol = (RelativeLayout) findViewById(R.id
                .rl_about_us_personal_protocol);

        aboutus_serviceProtocol.setOnClickListener(this);
        aboutus_freeback.setOnClickListener(this);
        aboutus_personalProtocol.setOnClickListener(this);
        // The update row is looked up only to attach the listener, so no local variable keeps it.
        findViewById(R.id.rl_about_us_update).setOnClickListener(this);

        // Prefixes "V" to the version from AppUtils, so version 2.1.0 shows as "V2.1.0".
        aboutus_versionNumber.setText("V" + AppUtils.getAppVersion(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about_us_service_protocol:
                WebActivity.toWebActivity(mContext, "服务协议", "https://agreement.example/serviceagreement/rgbox/v1/index.html");
                // Of the four rows, only this one and the update row log a click; the privacy and
                // feedback rows do not.
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.ABOUTUSPAGE_SERVICEAGREEMENTCLICK, StatisticsKeyConstant.ABOUTUSPAGE);
                break;
            case R.id.rl_about_us_personal_protocol:
                WebActivity.toWebActivity(mContext, "隐私协议", "https://agreement.example/serviceagreement/rgbox/v1/indexsecret.html");
                break;
            case R.id.rl_about_us_freeback:
                redirect(FeedbackActivity2.class);
                break;
            case R.id.rl_about_us_update:
                // This click is logged under the ME page keys rather than ABOUTUSPAGE.
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.ME_CHECK_UPDATE_CLICK, StatisticsKeyConstant.ME);
                // When the network is unavailable, no request is made and a toast asks the user to
                // wait.
                if (CheckUtils.isNetAvaliable(this)) {
                    getManager(UpdateManager.class).checkAppUpdateInfo(true, this);
                } else {
                    AppUtils.showToastInfo(this, getString(R.string.hint_common_net_unavailable_wait));
                }
                break;
        }
    }
}
