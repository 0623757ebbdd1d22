/*
 * Shows the working device's Bluetooth name and password and drives pairing with it. On creation
 * it registers for three app-internal GATT broadcasts, binds the views, and fills them from the
 * cached EquipEntry. When no name is cached, it asks the server for the credentials over the
 * car-mobile socket and saves the reply. The pair button's look and clickability follow
 * EquipManager's current BLE status, repainted on resume and after disconnect or direct-connect
 * broadcasts. Clicks copy the password, open system Bluetooth settings, toggle password
 * visibility, or enable Bluetooth and start a connection whose outcome arrives through the
 * receiver.
 */
package com.velsabex.c1952d.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import io.reactivex.Completable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The receiver and socket listener below are field-initialised inner objects, so they reach the
 * same managers and views that onCreate fills in.
 */
public class BleSetActivity extends TemplateActivity implements View.OnClickListener {
    public static final String TAG = "BLE ";

    private ProtocolManager protocolManager;
    private EquipManager equipManager;
    private AccountManager accountManager;

    private TextView txtBleSSID;
    private TextView txtBlePwd;
    private CheckBox cbEyeSet;
    private Button mBtnStartPair;
    /**
     * True while the password is shown masked; set to true in initView and flipped by each click
     * on the eye checkbox.
     */
    private boolean hidePass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册Broadcast Receiver
        IntentFilter filter = new IntentFilter("com.velsabex.c1952d.ble.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.velsabex.c1952d.ble.ACTION_GATT_RECONNECT");
        filter.addAction("com.velsabex.c1952d.ble.ACTION_GATT_DIRECTED");
        // Not exported: these app-internal GATT actions can't be sent by other apps.
        AppUtils.registerNotExported(this, broadcastReceiver, filter);

        setContentView(R.layout.activity_ble_set);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        mTitleBar.setTitle("BLE设置");
        // The managers must be fetched before initView, which reads the working equipment from
        // equipManager.
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        accountManager = getManager(AccountManager.class);

        // initView must precede loadSetting, since loadSetting writes into the views it binds;
        // initBleAndPwd runs last so a server reply lands in views that are already bound.
        initView();
        loadSetting();
        initBleAndPwd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the cached credentials and button state reflect
        // changes made while away, for example after coming back from system Bluetooth settings.
        onShowView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is logged instead of interrupting teardown.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Logger.e("Exception ERROR: RegisterActivity: onDestroy " + e);
        }
    }

    /**
     * Reloads the cached credentials, then maps the BLE status to the pair button. CERTIFIED shows
     * a non-clickable, background-less label in the light common colour; CONNECTED offers
     * re-pairing; any other status, or no EquipManager, offers a fresh start. Returns early when
     * initView did not bind the button.
     */
    protected void onShowView() {
        loadSetting();
        if (mBtnStartPair == null) return;
        if (equipManager == null) equipManager = getManager(EquipManager.class);
        if (equipManager != null) {
            if (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                mBtnStartPair.setBackground(null);
                mBtnStartPair.setClickable(false);
                mBtnStartPair.setText("蓝牙已配对且直连成功");
                mBtnStartPair.setTextColor(getResources().getColor(R.color.text_color_common_light));
            } else if (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CONNECTED) {
                mBtnStartPair.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);
                mBtnStartPair.setClickable(true);
                mBtnStartPair.setText("蓝牙已配对但直连未成功，重新开始配对");
                mBtnStartPair.setTextColor(Color.WHITE);
            } else {
                mBtnStartPair.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);
                mBtnStartPair.setClickable(true);
                mBtnStartPair.setText("开始配对");
                mBtnStartPair.setTextColor(Color.WHITE);
            }
        } else {
            mBtnStartPair.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);
            mBtnStartPair.setClickable(true);
            mBtnStartPair.setText("开始配对");
            mBtnStartPair.setTextColor(Color.WHITE);
        }
    }

    /**
     * Binds views and click listeners only when a working equipment exists; with none it returns
     * before any view is looked up.
     */
    private void initView() {
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        if (null == workingEquip) {
            return;
        }

        txtBleSSID = (TextView) findViewById(R.id.ble_name);
        txtBlePwd = (TextView) findViewById(R.id.ble_pwd);
        cbEyeSet = (CheckBox) findViewById(R.id.pwd_eye_set);
        mBtnStartPair = (Button) findViewById(R.id.start_pair);

        mBtnStartPair.setOnClickListener(this);
        cbEyeSet.setOnClickListener(this);
        // Tapping the password row only copies the password; tapping the settings row copies it
        // and also opens system Bluetooth settings.
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.ll_set).setOnClickListener(this);

        hidePass = true;
    }

    /**
     * Copies the cached name and password into the views, trimmed. The password is filled in only
     * when a non-empty name is also cached, and empty values leave the views' current text
     * unchanged.
     */
    private void loadSetting() {
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (null == equipEntry) {
            return;
        }
        if (!TextUtils.isEmpty(equipEntry.bleSSID)) {
            txtBleSSID.setText(equipEntry.bleSSID.trim());
            if (!TextUtils.isEmpty(equipEntry.blePwd)) {
                txtBlePwd.setText(equipEntry.blePwd.trim());
            }
        }
    }

    /**
     * Writes the received credentials onto the working EquipEntry and persists it, so later
     * loadSetting and initBleAndPwd calls use the cache instead of asking the server.
     */
    private void saveData(String ssid, String pwd) {
        EquipEntry entry = equipManager.getWorkingEquip();
        if (entry != null) {
            entry.bleSSID = ssid;
            entry.blePwd = pwd;
            equipManager.saveEquipEntry(entry);
        }
    }

    /**
     * Requests credentials from the server only when none are cached and the car-mobile socket is
     * open; otherwise it returns silently. A missing working equipment is treated as a guest and
     * only shows a toast.
     */
    private void initBleAndPwd() {
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        if (null == workingEquip) {
            showToast("游客无使用权限");
            return;
        }

        if (!protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) return;
        if (workingEquip.bleSSID == null || workingEquip.bleSSID.isEmpty()) {
            // The loading dialog stays up until one of getBleListener's callbacks dismisses it.
            showLoading(getString(R.string.hint_ble_setting_loading), true, true);
            SocketAction action = new SocketAction(this, CommandType.GET_BLE_SSID, SocketType.CAR_MOBILE_SOCKET);
            action.addParam("equipId", workingEquip.equipId);
            action.addParam("UUID", accountManager.getUUID());
            action.setSocketActionListener(getBleListener);
            // The value 180000 is handed to the socket action as its timeout; the listener's
            // onFailed callbacks handle any failure reply.
            action.setTimeout(180000);
            protocolManager.submit(action);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click needs a working equipment; without one nothing happens.
        if (equipManager == null) equipManager = getManager(EquipManager.class);
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        if (null == workingEquip) return;
        switch (v.getId()) {
            case R.id.ll_set:
                intentBleSetting();
                break;

            case R.id.rl_pwd:
                String sPwd = txtBlePwd.getText().toString();
                if (TextUtils.isEmpty(sPwd)) return;

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(ClipData.newPlainText("pwd", sPwd));
                showToast("密码已复制到剪贴板");
                break;
            case R.id.pwd_eye_set:
                // Flips the flag, then switches the input type: true masks the text with the
                // password variation, false uses the visible-password variation.
                hidePass = hidePass == false;
                if (hidePass) {
                    txtBlePwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD); // 隐藏密码
                } else {
                    txtBlePwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //显示密码
                }
                break;
            case R.id.start_pair:
                // Pairing is skipped when the status is already CERTIFIED, matching the
                // non-clickable button that onShowView sets for that state.
                if (equipManager != null && equipManager.getCurrBLEStatus() != BLEDevice.BLEStatus.CERTIFIED) {
                    // 开始蓝牙配对
                    Logger.i(TAG + "BleSetActivity **********蓝牙开始配对**********");
                    // The loading dialog is shown on whichever activity is on top, and the
                    // receiver dismisses it when a GATT disconnect or direct-connect broadcast
                    // arrives.
                    BaseApplication.getApplication().getCurrentActivity().showLoading(getString(R.string.ble_scaning), true, true);
                    if (!equipManager.isBLEEnabled()) {
                        boolean enableBLE =equipManager.enableBLE();
                        if (!enableBLE) {
                            Logger.e(TAG + "蓝牙开启失败，请先手工开启蓝牙");
                            return;
                        } else {
                            // After a successful enable request, connectBLE is delayed by 3000 ms;
                            // Completable.delay runs it on RxJava's computation scheduler, not on
                            // the main thread.
                            Completable.complete().delay(3000, TimeUnit.MILLISECONDS)
                                    .doOnComplete(() -> equipManager.connectBLE())
                                    .subscribe();
                        }

                    } else {
                        equipManager.connectBLE();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to the three GATT actions registered in onCreate: disconnect, direct-connect success,
     * and reconnect request.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.velsabex.c1952d.ble.ACTION_GATT_DISCONNECTED".equals(intent.getAction())) {
                Logger.i(TAG + "BleSetActivity ACTION_GATT_DISCONNECTED");
                BaseApplication.getApplication().getCurrentActivity().dismissLoading();

                // The direct equipment is cleared only if the status is still CERTIFIED when the
                // disconnect arrives, and that check happens before disconnectBLE is called.
                if (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                    equipManager.setDirectEquip(null);
                }
                equipManager.disconnectBLE();

                // getLocalClassName gives the class name relative to the app package, so the
                // button is repainted only while this screen is in the foreground. The branches
                // mirror onShowView, without reloading the credentials.
                if ("ui.BleSetActivity".equalsIgnoreCase(BaseApplication.getApplication().getCurrentActivity().getLocalClassName())) {
                    if (mBtnStartPair == null) return;
                    if (equipManager == null) equipManager = getManager(EquipManager.class);
                    if (equipManager != null) {
                        if (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
                            mBtnStartPair.setBackground(null);
                            mBtnStartPair.setClickable(false);
                            mBtnStartPair.setText("蓝牙已配对且直连成功");
                            mBtnStartPair.setTextColor(getResources().getColor(R.color.text_color_common_light));
                        } else if (equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CONNECTED) {
                            mBtnStartPair.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);
                            mBtnStartPair.setClickable(true);
                            mBtnStartPair.setText("蓝牙已配对但直连未成功，重新开始配对");
                            mBtnStartPair.setTextColor(Color.WHITE);
                        } else {
                            mBtnStartPair.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);
                            mBtnStartPair.setClickable(true);
                            mBtnStartPair.setText("开始配对");
                            mBtnStartPair.setTextColor(Color.WHITE);
                        }
                    } else {
                        mBtnStartPair.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);
                        mBtnStartPair.setClickable(true);
                        mBtnStartPair.setText("开始配对");
                        mBtnStartPair.setTextColor(Color.WHITE);
                    }
                }

            } else if ("com.velsabex.c1952d.ble.ACTION_GATT_DIRECTED".equals(intent.getAction())) {
                Logger.i(TAG + "BleSetActivity ACTION_GATT_DIRECTED");
                BaseApplication.getApplication().getCurrentActivity().dismissLoading();

                // A direct connection marks the protocol layer as BLE-authorised and records the
                // working equipment as the direct one, then refreshes the button if this screen is
                // on top.
                protocolManager.setBleAuth(true);
                EquipEntry workingEquip = equipManager.getWorkingEquip();
                if (workingEquip != null) {
                    equipManager.setDirectEquip(workingEquip);
                }
                if ("ui.BleSetActivity".equalsIgnoreCase(BaseApplication.getApplication().getCurrentActivity().getLocalClassName())) {
                    onShowView();
                }

            } else if ("com.velsabex.c1952d.ble.ACTION_GATT_RECONNECT".equals(intent.getAction())) {
                Logger.i(TAG + "BleSetActivity ACTION_GATT_RECONNECT");
                if (equipManager != null) {
                    Logger.i(TAG + "BleSetActivity **********蓝牙开始配对**********");
                    // A reconnect broadcast restarts the connection without showing the loading
                    // dialog.
                    equipManager.connectBLE();
                }
            }
        }
    };

    /**
     * Handles the GET_BLE_SSID reply; each callback first dismisses the loading dialog shown in
     * initBleAndPwd.
     */
    private SocketActionListener getBleListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType type, Map<String, Object> params) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            String bleSSID = (String) params.get("bleSSID");
            String blePwd = (String) params.get("blePwd");
            // Code 1 shows and caches the credentials, code 0 shows the fetch-failure toast, and
            // any other value changes nothing.
            Integer ret = (Integer) params.get("code");  //0 - 失败; 1 - 成功;
            if (ret == 0) {
                showToast(getString(R.string.hint_ble_get_fail));
            } else if (ret == 1) {
                txtBleSSID.setText(bleSSID);
                txtBlePwd.setText(blePwd);
                saveData(bleSSID, blePwd);
            }
        }

        @Override
        public void onFailed(int resultCode, int errorCode, String errorMsg) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            // getError maps the server message to display text; an empty result falls back to the
            // generic fetch-failure string.
            String err = protocolManager.getError(errorMsg);
            if (TextUtils.isEmpty(err)) err = getString(R.string.hint_ble_get_fail);
            showToast(err);
        }

        @Override
        public void onFailed(int type, Map<String, Object> params) {
            BaseApplication.getApplication().getCurrentActivity().dismissLoading();
            showToast(getString(R.string.hint_ble_get_fail));
            // Unlike the other failure callback, this one also hands the reply parameters to
            // showCtrCarErrInfo.
            protocolManager.showCtrCarErrInfo(params);
        }
    };

    /**
     * Copies the password, then opens the system Bluetooth settings screen. With an empty password
     * it returns before either step, so the settings screen is not opened.
     */
    private void intentBleSetting() {
        String sPwd = txtBlePwd.getText().toString();
        if (TextUtils.isEmpty(sPwd)) return;

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.getPrimaryClip();
        clipboard.setPrimaryClip(ClipData.newPlainText("pwd", sPwd));
        showToast("密码已复制到剪贴板");

        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

}
