/*
 * Shows a two-page offline map screen: a searchable list of hot and all cities, and a list of
 * cities with download entries. onCreate builds the views and adapters and registers a broadcast
 * receiver. Each onResume posts a runnable that starts location and fills both adapters from
 * MKOfflineMap, and onPause cancels that runnable and stops location. Download progress arrives in
 * onGetOfflineMapState, and start, pause, remove and update requests arrive as broadcasts carrying
 * a cityId and an action code. Both paths re-read getAllUpdateInfo and push it into the adapters,
 * and a header row above the city list shows the located city's download state.
 */
package com.velsabex.c1952d.ui;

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
import com.velsabex.c1952d.utils.Logger;

import java.util.ArrayList;

public class OfflineMapActivity extends TemplateActivity implements
		View.OnClickListener, MKOfflineMapListener {

	private ViewPager viewPager;
	private RadioGroup grpOfflineMap;

	private ExpandableListView allCityListView;
	private ExpandableListView downloadCityListView;

	private EditText searchEditText;
	private TextView searchNothingTv;

	private View cityListView;
	private View downloadManagerView;
	private View allCityHeader;
	private Handler resumeHandler;
	/**
	 * Time in milliseconds of the last progress-driven refresh of the download list; the
	 * one-second check in onGetOfflineMapState uses it to limit those refreshes.
	 */
	private long lastRefreshTime = 0;

	private MapManager mapManager;
	private LocationClient mLocClient;
	private MyLocationListener myLocationListener;
	/**
	 * First search match for the located city. It stays null until location succeeds, and
	 * refreshCurrentCityStatus does nothing while it is null.
	 */
	private MKOLSearchRecord currentCityRecord;
	private MKOfflineMap mkOfflineMap = null;
	private MapDownloadReceiver mapDownloadReceiver;

	private CityRecordAdapter cityRecordAdapter;
	private CityDownloadAdapter cityDownloadAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前的界面
		setContentView(R.layout.activity_template_2,
				R.layout.activity_offline_map);

		mTitleBar.setTitle("离线地图");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
		mapManager = getManager(MapManager.class);
		mkOfflineMap = new MKOfflineMap();
		// Passing this activity makes it the listener, so download progress is delivered to
		// onGetOfflineMapState.
		mkOfflineMap.init(this);
		initViews();
		setAllAdapter();
		// Created but not started here; loadDataRunnable starts it through mapManager on each
		// resume.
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
		StatisticsDataSave.getInstance().statisticsPage(
				StatisticsKeyConstant.OFFLINEMAPPAGE,startTime);
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_offline_map);
		grpOfflineMap = (RadioGroup) findViewById(R.id.rgp_offline_map);
		
		findViewById(R.id.btn_city_list).setOnClickListener(this);
		findViewById(R.id.btn_download_manager).setOnClickListener(this);
		cityListView = View.inflate(this, R.layout.view_offline_map_city_list,
				null);
		downloadManagerView = View.inflate(this,
				R.layout.view_offline_map_download, null);
		allCityListView = (ExpandableListView) cityListView
				.findViewById(R.id.elv_all_city_list);
		// The header is added before setAllAdapter gives the list its adapter; older ListView
		// versions accept headers only in that order.
		allCityHeader = View.inflate(this, R.layout.view_offline_map_city_header, null);
		allCityHeader.findViewById(R.id.tv_city_data_header).setVisibility(View.VISIBLE);
		allCityListView.addHeaderView(allCityHeader);
		// The data row stays hidden until location finds a city, and the whole header stays hidden
		// until loadDataRunnable runs.
		allCityHeader.findViewById(R.id.rl_city_data).setVisibility(View.INVISIBLE);
		allCityHeader.setVisibility(View.INVISIBLE);
		downloadCityListView = (ExpandableListView) downloadManagerView
				.findViewById(R.id.elv_download_city_list);

		searchEditText = (EditText) cityListView
				.findViewById(R.id.et_city_search);
		searchEditText.addTextChangedListener(searchTextWatcher);
		searchNothingTv = (TextView) cityListView
				.findViewById(R.id.tv_search_nothing);
		searchNothingTv.setText(getString(R.string.hint_map_offline_search_no_city));
		searchNothingTv.setVisibility(View.GONE);

	}

	/**
	 * 装载器初始化
	 */
	private void setAllAdapter() {
		// Page order matters: index 0 is the city list and index 1 is the download list, as
		// onClick and onPageSelected assume.
		ArrayList<View> views = new ArrayList<View>();
		views.add(cityListView);
		views.add(downloadManagerView);

		OffLineMapPageAdapter pageAdapter = new OffLineMapPageAdapter(views);
		viewPager.setAdapter(pageAdapter);
		// The adapter also listens for page changes, so swiping keeps the radio group in step with
		// the page.
		viewPager.setOnPageChangeListener(pageAdapter);

		cityRecordAdapter = new CityRecordAdapter(this);
		allCityListView.setAdapter(cityRecordAdapter);
		allCityListView.setOnGroupClickListener(cityRecordAdapter);

		cityDownloadAdapter = new CityDownloadAdapter(this);
		downloadCityListView.setAdapter(cityDownloadAdapter);
		downloadCityListView.setOnGroupClickListener(cityDownloadAdapter);
	}

	/**
	 * 加载全部城市的状态
	 */
	private void initAllCityStatus() {
		ArrayList<MKOLSearchRecord> hotcityList = mkOfflineMap
				.getHotCityList();
		ArrayList<MKOLSearchRecord> allCityList = mkOfflineMap.getOfflineCityList();
		ArrayList<MKOLUpdateElement> stateList = mkOfflineMap
				.getAllUpdateInfo();
		// Both adapters receive the same state list read once, so they show the same download
		// states.
		cityRecordAdapter.setList(hotcityList, allCityList, stateList);
		cityDownloadAdapter.setList(stateList);
	}

	/**
	 * 刷新城市的状态
	 */
	private void refreshCityStatus() {
		ArrayList<MKOLUpdateElement> stateList = mkOfflineMap
				.getAllUpdateInfo();
		
		cityRecordAdapter.refreshDownloadStatus(stateList);
		// If the number of download entries changed (for example 3 before a removal and 2 after),
		// the expanded group is collapsed before the new list is set, so an open position cannot
		// point at a different or missing city. A null list skips the collapse but is still passed
		// to setList.
		int lastUpdateCount = cityDownloadAdapter.getGroupCount();
		if (stateList != null && lastUpdateCount != stateList.size()) {
			collapseLastGroup();

		}
		cityDownloadAdapter.setList(stateList);
	}

	/**
	 * 刷新下载列表 (DownloadMapAdapter, after a city is removed, paused or started)
	 */
	public void downloadElement() {
		refreshCityStatus();
	}

	/**
	 * @param cityID 当前城市
	 */
	private void refreshCurrentCityStatus(int cityID) {
		// Only an event for the located city touches the header; a progress event for any other
		// cityID leaves it unchanged.
		if (currentCityRecord != null && currentCityRecord.cityID == cityID) {
			View cityDataView = allCityHeader.findViewById(R.id.rl_city_data);
			cityDataView.setVisibility(View.VISIBLE);
			cityRecordAdapter.initChildItemView(cityDataView, currentCityRecord);
		}
	}

	/**
	 * 刷新城市列表
	 */
	private void refreshCityList() {
		// Works like initAllCityStatus but leaves the download adapter alone; it restores the full
		// list when the search text is cleared.
		ArrayList<MKOLSearchRecord> hotcityList = mkOfflineMap
				.getHotCityList();
		ArrayList<MKOLSearchRecord> allCityList = mkOfflineMap
				.getOfflineCityList();
		ArrayList<MKOLUpdateElement> stateList = mkOfflineMap
				.getAllUpdateInfo();
		cityRecordAdapter.setList(hotcityList, allCityList, stateList);
	}

	/**
	 * 折叠上一个展开的选项组
	 */
	private void collapseLastGroup(){
		int lastClickPos = cityDownloadAdapter.getClickGroupPosition();
		// The saved position is checked against the current group count so collapseGroup never
		// gets a stale index, then it is reset so the same group is not collapsed twice.
		if(lastClickPos>=0&&lastClickPos<cityDownloadAdapter.getGroupCount()){
			downloadCityListView.collapseGroup(lastClickPos);
			cityDownloadAdapter.resetClickGroupPosition();
		}
	}
	
	protected void onResume() {
		if (resumeHandler == null) {
			resumeHandler = new Handler();
		}
		// Loading runs 200 ms after resume; if onPause comes first, the pending runnable is
		// removed and neither location nor the list load starts.
		resumeHandler.postDelayed(loadDataRunnable, 200);
		super.onResume();
	}
	
	protected void onPause() {
		if (resumeHandler != null) {
			resumeHandler.removeCallbacks(loadDataRunnable);
		}
		// Location stops on every pause and is started again by loadDataRunnable on the next
		// resume.
		mapManager.stopLocation(mLocClient);
		super.onPause();
	}

	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		// Released after the location client and before the receiver, then MapManager is dropped
		// from the factory.
		mkOfflineMap.destroy();
		mapDownloadReceiver.unRegister();
		mapDownloadReceiver = null;
		ManagerFactory.getInstance().destroy(MapManager.class);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_city_list:
			viewPager.setCurrentItem(0);
			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.OFFLINEMAPPAGE_CITYTABCLICK,StatisticsKeyConstant.OFFLINEMAPPAGE);
			break;

		case R.id.btn_download_manager:
			viewPager.setCurrentItem(1);
			// Switching to the download page hides the keyboard that the search field may have
			// opened.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.OFFLINEMAPPAGE_DOWNLOADTABCLICK,StatisticsKeyConstant.OFFLINEMAPPAGE);
			break;
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:// 更新下载进度
			// For this event type, state carries a city ID. While a city is still downloading,
			// only the download list is refreshed, at most once per second: events 0.4 s and 0.9 s
			// after a refresh are skipped, and one at 1.0 s refreshes.
			MKOLUpdateElement update = mkOfflineMap.getUpdateInfo(state);
			if (update != null) {
				if (update.status != MKOLUpdateElement.FINISHED&&update.ratio != 100) {
					if(System.currentTimeMillis() - lastRefreshTime >= 1000){
						lastRefreshTime = System.currentTimeMillis();
						cityDownloadAdapter.setList(mkOfflineMap.getAllUpdateInfo());
					}
					
				} else {
					// Runs when status is FINISHED or ratio reaches 100; both lists and the header
					// are then refreshed in full.
					collapseLastGroup();
					refreshCityStatus();
					refreshCurrentCityStatus(update.cityID);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String msgSearch = "";
			// Reads the field rather than s; a null text becomes an empty string, which restores
			// the full city list.
			if (searchEditText.getText() != null) {
				msgSearch = searchEditText.getText().toString();
			}
			searchCity(msgSearch);

		}
	};

	private void searchCity(String msgSearch) {
		// The header is always removed first and re-added only for an empty query, so the list
		// holds at most one header and shows none while searching.
		allCityListView.removeHeaderView(allCityHeader);
		if (TextUtils.isEmpty(msgSearch)) {
			searchNothingTv.setVisibility(View.GONE);
			allCityListView.addHeaderView(allCityHeader);
			refreshCityList();
		} else {
			ArrayList<MKOLSearchRecord> searchCityList = mkOfflineMap.searchCity(msgSearch);
			// A null or empty result shows the no-city hint, and the result list is still passed
			// to the adapter.
			if (searchCityList == null || searchCityList.size() < 1) {
				searchNothingTv.setVisibility(View.VISIBLE);
			} else {
				searchNothingTv.setVisibility(View.GONE);
			}
			cityRecordAdapter.setSearchCityList(searchCityList);
		}
	}

	/**
	 * pager装载器
	 */
	private class OffLineMapPageAdapter extends PagerAdapter implements
			ViewPager.OnPageChangeListener {

		private ArrayList<View> viewList;

		public OffLineMapPageAdapter(ArrayList<View> views) {
			// A null argument becomes an empty list, so viewList is never null after construction.
			if (views == null) {
				viewList = new ArrayList<View>(0);
			} else {
				viewList = views;
			}
		}

		@Override
		public int getCount() {
			return viewList != null ? viewList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is added and returned as the page key, which isViewFromObject
			// then matches by identity.
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public void onPageScrollStateChanged(int positionOffset) {
		}

		@Override
		public void onPageScrolled(int positionOffset,
				float positionOffsetPixels, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps the radio buttons in step with the page when it changes by swiping.
			switch (pos) {
			case 0:
				grpOfflineMap.check(R.id.btn_city_list);
				break;
			case 1:
				grpOfflineMap.check(R.id.btn_download_manager);
				break;
			}
		}

	}

	/**
	 * 定位监听类
	 */
	public class MyLocationListener implements MapManager.OnLocationListener{
		/**
		 * Limits the failure toast to one every 60 seconds; each failure still logs and hides the
		 * header's data row.
		 */
		private long lastErrorTime = 0;
		
		@Override
		public void onSuccess(LatLng point, BDLocation location) {
			if (location != null) {
				String locCity = location.getCity();
				if (!TextUtils.isEmpty(locCity)) {
					ArrayList<MKOLSearchRecord> records = mkOfflineMap.searchCity(locCity);
					// Location stops only after a matching city is found, so a city name with no
					// match keeps location running.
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
			Logger.e("OfflineMapActivity MyLocationListener Failed! onFailure error = "+error);
			allCityHeader.findViewById(R.id.rl_city_data).setVisibility(View.INVISIBLE);
			if(System.currentTimeMillis() - lastErrorTime > 60*1000){
				lastErrorTime = System.currentTimeMillis();
				showToast("定位当前城市失败");
			}
		}
	}

	/**
	 * 启动定位并加载城市数据
	 */
	private Runnable loadDataRunnable = new Runnable() {

		@Override
		public void run() {
			// The listener is created once and reused on later resumes.
			if (myLocationListener==null) {
				myLocationListener = new MyLocationListener();
			}
			mapManager.startLocation(mLocClient, myLocationListener);
			// The header is shown before the lists load, and its data row stays hidden until a
			// city is located.
			allCityHeader.setVisibility(View.VISIBLE);
			// 全部城市信息
			initAllCityStatus();
		}
	};

	/**
	 * 离线地图下载广播接收器
	 */
	public class MapDownloadReceiver extends BroadcastReceiver {
		/**
		 * Registered in onCreate and unregistered in onDestroy, so requests are still handled
		 * while the activity is paused.
		 */
		public void register() {
			// Not exported, so only this app's own download rows reach the map data.
			AppUtils.registerNotExported(OfflineMapActivity.this, this, new IntentFilter(
					"com.velsabex.c1952d.offline.map.download"));
		}

		public void unRegister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cityId defaults to 0. A missing action defaults to -1, which matches no
			// branch, so only the refresh below runs.
			int cityId = intent.getIntExtra("cityId", 0);
			Integer action = intent.getIntExtra("action",
					-1);
			Log.i("OfflineMapActivity", "action:" + action);
			// 0：开始下载；3：暂停；1：删除；2：更新
			if (action == 0) {
				mkOfflineMap.start(cityId);
			} else if (action == 3) {
				mkOfflineMap.pause(cityId);
			} else if (action == 1) {
				mkOfflineMap.remove(cityId);  // 删除
			} else if (action == 2) {
				mkOfflineMap.update(cityId); // 更新
			}
			// After the requested action, both lists are re-read and the header is updated if the
			// city is the located one.
			refreshCityStatus();
			refreshCurrentCityStatus(cityId);
		}
	}

}
