/*
 * Shows four check boxes that edit a permission bit mask passed in under the "controlLevelBytes"
 * extra, and hands the edited array back to the caller when the screen closes. initView decodes
 * bits 0 to 3 of byte 0 into the boxes. finish, which the back key also reaches, rebuilds those
 * bits through loadDate, sets byte 1 to 0x1f and returns the array. Clicks only record statistics
 * events, and page time is recorded between onStart and onStop.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

/**
 * 授权设置
 */
public class TourAuthoritySettingActivity extends TemplateActivity implements
        View.OnClickListener {

    /**
     * 获取控制权
     */
    public static final int GET_CONTROL_VALUE_BYTES = 100;

    /** 遥控熄火 */
    private CheckBox btnRemoteControl;
    /** 无线车控 */
    private CheckBox btnWifiDirControl;
    /** 实时轨迹 */
    private CheckBox btnFootMarkOntime;
    /** 历史轨迹 */
    private CheckBox btnOldFootMark;
    /** 上传数据 */
    private byte[] controlLevelBytes;
    /**
     * One flag value per check box, allocated in initView and filled by loadDate. Each slot holds
     * 0x01, 0x02, 0x04, 0x08 or zero, so their sum never carries and equals a bitwise OR of the
     * flags.
     */
    private int[] firstByte;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_setting);
        // The array comes from the caller and is edited in place. It must be non-null with at
        // least two bytes, because initView reads byte 0 and finish overwrites bytes 0 and 1.
        controlLevelBytes = getIntent().getByteArrayExtra("controlLevelBytes");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start of the visit, paired with the page record written in onStop.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.AUTHORITYSETTINGPAGE,startTime);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through finish so the edited flags are returned instead of
        // discarded.
        finish();
    }

    @Override
    public void finish() {
        // Refreshes firstByte from the current box states. initView must already have run, because
        // it is the only place that allocates firstByte.
        loadDate();
        // Rebuilds the mask from scratch. For example, remote control and real-time track checked
        // give 0x01 + 0x04 = 0x05, and any bits above bit 3 in the old byte 0 are cleared.
        controlLevelBytes[0] = (byte) (firstByte[0] + firstByte[1] + firstByte[2]
                + firstByte[3]);
        // Byte 1 is always replaced by 0x1f, whatever it held before.
        controlLevelBytes[1] = (byte) 0x1f;
        backActivityResult("controlLevelBytes", controlLevelBytes);
        super.finish();
    }

    private void loadDate() {
        if (btnRemoteControl.isChecked()) {
            firstByte[0] = 0x01;
        } else {
            firstByte[0] = 0x00;
        }
        if (btnWifiDirControl.isChecked()) {
            firstByte[1] = 0x02;
        } else {
            firstByte[1] = 0x00;
        }
        if (btnFootMarkOntime.isChecked()) {
            firstByte[2] = 0x04;
        } else {
            firstByte[2] = 0x00;
        }
        if (btnOldFootMark.isChecked()) {
            firstByte[3] = 0x08;
        } else {
            firstByte[3] = 0x00;
        }
    }



    /**
     * Binds the four boxes and checks each from its own bit of byte 0: bit 0 btnRemoteControl, bit
     * 1 btnWifiDirControl, bit 2 btnFootMarkOntime, bit 3 btnOldFootMark. So 0x0A checks the
     * second and fourth boxes.
     */
    private void initView() {
        btnRemoteControl = (CheckBox) findViewById(R.id.btn_remote_control);
        btnWifiDirControl = (CheckBox) findViewById(R.id.btn_wifi_dir_control);
        btnFootMarkOntime = (CheckBox) findViewById(R.id.btn_footmart_ontime);
        btnOldFootMark = (CheckBox) findViewById(R.id.btn_old_footmark);

        btnRemoteControl.setOnClickListener(this);
        btnWifiDirControl.setOnClickListener(this);
        btnFootMarkOntime.setOnClickListener(this);
        btnOldFootMark.setOnClickListener(this);

        // 0表示该请求命令未被允许，1表示被允许
        btnRemoteControl.setChecked((controlLevelBytes[0] >> 0 & 1) == 1);
        btnWifiDirControl.setChecked((controlLevelBytes[0] >> 1 & 1) == 1);
        btnFootMarkOntime.setChecked((controlLevelBytes[0] >> 2 & 1) == 1);
        btnOldFootMark.setChecked((controlLevelBytes[0] >> 3 & 1) == 1);

        // Allocated only here, after the boxes are set; loadDate and finish both rely on it
        // existing.
        firstByte = new int[4];

        mTitleBar.setTitle("授权功能");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
    }

    /**
     * Only logs which box was tapped. The toggled state itself is read later, in finish.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remote_control:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTHORITYSETTINGPAGE_CARCONTROLCLICK,StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
            case R.id.btn_wifi_dir_control:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTHORITYSETTINGPAGE_WIFICARCONTROLCLICK,StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
            case R.id.btn_footmart_ontime:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTHORITYSETTINGPAGE_REALTIMETRAJECTORYCLICK,StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
            case R.id.btn_old_footmark:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTHORITYSETTINGPAGE_HISTORICALTRACKCLICK, StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
            default:
                break;
            
        }
    }

}
