/*
 * Shows and changes a device's timed mode, as set by a start/end time range and two minute
 * sliders. Each resume sends a query over the car-mobile socket, and each reply goes to one
 * listener that updates the button, times and sliders. The button checks the time range, gets a
 * control password (default or fetched async) and then sends a set command asking for the opposite
 * of the current state. The enabled field is set only from device replies. While it is true, the
 * time pickers and sliders ignore input.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.dialog.DateTimePickerDialog;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Map;

public class RVModelActivity extends TemplateActivity implements View.OnClickListener {
    /**
     * Created at the end of onCreate. The click listeners only read it when tapped, so it is set
     * by then.
     */
    private DateTimePickerDialog dateDlg;
    private TextView tvStartTime, tvEndTime;
    private SeekBar seekbarCycle, seekbarPowon;
    private Button setupBtn;
    private EquipEntry equipEntry;
    private EquipManager equipManager;
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    /**
     * Mirrors the device's "valid" flag from the last successful reply. It stays false until a
     * reply says otherwise.
     */
    private boolean enabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set content view
        setContentView(R.layout.activity_rv_model);

        // use self-defined title bar
        mTitleBar.setTitle(getString(R.string.rv_model));
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);
        equipManager    = getManager(EquipManager.class);
        // May be null here. getRVSetting then skips the query, and setRvModel looks it up again.
        equipEntry      = equipManager.getWorkingEquip();
        enabled = false;

        // setup button
        setupBtn      = (Button) findViewById(R.id.btn_setup_RVModel);
        // Matches the initial enabled == false state, until a reply changes it.
        setupBtn.setText("启用");
        setupBtn.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);

        //日期选择对话框
        tvStartTime = (TextView) findViewById(R.id.tv_rv_start_time);
        // One picker serves both fields. setTextView chooses which field receives the picked
        // value, and the picker only opens while the mode is off.
        tvStartTime.setOnClickListener((v) -> {
            if(!enabled) {
                dateDlg.setTextView(tvStartTime);
                dateDlg.show();
            }
        });

        tvEndTime = (TextView) findViewById(R.id.tv_rv_stop_time);
        tvEndTime.setOnClickListener((v) -> {
            if(!enabled) {
                dateDlg.setTextView(tvEndTime);
                dateDlg.show();
            }
        });

        // set default date value
        Calendar calendar = Calendar.getInstance();
        // The default range is now to now plus 6 hours, e.g. 08:00 to 14:00, well inside the
        // 12-hour limit that btnSetup checks.
        tvStartTime.setText(DateUtils.formatHuman(calendar));
        calendar.add(Calendar.HOUR, 6);
        tvEndTime.setText(DateUtils.formatHuman(calendar));

        //获取进度SeekBar对象
        seekbarCycle = (SeekBar)findViewById(R.id.seekbar_cycle);
        // Both sliders hold minutes minus 10. Their labels show progress + 10, setRvModel sends
        // progress + 10, and the reply listener subtracts 10; e.g. 30 minutes is progress 20.
        seekbarPowon = (SeekBar)findViewById(R.id.seekbar_powon);

        // Returning true consumes the touch, so the slider cannot be dragged while enabled.
        // Returning false lets SeekBar handle it normally.
        seekbarCycle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!enabled) {
                    return false;
                }
                return true;
            }
        });

        seekbarPowon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!enabled) {
                    return false;
                }
                return true;
            }
        });

        //为SeekBar添加进度拖动监听事件
        seekbarCycle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //进度改变的时触发

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                //获取文字标签TextView对象
                TextView tv = (TextView)findViewById(R.id.id_rv_text_1);

                //设置标签显示内容
                tv.setText(""+(progress+10));
            }

            //用户开始拖动时触发
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //用户停止拖动时触发
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //为SeekBar添加进度拖动监听事件
        seekbarPowon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //进度改变的时触发
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                //获取文字标签TextView对象
                TextView tv = (TextView)findViewById(R.id.id_rv_text_2);

                //设置标签显示内容
                tv.setText(""+(progress+10));
            }

            //用户开始拖动时触发
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //用户停止拖动时触发
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The picker starts at the current time, not at the text shown in either field.
        dateDlg = new DateTimePickerDialog(this, Calendar.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The query runs on every resume, so coming back to the screen refreshes the state.
        // getRVSetting or the reply listener dismisses the spinner.
        showLoading();
        getRVSetting();
    }

    private void getRVSetting() {
        if (equipEntry == null) {
            dismissLoading();
            return;
        }

        AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) {
            dismissLoading();
            return;
        }

        String equipId    = equipEntry.equipId;
        // The query reply goes through the same listener as the set command, so both update the
        // screen the same way.
        SocketAction action = new SocketAction(this, CommandType.OWER_RVMODEL_QUERY, SocketType.CAR_MOBILE_SOCKET);
        action.addParam("UUID",  accountEntry.uuid);
        action.addParam("equipId",    equipId);

        action.setSocketActionListener(rvModelQueryListener);
        // Timeout is 30000 ms, i.e. 30 seconds.
        action.setTimeout(30000);
        protocolManager.submit(action);
    }


    /**
     * 响应启用/禁用按钮
     */
    public void btnSetup(View v) {
        String startTimeStr = tvStartTime.getText().toString();
        String endTimeStr   = tvEndTime.getText().toString();
        if (TextUtils.isEmpty(startTimeStr) || TextUtils.isEmpty(endTimeStr)) {
            showToast("请选择生效的时间段");
            return;
        }

        // check time
        try {
            // Text that cannot be parsed falls to the catch below and shows the same "pick a time
            // range" toast.
            Calendar startTime  = DateUtils.parseHuman(startTimeStr);
            Calendar stopTime  = DateUtils.parseHuman(endTimeStr);
            if(startTime.after(stopTime)) {
                showToast("开始时间不能大于结束时间");
                return;
            }
            // Shifts the local start copy by 12 hours to test the span. With start 08:00 the limit
            // becomes 20:00; a stop of 21:00 is rejected, and exactly 20:00 passes.
            startTime.add(Calendar.HOUR, 12);
            if (stopTime.after(startTime)) {
                showToast("持续时长要小于12小时");
                return;
            }
        } catch (ParseException e) {
            showToast("请选择生效的时间段");
            return;
        }



        // get control password
        showLoading();
        // The spinner stays up until the set reply arrives or the password lookup fails.
        getCtrlPwd();
    }

    private void getCtrlPwd() {
        // A non-null default password is used right away. Otherwise the password is fetched
        // asynchronously and the set command waits for it.
        String ctrlPwd = equipManager.getDefaultPassword();
        if (ctrlPwd != null) {
            setRvModel(ctrlPwd);
            return;
        }

        // On error only the spinner is closed; no message is shown here.
        equipManager.getPassword(equipEntry, new Callback<Object>() {
            @Override
            protected void onSucceed(Object data) {
                String ctrlPwd = data.toString();
                setRvModel(ctrlPwd);
            }

            @Override
            protected void onError(Object code) {
                dismissLoading();
            }
        });
    }

    private void setRvModel(String ctrlPwd) {
        // Replaces the plain spinner from btnSetup with one that shows the waiting text.
        showLoading(getString(R.string.app_waiting), true, true);
        AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) {
            dismissLoading();
            return;
        }

        // The device is looked up again here, for either password path, because it may have been
        // null when the screen was created.
        if (equipEntry == null) {
            equipEntry = equipManager.getWorkingEquip();
        }
        String equipId    = equipEntry.equipId;


        SocketAction action = new SocketAction(this, CommandType.OWER_RVMODEL_SET, SocketType.CAR_MOBILE_SOCKET);
        action.addParam("UUID",      accountEntry.uuid);
        action.addParam("equipId",   equipId);
        action.addParam("ctrlPwd",   ctrlPwd);
        // A null carKo is replaced by an empty string and stored back on the entry, so later
        // requests also send "".
        if (equipEntry.carKo == null) {
            equipEntry.carKo = "";
        }
        action.addParam("userKoData",  equipEntry.carKo);
        action.addParam("carNum",  equipEntry.carNum);
        try {
            Calendar calendar;
            calendar = DateUtils.parseHuman(tvStartTime.getText().toString());
            // Converts the displayed human-readable time into the protocol format that
            // DateUtils.format produces.
            action.addParam("startValidTime",  DateUtils.format(calendar));

            calendar = DateUtils.parseHuman(tvEndTime.getText().toString());
            action.addParam("endValidTime",    DateUtils.format(calendar));
        } catch (ParseException e) {
            // a time that can't be parsed is left out of the request
        }
        // "valid" asks for the opposite of the current state; the local flag is left for the reply
        // listener to set from the device's answer, so a failed set keeps it as it was.
        int valid =  enabled ? 0 : 1;
        // E.g. slider progress 20 is sent as 30 minutes.
        int cycleMinutes =  seekbarCycle.getProgress() + 10;
        int powonMinutes =  seekbarPowon.getProgress() + 10;
        action.addParam("valid", valid);
        action.addParam("cycleMinutes", cycleMinutes);
        action.addParam("powonMinutes", powonMinutes);


        // The set reply uses the query listener, so the device's returned state, not the request,
        // updates the button and enabled.
        action.setSocketActionListener(rvModelQueryListener);
        action.setTimeout(30000);
        protocolManager.submit(action);
    }

    /**
     * Handles the replies to both the query and the set command; the device's reply decides the
     * final state.
     */
    private SocketActionListener rvModelQueryListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType cmdType, Map<String, Object> data) {

            dismissLoading();
            // The spinner is closed before any check, so every successful reply clears it. Any
            // code other than 1 returns without changing the screen.
            int rc = (Integer) data.get("code");
            if (rc != 1) {
                return;
            }

            // A reply without "valid" leaves the enabled flag, button, times and sliders
            // unchanged.
            if (!data.containsKey("valid")) {
                return;
            }
            int valid = (Integer) data.get("valid");
            enabled = (valid == 1) ;

            if (enabled) {
                setupBtn.setText("关闭");
                setupBtn.setBackgroundResource(R.drawable.ic_btn_circle_rect_gray);
            } else {
                setupBtn.setText("启用");
                setupBtn.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);
            }

            try {
                Calendar now = Calendar.getInstance();
                Calendar startTime = DateUtils.parse((String)data.get("startValidTime"));
                Calendar endTime = DateUtils.parse((String)data.get("endValidTime"));
                // The device's times replace the fields only when at least one lies in the future.
                // A range that is fully past keeps the current text.
                if (startTime.after(now) || endTime.after(now)) {
                    tvStartTime.setText(DateUtils.formatHuman(startTime));
                    tvEndTime.setText(DateUtils.formatHuman(endTime));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reads "cycleTime" and "runTime", which are not the keys the request sends. E.g.
            // cycleTime 30 gives progress 20. setProgress then fires onProgressChanged, which
            // updates the labels.
            int cycleTimeProgress =  (Integer) data.get("cycleTime") - 10;
            seekbarCycle.setProgress(cycleTimeProgress);
            int runTimeProgress =  (Integer) data.get("runTime")- 10;
            seekbarPowon.setProgress(runTimeProgress);

         }

        @Override
        public void onFailed(int progress, Map<String, Object> data) {
            dismissLoading();

            // 判断密码是否正确
            if (data.containsKey("errCount")) {
                int errCount = (Integer)data.get("errCount");
                // When progress is 0 and errCount is positive, the reply is passed to PwdManager
                // as a wrong control password. Other cases get the generic failure toast.
                if (progress == 0 && errCount > 0) {
                    if (equipEntry != null) {
                        PwdManager pwdManager = getManager(PwdManager.class);
                        pwdManager.checkPwdWrong(RVModelActivity.this, errCount, equipEntry.getCtrlPwdType(),
                                equipEntry.isAccredit(), false);
                    }
                } else {
                    showToast(getString(R.string.rvmodel_set_failed));
                }
            } else {
                // With no errCount in the reply, ProtocolManager builds the message from the reply
                // data.
                protocolManager.showCtrCarErrInfo(data);
            }
            Logger.e("设置失败:iCode:" + String.valueOf(progress) + " params:" + data.toString());
        }

        @Override
        public void onFailed(int iCode, int errCount, String error) {
            dismissLoading();
            // 判断密码是否正确
            if (iCode == 1283) {
                if (equipEntry != null) {
                    PwdManager pwdManager = getManager(PwdManager.class);
                    pwdManager.checkPwdWrong(RVModelActivity.this, errCount, equipEntry.getCtrlPwdType(),
                            equipEntry.isAccredit(), false);
                }
            } else {
                // 显示错误信息
                String msg = protocolManager.getError(error);
                // Falls back to the generic failure string when getError yields nothing for this
                // error.
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.rvmodel_set_failed);
                }
                showToast(msg);
            }
            Logger.e("设置失败: iCode:" + String.valueOf(iCode) + " errCount:" + String.valueOf(errCount) + " errCode:" + error);
        }
    };

    @Override
    public void onClick(View v) {

    }
}
