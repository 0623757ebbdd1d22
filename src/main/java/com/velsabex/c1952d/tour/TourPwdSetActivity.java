/*
 * Builds the tour-mode password management screen, where the two setting rows and the gesture
 * checkbox share one click handler. Tapping either row records a statistics click for the
 * password-manager page and shows a "not supported" toast instead of opening an editor.
 * onActivityResult chains password flows. When an earlier request returns RESULT_OK, the string in
 * extra "get.settings.result" is forwarded as "pwd" to the gesture or text control-password
 * screen, with a type code picked by request code. Leaving the screen saves page statistics under
 * the same key.
 */
package com.velsabex.c1952d.tour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.tour.password.TourControlPwdGestureActivity;
import com.velsabex.c1952d.tour.password.TourControlPwdTextActivity;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;


/**
 * 密码相关管理界面
 */
public class TourPwdSetActivity extends TemplateActivity implements View.OnClickListener {

    private static final String CONTROL_TEXT = "控制密码";
    private static final String CONTROL_GESTURE = "修改手势控制密码";

    /**
     * Public extra key that modifyCtrlPwd sends as boolean true to the gesture screen.
     */
    public static final String KEY_IS_MODIFY_TYPE = "KEY_IS_MODIFY_TYPE";

    /**
     * These request codes tell onActivityResult which flow returned: 100 reopens the gesture
     * screen with type 6, 101 reopens it with type 4, and 102 opens the text screen with type 7.
     */
    private static final int REQUEST_MODIFY_GESTURE_2_GESTURE = 100;
    private static final int REQUEST_MODIFY_TEXT_2_GESTURE    = 101;
    private static final int REQUEST_MODIFY_GESTURE_2_TEXT    = 102;
    private              CheckBox gesturePwdChb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_set);

        mTitleBar.setTitle( "密码管理");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        initView();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the activity leaves the foreground, so statistics are saved on each
        // stop, not only on finish.
        saveInfoToSdCard(StatisticsKeyConstant.SETTING_PWD_MANAGER);
    }

    /**
     * Every click event from this screen is attributed to the SETTING_PWD_MANAGER page.
     */
    private void statisticsPwd(String eventID) {
        StatisticsDataSave.getInstance().statisticsButtonClick(eventID, StatisticsKeyConstant.SETTING_PWD_MANAGER);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        setLine(R.id.login_pwd_set, R.drawable.ic_password_manage_login, "登录密码");
        setLine(R.id.modify_gesture_pwd, R.drawable.ic_password_manage_ctr,"修改手势控制密码");
        // The checkbox uses the same listener as the rows, so its clicks also go through onClick's
        // switch on view id.
        gesturePwdChb = ((CheckBox) findViewById(R.id.chb_ctrl_pwd_gesture));
        gesturePwdChb.setOnClickListener(this);
    }

    /**
     * 设置按钮样式文字
     */
    private void setLine(int resId, int nameResId, String name) {
        // The click listener is set on the whole row, so onClick receives the row id rather than
        // the label's id. The row layout must contain tv_item_list_setting_name, whose left
        // drawable is set to the icon at its intrinsic size.
        View view = findViewById(resId);
        view.setOnClickListener(this);
        TextView nameTxt = (TextView) view.findViewById(R.id.tv_item_list_setting_name);
        nameTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(nameResId), null, null, null);
        nameTxt.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_pwd_set:
                statisticsPwd(StatisticsKeyConstant.SETTING_PWD_LOGIN);
                showToast(getString(R.string.tourist_not_support));
                break;
            case R.id.modify_gesture_pwd:
                // The gesture row logs two events, the gesture one and WIFI_GESTURE_FORGET, before
                // showing the toast.
                statisticsPwd(StatisticsKeyConstant.SETTING_PWD_GUSTURE);
                statisticsPwd(StatisticsKeyConstant.WIFI_GESTURE_FORGET);
                showToast(getString(R.string.tourist_not_support));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, including cancelled ones, before the RESULT_OK check.
        redirectClass = null;
        // Non-OK results return here without reaching super.onActivityResult.
        if (resultCode != RESULT_OK){
            return;
        }
        String result;
        switch (requestCode){
            case REQUEST_MODIFY_TEXT_2_GESTURE:
                // On RESULT_OK, data is dereferenced without a null check. All three branches read
                // the same extra key.
                result = data.getStringExtra("get.settings.result");
                redirect(TourControlPwdGestureActivity.class, "type", 4, "pwd", result, "setting_equip", null);
                break;
            case REQUEST_MODIFY_GESTURE_2_GESTURE:
                result = data.getStringExtra("get.settings.result");
                redirect(TourControlPwdGestureActivity.class, "type", 6, "pwd", result, "setting_equip", null);
                break;

            case REQUEST_MODIFY_GESTURE_2_TEXT:
                result = data.getStringExtra("get.settings.result");
                redirect(TourControlPwdTextActivity.class, "type", 7, "pwd", result, "setting_equip", null);
                break;
        }
        // Only reached for RESULT_OK. Request codes without a case pass straight to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转到手势控制密码修改界面
     */
    private void modifyCtrlPwd() {
        // Starts the gesture screen with type 0 and the modify flag. Its RESULT_OK reply comes
        // back as request 100, which leads on to type 6.
        redirectForResult(TourControlPwdGestureActivity.class, REQUEST_MODIFY_GESTURE_2_GESTURE, "type", 0, KEY_IS_MODIFY_TYPE, true);
    }


}
