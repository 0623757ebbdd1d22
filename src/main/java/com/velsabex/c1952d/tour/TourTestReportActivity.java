/*
 * Shows a car test report built from local data only. onCreate takes a TestReportEntry from the
 * launching Intent, or an empty one if none was passed. initDatas parses its part, check-item and
 * error-code JSON with Gson, and setTestReport animates the score and fills the list sections and
 * the drawer. initTourStatusData then decodes a fixed list of id_hex status pairs into mileage,
 * fuel and maintenance text. The maintenance reminder is shared through
 * maintenanceRemainingMileage, which setTestReport reads before initTourStatusData writes it.
 */
package com.velsabex.c1952d.tour;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.TestReportEntry;
import com.velsabex.c1952d.entry.TestReportEstimateEntry;
import com.velsabex.c1952d.entry.TestReportPartListEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.ConvertUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TourTestReportActivity extends TemplateActivity {

    /**
     * Milliseconds per 5-point step: used as the length of each ring frame and, times the step
     * count, as the counter animation's duration, so both end together.
     */
    private final int ANIM_INTERVAL = 200;

    /**
     * Time stamp taken in onResume and sent with the page statistic in onStop.
     */
    private String timer;
    /**
     * Written only by maintenanceRemainaining, so it is still empty when setTestReport reads it
     * during onCreate.
     */
    private String maintenanceRemainingMileage = "";
    /**
     * One ring image per 5 points; setScore plays the first score/5 of them, so index i is the
     * image for (i+1)*5 points.
     */
    private final int[] SCORE_PICS = new int[]{
            R.drawable.img_car_test_report_score_5,
            R.drawable.img_car_test_report_score_10,
            R.drawable.img_car_test_report_score_15,
            R.drawable.img_car_test_report_score_20,
            R.drawable.img_car_test_report_score_25,
            R.drawable.img_car_test_report_score_30,
            R.drawable.img_car_test_report_score_35,
            R.drawable.img_car_test_report_score_40,
            R.drawable.img_car_test_report_score_45,
            R.drawable.img_car_test_report_score_50,
            R.drawable.img_car_test_report_score_55,
            R.drawable.img_car_test_report_score_60,
            R.drawable.img_car_test_report_score_65,
            R.drawable.img_car_test_report_score_70,
            R.drawable.img_car_test_report_score_75,
            R.drawable.img_car_test_report_score_80,
            R.drawable.img_car_test_report_score_85,
            R.drawable.img_car_test_report_score_90,
            R.drawable.img_car_test_report_score_95,
            R.drawable.img_car_test_report_score_100};

    private List<TestReportEstimateEntry> errorCodeList = null;//错误码

    /**
     * Collects the ecuid of each error code whose isWarn is "1"; filled only for a score of
     * exactly 100, where a non-empty list keeps the drawer visible.
     */
    private List<String> ecuids = new ArrayList<String>();

    private TextButtonItem historyReportItem;
    private List<TestReportPartListEntry> partList = null; //易损件更换提示
    private List<TestReportPartListEntry> itemList = null; //重点检测项
    private String[] faultedEcuIds = new String[0];

    /**
     * onCreate replaces a missing extra with an empty entry, so the fields read later are never
     * reached through null.
     */
    private TestReportEntry mTestReportEntry = null;

    /**
     * Walks a fixed JSON array of "id_hex" strings and routes each hex value by its id to a view
     * or helper. The value "FFFFFFFF" is turned into Long.MIN_VALUE, which getCarStatus shows as
     * "--". Ids that are not matched are ignored, and a repeated id overwrites the earlier result.
     */
    private void initTourStatusData() {
        try {
            String json = "[\"0101_00000000\",\"0102_32323232\",\"0103_00000001\",\"0104_00000000\",\"010C_00000001\",\"010B_00000000\",\"0110_00000000\",\"0111_00000002\",\"4013_00000000\",\"0002_0000374D\",\"0003_0000B400\",\"0004_0000C350\",\"0005_00000000\",\"0006_00000000\",\"0007_00000000\",\"0008_00002327\",\"0009_00000000\",\"0010_00003014\",\"0014_00007530\",\"001F_0000AFC8\",\"0024_0000C350\",\"0025_0002BF20\",\"0028_00015F90\",\"0050_00002710\",\"0051_00004E20\",\"0052_0000D6D8\",\"0053_0000D41B\",\"0054_00000000\",\"0055_00000000\",\"0056_0000008B\",\"0057_00000004\",\"0070_000101D0\",\"0071_000128E0\",\"0072_00014FF0\",\"0112_00020023\",\"0114_00000000\",\"0113_00000000\",\"0117_30303045\",\"0118_32303335\"]";
            JSONArray statusList = new JSONArray(json);
            //本次油耗和本次里程
            String oil = null;
            String mileage = null;
            if (statusList != null && statusList.length() > 0) {
                for (int i = 0; i < statusList.length(); i++) {
                    String idValue = statusList.getString(i);
                    // status[0] is the id and status[1] the hex value, so each entry needs an
                    // underscore with text after it.
                    String[] status = idValue.split("_");

                    if (status[0].equals("0004")) {//总计里程
                        if ("FFFFFFFF".equalsIgnoreCase(status[1])) {
                            ((TextView) findViewById(R.id.tv_car_test_report_all_mileage)).setText(getCarStatus(Long.MIN_VALUE, 1000) + "km");
                        } else {
                            ((TextView) findViewById(R.id.tv_car_test_report_all_mileage)).setText(getCarStatus(ConvertUtils.hexStringToHexNum(status[1]), 1000) + "km");
                        }
                    } else if (status[0].equals("0024")) {//剩余保养里程
                        if ("FFFFFFFF".equalsIgnoreCase(status[1])) {
                            maintenanceRemainaining(getCarStatus(Long.MIN_VALUE, 10));
                        } else {
                            maintenanceRemainaining(getCarStatus(ConvertUtils.hexStringToHexNum(status[1]), 10));
                        }
                    } else if (status[0].equals("0008")) {//油耗
                        if ("FFFFFFFF".equalsIgnoreCase(status[1])) {
                            ((TextView) findViewById(R.id.tv_car_test_report_last_oil)).setText(getCarStatus(Long.MIN_VALUE, 1000) + "L");
                        } else {
                            ((TextView) findViewById(R.id.tv_car_test_report_last_oil)).setText(getCarStatus(ConvertUtils.hexStringToHexNum(status[1]), 1000) + "L");
                        }
                        // The raw hex is kept so the consumption rate can be computed once the
                        // trip mileage is also known, in whichever order the two ids arrive.
                        oil = status[1];
                    } else if (status[0].equals("0028")) { //本次里程

                        mileage = status[1];

                    }
                }
            }
            // The rate is written only when both ids were found; otherwise the consumption view
            // keeps its layout text.
            if (!TextUtils.isEmpty(oil) && !TextUtils.isEmpty(mileage)) {
                oilMileage(oil, mileage);
            }
        } catch (JSONException e) {
            // A parse error leaves every view not yet filled unchanged.
            Logger.e("JSONException ERROR: TourTestReportActivity: initTourStatusData " + e);
        }
    }

    /**
     * Null or Long.MIN_VALUE gives "--". Otherwise the text is the result of
     * ConvertUtils.readSignedInt divided by div, so with div 1000 a signed result of 12000 shows
     * "12". Any exception from the conversion is logged and "--" is returned.
     */
    public String getCarStatus(Long idValue, int div) {
        String value = "--";
        if (idValue != null && idValue > Long.MIN_VALUE) {
            try {
                value = String.valueOf(ConvertUtils.readSignedInt(idValue) / div);
            } catch (Exception e) {
                Logger.e("JSONException ERROR: TourTestReportActivity: getCarStatus " + e);
            }
        }
        return value;
    }


    /**
     * Each raw hex string is converted as signed and divided by 1000; litres per 100 km is then
     * oil / (mileage / 100). For example, 6000 and 80000 give 6.0 / 0.8 = 7.5, shown as
     * "7.5L/100km". Zero fuel returns "0L/100km" without reading the mileage. An "FFFFFFFF" or
     * unparsable value shows "--L/100km".
     */
    private void oilMileage(String oil, String mileage) {
        String strRs = "--L/100km";
        if (!"FFFFFFFF".equalsIgnoreCase(oil) && !"FFFFFFFF".equalsIgnoreCase(mileage)) {
            try {
                double oilCount = ConvertUtils.readSignedInt(ConvertUtils.hexStringToHexNum(oil)) / (double) 1000;
                if (oilCount == 0) {
                    strRs = "0L/100km";
                } else {
                    double mileageCount = ConvertUtils.readSignedInt(ConvertUtils.hexStringToHexNum(mileage)) / (double) 1000;
                    // The "#.0" pattern always keeps one decimal but drops a leading zero, so 0.5
                    // prints as ".5".
                    DecimalFormat df = new DecimalFormat("#.0");
                    strRs = df.format(oilCount / (mileageCount / (double) 100)) + "L/100km";
                }
            } catch (NumberFormatException e) {
                strRs = "--L/100km";
            }
        }
        ((TextView) findViewById(R.id.tv_car_test_report_oil_consume)).setText(strRs);
    }


    /**
     * Writes the value with "km" and stores it in maintenanceRemainingMileage. The reminder block
     * shows only for a number up to 200: "150" shows it with the figure in red, while "350", "--"
     * or empty text hides it. Text that fails to parse leaves the block as it was.
     */
    private void maintenanceRemainaining(String value) {
        ((TextView) findViewById(R.id.tv_car_test_report_shengyubaoyanglicheng))
                .setText(value + "km");
        maintenanceRemainingMileage = value;
        // 保养里程为空或者是--时隐藏
        if (maintenanceRemainingMileage == null
                || "".equals(maintenanceRemainingMileage)
                || "--".equals(maintenanceRemainingMileage)) {
            findViewById(R.id.ll_checkup_mainmile).setVisibility(View.GONE);
        } else {
            try {
                // Double.valueOf also accepts decimal text such as "12.5".
                if (Double.valueOf(maintenanceRemainingMileage) > 200) {
                    findViewById(R.id.ll_checkup_mainmile).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_checkup_mainmile).setVisibility(View.VISIBLE);
                    String html = "您的爱车距离下次保养还有<font color='red'>"
                            + maintenanceRemainingMileage
                            + "</font>公里，<br>建议您提前预约4S店，进行车辆保养!";
                    ((TextView) findViewById(R.id.tv_mainmile)).setText(Html.fromHtml(html));
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_2, R.layout.activity_testreport);
        mTitleBar.setTitle("检测报告");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        // The history button on the right of the title bar only reports that the feature is
        // unsupported.
        historyReportItem = new TextButtonItem(this, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast(getString(R.string.tourist_not_support));
            }
        });
        historyReportItem.setIcon(R.drawable.ic_history_report_list_right_item, 2);
        mTitleBar.addItem(historyReportItem, TitleBar.SIDE_TYPE.RIGHT);
        mTestReportEntry = (TestReportEntry) getIntent().getSerializableExtra("TestReportEntry");
        if (mTestReportEntry==null){
            mTestReportEntry = new TestReportEntry();
        }
        // Both init calls must follow setContentView, because they look views up in the inflated
        // layout.
        initViews();
        initDatas();
    }

    /**
     * Keeps the handle icon and the bottom view vw_sv_bottom in step with the drawer: opening
     * shows the open icon and the view, and closing reverses both. Opening and closing log the
     * same statistics key, so they are counted together.
     */
    private void initViews() {
        SlidingDrawer slidingDrawerDrawer = (SlidingDrawer) findViewById(R.id.sliding);
        ((ImageView) findViewById(R.id.imageViewIcon)).setImageResource(R.drawable.ic_handler_close);
        slidingDrawerDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                ((ImageView) findViewById(R.id.imageViewIcon)).setImageResource(R.drawable.ic_handler_open);
                findViewById(R.id.vw_sv_bottom).setVisibility(View.VISIBLE);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.TESTREPORT_PAGE_KEY, StatisticsKeyConstant.TESTREPORT_PAGE);
            }
        });
        slidingDrawerDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                ((ImageView) findViewById(R.id.imageViewIcon)).setImageResource(R.drawable.ic_handler_close);
                findViewById(R.id.vw_sv_bottom).setVisibility(View.GONE);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.TESTREPORT_PAGE_KEY, StatisticsKeyConstant.TESTREPORT_PAGE);
            }
        });
    }

    /**
     * Parses the three JSON strings before setTestReport, which reads all of them; a null JSON
     * string makes Gson return null, which each section treats as empty. initTourStatusData runs
     * last, so its maintenance value replaces the hidden state setTestReport set.
     */
    private void initDatas() {
        if (mTestReportEntry != null) {
            Gson gson = new Gson();
            partList = gson.fromJson(mTestReportEntry.partListJson, new TypeToken<List<TestReportPartListEntry>>() {
            }.getType());
            itemList = gson.fromJson(mTestReportEntry.itemListJson, new TypeToken<List<TestReportPartListEntry>>() {
            }.getType());
            errorCodeList = gson.fromJson(mTestReportEntry.errorCodeJson, new TypeToken<List<TestReportEstimateEntry>>() {
            }.getType());
            setTestReport();
        }
        initTourStatusData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the page statistic with the time taken in onResume, so each visible period is
        // logged separately.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.TESTREPORT_PAGE, timer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadingDialog is checked first because it can be null.
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
        }
    }

    /**
     * Runs the counter from 0 to score while the ring plays the matching frames, both at
     * ANIM_INTERVAL per 5 points. For 85, index is 17: the counter runs for 3400 ms and the ring
     * plays SCORE_PICS[0] to [16], ending on the 85 image, 200 ms each. A remainder under 5 is
     * dropped from the ring, so 87 also stops on the 85 image.
     */
    private void setScore(int score) {
        final int index = score / 5;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, score);
        valueAnimator.setDuration(index * ANIM_INTERVAL);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((TextView) findViewById(R.id.tv_car_test_report_circle)).setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();


        AnimationDrawable animationDarawable = new AnimationDrawable();
        // One-shot, so the ring stays on its last frame instead of looping.
        animationDarawable.setOneShot(true);
        Drawable drawable;
        for (int i = 0; i < index; i++) {
            drawable = getResources().getDrawable(SCORE_PICS[i]);
            animationDarawable.addFrame(drawable, ANIM_INTERVAL);
        }
        ((ImageView) findViewById(R.id.iv_car_test_report_circle)).setImageDrawable(animationDarawable);
        animationDarawable.start();
    }

    /**
     * Fills the report from mTestReportEntry and the parsed lists: the score (never below 40), the
     * maintenance reminder, the parts and check-item texts, and the drawer's visibility.
     */
    private void setTestReport(){
        int score;
        // Because the checks short-circuit, parseInt is reached only when scores is neither null
        // nor empty.
        if (mTestReportEntry.scores == null || "".equals(mTestReportEntry.scores) || Integer.parseInt(mTestReportEntry.scores) < 40) {
            score = 40;
        } else {
            score = Integer.parseInt(mTestReportEntry.scores);
        }
        //分数为空或低于40时按40显示
        setScore(score);

        // 保养里程为空时隐藏
        if (maintenanceRemainingMileage == null
                || "".equals(maintenanceRemainingMileage)) {
            // This branch runs during onCreate, since the field is still empty here;
            // maintenanceRemainaining decides the block's final visibility later.
            findViewById(R.id.ll_checkup_mainmile).setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(maintenanceRemainingMileage)>200){
                findViewById(R.id.ll_checkup_mainmile).setVisibility(View.GONE);
            }else {
                findViewById(R.id.ll_checkup_mainmile).setVisibility(View.VISIBLE);
                String html = "您的爱车距离下次保养还有<font color='red'>"
                        + maintenanceRemainingMileage + "</font>公里，<br>建议您提前预约4S店，进行车辆保养!";
                ((TextView)findViewById(R.id.tv_mainmile))
                        .setText(Html.fromHtml(html));
            }
        }
        // 配件更换提示
        if (partList != null && partList.size() > 0) {
            findViewById(R.id.ll_checkup_sparecheck).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sparecheck).setVisibility(View.VISIBLE);
            // Builds one "-name" line per part, with a newline after every entry but the last,
            // since i++ < length is false only for the last one. For parts A and B the text is
            // "-A\n-B".
            int length = partList.size();
            int i = 1;
            String name = "";
            for (TestReportPartListEntry partListInfo : partList) {
                if (i++ < length) {
                    name += "-" + partListInfo.name + "\n";
                } else {
                    name += "-" + partListInfo.name;
                }
            }
            ((TextView)findViewById(R.id.tv_sparecheck)).setText(name);
        } else {
            findViewById(R.id.ll_checkup_sparecheck).setVisibility(View.GONE);
        }
        // 重点检查项
        if (itemList != null && itemList.size() > 0) {
            findViewById(R.id.ll_checkup_checkitems).setVisibility(View.VISIBLE);
            // Uses the same line-joining rule as the parts list.
            String names = "";
            int i = 1;
            int size = itemList.size();
            for (TestReportPartListEntry partListInfo : itemList) {
                if (i++ < size) {
                    names += "-" + partListInfo.name + "\n";
                } else {
                    names += "-" + partListInfo.name;
                }
            }
            ((TextView)findViewById(R.id.tv_checkitems)).setText(names);
        } else {
            findViewById(R.id.ll_checkup_checkitems).setVisibility(View.GONE);
        }

        // Any score other than exactly 100, including an empty one, keeps the drawer visible.
        if (mTestReportEntry.scores == null || "".equals(mTestReportEntry.scores) || Integer.parseInt(mTestReportEntry.scores) != 100) {
            findViewById(R.id.sliding).setVisibility(View.VISIBLE);
        } else {
            // At 100 the drawer stays only if an error code has isWarn "1"; otherwise the drawer
            // and the bottom view are both hidden.
            if (errorCodeList == null || errorCodeList.size() < 1) {
                findViewById(R.id.sliding).setVisibility(View.GONE);
                findViewById(R.id.vw_sv_bottom).setVisibility(View.GONE);
            } else {
                for (TestReportEstimateEntry estimateInfo : errorCodeList) {
                    String isWarns = estimateInfo.isWarn;
                    if ("1".equals(isWarns)) {
                        String ecuid = estimateInfo.ecuid;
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
            // The good-condition toast appears for every score of 100, whatever the error codes
            // hold.
            showToast("您当前车况良好，请继续保持");
        }
    }

    /**
     * The clear-codes button only reports that the feature is unsupported; other view ids do
     * nothing.
     */
    public void cleanCodeClick(View v) {
        switch (v.getId()) {
            case R.id.bt_onekey_clean:
                showToast(getString(R.string.tourist_not_support));
                break;
        }
    }


    /**
     * With the ignition on, asks for confirmation and then imitates code clearing: a loading
     * dialog that closes after 3000 ms with a success toast. With the ignition off it only shows
     * that clearing is unavailable.
     */
    private void processStatus(boolean isTheIgnition) {
        dismissLoading();
        if (isTheIgnition) {
            showAlterDialog("", "清码过程需要约五分钟，期间无法进行其他操作", "确定", "取消", true,
                    new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //清码
                            // Logs the confirm press and how long the dialog was shown before the
                            // imitated clearing starts.
                            StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_TESTREPORT_PAGE_1, getDailogShowTime(), StatisticsKeyConstant.TESTREPORT_PAGE);
                            showLoading("正在清码...");
                            startTimeConsumer(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    showToast("清码成功");
                                }
                            }, 3000);
                        }
                    }});
        } else {
            showToast("车辆处于熄火状态，一键清码功能不可用");
        }
    }
}
