/*
 * Shows the user's on/off message-reminder switches and pushes each change to the server.
 * initButton fills the toggles from the cached User settings. A tap goes to onClick; switching off
 * first asks for confirmation in a WDialog. statusChange then records the pending switch id and
 * value in alterCheckBox and mStatus, shows the loading indicator and sends one setUserSettings
 * call. The two listeners registered on the ApplicationContext singleton finish the round trip: a
 * successful set triggers a settings re-fetch, and the fetch result either confirms the toggle and
 * redraws all switches or reverts it.
 */
package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Settings;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetUserSettingsListener;
import com.velsabex.c1952d.sdk.listener.SetRemindInfoListener;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.views.WDialog;

public class MsgManageActivity2 extends BaseNetActivity implements View.OnClickListener {
    /**
     * A successful set does not touch the UI; it only starts a fresh fetch of all settings so the
     * screen is redrawn from server data.
     */
    private SetRemindInfoListener mSetRemindInfoListener = new SetRemindInfoListener() {
        @Override
        public void onReceiveSetRemindInfoRetErr() {
            // A failed set takes the same path as a failed fetch, so the toggle is reverted and
            // the failure toast is shown in one place.
            mGetUserSettingsListener.onReceiveGetUserSettingsRetErr();
        }

        @Override
        public void onReceiveSetRemindInfoRet(int result, String msg) {
            mCommEngine.getUserSettings();
        }
    };
    private GetUserSettingsListener mGetUserSettingsListener = new GetUserSettingsListener() {
        @Override
        public void onReceiveGetUserSettingsRetErr() {
            // Undoes the tap on the switch recorded in alterCheckBox. For example, after switching
            // off, mStatus is "0", so the switch is checked again to match the unchanged server
            // value.
            dismissLoading();
            CompoundButton checkBox = (CompoundButton) findViewById(alterCheckBox);
            if ("0".equals(mStatus)) {
                checkBox.setChecked(true);
            } else if ("1".equals(mStatus)) {
                checkBox.setChecked(false);
            }
            toast("消息提醒修改失败");
        }

        @Override
        public void onReceiveGetUserSettingsRet(int result, UserSettingModel mUserSettingModel, String msg) {
            dismissLoading();
            CompoundButton checkBox = (CompoundButton) findViewById(alterCheckBox);
            if ("0".equals(mStatus)) {
                checkBox.setChecked(false);
            } else if ("1".equals(mStatus)) {
                checkBox.setChecked(true);
            }

            toast(getDialogContent(alterCheckBox, mStatus));
            User.setSettings(mUserSettingModel);
            initButton(User.getSettings());
        }
    };
    /**
     * Holds "1" or "0" for the single change in flight and is read by both listeners; a second
     * change started before the reply overwrites it, together with alterCheckBox.
     */
    private String mStatus;
    /**
     * 需要修改的CheckBox 的资源id
     */
    private int alterCheckBox;

    @Override
    protected String getUmengName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_manage);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
        setTitle("消息设置");
        needBack("设置");
        initViews();
        // Both listeners go into fields of the process-wide singleton, replacing any listeners
        // already stored there, so replies reach this screen only while these assignments stand.
        ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF = mSetRemindInfoListener;
        ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF = mGetUserSettingsListener;
    }

    private void initViews() {
        Settings settings = User.getSettings();
        // With nothing cached, the fetch result later reaches the get-settings listener, which
        // fills the buttons through initButton.
        if (null == settings) {
            mCommEngine.getUserSettings();
            toast("缺少用户设置参数");
        } else {
            initButton(settings);
        }
    }

    private void initButton(Settings settings) {
        if (null == settings) {
            toast("缺少用户设置参数");
        } else {
            ToggleButton mUnlockRemindTb = (ToggleButton) findViewById(R.id.tb_setup_unlock);
            ToggleButton mAlarmRemindTb = (ToggleButton) findViewById(R.id.tb_setup_car_alert);
            ToggleButton mAccidentRemindTb = (ToggleButton) findViewById(R.id.tb_setup_accident);
            ToggleButton carErr = (ToggleButton) findViewById(R.id.tb_setup_car_err);
            ToggleButton intoWarning = (ToggleButton) findViewById(R.id.tb_setup_into_warning);
            ToggleButton copyKey = (ToggleButton) findViewById(R.id.tb_setup_copy_key);
            // A switch is checked only when its setting is exactly "1"; any other string leaves it
            // unchecked.
            mUnlockRemindTb.setChecked(settings.getParkingstatusremind().equals("1") ? true : false);
            mAlarmRemindTb.setChecked(settings.getWarningremind().equals("1") ? true : false);
            mAccidentRemindTb.setChecked(settings.getAccidentremind().equals("1") ? true : false);
            carErr.setChecked(settings.getParkingstatusremind().equals("1") ? true : false);
            intoWarning.setChecked(settings.getBurglaralarmremind().equals("1") ? true : false);
            copyKey.setChecked(settings.getKeyalarmremind().equals("1") ? true : false);
            // Listeners are attached here rather than in onCreate, so the switches respond to taps
            // only once some settings have been loaded.
            mUnlockRemindTb.setOnClickListener(this);
            mAlarmRemindTb.setOnClickListener(this);
            mAccidentRemindTb.setOnClickListener(this);
            carErr.setOnClickListener(this);
            intoWarning.setOnClickListener(this);
            copyKey.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A CompoundButton flips its checked state before the click listener runs, so isChecked()
        // here is the state the user just chose.
        final CompoundButton checkBox = (CompoundButton) v;
        String s = "";
        if (checkBox.isChecked()) {
            s = "1";
        } else {
            s = "0";
        }
        final String status = s;
        final int id = checkBox.getId();

        // Only switching off needs confirmation; switching on is sent to the server at once.
        if (!checkBox.isChecked()) { // 关闭时需要弹出对话框
            new WDialog(this).setLeftButton("继续", new WDialog.OnLeftBtnClickListener() {
                @Override
                public void onClick(WDialog dialog, Button btn) {
                    dialog.dismiss();
                    statusChange(id, status);
                }
            }).setRightButton("取消", new WDialog.OnRightBtnClickListener() {
                @Override
                public void onClick(WDialog dialog, Button btn) {
                    // The dialog only appears when status is "0", so cancelling checks the switch
                    // again and nothing is sent to the server.
                    if (status.equals("0")) {
                        checkBox.setChecked(true);
                    } else if (status.equals("1")) {
                        checkBox.setChecked(false);
                    }
                }
            }).setContent(getDialogContent(id, "2")).show();
        } else {
            statusChange(id, status);
        }
    }

    private void statusChange(int id, String status) {
        // These two fields must be set before the request goes out, because the listeners read
        // them when the reply arrives.
        alterCheckBox = id;
        mStatus = status;
        showLoading();
        switch (id) {
        case R.id.tb_setup_unlock:
            mCommEngine.setUserSettings("parkingstatusremind", status);
            break;
        case R.id.tb_setup_car_alert:
            mCommEngine.setUserSettings("warningremind", status);
            break;
        case R.id.tb_setup_accident:
            mCommEngine.setUserSettings("accidentremind", status);
            break;
        case R.id.tb_setup_car_err:
            mCommEngine.setUserSettings("parkingstatusremind", status);
            break;
        case R.id.tb_setup_into_warning:
            mCommEngine.setUserSettings("burglaralarmremind", status);
            break;
        case R.id.tb_setup_copy_key:
            mCommEngine.setUserSettings("keyalarmremind", status);
            break;
        // An id with no mapped setting key sends nothing and closes the loading dialog shown just
        // above.
        default:
            mLoadingDialog.dismiss();
            break;
        }
    }

    /**
     * Returns the switch label followed by a suffix chosen by status: "0" appends the closed
     * suffix and "1" the opened suffix. For example, the accident switch with "0" gives its label
     * plus "功能已关闭". An unknown id, or any status other than "0", "1" or "2", returns an empty
     * string.
     */
    private String getDialogContent(int id, String status) {
        String str = "";
        switch (id) {
        case R.id.tb_setup_unlock:
            str = "驻车时车身状态提醒";
            break;
        case R.id.tb_setup_car_alert:
            str = "车辆报警提醒";
            break;
        case R.id.tb_setup_accident:
            str = "车辆事故提醒";
            break;
        case R.id.tb_setup_car_err:
            str = "车身状态异常报警";
            break;
        case R.id.tb_setup_into_warning:
            str = "车辆防盗器报警提醒";
            break;
        case R.id.tb_setup_copy_key:
            str = "配钥匙报警提醒";
            break;
        default:
            return "";
        }
        if (status.equals("0")) {
            str += "功能已关闭";
        } else if (status.equals("1")) {
            str += "功能已开启";
        } else if (status.equals("2")) {
            // The label is passed as the format argument of the string resource, replacing the
            // plain label.
            str = this.getString(R.string.hint_msg_control_close_warning, str);
        } else {
            str = "";
        }
        return str;
    }

}
