/*
 * Shows a car's driving history as a list of days beside the driving segments for the selected
 * day, with deletion by segment, by day or by month. At creation a fixed JSON array of date
 * strings fills DrivingDateAdapter, and selectDate(0) then loads the segments for the first date
 * from a JSON literal chosen by that date string. The selected date is tracked in three places
 * that must stay in step: currentDateIndex, the adapter's highlighted row, and topDateTv's text.
 * topDateTv's text is later re-parsed to find the month to delete. Deletions run through
 * submitDeleteDrivingSeg, whose delayed success callback edits the adapters and then reselects a
 * date or resets the screen.
 */
package com.velsabex.c1952d.tour;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.tour.adapter.TourCarTrajectoryRecordAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TourCarTrajectoryRecordActivity extends TemplateActivity implements View.OnClickListener {
    private static final String DATE_COUNT = "10";
    private static final String DRIVING_SEGMENT_FIELDS = "cnum,starttime,endtime,mileage,totalmileage,maxspeed,startprovince,startcity,startaddrdetail,endprovince,endcity,endaddrdetail,startgpstime,startlng,startlat,endgpstime,endlng,endlat,avgoil,oil,oilcost,speedc,brakec,roundc,updatetime";
    /**
     * Format of every date item in DrivingDateAdapter and of the day part of delete ranges;
     * parsing an item with it gives the Calendar used for day, weekday and month labels.
     */
    private static final String PATTERN_DATE = "yyyy-MM-dd";
    /**
     * Year-month prefix, which matches the first seven characters of a date item; removeMonthItems
     * relies on this when it matches items by substring.
     */
    private static final String PATTERN_DATE_SUB = "yyyy-MM";
    private String workingCarNum = "";
    private ProtocolManager protocolManager;
    private EquipManager equipManager;
    private TextButtonItem editItem;
    private PullToRefreshListView pullListDate;
    private DrivingDateAdapter drivingDateAdapter;
    private TextView topDateTv;
    private TextView topMonthTv;
    private PullRefreshSwipeListview drivingSegList;
    private TourCarTrajectoryRecordAdapter carTrajectoryRecordAdapter;
    /**
     * Read by DrivingDateAdapter.getView on every bind to decide whether each day row shows its
     * delete button, so toggling it needs notifyDataSetChanged on that adapter.
     */
    private boolean isEditMode = false;
    private HttpAction drivingSegmentHttp;
    private HttpAction drivingDateHttp;
    /**
     * Holds the segments of the selected day; it is refilled in place by postDrivingSegment and
     * passed to the segment adapter each time.
     */
    private ArrayList<DrivingSegmentEntry> loadDrivingSegments;
    /**
     * End time of the first segment loaded while the date at index 0 is selected, in "yyyy-MM-dd
     * HH:mm:ss" form; its first 10 or 7 characters are compared with today or this month when a
     * delete range is built. It stays empty until such a load happens.
     */
    private String currentDayLastRecord = "";
    private boolean isPullDownToRefresh = true;
    /**
     * Index of the selected date in DrivingDateAdapter, or -1 when nothing is selected; -1 ensures
     * a click on row 0 after clearStatus is not ignored as a reselect.
     */
    private int currentDateIndex = -1;


    /**
     * Builds the title bar, wires both lists and their delete hooks, then loads the date list,
     * which in turn selects the first date and loads its segments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_2, R.layout.activity_trajectory_history);
        mTitleBar.setTitle("历史");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        // The right-hand title button shown here only shows a "not supported" toast; it is not
        // wired to this activity's onClick.
        editItem = new TextButtonItem(this, "编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(getString(R.string.tourist_not_support));
            }
        });
        mTitleBar.addItem(editItem, TitleBar.SIDE_TYPE.RIGHT);

        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
        topDateTv = (TextView) findViewById(R.id.tv_traj_his_date);
        topMonthTv = (TextView) findViewById(R.id.tv_traj_his_month);
        pullListDate = (PullToRefreshListView) findViewById(R.id.pull_list_date);
        drivingSegList = (PullRefreshSwipeListview) findViewById(R.id.list_driving_segments);
        // The segment list neither refreshes nor swipes by default; swiping is switched on below
        // only under the equipment check.
        drivingSegList.setMode(PullToRefreshBase.Mode.DISABLED);
        carTrajectoryRecordAdapter = new TourCarTrajectoryRecordAdapter(this);
        drivingSegList.setAdapter(carTrajectoryRecordAdapter);
        drivingSegList.getRefreshableView().setSwipeAble(false);
        // Each segment row's delete button carries its DrivingSegmentEntry as the view tag, which
        // is read back here.
        carTrajectoryRecordAdapter.setDeleteClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses any swiped-open row first, so that no open row is left pointing at an
                // entry that is about to be removed.
                drivingSegList.hiddenRight();
                final DrivingSegmentEntry item = (DrivingSegmentEntry) v.getTag();
                deleteDrivingBySeg(item);
                statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_DEL);
            }
        });
        drivingDateAdapter = new DrivingDateAdapter(this);
        pullListDate.setAdapter(drivingDateAdapter);

        // Pull-to-refresh is off for the date list as well; dates are loaded only once, in
        // postDrivingDate.
        pullListDate.setMode(PullToRefreshBase.Mode.DISABLED);
        pullListDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the header count is subtracted to get
                // the adapter index; for example, with one header, a tap on the first date arrives
                // as 1 and becomes 0.
                position -= pullListDate.getRefreshableView().getHeaderViewsCount();
                // Tapping the date that is already selected does nothing, which avoids reloading
                // the same segments and logging a second statistics event.
                if (currentDateIndex != position) {
                    selectDate(position);
                    statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_DATE);
                }
            }
        });
        // Segment swiping and per-day deletion are enabled only when a working equipment exists
        // and isAccredit() returns false; otherwise the day adapter has no delete listener and its
        // buttons do nothing.
        if(equipManager.getWorkingEquip()!=null){
            if(!equipManager.getWorkingEquip().isAccredit()){
                drivingSegList.getRefreshableView().setSwipeAble(true);
                drivingDateAdapter.setDeleteListener(this);
            }
        }
        // Created before postDrivingDate because that call reaches postDrivingSegment through
        // selectDate(0) within this same method.
        loadDrivingSegments = new ArrayList<>();
        postDrivingDate("");
    }

    /**
     * Ignores positions outside 0..count-1, which covers the -1 returned by a failed removeItem.
     * It highlights the row, loads that day's segments, and fills the header labels.
     */
    private void selectDate(int position) {
        if (position < drivingDateAdapter.getCount() && position >= 0) {
            // currentDateIndex is set before postDrivingSegment runs, because that method checks
            // for index 0 to decide whether to record currentDayLastRecord.
            currentDateIndex = position;
            drivingDateAdapter.setSelected(position);
            String date = drivingDateAdapter.getItem(position);

            postDrivingSegment(date);
            Calendar c = drivingDateAdapter.getCalendar(position);
            // This text is the raw date item, and deleteDrivingByMonth parses it back to find the
            // selected month, so it must keep the yyyy-MM-dd format.
            topDateTv.setText(date);
            if (c == null) {
                topMonthTv.setText("--");
            } else {
                // Calendar.MONTH is zero-based, so January is passed as 0; a date that fails to
                // parse shows "--" instead.
                topMonthTv.setText(DateUtils.month(c.get(Calendar.MONTH)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves the collected statistics for the history page each time the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveInfoToSdCard(StatisticsKeyConstant.CAR_HISTROY_HISTORY);
    }

    /**
     * Recreates the edit button only when clearStatus has removed it. The new button is wired to
     * this activity's onClick, and edit mode is reset to off in both the flag and the segment
     * adapter.
     */
    private void addEditItem() {
        if (editItem == null) {
            editItem = new TextButtonItem(this, "编辑", this);
            mTitleBar.addItem(editItem, TitleBar.SIDE_TYPE.RIGHT);
            isEditMode = false;
            carTrajectoryRecordAdapter.setEditMode(false);
        }
    }

    /**
     * Parses a fixed JSON array of date strings, resets the refresh indicator, and replaces the
     * date list. If the array is non-empty, the first date is selected; an empty or null result
     * leaves the list empty with nothing selected.
     */
    private void postDrivingDate(String vin) {
        Gson gson = new Gson();
        ArrayList<String> result = gson.fromJson("[\"2016-05-30\",\"2016-05-26\",\"2016-05-25\",\"2016-05-24\",\"2016-05-23\",\"2016-05-22\"]", new TypeToken<ArrayList<String>>() {
        }.getType());
        pullListDate.onRefreshComplete();
        drivingDateAdapter.clear();
        if (result != null && result.size() > 0) {
            drivingDateAdapter.addItems(result);
            selectDate(0);
        }
    }

    /**
     * Picks a JSON literal by exact string match on the date; any string that matches none of the
     * listed dates, including null, takes the final branch. The chosen literal is parsed into
     * segment entries, which replace the shown list.
     */
    private void postDrivingSegment(final String dateStr) {
        String json="";
        if("2016-05-30".equals(dateStr)){
            json="[{\"endtime\":\"2016-05-30 18:03:17\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-31 07:33:28\",\"brakec\":\"0\",\"oil\":\"0.912593\",\"avgoil\":\"10.3704\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871840\",\"mileage\":\"8800\",\"starttime\":\"2016-05-30 17:31:20\",\"endlat\":\"34.214320\",\"oilcost\":\"5.64895\",\"endgpstime\":\"2016-05-30 18:03:17\",\"startlat\":\"34.214200\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1400799\",\"startlng\":\"108.871890\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-30 17:31:14\",\"roundc\":\"0\",\"maxspeed\":\"57\"},{\"endtime\":\"2016-05-30 11:18:40\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-31 07:33:28\",\"brakec\":\"0\",\"oil\":\"0.42\",\"avgoil\":\"10.0\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871890\",\"mileage\":\"4200\",\"starttime\":\"2016-05-30 11:00:07\",\"endlat\":\"34.214200\",\"oilcost\":\"2.5998\",\"endgpstime\":\"2016-05-30 11:18:40\",\"startlat\":\"34.194750\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1391999\",\"startlng\":\"108.870690\",\"startaddrdetail\":\"陕西省西安市雁塔区丈八三路\",\"startgpstime\":\"2016-05-30 11:00:04\",\"roundc\":\"0\",\"maxspeed\":\"59\"},{\"endtime\":\"2016-05-30 10:07:31\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-31 07:33:28\",\"brakec\":\"0\",\"oil\":\"0.308486\",\"avgoil\":\"8.57143\",\"endaddrdetail\":\"陕西省西安市雁塔区丈八三路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.870690\",\"mileage\":\"3599\",\"starttime\":\"2016-05-30 09:55:58\",\"endlat\":\"34.194750\",\"oilcost\":\"1.90953\",\"endgpstime\":\"2016-05-30 10:07:31\",\"startlat\":\"34.214200\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1387799\",\"startlng\":\"108.871860\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-30 09:55:52\",\"roundc\":\"0\",\"maxspeed\":\"50\"}]";
        }else if("2016-05-26".equals(dateStr)){
            json="[{\"endtime\":\"2016-05-26 13:32:45\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-27 01:42:44\",\"brakec\":\"0\",\"oil\":\"0.136173\",\"avgoil\":\"7.56098\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871860\",\"mileage\":\"1801\",\"starttime\":\"2016-05-26 13:23:24\",\"endlat\":\"34.214200\",\"oilcost\":\"0.806145\",\"endgpstime\":\"2016-05-26 13:32:45\",\"startlat\":\"34.223460\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1384200\",\"startlng\":\"108.866150\",\"startaddrdetail\":\"陕西省西安市雁塔区丈八北路\",\"startgpstime\":\"2016-05-26 13:23:21\",\"roundc\":\"0\",\"maxspeed\":\"65\"},{\"endtime\":\"2016-05-26 12:47:52\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-27 01:42:44\",\"brakec\":\"0\",\"oil\":\"2.28535\",\"avgoil\":\"7.2093\",\"endaddrdetail\":\"陕西省西安市雁塔区丈八北路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.866150\",\"mileage\":\"31700\",\"starttime\":\"2016-05-26 11:45:06\",\"endlat\":\"34.223460\",\"oilcost\":\"13.5293\",\"endgpstime\":\"2016-05-26 12:47:52\",\"startlat\":\"34.364710\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1382399\",\"startlng\":\"108.960450\",\"startaddrdetail\":\"陕西省西安市未央区北三环辅道\",\"startgpstime\":\"2016-05-26 11:44:46\",\"roundc\":\"0\",\"maxspeed\":\"77\"},{\"endtime\":\"2016-05-26 10:50:52\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-27 01:42:44\",\"brakec\":\"0\",\"oil\":\"2.41864\",\"avgoil\":\"7.72727\",\"endaddrdetail\":\"陕西省西安市未央区北三环辅道\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.960450\",\"mileage\":\"31300\",\"starttime\":\"2016-05-26 09:46:52\",\"endlat\":\"34.364710\",\"oilcost\":\"14.3183\",\"endgpstime\":\"2016-05-26 10:50:52\",\"startlat\":\"34.214250\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1350699\",\"startlng\":\"108.871910\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-26 09:46:49\",\"roundc\":\"0\",\"maxspeed\":\"90\"}]";
        }else if("2016-05-25".equals(dateStr)){
            json="[{\"endtime\":\"2016-05-25 15:58:33\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-26 01:47:33\",\"brakec\":\"0\",\"oil\":\"0.0\",\"avgoil\":\"9.0\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871910\",\"mileage\":\"0\",\"starttime\":\"2016-05-25 15:55:07\",\"endlat\":\"34.214250\",\"oilcost\":\"0.0\",\"endgpstime\":\"2016-05-25 15:58:33\",\"startlat\":\"34.214250\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1319399\",\"startlng\":\"108.871910\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-25 15:55:04\",\"roundc\":\"0\",\"maxspeed\":\"\"},{\"endtime\":\"2016-05-25 11:09:39\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-26 01:47:33\",\"brakec\":\"0\",\"oil\":\"0.432\",\"avgoil\":\"9.0\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871910\",\"mileage\":\"4800\",\"starttime\":\"2016-05-25 10:33:03\",\"endlat\":\"34.214250\",\"oilcost\":\"2.55744\",\"endgpstime\":\"2016-05-25 11:09:39\",\"startlat\":\"34.192120\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1319399\",\"startlng\":\"108.854630\",\"startaddrdetail\":\"陕西省西安市雁塔区示例一路10号\",\"startgpstime\":\"2016-05-25 10:33:00\",\"roundc\":\"0\",\"maxspeed\":\"49\"},{\"endtime\":\"2016-05-25 10:01:46\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-26 01:47:33\",\"brakec\":\"0\",\"oil\":\"0.00904762\",\"avgoil\":\"9.04762\",\"endaddrdetail\":\"陕西省西安市雁塔区示例一路10号\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.854630\",\"mileage\":\"100\",\"starttime\":\"2016-05-25 09:57:07\",\"endlat\":\"34.192120\",\"oilcost\":\"0.0535619\",\"endgpstime\":\"2016-05-25 10:01:46\",\"startlat\":\"34.192350\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1314599\",\"startlng\":\"108.854560\",\"startaddrdetail\":\"陕西省西安市雁塔区示例一路10号\",\"startgpstime\":\"2016-05-25 09:57:04\",\"roundc\":\"0\",\"maxspeed\":\"18\"},{\"endtime\":\"2016-05-25 09:49:34\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-26 01:47:33\",\"brakec\":\"0\",\"oil\":\"0.38\",\"avgoil\":\"9.04762\",\"endaddrdetail\":\"陕西省西安市雁塔区示例一路10号\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.854560\",\"mileage\":\"4200\",\"starttime\":\"2016-05-25 09:26:00\",\"endlat\":\"34.192350\",\"oilcost\":\"2.2496\",\"endgpstime\":\"2016-05-25 09:49:34\",\"startlat\":\"34.214260\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1314499\",\"startlng\":\"108.871920\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-25 09:25:57\",\"roundc\":\"0\",\"maxspeed\":\"55\"}]";
        }else if("2016-05-24".equals(dateStr)){
            json="[{\"endtime\":\"2016-05-24 18:26:10\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-25 01:57:32\",\"brakec\":\"0\",\"oil\":\"6.56933\",\"avgoil\":\"8.66667\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871920\",\"mileage\":\"75800\",\"starttime\":\"2016-05-24 16:39:48\",\"endlat\":\"34.214260\",\"oilcost\":\"38.8905\",\"endgpstime\":\"2016-05-24 18:26:10\",\"startlat\":\"34.214240\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1310299\",\"startlng\":\"108.871900\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-24 16:39:45\",\"roundc\":\"0\",\"maxspeed\":\"119\"},{\"endtime\":\"2016-05-24 12:43:50\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-25 01:57:32\",\"brakec\":\"0\",\"oil\":\"0.345\",\"avgoil\":\"8.84615\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871900\",\"mileage\":\"3900\",\"starttime\":\"2016-05-24 12:30:17\",\"endlat\":\"34.214240\",\"oilcost\":\"2.0424\",\"endgpstime\":\"2016-05-24 12:43:50\",\"startlat\":\"34.229120\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1234499\",\"startlng\":\"108.848760\",\"startaddrdetail\":\"陕西省西安市雁塔区鱼斗路\",\"startgpstime\":\"2016-05-24 12:30:15\",\"roundc\":\"0\",\"maxspeed\":\"60\"},{\"endtime\":\"2016-05-24 11:49:54\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-25 01:57:32\",\"brakec\":\"0\",\"oil\":\"1.35956\",\"avgoil\":\"8.39286\",\"endaddrdetail\":\"陕西省西安市雁塔区鱼斗路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.848760\",\"mileage\":\"16199\",\"starttime\":\"2016-05-24 10:57:20\",\"endlat\":\"34.229120\",\"oilcost\":\"8.04859\",\"endgpstime\":\"2016-05-24 11:49:54\",\"startlat\":\"34.171230\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1230599\",\"startlng\":\"108.863460\",\"startaddrdetail\":\"陕西省西安市长安区中心环道\",\"startgpstime\":\"2016-05-24 10:57:17\",\"roundc\":\"0\",\"maxspeed\":\"77\"},{\"endtime\":\"2016-05-24 10:25:17\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-25 01:57:32\",\"brakec\":\"0\",\"oil\":\"0.314516\",\"avgoil\":\"8.06452\",\"endaddrdetail\":\"陕西省西安市长安区中心环道\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.863460\",\"mileage\":\"3900\",\"starttime\":\"2016-05-24 10:14:16\",\"endlat\":\"34.171230\",\"oilcost\":\"1.86194\",\"endgpstime\":\"2016-05-24 10:25:17\",\"startlat\":\"34.191790\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1214400\",\"startlng\":\"108.883210\",\"startaddrdetail\":\"陕西省西安市雁塔区南三环\",\"startgpstime\":\"2016-05-24 10:14:16\",\"roundc\":\"0\",\"maxspeed\":\"52\"},{\"endtime\":\"2016-05-24 10:07:44\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-25 01:57:32\",\"brakec\":\"0\",\"oil\":\"1.86282\",\"avgoil\":\"8.06452\",\"endaddrdetail\":\"陕西省西安市雁塔区南三环\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.916030\",\"mileage\":\"23099\",\"starttime\":\"2016-05-24 09:17:10\",\"endlat\":\"34.190500\",\"oilcost\":\"11.0279\",\"endgpstime\":\"2016-05-24 10:07:44\",\"startlat\":\"34.284460\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1207399\",\"startlng\":\"109.058480\",\"startaddrdetail\":\"陕西省西安市灞桥区新寺路\",\"startgpstime\":\"2016-05-24 09:17:07\",\"roundc\":\"0\",\"maxspeed\":\"86\"},{\"endtime\":\"2016-05-24 07:19:04\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-25 01:57:32\",\"brakec\":\"0\",\"oil\":\"2.74093\",\"avgoil\":\"7.57143\",\"endaddrdetail\":\"陕西省西安市灞桥区新寺路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"109.058480\",\"mileage\":\"36201\",\"starttime\":\"2016-05-24 06:23:39\",\"endlat\":\"34.284460\",\"oilcost\":\"16.2263\",\"endgpstime\":\"2016-05-24 07:19:04\",\"startlat\":\"34.230180\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1184300\",\"startlng\":\"108.848680\",\"startaddrdetail\":\"陕西省西安市雁塔区鱼斗路\",\"startgpstime\":\"2016-05-24 06:23:36\",\"roundc\":\"0\",\"maxspeed\":\"89\"}]";
        }else if("2016-05-23".equals(dateStr)){
            json="[{\"endtime\":\"2016-05-23 18:40:26\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-24 01:32:48\",\"brakec\":\"0\",\"oil\":\"2.93603\",\"avgoil\":\"8.08824\",\"endaddrdetail\":\"陕西省西安市雁塔区鱼斗路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.848680\",\"mileage\":\"36300\",\"starttime\":\"2016-05-23 17:16:16\",\"endlat\":\"34.230180\",\"oilcost\":\"17.3813\",\"endgpstime\":\"2016-05-23 18:40:26\",\"startlat\":\"34.284980\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1148099\",\"startlng\":\"109.058920\",\"startaddrdetail\":\"陕西省西安市灞桥区新寺路\",\"startgpstime\":\"2016-05-23 17:16:13\",\"roundc\":\"0\",\"maxspeed\":\"85\"},{\"endtime\":\"2016-05-23 17:03:56\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-24 01:32:48\",\"brakec\":\"0\",\"oil\":\"2.84992\",\"avgoil\":\"7.91667\",\"endaddrdetail\":\"陕西省西安市灞桥区新寺路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"109.058920\",\"mileage\":\"35999\",\"starttime\":\"2016-05-23 16:03:05\",\"endlat\":\"34.284980\",\"oilcost\":\"16.8715\",\"endgpstime\":\"2016-05-23 17:03:56\",\"startlat\":\"34.229120\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1111799\",\"startlng\":\"108.848940\",\"startaddrdetail\":\"陕西省西安市雁塔区鱼斗路\",\"startgpstime\":\"2016-05-23 16:03:02\",\"roundc\":\"0\",\"maxspeed\":\"90\"},{\"endtime\":\"2016-05-23 15:43:49\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-24 01:32:48\",\"brakec\":\"0\",\"oil\":\"0.650822\",\"avgoil\":\"8.67647\",\"endaddrdetail\":\"陕西省西安市雁塔区鱼斗路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.848940\",\"mileage\":\"7501\",\"starttime\":\"2016-05-23 15:03:45\",\"endlat\":\"34.229110\",\"oilcost\":\"3.85287\",\"endgpstime\":\"2016-05-23 15:43:49\",\"startlat\":\"34.214090\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1075800\",\"startlng\":\"108.871910\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-23 15:03:42\",\"roundc\":\"0\",\"maxspeed\":\"53\"},{\"endtime\":\"2016-05-23 13:32:51\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-24 01:32:48\",\"brakec\":\"0\",\"oil\":\"0.0\",\"avgoil\":\"8.09524\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871910\",\"mileage\":\"0\",\"starttime\":\"2016-05-23 13:31:31\",\"endlat\":\"34.214090\",\"oilcost\":\"0.0\",\"endgpstime\":\"2016-05-23 13:32:51\",\"startlat\":\"34.214090\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1068299\",\"startlng\":\"108.871910\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-23 13:29:50\",\"roundc\":\"0\",\"maxspeed\":\"\"},{\"endtime\":\"2016-05-23 10:27:56\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-24 01:32:48\",\"brakec\":\"0\",\"oil\":\"2.40429\",\"avgoil\":\"8.09524\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871910\",\"mileage\":\"29700\",\"starttime\":\"2016-05-23 09:38:48\",\"endlat\":\"34.214090\",\"oilcost\":\"14.2334\",\"endgpstime\":\"2016-05-23 10:27:56\",\"startlat\":\"34.280260\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1068299\",\"startlng\":\"109.057240\",\"startaddrdetail\":\"陕西省西安市灞桥区示例二路20号\",\"startgpstime\":\"2016-05-23 09:38:45\",\"roundc\":\"0\",\"maxspeed\":\"87\"}]";
        }else if("2016-05-22".equals(dateStr)){
            json="[{\"endtime\":\"2016-05-22 18:24:27\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-23 01:46:24\",\"brakec\":\"0\",\"oil\":\"3.29324\",\"avgoil\":\"9.04762\",\"endaddrdetail\":\"陕西省西安市灞桥区示例二路20号\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"109.057240\",\"mileage\":\"36399\",\"starttime\":\"2016-05-22 16:22:01\",\"endlat\":\"34.280260\",\"oilcost\":\"19.496\",\"endgpstime\":\"2016-05-22 18:24:27\",\"startlat\":\"34.280340\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1038599\",\"startlng\":\"109.057340\",\"startaddrdetail\":\"陕西省西安市灞桥区示例二路30号\",\"startgpstime\":\"2016-05-22 16:21:58\",\"roundc\":\"0\",\"maxspeed\":\"57\"}]";
        }else{
            json="[{\"endtime\":\"2016-05-30 18:03:17\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-31 07:33:28\",\"brakec\":\"0\",\"oil\":\"0.912593\",\"avgoil\":\"10.3704\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871840\",\"mileage\":\"8800\",\"starttime\":\"2016-05-30 17:31:20\",\"endlat\":\"34.214320\",\"oilcost\":\"5.64895\",\"endgpstime\":\"2016-05-30 18:03:17\",\"startlat\":\"34.214200\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1400799\",\"startlng\":\"108.871890\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-30 17:31:14\",\"roundc\":\"0\",\"maxspeed\":\"57\"},{\"endtime\":\"2016-05-30 11:18:40\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-31 07:33:28\",\"brakec\":\"0\",\"oil\":\"0.42\",\"avgoil\":\"10.0\",\"endaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.871890\",\"mileage\":\"4200\",\"starttime\":\"2016-05-30 11:00:07\",\"endlat\":\"34.214200\",\"oilcost\":\"2.5998\",\"endgpstime\":\"2016-05-30 11:18:40\",\"startlat\":\"34.194750\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1391999\",\"startlng\":\"108.870690\",\"startaddrdetail\":\"陕西省西安市雁塔区丈八三路\",\"startgpstime\":\"2016-05-30 11:00:04\",\"roundc\":\"0\",\"maxspeed\":\"59\"},{\"endtime\":\"2016-05-30 10:07:31\",\"startcity\":\"西安市\",\"updatetime\":\"2016-05-31 07:33:28\",\"brakec\":\"0\",\"oil\":\"0.308486\",\"avgoil\":\"8.57143\",\"endaddrdetail\":\"陕西省西安市雁塔区丈八三路\",\"endcity\":\"西安市\",\"cnum\":\"LDCT81245F1408343\",\"startprovince\":\"陕西省\",\"endlng\":\"108.870690\",\"mileage\":\"3599\",\"starttime\":\"2016-05-30 09:55:58\",\"endlat\":\"34.194750\",\"oilcost\":\"1.90953\",\"endgpstime\":\"2016-05-30 10:07:31\",\"startlat\":\"34.214200\",\"endprovince\":\"陕西省\",\"speedc\":\"0\",\"totalmileage\":\"1387799\",\"startlng\":\"108.871860\",\"startaddrdetail\":\"陕西省西安市雁塔区高新六路\",\"startgpstime\":\"2016-05-30 09:55:52\",\"roundc\":\"0\",\"maxspeed\":\"50\"}]";
        }
        Gson gson = new Gson();
        // Gson needs the TypeToken to keep the generic element type; without it the entries would
        // not be deserialized as DrivingSegmentEntry.
        ArrayList<DrivingSegmentEntry> result = gson.fromJson(json,new TypeToken<ArrayList<DrivingSegmentEntry>>(){}.getType());
        if (loadDrivingSegments == null) {
            loadDrivingSegments = new ArrayList<>();
        }
        // The previous day's entries are cleared even when the new result is empty, so a day
        // without segments shows an empty list rather than stale rows.
        loadDrivingSegments.clear();
        if (result != null && result.size() > 0) {
            loadDrivingSegments.addAll(result);
            // Only the date at index 0 records its first segment's end time. The first entry in
            // each literal has the latest end time of its day.
            if (currentDateIndex == 0){//current day
                currentDayLastRecord = loadDrivingSegments.get(0).endTime;
            }
        }
        carTrajectoryRecordAdapter.setList(loadDrivingSegments);
    }

    /**
     * While edit mode is on, back leaves edit mode by simulating a click on the edit button
     * instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (isEditMode && editItem != null) {
            editItem.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes three sources by view id: the title text button toggles edit mode, a day row's delete
     * button deletes that day using its position tag, and the month delete button deletes the
     * selected month.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tb_text_btn) {
            // Closes any swiped-open segment row before the edit state changes.
            drivingSegList.hiddenRight();
            TextView textBtn = (TextView) v;
            isEditMode = !isEditMode;
            // The month delete button is shown and given a listener only while edit mode is on,
            // and is hidden and unhooked when it is turned off.
            ImageButton btnMonth = (ImageButton) findViewById(R.id.btn_driving_delete_month);
            if (isEditMode) {
                btnMonth.setVisibility(View.VISIBLE);
                btnMonth.setOnClickListener(this);
                textBtn.setText("取消");
                statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_EDIT);
            } else {
                btnMonth.setVisibility(View.GONE);
                btnMonth.setOnClickListener(null);
                textBtn.setText("编辑");
                statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_CANCEL);
            }
            carTrajectoryRecordAdapter.setEditMode(isEditMode);
            // Rebinds the day rows so that getView shows or hides the per-day delete buttons for
            // the new isEditMode.
            drivingDateAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.btn_driving_delete_day) {
            // DrivingDateAdapter.getView stores the row position as an Integer tag on this button.
            int pos = (Integer) v.getTag();
            deleteDrivingByDay(pos);
        } else if (v.getId() == R.id.btn_driving_delete_month) {
            deleteDrivingByMonth();
        }
    }

    /**
     * Resets the screen after the last date is deleted: leaves edit mode, blanks both header
     * labels, removes the right title button, empties both lists and clears the selection.
     */
    private void clearStatus() {
        // Leaving edit mode goes through the button click, so the month button is hidden and
        // unhooked before editItem is set to null below.
        if (isEditMode && editItem != null) {
            editItem.performClick();
        }
        topDateTv.setText("--");
        topMonthTv.setText("--");
        if (editItem != null) {
            // After this, editItem is null; onBackPressed and clearStatus then skip the click, and
            // addEditItem may create a new button.
            mTitleBar.removeBySide(TitleBar.SIDE_TYPE.RIGHT);
            editItem = null;
        }
        carTrajectoryRecordAdapter.clear();
        carTrajectoryRecordAdapter.notifyDataSetChanged();
        drivingDateAdapter.clear();
        drivingDateAdapter.notifyDataSetChanged();
        currentDateIndex = -1;
    }

    /**
     * Asks for confirmation before deleting the range from startTime to endTime. The single
     * listener passed with the dialog records a statistics event and then submits the deletion
     * with the caller's callback.
     */
    private void deleteDrivingSeg(String startTime, String endTime, final Callback<Object> callback) {
        String content = "删除后将无法恢复，是否确认删除选中的轨迹记录？";
        showAlterDialog("", content, "确认", "取消", true, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.LOCUS_PAGE_DELETE,getDailogShowTime(),StatisticsKeyConstant.LOCUS_PAGE);
                submitDeleteDrivingSeg(startTime, endTime, callback);
            }
        }});
    }

    /**
     * Shows a loading indicator and, after the delay given to startTimeConsumer, dismisses it and
     * reports success through callback.notify(null, true); callers put their list changes in
     * onSucceed. A null callback only dismisses the loading indicator.
     */
    private void submitDeleteDrivingSeg(String startTime, String endTime, final Callback<Object> callback) {
        showLoading(getString(R.string.app_delete_waiting));
        // Tour mode: pretend the deletion succeeded after a short delay
        startTimeConsumer(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (callback != null) {
                    callback.notify(null, true);
                }
            }
        }, 4000);
    }

    /**
     * Deletes one segment by its own start and end times without a confirmation dialog. On success
     * only that entry is removed from the segment adapter; the date list is unchanged.
     */
    private void deleteDrivingBySeg(final DrivingSegmentEntry item) {
        if (item != null) {
            submitDeleteDrivingSeg(item.startTime, item.endTime, new Callback<Object>() {
                @Override
                protected void onSucceed(Object object) {
                    carTrajectoryRecordAdapter.removeItem(item);
                }

                @Override
                protected void onError(Object object) {

                }
            });
        }
    }
    /**
     * Logs a button-click event under the history page key; each user action here passes its own
     * event id.
     */
    private void statisticsDriving(String eventID){
        StatisticsDataSave.getInstance().statisticsButtonClick(eventID,StatisticsKeyConstant.CAR_HISTROY_HISTORY);
    }
    /**
     * Builds the time range covering one day from the date list and deletes it after confirmation.
     * On success, the day row is removed and the selection is repaired.
     */
    private void deleteDrivingByDay(final int pos) {

        // A stale tag outside the current list is ignored, since rows can be removed between
        // binding and clicking.
        if (pos < 0 || pos >= drivingDateAdapter.getCount()) {
            return;
        }
        // A date string that does not parse gives a null Calendar, which ends here with a failure
        // toast.
        Calendar calendar = drivingDateAdapter.getCalendar(pos);
        if (calendar == null) {
            showToast("删除失败");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATE);
            // 今天
            String today = sdf.format(Calendar.getInstance().getTime());
            // 选中的一天
            String targetDay = sdf.format(calendar.getTime());
            String startTime = targetDay + " 00:00:00";
            String endTime;
            // 历史记录的最后一天
            String lastDay = "";
            // Takes the "yyyy-MM-dd" prefix of the stored end time. The length guard leaves
            // lastDay empty while currentDayLastRecord is still empty.
            if (currentDayLastRecord.length() >= 10) {
                lastDay = currentDayLastRecord.substring(0, 10);
            }
            // For today, the range ends at the latest recorded end time instead of the next
            // midnight, but only when that record is also from today.
            if (today.equals(targetDay) // 是今天
                    && lastDay.equals(targetDay)//历史记录的最后一天是今天
                    && !TextUtils.isEmpty(currentDayLastRecord)) {
                endTime = currentDayLastRecord;
            } else {
                // This changes the Calendar in place, which is allowed because getCalendar built
                // it just for this call. For day D, the range is "D 00:00:00" to "D+1 00:00:00",
                // and Calendar.add carries over month and year ends.
                calendar.add(Calendar.DATE, 1);
                endTime = sdf.format(calendar.getTime()) + " 00:00:00";
            }
            deleteDrivingSeg(startTime, endTime, new Callback<Object>() {
                @Override
                protected void onSucceed(Object object) {
                    // removeItem returns the adjusted highlighted index, or -1 if removal failed.
                    int selectedPosNew = drivingDateAdapter.removeItem(pos);
                    if (drivingDateAdapter.getCount() < 1) {//空数据
                        clearStatus();
                    } else { //数据不为空
                        // If the deleted day was the shown one, the new index is reselected so
                        // that its segments and header load. Otherwise only currentDateIndex is
                        // synced, so the next tap check compares against the shifted position.
                        if (currentDateIndex == pos) {
                            selectDate(selectedPosNew);
                        } else {
                            currentDateIndex = selectedPosNew;
                        }
                    }
                }

                @Override
                protected void onError(Object object) {

                }
            });
        }
    }

    /**
     * Deletes every day in the month of the shown date. The month comes from topDateTv's text, not
     * from currentDateIndex, so it fails with a toast when the header shows "--".
     */
    private void deleteDrivingByMonth() {
        Calendar selectedCalendar = drivingDateAdapter.getCalendar(topDateTv.getText().toString());
        if (selectedCalendar == null) {
            showToast("删除失败");
        } else {
            // 本月
            String currentMonth = calendarToString(Calendar.getInstance(), PATTERN_DATE_SUB);
            // 选中的一月
            String selectedMonth = calendarToString(selectedCalendar, PATTERN_DATE_SUB);
            String endTime;
            // 历史记录的最后一月
            String lastMonth = "";
            // Takes the "yyyy-MM" prefix of the stored end time; it stays empty while no record
            // has been captured.
            if (currentDayLastRecord.length() >= 7) {
                lastMonth = currentDayLastRecord.substring(0, 7);
            }
            // For the current month, the range ends at the latest recorded end time, but only when
            // that record falls in this month; otherwise it runs to the first of the next month.
            if (currentMonth.equals(selectedMonth)//是本月
                    && lastMonth.equals(selectedMonth)//历史记录的最后一月是本月
            ) {
                endTime = currentDayLastRecord;
            } else {
                // Calendar.add carries into the year, so a selected December gives an end of
                // January 1 of the following year at 00:00:00.
                selectedCalendar.add(Calendar.MONTH, 1);
                endTime = calendarToString(selectedCalendar, PATTERN_DATE_SUB) + "-01 00:00:00";
            }
            // Captured before the success callback, so that removeMonthItems matches the same
            // "yyyy-MM" prefix that the range was built from.
            final String finalSelectedMonth = selectedMonth;
            String startTime = selectedMonth + "-01 00:00:00";
            deleteDrivingSeg(startTime, endTime, new Callback<Object>() {
                @Override
                protected void onSucceed(Object object) {
                    // Removes the month's days and returns an index adjusted for the removed run.
                    // The index is then clamped because removing a run at the end of the list can
                    // leave it one past the last row.
                    int newPos = drivingDateAdapter.removeMonthItems(finalSelectedMonth, currentDateIndex);
                    if (drivingDateAdapter.getCount() < 1) {//空数据
                        clearStatus();
                    } else {
                        //数据不为空,检查位置是否越界
                        if (newPos >= drivingDateAdapter.getCount()) {
                            newPos = drivingDateAdapter.getCount() - 1;
                        }
                        // The shown day belongs to the deleted month, so the date at the new index
                        // is always reselected.
                        selectDate(newPos);
                    }
                }

                @Override
                protected void onError(Object object) {

                }
            });
        }
    }

    /**
     * Formats a Calendar with the given pattern and returns null, logging the error, if formatting
     * throws.
     */
    private String calendarToString(Calendar calendar, String format) {
        String s = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            s = sdf.format(calendar.getTime());
        } catch (Exception e) {
            Logger.e("Exception ERROR: TourCarTrajectoryRecordActivity: calendarToString " + e);
        }
        return s;
    }

    /**
     * Date list adapter holding yyyy-MM-dd strings. It tracks which row is highlighted and rebinds
     * rows whenever that row or the edit mode changes.
     */
    private class DrivingDateAdapter extends ArrayListAdapter<String> {
        /**
         * Highlighted row index, starting at 0; removeItem keeps it pointing at the same date or
         * its nearest neighbour.
         */
        private int selected;

        private View.OnClickListener deleteListener;

        public DrivingDateAdapter(Context context) {
            super(context);
        }

        /**
         * Stores the index and rebinds all rows so that the old highlight is cleared.
         */
        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: the first bind inflates the row and caches its child views
         * in the tag, and later binds reuse them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            if (convertView == null) {
                h = new Holder();
                convertView = inflater.inflate(R.layout.item_list_car_traj_his_date, null);
                h.date = (TextView) convertView.findViewById(R.id.tv_item_list_car_traj_his_date_date);
                h.week = (TextView) convertView.findViewById(R.id.tv_item_list_car_traj_his_date_week);
                h.bg = convertView.findViewById(R.id.rlayout_item_list_car_traj_his_date_bg);
                h.btnDelete = (ImageButton) convertView.findViewById(R.id.btn_driving_delete_day);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            // A date that fails to parse falls back to the current time, so the row still shows a
            // day and weekday.
            Calendar c = getCalendar(position);
            if (c == null) {
                c = Calendar.getInstance();
            }
            // Shows the day of the month followed by "日" and the weekday that DateUtils.week gives
            // for Calendar.DAY_OF_WEEK.
            h.date.setText(c.get(Calendar.DAY_OF_MONTH) + "日");
            h.week.setText(DateUtils.week(c.get(Calendar.DAY_OF_WEEK)) + "");
            // The highlighted row gets white text on the selected background. Other rows get dark
            // text on backgrounds that alternate by position parity, so rows 0, 2, 4 share one
            // color and rows 1, 3, 5 the other.
            if (selected == position) {
                h.date.setTextColor(0xffffffff);
                h.week.setTextColor(0xffffffff);
                h.bg.setBackgroundResource(R.drawable.img_bg_trajectory_date_selected);
            } else {
                h.date.setTextColor(0xff5f5174);
                h.week.setTextColor(0xff5f5174);
                h.bg.setBackgroundDrawable(new ColorDrawable(position % 2 == 0 ? 0xfff6f5fc : 0xffe8e6e7));
            }
            // Reads the activity's isEditMode, so buttons appear only after the activity calls
            // notifyDataSetChanged.
            if (isEditMode) {
                h.btnDelete.setVisibility(View.VISIBLE);
                // The position tag is rewritten on every bind because recycled rows move to new
                // positions, and onClick reads this tag to pick the day.
                h.btnDelete.setTag(position);
                // The click goes to the activity only when a delete listener was set in onCreate;
                // otherwise the button does nothing and no statistics event is logged.
                h.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onClick(v);
                            statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_DEL);
                        }
                    }
                });
            } else {
                h.btnDelete.setVisibility(View.GONE);
                h.btnDelete.setOnClickListener(null);
            }
            return convertView;
        }

        /**
         * Parses the item at this position; callers must pass an index within the list.
         */
        public Calendar getCalendar(int position) {
            String timeStr = getItem(position);
            return getCalendar(timeStr);
        }

        /**
         * Parses a yyyy-MM-dd string into a fresh Calendar, so callers may change it. It returns
         * null when parsing throws a ParseException.
         */
        public Calendar getCalendar(String timeStr) {
            Calendar calendar = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATE);
                Date date = sdf.parse(timeStr);
                calendar.setTime(date);
            } catch (ParseException e) {
                Logger.e("Exception ERROR: TourCarTrajectoryRecordActivity: getCalendar " + e);
                calendar = null;
            }
            return calendar;
        }

        public void setDeleteListener(View.OnClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        /**
         * Caches the row's child views so getView avoids calling findViewById on each bind.
         */
        private class Holder {
            TextView date, week;
            ImageButton btnDelete;
            View bg;
        }

        /**
         * Removes one date and keeps the highlight on a valid row. The new highlighted index is
         * returned, or -1 if removal throws.
         */
        public int removeItem(int position) {
            try {
                mList.remove(position);
                // If the highlighted row is removed, the highlight stays on the same index, which
                // now holds the next date. It moves back only when it falls past the end; for
                // example, with 3 items and row 2 highlighted, removing row 2 sets the highlight
                // to 1.
                if (position == selected) {
                    if (position >= getCount()) {
                        selected = getCount() - 1;
                    }
                } else if (position < selected) {
                    // Removing a row above the highlight shifts it up by one; for example, with
                    // row 2 highlighted, removing row 0 makes it row 1.
                    selected--;
                }
                notifyDataSetChanged();
                return selected;
            } catch (Exception e) {
                Logger.e("Exception ERROR: TourCarTrajectoryRecordActivity: removeItem " + e);
            }
            return -1;
        }

        /**
         * Drops every item containing the "yyyy-MM" text and returns where the selection should
         * move. The selected index is passed in instead of using the highlighted field.
         */
        public int removeMonthItems(String month, int selectedIndex) {
            int posNew;
            ArrayList<String> tempItemList = new ArrayList<>();
            int size = mList.size();
            int tempPos = 0;
            int count = 0;
            // Records the last matching index in tempPos and the number of matches in count.
            for (int i = 0; i < size; i++) {
                String item = mList.get(i);
                // A plain substring test; with yyyy-MM-dd items, the month prefix matches only
                // dates in that month of that year.
                if (item.contains(month)) {
                    tempPos = i;
                    count++;
                } else {
                    tempItemList.add(item);
                }
            }
            // setList replaces the list contents without the removed month.
            setList(tempItemList);
            posNew = selectedIndex;
            // Treats the matches as one contiguous run from tempPos-count+1 to tempPos. For
            // example, with 6 items where 2, 3 and 4 match, a selection at 3 becomes 2, which is
            // now the date that followed the run.
            if (selectedIndex >= tempPos - count + 1
                    && selectedIndex <= tempPos) {//选中项被删除了,选中即将显示出来的头一项
                posNew = tempPos - count + 1;
            } else if (selectedIndex > tempPos) {
                posNew = selectedIndex - count;
            }
            return posNew;
        }
    }
}
