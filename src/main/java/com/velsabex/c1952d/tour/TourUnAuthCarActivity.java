/*
 * Removes a guest's authorization, using delays in place of any server exchange. The code button
 * checks the entered phone number and, unless it is 13000000000, runs validUser, which sets uuid
 * at once and delays only the toast. The confirm button requires uuid. unAuth then drops the first
 * entry of the shared static TourAuthUserListActivity.authUserList, clears
 * TourAuthCarActivity.ifHasAuthGuest and finishes. Page time runs from onStart to onStop.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.utils.CheckUtils;

public class TourUnAuthCarActivity extends TemplateActivity implements View.OnClickListener {

    private String phone;

    private EditText editText;

    /**
     * Non-null only after validUser has run; the confirm button uses it as the sign that a number
     * was checked.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startTime is inherited and sent with the page statistic in onStop.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.UNAUTHCARGPAGE, startTime);
    }
    private void initView() {
        setContentView(R.layout.activity_unauth_car);
        mTitleBar.setTitle(getString(R.string.un_auth_user));
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        editText = (EditText) findViewById(R.id.et_unauth_car_getcode);
        findViewById(R.id.btn_unauth_car_getcode).setOnClickListener(this);
        findViewById(R.id.btn_auth_car_confirm_auth).setOnClickListener(this);
    }

    private void validUser() {

        // Set before the delay, so confirm is accepted even while the loading indicator is still
        // shown.
        uuid = "123456";
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast(getString(R.string.hint_account_valid));
            }
        }, 2000);
    }

    private void unAuth() {
        showLoading();
        // Only the first entry is removed, whichever guest it is; a null or empty list is left
        // alone.
        if (TourAuthUserListActivity.authUserList != null && TourAuthUserListActivity.authUserList.size() > 0) {
            TourAuthUserListActivity.authUserList.remove(0);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 2000);
        // Cleared so that a later confirm requires the number to be checked again.
        uuid = null;
        TourAuthCarActivity.ifHasAuthGuest = false;
        showToast(getString(R.string.un_auth_user_ok));
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_unauth_car_getcode:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.UNAUTHCARGPAGE_CHECKPHONECLICK, StatisticsKeyConstant.UNAUTHCARGPAGE);
                phone = editText.getText().toString();
                if (CheckUtils.empty(phone)) {
                    showToast(getString(R.string.auth_user_phone_null));
                } else {
                    if (!CheckUtils.isPhoneValid(phone)) {
                        showToast(getString(R.string.hint_input_phone_wrong));
                    } else {
                        // This fixed number gets its own message instead of going on to
                        // validation.
                        if ("13000000000".equals(phone)) {
                            showToast(getString(R.string.auth_user_count_auth));
                        } else {
                            showLoading();
                            validUser();
                        }
                    }
                }
                break;
            case R.id.btn_auth_car_confirm_auth:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.UNAUTHCARGPAGE_CONFIRMCLICK, StatisticsKeyConstant.UNAUTHCARGPAGE);
                if (uuid != null) {
                    unAuth();
                } else {
                    showToast(getString(R.string.un_auth_user_please_verification));
                }
                break;
            default:
                break;

        }

    }


}
