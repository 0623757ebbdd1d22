/*
 * Shows one recorded trip. Trip figures passed in the launching Intent are formatted into a bottom
 * grid, and GPS points for the trip's time span are drawn as a red polyline with start and end
 * markers on a Baidu map. onCreate registers mGpsListener on the shared ApplicationContext
 * singleton and calls postGps for the first window. Each successful reply appends its points and
 * calls postGps again, so window requests run strictly one after another. Drawing happens once no
 * window is left or a reply fails. The window cursor is kept in currentEnpGpsTimeDate and
 * tempEndGpsTimeDate, which only postGps advances.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetDrvingGpsListener;
import com.velsabex.c1952d.sdk.model.GpsModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.utils.UtilDate;
import com.velsabex.c1952d.ui.utils.Log;
import com.velsabex.c1952d.ui.utils.TimeUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrajectoryActivity extends BaseNetActivity {

    private TextView mAddressTv;
    /**
     * Backing list of mAdapter; every line is added during onCreate and shown by the single
     * notifyDataSetChanged call after the last one.
     */
    private List<String> mBottomItemList = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private GridView mBottomGridView;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private Polyline mPolyLine;
    /**
     * Collects points from every window reply in request order; nothing is drawn until
     * refreshPolyLine runs after the last reply.
     */
    private ArrayList<LatLng> mGpsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trajectory);
        mActionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_bg_acbar_traj));
        setTitle("轨迹");
        needBack();
        mAddressTv = (TextView) findViewById(R.id.tv_trajectory_address);
        mGpsList = new ArrayList<LatLng>();
        mAdapter = new ArrayAdapter<String>(mContext, R.layout.item_grid_traj, mBottomItemList);
        mBottomGridView = (GridView) findViewById(R.id.gridv_car_trajectory_bottom);
        mBottomGridView.setAdapter(mAdapter);
        mMapView = (MapView) findViewById(R.id.mapv_car_trajectory);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        Intent intent = getIntent();
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String startGpsTime = intent.getStringExtra("startGpsTime");
        String endGpsTime = intent.getStringExtra("endGpsTime");
        // The GPS query range falls back to the trip's own start and end when the GPS-specific
        // extras are null or empty.
        if (TextUtils.isEmpty(startGpsTime))
            startGpsTime = startTime;
        if (TextUtils.isEmpty(endGpsTime))
            endGpsTime = endTime;
        try {
            Log.w("startTime:" + startTime);
            Log.w("endTime:" + endTime);
            // On a ParseException the date line is only logged and skipped, so the grid can hold
            // fewer lines than usual.
            mBottomItemList.add("日期：" + TimeUtils.format(startTime, TimeUtils.PATTERN_SEC, "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            mBottomItemList.add("时间：" + TimeUtils.format(startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                    + " - "
                    + TimeUtils.format(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mAddressTv.setText("地点：" + intent.getCharSequenceExtra("place"));
        try {
            // The mileage extra is divided by 1000 to show kilometres, e.g. "12345" gives 12.3. A
            // null or non-numeric extra throws and is caught, showing "--km".
            String mileage = new DecimalFormat("0.0").format(Double.valueOf(intent.getStringExtra("mileage")) / 1000d);
            mBottomItemList.add("里程：" + mileage + "km");
        } catch (Exception e) {
            mBottomItemList.add("里程：--km");
        }
        // convertToDoubleStr returns "--" for empty or unparsable extras, so each grid line is
        // still added.
        String avg_oil = convertToDoubleStr(intent.getStringExtra("avg_oil"), "0.0");
        mBottomItemList.add("平均油耗：" + avg_oil + "L");
        String oil = convertToDoubleStr(intent.getStringExtra("oil"), "0.00");
        mBottomItemList.add("油耗：" + oil + "L");
        String speedCount = convertToDoubleStr(intent.getStringExtra("speed_count"), "0");
        mBottomItemList.add("急加速：" + speedCount + "次");
        String roundCount = convertToDoubleStr(intent.getStringExtra("round_count"), "0");
        mBottomItemList.add("急转弯：" + roundCount + "次");
        String brakeCount = convertToDoubleStr(intent.getStringExtra("brake_count"), "0");
        mBottomItemList.add("急刹车：" + brakeCount + "次");
        mAdapter.notifyDataSetChanged();
        // Registered before the first request so its reply reaches this activity's listener.
        ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF = mGpsListener;
        startGpsTimeDate = UtilDate.getDateFromString(startGpsTime, "yyyy-MM-dd HH:mm:ss");
        endGpsTimeDate = UtilDate.getDateFromString(endGpsTime, "yyyy-MM-dd HH:mm:ss");
        // GPS data is requested in one-hour steps
        mapTimeDiff = new HashMap<Integer, Integer>();
        mapTimeDiff.put(Calendar.HOUR_OF_DAY, 1);
        // The cursor starts at the GPS start time, and the string end is seeded with it so the
        // first window begins at startGpsTime.
        currentEnpGpsTimeDate = startGpsTimeDate;
        tempEndGpsTimeDate = startGpsTime;
        // If no request is sent here, either date is null or the end is not after the start, the
        // listener never runs and no track is drawn.
        postGps();
    }

    private Date startGpsTimeDate;

    private Date endGpsTimeDate;

    private Date currentEnpGpsTimeDate;

    private String tempEndGpsTimeDate;

    private String tempStartGpsTime;

    private Map<Integer, Integer> mapTimeDiff;

    private GetDrvingGpsListener mGpsListener = new GetDrvingGpsListener() {
        @Override
        public void onReceiveGetDrvingGpsRet(final int code, final List<GpsModel> gpsModels, String msg) {
            // For code 12 only a toast is shown: no further window is requested and the points
            // gathered so far are not drawn.
            if (code == 12) {
                toast("该设备已被锁定");
            } else if (!checkResult(code, msg) || gpsModels == null) {
                refreshPolyLine();
            } else {
                for (GpsModel gpsModel : gpsModels) {
                    try {
                        // A point whose lat or lng does not parse is logged and skipped; the
                        // remaining points are still added.
                        LatLng latLng = new LatLng(Double.valueOf(gpsModel.getLat()), Double.valueOf(gpsModel.getLng()));
                        mGpsList.add(latLng);
                    } catch (Exception e) {
                        Log.w(e.getMessage());
                    }
                }
                // Requests the next window; postGps returns false once the range is covered, which
                // triggers the drawing.
                if (!postGps())
                    refreshPolyLine();
            }
        }

        @Override
        public void onReceiveGetDrvingGpsRetErr() {
            refreshPolyLine();
        }
    };

    private void refreshPolyLine() {
        // A line needs at least two points; with fewer, the map is left unchanged.
        if (mGpsList != null && mGpsList.size() >= 2) {
            if (mPolyLine != null) {
                mPolyLine.remove();
            }
            try {
                int lenMax = 10000;
                int gpsCount = mGpsList.size();
                centerPoints(mMapView, mGpsList);
                // Points are split into chunks of at most lenMax per polyline. For 25000 points
                // this gives 3 chunks: 0-10000, 10000-20000 and 20000-25000.
                int fragmentGPS = gpsCount / lenMax + 1; // 轨迹分段
                for (int i = 0; i < fragmentGPS; i++) {
                    // This breaks out when the count is an exact multiple, e.g. 20000 points makes
                    // fragmentGPS 3, but chunk 2 would start past the last index.
                    if (i * lenMax > gpsCount - 1)
                        break;
                    List<LatLng> temp_List_Fragment_GPS = null;
                    // The last, shorter chunk ends at gpsCount so subList stays in range.
                    if ((i + 1) * lenMax > gpsCount) {
                        temp_List_Fragment_GPS = mGpsList.subList(i * lenMax, gpsCount);
                        Log.w("临时轨迹段" + i + ":" + (i * lenMax) + "-" + (gpsCount));
                    } else {
                        temp_List_Fragment_GPS = mGpsList.subList(i * lenMax, (i + 1) * lenMax);
                        Log.w("临时轨迹段" + i + ":" + (i * lenMax) + "-" + ((i + 1) * lenMax));
                    }
                    OverlayOptions ooPolyline = new PolylineOptions().color(0xFFD93829).width(10).points(temp_List_Fragment_GPS);
                    mPolyLine = (Polyline) mBaiduMap.addOverlay(ooPolyline);
                }
                // The first collected point gets the start icon and the last gets the car icon.
                addStartAndEndPoint(mGpsList.get(0), mGpsList.get(gpsCount - 1));
            } catch (Exception e) {
            }
        }
    }

    private void addStartAndEndPoint(LatLng startPnt, LatLng endPnt) {
        // 开始点
        LatLng center = startPnt;
        MarkerOptions option = new MarkerOptions().draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_traj_marker_start)).visible(true).position(center);
        mBaiduMap.addOverlay(option);
        // 结束点
        center = endPnt;
        option = new MarkerOptions().draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_traj_marker_car)).visible(true).position(center);
        mBaiduMap.addOverlay(option);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 地图控件
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The listener is cleared only if it is still this instance's, so a registration made by
        // another screen is kept.
        if (ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF == mGpsListener)
            ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF = null;
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected String getUmengName() {
        return "轨迹";
    }

    /**
     * Sends one request for the next window and returns true. It returns false when the range is
     * done, a date is missing, or sending throws. Windows are one hour long until at most an hour
     * is left. For example, 08:00-10:30 gives 08-09, 09-10 and 10-10:30, then false.
     */
    private boolean postGps() {
        if (currentEnpGpsTimeDate == null || endGpsTimeDate == null)
            return false;
        if (endGpsTimeDate.after(currentEnpGpsTimeDate)) {
            try {
                long diff = endGpsTimeDate.getTime() - currentEnpGpsTimeDate.getTime();
                // A remainder of exactly one hour goes to the else branch and jumps straight to
                // the end.
                if (diff > 60 * 60 * 1000) {
                    currentEnpGpsTimeDate = UtilDate.getDateFuture(currentEnpGpsTimeDate, mapTimeDiff);
                } else {
                    // The cursor is set to a copy, so it is a separate Date object from
                    // endGpsTimeDate.
                    currentEnpGpsTimeDate = (Date) endGpsTimeDate.clone();
                }
                // The previous window's end becomes this window's start, so the windows join
                // without gaps.
                tempStartGpsTime = tempEndGpsTimeDate;
                tempEndGpsTimeDate = UtilDate.dateToString(currentEnpGpsTimeDate, "yyyy-MM-dd HH:mm:ss");
                // If getting the default car or sending throws, the catch makes postGps return
                // false, and the listener then draws what it has.
                mCommEngine.getDrvingGps(User.getDefaultCar().getCnum(), tempStartGpsTime, tempEndGpsTimeDate);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Moves the map to the centre of the points' bounding box, then animates to fit the whole box.
     */
    private void centerPoints(MapView mapView, ArrayList<LatLng> pointList) {
        if (pointList == null || pointList.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : pointList) {
            builder.include(point);
        }
        LatLngBounds latLngBounds = builder.build();
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(latLngBounds.getCenter()));
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
    }

    /**
     * Trims the input and formats it with the given DecimalFormat pattern. It returns "--" for
     * null, empty or non-numeric input. For example, " 7.46" with "0.0" gives "7.5".
     */
    public static String convertToDoubleStr(String doubleStr, String pattern) {
        String value = "--";
        try {
            value = TextUtils.isEmpty(doubleStr) ? "--" : new DecimalFormat(pattern).format(Double.parseDouble(doubleStr.trim()));
        } catch (NumberFormatException ignored) {
        }
        return value;
    }
}
