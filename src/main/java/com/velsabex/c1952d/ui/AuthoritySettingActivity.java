/*
 * Lets the user choose which vehicle functions an authorization grants, edited as a bit mask
 * carried in and out through the controlLevelBytes extra. onCreate reads the bytes and the
 * shareCar flag, then initView turns bits of byte 0 into checkbox states and, outside share mode,
 * enables the Wi-Fi, BLE and phone-control options only when the working equipment supports them.
 * onClick keeps at least one control path switched on and logs clicks, and finish rebuilds byte 0
 * from the checkboxes and returns the array as the activity result.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

public class AuthoritySettingActivity extends TemplateActivity implements
        OnClickListener {

    static final public int GET_CONTROL_VALUE_BYTES = 100;

    /**
     * Remote control switch; maps to bit0 of byte 0 and is switched back on when the other control
     * paths are all off.
     */
    private CheckBox btnRemoteControl;
    /** 车辆控制：Wifi直连控制 开关 */
    private CheckBox btnWifiDirControl;
    /** 车辆控制：Ble直连控制 开关 */
    private CheckBox btnBleDirControl;
    /** 轨迹：实时轨迹 */
    private CheckBox btnFootMarkOntime;

    private CheckBox btnOldFootMark;
    /** 车辆控制：电话控制 开关 */
    private CheckBox btnDtmfControl;
    /** Wifi直连控制线 */
    private View vWifiControl;
    /** Ble直连控制线 */
    private View vBleControl;
    /** 电话控制线 */
    private View vDtmfControl;
    /** Wifi直连控制layout */
    private LinearLayout llWifiControl;
    /** Ble直连控制layout */
    private LinearLayout llBleControl;
    /** 电话控制layout */
    private LinearLayout llDtmfControl;

    private EquipManager equipManager;

    /**
     * Array received from and returned to the caller; byte 0 holds the function bits and is
     * overwritten in finish.
     */
    private byte[] controlLevelBytes;

    /**
     * When true the title is plain and the Wi-Fi, BLE and phone-control checkboxes are neither
     * loaded from the mask nor given click handling.
     */
    private boolean shareCar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_setting);
        controlLevelBytes = getIntent().getByteArrayExtra("controlLevelBytes");
        shareCar = getIntent().getBooleanExtra("shareCar", false);
        equipManager = getManager(EquipManager.class);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records when the page became visible so onStop can report the time spent on it.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(
                StatisticsKeyConstant.AUTHORITYSETTINGPAGE, startTime);
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through finish so the edited mask is written into the result.
        finish();
    }

    @Override
    public void finish() {
        // Byte 0 is rebuilt from the current checkboxes, and byte 1 is set to a fixed 31 before
        // the array is handed back under the same key it arrived with.
        controlLevelBytes[0] = loadDate();
        controlLevelBytes[1] = 31;
        backActivityResult("controlLevelBytes", controlLevelBytes);
        super.finish();
    }

    /**
     * Builds the function mask by adding one bit per checked box, which works because each box has
     * its own bit. For example remote control plus real-time track gives 0x001 + 0x004 = 5. Boxes
     * that were never loaded or enabled still contribute whatever checked state they currently
     * show.
     */
    private byte loadDate() {
        // bit0：远程控制 bit1：wifi控制 bit2：实时轨迹 bit3：历史轨迹 bit4：电话控制 bit5：ble控制
        int controlLevel = 0;
        if (btnRemoteControl.isChecked())
            controlLevel += 0x001;
        if (btnWifiDirControl.isChecked())
            controlLevel += 0x002;
        if (btnFootMarkOntime.isChecked())
            controlLevel += 0x004;
        if (btnOldFootMark.isChecked())
            controlLevel += 0x008;
        if (btnDtmfControl.isChecked())
            controlLevel += 0x010;
        if (btnBleDirControl.isChecked())
            controlLevel += 0x020;
        return (byte) controlLevel;
    }

    private void initView() {
        btnRemoteControl = (CheckBox) findViewById(R.id.btn_remote_control);
        btnWifiDirControl = (CheckBox) findViewById(R.id.btn_wifi_dir_control);
        btnBleDirControl = (CheckBox) findViewById(R.id.btn_ble_dir_control);
        btnFootMarkOntime = (CheckBox) findViewById(R.id.btn_footmart_ontime);
        btnOldFootMark = (CheckBox) findViewById(R.id.btn_old_footmark);
        btnDtmfControl = (CheckBox) findViewById(R.id.btn_dtmf_control);
        vWifiControl = findViewById(R.id.v_wifi_control_line);
        vBleControl = findViewById(R.id.v_ble_control_line);
        vDtmfControl = findViewById(R.id.v_dtmf_control_line);
        llWifiControl = (LinearLayout) findViewById(R.id.ll_wifi_control);
        llBleControl = (LinearLayout) findViewById(R.id.ll_ble_control);
        llDtmfControl = (LinearLayout) findViewById(R.id.ll_dtmf_control);
        // Remote control and both track boxes are always clickable; the other control boxes get
        // this listener only when enabled below.
        btnRemoteControl.setOnClickListener(this);

        btnFootMarkOntime.setOnClickListener(this);
        btnOldFootMark.setOnClickListener(this);

        // Each box reads its own bit: shift byte 0 right by the bit index and keep the lowest bit.
        // For byte 0 = 13 (binary 1101), bits 0, 2 and 3 are set, so remote control, real-time and
        // history tracks start checked.
        btnRemoteControl
                .setChecked((controlLevelBytes[0] >> 0 & 0x01) == 1 ? true
                        : false);
        btnFootMarkOntime
                .setChecked((controlLevelBytes[0] >> 2 & 0x01) == 1 ? true
                        : false);
        btnOldFootMark
                .setChecked((controlLevelBytes[0] >> 3 & 0x01) == 1 ? true
                        : false);

        if (shareCar) {
            mTitleBar.setTitle("功能");
        } else {
            mTitleBar.setTitle("授权功能");
            // May be null, in which case none of the Wi-Fi, BLE or phone-control options is loaded
            // or enabled.
            EquipEntry actEquip = equipManager.getWorkingEquip();
            if (actEquip != null && actEquip.isSupportWiFiControl()) {
                btnWifiDirControl
                        .setChecked((controlLevelBytes[0] >> 1 & 0x01) == 1 ? true
                                : false);
                btnWifiDirControl.setOnClickListener(this);
            }

            if (actEquip != null && actEquip.isSupportBLE()) {
                btnBleDirControl
                        .setChecked((controlLevelBytes[0] >> 5 & 0x01) == 1 ? true
                                : false);
                btnBleDirControl.setOnClickListener(this);
            }

            // The phone-control row is revealed only when the global DTMF switch equals 1 and the
            // equipment reports DTMF support.
            if (AppConstant.isDTMF == 1 && actEquip != null
                    && actEquip.isSupportDTMF()) {
                llDtmfControl.setVisibility(View.VISIBLE);
                vDtmfControl.setVisibility(View.VISIBLE);
                btnDtmfControl
                        .setChecked((controlLevelBytes[0] >> 4 & 0x01) == 1 ? true
                                : false);
                btnDtmfControl.setOnClickListener(this);
            }
        }

        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
    }

    @Override
    public void onClick(View v) {
        EquipEntry equip = equipManager.getWorkingEquip();

        switch (v.getId()) {
            case R.id.btn_remote_control:

                // The checkbox has already toggled when onClick runs, so an unchecked state here
                // means remote control was just turned off. Wi-Fi is switched on if it is off and
                // supported; otherwise BLE is switched on if it is off and supported.
                if (!btnRemoteControl.isChecked()) {
                    if (!btnWifiDirControl.isChecked() && equip != null
                            && equip.isSupportWiFiControl()) {
                        btnWifiDirControl.setChecked(true);

                    } else if (!btnBleDirControl.isChecked() && equip != null
                            && equip.isSupportBLE()) {
                        btnBleDirControl.setChecked(true);
                    }

                }
                StatisticsDataSave
                        .getInstance()
                        .statisticsButtonClick(
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE_CARCONTROLCLICK,
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
            case R.id.btn_wifi_dir_control:

                // If turning Wi-Fi off left no control path at all, remote control is switched
                // back on so the grant keeps some way to control the car.
                if (!btnWifiDirControl.isChecked() && !btnRemoteControl.isChecked() && !btnBleDirControl.isChecked()) {
                    btnRemoteControl.setChecked(true);
                }
                StatisticsDataSave
                        .getInstance()
                        .statisticsButtonClick(
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE_WIFICARCONTROLCLICK,
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
            case R.id.btn_ble_dir_control:
                if (!btnBleDirControl.isChecked() && !btnRemoteControl.isChecked() && !btnWifiDirControl.isChecked()) {
                    btnRemoteControl.setChecked(true);
                }
                StatisticsDataSave
                        .getInstance()
                        .statisticsButtonClick(
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE_WIFICARCONTROLCLICK,
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
            // Track boxes have no dependency on the others; their clicks are only logged.
            case R.id.btn_footmart_ontime:
                StatisticsDataSave
                        .getInstance()
                        .statisticsButtonClick(
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE_REALTIMETRAJECTORYCLICK,
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
            case R.id.btn_old_footmark:
                StatisticsDataSave
                        .getInstance()
                        .statisticsButtonClick(
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE_HISTORICALTRACKCLICK,
                                StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                break;
        }
    }
}
