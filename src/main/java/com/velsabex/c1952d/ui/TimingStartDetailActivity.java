/*
 * Collects one timed-start schedule from text fields and seven weekday boxes, then sends it to the
 * working device over the car socket. A click on save turns the inputs into a TimingStartListEntry
 * and sets isCancel to false; a click on cancel sets isCancel to true. Both then fetch the control
 * password, possibly asynchronously, before sendTimingStart builds the SocketAction. The entry and
 * isCancel live in fields because the password callback and the socket listener read them after
 * onClick has returned.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.TimingStartListEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 定时启动设置：validity dates, week days, start time and run minutes of one timed engine start,
 * sent with OWER_TIMING_START_SET; the cancel button sends OWER_TIMING_START_CANCEL.
 * <p>
 * Fields go out in the form TimingStartListActivity reads back: available/unavailable "yyMMdd",
 * weekMask two hex digits (bit 0 Monday .. bit 6 Sunday), startupTime "HHmm", startupPeriod two
 * digits of minutes; configData is the count "01" followed by those 20 characters.
 */
public class TimingStartDetailActivity extends TemplateActivity implements View.OnClickListener {

    /**
     * Order matters: index i is bit i of weekMask, so WEEK_IDS and WEEK_NAMES must both run from
     * Monday to Sunday.
     */
    private static final int[] WEEK_IDS = {R.id.cb_timing_start_week_1, R.id.cb_timing_start_week_2,
            R.id.cb_timing_start_week_3, R.id.cb_timing_start_week_4, R.id.cb_timing_start_week_5,
            R.id.cb_timing_start_week_6, R.id.cb_timing_start_week_7};
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private EquipManager equipManager;
    /**
     * Read once in onCreate; null means there is no working device, and onClick then refuses every
     * action.
     */
    private EquipEntry equipEntry;

    private EditText etAvailable, etUnavailable, etTime, etPeriod;
    private CheckBox[] cbWeek = new CheckBox[WEEK_IDS.length];
    private TimingStartListEntry entry;
    /**
     * Set by onClick before the request, and read by sendTimingStart and the listener to pick the
     * command and the toast.
     */
    private boolean isCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_start_detail);
        mTitleBar.setTitle("定时启动设置");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        protocolManager = getManager(ProtocolManager.class);
        accountManager = getManager(AccountManager.class);
        equipManager = getManager(EquipManager.class);
        equipEntry = equipManager.getWorkingEquip();
        initViews();
    }

    private void initViews() {
        // The defaults run from today to the same day one month later; Calendar.add clamps the
        // day, so a start on the 31st ends on the last day of a shorter month.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        etAvailable = (EditText) findViewById(R.id.et_timing_start_available);
        etAvailable.setHint("开始日期 yyyy-MM-dd");
        etAvailable.setText(day.format(calendar.getTime()));
        calendar.add(Calendar.MONTH, 1);
        etUnavailable = (EditText) findViewById(R.id.et_timing_start_unavailable);
        etUnavailable.setHint("结束日期 yyyy-MM-dd");
        etUnavailable.setText(day.format(calendar.getTime()));
        etTime = (EditText) findViewById(R.id.et_timing_start_time);
        etTime.setHint("启动时间 HH:mm");
        etTime.setText("07:30");
        etPeriod = (EditText) findViewById(R.id.et_timing_start_period);
        etPeriod.setHint("运行时长(分钟) 1-99");
        etPeriod.setText("10");
        for (int i = 0; i < WEEK_IDS.length; i++) {
            cbWeek[i] = (CheckBox) findViewById(WEEK_IDS[i]);
            cbWeek[i].setText(WEEK_NAMES[i]);
            // Working days are preselected.
            cbWeek[i].setChecked(i < 5);
        }
        Button btnSet = (Button) findViewById(R.id.btn_timing_start_set);
        btnSet.setText("保存");
        btnSet.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btn_timing_start_cancel);
        btnCancel.setText("取消定时启动");
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checked before either button, so neither validation nor the password lookup runs without
        // a device.
        if (equipEntry == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            return;
        }
        if (v.getId() == R.id.btn_timing_start_set) {
            entry = readEntry();
            // A null result means readEntry already showed its toast, so the click ends without
            // showing the loading dialog.
            if (entry == null) {
                return;
            }
            isCancel = false;
        } else if (v.getId() == R.id.btn_timing_start_cancel) {
            isCancel = true;
        } else {
            return;
        }
        showLoading();
        getCtrlPwd();
    }

    /**
     * The entry from the inputs, or null after a toast when one of them is not valid.
     */
    private TimingStartListEntry readEntry() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing rejects values such as month 13 or day 32 instead of rolling them into a
        // later month or year.
        day.setLenient(false);
        SimpleDateFormat shortDay = new SimpleDateFormat("yyMMdd", Locale.CHINA);
        Date start;
        Date end;
        try {
            start = day.parse(etAvailable.getText().toString().trim());
            end = day.parse(etUnavailable.getText().toString().trim());
        } catch (ParseException e) {
            showToast("请输入正确的日期");
            return null;
        }
        // Equal dates pass, so a schedule may cover a single day.
        if (start.after(end)) {
            showToast("开始日期不能大于结束日期");
            return null;
        }
        String time = etTime.getText().toString().trim();
        // Requires two-digit hours 00-23 and minutes 00-59, so 7:30 and 24:00 both fail.
        if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
            showToast("请输入正确的启动时间");
            return null;
        }
        int period;
        try {
            period = Integer.parseInt(etPeriod.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that is not a number becomes 0, which fails the range check below and gets the
            // same toast.
            period = 0;
        }
        if (period < 1 || period > 99) {
            showToast("运行时长为1-99分钟");
            return null;
        }
        int mask = 0;
        for (int i = 0; i < cbWeek.length; i++) {
            if (cbWeek[i].isChecked()) {
                // The Mon-Fri preset sets bits 0 to 4, giving mask 0x1F, sent as "1F"; all seven
                // days give 0x7F, sent as "7F".
                mask |= 1 << i;
            }
        }
        if (mask == 0) {
            showToast("请选择重复日期");
            return null;
        }
        TimingStartListEntry result = new TimingStartListEntry();
        result.available = shortDay.format(start);
        result.unavailable = shortDay.format(end);
        result.weekMask = String.format(Locale.US, "%02X", mask);
        // 07:30 becomes 0730, a period of 10 stays 10 and a period of 5 becomes 05, which keeps
        // the fixed widths configData depends on.
        result.startupTime = time.replace(":", "");
        result.startupPeriod = String.format(Locale.US, "%02d", period);
        return result;
    }

    private void getCtrlPwd() {
        // A stored default password is used directly; otherwise EquipManager fetches one, and the
        // send continues in its callback.
        String ctrlPwd = equipManager.getDefaultPassword();
        if (ctrlPwd != null) {
            sendTimingStart(ctrlPwd);
            return;
        }
        equipManager.getPassword(equipEntry, new Callback<Object>() {
            @Override
            protected void onSucceed(Object data) {
                sendTimingStart(data.toString());
            }

            @Override
            protected void onError(Object data) {
                // If the password cannot be fetched, only the loading dialog closes; no toast is
                // shown here and nothing is sent.
                dismissLoading();
            }
        });
    }

    private void sendTimingStart(String ctrlPwd) {
        AccountEntry accountEntry = accountManager.getAccountEntry();
        // Without a logged-in account nothing is sent, and the loading dialog is closed.
        if (accountEntry == null || equipEntry == null) {
            dismissLoading();
            return;
        }
        CommandType cmd = isCancel ? CommandType.OWER_TIMING_START_CANCEL : CommandType.OWER_TIMING_START_SET;
        SocketAction action = new SocketAction(this, cmd, SocketType.CAR_MOBILE_SOCKET);
        action.addParam("UNAME", accountEntry.userName);
        action.addParam("UUID", accountEntry.uuid);
        action.addParam("carNum", equipEntry.carNum);
        action.addParam("equipId", equipEntry.equipId);
        action.addParam("ctrlPwd", ctrlPwd);
        // A cancel carries only identity and password; the schedule fields and configData are sent
        // only with a set.
        if (!isCancel) {
            action.addParam("available", entry.available);
            action.addParam("unavailable", entry.unavailable);
            action.addParam("weekMask", entry.weekMask);
            action.addParam("startupTime", entry.startupTime);
            action.addParam("startupPeriod", entry.startupPeriod);
            // With the defaults, configData is "01", two six-digit dates, "1F", "0730" and "10",
            // 22 characters in all.
            action.addParam("configData", "01" + entry.available + entry.unavailable + entry.weekMask
                    + entry.startupTime + entry.startupPeriod);
        }
        action.setSocketActionListener(timingStartSetListener);
        // Waits up to 30000 ms, that is 30 seconds, for the device's answer.
        action.setTimeout(30000L);
        protocolManager.submit(action);
    }

    private SocketActionListener timingStartSetListener = new SocketActionListener("com.velsabex.c1952d") {

        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> resultMap) {
            dismissLoading();
            Object code = resultMap.get("code");
            // Only an Integer code equal to 1 counts as success and closes the screen; a missing
            // or different code shows the generic failure toast and keeps the inputs.
            if (code instanceof Integer && (Integer) code == 1) {
                showToast(isCancel ? "已取消定时启动" : "定时启动设置成功");
                finish();
            } else {
                showToast(getString(R.string.timingstart_set_failed));
            }
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            // For iCode 1283, errCount goes to PwdManager.checkPwdWrong with the device's password
            // type and accredit flag; other codes look up errCode's message and fall back to
            // timingstart_set_failed.
            if (iCode == 1283 && equipEntry != null) {
                getManager(PwdManager.class).checkPwdWrong(TimingStartDetailActivity.this,
                        errCount, equipEntry.getCtrlPwdType(), equipEntry.isAccredit(), false);
            } else {
                String error = protocolManager.getError(errCode);
                showToast(TextUtils.isEmpty(error) ? getString(R.string.timingstart_set_failed) : error);
            }
            Logger.e("TimingStartDetailActivity 设置失败: iCode:" + iCode + " errCount:" + errCount + " errCode:" + errCode);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> resultMap) {
            dismissLoading();
            // When errCount is present, iCode 0 with a positive count goes to
            // PwdManager.checkPwdWrong and anything else gets the generic toast; without errCount,
            // showCtrCarErrInfo reports the map.
            if (resultMap.containsKey("errCount")) {
                int errCount = (Integer) resultMap.get("errCount");
                if (iCode == 0 && errCount > 0 && equipEntry != null) {
                    getManager(PwdManager.class).checkPwdWrong(TimingStartDetailActivity.this,
                            errCount, equipEntry.getCtrlPwdType(), equipEntry.isAccredit(), false);
                } else {
                    showToast(getString(R.string.timingstart_set_failed));
                }
            } else {
                protocolManager.showCtrCarErrInfo(resultMap);
            }
            Logger.e("TimingStartDetailActivity 设置失败: iCode:" + iCode + " params:" + resultMap);
        }
    };
}
