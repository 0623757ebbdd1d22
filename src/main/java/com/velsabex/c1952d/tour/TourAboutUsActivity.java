/*
 * Shows a guest-mode "about us" screen whose four rows open a service-number dial dialog, a
 * service-agreement web page, the feedback screen, or an app update check. The time the page stays
 * visible is recorded: onStart stores a start timestamp in startTime and onStop passes it to
 * StatisticsDataSave. onClick dispatches taps by view id, and every row except feedback also
 * records a button-click statistic.
 */
package com.velsabex.c1952d.tour;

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
 * 关于我们
 */
public class TourAboutUsActivity extends TemplateActivity implements View.OnClickListener {
    private TextView tvServiceNo;
    protected Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous dialog listeners in contactService and the web-page launch in
        // onClick can reach this activity as a Context.
        mContext = this;
        // The screen content must be set before initViews, or its findViewById calls would find
        // none of the rows.
        setContentView(R.layout.activity_template_2, R.layout.activity_about_us);
        mTitleBar.setTitle("关于我们");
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
        // Pairs with the timestamp taken in onStart, so each visible period is reported once when
        // the page stops.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE, startTime);
    }

    private void initViews() {
        TextView tvVersion = (TextView) this.findViewById(R.id.tv_about_us_version_number);
        RelativeLayout rlServiceNo = (RelativeLayout) findViewById(R.id.rl_about_us_service_no);
        RelativeLayout rlServiceProtocol = (RelativeLayout) findViewById(R.id.rl_about_us_service_protocol);
        RelativeLayout rlFreeBack = (RelativeLayout) findViewById(R.id.rl_about_us_freeback);
        RelativeLayout rlUpdate = (RelativeLayout) findViewById(R.id.rl_about_us_update);
        rlServiceNo.setOnClickListener(this);
        rlServiceProtocol.setOnClickListener(this);
        rlFreeBack.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        tvServiceNo = (TextView) findViewById(R.id.tv_about_us_phone_no);
        // The version view is given a fixed guest-login label; no version number is read here.
        tvVersion.setText("游客登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about_us_service_no:
                contactService();
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.ABOUTUSPAGE_CUSTOMERSERVICECLICK, StatisticsKeyConstant.ABOUTUSPAGE);
                break;
            case R.id.rl_about_us_service_protocol:
                TourWebActivity.toWebActivity(mContext,"服务协议",
                        "http://service.example/serviceagreement/rgbox/v1/index.html");
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.ABOUTUSPAGE_SERVICEAGREEMENTCLICK, StatisticsKeyConstant.ABOUTUSPAGE);

                break;
            case R.id.rl_about_us_freeback:
                // Unlike the other rows, this one records no click statistic.
                redirect(TourFeedbackActivity2.class);
                break;
            case R.id.rl_about_us_update:
                // This click is recorded under the ME page keys, not the about-page keys.
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.ME_CHECK_UPDATE_CLICK, StatisticsKeyConstant.ME);
                UpdateManager updateManager = getManager(UpdateManager.class);
                // The update check runs only with a network connection; otherwise a toast asks the
                // user to wait.
                if (CheckUtils.isNetAvaliable(this)) {
                    updateManager.checkAppUpdateInfo(true, this);
                } else {
                    AppUtils.showToastInfo(this, getString(R.string.hint_common_net_unavailable_wait));
                }
                break;
        }
    }


    private void contactService() {
        // The number dialed is whatever text the layout's phone view holds, read at tap time;
        // tvServiceNo is set in initViews during onCreate, before any click can arrive.
        final String tel = tvServiceNo.getText().toString();
        // The positive "拨打" button dials the number, closes the dialog and then records the dialog
        // statistic with its show time; the "返回" button only closes it.
        showAlterDialog("客服电话", tel, "拨打", "返回", null, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.dial(mContext, tel);
                        dismissAlterDialog();
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.ABOUTUSPAGE_CUSTOMERSERVICE, getDailogShowTime(), StatisticsKeyConstant.ABOUTUSPAGE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                });
    }


}
