/*
 * Drives a screen for the vehicle's "WIFI available after engine off" feature: an on/off toggle,
 * up to four daily time windows and a pair of on/off values that are sent to the device and stored
 * on the server. On start it asks the device for lock status and, if WIFI is on, fetches config
 * type "2" from the server and shows it in the four slot views. Saving runs a chain of
 * asynchronous steps: set the switch on the device, then (if on) send the work times to the
 * device, then save the config string to the server. Each step assigns its listener to a field of
 * the ApplicationContext singleton before sending its request. mIsProcessing blocks a second save
 * until the chain ends in failed, success or an error callback.
 */
package com.velsabex.c1952d.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetConfigFromServerListener;
import com.velsabex.c1952d.sdk.listener.InitAllLockStatusListener;
import com.velsabex.c1952d.sdk.listener.SaveConfigToServerListener;
import com.velsabex.c1952d.sdk.listener.WIFILockListener;
import com.velsabex.c1952d.sdk.listener.WifiWorkTimesListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * WIFI高级设置
 */
public class WifiAdvSettingActivity extends BaseNetActivity {

    /**
     * Picker labels for a time-window boundary: index 0 is "无", the marker for no window, and
     * indexes 1 to 48 are half-hour steps running from 00:30 up to 24:00.
     */
    private static final String[] TIMES = new String[49];

    static {
        // The confirm handler in getTimeView compares against this exact string to clear a slot.
        TIMES[0] = "无";
        int hour = 0;
        for (int i = 1; i < 49; i++) {
            // Even indexes give the full hour for the current hour value, e.g. i=2 gives "01:00"
            // because hour became 1 at i=1.
            if (i % 2 == 0) {
                TIMES[i] = (hour < 10 ? "0" + hour : hour) + ":00";
            } else {
                // Odd indexes give the half hour and then advance hour, so i=1 gives "00:30", i=47
                // gives "23:30" and i=48 ends at "24:00".
                TIMES[i] = (hour < 10 ? "0" + hour : hour) + ":30";
                hour++;
            }
        }
    }

    /**
     * Labels "1" to "15" for the on picker; the picked label string itself is what gets stored and
     * sent.
     */
    private static final String[] TIMES_ON = new String[15];

    static {
        for (int i = 0; i < 15; i++) {
            TIMES_ON[i] = "" + (i + 1);
        }
    }

    /**
     * Labels "0" to "15" for the off picker; unlike TIMES_ON this range starts at zero.
     */
    private static final String[] TIMES_OFF = new String[16];

    static {
        for (int i = 0; i < 16; i++) {
            TIMES_OFF[i] = "" + i;
        }
    }

    /**
     * The text of these four views ("HH:MM~HH:MM" or empty) is the only place the windows are
     * held; setDatas and uploadDatas read them back in slot order.
     */
    private TextView[] mTimeTvs = new TextView[4];

    private ToggleButton mToggleButton;
    private Handler mHandler;
    private View mTimeFrame;

    /**
     * Both values are sent exactly as stored; they are filled by loadData, makeDefault or
     * changeMode, and setDatas substitutes a default if either is still empty.
     */
    private String mWifiOnTime = "";
    private String mWifiOffTime = "";

    private boolean mIsOpen;
    /**
     * Set in setOnOff and cleared by failed, success or any error callback, so a new save is
     * refused while a chain is in flight.
     */
    private boolean mIsProcessing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_adv);
        setTitle("WIFI熄火可用设置");
        needBack();
        getActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
        mHandler = new Handler();
        mToggleButton = (ToggleButton) findViewById(R.id.tb_adv_setup_sound_effect);
        // turnOn and turnOff also call setChecked, which re-enters this listener; CompoundButton
        // notifies only when the state actually changes, so the second post finds the same state
        // and stops there.
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    turnOn();
                } else {
                    turnOff();
                }
            }
        });
        // The frame holding the time slots; turnOn shows it and turnOff hides it.
        mTimeFrame = findViewById(R.id.llayout_wifi_adv_frame);
        mTimeTvs[0] = (TextView) findViewById(R.id.tv_wifi_adv_time1);
        mTimeTvs[1] = (TextView) findViewById(R.id.tv_wifi_adv_time2);
        mTimeTvs[2] = (TextView) findViewById(R.id.tv_wifi_adv_time3);
        mTimeTvs[3] = (TextView) findViewById(R.id.tv_wifi_adv_time4);
        findViewById(R.id.btn_wifi_adv_change1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTime(0);
            }
        });
        findViewById(R.id.btn_wifi_adv_change2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTime(1);
            }
        });
        findViewById(R.id.btn_wifi_adv_change3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTime(2);
            }
        });
        findViewById(R.id.btn_wifi_adv_change4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTime(3);
            }
        });
        findViewById(R.id.btn_wifi_adv_mode_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode();
            }
        });
        findViewById(R.id.btn_wifi_adv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save chain starts only when checkAuthCar(null) returns false.
                if (!checkAuthCar(null)) {
                    setOnOff();
                }
            }
        });
        // 从服务器获取开关信息
        loadONOFF();
    }

    /**
     * 启动时从服务器获取开关信息
     */
    private void loadONOFF() {
        mLoadingDialog.setMessage("正在获取数据...");
        mLoadingDialog.show();
        // Request code "00" asks the device for its lock states; the reply comes back through the
        // listener assigned just below.
        ApplicationContext.getSingleInstance().getCommEngine()
                .getRemoteCarStatus("00", User.getDefaultCar().getEquipId());
        ApplicationContext.getSingleInstance().mAllLockStatusListener = new InitAllLockStatusListener() {

            @Override
            public void onReceiveAllLockStatusResultErr(String msg) {
                mLoadingDialog.dismiss();
                // An empty error message is treated as a timeout.
                msg = TextUtils.isEmpty(msg) ? "获取设置信息超时超时！" : msg;
                toast(msg);
            }

            @Override
            public void onReceiveAllLockStatusResult(String result, String[] status) {
                // With no status values the screen keeps the toggle state from the layout and no
                // server config is fetched.
                if (status == null || status.length == 0) {
                    toast("获取信息失败");
                    mLoadingDialog.dismiss();
                    return;
                }
                // The third status value carries the WIFI switch; "01" means on, and in that case
                // the loading dialog stays up until loadData's callback dismisses it.
                boolean isOn = "01".equals(status[2]);
                if (isOn) {
                    turnOn();
                    loadData();
                } else {
                    mLoadingDialog.dismiss();
                    turnOff();
                }
            }
        };
    }

    /**
     * 从服务器加载数据
     */
    private void loadData() {
        // Config type "2" is the same type uploadDatas writes, so the string parsed here has the
        // layout built there.
        mCommEngine.getConfigFromServer(User.getDefaultCar().getEquipId(), "2");
        ApplicationContext.getSingleInstance().mGetConfigFromServerListener = new GetConfigFromServerListener() {
            @Override
            public void onSuccess(String type, String content) {
                // Replies with any other type are only logged and dismiss the dialog, leaving the
                // slots as they were.
                Log.w("type:" + type + " content:" + content);
                mLoadingDialog.dismiss();
                if ("2".equals(type)) {
                    try {
                        // Example: "2,04000900,16002100,3,1" gives len 2, slot 0 "04:00~09:00",
                        // slot 1 "16:00~21:00", mWifiOnTime "3" and mWifiOffTime "1"; slots at or
                        // beyond len keep their current text.
                        String[] array = content.split(",");
                        int len = Integer.valueOf(array[0]);
                        for (int i = 0; i < len ; i++ ) {
                            String time0 = array[i + 1];
                            // Each window token is eight digits: start hour, start minute, end
                            // hour and end minute, two digits each.
                            String startHour = time0.substring(0, 2);
                            String startMin = time0.substring(2, 4);
                            String endHour = time0.substring(4, 6);
                            String endMin = time0.substring(6, 8);
                            // The loop index is copied into a final local so the Runnable can use
                            // it.
                            final int j = i;
                            final String time = startHour + ":" + startMin + "~" + endHour + ":"
                                    + endMin;
                            // View changes are posted to the UI thread, so the text appears later
                            // than this loop runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTimeTvs[j].setText(time);
                                }
                            });
                        }
                        // The two tokens after the last window are the on and off values.
                        mWifiOnTime = array[len + 1];
                        mWifiOffTime = array[len + 1 + 1];
                    } catch (Exception e) {
                        Log.e(e.getMessage());
                        // A non-numeric count, a token shorter than eight characters or missing
                        // trailing tokens all land here.
                        Log.e("从平台获取数据后解析错误，显示默认时段");
                        // 解析异常时显示默认时段
                        makeDefault();
                    } finally {
                        // Dismisses again on every path, including after the dismiss at the top of
                        // onSuccess.
                        mLoadingDialog.dismiss();
                    }

                }
            }

            @Override
            public void onFail(String msg) {
                mLoadingDialog.dismiss();
                msg = TextUtils.isEmpty(msg) ? "获取配置信息超时!" : msg;
                toast(msg);
            }
        };
    }

    /**
     * 从服务器加载数据失败后显示默认时段
     */
    private void makeDefault() {
        // Fills slots 0 and 1 with fixed windows and clears slots 2 and 3, replacing anything
        // partly parsed before the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTimeTvs[0].setText("04:00~09:00");
                mTimeTvs[1].setText("16:00~21:00");
                mTimeTvs[2].setText("");
                mTimeTvs[3].setText("");
            }
        });
        mWifiOnTime = "3";
        mWifiOffTime = "1";
    }

    /**
     * 设置开关
     */
    private void setOnOff() {
        // A save already in progress is refused with a toast instead of sending a second request.
        if (mIsProcessing) {
            toast("请求处理中……");
            return;
        }
        mIsProcessing = true;
        // Snapshot of the toggle that decides, when the device replies, whether work times must
        // also be sent.
        mIsOpen = mToggleButton.isChecked();
        // The listener is registered before the request is sent so the reply finds it.
        ApplicationContext.getSingleInstance().mWifiLockListener = mWifiLockListener;
        ApplicationContext
                .getSingleInstance()
                .getCommEngine()
                .setRemoteCarStatus("03",
                        User.getDefaultCar().getEquipId(), mIsOpen ? "01" : "00");
        // The dialog cannot be closed by an outside touch while the chain runs.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setMessage("请稍候...");
        mLoadingDialog.show();
    }

    /**
     * 处理开关设置结果
     */
    private WIFILockListener mWifiLockListener = new WIFILockListener() {

        @Override
        public void onReceiveWIFILockResultErr(String result, String msg) {
            msg = TextUtils.isEmpty(msg) ? "设置开关超时" : msg;
            toast(msg);
            mLoadingDialog.dismiss();
            mIsProcessing = false;
        }

        @Override
        public void onReceiveWIFILockResult(String result, String status) {
            // Only result "01" counts as accepted; when switching on the chain continues with
            // setDatas and keeps the dialog and mIsProcessing as they are, and when switching off
            // it ends here.
            if (!"01".equals(result)) {
                failed("设置开关失败");
            } else {
                if (mIsOpen) {
                    setDatas();
                } else {
                    success();
                }
            }
        }
    };

    /**
     * 设置时长
     */
    private void setDatas() {
        // Non-empty slot texts are gathered in slot order, so blank slots between filled ones are
        // skipped.
        List<String> list = new ArrayList<String>();
        for (TextView tv : mTimeTvs) {
            String time = tv.getText().toString();
            if (!TextUtils.isEmpty(time)) {
                list.add(time);
            }
        }
        // failed clears mIsProcessing and the dialog; the switch command sent before is not undone
        // here.
        if (list.size() == 0) {
            failed("至少选择一个时间段");
            return;
        }
        // 保证默认值
        if (TextUtils.isEmpty(mWifiOffTime)) {
            mWifiOffTime = "3";
        }
        if (TextUtils.isEmpty(mWifiOnTime)) {
            mWifiOnTime = "1";
        }
        // Registered before sending, like every step in the chain.
        ApplicationContext.getSingleInstance().mWifiWorkTimesListener = mWifiWorkTimesListener;
        // Each list entry is the "HH:MM~HH:MM" text as shown in its slot.
        mCommEngine.setWifiWorkTimes(User.getDefaultCar().getEquipId(), mWifiOnTime, mWifiOffTime, list);
    }

    /**
     * 处理时长设置结果
     */
    private WifiWorkTimesListener mWifiWorkTimesListener = new WifiWorkTimesListener() {

        @Override
        public void onReceiveWifiWorkTimesResultErr(String msg) {
            msg = TextUtils.isEmpty(msg) ? "设置时长超时" : msg;
            toast(msg);
            mLoadingDialog.dismiss();
            mIsProcessing = false;
        }

        @Override
        public void onReceiveWifiWorkTimesResult(String result, String WifiOpenTime,
                String WifiCloseTime, String... times) {
            // Result "01" moves on to storing the same settings on the server; anything else ends
            // the chain.
            if (!"01".equals(result)) {
                failed("设置时长失败");
            } else {
                uploadDatas();
            }

        }
    };

    /**
     * Handles the server reply for uploadOnOff: when the switch is off the chain ends, when on it
     * goes on to uploadDatas.
     */
    private SaveConfigToServerListener mOnOffSaveListener = new SaveConfigToServerListener() {

        @Override
        public void onSuccess(boolean isSuccess) {
            if (!isSuccess) {
                failed("上传开关信息失败");
            } else {
                if (!mIsOpen) {
                    success();
                } else {
                    uploadDatas();
                }
            }
        }

        @Override
        public void onFail(String msg) {
            // Like the other error callbacks it clears mIsProcessing so the user can try again.
            msg = TextUtils.isEmpty(msg) ? "上传开关信息超时" : msg;
            toast(msg);
            mLoadingDialog.dismiss();
            mIsProcessing = false;
        }
    };

    /**
     * 上传开关
     */
    @Deprecated
    private void uploadOnOff() {
        // Stores "1" or "0" under config type "2", the same type that uploadDatas writes.
        ApplicationContext.getSingleInstance().mSaveConfigToServerListener = mOnOffSaveListener;
        mCommEngine.saveConfigToServer(User.getDefaultCar().getEquipId(),
                "2", mToggleButton.isChecked() ? "1" : "0");
    }

    /**
     * Final step of the save chain: a successful server save ends it with success.
     */
    private SaveConfigToServerListener mDataSaveListener = new SaveConfigToServerListener() {
        @Override
        public void onSuccess(boolean isSuccess) {
            if (!isSuccess) {
                failed("上传时长失败");
            } else {
                success();
            }
        }

        @Override
        public void onFail(String msg) {
            msg = TextUtils.isEmpty(msg) ? "上传配置信息超时!" : msg;
            toast(msg);
            mLoadingDialog.dismiss();
            mIsProcessing = false;
        }
    };

    /**
     * 上传时长
     */
    private void uploadDatas() {
        // Assigned before the request so the server reply reaches mDataSaveListener.
        ApplicationContext.getSingleInstance().mSaveConfigToServerListener = mDataSaveListener;
        /**
         * 字符串格式：以“逗号”分割，第一个字符串是时间段个数，其后为各时间段，
         * 每个时间段为起始时间和结束时间连在一起的8位字符串（如04120900），
         * 最后两个字符串依次为 wifi_OnTime 和 wifi_OffTime
         */
        try {
            List<String> list = new ArrayList<String>();
            for (TextView tv : mTimeTvs) {
                String time = tv.getText().toString();
                if (!TextUtils.isEmpty(time)) {
                    list.add(time);
                }
            }
            // Example: slots "04:00~09:00", "16:00~21:00", "", "" with on "3" and off "1" produce
            // "2,04000900,16002100,3,1", the same layout loadData parses.
            StringBuffer sb = new StringBuffer();
            int len = list.size();
            sb.append(len);
            sb.append(",");
            for (String time : list) {
                // Splitting on "~" and ":" removes the separators, so "04:00~09:00" becomes the
                // token "04000900".
                String[] array = time.split("~");
                String[] start = array[0].split(":");
                String[] end = array[1].split(":");
                String startHour = start[0];
                String startMin = start[1];
                String endHour = end[0];
                String endMin = end[1];
                String startTime = startHour + startMin;
                String endTime = endHour + endMin;
                sb.append(startTime + endTime);
                sb.append(",");
            }

            sb.append(mWifiOnTime);
            sb.append(",");
            sb.append(mWifiOffTime);
            String content = sb.toString();
            mCommEngine.saveConfigToServer(User.getDefaultCar().getEquipId(),
                    "2",
                    content);
        } catch (Exception e) {
        }
    }

    private void turnOn() {
        // The Handler was created in onCreate on the UI thread, so server and device callbacks can
        // call this from their own threads.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mToggleButton.setChecked(true);
                mTimeFrame.setVisibility(View.VISIBLE);
            }
        });
    }

    private void turnOff() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mToggleButton.setChecked(false);
                // INVISIBLE hides the slots but keeps their layout space.
                mTimeFrame.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 设置时段
     */
    private void changeTime(int index) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DefDialog).create();
        // The custom view is installed only after show(), since AlertDialog builds its own layout
        // when it is first shown.
        dialog.show();
        // 关联对话框
        dialog.getWindow().setContentView(getTimeView(dialog, index));
    }

    private View getTimeView(final AlertDialog dialog, final int index) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_wifi_time_pick, null);
        ((TextView) v.findViewById(R.id.tvSettingTimeTitle)).setText("WIFI工作时段设置");
        final NumberPicker startNp = (NumberPicker) v.findViewById(R.id.np_wifi_time_start);
        startNp.setMinValue(0);
        // The picker value is an index 0 to 48 into TIMES, and the labels come from that same
        // array.
        startNp.setMaxValue(TIMES.length - 1);
        startNp.setDisplayedValues(TIMES);
        // Child 0 is taken to be the picker's input field; disabling it means the value changes
        // only by scrolling, not by typing.
        startNp.getChildAt(0).setEnabled(false);
        startNp.getChildAt(0).setFocusable(false);

        final NumberPicker endNp = (NumberPicker) v.findViewById(R.id.np_wifi_time_end);
        endNp.setMinValue(0);
        endNp.setMaxValue(TIMES.length - 1);
        endNp.setDisplayedValues(TIMES);
        endNp.getChildAt(0).setEnabled(false);
        endNp.getChildAt(0).setFocusable(false);
        // If child 0 is not an EditText the cast throws and the color and border are skipped.
        try {
            ((EditText) startNp.getChildAt(0)).setTextColor(0xff000000);
            ((EditText) endNp.getChildAt(0)).setTextColor(0xff000000);
            startNp.setBackgroundResource(R.drawable.bg_simple_write_corner);
            endNp.setBackgroundResource(R.drawable.bg_simple_write_corner);// 设置边框
        } catch (Exception e) {
            // not need to handle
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
                String startTime = TIMES[startNp.getValue()];
                String endTime = TIMES[endNp.getValue()];
                // Picking "无" on either side clears the slot instead of setting a window.
                if ("无".equals(startTime) || "无".equals(endTime)) {
                    mTimeTvs[index].setText("");
                    dialog.dismiss();
                    return;
                }
                // Equal ends are rejected and the slot keeps its previous text; a start later than
                // the end, such as 22:00~02:00, is accepted as is.
                if (startTime.equals(endTime)) {
                    toast("开始时间和结束时间不能相同");
                } else {
                    mTimeTvs[index].setText(startTime + "~" + endTime);
                }

                dialog.dismiss();
            }
        });
        return v;
    }

    /**
     * 设置模式
     */
    private void changeMode() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DefDialog).create();
        dialog.show();
        // 关联对话框
        dialog.getWindow().setContentView(getModeView(dialog));
    }

    private View getModeView(final AlertDialog dialog) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_wifi_adv_mode, null);
        final NumberPicker onNp = (NumberPicker) v.findViewById(R.id.np_wifi_adv_mode_on);
        onNp.setMinValue(0);
        onNp.setMaxValue(TIMES_ON.length - 1);
        onNp.setDisplayedValues(TIMES_ON);
        onNp.getChildAt(0).setEnabled(false);
        onNp.getChildAt(0).setFocusable(false);

        final NumberPicker offNp = (NumberPicker) v.findViewById(R.id.np_wifi_adv_mode_off);
        offNp.setMinValue(0);
        offNp.setMaxValue(TIMES_OFF.length - 1);
        offNp.setDisplayedValues(TIMES_OFF);
        offNp.getChildAt(0).setEnabled(false);
        offNp.getChildAt(0).setFocusable(false);
        try {
            ((EditText) onNp.getChildAt(0)).setTextColor(0xff000000);
            ((EditText) offNp.getChildAt(0)).setTextColor(0xff000000);
            onNp.setBackgroundResource(R.drawable.bg_simple_write_corner);
            offNp.setBackgroundResource(R.drawable.bg_simple_write_corner);// 设置边框
        } catch (Exception e) {
            // not need to handle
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
                // Stores the label, not the index: index 2 on the on picker gives "3" and index 0
                // on the off picker gives "0"; nothing is sent until the next save.
                mWifiOnTime = TIMES_ON[onNp.getValue()];
                mWifiOffTime = TIMES_OFF[offNp.getValue()];
                dialog.dismiss();
            }
        });
        return v;
    }

    /**
     * 区间判定
     */
    @SuppressWarnings("unused")
    private boolean rangeJudge(String startTime, String endTime) {
        // Both ends are built on the same fixed date, so only hour and minute affect the
        // comparison.
        try {
            String[] timeB = startTime.split(":");
            Date dateBegin = new Date(2015, 2, 1, Integer.parseInt(timeB[0]),
                    Integer.parseInt(timeB[1]));

            String[] timeE = endTime.split(":");
            Date dateEnd = new Date(2015, 2, 1, Integer.parseInt(timeE[0]),
                    Integer.parseInt(timeE[1]));

            // Returns false as soon as the new window overlaps any slot; an empty slot fails to
            // parse, goes to the catch and the method returns true without checking later slots.
            for (TextView tv : mTimeTvs) {
                String[] time = tv.getText().toString().split("~");
                String[] timeBTemp = time[0].split(":");
                String hourb = timeBTemp[0];
                String minb = timeBTemp[1];
                Date dateBeginTemp = new Date(2015, 2, 1, Integer.parseInt(hourb),
                        Integer.parseInt(minb));

                String[] timeETemp = time[1].split(":");
                String hourE = timeETemp[0];
                String minE = timeETemp[1];
                Date dateEndTemp = new Date(2015, 2, 1, Integer.parseInt(hourE),
                        Integer.parseInt(minE));
                if (hasCommonDate(dateBegin, dateEnd, dateBeginTemp, dateEndTemp)) {
                    return false;
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Treats both ranges as closed, so windows that only touch overlap: 04:00~09:00 and
     * 09:00~12:00 give true, since neither condition below holds.
     */
    public static boolean hasCommonDate(Date dateB, Date dateE, Date begin, Date end) {
        if (dateE.before(begin) || dateB.after(end)) { // 如果结束时间在开始时间之前或者开始时间在结束时间之后
            return false;
        }
        return true;
    }

    @Override
    protected String getUmengName() {
        return null;
    }
    
    /**
     * 设置失败
     */
    private void failed(String err) {
        // Ends the chain on any failure by dismissing the dialog and clearing mIsProcessing so a
        // new save is allowed.
        toast(err);
        mLoadingDialog.dismiss();
        mIsProcessing = false;
    }
    
    /**
     * 设置成功
     */
    private void success() {
        // Ends the chain the same way as failed, but with a success toast.
        mLoadingDialog.dismiss();
        toast("设置成功");
        mIsProcessing = false;
    }
}
