/*
 * Builds a settings screen for the working equipment, where each row gets an icon and a label, and
 * a click on a row records a statistics event and opens another activity. Two toggles, fix mode
 * and shake, mirror booleans stored through ConfigurationManager under "fix" and "shake", and
 * onResume loads them back into the buttons. Turning either toggle on first needs a confirmation
 * dialog. Each change then waits behind a two-second loading delay before the stored flag is
 * written. A finished fix change is also broadcast with ACTION_FIX_MODE_RECEIVED and a "1" or "0"
 * status.
 */
package com.velsabex.c1952d.tour;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

/**
 * Serves as the single click listener for every row configured by setLine and for both toggle
 * buttons, dispatching on the view id.
 */
public class TourSettingActivity extends TemplateActivity implements OnClickListener {

    private ToggleButton mShake;
    private ToggleButton mFix;
    /**
     * Holds the last confirmed fix state; click handling resets the toggle to this value, so the
     * button only moves once the delayed save runs.
     */
    private boolean checkFix = false;
    /**
     * Holds the last confirmed shake state and is used the same way as checkFix.
     */
    private boolean checkShake = false;
    private ConfigurationManager configurationManager;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_setting);
        mTitleBar.setTitle("设置");
        mTitleBar.addItem(new BackItem(this) , TitleBar.SIDE_TYPE.LEFT);
        // Both managers must be fetched before initView, which reads the working equipment and its
        // stored types through them.
        configurationManager = getManager(ConfigurationManager.class);
        equipManager = getManager(EquipManager.class);
        initView();
        checkFix();
    }
    private EquipManager equipManager;

    private void checkFix() {
        findViewById(R.id.setup_fix_ll).setVisibility(View.VISIBLE);
    }

    private void initView() {

        if(equipManager.getWorkingEquip() != null){
            // Keys are the equipment id plus a suffix, and "-1" is returned when nothing is
            // stored; both values feed ifSupportWifiChange.
            String programType = configurationManager.getShareString(equipManager.getWorkingEquip().equipId + "_programe_type", "-1");
            String softwareType = configurationManager.getShareString(equipManager.getWorkingEquip().equipId + "_software_type", "-1");
            // The BLE row is shown and wired only when supported; when hidden, setLine is never
            // called, so it gets no click listener.
            if(equipManager.getWorkingEquip().isSupportBLE()){
                findViewById(R.id.ble_set).setVisibility(View.VISIBLE);
                setLine(R.id.ble_set, R.drawable.ic_setup_inner_ble, "BLE设置");
            }else{
                findViewById(R.id.ble_set).setVisibility(View.GONE);
            }
            // The wifi row always uses the same icon and target; only its label depends on whether
            // changing the in-car wifi is supported.
            if(equipManager.getWorkingEquip().ifSupportWifiChange(programType, softwareType)){
                setLine(R.id.wifi_set, R.drawable.ic_setup_inner_wifi, "车内wifi修改");
            }else{
                setLine(R.id.wifi_set, R.drawable.ic_setup_inner_wifi, "车内wifi设置");
            }
        }else{
            // With no working equipment, both rows get their default labels and keep the
            // visibility set in the layout.
            setLine(R.id.ble_set, R.drawable.ic_setup_inner_ble, "BLE设置");
            setLine(R.id.wifi_set, R.drawable.ic_setup_inner_wifi, "车内wifi设置");
        }
        setLine(R.id.pwd_manager, R.drawable.ic_setup_pwd_managment, "密码管理");
        setLine(R.id.msg_set, R.drawable.ic_setup_unlock, "消息设置");
        setLine(R.id.advantage_action, R.drawable.ic_setup_advance, "高级功能");
        setLine(R.id.flame_set, R.drawable.ic_setup_remote_flame, "远程熄火设置");
        findViewById(R.id.setup_running_track_ll).setVisibility(View.GONE);

        mFix = ((ToggleButton) findViewById(R.id.tb_adv_setup_fix));
        mFix.setOnClickListener(this);
        // The fix toggle starts unchecked here; onResume then replaces this with the stored value.
        checkFix = false;
        mFix.setChecked(false);
        mShake = ((ToggleButton) findViewById(R.id.tb_adv_setup_shake));
        mShake.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return from the redirected screens, so the toggles show
        // whatever was last stored.
        checkShake = configurationManager.getShareBoolean("shake", false);
        mShake.setChecked(checkShake);
        checkFix = configurationManager.getShareBoolean("fix", false);
        mFix.setChecked(checkFix);
    }

    @Override
    protected void onStop() {
        // The statistics save runs each time the screen stops, tagged with the settings page key.
        super.onStop();
        //首页-设置
        saveInfoToSdCard(StatisticsKeyConstant.SETTING);
    }

    /**
     * The row view must contain a TextView with id tv_item_list_setting_name; the icon goes on its
     * left at its intrinsic size.
     */
    private void setLine(int id, int drawableId, String content) {
        View line = findViewById(id);
        line.setOnClickListener(this);
        TextView tv = (TextView) line.findViewById(R.id.tv_item_list_setting_name);
        Drawable drawable = getResources().getDrawable(drawableId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tv.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ble_set:
                // The BLE row only shows a hint string and opens no screen.
                showToast(getString(R.string.hint_guest_cannot_do_this));
                break;
            case R.id.wifi_set:
                //设置-车内wifi设置
                statisticsSetting(StatisticsKeyConstant.SETTING_WIFI_CLICK);
                redirect(TourWifiSetActivity.class);
                break;
            case R.id.pwd_manager:
                //设置-密码管理
                statisticsSetting(StatisticsKeyConstant.SETTING_PASSWORD_CLICK);
                redirect(TourPwdSetActivity.class);
                break;
            case R.id.msg_set:
                //设置-消息设置
                statisticsSetting(StatisticsKeyConstant.SETTING_MSG_CLICK);
                redirect(TourMsgSetActivity.class);
                break;
            case R.id.advantage_action:
                //设置-高级功能
                statisticsSetting(StatisticsKeyConstant.SETTING_ADV_MANAGER);
                redirect(TourAdvantageActionActivity.class);
                break;
            case R.id.flame_set:
                //设置-远程熄火设置
                statisticsSetting(StatisticsKeyConstant.SETTING_REMOTE_CLICK);
                redirect(TourFlameoutRemoteSetActivity.class);
                break;
            case R.id.tb_adv_setup_fix://维修模式
                // A ToggleButton flips its own checked state before the listener runs, so this
                // restores the confirmed state until setFix finishes.
                mFix.setChecked(checkFix);
                // Enabling needs a dialog, and the return skips setFix so a cancelled dialog
                // changes nothing; disabling takes effect without asking.
                if (!checkFix) {
                    //设置-维修模式
                    statisticsSetting(StatisticsKeyConstant.SETTING_REPARE_CLICK);
                    showAlterDialog("提示", "开启[维修模式]后，APP将无法在非车载WiFi环境下执行控制类操作，是否继续操作？", "继续", "取消", null, true, new OnClickListener[]{new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //首页-设置-弹窗-继续
                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SETTING_1, getDailogShowTime(), StatisticsKeyConstant.SETTING);
                            // The flag changes only on confirmation, before setFix reads it.
                            checkFix = true;
                            setFix();
                        }
                    }});
                    return;
                } else {
                    checkFix = false;
                }
                setFix();

                break;
            case R.id.tb_adv_setup_shake:
                // Undoes the automatic flip, as for the fix toggle.
                mShake.setChecked(checkShake);
                if (!checkShake) {
                    //设置-防抖开启按钮
                    statisticsSetting(StatisticsKeyConstant.SETTING_SHAKE_CLICK);
                    String msg = "开启此功能后，您的“控制密码”将会保存到手机中，请妥善保管手机，避免手机遗失导致的车辆财产损失";
                    // On confirmation, the flag, the button and the stored value are all set only
                    // after the two-second delay.
                    showAlterDialog("", msg, "确定", "取消", true, new OnClickListener[]{new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //首页-设置-弹窗-确定
                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_SETTING_2, getDailogShowTime(), StatisticsKeyConstant.SETTING);
                            showLoading();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    checkShake = true;
                                    showToast("开启成功");
                                    mShake.setChecked(true);
                                    configurationManager.putShareBoolean("shake", true);
                                }
                            }, 2000);
                        }
                    }});
                } else {
                    // When disabling, the in-memory flag and the button change at once, but the
                    // stored value is written only after the delay.
                    checkShake = false;
                    mShake.setChecked(false);
                    showLoading();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToast("关闭成功");
                            configurationManager.putShareBoolean("shake", false);
                        }
                    }, 2000);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is handled for any resultCode and always turns shake on after the
        // delay.
        if (requestCode == 101) {//防抖设置返回
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    showToast("开启成功");
                    mShake.setChecked(true);
                    configurationManager.putShareBoolean("shake", true);
                }
            }, 2000);
        }
    }

    /**
     * Records a button click with the given id under the settings page key.
     */
    private void statisticsSetting(String adID) {
        StatisticsDataSave.getInstance().statisticsButtonClick(adID, StatisticsKeyConstant.SETTING);
    }

    /**
     * The no-argument Handler binds to the calling thread's looper; clicks arrive on the main
     * thread, so the callback runs there after 2000 ms.
     */
    private void setFix() {
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                setFixModel();
            }
        }, 2000);
    }

    private void setFixModel() {
        showToast("[维修模式]" + (checkFix ? "开启" : "关闭") + "成功");
        // Called from the main-thread Handler callback, so this runnable runs at once, and the
        // stored flag is updated before the broadcast is sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFix.setChecked(checkFix);
                configurationManager.putShareBoolean("fix", checkFix);
            }
        });
        // Encodes the state as a string, for example checkFix true gives "1" and false gives "0".
        String status = "0";
        if (checkFix)
            status = "1";
        //广播维修模式状态
        Intent i = new Intent(ACTION_FIX_MODE_RECEIVED);
        i.putExtra("status", status);
        sendBroadcast(i);
    }

    /**
     * Maps true to "1" and false to "0"; the Boolean is unboxed, so it must not be null.
     */
    private String setStatusBybool(Boolean status) {
        if (status)
            return "1";
        else
            return "0";
    }

    /**
     * Only the exact string "0" gives false, so "1" or "2" both give true; status must be
     * non-null.
     */
    private boolean setStatusByString(String status) {
        if (status.equals("0"))
            return false;
        else
            return true;
    }

    /**
     * Action string of the fix-mode broadcast; receivers match on it and read the "status" extra.
     */
    public static final String ACTION_FIX_MODE_RECEIVED = "action.fix_mode_received";
}
