/*
 * Shows a vehicle check report and lets the user clear the reported fault codes. onCreate takes
 * the report from the intent, or an empty one, and passes it to initDatas, which parses its JSON
 * lists for setTestReport to render the score animation, part list, service items and the fault
 * drawer. While resumed, a live status refresh fills in mileage, fuel, maintenance and
 * consumption. The main button works as a small state machine read from its own label: it first
 * queries the ignition status, then submits a fault-clear socket command whose progress events
 * update the button, or it requests a fresh report over HTTP.
 */
package com.velsabex.c1952d.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.TestReportEntry;
import com.velsabex.c1952d.entry.TestReportEstimateEntry;
import com.velsabex.c1952d.entry.TestReportPartListEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.protocol.utils.ConvertUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TestReportActivity extends TemplateActivity {

    /**
     * Milliseconds per score step; each 5 points of score add one animation frame and 200 ms to
     * the count-up, so both animations end together.
     */
    private final int ANIM_INTERVAL = 200;

    /**
     * Same four status keys that carRtsStatusActionListener handles: 0004, 0024, 0008 and 0028.
     */
    private static final String PARAMS = "0004,0024,0008,0028";
    /**
     * Empty until the live status refresh calls maintenanceRemainaining, so the first
     * setTestReport pass always hides the maintenance block.
     */
    private String maintenanceRemainingMileage = "";//保养剩余里程
    /**
     * Twenty frames, one per 5 points from 5 to 100; setScore plays frames 0 to score/5 - 1, so a
     * score of 100 uses all of them.
     */
    private final int SCORE_PICS[] = {
            R.mipmap.img_car_test_report_score_5,
            R.mipmap.img_car_test_report_score_10,
            R.mipmap.img_car_test_report_score_15,

            R.mipmap.img_car_test_report_score_20,
            R.mipmap.img_car_test_report_score_25,
            R.mipmap.img_car_test_report_score_30,

            R.mipmap.img_car_test_report_score_35,
            R.mipmap.img_car_test_report_score_40,
            R.mipmap.img_car_test_report_score_45,

            R.mipmap.img_car_test_report_score_50,
            R.mipmap.img_car_test_report_score_55,
            R.mipmap.img_car_test_report_score_60,

            R.mipmap.img_car_test_report_score_65,
            R.mipmap.img_car_test_report_score_70,
            R.mipmap.img_car_test_report_score_75,

            R.mipmap.img_car_test_report_score_80,
            R.mipmap.img_car_test_report_score_85,
            R.mipmap.img_car_test_report_score_90,

            R.mipmap.img_car_test_report_score_95,
            R.mipmap.img_car_test_report_score_100,
    };

    /**
     * Parsed in initDatas from the report's errorCodeJson; entries whose isWarn is "1" are the
     * faults that can be cleared.
     */
    private List<TestReportEstimateEntry> errorCodeList = null;
    /**
     * Shared by setTestReport and beginCleanCode; each clears it before refilling it from
     * errorCodeList, so it only ever holds the current report's warned ECU ids.
     */
    private List<String> ecuids = new ArrayList<String>();
    /**
     * Array copy of ecuids that is sent as the "ctrl" parameter of the fault-clear command.
     */
    private String[] faultedEcuIds = new String[0];
    private List<TestReportPartListEntry> partList = null;
    private List<TestReportPartListEntry> itemList = null;


    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private EquipManager equipManager;
    private EventManager eventManager;
    private CarStatusManager carStatusManager;
    /**
     * Report on screen; it comes from the intent extra, is replaced by an empty entry when that
     * extra is missing, and is swapped for a new one after a successful re-test.
     */
    private TestReportEntry mTestReportEntry = null;

    /**
     * Kept in a field so onPause can detach its listeners and cancel it while the score is still
     * counting up.
     */
    private ValueAnimator valueAnimatorAnimator;

    /**
     * Handles the ignition status reply to checkCarStatus and decides whether fault clearing may
     * start.
     */
    private SocketActionListener carStatusSocketActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> result) {
            // Each list item is a "KEY_HEXVALUE" string; keys are upper-cased so the later "010B"
            // lookup does not depend on the device's casing.
            if (result != null && result.containsKey("carStatusReqList")) {
                try {
                    JSONArray jsonArray = (JSONArray) result.get("carStatusReqList");
                    // 解析车辆状态数据
                    Map<String, Long> statusMap = new HashMap<String, Long>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String[] temp = jsonArray.getString(i).split("_");
                            statusMap.put(temp[0].toUpperCase(), ConvertUtils.hexStringToHexNum(temp[1]));
                        }
                    }

                    boolean flalmeStatus = false;

                    // Only key 010B with value exactly 1 counts as the ignition being on; a
                    // missing key or any other value leaves it false, and processStatus then
                    // refuses to clear.
                    for (Map.Entry<String, Long> entry : statusMap.entrySet()) {
                        if ("010B".equals(entry.getKey())) {
                            if (entry.getValue() == 1) {
                                flalmeStatus = true;
                            }
                            break;
                        }
                    }

                    processStatus(flalmeStatus);
                } catch (Exception e) {
                    // Any parse or cast problem in the reply is reported as a failed clear, and no
                    // dialog is opened.
                    showToast("清码失败");
                }
            }
        }

        @Override
        public void onFailed(int errCode, int errCount, String errMsg) {
            dismissLoading();
            // A readable message from ProtocolManager is preferred; the fixed timeout text is only
            // a fallback when it has none.
            String ret = protocolManager.getError(errMsg);
            if (TextUtils.isEmpty(ret)) {
                ret = "查询车辆点火状态超时，清码失败!";
            }
            showToast(ret);
        }

        // Map-based failure: a fixed message is shown first, then ProtocolManager reports whatever
        // details the result map carries.
        @Override
        public void onFailed(int arg1, Map<String, Object> result) {
            dismissLoading();
            showToast("查询车辆点火状态超时，清码失败!");
            protocolManager.showCtrCarErrInfo(result);
        }


    };

    /**
     * 刷新车辆实时状态的监听
     */
    private SocketActionListener carRtsStatusActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType commandType, Map<String, Object> result) {
            // Live status replies can come back after the screen has closed; returning early keeps
            // them off views that are gone.
            if (isFinish()) {
                return;
            }
            if (result != null && result.containsKey("carStatusReqList")) {
                try {
                    JSONArray jsonArray = (JSONArray) result.get("carStatusReqList");
                    if (jsonArray != null && jsonArray.length() > 0){
                        String fuelConsume = null;
                        String allMile = null;
                        // The value "FFFFFFFF" marks a reading the device does not have; it is
                        // mapped to Long.MIN_VALUE so that getCarStatus prints "--".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String[] temp = jsonArray.getString(i).split("_");
                            if (temp[0].equals("0004")) {
                                if ("FFFFFFFF".equalsIgnoreCase(temp[1])) {
                                    ((TextView)findViewById(R.id.tv_car_test_report_all_mileage)).setText(getCarStatus(Long.MIN_VALUE, 1000) + "km");
                                } else {
                                    ((TextView)findViewById(R.id.tv_car_test_report_all_mileage)).setText(getCarStatus(ConvertUtils.hexStringToHexNum(temp[1]), 1000) + "km");
                                }
                            } else if (temp[0].equals("0024")) {
                                // Maintenance mileage uses a factor of 10, not 1000, and goes
                                // through maintenanceRemainaining, which also decides whether the
                                // reminder block is shown.
                                if ("FFFFFFFF".equalsIgnoreCase(temp[1])) {
                                    maintenanceRemainaining(getCarStatus(Long.MIN_VALUE, 10));
                                } else {
                                    maintenanceRemainaining(getCarStatus(ConvertUtils.hexStringToHexNum(temp[1]), 10));
                                }
                            } else if (temp[0].equals("0008")) {
                                if ("FFFFFFFF".equalsIgnoreCase(temp[1])) {
                                    ((TextView)findViewById(R.id.tv_car_test_report_last_oil)).setText(getCarStatus(Long.MIN_VALUE, 1000) + "L");
                                } else {
                                    ((TextView)findViewById(R.id.tv_car_test_report_last_oil)).setText(getCarStatus(ConvertUtils.hexStringToHexNum(temp[1]), 1000) + "L");
                                }
                                // Raw hex for fuel (0008) and mileage (0028) is kept, because
                                // oilMileage needs both and the keys can arrive in any order.
                                fuelConsume = temp[1];
                            } else if (temp[0].equals("0028")) {
                                allMile = temp[1];
                            }
                        }
                        // Consumption is only computed after the loop, and only when both values
                        // arrived; otherwise the consumption view keeps its previous text.
                        if (!TextUtils.isEmpty(fuelConsume) && !TextUtils.isEmpty(allMile)) {
                            oilMileage(fuelConsume, allMile);
                        }
                    }
                } catch(JSONException e) {
                    Logger.e("JSONException ERROR: TestReportActivity: onSuccess" + e);
                }
            }
        }

        // Failed live refreshes are ignored, so the status views keep whatever text they already
        // show.
        @Override
        public void onFailed(int arg0, int arg1, String arg2) {

        }

        @Override
        public void onFailed(int arg0, Map<String, Object> arg1) {

        }
    };

    /**
     * 格式化数值
     *
     * @param src    设备上报的数值
     * @param change 系数
     * @return 格式化后的数值，无效时为"--"
     */
    public String getCarStatus(Long src, int change) {
        // Long.MIN_VALUE is the "invalid" marker set by the callers. Any other value goes through
        // readSignedInt and is divided by the factor; for example 150000 with factor 1000 gives
        // "150".
        if (src != null && src > Long.MIN_VALUE) {
            try {
                return String.valueOf(ConvertUtils.readSignedInt(src) / change);
            } catch (Exception e) {}
        }
        // 设备默认值或解析失败时返回占位
        return "--";
    }

    /**
     * Receives the fault-clear progress events that are registered in beginCleanCode and turns
     * each one into an update of the button, the loading dialog and a toast.
     */
    private EventListener getOptimizeCarActionListener = new EventListener("com.velsabex.c1952d") {
        @Override
        public void onEvent(Map<String, Object> param) {
            // A code of 1 means a progress update; any other code is treated as a failure.
            int resultCode = (Integer) param.get("code");
            if (resultCode == 1) {
                String action = (String) param.get("action");
                // The event's "action" string is matched against CommandType values; an action
                // with no match is dropped without any UI change.
                for (CommandType commandType : CommandType.values()) {
                    if (commandType.getValue().equals(action)) {
                        onSuccess(commandType, param);
                        return;
                    }
                }
                return;
            }
            if (param.containsKey("code")) {
                resultCode = (Integer) param.get("code");
            }
            String errCode = "";
            if (param.containsKey("errCode")) {
                errCode = (String) param.get("errCode");
            }
            int errCount = 0;
            if (param.containsKey("errCount")) {
                errCount = (Integer) param.get("errCount");
            }
            // Failures that carry an errCode go to the message-based handler, which can look up
            // readable text for it; those without one go to the map-based timeout handler.
            if (errCode.isEmpty()) {
                onFailed(resultCode, param);
            } else {
                onFailed(resultCode, errCount, errCode);
            }
        }

        public void onSuccess(CommandType commandType, Map<String, Object> param) {
            // optimizeStatus 5 means clearing has begun and 6 means it succeeded; 7 and 4 are end
            // states that re-enable the button as "再次检测". Any other status changes nothing.
            int status = (Integer) param.get("optimizeStatus");
            if (status == 5) {// 开始清码状态通知App端
                findViewById(R.id.bt_onekey_clean).setClickable(false);
                findViewById(R.id.bt_onekey_clean).setBackgroundResource(R.mipmap.btn_black_long_disable);
                ((Button) findViewById(R.id.bt_onekey_clean)).setText("开始清除故障码...");
            } else if (status == 6) {// 清理成功
                dismissLoading();
                findViewById(R.id.bt_onekey_clean).setBackgroundResource(R.drawable.ic_btn_onekey_clean_again);
                findViewById(R.id.bt_onekey_clean).setClickable(true);
                ((Button) findViewById(R.id.bt_onekey_clean)).setText("再次检测");
                // On success the listener unregisters itself, so later events for the same command
                // no longer change this screen.
                EventManager.getEventManager(TestReportActivity.this).removeEvent(getOptimizeCarActionListener);
                showToast("故障码清理成功");
                // beginCleanCode made the loading dialog non-cancelable; that is reversed here so
                // the user can dismiss it again.
                if (loadingDialog != null) {
                    loadingDialog.setCancelable(true);
                }
            } else if (status == 7) {// 异常终止状态通知App端
                dismissLoading();
                findViewById(R.id.bt_onekey_clean).setClickable(true);
                findViewById(R.id.bt_onekey_clean).setBackgroundResource(R.drawable.btn_black_long);
                ((Button) findViewById(R.id.bt_onekey_clean)).setText("再次检测");
                showToast("故障码清理异常终止!");
            } else if (status == 4) {// 清码失败
                dismissLoading();
                findViewById(R.id.bt_onekey_clean).setClickable(true);
                findViewById(R.id.bt_onekey_clean).setBackgroundResource(R.drawable.btn_black_long);
                ((Button) findViewById(R.id.bt_onekey_clean)).setText("再次检测");
                showToast("故障码清理失败!");
            }
        }

        // Map-based failure, shown as a timeout: the button is re-enabled as "再次检测" so the user
        // can run a new check.
        private void onFailed(int resultCode, Map<String, Object> param) {
            dismissLoading();
            findViewById(R.id.bt_onekey_clean).setClickable(true);
            findViewById(R.id.bt_onekey_clean).setBackgroundResource(R.drawable.ic_btn_onekey_clean_again);
            ((Button) findViewById(R.id.bt_onekey_clean)).setText("再次检测");
            showToast("故障码清理超时！");
            protocolManager.showCtrCarErrInfo(param);
            if (loadingDialog != null) {
                loadingDialog.setCancelable(true);
            }
        }

        // Message-based failure: the same button reset as the map version, but with
        // ProtocolManager's text for errMsg when it has one.
        public void onFailed(int resultCode, int errCount, String errMsg) {
            dismissLoading();
            findViewById(R.id.bt_onekey_clean).setClickable(true);
            findViewById(R.id.bt_onekey_clean).setBackgroundResource(R.drawable.ic_btn_onekey_clean_again);
            ((Button) findViewById(R.id.bt_onekey_clean)).setText("再次检测");
            String ret = protocolManager.getError(errMsg);
            if (TextUtils.isEmpty(ret)) {
                ret = "故障码清理超时！";
            }
            showToast(ret);
            if (loadingDialog != null) {
                loadingDialog.setCancelable(true);
            }
        }
    };

    /**
     * Builds the L/100km text from raw hex fuel and mileage; "FFFFFFFF" on either side, or
     * unparsable numbers, leaves "--L/100km".
     */
    private void oilMileage(String oil, String miles) {
        String text = "--L/100km";
        // A zero fuel value short-cuts to "0L/100km" before any division by mileage is done.
        if ("FFFFFFFF".equalsIgnoreCase(oil) || "FFFFFFFF".equalsIgnoreCase(miles)) {
            text = "--L/100km";
        } else {
            try {
                oil = String.valueOf((double) ConvertUtils
                        .readSignedInt(ConvertUtils.hexStringToHexNum(oil)) / 1000);
                if (Double.valueOf(oil) == 0) {
                    text = "0L/100km";
                } else {
                    // Mileage is divided by 1000 and then by 100 to get hundreds of km. For
                    // example fuel 8000 raw becomes 8.0 and mileage 100000 raw becomes 1.0, which
                    // gives "8.0L/100km".
                    miles = String.valueOf((double) ConvertUtils
                            .readSignedInt(ConvertUtils.hexStringToHexNum(miles)) / 1000 / 100);
                    // "#.0" always keeps one decimal and drops a leading zero, so 0.5 prints as
                    // ".5".
                    DecimalFormat df = new DecimalFormat("#.0");
                    text = df.format(Double.valueOf(oil) / Double.valueOf(miles))
                            + "L/100km";
                }
            } catch (NumberFormatException e) {
            }
        }
        ((TextView)findViewById(R.id.tv_car_test_report_oil_consume)).setText(text);
    }

    // 保养剩余里程
    private void maintenanceRemainaining(String km) {
        ((TextView)findViewById(R.id.tv_car_test_report_shengyubaoyanglicheng)).setText(km + "km");
        // Stored in the field as well, so a later setTestReport pass after a re-test sees the
        // latest value.
        maintenanceRemainingMileage = km;
        //若【剩余保养里程】为空或无效，则不显示此区块；
        if (maintenanceRemainingMileage == null || "".equals(maintenanceRemainingMileage) || "--".equals(maintenanceRemainingMileage)) {
            findViewById(R.id.ll_checkup_mainmile).setVisibility(View.GONE);
        } else {
            //若【剩余保养里程】小于等于200km，则显示保养提醒；
            //若【剩余保养里程】大于200km，则不显示此区块
            try {
                // A value of 200 or less shows the reminder; for example "150" shows it and "250"
                // hides it. Text that is not a number is caught, and the block stays as it was.
                if (Double.valueOf(maintenanceRemainingMileage) > 200) {
                    findViewById(R.id.ll_checkup_mainmile).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_checkup_mainmile).setVisibility(View.VISIBLE);
                    String s = "您的爱车距离下次保养还有<font color='red'>" + maintenanceRemainingMileage + "</font>公里，<br>建议您提前预约4S店，进行车辆保养!";
                    ((TextView)findViewById(R.id.tv_mainmile)).setText(Html.fromHtml(s));
                }
            } catch (Exception e) {}
        }
    }

    // 车辆总行驶里程
    private void totalDistance(Long status) {
        try {
            double carOut = ((double) status) ;
        } catch (NumberFormatException e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_2, R.layout.activity_testreport);
        mTitleBar.setTitle("检测报告");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        protocolManager = getManager(ProtocolManager.class);
        accountManager = getManager(AccountManager.class);
        equipManager = getManager(EquipManager.class);
        eventManager = EventManager.getEventManager(this);
        carStatusManager = getManager(CarStatusManager.class);
        // The report comes from the caller as a Serializable extra; an empty entry stands in when
        // it is missing, so initDatas never sees null.
        mTestReportEntry = (TestReportEntry) getIntent().getSerializableExtra("TestReportEntry");
        if (mTestReportEntry == null) {
            mTestReportEntry = new TestReportEntry();
        }
        initViews();
        initDatas();
    }

    private void initViews() {
        // The drawer that holds the fault list: opening or closing it swaps the arrow icon,
        // toggles the bottom view and logs a button click for page statistics.
        final SlidingDrawer sliding = (SlidingDrawer) findViewById(R.id.sliding);
        final ImageView arrowImg = (ImageView) findViewById(R.id.imageViewIcon);
        arrowImg.setImageResource(R.mipmap.touch_handler_close);
        sliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                arrowImg.setImageResource(R.mipmap.touch_handler_open);
                findViewById(R.id.vw_sv_bottom).setVisibility(View.VISIBLE);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.TESTREPORT_PAGE_KEY, StatisticsKeyConstant.TESTREPORT_PAGE);

            }
        });
        sliding.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                arrowImg.setImageResource(R.mipmap.touch_handler_close);
                findViewById(R.id.vw_sv_bottom).setVisibility(View.GONE);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.TESTREPORT_PAGE_KEY, StatisticsKeyConstant.TESTREPORT_PAGE);
            }
        });
    }

    private void initDatas() {
        if (mTestReportEntry != null) {
            //解析报告中的json数据
            Gson gSon = new Gson();
            // The three JSON fields become typed lists; a list that comes back null makes
            // setTestReport hide its section.
            partList = gSon.fromJson(mTestReportEntry.partListJson, new TypeToken<List<TestReportPartListEntry>>() {
            }.getType());
            itemList = gSon.fromJson(mTestReportEntry.itemListJson, new TypeToken<List<TestReportPartListEntry>>() {
            }.getType());
            errorCodeList = gSon.fromJson(mTestReportEntry.errorCodeJson, new TypeToken<List<TestReportEstimateEntry>>() {}.getType());
            setTestReport();
        }
    }


    /**
     * Time when the page was resumed, used by onStop to log how long it was shown; it stays null
     * if onResume returned early.
     */
    private String timer;
    @Override
    protected void onResume() {
        super.onResume();
        // Without a working device no live refresh is done and no start time is recorded.
        if (equipManager.getWorkingEquip() == null) {
            return;
        }
        // Asks for live status each time the page is resumed; the replies fill mileage, fuel,
        // maintenance and consumption.
        carStatusManager.refreshStatus(carRtsStatusActionListener);
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Page statistics are written on every stop, paired with the start time taken in the
        // latest onResume.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.TESTREPORT_PAGE, timer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
        }
        eventManager.removeEvent(getOptimizeCarActionListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the update listeners first keeps a cancelled animator from writing to the score
        // text after the page is paused.
        if (valueAnimatorAnimator != null) {
            valueAnimatorAnimator.removeAllUpdateListeners();
            valueAnimatorAnimator.cancel();
        }
    }

    private void setScore(int score) {
        // One frame per 5 points, rounded down. For example score 85 gives 17 frames and a 3400 ms
        // count-up; score 43 gives 8 frames (5 to 40) while the number still counts to 43.
        int animModCount = score / 5;

        valueAnimatorAnimator = ValueAnimator.ofInt(0, score);
        // The number count-up and the frame animation use the same total time, so the text and the
        // circle image finish together.
        valueAnimatorAnimator.setDuration(animModCount * ANIM_INTERVAL);
        valueAnimatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // 设置评分
                ((TextView)findViewById(R.id.tv_car_test_report_circle)).setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimatorAnimator.start();
        AnimationDrawable animation = new AnimationDrawable();
        animation.setOneShot(true);//只播放一次
        int[] pics = SCORE_PICS;
        // Frames are added from the lowest score image upward, each shown for ANIM_INTERVAL ms,
        // and the drawable plays only once.
        for(int i = 0; i < animModCount; ++i) {
            animation.addFrame(getResources().getDrawable(pics[i]), ANIM_INTERVAL);
        }
        ((ImageView)findViewById(R.id.iv_car_test_report_circle)).setImageDrawable(animation);
        animation.start();
    }

    private void setTestReport() {
        //评分低于40时，显示40分
        int score = 40;
        // An empty or missing score keeps the floor of 40; any parsed score below 40 is also shown
        // as 40.
        if (mTestReportEntry.scores != null && !"".equals(mTestReportEntry.scores)) {
            int sc = Integer.parseInt(mTestReportEntry.scores);
            if(sc >= 40)  score = Integer.parseInt(mTestReportEntry.scores);
        }

        setScore(score);

        //若【剩余保养里程】为空或无效，则不显示此区块；
        if (maintenanceRemainingMileage == null || "".equals(maintenanceRemainingMileage) || "--".equals(maintenanceRemainingMileage)) {
            findViewById(R.id.ll_checkup_mainmile).setVisibility(View.GONE);
        } else {
            //若【剩余保养里程】小于等于200km，则显示保养提醒；
            //若【剩余保养里程】大于200km，则不显示此区块
            if (Integer.parseInt(maintenanceRemainingMileage) > 200) {
                findViewById(R.id.ll_checkup_mainmile).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_checkup_mainmile).setVisibility(View.VISIBLE);
                String s = "您的爱车距离下次保养还有<font color='red'>" + maintenanceRemainingMileage + "</font>公里，<br>建议您提前预约4S店，进行车辆保养!";
                ((TextView)findViewById(R.id.tv_mainmile)).setText(Html.fromHtml(s));
            }
        }

        //rts数据零件清单
        if (partList == null || partList.size() <= 0) {
            findViewById(R.id.ll_checkup_sparecheck).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_checkup_sparecheck).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sparecheck).setVisibility(View.VISIBLE);
            String sparecheck = "";
            // Counts from 1 so that every name gets a trailing newline except the last, which
            // gives one "-name" line per part.
            int partCount = 1;
            int mapSizes = partList.size();
            for (TestReportPartListEntry localPartJson : partList) {
                if (partCount < mapSizes) {
                    sparecheck += "-" + localPartJson.name + "\n";
                } else {
                    sparecheck += "-" + localPartJson.name;
                }
                ++partCount;
            }
            ((TextView)findViewById(R.id.tv_sparecheck)).setText(sparecheck);
        }

        //rts数据检修项目
        if (itemList == null || itemList.size() <= 0) {
            findViewById(R.id.ll_checkup_checkitems).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_checkup_checkitems).setVisibility(View.VISIBLE);
            String checkitems = "";
            int s = 1;
            int itemSizes = itemList.size();
            for (TestReportPartListEntry itemJson : itemList) {
                if (s < itemSizes) {
                    checkitems += "-" + itemJson.name + "\n";
                } else {
                    checkitems += "-" + itemJson.name;
                }
                ++s;
            }
            ((TextView)findViewById(R.id.tv_checkitems)).setText(checkitems);
        }

        // A perfect score of 100 shows the fault drawer only when some fault is still flagged with
        // isWarn "1"; any other score always shows the drawer.
        if (mTestReportEntry.scores != null && !"".equals(mTestReportEntry.scores) && Integer.parseInt(mTestReportEntry.scores) == 100) {
            // 无故障展示
            if (errorCodeList == null || errorCodeList.size() < 1) {
                findViewById(R.id.sliding).setVisibility(View.GONE);
                findViewById(R.id.vw_sv_bottom).setVisibility(View.GONE);
            } else {
                // Gathered here only to decide whether the drawer is visible; beginCleanCode
                // gathers the ids again before sending them.
                ecuids.clear();
                for (TestReportEstimateEntry errorCodeJson : errorCodeList) {
                    if ("1".equals(errorCodeJson.isWarn)) {
                        String ecuid = errorCodeJson.ecuid;
                        // ecuids is a field, so it is cleared before gathering and holds only
                        // the ids of the current report.
                        ecuids.add(ecuid);
                    }
                }
                if (ecuids.size() <= 0) {
                    findViewById(R.id.sliding).setVisibility(View.GONE);
                    findViewById(R.id.vw_sv_bottom).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.sliding).setVisibility(View.VISIBLE);
                }
            }
            // The good-condition toast is shown for every score of 100, even when the drawer shows
            // warned faults.
            showToast("您当前车况良好，请继续保持");
        } else {
            // 显示底部故障码抽屉
            findViewById(R.id.sliding).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 执行清码操作
     */
    private void beginCleanCode() {
        // Clearing needs at least one fault flagged with isWarn "1"; a list with none, or no list
        // at all, only shows a toast.
        if (errorCodeList != null && errorCodeList.size() >= 1) {
            ecuids.clear();
            for (TestReportEstimateEntry errorCodeJson : errorCodeList) {
                if ("1".equals(errorCodeJson.isWarn)) {
                    String ecuid = errorCodeJson.ecuid;
                    ecuids.add(ecuid);
                }
            }
            if (ecuids.size() == 0) {
                showToast("故障码为空");
                return;
            }
            // The socket parameter takes an array, so the ids are copied in the same order they
            // had in errorCodeList.
            faultedEcuIds = new String[ecuids.size()];
            for (int i = 0; i < ecuids.size(); ++i) {
                faultedEcuIds[i] = ecuids.get(i);
            }

            // The button is disabled and relabelled before the command is sent, so it cannot be
            // pressed twice while a clear is running.
            findViewById(R.id.bt_onekey_clean).setBackgroundResource(R.mipmap.ic_btn_onekey_clean_again_normal);
            findViewById(R.id.bt_onekey_clean).setClickable(false);
            ((Button) findViewById(R.id.bt_onekey_clean)).setText("车辆故障码清理中...");

            AccountEntry accountEntry = accountManager.getAccountEntry();
            if (accountEntry == null) {
                return;
            }
            EquipEntry equipEntry = equipManager.getWorkingEquip();
            if (equipEntry == null) {
                return;
            }
            // Fault clearing always goes over the mobile socket, unlike the status query, which
            // can use BLE or WiFi.
            SocketAction socketAction = new SocketAction(this, CommandType.FAULT_CODE_CLEAR, SocketType.CAR_MOBILE_SOCKET);
            socketAction.addParam("equipId", equipEntry.equipId);
            socketAction.addParam("ctrl", faultedEcuIds);
            socketAction.addParam("UUID", accountEntry.uuid);
            // A five-minute timeout, which matches the duration given in the confirmation dialog.
            socketAction.setTimeout(300000);
            // The progress listener is registered before the command is submitted, so the first
            // events after submission already have a receiver.
            EventManager.getEventManager(this).addEventListener(CommandType.FAULT_CODE_CLEAR.getValue(), getOptimizeCarActionListener);
            protocolManager.submit(socketAction);
            // The non-cancelable loading dialog is shown one second after submission, and the
            // progress listener later makes it cancelable again.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showLoading("正在清码，请耐心等待");
                    if (loadingDialog != null) {
                        loadingDialog.setCancelable(false);
                    }
                }
            }, 1000);

        } else {
            showToast("您的车没有故障可处理");
        }
    }

    /**
     * 检测车辆
     */
    private void beginCheckCar() {
        // -----------if service not connect-------------
        if (!protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            // When the mobile socket is down, the user sees either a "no network" hint, or a login
            // retry through setUser with an "offline" hint; in both cases no test is started.
            if (!protocolManager.isPlatformConnected()
                    && !CheckUtils.isNetAvaliable(this)) {
                Logger.e("CarStatusFragment onCarTestReportClick 网络连接不可用");
                showToast(this.getString(R.string.hint_common_net_unavailable_wait));
            } else {
                accountManager.setUser();
                Logger.i("CarStatusFragment onCarTestReportClick 重新登录请求");
                showToast(this.getString(R.string.hint_service_outline));
            }
            return;
        }
        // -----------if service not connect-------------
        showLoading("正在准备体检...");
        carTestReport();

    }

    /**
     * Receives the fresh report from carTestReport, re-renders the page, and sets the button back
     * to "一键清码" so the next press starts the ignition check.
     */
    private ActionListener<TestReportEntry> testReportListener = new ActionListener<TestReportEntry>() {
        @Override
        public void onSuccess(TestReportEntry entry) {
            dismissLoading();
            if (entry != null) {
                EquipEntry workingEquip = equipManager.getWorkingEquip();
                if (workingEquip != null) {
                    entry.cnum = workingEquip.carNum;
                    entry.testTime = System.currentTimeMillis();
                    entry.parsePartJson();
                    entry.parseItemJson();
                    entry.parseErrorCodeJson();
                    // The new entry replaces the current report only when a working device still
                    // exists; otherwise initDatas re-renders the previous report.
                    mTestReportEntry = entry;
                }
            }
            initDatas();
            findViewById(R.id.bt_onekey_clean).setBackgroundResource(R.drawable.ic_btn_onekey_clean);
            findViewById(R.id.bt_onekey_clean).setClickable(true);
            ((Button) findViewById(R.id.bt_onekey_clean)).setText("一键清码");
        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("TestReportActivity testReportListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
            dismissLoading();
            showToast("获取车辆体检数据失败");
        }
    };

    /**
     * 车辆体检
     */
    private void carTestReport() {
        // Without a working device nothing is sent, and the loading dialog shown by beginCheckCar
        // stays open.
        EquipEntry equip = equipManager.getWorkingEquip();
        if (equip == null) return;

        final String cnum = equip.carNum;
        // A GET for the car's report, keyed by the car number; the result comes back through
        // testReportListener.
        HttpAction action = new HttpAction(HttpMethodType.GET_CARTESTREPORT);
        action.putParam("cnum", cnum);
        action.setActionListener(testReportListener);
        protocolManager.submit(action);
    }

    /**
     * 一键清码点击事件
     *
     * @param v 被点击的按钮
     */
    public void cleanCodeClick(View v) {
        // 一键清码按钮 R.id.bt_onekey_clean

        if (v.getId() == R.id.bt_onekey_clean) {
            // The button's label is its state: "一键清码" starts the ignition check and "再次检测"
            // requests a new report. Labels shown while work is in progress match neither, so
            // presses are ignored.
            String btn = ((Button) findViewById(R.id.bt_onekey_clean)).getText().toString();
            if ("一键清码".equals(btn)) {
                showLoading("车辆状态检测中");
                checkCarStatus();

                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.TESTREPORT_PAGE_CLEAR, StatisticsKeyConstant.TESTREPORT_PAGE);
            } else if ("再次检测".equals(btn)) {
                beginCheckCar();
                //按钮统计
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.TESTREPORT_PAGE_AGAIN, StatisticsKeyConstant.TESTREPORT_PAGE);
            }
        }
    }


    /**
     * 发送查询车辆点火状态请求
     */
    private void checkCarStatus() {
        // A missing account or device stops here, and the loading dialog opened by cleanCodeClick
        // stays open.
        AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) {
            return;
        }
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        if (equipEntry == null) {
            return;
        }
        SocketType socketType = SocketType.CAR_MOBILE_SOCKET;
        // Transport choice in order: BLE when the device supports it, BLE is enabled and the link
        // is certified, then WiFi if open, then mobile, which is also the default.
        if (equipEntry != null && equipEntry.isSupportBLE() && equipManager.isBLEEnabled() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            socketType = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            socketType = SocketType.CAR_WIFI_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
            socketType = SocketType.CAR_MOBILE_SOCKET;
        }

        SocketAction socketAction;
        // Devices on the new control protocol use a different status command, and the listener
        // below is registered under the matching command value.
        if (equipEntry.isNewControlProtocol()) {
            socketAction = new SocketAction(BaseApplication.getApplication(), CommandType.OWER_CAR_STATUS_REQUEST, socketType);
        } else {
            socketAction = new SocketAction(BaseApplication.getApplication(), CommandType.CAR_STATUS_REQUEST, socketType);
        }
        // Fourteen status keys are requested, including the ones read by the two status listeners
        // (010B and the live-status keys).
        List<String> checkStatusArray = new ArrayList<String>();
        checkStatusArray.add("010C");
        checkStatusArray.add("0101");
        checkStatusArray.add("0102");
        checkStatusArray.add("0103");
        checkStatusArray.add("010B");
        checkStatusArray.add("0110");
        checkStatusArray.add("0111");
        checkStatusArray.add("0050");
        checkStatusArray.add("0051");
        checkStatusArray.add("0028");
        checkStatusArray.add("0010");
        checkStatusArray.add("0008");
        checkStatusArray.add("0004");
        checkStatusArray.add("0024");

        socketAction.addParam("UNAME", accountEntry.userName);
        socketAction.addParam("equipId", equipEntry.equipId);
        socketAction.addParam("carNum", equipEntry.carNum);
        socketAction.addParam("carStatusReqList", checkStatusArray);
        socketAction.addParam("UUID", accountEntry.uuid);
        if (equipEntry.isNewControlProtocol()) {
            eventManager.addEventListener(CommandType.OWER_CAR_STATUS_REQUEST.getValue(), carStatusSocketActionListener);
        } else {
            eventManager.addEventListener(CommandType.CAR_STATUS_REQUEST.getValue(), carStatusSocketActionListener);
        }
        // The status query times out after 30 seconds; failures end in
        // carStatusSocketActionListener's onFailed handlers.
        socketAction.setTimeout(30000);
        protocolManager.submit(socketAction);
    }

    /**
     * Closes the status-check loading dialog. With ignition on, it asks for confirmation before
     * beginCleanCode; with ignition off, it only shows a toast.
     */
    private void processStatus(boolean flameStatus) {
        dismissLoading();
        if (flameStatus) {
            // Only the confirming button has a listener, which starts the clear and logs the
            // dialog statistics with its display time.
            showAlterDialog("", "清码过程需要约五分钟，期间无法进行其他操作", "确定", "取消", true, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beginCleanCode();

                    //弹框统计
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_TESTREPORT_PAGE_1, getDailogShowTime(), StatisticsKeyConstant.TESTREPORT_PAGE);

                }
            }});
        } else {
            showToast("车辆处于熄火状态，一键清码功能不可用");
        }
    }
}
