/*
 * Shows a car's driving history as a paged list of dates beside the trips of the selected date,
 * and deletes trips by single trip, by day or by month. Startup and pull-down fetch the first page
 * of dates and pull-up fetches the page after the last listed date. Each successful pull-down or
 * date click goes through selectDate, which highlights the row, updates the header and requests
 * that day's trip segments. Edit mode reveals per-day and per-month delete buttons, but its title
 * bar button is added only for equipment not flagged isAccredit; for flagged equipment, dates and
 * trips are filtered to the equipment's authorisation window instead. Deletions are sent as a
 * start/end time range, and on success the date adapter's selection and currentDateIndex are kept
 * in step before a date is reselected.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.adapter.CarTrajectoryRecordAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements OnClickListener so one handler serves the title bar edit button, the per-day delete
 * buttons (through the date adapter's deleteListener) and the month delete button; they are told
 * apart by view id.
 */
public class CarTrajectoryRecordActivity extends TemplateActivity implements View.OnClickListener {
    private EquipManager equipManager;
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private DrivingDateAdapter drivingDateAdapter;
    private HttpAction drivingDateHttpAction;
    private HttpAction drivingSegmentHttpAction;
    private TextView topDateTv;
    private TextView topMonthTv;
    private PullToRefreshListView pullListDate;
    private PullRefreshSwipeListview drivingSegList;
    private TextButtonItem editItem;
    private CarTrajectoryRecordAdapter carTrajectoryRecordAdapter;
    /**
     * Comma-separated column list sent as the fields parameter of every segment request; it is set
     * once, when the request object is first built.
     */
    private static final String DRIVING_SEGMENT_FIELDS = "cnum,starttime,endtime,mileage,totalmileage,maxspeed,startprovince,startcity,startaddrdetail,endprovince,endcity,endaddrdetail,startgpstime,startlng,startlat,endgpstime,endlng,endlat,avgoil,oil,oilcost,speedc,speedb,brakec,roundc,updatetime";
    /**
     * Number of dates asked for per date request, which is the page size for both pull-down and
     * pull-up loading.
     */
    private static final String DATE_COUNT = "10";


            /**
             * Car number of the working equipment, captured by postDrivingDate and reused by
             * segment and delete requests; it stays empty until a date request has been sent.
             */
            private String workingCarNum = "";


            /**
             * Makes the row at pos the current date: records it in currentDateIndex, highlights it
             * in the adapter, requests its trips and fills the header with the date string and its
             * month. Out-of-range positions, including -1 and any position on an empty list, are
             * ignored, so callers may pass removal results unchecked.
             */
            private void selectDate(int pos) {
                if (pos >= drivingDateAdapter.getCount() || pos < 0) {
                    return;
                }

                currentDateIndex = pos;
                drivingDateAdapter.setSelected(pos);

                String dateStr = drivingDateAdapter.getItem(pos);
                postDrivingSegment(dateStr);

                // The month comes from Calendar.MONTH, which is zero-based; an unparsable date
                // string shows -- instead.
                Calendar calendar = drivingDateAdapter.getCalendar(pos);
                topDateTv.setText(dateStr);
                if (calendar == null) {
                    topMonthTv.setText("--");
                } else {
                    topMonthTv.setText(DateUtils.month(calendar.get(Calendar.MONTH)));
                }
            }

            /**
             * True while the title bar button reads cancel; DrivingDateAdapter.getView reads it to
             * show the per-day delete buttons, so the date adapter must be refreshed after it
             * changes.
             */
            private boolean isEditMode = false;


            /**
             * End time of the first trip of row 0, filled by the segment listener; the day and
             * month deletes use it as the upper bound for the current day or month, so the range
             * stops at that recorded trip instead of the next midnight or month start.
             */
            private String currentDayLastRecord = "";

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_template_2, R.layout.activity_trajectory_history);
                mTitleBar.setTitle("历史");
                mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

                equipManager = getManager(EquipManager.class);
                protocolManager = getManager(ProtocolManager.class);
                accountManager = getManager(AccountManager.class);

                topDateTv = (TextView) findViewById(R.id.tv_traj_his_date);
                topMonthTv = (TextView) findViewById(R.id.tv_traj_his_month);
                pullListDate = (PullToRefreshListView) findViewById(R.id.pull_list_date);
                drivingSegList = (PullRefreshSwipeListview) findViewById(R.id.list_driving_segments);
                // The trip list never pulls to refresh; it is refilled only when a date is
                // selected.
                drivingSegList.setMode(PullToRefreshBase.Mode.DISABLED);
                carTrajectoryRecordAdapter = new CarTrajectoryRecordAdapter(this);
                drivingSegList.setAdapter(carTrajectoryRecordAdapter);
                // Swipe-to-delete starts off and is switched on below only for equipment not
                // flagged isAccredit.
                drivingSegList.getRefreshableView().setSwipeAble(false);
                // Swipe delete button on a trip row: closes the swiped row, then deletes the trip
                // stored in the button's tag, without a confirmation dialog.
                carTrajectoryRecordAdapter.setDeleteClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drivingSegList.hiddenRight();
                        DrivingSegmentEntry entry = (DrivingSegmentEntry) v.getTag();
                        deleteDrivingBySeg(entry);
                        statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_DEL);
                    }
                });


                drivingDateAdapter = new DrivingDateAdapter(this);
                pullListDate.setAdapter(drivingDateAdapter);
                pullListDate.setOnRefreshListener(pullListener);
                // BOTH lets pull-down reload the first page and pull-up append the page that
                // follows the last listed date.
                pullListDate.setMode(PullToRefreshBase.Mode.BOTH);
                pullListDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The pull-to-refresh list adds header views, so the adapter index is the
                        // click position minus their count; clicking the row that is already
                        // current does nothing.
                        int realPos = position - pullListDate.getRefreshableView().getHeaderViewsCount();
                        if (currentDateIndex != realPos) {
                            selectDate(realPos);
                            statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_DATE);
                        }
                    }
                });

                // Delete features, swipe on trips and the per-day listener, are turned on only
                // when a working equipment exists and is not flagged isAccredit.
                EquipEntry equipEntry = equipManager.getWorkingEquip();
                if (equipEntry != null) {
                    if (!equipEntry.isAccredit()) {
                        drivingSegList.getRefreshableView().setSwipeAble(true);
                        drivingDateAdapter.setDeleteListener(this);
                    }
                }

                // The segment buffer must exist before the first response arrives; the empty date
                // asks for the first page and marks the request as a pull-down.
                loadDrivingSegments = new ArrayList<DrivingSegmentEntry>();
                postDrivingDate("");

            }

            @Override
            protected void onResume() {
                super.onResume();
            }

            @Override
            protected void onStop() {
                super.onStop();
                // Statistics for this page are saved every time the activity stops.
                saveInfoToSdCard(StatisticsKeyConstant.CAR_HISTROY_HISTORY);
            }

            /**
             * Adds the edit button only once; calls while it exists do nothing. A new button
             * always starts outside edit mode so its label and the trip adapter agree.
             */
            private void addEditItem() {
                if (editItem != null) {
                    return;
                }

                editItem = new TextButtonItem(this, "编辑", this);
                mTitleBar.addItem(editItem, TitleBar.SIDE_TYPE.RIGHT);
                isEditMode = false;
                carTrajectoryRecordAdapter.setEditMode(isEditMode);
            }

            /**
             * Requests a page of dates for the working car. An empty date means reload from the
             * top, which sets isPullDownToRefresh; any other value asks for the page after that
             * date. Without a working car or car number the refresh spinner is stopped and nothing
             * is sent.
             */
            private void postDrivingDate(String date) {
                EquipEntry equipEntry = equipManager.getWorkingEquip();
                if (equipEntry == null || TextUtils.isEmpty(equipEntry.carNum)) {
                    pullListDate.onRefreshComplete();
                    return;
                }

                workingCarNum = equipEntry.carNum;
                isPullDownToRefresh = TextUtils.isEmpty(date);

                // The request object is built once and reused: count is fixed, while cnum and date
                // are overwritten on every call. isPullDownToRefresh is shared, so a response is
                // read with the flag of the latest request.
                if (drivingDateHttpAction == null) {
                    drivingDateHttpAction = new HttpAction(HttpMethodType.GET_DRIVING_DATE);
                    drivingDateHttpAction.setActionListener(drivingDateListener);
                    drivingDateHttpAction.putParam("count", DATE_COUNT);
                }

                drivingDateHttpAction.putParam("cnum", workingCarNum);
                drivingDateHttpAction.putParam("date", date);
                protocolManager.submit(drivingDateHttpAction);
            }

            /**
             * Requests the trips of one date for workingCarNum, reusing one request object whose
             * fields parameter is set once; results arrive in drivingSegmentListener.
             */
            private void postDrivingSegment(String date) {
                if (drivingSegmentHttpAction == null) {
                    drivingSegmentHttpAction = new HttpAction(HttpMethodType.GET_DRIVING_SEGMENTS);
                    drivingSegmentHttpAction.setActionListener(drivingSegmentListener);
                    drivingSegmentHttpAction.putParam("fields", DRIVING_SEGMENT_FIELDS);
                }

                drivingSegmentHttpAction.putParam("cnum", workingCarNum);
                drivingSegmentHttpAction.putParam("date", date);
                protocolManager.submit(drivingSegmentHttpAction);
            }

            /**
             * In edit mode, back leaves edit mode by simulating a click on the edit button instead
             * of closing the page.
             */
            @Override
            public void onBackPressed() {
                if (isEditMode && editItem != null) {
                    editItem.performClick();
                    return;
                }
                super.onBackPressed();
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tb_text_btn) {//编辑/取消
                    // Any swiped-open trip row is closed before the toggle; the month delete
                    // button is shown and wired only while editing.
                    drivingSegList.hiddenRight();
                    TextView tv = (TextView) v;
                    isEditMode = !isEditMode;
                    ImageButton delteMonthBtn = (ImageButton) findViewById(R.id.btn_driving_delete_month);

                    if (isEditMode) {
                        delteMonthBtn.setVisibility(View.VISIBLE);
                        delteMonthBtn.setOnClickListener(this);
                        tv.setText("取消");
                        statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_EDIT);
                    } else {
                        delteMonthBtn.setVisibility(View.GONE);
                        delteMonthBtn.setOnClickListener(null);
                        tv.setText("编辑");
                        statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_CANCEL);
                    }
                    // Both adapters are refreshed so trip rows and the per-day delete buttons
                    // follow the new mode.
                    carTrajectoryRecordAdapter.setEditMode(isEditMode);
                    drivingDateAdapter.notifyDataSetChanged();
                } else if (v.getId() == R.id.btn_driving_delete_day) {//删除天
                    // The day button's tag holds its row position, set in
                    // DrivingDateAdapter.getView.
                    deleteDrivingByDay((int) v.getTag());
                } else if (v.getId() == R.id.btn_driving_delete_month) {//删除月
                    deleteDrivingByMonth();
                }
            }

            //清空状态
            private void clearStatus() {
                // Leaving edit mode through the button first hides the month delete button and
                // resets its label, before the button itself is removed.
                if (isEditMode && editItem != null) {
                    editItem.performClick();
                }

                //清空上层显示
                topDateTv.setText("--");
                topMonthTv.setText("--");

                //清空编辑模式
                if (editItem != null) {
                    mTitleBar.removeBySide(TitleBar.SIDE_TYPE.RIGHT);
                    editItem = null;
                }

                //清空下层列表
                carTrajectoryRecordAdapter.clear();
                carTrajectoryRecordAdapter.notifyDataSetChanged();
                //清空日期列表
                drivingDateAdapter.clear();
                drivingDateAdapter.notifyDataSetChanged();
                // -1 means no date is selected, so the next click on any row triggers selectDate.
                currentDateIndex = -1;
            }

            /**
             * Asks for confirmation first; the one listener passed to the dialog sends the delete
             * and records the dialog statistic.
             */
            private void deleteDrivingSeg(final String startTime, final String endTime, final Callback<Object> callback) {
                showAlterDialog("", "删除后将无法恢复，是否确认删除选中的轨迹记录？",
                        "确认", "取消",
                        true, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitDeleteDrivingSeg(startTime, endTime, callback);
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.LOCUS_PAGE_DELETE,
                                getDailogShowTime(),StatisticsKeyConstant.LOCUS_PAGE);
                    }
                }});
            }

            /**
             * Sends one delete request for the range startTime to endTime of workingCarNum, with
             * the range and car number inside the cutomer_field map plus the session token. A
             * loading indicator covers the request; on success the callback is notified with true,
             * on failure it gets the error and the user sees the server message or a default text.
             */
            private void submitDeleteDrivingSeg(final String startTime, final String endTime, final Callback<Object> callback) {
                showLoading(getString(R.string.app_delete_waiting));
                HttpAction httpAction = new HttpAction(HttpMethodType.DELETE_DRIVING_HISTORY);
                httpAction.putParam("version", "0.0.1");
                httpAction.putParam("access_token", accountManager.getSessionId());

                HashMap<String, String> cutomerField = new HashMap<String, String>();
                cutomerField.put("start_time", startTime);
                cutomerField.put("end_time", endTime);
                cutomerField.put("cnum", workingCarNum);

                httpAction.putParam("cutomer_field", cutomerField);
                httpAction.setActionListener(new ActionListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        if (callback != null) {
                            callback.notify(null, true);
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String error) {
                        Logger.e("CarTrajectoryRecordActivity submitDeleteDrivingSeg Failed! onFailure resultCode = " + resultCode + " error = " + error);
                        dismissLoading();
                        if (callback != null) {
                            callback.notify(error, false);
                        }
                        // The callback receives the raw error before the empty-message fallback is
                        // applied for the toast.
                        if (TextUtils.isEmpty(error)) {
                            error = "删除失败";
                        }
                        showToast(error);
                    }
                });

                protocolManager.submit(httpAction);
            }

            //删除DrivingSegmentEntry
            private void deleteDrivingBySeg(final DrivingSegmentEntry item) {
                // A null tag is ignored. The row leaves the trip adapter only after the server
                // reports success; on failure the list stays as it is.
                if (item == null) return;
                Callback<Object> callback = new Callback<Object>() {
                    @Override
                    protected void onError(Object data) {
                    }

                    @Override
                    protected void onSucceed(Object data) {
                        carTrajectoryRecordAdapter.removeItem(item);
                    }
                };
                submitDeleteDrivingSeg(item.startTime, item.endTime, callback);
            }

            /**
             * Records a button click under the history page key.
             */
            private void statisticsDriving(String key) {
                StatisticsDataSave.getInstance().statisticsButtonClick(key, StatisticsKeyConstant.CAR_HISTROY_HISTORY);
            }

            /**
             * Deletes every trip of the date at pos after confirmation. The range runs from that
             * day's midnight to the next day's midnight, for example day D gives D 00:00:00 to D+1
             * 00:00:00, with month and year rollover handled by Calendar.add. When D is today and
             * currentDayLastRecord begins with today's date, the range ends at that record's end
             * time instead.
             */
            private void deleteDrivingByDay(final int pos) {
                if (pos < 0 || pos >= drivingDateAdapter.getCount()) {
                    return;
                }
                Calendar calendar = drivingDateAdapter.getCalendar(pos);
                if (calendar == null) {
                    showToast("删除失败");
                    return;
                }


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDay = sdf.format(Calendar.getInstance().getTime());
                String deletingDay = sdf.format(calendar.getTime());
                final String startTime = deletingDay + " 00:00:00";
                String endTime = null;
                // The first ten characters of the record are its yyyy-MM-dd part; shorter values
                // become an empty string, which never equals a formatted day.
                String currentDayLastYear = currentDayLastRecord.length() >= 10 ? currentDayLastRecord.substring(0, 10) : "";
                if (currentDay.equals(deletingDay) && currentDayLastYear.equals(deletingDay) && !TextUtils.isEmpty(currentDayLastRecord)) {//如果是当天并且当天有数据时
                    endTime = currentDayLastRecord;
                } else {
                    // getCalendar returns a fresh instance for each call, so moving it forward
                    // does not touch the adapter's data.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    endTime = sdf.format(calendar.getTime()) + " 00:00:00";
                }

                // After a successful delete the row is removed and the adapter returns its
                // adjusted selection. An empty list resets the whole page; if the deleted row was
                // the current one, the new selection is loaded; otherwise only currentDateIndex is
                // shifted to match, without reloading trips.
                Callback<Object> callback = new Callback<Object>() {
                    @Override
                    protected void onError(Object data) {
                    }

                    @Override
                    protected void onSucceed(Object data) {
                        int newSelectedPos = drivingDateAdapter.removeItem(pos);
                        if (drivingDateAdapter.getCount() < 1) {
                            clearStatus();
                        } else if (currentDateIndex == pos) {
                            selectDate(newSelectedPos);
                        } else {
                            currentDateIndex = newSelectedPos;
                        }
                    }
                };

                deleteDrivingSeg(startTime, endTime, callback);
            }

            /**
             * Deletes every trip in the month of the date shown in the header. The range starts at
             * the first of that month and ends at the first of the next month, for example month M
             * of year Y gives Y-M-01 00:00:00 to the first of M+1, or of January of Y+1 after
             * December. In the current month, when currentDayLastRecord falls inside it, the range
             * ends at that record's end time.
             */
            private void deleteDrivingByMonth() {
                Calendar calendar = drivingDateAdapter.getCalendar(topDateTv.getText().toString());
                if (calendar == null) {
                    showToast("删除失败");
                    return;
                }
                String currentMonth = calendarToString(Calendar.getInstance(), "yyyy-MM");
                final String deletingMonth = calendarToString(calendar, "yyyy-MM");
                final String startTime = deletingMonth + "-01 00:00:00";
                String endTime = null;
                // Takes the seven-character yyyy-MM prefix of the last record to compare with the
                // month being deleted.
                String currentDayLastYearMonth = currentDayLastRecord.length() >= "yyyy-MM".length() ? currentDayLastRecord.substring(0, "yyyy-MM".length()) : "";
                if (currentMonth.equals(deletingMonth) && currentDayLastYearMonth.equals(deletingMonth)) {//如果是当前月并且当前月有数据时
                    endTime = currentDayLastRecord;
                } else {
                    calendar.add(Calendar.MONTH, 1);
                    endTime = calendarToString(calendar, "yyyy-MM") + "-01 00:00:00";
                }

                Callback<Object> callback = new Callback<Object>() {
                    @Override
                    protected void onError(Object data) {
                    }

                    @Override
                    protected void onSucceed(Object data) {
                        // All dates of the month are dropped and the selection index is shifted; a
                        // result past the new end is clamped to the last row.
                        int newPos = drivingDateAdapter.removeMonthItems(deletingMonth, currentDateIndex);
                        if (drivingDateAdapter.getCount() < 1) {
                            clearStatus();
                            return;
                        } else if (newPos >= drivingDateAdapter.getCount()) {
                            newPos = drivingDateAdapter.getCount() - 1;
                        }
                        // The shown day belongs to the deleted month, so the date at the new index
                        // is always reselected.
                        selectDate(newPos);
                    }
                };

                deleteDrivingSeg(startTime, endTime, callback);
            }

            /**
             * Formats the calendar with the given pattern; returns null after logging if
             * formatting throws.
             */
            private String calendarToString(Calendar calendar, String format) {
                String date = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    date = sdf.format(calendar.getTime());
                } catch (Exception e) {
                    Logger.e("Exception ERROR: CarTrajectoryRecordActivity: calendarToString " + e);
                }
                return date;
            }

            /**
             * Buffer of trips for the selected date, handed to the trip adapter by setList and
             * refilled on each successful segment response.
             */
            private ArrayList<DrivingSegmentEntry> loadDrivingSegments;
            /**
             * Pull-down reloads the first page; pull-up requests the page after the last date
             * currently listed, or only ends the spinner when the list is empty.
             */
            private PullToRefreshBase.OnRefreshListener2<ListView> pullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    postDrivingDate("");
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    int count = drivingDateAdapter.getCount();
                    if (count == 0) {
                        pullListDate.onRefreshComplete();
                        return;
                    }
                    String lastDate = drivingDateAdapter.getItem(count - 1);
                    postDrivingDate(lastDate);
                }
            };

            /**
             * Set by postDrivingDate; tells the date listener whether to replace the list and
             * select the first row, or just to append.
             */
            private boolean isPullDownToRefresh = true;
            /**
             * Handles a page of yyyy-MM-dd date strings. A pull-down clears the list first, resets
             * the page when nothing came back, and otherwise adds the edit button for equipment
             * not flagged isAccredit. Results are then appended, filtered for flagged equipment,
             * and a pull-down selects row 0, which loads its trips.
             */
            private ActionListener<ArrayList<String>> drivingDateListener = new ActionListener<ArrayList<String>>() {
                @Override
                public void onSuccess(ArrayList<String> result) {
                    pullListDate.onRefreshComplete();
                    EquipEntry equipEntry = equipManager.getWorkingEquip();

                    if (isPullDownToRefresh) {//下拉刷新
                        drivingDateAdapter.clear();
                        if (result == null || result.size() < 1) {//没数据
                            clearStatus();
                        } else if (equipEntry != null && !equipEntry.isAccredit()) {
                            addEditItem();
                        }
                        statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_TIME);
                    }

                    if (result == null || result.size() <= 0) {
                        return;
                    }

                    // Flagged equipment keeps only dates inside its authorisation window, both
                    // ends inclusive.
                    if (equipEntry != null && equipEntry.isAccredit()) {//不是主账号过滤
                        ArrayList<String> datas = new ArrayList<String>();

                        for (int i = 0; i < result.size(); i++) {
                            long authStartTime = equipEntry.authStartTime;
                            Calendar authStartCalendar = drivingDateAdapter.getCalendar(DateUtils.longToDateString(authStartTime, "yyyy-MM-dd"));
                            int authStartYear = authStartCalendar.get(Calendar.YEAR);
                            int authStartMonth = authStartCalendar.get(Calendar.MONTH) + 1;
                            int authStartDay = authStartCalendar.get(Calendar.DATE);

                            long authEndTime = equipEntry.authEndTime;
                            Calendar authEndCalendar = drivingDateAdapter.getCalendar(DateUtils.longToDateString(authEndTime, "yyyy-MM-dd"));
                            int authEndYear = authEndCalendar.get(Calendar.YEAR);
                            int authEndMonth = authEndCalendar.get(Calendar.MONTH) + 1;
                            int authEndDay = authEndCalendar.get(Calendar.DATE);

                            // A date string that fails to parse is compared as the current day.
                            Calendar calendar = drivingDateAdapter.getCalendar(result.get(i));
                            if (calendar == null) {
                                calendar = Calendar.getInstance();
                            }
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int day = calendar.get(Calendar.DATE);

                            // Each date becomes the integer year*10000 + month*100 + day, with
                            // month made one-based above; month 5 day 7 of year Y gives Y*10000 +
                            // 507, so integer order matches calendar order.
                            int dateKey = year * 10000 + month * 100 + day;
                            if (authStartYear * 10000 + authStartMonth * 100 + authStartDay <= dateKey
                                    && authEndYear * 10000 + authEndMonth * 100 + authEndDay >= dateKey) {
                                datas.add(result.get(i));
                            }
                        }
                        drivingDateAdapter.addItems(datas);//过滤后的
                    } else {//主账号不过滤
                        drivingDateAdapter.addItems(result);
                    }

                    if (isPullDownToRefresh) {
                        selectDate(0);
                    }
                }

                @Override
                public void onFailure(int errorType, String errorMsg) {
                    Logger.e("CarTrajectoryRecordActivity drivingDateListener Failed! onFailure resultCode = " + errorType + " error = " + errorMsg);
                    // Only the spinner is stopped; the dates already listed stay.
                    pullListDate.onRefreshComplete();
                }
            };
            /**
             * Fills the trip list for the requested date. For flagged equipment only trips whose
             * start and end both lie inside the authorisation window are kept, comparing the
             * parsed timestamps directly.
             */
            private ActionListener<ArrayList<DrivingSegmentEntry>> drivingSegmentListener = new ActionListener<ArrayList<DrivingSegmentEntry>>() {
                @Override
                public void onSuccess(ArrayList<DrivingSegmentEntry> result) {
                    if (loadDrivingSegments == null) {
                        loadDrivingSegments = new ArrayList<DrivingSegmentEntry>();
                    }
                    loadDrivingSegments.clear();

                    if (result != null && result.size() > 0) {
                        EquipEntry equipEntry = equipManager.getWorkingEquip();
                        if (equipEntry != null && equipEntry.isAccredit()) {
                            ArrayList<DrivingSegmentEntry> datas = new ArrayList<DrivingSegmentEntry>();
                            for (int i = 0; i < result.size(); i++) {
                                long authStartTime = equipEntry.authStartTime;
                                long authEndTime = equipEntry.authEndTime;
                                long startTime = DateUtils.parseToTimeStamp(result.get(i).startTime);
                                long endTime = DateUtils.parseToTimeStamp(result.get(i).endTime);
                                if (authEndTime - endTime >= 0 && startTime - authStartTime >= 0) {
                                    datas.add(result.get(i));
                                }
                            }
                            loadDrivingSegments.addAll(datas);
                        } else {
                            loadDrivingSegments.addAll(result);
                        }

                        // currentDateIndex is read when the response arrives; for row 0 the end
                        // time of the first kept trip becomes currentDayLastRecord, the bound used
                        // by the day and month deletes.
                        if (currentDateIndex == 0 && !loadDrivingSegments.isEmpty()) {//最新的一天数据
                            currentDayLastRecord = loadDrivingSegments.get(0).endTime;
                        }
                    }
                    // Called even for empty results, so the previous date's trips are cleared.
                    carTrajectoryRecordAdapter.setList(loadDrivingSegments);
                }

                @Override
                public void onFailure(int errorType, String errorMsg) {
                    Logger.e("CarTrajectoryRecordActivity drivingSegmentListener Failed! onFailure resultCode = " + errorType + " error = " + errorMsg);
                    // A failed load shows an empty trip list rather than the previous date's
                    // trips.
                    loadDrivingSegments = new ArrayList<DrivingSegmentEntry>(0);
                    carTrajectoryRecordAdapter.setList(loadDrivingSegments);
                }
            };
            /**
             * -1 means no date selected; otherwise it mirrors DrivingDateAdapter.selected, and the
             * delete callbacks keep the two in step.
             */
            private int currentDateIndex = -1;

            /**
             * Adapter over yyyy-MM-dd date strings, drawing each as day of month and weekday with
             * the selected row highlighted. Its selected index is separate from the activity's
             * currentDateIndex; removeItem and removeMonthItems return the adjusted index for the
             * activity to apply.
             */
            private class DrivingDateAdapter extends ArrayListAdapter<String> {
                private View.OnClickListener deleteListener;

                public DrivingDateAdapter(Context context) {
                    super(context);
                }

                public void setSelected(int selected) {
                    this.selected = selected;
                    notifyDataSetChanged();
                }

                /**
                 * Row drawn as selected; starts at 0 and changes only through setSelected and
                 * removeItem.
                 */
                private int selected;

                @Override
                public long getItemId(int i) {
                    return i;
                }

                /**
                 * Click handler for every per-day delete button; it forwards to the activity only
                 * when a delete listener was set, so flagged equipment gets no day deletion.
                 */
                private View.OnClickListener dateOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onClick(v);
                            statisticsDriving(StatisticsKeyConstant.CAR_HISTROY_HISTORY_DEL);
                        }
                    }
                };

                @Override
                public View getView(int position, View convertView, ViewGroup viewGroup) {
                    Holder holder = null;
                    if (convertView == null) {
                        holder = new Holder();
                        convertView = inflater.inflate(R.layout.item_list_car_traj_his_date, null);
                        holder.date = (TextView) convertView.findViewById(R.id.tv_item_list_car_traj_his_date_date);
                        holder.week = (TextView) convertView.findViewById(R.id.tv_item_list_car_traj_his_date_week);
                        holder.bg = convertView.findViewById(R.id.rlayout_item_list_car_traj_his_date_bg);
                        holder.btnDelete = (ImageButton) convertView.findViewById(R.id.btn_driving_delete_day);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }


                    // Rows whose string fails to parse are drawn as the current day.
                    Calendar calendar = getCalendar(position);
                    if (calendar == null) {
                        calendar = Calendar.getInstance();
                    }
                    holder.date.setText(calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    holder.week.setText(DateUtils.week(calendar.get(Calendar.DAY_OF_WEEK)) + "");

                    if (selected == position) {
                        holder.date.setTextColor(0xffffffff);
                        holder.week.setTextColor(0xffffffff);
                        holder.bg.setBackgroundResource(R.mipmap.img_bg_trajectory_date_selected);
                    } else {
                        holder.date.setTextColor(0xff5f5174);
                        holder.week.setTextColor(0xff5f5174);
                        // Unselected rows alternate two background colours by position.
                        holder.bg.setBackgroundDrawable(new ColorDrawable(position % 2 == 0 ? 0xfff6f5fc : 0xffe8e6e7));
                    }

                    if (isEditMode) {
                        holder.btnDelete.setVisibility(View.VISIBLE);
                        // The position tag is what deleteDrivingByDay receives; outside edit mode
                        // the button is hidden and its listener removed.
                        holder.btnDelete.setTag(position);
                        holder.btnDelete.setOnClickListener(dateOnClickListener);
                    } else {
                        holder.btnDelete.setVisibility(View.GONE);
                        holder.btnDelete.setOnClickListener(null);
                    }

                    return convertView;
                }

                public Calendar getCalendar(int position) {
                    String dateStr = getItem(position);
                    return getCalendar(dateStr);
                }

                /**
                 * Parses a yyyy-MM-dd string into a new Calendar, or returns null when parsing
                 * fails; each call returns a fresh instance that callers may change.
                 */
                public Calendar getCalendar(String date) {
                    Calendar calendar = Calendar.getInstance();
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        calendar.setTime(sdf.parse(date));
                    } catch (ParseException e) {
                        Logger.e("ParseException ERROR: CarTrajectoryRecordActivity: getCalendar " + e);
                        calendar = null;
                    }
                    return calendar;
                }

                private class Holder {
                    TextView date;
                    TextView week;
                    View bg;
                    ImageButton btnDelete;
                }

                public void setDeleteListener(View.OnClickListener deleteListener) {
                    this.deleteListener = deleteListener;
                }

                /**
                 * Removes one date and fixes selected: if the selected row is removed it keeps its
                 * index unless it was the last row, which moves it back one; a removal before it
                 * shifts it down by one. With five rows and selected 4, removing 4 leaves 3; with
                 * selected 2, removing 0 leaves 1. Returns the new index, or -1 when removal
                 * throws.
                 */
                public int removeItem(int pos) {
                    int newPos = -1;
                    try {
                        mList.remove(pos);
                        if (pos == selected) {//选择的是当前删除的位置
                            if (pos >= getCount()) {//如果删除后是最后一个
                                selected = getCount() - 1;
                            }
                        } else if (pos < selected) {//被删除的位置比选择的位置前
                            selected--;
                        }
                        newPos = selected;
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Logger.e("Exception ERROR: CarTrajectoryRecordActivity: removeItem " + e);
                    }
                    return newPos;
                }

                /**
                 * Drops every date containing the month string and returns where currentDateIndex
                 * should move, treating the removed dates as one run that ends at the last match
                 * and is count long. For rows a to e with b and c matching, count is 2, end 2 and
                 * start 1; index 2 becomes 1, index 4 becomes 2, and index 0 stays.
                 */
                public int removeMonthItems(String month, int currentDateIndex) {
                    int index = 0;//此时所在位置
                    int end = 0;//需要删除的结束位置,包含
                    int count = 0;//需要删除的数量
                    ArrayList<String> datas = new ArrayList<String>();

                    int len = mList.size();
                    for (index = 0; index < len; index++) {
                        String date = mList.get(index);
                        if (date.contains(month)) {
                            count++;
                            end = index;
                        } else {
                            datas.add(date);
                        }
                    }

                    // setList replaces the adapter's data with the dates that remain.
                    setList(datas);
                    int start = end - count + 1;//需要删除的起始位置
                    int newPos = currentDateIndex;
                    if (currentDateIndex >= start && currentDateIndex <= end) {
                        newPos = start;
                    } else if (currentDateIndex > end) {
                        newPos = currentDateIndex - count;
                    }
                    return newPos;
                }
            }
        }
