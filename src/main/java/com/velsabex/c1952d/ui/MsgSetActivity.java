/*
 * Shows four notification switches (car status, alarm, accident, theft). They are filled first
 * from the cached SettingsEntry and then again from a server load. A tap sends one setting key
 * with "1" or "0" through setUserSettings. On success the cached entry is updated; on failure or
 * with no network the check state is reverted. Turning a switch off asks for confirmation first,
 * while turning it on is sent at once.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.SettingsEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;

/**
 * 消息设置：车况、报警、事故、防盗提醒开关，保存在用户设置（UPDATE_USER_SETTING）中
 */
public class MsgSetActivity extends TemplateActivity implements View.OnClickListener {
    private CheckBox btnCarStatus, btnAlarm, btnAccident, btnTheft;
    private AccountManager accountManager;
    private String timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_set);
        mTitleBar.setTitle(getString(R.string.msg_setting));
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        accountManager = getManager(AccountManager.class);
        // initView must run before initBtnSet because the switches are looked up there. The cached
        // values show at once and loadSettings overwrites them when the server replies.
        initView();
        initBtnSet(accountManager.getSettingsEntry());
        loadSettings();
    }

    private void initView() {
        btnCarStatus = (CheckBox) findViewById(R.id.btn_car_status_warn);
        btnAlarm = (CheckBox) findViewById(R.id.btn_alarm_warn);
        btnAccident = (CheckBox) findViewById(R.id.btn_accident_warn);
        btnTheft = (CheckBox) findViewById(R.id.btn_theft_warn);
        btnCarStatus.setOnClickListener(this);
        btnAlarm.setOnClickListener(this);
        btnAccident.setOnClickListener(this);
        btnTheft.setOnClickListener(this);
    }

    private void loadSettings() {
        accountManager.loadSettings(new Callback<SettingsEntry>() {
            @Override
            protected void onSucceed(SettingsEntry entry) {
                initBtnSet(entry);
            }

            @Override
            protected void onError(Object msg) {
            }
        });
    }

    /**
     * 初始化开关按纽，未设置过的提醒默认打开
     */
    private void initBtnSet(SettingsEntry entry) {
        // Only the string "0" turns a switch off, so null or any other value shows as on. A null
        // entry is replaced by a new SettingsEntry and read the same way.
        if (entry == null) {
            entry = new SettingsEntry();
        }
        btnCarStatus.setChecked(!"0".equals(entry.parkingStatusRemind));
        btnAlarm.setChecked(!"0".equals(entry.warningRemind));
        btnAccident.setChecked(!"0".equals(entry.accidentRemind));
        btnTheft.setChecked(!"0".equals(entry.breakInRemind));
    }

    @Override
    public void onClick(View v) {
        // 点击时勾选状态已经改变，isChecked() 即要设置的新状态
        final CheckBox buttonView = (CheckBox) v;
        final String status = buttonView.isChecked() ? "1" : "0";
        final int id = buttonView.getId();
        // Unchecking opens a dialog. One listener sends "0" and the other puts the check back, so
        // cancelling leaves the switch on and sends nothing.
        if (!buttonView.isChecked()) {
            showAlterDialog("", getDialogContent(id, "2"), "继续", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_INFO_MESSAGE_SETTING_PAGE_1,
                            getDailogShowTime(), StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE);
                    statusChange(buttonView, status);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonView.setChecked(true);
                }
            }});
        } else {
            statusChange(buttonView, status);
        }
    }

    /**
     * These server keys must match the strings saveLocal compares. Note that "burglaralarmremind"
     * maps to the breakInRemind field. An unknown id returns null, and statusChange then does
     * nothing.
     */
    private String getSettingKey(int id) {
        switch (id) {
            case R.id.btn_car_status_warn:
                return "parkingstatusremind";
            case R.id.btn_alarm_warn:
                return "warningremind";
            case R.id.btn_accident_warn:
                return "accidentremind";
            case R.id.btn_theft_warn:
                return "burglaralarmremind";
            default:
                return null;
        }
    }

    /**
     * Any id other than the first three, not only the theft switch, is counted under the theft
     * statistics key.
     */
    private String getStatisticsKey(int id) {
        switch (id) {
            case R.id.btn_car_status_warn:
                return StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE_PINDING;
            case R.id.btn_alarm_warn:
                return StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE_WARING;
            case R.id.btn_accident_warn:
                return StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE_ACCIDENT;
            default:
                return StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE_FANGDAO;
        }
    }

    /**
     * 按开关 id 与状态拼提示文字："0" 已关闭，"1" 已开启，"2" 关闭前的确认提示
     */
    private String getDialogContent(int id, String status) {
        String string;
        switch (id) {
            case R.id.btn_car_status_warn:
                string = getString(R.string.msg_setting_car_status_warn);
                break;
            case R.id.btn_alarm_warn:
                string = getString(R.string.msg_setting_alarm_warn);
                break;
            case R.id.btn_accident_warn:
                string = getString(R.string.msg_setting_accident_warn);
                break;
            case R.id.btn_theft_warn:
                string = getString(R.string.msg_setting_theft_warn);
                break;
            default:
                return "";
        }
        // Example: for the alarm switch with "0", the text is the alarm name followed by the close
        // text. With "2", the name is passed into the prompt format string. Any other status gives
        // "".
        if ("0".equals(status)) {
            string += getString(R.string.msg_setting_close);
        } else if ("1".equals(status)) {
            string += getString(R.string.msg_setting_open);
        } else if ("2".equals(status)) {
            string = getString(R.string.msg_setting_prompt, string);
        } else {
            string = "";
        }
        return string;
    }

    private void statusChange(final CheckBox checkBox, final String status) {
        final int id = checkBox.getId();
        final String key = getSettingKey(id);
        if (key == null) {
            return;
        }
        StatisticsDataSave.getInstance().statisticsButtonClick(getStatisticsKey(id), StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE);
        if (!CheckUtils.isNetAvaliable(this)) {
            // The box is reset to the opposite of the requested state. For example, a failed "0"
            // request re-checks the box, because the click had already unchecked it.
            checkBox.setChecked(!"1".equals(status));
            showToast(getString(R.string.hint_common_net_unavailable));
            return;
        }
        showLoading(true);
        accountManager.setUserSettings(new Callback<Object>() {
            @Override
            protected void onSucceed(Object data) {
                dismissLoading();
                // The check state is set again from the sent status, and the cached entry is
                // updated, so a later initBtnSet from the cache agrees with the server.
                checkBox.setChecked("1".equals(status));
                saveLocal(key, status);
                showToast(getDialogContent(id, status));
            }

            @Override
            protected void onError(Object msg) {
                dismissLoading();
                // 设置失败，恢复原状态
                checkBox.setChecked(!"1".equals(status));
                String error = msg instanceof String ? (String) msg : null;
                showToast(TextUtils.isEmpty(error) ? "设置失败" : error);
            }
        }, key, status);
    }

    private void saveLocal(String key, String status) {
        // With no cached entry the server change still stands, but nothing local is updated.
        SettingsEntry entry = accountManager.getSettingsEntry();
        if (entry == null) {
            return;
        }
        if ("parkingstatusremind".equals(key)) {
            entry.parkingStatusRemind = status;
        } else if ("warningremind".equals(key)) {
            entry.warningRemind = status;
        } else if ("accidentremind".equals(key)) {
            entry.accidentRemind = status;
        } else if ("burglaralarmremind".equals(key)) {
            entry.breakInRemind = status;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page time is measured from the timer set in the latest onResume.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE, timer);
    }
}
