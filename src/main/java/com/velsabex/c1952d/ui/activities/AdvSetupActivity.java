/*
 * Lets the user view and change per-car remote settings: four device-side switches sent through
 * the shared communication engine, two local preferences (sound effect and key), and a low-voltage
 * schedule made of a start time and a duration. On creation it builds the reply listeners, asks
 * the device for all switch states, wires the click handlers and loads the saved schedule from the
 * server. Each remote switch keeps a confirmed boolean that only a device reply changes. Clicks
 * undo the ToggleButton's own flip, send the opposite of the confirmed value, and block further
 * sends through isCanSet until a reply or error arrives. Replies reach this activity through
 * listener fields on the ApplicationContext singleton, which are reassigned just before each
 * request; saving the schedule sends the device command first and uploads the same values to the
 * server only if the device answers with status "01".
 */
package com.velsabex.c1952d.ui.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.AutoFlameListener;
import com.velsabex.c1952d.sdk.listener.CarKeyLockListener;
import com.velsabex.c1952d.sdk.listener.FireSettingUnderLowVolListener;
import com.velsabex.c1952d.sdk.listener.GetConfigFromServerListener;
import com.velsabex.c1952d.sdk.listener.InitAllLockStatusListener;
import com.velsabex.c1952d.sdk.listener.OBDLockListener;
import com.velsabex.c1952d.sdk.listener.SaveConfigToServerListener;
import com.velsabex.c1952d.sdk.listener.WIFILockListener;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.utils.Log;
import com.velsabex.c1952d.ui.views.WDialog;

public class AdvSetupActivity extends BaseNetActivity {

    /**
     * Selected duration in minutes as text, one of LAST once picked; null until the server config
     * or the picker sets it, and sent with mTime in both the device command and the upload.
     */
    private String mLast;
    /**
     * Selected start time as text in TIMES format such as "07:30"; getTimeView compares it by
     * string equality to preselect the picker.
     */
    private String mTime;
    private ToggleButton mSoundEffectTb;
    private ToggleButton mAutoFlameTb;
    private ToggleButton mCarKeyLockTb;
    private ToggleButton mOdbLockTv;
    /**
     * Last states confirmed by the device, one per remote switch. Click handlers reset the toggles
     * to these, and only the reply handlers change them.
     */
    private boolean checkAutoFlame = false;
    private boolean checkWifiKeep = false;
    private boolean checkOBD = false;
    private boolean checkCarKey = false;
    /**
     * Created on the UI thread in onCreate, so runnables posted from reply callbacks update
     * widgets on that thread.
     */
    private Handler mHandler;
    private ToggleButton mWifiKey;
    private ToggleButton mWifiWork;

    /**
     * Read once when the activity object is constructed, before onCreate. All switch requests use
     * this id, while the schedule calls read the default car again.
     */
    private String equipidString = User.getDefaultCar().getEquipId();
    private WIFILockListener mWifiLockListener;
    private OBDLockListener mObdLockListener;
    private InitAllLockStatusListener mInitAllLockStatusListener;
    private AutoFlameListener mAutoFlameListener;
    private CarKeyLockListener mCarKeyLockListener;
    /**
     * Single in-flight guard shared by the four remote switches. A send sets it false, and a reply
     * or error for that switch sets it true again; while it is false, clicks only restore the
     * toggle and show a wait hint.
     */
    private boolean isCanSet;
    private TextView mLowPowerTimeTv;
    private TextView mLowPowerLastTv;
    /**
     * Start-time choices for the low-voltage schedule: entry 0 is a no-time option and entries 1
     * to 48 run in half-hour steps.
     */
    private static final String[] TIMES = new String[49];
    /**
     * Duration choices in minutes, 30 to 240 in steps of 30; the picker stores an index into this
     * array.
     */
    private static final String[] LAST;
    private View mLastTimeLayout;

    static {
        TIMES[0] = "无";
        // Half-hour steps starting at 00:30
        for (int i = 1, hour = 0; i < 49; i++) {
            // Odd indexes write hh:30 and then advance the hour, even ones write hh:00 with the
            // advanced hour: i=1 gives "00:30", i=2 gives "01:00", i=3 gives "01:30", ending with
            // i=48 at "24:00".
            if (i % 2 == 0) {
                // Hours below 10 get a leading zero so every label has two hour digits, e.g.
                // "09:00".
                TIMES[i] = (hour < 10 ? "0" + (hour) : (hour)) + ":00";
            } else {
                TIMES[i] = (hour < 10 ? "0" + (hour) : (hour)) + ":30";
                hour++;
            }
        }
        LAST = new String[]{"30", "60", "90", "120", "150", "180", "210", "240"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_setting);
        setTitle("高级设置");
        needBack("设置");
        // Allows the first switch click even before the initial status reply arrives.
        isCanSet = true;
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
        mHandler = new Handler();
        mSoundEffectTb = (ToggleButton) findViewById(R.id.tb_adv_setup_sound_effect);
        mLowPowerTimeTv = (TextView) findViewById(R.id.tv_adv_setup_low_power_time);
        mLowPowerLastTv = (TextView) findViewById(R.id.tv_adv_setup_low_power_last);
        // The sound-effect switch is a local user setting only: it is read from and written to
        // User, with no device request.
        mSoundEffectTb.setChecked(User.needIgnitionSoundEffect());
        mSoundEffectTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                User.setNeedIgnitionSoundEffect(isChecked);
            }
        });
        mAutoFlameTb = (ToggleButton) findViewById(R.id.tb_adv_setup_auto_flame);
        mCarKeyLockTb = (ToggleButton) findViewById(R.id.tb_adv_setup_car_key_lock);
        mOdbLockTv = (ToggleButton) findViewById(R.id.tb_adv_setup_odb_lock);
        mWifiKey = (ToggleButton) findViewById(R.id.tb_adv_key_usable);
        mWifiWork = (ToggleButton) findViewById(R.id.tb_adv_setup_wifi_usable);

        // The listeners must exist before initStatus registers mInitAllLockStatusListener and
        // before any click registers the others, so initListener runs first.
        initListener();
        initStatus();
        setLockEvent();
        findViewById(R.id.btn_adv_setup_low_power_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLowPower();
            }
        });
        mLastTimeLayout = findViewById(R.id.llayout_adv_setup_low_power);
        // Requests the saved schedule of type "3" from the server; the reply fills the labels and
        // mTime/mLast.
        loadLowUp();
    }

    /**
     * Shows the loading dialog, restores the local key switch from preferences and asks the device
     * for every switch state with code "00"; mInitAllLockStatusListener handles the reply and
     * dismisses the dialog.
     */
    private void initStatus() {
        showLoading();
        String phone = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
        // The key switch state is stored per account under "key_" plus the saved phone number, and
        // defaults to off.
        mWifiKey.setChecked(SharedPreferencesHelper.getInstance().getBooleanValue("key_" + phone,false));
        // Registered before sending so the reply finds this activity's listener.
        ApplicationContext.getSingleInstance().mAllLockStatusListener = mInitAllLockStatusListener;
        ApplicationContext.getSingleInstance().getCommEngine().getRemoteCarStatus("00", equipidString);
    }

    /**
     * The four remote switches follow one pattern. If checkAuthCar(null) is true, the toggle is
     * restored and nothing is sent. Otherwise, when no request is pending, the toggle is put back
     * to the confirmed value, the opposite value is sent under the switch's code, and isCanSet is
     * cleared.
     */
    private void setLockEvent() {

        mWifiKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ToggleButton has already flipped itself when onClick runs, so isChecked is the
                // new value; this switch is saved only locally, with no device request.
                boolean checked = mWifiKey.isChecked();
                String phone = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
                SharedPreferencesHelper.getInstance().setBooleanValue("key_" + phone,checked);
            }
        });

        mWifiWork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkAuthCar(null)) {
                    // Undoes the automatic flip; the widget only changes when the device confirms.
                    mWifiWork.setChecked(checkWifiKeep);
                } else {
                    if (isCanSet) {
                        mWifiWork.setChecked(checkWifiKeep);
                        // Sends the inverse of the confirmed state: confirmed off gives "01",
                        // confirmed on gives "00".
                        String newStatus = setStatusBybool(!checkWifiKeep);
                        ApplicationContext.getSingleInstance().mWifiLockListener = mWifiLockListener;
                        ApplicationContext.getSingleInstance().getCommEngine().setRemoteCarStatus("03", equipidString, newStatus);
                        showLoading();
                        isCanSet = false;
                    } else {
                        mWifiWork.setChecked(checkWifiKeep);
                        toast(R.string.hint_adv_in_processing_wait);
                    }
                }
            }
        });

        mAutoFlameTb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkAuthCar(null)) {
                    mAutoFlameTb.setChecked(checkAutoFlame);
                } else {
                    if (isCanSet) {
                        mAutoFlameTb.setChecked(checkAutoFlame);
                        String newStatus = setStatusBybool(!checkAutoFlame);
                        ApplicationContext.getSingleInstance().mAutoFlameListener = mAutoFlameListener;
                        ApplicationContext.getSingleInstance().getCommEngine().setRemoteCarStatus("05", equipidString, newStatus);
                        showLoading();
                        isCanSet = false;
                        // The schedule row visibility follows the confirmed value, not the
                        // requested one, until the reply handler updates it.
                        mLastTimeLayout.setVisibility(checkAutoFlame ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        mAutoFlameTb.setChecked(checkAutoFlame);
                        mLastTimeLayout.setVisibility(checkAutoFlame ? View.VISIBLE : View.INVISIBLE);
                        toast(R.string.hint_adv_in_processing_wait);
                    }
                }
            }
        });

        mCarKeyLockTb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkAuthCar(null)) {
                    mCarKeyLockTb.setChecked(checkCarKey);
                } else {
                    if (isCanSet) {
                        mCarKeyLockTb.setChecked(checkCarKey);
                        // Only turning the lock on asks for confirmation in a WDialog; turning it
                        // off sends at once. Cancelling the dialog sends nothing and leaves
                        // isCanSet true.
                        if (!checkCarKey) {
                            new WDialog(mContext).setContent(getString(R.string.hint_adv_car_key_lock_start))
                                .setLeftButton("确认", new WDialog.OnLeftBtnClickListener() {
                                    @Override
                                    public void onClick(WDialog dialog, Button btn) {
                                        carKeyLock();
                                    }
                                })
                                .setRightButton("取消", null)
                                .show();
                        } else {
                            carKeyLock();
                        }
                    } else {
                        mCarKeyLockTb.setChecked(checkCarKey);
                        toast(R.string.hint_adv_in_processing_wait);
                    }
                }
            }


        });

        mOdbLockTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkAuthCar(null)) {
                    mOdbLockTv.setChecked(checkOBD);
                } else {
                    if (isCanSet) {
                        // Same confirm-on-enable rule as the car key switch. Here the toggle is
                        // reset only on the enable path, so on the disable path it shows the
                        // clicked state until the reply handler sets it.
                        if (!checkOBD) {
                            mOdbLockTv.setChecked(checkOBD);
                            new WDialog(mContext).setContent(getString(R.string.hint_adv_odb_lock_start))
                                .setLeftButton("确认", new WDialog.OnLeftBtnClickListener() {
                                    @Override
                                    public void onClick(WDialog dialog, Button btn) {
                                        oBDLockOpen();
                                    }
                                })
                                .setRightButton("取消", null)
                                .show();
                        } else {
                            oBDLockOpen();
                        }
                    } else {
                        mOdbLockTv.setChecked(checkOBD);
                        toast(R.string.hint_adv_in_processing_wait);
                    }
                }
            }
        });
    }


    /**
     * Maps a boolean to the two-character status passed to setRemoteCarStatus: true to "01", false
     * to "00".
     */
    private String setStatusBybool(Boolean check) {

        return check ? "01" : "00";
    }

    /**
     * Reverse mapping: only "00" counts as off, so any other value reads as on; a null argument
     * throws.
     */
    private boolean setStatusByString(String check) {

        return !check.equals("00");

    }

    /**
     * Builds one reply listener per request type. They are kept in fields and handed to
     * ApplicationContext just before each matching request.
     */
    private void initListener() {
        mWifiLockListener = new WIFILockListener() {

            @Override
            public void onReceiveWIFILockResultErr(String type, String msgID) {

                // The error path only clears the loading dialog and the guard. The toggle was
                // already reset to the confirmed value before sending, so it needs no change.
                mLoadingDialog.dismiss();
                isCanSet = true;
            }

            @Override
            public void onReceiveWIFILockResult(final String testStatus, String opType) {
                mLoadingDialog.dismiss();
                // Success needs testStatus "01"; opType "01" then means the switch is now on and
                // "00" off, and the confirmed flag is taken from opType. Any other pair keeps the
                // old flag and shows a failure toast.
                if (testStatus.equals("01") && opType.equals("01")) {
                    checkWifiKeep = setStatusByString(opType);
                    // Widget changes are posted to mHandler so they run on the thread that created
                    // it in onCreate.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWifiWork.setChecked(checkWifiKeep);
                        }
                    });
                    toast("wifi熄火可用设置打开成功");
                } else if (testStatus.equals("01") && opType.equals("00")) {
                    checkWifiKeep = setStatusByString(opType);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWifiWork.setChecked(checkWifiKeep);
                        }
                    });
                    toast("wifi熄火可用设置关闭成功");
                } else {
                    toast("wifi熄火可用设置操作失败");
                }
                // Released after every non-error reply, whether it succeeded or not.
                isCanSet = true;
            }
        };

        mInitAllLockStatusListener = new InitAllLockStatusListener() {

            @Override
            public void onReceiveAllLockStatusResultErr(String msgID) {

                dismissLoading();
                // Falls back to a fixed timeout message when the error has no id.
                if (TextUtils.isEmpty(msgID))
                    msgID = "初始化各个锁定状态操作失败超时!";
                toast(msgID);
                isCanSet = true;
            }

            @Override
            public void onReceiveAllLockStatusResult(String flag, final String[] safeState) {
                dismissLoading();
                // Index 1 feeds checkOBD, 2 checkWifiKeep, 3 checkCarKey and 4 checkAutoFlame;
                // index 0 is not read, so the array needs at least five entries. For a null or
                // empty array nothing changes and isCanSet keeps its value.
                if (safeState != null && safeState.length > 0) {
                    Log.printArray(safeState);
                    // For example, safeState[4] = "01" sets checkAutoFlame true, which also makes
                    // the schedule row visible below.
                    checkAutoFlame = setStatusByString(safeState[4]);
                    checkWifiKeep = setStatusByString(safeState[2]);
                    checkCarKey = setStatusByString(safeState[3]);
                    checkOBD = setStatusByString(safeState[1]);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAutoFlameTb.setChecked(checkAutoFlame);
                            mCarKeyLockTb.setChecked(checkCarKey);
                            mOdbLockTv.setChecked(checkOBD);
                            mWifiWork.setChecked(checkWifiKeep);
                            // INVISIBLE keeps the row's space in the layout while auto flame is
                            // off.
                            mLastTimeLayout.setVisibility(checkAutoFlame ? View.VISIBLE : View.INVISIBLE);
                        }
                    });
                    isCanSet = true;
                }
            }
        };

        mCarKeyLockListener = new CarKeyLockListener() {

            @Override
            public void onReceiveCarKeyLockResult(String testStatus, String opType) {

                mLoadingDialog.dismiss();
                // Same testStatus/opType rule as the WiFi reply, applied to checkCarKey and its
                // toggle.
                if (testStatus.equals("01") && opType.equals("01")) {
                    checkCarKey = setStatusByString(opType);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCarKeyLockTb.setChecked(checkCarKey);
                        }
                    });
                    toast(R.string.hint_adv_car_key_lock_success);
                } else if (testStatus.equals("01") && opType.equals("00")) {
                    checkCarKey = setStatusByString(opType);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCarKeyLockTb.setChecked(checkCarKey);
                        }
                    });
                    toast("车钥匙锁定关闭操作成功");
                } else {
                    toast("车钥匙锁定操作失败");
                }
                isCanSet = true;
            }

            @Override
            public void onReceiveCarKeyLockResultErr(String con1, String msgID) {

                mLoadingDialog.dismiss();
                isCanSet = true;
            }
        };

        mObdLockListener = new OBDLockListener() {

            @Override
            public void onReceiveOBDLockResultErr(String con1, String msgID) {
                mLoadingDialog.dismiss();
                isCanSet = true;
            }

            @Override
            public void onReceiveOBDLockResult(String testStatus, String opType) {
                mLoadingDialog.dismiss();
                // Same rule again, applied to checkOBD.
                if (testStatus.equals("01") && opType.equals("01")) {
                    checkOBD = setStatusByString(opType);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOdbLockTv.setChecked(checkOBD);
                        }
                    });
                    toast("诊断保护打开操作成功");
                } else if (testStatus.equals("01") && opType.equals("00")) {
                    checkOBD = setStatusByString(opType);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOdbLockTv.setChecked(checkOBD);
                        }
                    });
                    toast("诊断保护关闭操作成功");
                } else {
                    toast("诊断保护操作失败");
                }
                isCanSet = true;
            }
        };

        mAutoFlameListener = new AutoFlameListener() {

            @Override
            public void onReceiveAutoFlameResultErr(String msgID) {

                mLoadingDialog.dismiss();
                isCanSet = true;
            }

            @Override
            public void onReceiveAutoFlameResult(String testStatus, String opType) {
                mLoadingDialog.dismiss();
                // On success the schedule row visibility is refreshed together with the toggle,
                // since the row is shown only while checkAutoFlame is true.
                if (testStatus.equals("01") && opType.equals("01")) {
                    checkAutoFlame = setStatusByString(opType);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAutoFlameTb.setChecked(checkAutoFlame);
                            mLastTimeLayout.setVisibility(checkAutoFlame ? View.VISIBLE : View.INVISIBLE);
                        }
                    });
                    toast("低电压自动点火功能打开操作成功");
                } else if (testStatus.equals("01") && opType.equals("00")) {
                    checkAutoFlame = setStatusByString(opType);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAutoFlameTb.setChecked(checkAutoFlame);
                            mLastTimeLayout.setVisibility(checkAutoFlame ? View.VISIBLE : View.INVISIBLE);
                        }
                    });
                    toast("低电压自动点火功能关闭操作成功");
                } else {
                    toast("低电压自动点火操作失败");
                }
                isCanSet = true;
            }
        };

    }

    /**
     * Registers the server-config listener and requests config type "3"; replies of any other type
     * are ignored. Both callbacks switch to the UI thread before touching views.
     */
    private void loadLowUp() {
        ApplicationContext.getSingleInstance().mGetConfigFromServerListener = new GetConfigFromServerListener() {

            @Override
            public void onSuccess(final String type, final String content) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.w("type:" + type + " content:" + content);
                        // Content is expected as "time,minutes": "07:30,60" gives the time label
                        // and mTime "07:30", the duration label 60 plus the minute suffix, and
                        // mLast "60".
                        if ("3".equals(type)) {
                            try {
                                mLowPowerTimeTv.setText(content.split(",")[0]);
                                mTime = content.split(",")[0];
                                mLowPowerLastTv.setText(content.split(",")[1] + "分钟");
                                mLast = content.split(",")[1];
                            } catch (Exception e) {
                                mLowPowerTimeTv.setText("00:00");
                                mLowPowerLastTv.setText("60分钟");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(final String msg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(msg)) {
                            toast(msg);
                        }
                        // On failure only the labels get the defaults; mTime and mLast are left
                        // unchanged.
                        mLowPowerTimeTv.setText("00:00");
                        mLowPowerLastTv.setText("60分钟");
                    }
                });
            }
        };
        mCommEngine.getConfigFromServer(User.getDefaultCar().getEquipId(), "3");
    }

    /**
     * The dialog is shown first, and its window content is then replaced with the picker view from
     * getTimeView.
     */
    private void changeLowPower() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DefDialog).create();
        dialog.show();
        dialog.getWindow().setContentView(getTimeView(dialog));
    }

    /**
     * First step of saving the schedule: a device reply with status "01" moves on to the server
     * upload and keeps the loading dialog open, while any other status ends with a failure toast.
     * The three extra arguments are not read.
     */
    private FireSettingUnderLowVolListener mFireSettingUnderLowVolListener = new FireSettingUnderLowVolListener() {
        @Override
        public void onSuccess(String status, String arg1, String arg2, String arg3) {
            if (!"01".equals(status)) {
                failed("设置时长失败");
            } else {
                uploadInfo();
            }
        }

        @Override
        public void onFail(String msg) {
            // On error or timeout the dialog closes and the upload is not attempted.
            mLoadingDialog.dismiss();
            if (TextUtils.isEmpty(msg)) {
                msg = "设置时长超时";
            }
            toast(msg);
        }
    };
    /**
     * Second step of the save: true from the server ends the flow with the success hint, false
     * with a failure toast, and both close the loading dialog.
     */
    private SaveConfigToServerListener mUploadListener = new SaveConfigToServerListener() {

        @Override
        public void onSuccess(boolean state) {
            if (!state) {
                failed("上传设置失败");
            } else {
                success();
            }
        }

        @Override
        public void onFail(final String msg) {
            mLoadingDialog.dismiss();
            String message = msg;
            if (TextUtils.isEmpty(msg)) {
                message = "上传配置信息超时!";
            }
            toast(message);
        }
    };

    /**
     * Starts the two-step save with the mTime and mLast the picker has just set; the loading
     * dialog stays up until a final callback closes it.
     */
    private void setInfo() {
        ApplicationContext.getSingleInstance().mFireSettingUnderLowVolListener = mFireSettingUnderLowVolListener;
        mCommEngine.sendFireSettingUnderLowVol(User.getDefaultCar().getEquipId(), mTime, mLast);
        mLoadingDialog.setMessage("请稍候");
        mLoadingDialog.show();
    }

    private void uploadInfo() {
        ApplicationContext.getSingleInstance().mSaveConfigToServerListener = mUploadListener;
        // Same "time,minutes" format that loadLowUp parses, e.g. "07:30" and "60" give "07:30,60".
        String save = mTime + "," + mLast;
        mCommEngine.saveConfigToServer(User.getDefaultCar().getEquipId(), "3", save);
    }

    private View getTimeView(final AlertDialog dialog) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_low_power_time_pick, null);
        final NumberPicker startNp = (NumberPicker) v.findViewById(R.id.np_wifi_time_start);
        startNp.setMinValue(0);
        startNp.setMaxValue(TIMES.length - 1);
        startNp.setDisplayedValues(TIMES);
        // The first child, cast to EditText below, is disabled and unfocused so the value can only
        // change by scrolling the listed entries.
        startNp.getChildAt(0).setEnabled(false);
        startNp.getChildAt(0).setFocusable(false);
        // Preselects the entry equal to mTime; if mTime is null or not in TIMES, the picker stays
        // at index 0.
        for (int i = 0; i < TIMES.length; i++) {
            if (TIMES[i].equals(mTime)) {
                startNp.setValue(i);
            }
        }
        final NumberPicker endNp = (NumberPicker) v.findViewById(R.id.np_wifi_time_end);
        endNp.setMinValue(0);
        endNp.setMaxValue(LAST.length - 1);
        // The value is set by index before the labels are attached; index 0 (30) is kept when
        // mLast is null or unmatched.
        for (int i = 0; i < LAST.length; i++) {
            if (LAST[i].equals(mLast)) {
                endNp.setValue(i);
            }
        }
        endNp.setDisplayedValues(LAST);
        endNp.getChildAt(0).setEnabled(false);
        endNp.getChildAt(0).setFocusable(false);

        // If the first child is not an EditText, the cast throws and the background changes are
        // skipped too, leaving the pickers usable.
        try {
            ((EditText) startNp.getChildAt(0)).setTextColor(Color.BLACK);
            ((EditText) endNp.getChildAt(0)).setTextColor(Color.BLACK);
            startNp.setBackgroundResource(R.drawable.bg_simple_write_corner);
            endNp.setBackgroundResource(R.drawable.bg_simple_write_corner);
        } catch (Exception e) {

        }


        v.findViewById(R.id.btn_dlg_common_bottom_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_dlg_common_bottom_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the indexes back into the tables, e.g. start index 15 gives "07:30" and
                // end index 1 gives "60", then updates the labels and starts the device save.
                mTime = TIMES[startNp.getValue()];
                mLast = LAST[endNp.getValue()];
                mLowPowerTimeTv.setText(mTime + "");
                mLowPowerLastTv.setText(mLast + "分钟");
                dialog.dismiss();
                setInfo();
            }
        });
        return v;
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    /**
     * Shared end of the save flow for a rejected step: closes the loading dialog and shows the
     * message.
     */
    private void failed(String msg) {
        mLoadingDialog.dismiss();
        toast(msg);
    }

    private void success() {
        mLoadingDialog.dismiss();
        toast(R.string.hint_adv_auto_flame_start_success);
    }

    /**
     * Sends the inverse of checkOBD under code "02", registering the reply listener first and
     * blocking the other switches until it answers. When reached from the confirm dialog, it sends
     * without checking isCanSet again.
     */
    void oBDLockOpen() {
        String newStatus = setStatusBybool(!checkOBD);
        ApplicationContext.getSingleInstance().mObdLockListener = mObdLockListener;
        ApplicationContext.getSingleInstance().getCommEngine().setRemoteCarStatus("02", equipidString, newStatus);
        showLoading();
        isCanSet = false;
    }

    /**
     * Same as oBDLockOpen for checkCarKey under code "04", with mCarKeyLockListener as the reply
     * listener.
     */
    void carKeyLock() {
        String newStatus = setStatusBybool(!checkCarKey);
        ApplicationContext.getSingleInstance().mCarKeyLockListener = mCarKeyLockListener;
        ApplicationContext.getSingleInstance().getCommEngine().setRemoteCarStatus("04", equipidString, newStatus);
        showLoading();
        isCanSet = false;
    }
}
