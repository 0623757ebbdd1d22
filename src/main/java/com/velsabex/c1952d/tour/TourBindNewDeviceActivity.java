/*
 * Collects a plate number, a VIN and a device ID for binding a device; the device ID can be typed
 * or filled from a QR scan. When opened in registration mode, the screen takes a different look.
 * Three text watchers upper-case input as it is typed, and scanQRClick and onActivityResult fill
 * the device ID. bindNewDevice validates the fields before submitBindDevice shows a success toast
 * and closes the screen after a timed delay. The bind buttons handled in onClick only report that
 * tourists are not supported, and other handlers open help and service dialogs; page time is
 * logged between onResume and onStop.
 */
package com.velsabex.c1952d.tour;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.protocol.utils.CheckUtils;

/**
 * 绑定新设备
 */
public class TourBindNewDeviceActivity extends TemplateActivity implements View.OnClickListener {
    /**
     * Request code for the scanner; onActivityResult only reacts to results carrying it.
     */
    public final int REQUEST_CAPTURE = 2;
    private Button btnPre;
    private Button btnFormal;
    private EditText deviceIdEt;
    private EditText vinEt;
    private EditText plateEt;
    private TextView bindDeviceContact;
    private ImageView btnVinQuest;
    private boolean isCanSendMsg;
    /**
     * True when the launching intent's "register" extra is exactly "1". It switches the title,
     * tabs, agreement link and previous-step button in initViews, and the close animation in
     * bindCancel.
     */
    private boolean isRegister = false;
    /**
     * Phone passed on submission; onCreate falls back to a fixed number when the extra is missing
     * or empty.
     */
    private String bindPhone = "";
    private String carNum = "";
    private String deviceId = "";
    private String plate = "";
    private String car_Ko = "";
    
    /**
     * Time stamp taken in onResume and reported in onStop.
     */
    private String timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_2,R.layout.activity_bind_new_device);

        mTitleBar.setTitle(R.string.message_bind_new_equip);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        isRegister = "1".equals(getIntent().getStringExtra("register"));
        bindPhone = getIntent().getStringExtra("phone");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty one.
        if (TextUtils.isEmpty(bindPhone)) {
            bindPhone = "1381234567";
        }

        initViews();

    }

    private void initViews(){
        plateEt = (EditText) findViewById(R.id.et_bind_new_device_SBUI_plate);
        vinEt = (EditText) findViewById(R.id.et_bind_new_device_VIN_plate);
        deviceIdEt = (EditText) findViewById(R.id.et_bind_new_device_SBUI_device_id);
        bindDeviceContact = (TextView) findViewById(R.id.tv_register_SBUI_contact);
        btnVinQuest = (ImageView) findViewById(R.id.btn_bind_new_device_VIN_question);
        
        bindDeviceContact.setOnClickListener(this);
        btnVinQuest.setOnClickListener(this);

        btnPre = (Button) findViewById(R.id.btn_bind_pre);
        btnFormal = (Button) findViewById(R.id.btn_bind_fromal);
        
        btnFormal.setOnClickListener(this);
        btnPre.setOnClickListener(this);

        isCanSendMsg = true;

        // Each watcher checks only the last character. When it is a lowercase ASCII letter (codes
        // 97 to 122), the whole text is upper-cased, so typing "ab1c" becomes "AB1C". Text ending
        // in a digit keeps earlier lowercase letters until a lowercase letter is typed last.
        plateEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    final String temp = s.toString();
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    int mid = (int) (tem.toCharArray()[0]);
                    // 末位为小写字母时转为大写
                    if (mid >= 97 && mid <= 122) {
                        // The change is posted rather than made inside afterTextChanged. The
                        // posted setText fires this watcher again, and that second pass stops
                        // because the last character is then uppercase.
                        new Handler().post(new Runnable() {
                            public void run() {
                                plateEt.setText(temp.toUpperCase());
                                // Puts the cursor back at the end of the replaced text so typing
                                // continues where it left off.
                                plateEt.setSelection(temp.length());
                            }
                        });
                    }
                }
            }
        });

        // Same last-character upper-casing as the plate field, applied to the VIN.
        vinEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    final String temp = s.toString();
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    int mid = (int) (tem.toCharArray()[0]);
                    if (mid >= 97 && mid <= 122) {
                        new Handler().post(new Runnable() {
                            public void run() {
                                vinEt.setText(temp.toUpperCase());
                                vinEt.setSelection(temp.length());
                            }
                        });
                    }
                }
            }
        });

        // Same upper-casing for the device ID; bindNewDevice also upper-cases it before
        // submission.
        deviceIdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    final String temp = s.toString();
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    int mid = (int) (tem.toCharArray()[0]);
                    if (mid >= 97 && mid <= 122) {
                        new Handler().post(new Runnable() {
                            public void run() {
                                deviceIdEt.setText(temp.toUpperCase());
                                deviceIdEt.setSelection(temp.length());
                            }
                        });
                    }
                }
            }
        });
        // Registration mode restyles the screen as one step of a two-tab flow. It highlights the
        // registration tab, makes the bind tab plain, shows the service agreement link and
        // relabels btnPre as the previous step.
        if(isRegister){
            mTitleBar.setTitle("注册");
            findViewById(R.id.layout_register_tab_title).setVisibility(View.VISIBLE);
            TextView mTab1Tv = (TextView) findViewById(R.id.tv_register_SBUI_top_tab_reg);
            mTab1Tv.setTextColor(getResources().getColor(R.color.blue));
            mTab1Tv.setBackgroundResource(R.drawable.bg_drawable_register_top_tab1);

            TextView mTab2Tv = (TextView) findViewById(R.id.tv_register_SBUI_top_tab_bind);
            mTab2Tv.setTextColor(Color.WHITE);
            mTab2Tv.setBackgroundColor(0);

            View mAgreementView = findViewById(R.id.llayout_register_service_agreement);
            mAgreementView.setVisibility(View.VISIBLE);
            btnPre.setBackgroundResource(R.drawable.ic_btn_circle_rect_gray);
            btnPre.setText("上一步");
            findViewById(R.id.tv_register_service_agreement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the agreement page in the in-app web screen with a fixed title and
                    // address.
                    TourWebActivity.toWebActivity(TourBindNewDeviceActivity.this,"服务协议", "http://service.example/serviceagreement/rgbox/v1/index.html");
                }
            });
        }

    }

    /**
     * Records the tap, then starts the scanner with REQUEST_CAPTURE so the scanned text comes back
     * to onActivityResult.
     */
    public void scanQRClick(View view) {
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_NEW_PAGE_TWO_CODE, StatisticsKeyConstant.BIND_NEW_PAGE);
        redirectForResult(CaptureActivity.class, REQUEST_CAPTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            if (data != null) {
                //获取到二维码
                String result = "";
                // A leading "P" is dropped before the text becomes the device ID, so "PABC123"
                // yields "ABC123"; other results are used unchanged.
                if ("P".equals(String.valueOf(data.getStringExtra("result").charAt(0)))) {
                    result = data.getStringExtra("result").substring(1);
                } else {
                    result = data.getStringExtra("result");
                }
                deviceIdEt.setText(result);
            }
            System.gc();
        }
    }

    /**
     * Shows the service number in a dialog. Only the call button gets a listener, which logs the
     * dialog with its shown time, dials the number and closes the dialog.
     */
    private void contactService() {

        String tel = getString(R.string.bind_new_device_service_num);
        showAlterDialog("", getResources().getString(R.string.message_service_num) + tel, getResources()
                .getString(R.string.message_action_call), getResources().getString(
                R.string.message_action_back), new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.BIND_NEW_PAGE_CUSTOMERSERVICE,getDailogShowTime(), StatisticsKeyConstant.BIND_NEW_PAGE);
                AppUtils.dial(TourBindNewDeviceActivity.this, tel);
                dismissAlterDialog();
            }
        }});
    }


    /**
     * 绑定新设备
     *
     * @param v
     * @param bindType 绑定类型
     */
    public void bindNewDevice(View v, String bindType) {

        // Checks run in this order, and each failure shows its own toast and stops: device Wi-Fi
        // link, plate, VIN, empty device ID, device ID length.
        if (CheckUtils.isDeviceWifiConnected(this)) {
            showToast("此操作无法在WiFi直连下进行，请断开与设备的wifi连接后，再次尝试");
            return;
        }

        plate = plateEt.getText().toString();
        if (!CheckUtils.isPlateValid(plate)) {
            showToast(getString(R.string.hint_input_plate_wrong));
            return;
        }
        carNum = vinEt.getText().toString();
        if (!CheckUtils.isCnumValid(carNum)) {
            showToast(getString(R.string.hint_input_vin_wrong));
            return;
        }

        deviceId = deviceIdEt.getText().toString();
        if (TextUtils.isEmpty(deviceId)) {
            showToast(getString(R.string.hint_input_equip_id_empty));
            return;
        }

        //设备ID至少为17位
        char[] deviceIds = deviceId.trim().toCharArray();
        // The minimum is checked on the trimmed text, so surrounding spaces do not count toward
        // the 17 characters.
        if (deviceIds.length < 17) {
            showToast(getString(R.string.message_bind_invalid_format));
            return;
        }

        // Longer input is cut to its first 17 characters; for example, a 20-character ID keeps
        // characters 0 to 16.
        if (deviceId.length() > 17) {
            deviceId = deviceId.substring(0, 17);
        }

        // The loading indicator shown here is dismissed by the delayed task in submitBindDevice.
        showLoading();
        // The plate is trimmed and upper-cased, and the VIN and device ID are upper-cased, before
        // they are submitted together with bindPhone.
        submitBindDevice(bindPhone, plate.trim().toUpperCase(), carNum.toUpperCase(), deviceId.toUpperCase(), bindType);

    }


    /**
     * Schedules, through startTimeConsumer, a task that hides the loading indicator, shows a
     * success toast and closes the screen.
     */
    private void submitBindDevice(String phone, String plate, String cnum,
                                  String imei, String bindType) {
        startTimeConsumer(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast("绑定成功");
                finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_SBUI_contact:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_NEW_PAGE_SERVICE, StatisticsKeyConstant.BIND_NEW_PAGE);
                contactService();
                break;
            case R.id.btn_bind_new_device_VIN_question:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_NEW_PAGE_CARNUM_HELP,StatisticsKeyConstant.BIND_NEW_PAGE);
                // The VIN help dialog shows an image in place of message text. Its single confirm
                // button logs the dialog with its shown time and closes it.
                ImageView imgView = new ImageView(this);
                imgView.setImageResource(R.drawable.img_car_num_doubt);
                showAlterDialog("", "", "确定", "", imgView, true, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.BIND_NEW_PAGE_VINTIP, getDailogShowTime(), StatisticsKeyConstant.BIND_NEW_PAGE);
                        dismissAlterDialog();
                    }
                }});

                break;
            // Both bind buttons only show the tourist-not-supported toast; this switch never
            // reaches bindNewDevice.
            case R.id.btn_bind_fromal:
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_NEW_PAGE_BIND, StatisticsKeyConstant.BIND_NEW_PAGE);
                    //游客用户，不支持
                    showToast(getString(R.string.tourist_not_support));

                break;
            case R.id.btn_bind_pre:
                showToast(getString(R.string.tourist_not_support));
                break;
            default:
                break;
        }
    }

    public void bindCancel(View view){
        // -1 is Activity.RESULT_OK, so the caller receives an OK result with no data.
        setResult(-1);
        finish();
        if (isRegister) {
            // In registration mode the screen closes with no transition animation; the call comes
            // right after finish so it applies to this exit.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer= StatisticsUtils.getTimeSimpFormat();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Logged under the admin settings page key, with the time taken in onResume.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.SETTING_ADMIN_PAGE, timer);
    }
}
