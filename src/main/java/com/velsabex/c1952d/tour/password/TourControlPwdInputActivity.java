/*
 * Text entry screen for the remote-control password, which checks only that something was typed
 * and then closes. From the confirm button or the Enter key, a normal launch returns RESULT_OK
 * with an empty intent. A modify launch returns the typed text under the gesture screen's
 * GET_SETTINGS_RESULT key. Cancel, back and forget each set the shared "wait2BuildKey" flag to
 * false, and forget also hands off to PwdManager. The forget link is hidden for an authorized
 * device, taken from the intent or else the working device.
 */
package com.velsabex.c1952d.tour.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.protocol.event.EventManager;

/**
 * @ClassName: TourControlPwdInputActivity
 * @Description: 远控文字密码输入界面
 */
public class TourControlPwdInputActivity extends TemplateActivity {
    private EventManager eventManager;
    private ConfigurationManager configurationManager;
    private EditText passwordText;
    /**
     * 标识位，标识是否是修改页面跳转过来
     */
    private boolean isModifyType = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_pwd_enter);

        hideTilteBar();

        eventManager = EventManager.getEventManager(this);// 事件管理
        configurationManager = getManager(ConfigurationManager.class);
        // Decides in sendEnterPwd whether the typed text is passed back to the caller.
        isModifyType = getIntent().getBooleanExtra("KEY_IS_MODIFY_TYPE", false);
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            ((TextView) findViewById(R.id.tv_dlg_common_title)).setText(title);
        } else {
            ((TextView) findViewById(R.id.tv_dlg_common_title)).setText("请输入远程控制密码");

        }

        passwordText = (EditText) findViewById(R.id.et_dlg_control_pwd_enter_control_pwd);
        //为输入框添加监听事件
        passwordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key release submits, so one Enter press submits once. Returning true
                // consumes that event; other keys return false and are left to the EditText.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP){
                    //回车键
                    //先隐藏键盘
                    view.clearFocus();//清除edittext焦点
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    //再提交密码
                    sendEnterPwd();
                    return true;
                }
                return false;
            }
        });
        passwordText.clearFocus();//避免最初页面获取焦点，这样操作先隐藏键盘
        initButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Entry time for the page statistic that onStop reports.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().
                statisticsPage(StatisticsKeyConstant.REMOTECONTROLPWDPAGE,
                        startTime);
    }

    /**
     * @Description:初始化按钮
     */
    private void initButtons() {
        /**
         * @Description:确认按钮
         */
        findViewById(R.id.btn_dlg_common_bottom_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                StatisticsDataSave.getInstance().
                        statisticsButtonClick(StatisticsKeyConstant.REMOTECONTROLPWDPAGE_CONFIRMCLICK,
                                StatisticsKeyConstant.REMOTECONTROLPWDPAGE);
                sendEnterPwd();// 确认按钮
            }
        });

        /**
         * @Description:取消
         */
        findViewById(R.id.btn_dlg_common_bottom_right).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 取消按钮---不用发送密码给车机，直接关闭Activity
                        configurationManager.putShareBoolean("wait2BuildKey", false);
                        Intent intent = new Intent();
                        // When this activity is embedded in a parent, the result is set on the
                        // parent so it reaches the caller; confirm follows the same rule.
                        if (getParent() == null){
                            setResult(RESULT_CANCELED, intent);
                        } else {
                            getParent().setResult(RESULT_CANCELED, intent);
                        }
                        finish();
                    }
                });

        /**
         * @Description:忘记密码按钮事件
         */
        findViewById(R.id.tv_dlg_control_pwd_enter_control_pwd_forget).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        StatisticsDataSave.getInstance().
                                statisticsButtonClick(StatisticsKeyConstant.REMOTECONTROLPWDPAGE_FORGETPWDCLICK,
                                        StatisticsKeyConstant.REMOTECONTROLPWDPAGE);
                        forgetCtrlPwd();// 忘记密码
                    }
                });
        // 判断是否为授权车，如果是获取授权车则不显示
        EquipEntry settingEquip = (EquipEntry) getIntent().getSerializableExtra("setting_equip");
        if (settingEquip == null) {
            EquipManager equipManager = getManager(EquipManager.class);
            settingEquip = equipManager.getWorkingEquip();
        }
        if(null != settingEquip && settingEquip.isAccredit()){
            findViewById(R.id.tv_dlg_control_pwd_enter_control_pwd_forget).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @Description: 提交输入的密码
     */
    private void sendEnterPwd() {
        String text = passwordText.getText().toString();
        // Only emptiness is checked, so a whitespace-only entry passes.
        if (TextUtils.isEmpty(text)) {
            showToast("请输入密码");
        } else {
            if(!isModifyType) {
                // On this path the typed text is not passed back; the caller only receives
                // RESULT_OK.
                overridePendingTransition(0, 0);
                confirm();
            } else {
                setBackResult(text);
            }
        }
    }

    private void confirm() {
        Intent intent = new Intent();
        if (getParent() == null){
            setResult(RESULT_OK, intent);
        } else {
            getParent().setResult(RESULT_OK, intent);
        }
        finish();
    }
    // 将结果返回
    private void setBackResult(String pwd) {
        Intent intent = new Intent();
        intent.putExtra(TourControlPwdGestureActivity.GET_SETTINGS_RESULT, pwd);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is written after the default back handling.
        configurationManager.putShareBoolean("wait2BuildKey", false);
    }
    /**
     * @Description: 忘记密码
     */
    private void forgetCtrlPwd() {
        PwdManager pwdManager = getManager(PwdManager.class);
        // "1" is passed through to PwdManager as is, and the screen closes right after the call.
        pwdManager.forgetCtrlPwd(this, "1");
        configurationManager.putShareBoolean("wait2BuildKey", false);
        finish();
    }

}
