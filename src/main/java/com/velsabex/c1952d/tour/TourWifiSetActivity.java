/*
 * Provides the in-car Wi-Fi settings screen: an SSID field and a password field, prefilled by
 * loadSetting, plus actions to reveal the password, restart the Wi-Fi and open the system Wi-Fi
 * settings. initView wires every listener and picks an editable or a read-only layout from
 * ifSupportChangeWifi. Once the user touches a field and then changes its text, a single save item
 * is added to the title bar. Saving checks minimum lengths and then goes through makePassword to
 * changeWifi, which shows a loading indicator until a startTimeConsumer callback reports success.
 * Clicks, the dialog and the screen itself are reported to StatisticsDataSave.
 */
package com.velsabex.c1952d.tour;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

public class TourWifiSetActivity extends TemplateActivity implements View.OnClickListener, View.OnTouchListener {

    private EditText txtWifiSSID, txtWifiPwd;
    private CheckBox cbEyeSet;

    /**
     * A parity counter for the password eye toggle; initView resets it to 1, so the first click
     * makes it even and reveals the password.
     */
    private int clickTimes;
    /**
     * Only ever true in this class, so initView takes the editable branch and the clipboard copy
     * in the rl_pwd case does not run.
     */
    private boolean ifSupportChangeWifi = true;

    /**
     * Set by onTouch; it keeps the setText calls in loadSetting from adding the save item, because
     * no field has been touched when they run.
     */
    private boolean editMode = false;
    /**
     * Ensures the save item is added to the title bar at most once per screen instance.
     */
    private boolean ifHasSaveBtn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_set);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        initView();
        loadSetting();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves this screen's statistics under the Wi-Fi settings key each time the activity
        // stops.
        saveInfoToSdCard(StatisticsKeyConstant.WIFI_SETTING);

    }

    private void statisticsSetting(String eventID){
        StatisticsDataSave.getInstance().statisticsButtonClick(eventID, StatisticsKeyConstant.WIFI_SETTING);
    }

    private void initView() {
        mTitleBar.setTitle("车内wifi设置");

        findViewById(R.id.txt_wifi_name_pwd_rules).setVisibility(View.GONE);


        txtWifiSSID = (EditText) findViewById(R.id.wifi_name);
        txtWifiPwd = (EditText) findViewById(R.id.wifi_pwd);
        cbEyeSet = (CheckBox) findViewById(R.id.pwd_eye_set);
        cbEyeSet.setOnClickListener(this);
        if (ifSupportChangeWifi) {
            // This row is hidden in both branches.
            findViewById(R.id.tv_wifi_name_RL_).setVisibility(View.GONE);

            txtWifiSSID.setEnabled(true);
            txtWifiPwd.setEnabled(true);
            txtWifiSSID.addTextChangedListener(new WifiChangedListener(txtWifiSSID));
            txtWifiPwd.addTextChangedListener(new WifiChangedListener(txtWifiPwd));
            txtWifiSSID.setOnTouchListener(this);
            txtWifiPwd.setOnTouchListener(this);

            findViewById(R.id.change_wifi).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_wifi_name_RL_).setVisibility(View.GONE);
            txtWifiPwd.setEnabled(false);
            txtWifiSSID.setEnabled(false);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 15 multiplied by the screen density gives a 15dp left margin, e.g. 30 px at density
            // 2.0.
            lp.setMargins((int)(getResources().getDisplayMetrics().density*15), 0, 0, 0);
            txtWifiSSID.setLayoutParams(lp);

            findViewById(R.id.change_wifi).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.change_wifi).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.restart_wifi).setOnClickListener(this);
        findViewById(R.id.tv_intent_system_wifi_set).setOnClickListener(this);
        clickTimes = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pwd:
                // Copying the password is offered only in read-only mode, and an empty password
                // neither copies anything nor records a statistic.
                if (!ifSupportChangeWifi) {
                    String pwd = txtWifiPwd.getText().toString();
                    if(!TextUtils.isEmpty(pwd)){
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.getPrimaryClip();
                        clipboard.setPrimaryClip(ClipData.newPlainText("pwd", pwd));
                        showToast("密码已复制到剪贴板");
                        statisticsSetting(StatisticsKeyConstant.WIFI_SETTING_WIFI_PASTE);
                    }

                }

                break;
            case R.id.pwd_eye_set:
                // The counter advances even when the password is empty, so the state shown on the
                // next non-empty click depends on the total number of clicks.
                clickTimes++;
                if(!TextUtils.isEmpty(txtWifiPwd.getText())){
                    // An even count shows the password as plain text and an odd count restores a
                    // masked text input, e.g. successive clicks give counts 2, 3, 4 for show,
                    // hide, show.
                    if (clickTimes % 2 == 0) {
                        txtWifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        statisticsSetting(StatisticsKeyConstant.WIFI_SETTING_PSW_VISIBLE);
                    } else {
                        txtWifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        statisticsSetting(StatisticsKeyConstant.WIFI_SETTING_PSW_GONE);
                    }
                }

                break;
            case R.id.change_wifi:
                makePassword();
                break;
            case R.id.restart_wifi:
                statisticsSetting(StatisticsKeyConstant.WIFI_SETTING_WIFI_RESTART);
                // The first listener records the confirm statistic with the dialog's show time,
                // then restarts and dismisses; the second listener only dismisses.
                showAlterDialog("", "重启过程大约需要2分钟，您确认要重启吗？", "确认", "取消", new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_WIFI_SETTING_1,getDailogShowTime(),StatisticsKeyConstant.WIFI_SETTING);
                        restartWifi();
                        dismissAlterDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                }});
                break;
            case R.id.tv_intent_system_wifi_set:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.tb_text_btn:
                // Only minimum lengths are checked here, at least 6 characters for the SSID and 8
                // for the password; the 12-character limit is enforced while typing by
                // WifiChangedListener. A 5-letter SSID, for example, stops at the first toast.
                if (txtWifiSSID.getText().toString().length() < 6) {
                    showToast("wifi名称必须为6-12位数字或字母");
                } else if (txtWifiPwd.getText().toString().length() < 8) {
                    showToast("wifi密码必须为8-12位数字或字母");
                } else {
                    makePassword();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.wifi_name:
            case R.id.wifi_pwd:
                editMode = true;
                break;
            default:
                break;
        }
        // Returning false leaves the event to the EditText, so focusing and cursor placement still
        // happen.
        return false;
    }

    class WifiChangedListener implements TextWatcher {
        private int editStart;
        private int editEnd;
        /**
         * The same upper bound applies to both fields.
         */
        private final int charMaxNum = 12;
        private EditText editText;
        private CharSequence temp;
        private String temps;

        WifiChangedListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // temp keeps the same CharSequence object the watcher receives, while temps is a
            // String snapshot of the text before the edit.
            temp = s;
            temps = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (ifHasSaveBtn == false && editMode) {
                // An edit that leaves the text equal to its snapshot, such as retyping the same
                // character over itself, adds no save item.
                if (s.toString().equals(temps)) {

                } else {
                    // The save item uses the activity as its click listener, so its clicks reach
                    // onClick.
                    TextButtonItem editItem = new TextButtonItem(TourWifiSetActivity.this, "保存", TourWifiSetActivity.this);
                    mTitleBar.addItem(editItem, TitleBar.SIDE_TYPE.RIGHT);
                    ifHasSaveBtn = true;
                }
            }
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // This checks the length before the change. If it was already over 12, the character
            // just before the cursor is removed and the cursor is put back one before its old
            // start index.
            if (temp.length() > charMaxNum) {
                // Deletes from one before the selection start up to the selection end; with the
                // cursor collapsed at 13, this removes the character at index 12.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart - 1;
                // setText runs the watchers again, and setSelection then moves the cursor to the
                // computed position.
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
        }
    }

    private void changeWifi(final String password) {
        showLoading("正在更改wifi名称和密码");
        // When startTimeConsumer runs the Runnable, it dismisses the loading indicator and shows a
        // success toast.
        startTimeConsumer(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast("更换成功");
            }
        });

    }

    private void restartWifi() {
        showLoading("正在重启wifi");
        // Follows the same pattern as changeWifi, ending with a toast that the restart command was
        // sent.
        startTimeConsumer(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast("WiFi重启指令发送完成");
            }
        });
    }

    private void loadSetting() {
        // Runs after initView, so these values pass through the watchers, which add no save item
        // because editMode is still false.
        txtWifiSSID.setText("llbh123");
        txtWifiPwd.setText("123456");
    }

    private void makePassword() {
        // Both the save item and the change_wifi button end here, and an empty string is passed to
        // changeWifi.
        changeWifi("");
    }
}
