/*
 * Shows a car's trip history as a pull-to-refresh list of dates beside the driving segments of the
 * selected date. On create it first fills both lists from the local database, then registers the
 * segments listener on the shared ApplicationContext and asks the server for a fresh date list.
 * Pulling down replaces the dates through mRefreshDateImpl. Pulling up appends dates through
 * mLoadmoreDataImpl, passing the time of the last loaded date. Selecting a date highlights it,
 * updates the header labels and requests its segments, whose reply replaces mShowingHisList;
 * tapping a segment opens TrajectoryActivity with that segment's details.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.CarTrajHisDate;
import com.velsabex.c1952d.models.CarTrajHistory;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.db.DBController;
import com.velsabex.c1952d.sdk.listener.GetDrivingSegmentsListener;
import com.velsabex.c1952d.sdk.listener.GetDrvingDateListener;
import com.velsabex.c1952d.sdk.model.DrivingSegmentInfoModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.utils.Log;
import com.velsabex.c1952d.ui.utils.TimeUtils;
import com.velsabex.c1952d.ui.views.PullRefreshListview;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrajectoryHistoryActivity extends BaseNetActivity {

	/**
	 * Pull-to-refresh wrapper around the date ListView; its click positions include the inner
	 * list's header views.
	 */
	private PullRefreshListview mDateLv;
	ListView hisLv;
	private TextView mTopDateTv;
	private TextView mTopMonthTv;

	/**
	 * Segments of the selected date, read directly by HistoryAdapter; both the database load and
	 * the server reply replace it as a whole.
	 */
	private List<CarTrajHistory> mShowingHisList = new ArrayList<CarTrajHistory>();
	/**
	 * Dates in the order received; the last entry's time is the cursor for loading more.
	 */
	private List<CarTrajHisDate> mHisDateList = new ArrayList<CarTrajHisDate>();
	/**
	 * Starts at -1 so the first click on any row, row 0 included, still triggers selectDate.
	 */
	private int mCurrDateIndex = -1;

	private DateAdapter mDateAdapter;
	private HistoryAdapter mHisAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trajectory_history);
		setTitle("历史");
		needBack();

		mTopDateTv = (TextView) findViewById(R.id.tv_traj_his_date);
		mTopMonthTv = (TextView) findViewById(R.id.tv_traj_his_month);

		mDateAdapter = new DateAdapter();
		mDateLv = (PullRefreshListview) findViewById(R.id.lv_traj_his_date);
		mDateLv.setAdapter(mDateAdapter);
		mDateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting the inner list's header count turns a click position into an index
				// into mHisDateList, e.g. one header and position 3 give index 2. Clicking the
				// date already selected sends no second segments request.
				int newPos = position - mDateLv.getRefreshableView().getHeaderViewsCount();
				if (mCurrDateIndex != newPos) {
					selectDate(newPos);
				}
			}
		});
		mDateLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A null time takes the refresh branch of getDateList, which replaces the whole
				// date list.
				getDateList(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				int size = mHisDateList.size();
				// With no dates loaded there is no time to page from, so the refresh indicator is
				// simply stopped.
				if (size == 0) {
					mDateLv.onRefreshComplete();
				} else {
					String time = mHisDateList.get(size - 1).getTime();
					getDateList(time);
				}
			}
		});

		mHisAdapter = new HistoryAdapter();
		hisLv = (ListView) findViewById(R.id.lv_traj_his_datas);
		hisLv.setAdapter(mHisAdapter);
		hisLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used unchanged because no header views are added to hisLv.
				CarTrajHistory his = mShowingHisList.get(position);
				Log.w("onItemClick:" + his.toString());
				Intent intent = new Intent();
				intent.setClass(mContext, TrajectoryActivity.class);
				intent.putExtra("startTime", his.getStarttime());
				intent.putExtra("endTime", his.getEndtime());
				intent.putExtra("startGpsTime", his.getStartgpstime());
				intent.putExtra("endGpsTime", his.getEndgpstime());
				// The place is taken from the row's text view, so it is the combined start-and-end
				// address text built by HistoryAdapter.
				intent.putExtra("place", ((TextView) view.findViewById(R.id.tv_item_list_car_traj_his_data_traj))
						.getText());
				intent.putExtra("mileage", his.getMileage());
				intent.putExtra("time", "");
				intent.putExtra("avg_oil", his.getAvgoil());
				intent.putExtra("oil", his.getOil());
				intent.putExtra("speed_count", his.getSpeedCount());
				intent.putExtra("brake_count", his.getBrakeCount());
				intent.putExtra("round_count", his.getRoundCount());
				startActivity(intent);
			}
		});

		// Cached dates and segments are shown first so the screen is not empty while the network
		// replies are pending.
		loadFromDB();
		ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF = mDrivingSegmentsImpl;
		getDateList(null);
	}

	private DBController mDBController;

	private void loadFromDB() {
		mDBController = new DBController();
		// Uses the same car and arguments as the first network request for dates.
		String[] dates = mDBController.getDrivingDateFromDB(User.getDefaultCar().getCnum(), "10", "");
		// A missing or empty cache leaves the lists as they are, and the network reply fills them
		// later.
		if (dates == null || dates.length == 0) {
			return;
		}
		mHisDateList.clear();
		for (String date : dates) {
			CarTrajHisDate d = new CarTrajHisDate(date);
			mHisDateList.add(d);
		}
		// selectDate also sends a network request for the first date's segments, and the cached
		// segments of that date are shown in the meantime.
		selectDate(0);
		loadDateFromDB(dates[0]);
		mDateAdapter.notifyDataSetChanged();
	}

	private void loadDateFromDB(String date) {
		List<DrivingSegmentInfoModel> list = mDBController.getDrivingSegmentsFromDB(User.getDefaultCar().getCnum(),
				date);
		// With no cached segments the current list is kept, not cleared.
		if (list == null || list.size() == 0) {
			return;
		}

		mShowingHisList.clear();
		for (DrivingSegmentInfoModel model : list) {
			mShowingHisList.add(CarTrajHistory.generate(model));
		}
		mHisAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty or null time means refresh, otherwise load more after that time. The shared slot
	 * holds one date listener, so the matching handler is set right before each request is sent.
	 */
	private void getDateList(String time) {
		if (TextUtils.isEmpty(time)) {
			ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF = mRefreshDateImpl;
			mCommEngine.getDrvingDate(User.getDefaultCar().getCnum(), "10", "");
		} else {
			ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF = mLoadmoreDataImpl;
			mCommEngine.getDrvingDate(User.getDefaultCar().getCnum(), "10", time);
		}
	}

	/**
	 * index must be valid in mHisDateList. The steps run in order: adapter highlight, header date
	 * and month labels, then the remembered index and the segments request for that date's time.
	 */
	private void selectDate(int index) {
		mDateAdapter.setSelected(index);
		CarTrajHisDate date = mHisDateList.get(index);
		Calendar c = date.getCalendar();
		mTopDateTv.setText(TimeUtils.format(c, TimeUtils.PATTERN_DATE));
		mTopMonthTv.setText(TimeUtils.month(c.get(Calendar.MONTH)));

		mCurrDateIndex = index;
		mCommEngine.getDrivingSegments(User.getDefaultCar().getCnum(), date.getTime());
	}

	private class DateAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();

		/**
		 * Defaults to 0, so the first row is drawn as selected before any date has been chosen.
		 */
		private int selected;

		public void setSelected(int index) {
			selected = index;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mHisDateList.size();
		}

		@Override
		public CarTrajHisDate getItem(int position) {
			return mHisDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			// Rows are recycled, so views are looked up once per inflated row and kept in the tag.
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.item_list_car_traj_his_date, null);
				h.date = (TextView) convertView.findViewById(R.id.tv_item_list_car_traj_his_date_date);
				h.week = (TextView) convertView.findViewById(R.id.tv_item_list_car_traj_his_date_week);
				h.bg = convertView.findViewById(R.id.rlayout_item_list_car_traj_his_date_bg);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}

			Calendar c = getItem(position).getCalendar();
			h.date.setText(c.get(Calendar.DAY_OF_MONTH) + "日");
			h.week.setText(TimeUtils.week(c.get(Calendar.DAY_OF_WEEK)) + "");

			if (selected == position) {
				h.date.setTextColor(Color.WHITE);
				h.week.setTextColor(Color.WHITE);
				h.bg.setBackgroundResource(R.drawable.img_bg_trajectory_date_selected);
			} else {
				// Unselected rows alternate background colour by parity, with even positions
				// lighter than odd ones.
				h.date.setTextColor(0xFF5F5174);
				h.week.setTextColor(0xFF5F5174);
				h.bg.setBackgroundDrawable(new ColorDrawable(position % 2 == 0 ? 0xFFF6F5FC : 0xFFE8E6E7));
			}
			return convertView;
		}

		private class Holder {
			TextView date;
			TextView week;
			View bg;
		}
	}

	private class HistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();

		@Override
		public int getCount() {
			return mShowingHisList.size();
		}

		@Override
		public CarTrajHistory getItem(int position) {
			return mShowingHisList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.item_list_car_traj_his_data, null);
				h.time = (TextView) convertView.findViewById(R.id.tv_item_list_car_traj_his_data_time);
				h.traj = (TextView) convertView.findViewById(R.id.tv_item_list_car_traj_his_data_traj);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}

			CarTrajHistory his = getItem(position);
			String startTime = "";
			String endTime = "";
			try {
				// Times are parsed as yyyy-MM-dd HH:mm:ss and shown as HH:mm, so a time part of
				// 08:05:00 shows as 08:05. If either value fails to parse, both ends show the
				// unknown-time text.
				startTime = TimeUtils.format(his.getStarttime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
				endTime = TimeUtils.format(his.getEndtime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
			} catch (ParseException e) {
				startTime = "未知时间";
				endTime = "未知时间";
				e.printStackTrace();
			}
			h.time.setText(startTime + "~" + endTime);

			String start = his.getStartFullAddress();
			String end = his.getEndFullAddress();
			SpannableString ss = new SpannableString(start + "至" + end);
			// The span covers only the one-character separator after the start address, e.g. for a
			// start of length 4 it colours index 4 up to 5.
			ss.setSpan(new ForegroundColorSpan(0xFF175DEE), start.length(), start.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			h.traj.setText(ss);
			return convertView;
		}

		private class Holder {
			TextView time;
			TextView traj;
		}
	}

	private GetDrvingDateListener mRefreshDateImpl = new GetDrvingDateListener() {

		@Override
		public void onReceiveGetDrvingDateRet(int result, String[] dates, String msg) {
			// The refresh indicator is stopped before anything else, whatever the result.
			mDateLv.onRefreshComplete();
			// Result code 12 is reported as a locked device and leaves the lists unchanged.
			if (result == 12) {
				toast("该设备已被锁定");
			} else if (checkResult(result, msg)) {
				// A refresh replaces every date and selects the first one, which also requests its
				// segments. An empty reply leaves the date list empty with nothing selected.
				mHisDateList.clear();
				for (String date : dates) {
					CarTrajHisDate d = new CarTrajHisDate(date);
					mHisDateList.add(d);
				}
				if (!mHisDateList.isEmpty()) {
					selectDate(0);
				}
				mDateAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onReceiveGetDrvingDateRetErr() {
			mDateLv.onRefreshComplete();
		}
	};

	private GetDrvingDateListener mLoadmoreDataImpl = new GetDrvingDateListener() {

		@Override
		public void onReceiveGetDrvingDateRet(int result, String[] dates, String msg) {
			mDateLv.onRefreshComplete();
			if (result == 12) {
				toast("该设备已被锁定");
			} else if (checkResult(result, msg)) {
				// Load-more only appends, and an empty reply shows the no-more-data hint instead.
				if (dates.length > 0) {
					for (String date : dates) {
						CarTrajHisDate d = new CarTrajHisDate(date);
						mHisDateList.add(d);
					}
					mDateAdapter.notifyDataSetChanged();
				} else {
					toast(getString(R.string.hint_no_more_data));
				}
			}
		}

		@Override
		public void onReceiveGetDrvingDateRetErr() {
			mDateLv.onRefreshComplete();
		}
	};

	private GetDrivingSegmentsListener mDrivingSegmentsImpl = new GetDrivingSegmentsListener() {

		@Override
		public void onReceiveGetDrivingSegmentsRetErr() {
			toast("获取超时");
		}

		@Override
		public void onReceiveGetDrivingSegmentsRet(int result, List<DrivingSegmentInfoModel> mDrivingSegmentInfos,
				String msg) {
			if (result == 12) {
				toast("该设备已被锁定");
			} else if (checkResult(result, msg)) {
				// A successful reply replaces the segments on screen, whichever date asked for
				// them.
				mShowingHisList.clear();
				for (DrivingSegmentInfoModel model : mDrivingSegmentInfos) {
					mShowingHisList.add(CarTrajHistory.generate(model));
				}
				mHisAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected String getUmengName() {
		return "轨迹历史";
	}

}
