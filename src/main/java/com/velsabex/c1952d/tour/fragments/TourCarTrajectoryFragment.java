/*
 * Shows a vehicle's position on a Baidu map beside a grid of status readings, and lets the user
 * request a walking route from the phone to the vehicle. When the view is created it builds the
 * title bar and views, then fills the status grid and places the car marker from key/value
 * readings, taking latitude from the "0003" entry and longitude from "0002". Phone location starts
 * 200 ms after a resume through a Handler and stops on pause and destroy. The listener keeps the
 * latest fix, which the route button needs together with the car position. A screen-off receiver
 * sets a flag so that the next resume keeps the trajectory line instead of clearing it.
 */
package com.velsabex.c1952d.tour.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.CarRtsStatusEntry;
import com.velsabex.c1952d.entry.GpsEntry;
import com.velsabex.c1952d.logic.manager.MapManager;
import com.velsabex.c1952d.logic.service.ReceiverScreenOnOff;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsEntry;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.tour.TourCarTrajectoryRecordActivity;
import com.velsabex.c1952d.tour.TourMainActivity;
import com.velsabex.c1952d.ui.adapter.CarRtsStatusAdapter;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述:车辆实时轨迹
 * 
 */
public class TourCarTrajectoryFragment extends TemplateFragment implements
		ReceiverScreenOnOff.IReceiveScreenOnOff, View.OnClickListener {
	private MapView mapView;
	private Button btnFindCar;
	private Polyline polyline;
	private GridView dataGridView;
	private CarRtsStatusAdapter carRtsStatusAdapter;
	private ReceiverScreenOnOff mReceiverScreenOnOff;
	private BaiduMap baiduMap;
	private Marker carMarker;
	/**
	 * Set only by setCarMakerPosition and cleared on pause and destroy; while it is null the route
	 * button shows a hint instead of starting navigation.
	 */
	LatLng deviceLatlng; // 车辆坐标
	LatLng mobileLatLng; // 手机当前坐标
	/**
	 * Written by MyLocationListener.onSuccess and cleared on pause and destroy, so a route needs a
	 * fix taken after the latest resume.
	 */
	BDLocation mobileBDlocation;
	private MapManager mapManager;
	private LocationClient mLocClient;
	private MyLocationListener myLocationListener;
	// 其他成员变量
	private String workingCarNum = "";
	/**
	 * Created lazily on the first resume that passes the current-fragment check, and reused for
	 * later delayed starts.
	 */
	private Handler resumeHandler;
	/**
	 * Wall-clock milliseconds of the last onPause; onScreenEvent compares the screen-off time
	 * against it.
	 */
	private long pauseTime = 0;
	private boolean isFirstGetGPSFail = true;
	/**
	 * Stays true until the first valid GPS reading stores its time in gpsLastTime; onCreate and
	 * clearPolyLine set it back to true.
	 */
	private boolean isFirstPostCarRts = true;
	/**
	 * Backing points of the trajectory polyline, oldest first; addPointList2Line keeps its size
	 * below 10000.
	 */
	private List<LatLng> pointList = new ArrayList<LatLng>();
	private String gpsLastTime = "";

	// 以下界面元素
	private View navigationView;
	private LinearLayout lineGaoDeMap;
	private LinearLayout lineBaiduMap;

	private boolean flagThisScreenOff = false; // 为真时下次恢复页面不清除车迹线

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver and location client are created once here because onResume, onPause and
		// onDestroy use them without null checks.
		super.onCreate(savedInstanceState);

		mapManager = getManager(MapManager.class);
		mReceiverScreenOnOff = new ReceiverScreenOnOff(getActivity(), this);
		isFirstPostCarRts = true;
		mLocClient = new LocationClient(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		setContentView(R.layout.fragment_car_trajectory);

		mTitleBar.setTitle("车迹");

		navigationView = View.inflate(getActivity(),
				R.layout.fragment_navigation, null);
		// The menu button casts the application's current activity to TourMainActivity before
		// toggling its menu.
		mTitleBar.addItem(new ImageButtonItem(getActivity(),
				R.drawable.btn_acbar_menu, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((TourMainActivity) BaseApplication.getApplication()
								.getCurrentActivity()).toggleMenu();
					}
				}), TitleBar.SIDE_TYPE.LEFT);

		mTitleBar.addItem(new TextButtonItem(getActivity(), "历史",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						redirect(TourCarTrajectoryRecordActivity.class);
						//车迹历史
					}
				}), TitleBar.SIDE_TYPE.RIGHT);

		mTitleBar.setVisibility(View.VISIBLE);

		// initViews must run before getDrivingData, which writes into the adapter and map that
		// initViews sets up.
		initViews(); // 启动地图布局
		getDrivingData();
		return rootView;
	}

	private void initViews() {
		carRtsStatusAdapter = new CarRtsStatusAdapter(getActivity());
		dataGridView = (GridView) findViewById(R.id.gridview_car_trajectory_bottom);
		dataGridView.setAdapter(carRtsStatusAdapter);
		btnFindCar = (Button) findViewById(R.id.btn_loc_his);
		mapView = (MapView) findViewById(R.id.mapview_car_trajectory);
		btnFindCar.setOnClickListener(this);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		baiduMap = mapView.getMap();
		// Centres the map at zoom 15 on the manager's last location when it has one; otherwise the
		// map keeps its starting view.
		if (mapManager.getLastLocation() != null) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
					mapManager.getLastLocation(), 15));
		}
		// 输入导航信息监听
		findViewById(R.id.tv_car_navigation_input).setOnKeyListener(
				new View.OnKeyListener() {
					// Only the release of Enter hides the keyboard and consumes the event; every
					// other key, including Enter key-down, returns false so the view handles it
					// normally.
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// 如果是回车键去掉键盘
						if (keyCode == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_UP) {
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
									getActivity().INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.hideSoftInputFromWindow(v.getWindowToken(),
										0);
							}
							// 发送导航信息
							String navigationInput = ((TextView) v).getText()
									.toString();
							showToast("开始发送导航信息：" + navigationInput);
							return true;
						}
						return false;
					}
				});
		findViewById(R.id.btn_content_search).setOnClickListener(this);
		findViewById(R.id.btn_car_parking).setOnClickListener(this);
		findViewById(R.id.btn_car_traffic).setOnClickListener(this);
		findViewById(R.id.btn_navigation).setOnClickListener(this);
		findViewById(R.id.btn_car_move).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Unless the activity reports this fragment as current, the method returns before the
			// map resumes, the receiver registers or the line is cleared; an exception from the
			// cast takes the same early return.
			String currentFragment = ((TourMainActivity)getActivity()).getCurrentFragmentName();
			if(!TourCarTrajectoryFragment.class.getName().equals(currentFragment))return;

			if (resumeHandler == null)
				resumeHandler = new Handler();
			// 延迟启动定位
			resumeHandler.postDelayed(loadDataRunnable, 200);
		} catch (final Exception e) {
			Logger.e(e);
			return;
		}
		mapView.onResume();
		mReceiverScreenOnOff.register();

		// 说明点亮屏幕后第一次调用，不刷新车迹线
		if (this.flagThisScreenOff)
			this.flagThisScreenOff = false;
		else {
			this.clearPolyLine();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Passes the CAR_HISTROY page key to the inherited saveInfoToSdCard each time the fragment
		// stops.
		this.saveInfoToSdCard(StatisticsKeyConstant.CAR_HISTROY);
	}

	private void clearPolyLine() {
		// Also resets isFirstPostCarRts, so the next valid reading captures gpsLastTime again.
		pointList.clear();
		isFirstPostCarRts = true;
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
		if (resumeHandler != null)
			resumeHandler.removeCallbacks(loadDataRunnable);
		// Both cached positions are dropped so the route button waits for fresh data after the
		// next resume; pauseTime is stamped last for onScreenEvent.
		mobileBDlocation = null;
		deviceLatlng = null;
		mapManager.stopLocation(mLocClient);
		pauseTime = System.currentTimeMillis();
	}

	@Override
	public void onScreenEvent(String event) {
		if (event.equals(Intent.ACTION_SCREEN_OFF)) {
			// Example: a pause at 5000 ms and screen-off at 5600 ms gives 600, below 1000, so the
			// flag is set; screen-off at 6500 ms gives 1500 and leaves it unchanged.
			if ((System.currentTimeMillis() - pauseTime) < 1000) {
				this.flagThisScreenOff = true; // 只有离开时锁屏才置为真，防止在页面上锁屏
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		mReceiverScreenOnOff.unRegister();
		mobileBDlocation = null;
		deviceLatlng = null;
		mapManager.stopLocation(mLocClient);
	}

	private void getDrivingData() {
		// Both calls write into the same adapter: one the status list, the other the start time
		// and elapsed-time strings.
		submitCarRtsStatusHttp(workingCarNum);
		submitSnapShotHttp(workingCarNum);
	}

	private Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			// One listener instance is built on the first run and reused on every later start.
			if (myLocationListener == null) {
				myLocationListener = new MyLocationListener();
			}
			mapManager.startLocation(mLocClient, myLocationListener);
		}
	};


	private void submitSnapShotHttp(String carNum) {
		// Gives the adapter fixed start-time and duration strings; the carNum argument is not
		// read.
		carRtsStatusAdapter.setStartTimeAndTimePassed("10-06 10:00", "0h15m");
	}

	private void submitCarRtsStatusHttp(String carNum) {
		// 构造键值对
		final ArrayList<CarRtsStatusEntry> result = new ArrayList<CarRtsStatusEntry>();

		CarRtsStatusEntry item = new CarRtsStatusEntry(); 
		item.key = "0005";
		item.value = "20000";
		item.collectTime = "2015-05-25 15:22:45";
		result.add(item);

		item = new CarRtsStatusEntry(); 
		item.key = "0007";
		item.value = "60";
		item.collectTime = "2015-05-25 15:22:45";
		result.add(item);

		item = new CarRtsStatusEntry(); 
		item.key = "0010";
		item.value = "12.0";
		item.collectTime = "2015-05-25 15:22:45";
		result.add(item);

		item = new CarRtsStatusEntry(); 
		item.key = "0009";
		item.value = "1800";
		item.collectTime = "2015-05-25 15:22:45";
		result.add(item);

		item = new CarRtsStatusEntry(); 
		item.key = "0006";
		item.value = "50";
		item.collectTime = "2015-05-25 15:22:45";
		result.add(item);
		// setList receives the list after the first five entries; the two coordinate entries added
		// below go into the same list object for the GPS lookup.
		carRtsStatusAdapter.setList(result);

		item = new CarRtsStatusEntry(); 
		item.key = "0003";
		item.value = "39.91439";
		item.collectTime = "2015-05-25 15:22:45";
		result.add(item);

		item = new CarRtsStatusEntry(); 
		item.key = "0002";
		item.value = "116.41779";
		item.collectTime = "2015-05-25 15:22:45";
		result.add(item);

		try {
			// With lat 39.91439 and lng 116.41779 both bounds checks in isGpsValid pass, so the
			// marker is placed there; gpsLastTime takes the "0002" entry's collectTime only on the
			// first valid reading.
			GpsEntry gps = getGpsByCarRtsStatusItems(result);
			if (gps != null && isGpsValid(gps.lat, gps.lng)) {
				double lat = Double.valueOf(gps.lat);
				double lng = Double.valueOf(gps.lng);
				setCarMakerPosition(new LatLng(lat, lng)); // 标记车辆位置
				if (isFirstPostCarRts) {
					this.gpsLastTime = gps.timeStamp;
					this.isFirstPostCarRts = false;
				}

				Logger.d("carMaker-" + gps.lat + "," + gps.lng + "," + gpsLastTime);
			}
		} catch (Exception e) {
			Logger.e(e);
		}

	}

	private ArrayList<GpsEntry> makeTestData(ArrayList<GpsEntry> gpsPoints) {
		// Appends two points to the given list, or to a new one when it is null, each offset by
		// the shared count field. Example from count 0: (42.195, 125.1111) at now, then about
		// (42.196, 125.1131) one second later, leaving count at about 0.002.
		if (gpsPoints == null)
			gpsPoints = new ArrayList<GpsEntry>();
		GpsEntry gpsEntry = new GpsEntry();
		gpsEntry.lat = new StringBuilder(String.valueOf(42.195 + count)).toString();
		gpsEntry.lng = new StringBuilder(String.valueOf(2 * count + 125.1111)).toString();
		gpsEntry.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));

		count += 0.001;
		gpsPoints.add(gpsEntry);
		gpsEntry = new GpsEntry();
		gpsEntry.lat = new StringBuilder(String.valueOf(42.195 + count)).toString();
		gpsEntry.lng = new StringBuilder(String.valueOf(2 * count + 125.1111)).toString();
		gpsEntry.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() + 1000));

		count += 0.001;
		gpsPoints.add(gpsEntry);

		return gpsPoints;
	}

	/**
	 * Offset used by makeTestData, raised by 0.001 per generated point and not reset anywhere in
	 * this class.
	 */
	double count = 0;

	// 添加位置到轨迹线
	private void addPointList2Line(List<LatLng> points) {
		// An empty input leaves both the point list and the line unchanged.
		if (points.size() == 0)
			return;
		pointList.addAll(points);
		// A single point on an empty list is added twice, so the line always holds at least two
		// points.
		if (pointList.size() < 2) // 补长度
			pointList.addAll(points);
		// Drops the oldest points from the front until fewer than 10000 remain.
		while (pointList.size() >= 10000) // 裁长度
			pointList.remove(0);
		// The first call creates the overlay; later calls update the same overlay in place and
		// make it visible again.
		if (polyline == null) {
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(0xff6a5cd2);
			polylineOptions.width(10);
			polylineOptions.points(pointList);
			polyline = (Polyline) baiduMap.addOverlay(polylineOptions);
		} else {
			polyline.setVisible(true);
			polyline.setPoints(pointList);
		}
		// 移动车辆到中心
		LatLng lastPoint = pointList.get(pointList.size() - 1);
		setCarMakerPosition(lastPoint);
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newLatLngZoom(lastPoint, 17));
	}

	private void toastGetGPSFail() {
		// The no-GPS hint appears at most once per fragment instance, because nothing sets the
		// flag back to true.
		if (this.isFirstGetGPSFail) {
			this.showToastInfo(R.string.hint_car_no_gps, true);
			isFirstGetGPSFail = false;
		}
	}

	private GpsEntry getGpsByCarRtsStatusItems(
			ArrayList<CarRtsStatusEntry> colloections) {

		try {
			GpsEntry gpsEntry = new GpsEntry();

			// A later entry with the same key overwrites an earlier one; a missing key leaves its
			// field unset. An entry with a null key throws, which shows the one-time hint and
			// returns null.
			for (CarRtsStatusEntry model : colloections) {
				if (model.key.equals("0003")) { // 纬度
					gpsEntry.lat = model.value;
					continue;
				}

				if (model.key.equals("0002")) { // 经度
					gpsEntry.lng = model.value;
					gpsEntry.timeStamp = model.collectTime;
					continue;
				}
			}
			return gpsEntry;
		} catch (final Exception e) {
			Logger.e(e);
			toastGetGPSFail();
			return null;
		}

	}

	private void setCarMakerPosition(LatLng pos) {
		// The first call creates the marker and animates to zoom 17; later calls only move it.
		// Every call records the position for the route button.
		if (carMarker == null) {
			MarkerOptions makerOp = new MarkerOptions();
			makerOp.draggable(false);
			makerOp.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_traj_marker_car));
			makerOp.visible(true);
			makerOp.position(pos);
			carMarker = (Marker) baiduMap.addOverlay(makerOp);
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLngZoom(pos, 17));
		}
		carMarker.setVisible(true);
		carMarker.setPosition(pos);
		deviceLatlng = pos;
	}

	public static boolean isGpsValid(String lat, String lng) {
		try {
			double latitude = Double.valueOf(lat);
			double longitude = Double.valueOf(lng);
			// Accepts only latitude strictly between 0 and 90 and longitude above 0 up to 180, so
			// 39.9/116.4 passes while -33.8 latitude or a zero longitude fails; text that does not
			// parse, or null, also returns false.
			if (latitude < 90 && latitude > 0 && longitude <= 180
					&& longitude > 0)
				return true;
		} catch (final Exception e) {
			Logger.e(e);
		}
		return false;
	}

	private boolean compareBigDate(String s1, String s2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = sdf.parse(s1);
			Date d2 = sdf.parse(s2);

			// Returns true when s1 is the same time as s2 or later. A parse failure returns false.
			// The HH pattern reads a 24-hour clock.
			if (d1.getTime() >= d2.getTime())
				return true;

		} catch (final Exception e) {
			Logger.e(e);
		}
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// A statistics event is saved before the checks. The phone fix is checked first, then the
		// car position, so with neither known only the phone-location hint is shown.
		case R.id.btn_loc_his:
			sts_guard_click();
			if (mobileBDlocation == null) {
				showToast(getString(R.string.hint_car_use_gps));
			} else if (deviceLatlng == null) {
				showToast("未获取到车辆位置");
			} else {
				try {
					// The URI gives the phone's coordinates as origin, the car's as destination,
					// walking mode and the phone's city as region; a parse error from
					// Intent.getIntent is logged by the outer catch.
					String dat = "intent://map/direction?"
							+ "origin=latlng:" + mobileBDlocation.getLatitude()
							+ ","
							+ mobileBDlocation.getLongitude()
							+ "|name:我的位置"
							+ "&destination=latlng:"
							+ deviceLatlng.latitude + ","
							+ deviceLatlng.longitude + "|name:车辆位置"
							+ "&mode=walking&region="
							+ mobileBDlocation.getCity()
							+ "&src=ExampleCompany|ExampleApp"
							+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					Intent intent = Intent.getIntent(dat);

					// The route intent is started directly; when the map app is not installed the
					// start fails and a hint is shown.
					try {
						this.startActivity(intent); // 启动调用
					} catch (ActivityNotFoundException notFound) {
						showToast("没有安装百度地图客户端");
					}
				} catch (final Exception e) {
					Logger.e(e);
				}
			}
			break;
		// These five buttons only show the guest-not-allowed message.
		case R.id.btn_content_search:
		case R.id.btn_car_parking:
		case R.id.btn_car_traffic:
		case R.id.btn_navigation:
		case R.id.btn_car_move:
			showToast("游客无法使用该功能");
			break;
		default:
			break;
		}
	}
	
	private String fromatString(double ss) {
		// Always gives two decimal places, for example 2 becomes "2.00".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(ss);
	}

	/**
	 * 位置信息监听
	 * 
	 */
	public class MyLocationListener implements
			MapManager.OnLocationListener {
		/**
		 * Time of the last failure toast; failures at 0 s, 30 s and 61 s show toasts at 0 s and 61
		 * s only, because onFailure waits more than 60000 ms between them.
		 */
		private long lastErrorTime = 0;

		public void onSuccess(LatLng latLng, BDLocation bdLocation) {
			// A null location is ignored, leaving the previous fix in place for the route button.
			if (bdLocation != null) {
				mobileLatLng = latLng;
				mobileBDlocation = bdLocation;
				final String locCity = bdLocation.getCity();
				if (TextUtils.isEmpty(locCity)) {

				}
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			long curTime = System.currentTimeMillis();
			if (curTime - lastErrorTime > 60 * 1000) {
				lastErrorTime = curTime;
				showToast("定位当前城市失败");
			}
		}

	}
	
	private void sts_history_click() {
		// Builds a click event for the history page with identical start and stop times and hands
		// it to the shared StatisticsDataSave instance.
		StatisticsEntry statisticsEntry = new StatisticsEntry();
		statisticsEntry.pageId = StatisticsKeyConstant.CAR_HISTROY_CLICK;
		statisticsEntry.clickType = StatisticsKeyConstant.CLICK_TYPE_EVENT;
		statisticsEntry.onPageId = StatisticsKeyConstant.CAR_HISTROY;
		statisticsEntry.startTime = StatisticsUtils.getTimeSimpFormat();
		statisticsEntry.stopTime = StatisticsUtils.getTimeSimpFormat();

		StatisticsDataSave.getInstance().saveInfoToSdCard(statisticsEntry);

	}
	

	private void sts_guard_click() {
		// Same event layout as sts_history_click but with the guard-click page id; the route
		// button calls it on every press.
		StatisticsEntry statisticsEntry = new StatisticsEntry();
		statisticsEntry.pageId = StatisticsKeyConstant.CAR_HISTROY_GUARD;
		statisticsEntry.clickType = StatisticsKeyConstant.CLICK_TYPE_EVENT;
		statisticsEntry.onPageId = StatisticsKeyConstant.CAR_HISTROY;
		statisticsEntry.startTime = StatisticsUtils.getTimeSimpFormat();
		statisticsEntry.stopTime = StatisticsUtils.getTimeSimpFormat();

		StatisticsDataSave.getInstance().saveInfoToSdCard(statisticsEntry);

	}

}
