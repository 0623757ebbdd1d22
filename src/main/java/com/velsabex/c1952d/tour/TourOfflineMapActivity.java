/*
 * Runs an offline-map screen with two pages in a ViewPager: a searchable city list and a download
 * manager. MKOfflineMap supplies the hot-city list, all cities and the update info that fill both
 * adapters. It also receives start, pause, remove and update commands that arrive as local
 * broadcasts. On resume, a 200 ms delayed runnable starts location and loads the lists; pause
 * cancels that runnable and stops location. A located city that MKOfflineMap can find is shown in
 * a header row above the city list. Download-state callbacks refresh both lists, throttled while
 * progress is only advancing.
 */
package com.velsabex.c1952d.tour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.MapManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.offlinemap.CityDownloadAdapter;
import com.velsabex.c1952d.ui.adapter.offlinemap.CityRecordAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;

import java.util.ArrayList;

public class TourOfflineMapActivity extends TemplateActivity implements View.OnClickListener, MKOfflineMapListener {
	private ViewPager viewPager;
	private RadioGroup grpOfflineMap;
	private View cityListView, downloadManagerView;
	private ExpandableListView allCityListView, downloadCityListView;
	private EditText searchEditText;
	private TextView searchNothingTv;
	private CityRecordAdapter cityRecordAdapter;
	private CityDownloadAdapter cityDownloadAdapter;
	private View allCityHeader;
	private LocationClient mLocClient;
	private MyLocationListener myLocationListener;
	private MapManager mapManager;
	private MapDownloadReceiver mapDownloadReceiver;
	/**
	 * Created and initialised in onCreate and destroyed in onDestroy; every list load, search and
	 * download command goes through it.
	 */
	private MKOfflineMap mkOfflineMap = null;
	/**
	 * Time of the last throttled download-list refresh. It starts at 0, so the first progress
	 * event always refreshes.
	 */
	private long lastRefreshTime = 0;
	private Handler resumeHandler;
	/**
	 * City matching the located city name. It stays null until location succeeds, and the header
	 * row is only filled for this city.
	 */
	private MKOLSearchRecord currentCityRecord;
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A null Editable is treated as an empty query, which restores the full list.
			String msgSearch = "";
			if (searchEditText.getText() != null) {
				msgSearch = searchEditText.getText().toString();
			}
			searchCity(msgSearch);
		}
	};
	/**
	 * The listener is created once and reused on every resume. The header stays invisible from
	 * initViews until this runs.
	 */
	private Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			if (myLocationListener == null) {
				myLocationListener = new MyLocationListener();
			}
			mapManager.startLocation(mLocClient, myLocationListener);

			allCityHeader.setVisibility(View.VISIBLE);
			initAllCityStatus();
		}
	};

	private void searchCity(String msgSearch) {
		// The header is removed first so that re-adding it on an empty query never adds it twice.
		// Search results are shown without it.
		allCityListView.removeHeaderView(allCityHeader);
		if (TextUtils.isEmpty(msgSearch)) {
			searchNothingTv.setVisibility(View.GONE);
			allCityListView.addHeaderView(allCityHeader);
			refreshCityList();
		} else {
			// A null or empty result shows the "no city" hint, but the list is still handed to the
			// adapter.
			ArrayList<MKOLSearchRecord> list = mkOfflineMap.searchCity(msgSearch);
			if (list == null || list.size() < 1)
				searchNothingTv.setVisibility(View.VISIBLE);
			else
				searchNothingTv.setVisibility(View.GONE);

			cityRecordAdapter.setSearchCityList(list);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receivers registered here are unregistered in onDestroy, so register and unregister
		// happen exactly once per instance.
		setContentView(R.layout.activity_template_2, R.layout.activity_offline_map);
		mTitleBar.setTitle("离线地图");
		mTitleBar.addItem(new BackItem(TourOfflineMapActivity.this), TitleBar.SIDE_TYPE.LEFT);
		mapManager = getManager(MapManager.class);
		mkOfflineMap = new MKOfflineMap();
		mkOfflineMap.init(this);
		initViews();
		setAllAdapter();
		mLocClient = new LocationClient(this);
		mapDownloadReceiver = new MapDownloadReceiver();
		mapDownloadReceiver.register();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startTime = StatisticsUtils.getTimeSimpFormat();

	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.OFFLINEMAPPAGE, startTime);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_offline_map);
		grpOfflineMap = (RadioGroup) findViewById(R.id.rgp_offline_map);
		findViewById(R.id.btn_city_list).setOnClickListener(this);
		findViewById(R.id.btn_download_manager).setOnClickListener(this);
		cityListView = LayoutInflater.from(TourOfflineMapActivity.this).inflate(R.layout.view_offline_map_city_list,
				null);
		downloadManagerView = LayoutInflater.from(TourOfflineMapActivity.this).inflate(
				R.layout.view_offline_map_download, null);

		allCityListView = (ExpandableListView) cityListView.findViewById(R.id.elv_all_city_list);
		allCityHeader = View.inflate(TourOfflineMapActivity.this, R.layout.view_offline_map_city_header, null);
		allCityHeader.findViewById(R.id.tv_city_data_header).setVisibility(View.VISIBLE);
		// The header is attached now but hidden, and its city row is hidden until
		// refreshCurrentCityStatus finds the located city.
		allCityListView.addHeaderView(allCityHeader);
		allCityHeader.findViewById(R.id.rl_city_data).setVisibility(View.INVISIBLE);
		allCityHeader.setVisibility(View.INVISIBLE);
		downloadCityListView = (ExpandableListView) downloadManagerView.findViewById(R.id.elv_download_city_list);

		searchEditText = (EditText) cityListView.findViewById(R.id.et_city_search);
		searchEditText.addTextChangedListener(searchTextWatcher);
		searchNothingTv = (TextView) cityListView.findViewById(R.id.tv_search_nothing);
		searchNothingTv.setText(getString(R.string.hint_map_offline_search_no_city));
		searchNothingTv.setVisibility(View.GONE);
	}

	private void setAllAdapter() {
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(cityListView);
		viewList.add(downloadManagerView);
		// Page 0 is the city list and page 1 the download manager. The same adapter listens for
		// page changes to keep the radio tabs in step.
		OffLineMapPageAdapter pageAdapter = new OffLineMapPageAdapter(viewList);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(pageAdapter);

		// init city list and download adapters
		cityRecordAdapter = new CityRecordAdapter(this);
		allCityListView.setAdapter(cityRecordAdapter);
		allCityListView.setOnGroupClickListener(cityRecordAdapter);
		cityDownloadAdapter = new CityDownloadAdapter(this);
		downloadCityListView.setAdapter(cityDownloadAdapter);
		downloadCityListView.setOnGroupClickListener(cityDownloadAdapter);
	}

	private void initAllCityStatus() {

		// Loads the same three lists as refreshCityList, and also fills the download adapter.
		ArrayList<MKOLSearchRecord> hotCityList = this.mkOfflineMap.getHotCityList();
		ArrayList<MKOLSearchRecord> allCityList = this.mkOfflineMap.getOfflineCityList();
		ArrayList<MKOLUpdateElement> updateList = this.mkOfflineMap.getAllUpdateInfo();
		cityRecordAdapter.setList(hotCityList, allCityList, updateList);
		cityDownloadAdapter.setList(updateList);
	}

	private void refreshCityStatus() {
		ArrayList<MKOLUpdateElement> updateList = this.mkOfflineMap.getAllUpdateInfo();
		cityRecordAdapter.refreshDownloadStatus(updateList);
		int lastUpdateCount = cityDownloadAdapter.getGroupCount();
		// When the number of downloads changes, the expanded group is collapsed before the list is
		// replaced, so its old index is not kept. For example, 3 entries with group 2 open, then
		// one removed, gives 2 entries and a collapse.
		if (updateList != null && lastUpdateCount != updateList.size())
			collapseLastGroup();
		cityDownloadAdapter.setList(updateList);
	}

	private void refreshCurrentCityStatus(int cityID) {
		// Only the city found by location updates the header row. Events for any other city leave
		// it unchanged.
		if (currentCityRecord != null && currentCityRecord.cityID == cityID) {
			View childView = allCityHeader.findViewById(R.id.rl_city_data);
			childView.setVisibility(View.VISIBLE);
			cityRecordAdapter.initChildItemView(childView, currentCityRecord);
		}
	}

	private void refreshCityList() {

		ArrayList<MKOLSearchRecord> hotCityList = this.mkOfflineMap.getHotCityList();
		ArrayList<MKOLSearchRecord> allCityList = this.mkOfflineMap.getOfflineCityList();
		ArrayList<MKOLUpdateElement> updateList = this.mkOfflineMap.getAllUpdateInfo();
		cityRecordAdapter.setList(hotCityList, allCityList, updateList);

	}

	private void collapseLastGroup() {
		int lastClickPos = cityDownloadAdapter.getClickGroupPosition();
		// A negative or out-of-range position means there is nothing to collapse, so the stored
		// position is left as it is.
		if (lastClickPos >= 0 && lastClickPos < cityDownloadAdapter.getGroupCount()) {
			downloadCityListView.collapseGroup(lastClickPos);
			cityDownloadAdapter.resetClickGroupPosition();
		}
	}

	@Override
	protected void onResume() {
		if (resumeHandler == null) {
			resumeHandler = new Handler();
		}
		// Loading is delayed 200 ms after resume. onPause removes the pending runnable, so a quick
		// pause never starts location afterwards.
		resumeHandler.postDelayed(loadDataRunnable, 200);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (resumeHandler != null) {
			resumeHandler.removeCallbacks(loadDataRunnable);
		}

		mapManager.stopLocation(mLocClient);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		// Releases the offline map, the receiver registered in onCreate and the MapManager held by
		// ManagerFactory.
		mkOfflineMap.destroy();
		this.mapDownloadReceiver.unRegister();
		mapDownloadReceiver = null;
		ManagerFactory.getInstance().destroy(MapManager.class);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_city_list:
			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.OFFLINEMAPPAGE_CITYTABCLICK,
					StatisticsKeyConstant.OFFLINEMAPPAGE);
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_download_manager:
			StatisticsDataSave.getInstance().statisticsButtonClick(
					StatisticsKeyConstant.OFFLINEMAPPAGE_DOWNLOADTABCLICK, StatisticsKeyConstant.OFFLINEMAPPAGE);
			viewPager.setCurrentItem(1);
			// The search box lives on page 0, so the keyboard is hidden when switching to the
			// download page.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case 0: {
			// download progress update
			MKOLUpdateElement update = mkOfflineMap.getUpdateInfo(state);
			if (update != null) {
				// On status 4 or ratio 100 both lists and the header are rebuilt. Other progress
				// refreshes the download list at most once per 1000 ms: events at 0, 400 and 1100
				// ms after a refresh give refreshes only at 0 and 1100.
				if (update.status == 4 || update.ratio == 100) {
					collapseLastGroup();
					this.refreshCityStatus();
					refreshCurrentCityStatus(update.cityID);
				} else {
					if (System.currentTimeMillis() - lastRefreshTime >= 1000) {
						lastRefreshTime = System.currentTimeMillis();
						cityDownloadAdapter.setList(mkOfflineMap.getAllUpdateInfo());
					}
				}
			}
		}
			break;
		default:
			break;
		}

	}

	public class MapDownloadReceiver extends BroadcastReceiver {
		public void register() {
			// Not exported, so only this app's own download rows reach the map data.
			AppUtils.registerNotExported(TourOfflineMapActivity.this, this,
					new IntentFilter("com.velsabex.c1952d.offline.map.download"));
		}

		public void unRegister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cityId reads as 0. A missing action reads as -1, which matches no branch,
			// but the lists are still refreshed.
			int cityId = intent.getIntExtra("cityId", 0);
			intent.getStringExtra("cityName");
			Integer action = intent.getIntExtra("action", -1);
			Log.i("TourOfflineMapActivity", "action:" + action);
			// 0 start, 3 pause, 1 remove, 2 update
			if (action == 0) {
				mkOfflineMap.start(cityId);
			} else if (action == 3) {
				mkOfflineMap.pause(cityId);
			} else if (action == 1) {
				mkOfflineMap.remove(cityId);
			} else if (action == 2) {
				mkOfflineMap.update(cityId);
			}
			// After any command, both adapters and the header row are re-read from MKOfflineMap.
			refreshCityStatus();
			refreshCurrentCityStatus(cityId);
		}

	}

	private class OffLineMapPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		private ArrayList<View> viewList;

		public OffLineMapPageAdapter(ArrayList<View> viewList) {
			// A null list becomes an empty list, so getCount returns 0 and no page is created.
			if (viewList == null) {
				this.viewList = new ArrayList<View>(0);
			} else {
				this.viewList = viewList;
			}
		}

		@Override
		public int getCount() {
			return (viewList != null) ? viewList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the key, which is why isViewFromObject compares
			// by identity.
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Swiping between pages checks the matching radio button, so the tabs and the pager
			// stay in step.
			switch (pos) {
			case 0:
				grpOfflineMap.check(R.id.btn_city_list);
				break;
			case 1:
				grpOfflineMap.check(R.id.btn_download_manager);
				break;
			default:
				break;
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	public class MyLocationListener implements MapManager.OnLocationListener {
		private long lastErrorTime = 0;

		@Override
		public void onSuccess(LatLng latLng, BDLocation location) {
			if (location != null) {

				String city = location.getCity();
				if (!TextUtils.isEmpty(city)) {
					// The first search hit becomes the current city, and location stops once a
					// match is found. With no match, location keeps running.
					ArrayList<MKOLSearchRecord> records = mkOfflineMap.searchCity(city);
					if (records != null && records.size() >= 1) {
						currentCityRecord = records.get(0);
						refreshCurrentCityStatus(currentCityRecord.cityID);
						mapManager.stopLocation(mLocClient);
					}

				}

			}
		}

		@Override
		public void onFailure(String error) {
			// Hides the header city row. The toast appears at most once per 60 s; lastErrorTime
			// starts at 0, so the first failure always shows it.
			allCityHeader.findViewById(R.id.rl_city_data).setVisibility(View.INVISIBLE);

			if (System.currentTimeMillis() - lastErrorTime > 60000l) {
				lastErrorTime = System.currentTimeMillis();

				showToast("定位当前城市失败");
			}

		}

	}
}
