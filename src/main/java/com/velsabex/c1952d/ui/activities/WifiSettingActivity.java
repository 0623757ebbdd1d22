/*
 * Shows the WIFI name and password of the default car's device, copies the password to the
 * clipboard, changes the WIFI details after control-password verification, and restarts the device
 * WIFI. On create the fields are filled first from a per-car entry in "wifi_config", then from the
 * global "ssid"/"ssid_pwd" preferences. When the platform socket is logged in, the current SSID is
 * also requested from the remote engine. Before each request a listener object is placed on the
 * shared ApplicationContext singleton. Its handlers dismiss the loading dialog, set isCanClick
 * back to true and post UI changes through mHandler, and a successful get or set stores the pair
 * under the car number.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.ControlPwdGesture;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.RestartMIFIListener;
import com.velsabex.c1952d.sdk.listener.WifiSSIDGetListener;
import com.velsabex.c1952d.sdk.listener.WifiSSIDSetListener;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.views.PwdVisibleButton;
import com.velsabex.c1952d.ui.views.WDialog;

/**
 * wifi设置通用界面
 */
public class WifiSettingActivity extends BaseNetActivity {

    /**
     * Preferences file holding one "name,password" string per car number, written by saveSetting
     * and read by loadSetting.
     */
    public static final String SP_FILE_WIFI = "wifi_config";
    /** 车辆识别码 **/
    private String cunm = User.getDefaultCar().getCnum();
    /** 设备识别码 **/
    private String equipidString = User.getDefaultCar().getEquipId();
    /** WIFI名称和密码 **/
    private TextView mNameEt;
    private TextView mPwdEt;

    /**
     * Reply handler for the SSID get request; built in initListener and installed on
     * ApplicationContext by initSSID just before the request is sent.
     */
    private WifiSSIDGetListener mWifiSSIDGetListener;

    /**
     * Reply handler for the SSID set request; installed by getPassword right before that request.
     */
    private WifiSSIDSetListener mWifiSSIDSetListener;

    /**
     * Reply handler for the restart request; installed by resetWifi.
     */
    private RestartMIFIListener mRestartMIFIListener;

    /** 防止获取控制密码和点击时间冲突 **/
    private boolean isCanClick = false;

    /**
     * Created in onCreate on the main thread, so runnables posted from the listeners run on that
     * thread.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        setTitle("WIFI设置");
        needBack("设置");
        getActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
        mHandler = new Handler();
        mNameEt = (TextView) findViewById(R.id.tv_wifi_setting_name);
        mPwdEt = (TextView) findViewById(R.id.tv_wifi_setting_pwd);
        PwdVisibleButton pvButton = (PwdVisibleButton) findViewById(R.id.pvb_wifi_setting_pwd);
        pvButton.linkEdittext(mPwdEt);
        // 复制密码到剪贴板
        findViewById(R.id.flayout_wifi_setting_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when the field has text; an empty password does nothing and shows no
                // toast.
                String pwd = mPwdEt.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clip.getPrimaryClip();
                    clip.setPrimaryClip(ClipData.newPlainText("pwd", pwd));
                    toast(R.string.hint_wifi_pwd_copy_success);
                }
            }
        });
        // Order matters: initListener must run before initSSID because initSSID hands
        // mWifiSSIDGetListener to ApplicationContext, and initSSID then overwrites the fields that
        // loadSetting filled with the global "ssid"/"ssid_pwd" values.
        loadSetting();
        initListener();
        initSSID();
        // INVISIBLE keeps the button's layout space; the click handlers still check checkAuthCar
        // on their own.
        if(User.getDefaultCar().isAuthCar()){
            findViewById(R.id.btn_wifi_one_key_change).setVisibility(View.INVISIBLE);
        }
    }

    private void initListener() {
        mWifiSSIDGetListener = new WifiSSIDGetListener() {

            @Override
            public void onReceiveGetSSIDResultErr(String msg) {
                mLoadingDialog.dismiss();
                isCanClick = true;
                msg = TextUtils.isEmpty(msg) ? getString(R.string.hint_wifi_get_fail) : msg;
                toast(msg);
            }

            @Override
            public void onReceiveGetSSIDResult(String result, final String ssid, final String pwd) {
                // isCanClick turns true only here or in the error callback, so the change and
                // restart buttons do nothing until the first get reply arrives.
                isCanClick = true;
                mLoadingDialog.dismiss();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String ssidString = ssid;
                        String pwdString = pwd;
                        // Both values are stored globally before the result code is checked, so
                        // even a "00" reply changes what initSSID shows next time.
                        SharedPreferencesHelper.getInstance().setStringValue("ssid", ssid);
                        SharedPreferencesHelper.getInstance().setStringValue("ssid_pwd", pwd);
                        // "00" restores the fields from the per-car cache and shows a failure
                        // toast; "01" shows the received pair and caches it for this car; any
                        // other code changes nothing on screen.
                        if (result.equals("00")) {
                            loadSetting();
                            toast("获取wifiSSID失败");
                        } else if (result.equals("01")) {
                            mNameEt.setText(ssidString);
                            mPwdEt.setText(pwdString);
                            saveSetting(ssid, pwd);
                        }
                    }
                });
            }
        };
        mWifiSSIDSetListener = new WifiSSIDSetListener() {

            @Override
            public void onReceiveSetSSIDResultErr(String msg) {
                // Clears the loading dialog and re-enables clicks so the user can retry after a
                // timeout.
                mLoadingDialog.dismiss();
                msg = TextUtils.isEmpty(msg) ? "设置SSID名称和密码操作失败超时!" : msg;
                toast(msg);
                isCanClick = true;
            }

            @Override
            public void onReceiveSetSSIDResult(String result, final String failReason,
                    final String wrongTimes, final String ssid, final String pwd) {
                mLoadingDialog.dismiss();
                isCanClick = true;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String ssidString = ssid;
                        String pwdString = pwd;
                        // On "00" the fields go back to the cached pair; failReason "01" means the
                        // security check failed, and wrongTimes must parse as a decimal integer,
                        // so "03" appears in the message as 3.
                        if (result.equals("00")) {
                            loadSetting();
                            if (failReason.equals("01")) {
                                String msg = "安全校验未通过:"
                                        + String.valueOf(Integer.parseInt(wrongTimes));
                                ControlPwd.checkPwdWrongTimes(msg,
                                        mContext, User.getDefaultCar(), null);
                            } else {
                                toast(R.string.hint_wifi_set_fail);
                            }
                        } else if (result.equals("01")) {
                            // On success the pair returned by the device is shown and cached per
                            // car; the new values are not typed on this screen.
                            mNameEt.setText(ssidString);
                            mPwdEt.setText(pwdString);
                            toast(R.string.hint_wifi_set_success);
                            saveSetting(ssidString, pwdString);
                        }
                    }
                });
            }
        };
        mRestartMIFIListener = new RestartMIFIListener() {

            @Override
            public void onReceiveRestartMIFIResultErr(String msg) {
                // The restart reply does not touch the loading dialog or isCanClick, because
                // resetWifi shows no loading and does not block clicks.
                msg = TextUtils.isEmpty(msg) ? "WIFI重启指令发送失败" : msg;
                toast(msg);
            }

            @Override
            public void onReceiveRestartMIFIResult() {
                toast(R.string.hint_wifi_restart_success);
            }
        };
    }

    private void initSSID() {
        String ssid = SharedPreferencesHelper.getInstance().getStringValue("ssid");
        String ssidPwd = SharedPreferencesHelper.getInstance().getStringValue("ssid_pwd");
        mNameEt.setText(ssid);
        mPwdEt.setText(ssidPwd);
        ApplicationContext.getSingleInstance().mWifiSSIDGetListener = mWifiSSIDGetListener;
        // If the socket is not logged in, no request is sent, so no reply arrives and isCanClick
        // stays false for this screen.
        if (PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
            showLoading("正在获取WIFI信息");
            mCommEngine.getRemoteGetWifiSSID(equipidString);
        } else {
            toast("服务器未连接");
        }
    }

    /**
     * 更换wifi信息点击事件
     * 
     * @param view
     */
    public void changeBtnClick(View view) {
        // Ignored until the first SSID get reply or error has come back.
        if (!isCanClick) {
            return;
        }
        // A true result from checkAuthCar ends the click here.
        if(checkAuthCar(null)){
            return;
        }
        // A direct connection blocks the change; otherwise control-password verification starts.
        if (ConnectionManager.getSinglgInstance().isConnectingDirect()) {
            toast("直连情况下无法更换wifi信息");
        } else {
            makePassword();
        }
    }

    /**
     * wifi重启点击事件
     * 
     * @param view
     */
    public void resetWifiClick(View view) {
        if (!isCanClick) {
            return;
        }
        if(checkAuthCar(null)){
            return;
        }
        // The restart is sent only from the confirm button; cancel just closes the dialog.
        WDialog dialog = new WDialog(mContext);
        dialog.setContent(getString(R.string.hint_wifi_restart_wait))
                .setLeftButton("确认", new WDialog.OnLeftBtnClickListener() {

                    @Override
                    public void onClick(WDialog wDialog, Button button) {
                        resetWifi();
                    }
                }).setRightButton("取消", null).show();
    }

    private void resetWifi() {
        // The listener is set on the singleton before sending so the reply reaches this activity.
        ApplicationContext.getSingleInstance().mRestartMIFIListener = mRestartMIFIListener;
        ApplicationContext.getSingleInstance().getCommEngine().restartMIFI(equipidString);
    }

    /**
     * 用户设置获取密码
     * 
     * @param ctrlPwd
     */
    private void getPassword(ControlPwd ctrlPwd) {
        // Blocks further clicks until the set reply or error sets isCanClick again.
        isCanClick = false;
        String pwd = ctrlPwd.getHashedPwd();
        mLoadingDialog.setMessage("正在更新WIFI信息");
        mLoadingDialog.show();
        ApplicationContext.getSingleInstance().mWifiSSIDSetListener = mWifiSSIDSetListener;
        // The request carries the car number, device id and hashed control password; the resulting
        // ssid and pwd come back in onReceiveSetSSIDResult.
        ApplicationContext.getSingleInstance().getCommEngine()
                .getRemoteSetWifiSSID(cunm, equipidString, pwd, false);
    }

    /**
     * 加载设置
     */
    private void loadSetting() {
        SharedPreferences sp = getSharedPreferences(SP_FILE_WIFI, MODE_PRIVATE);
        String cnum = User.getDefaultCar().getCnum();
        // Keyed by the car number read now, not by the cunm field captured when the activity was
        // constructed.
        String wifiString = sp.getString(cnum, "");
        if (!TextUtils.isEmpty(wifiString)) {
            // The -1 limit keeps trailing empty parts, so "Home," splits into "Home" and "", and
            // wifi[1] exists for any value saveSetting wrote.
            String[] wifi = wifiString.split(",", -1);
            mNameEt.setText(wifi[0]);
            mPwdEt.setText(wifi[1]);
        }
    }

    /**
     * 保存设置
     */
    private void saveSetting(String name, String pwd) {
        SharedPreferences.Editor editor = getSharedPreferences(SP_FILE_WIFI, MODE_PRIVATE).edit();
        String cnum = User.getDefaultCar().getCnum();
        // For example, name "Home" and pwd "123" are stored as "Home,123" under the current car
        // number.
        editor.putString(cnum, name + "," + pwd);
        // commit writes synchronously; the callers here run it inside runnables posted to the main
        // thread.
        editor.commit();
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    private void makePassword() {
        // Stops early when unknownPwd reports true, or when no control password is set, in which
        // case a dialog is shown.
        if (User.getDefaultCar().unknownPwd(mContext, true)) {
            return;
        }
        if (!User.getDefaultCar().isControlPwdSetted()) {
            ControlPwd.showPwdNotSettedDlg(mContext, User.getDefaultCar());
            return;
        }
        ControlPwd.TYPE type = ControlPwd.getType(User.getDefaultCar());
        // Request code 1 is for text input and 3 for gesture input, matching the branches in
        // onActivityResult; any other type starts nothing.
        if (type == ControlPwd.TYPE.TEXT) {
            Intent intent = new Intent(mContext, ControlPwdInputActivity.class);
            startActivityForResult(intent, 1);
        } else if (type == ControlPwd.TYPE.GESTURE) {
            Intent intent = new Intent(mContext, GesturePwdActivity.class);
            intent.putExtra("type", GesturePwdActivity.AUTH_HAND_PWD);
            startActivityForResult(intent, 3);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data goes on to send the set request.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == 1) {
                    // The text-input screen returns a serialized ControlPwd under "pwd".
                    ControlPwd pwd = (ControlPwd) data.getSerializableExtra("pwd");
                    getPassword(pwd);

                } else if (requestCode == 3) {
                    // The gesture screen returns only the hashed string, which is wrapped in a
                    // ControlPwdGesture with its type set to TEXT before it is sent.
                    String pwdString = data.getStringExtra("get.settings.result");
                    ControlPwd pwd = new ControlPwdGesture();
                    pwd.setHashedPwd(pwdString);
                    pwd.setType(ControlPwd.TYPE.TEXT);
                    getPassword(pwd);
                }
            }
        }
    }
}
