/*
 * Shows a fixed sample trip for tourist mode: a literal JSON trip record is parsed with Gson into
 * a DrivingSegmentEntry that fills the driving data grid and the start-to-end address label. The
 * screen then empties and refills the shared gpsPoints list with hard-coded coordinates and draws
 * them on the Baidu map as a polyline with start and car markers. The relocate button, the
 * polyline drawing and centerPoints all read that same list, so getGpsPoints must run before
 * initTourData or the points would be discarded. MapView lifecycle calls are forwarded, and the
 * page time taken in onResume is reported in onStop.
 */
package com.velsabex.c1952d.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.tour.adapter.TourDrivingSegmentAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Trajectory screen for the tourist mode: title bar, map, driving data grid,
// address text and the GPS point loading for a sample trip.
public class TourTrajectoryActivity extends TemplateActivity {
    /**
     * Kept so catchPicture can pass this activity to the share helper.
     */
    private Context mContext;
    private MapView mapView;
    /**
     * Timestamp taken on every onResume and reported in onStop, so each visible span is measured
     * from its latest resume.
     */
    private String timer;
    
    private TourDrivingSegmentAdapter drivingSegmentAdapter ;
    private GridView drivingDataGridView ;
    
    /**
     * Trajectory points in drawing order: the first gets the start marker and the last gets the
     * car marker.
     */
    private ArrayList<LatLng> gpsPoints = new ArrayList<LatLng>();
    
    private TextView addressTextView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trajectory);
        mContext = this;

        mTitleBar.setTitle("轨迹");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        mTitleBar.addItem(new ImageButtonItem(this, R.drawable.ic_share_to_friend_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tourist mode offers no sharing, so the share button only shows a toast.
                showToast(getString(R.string.tourist_not_support));
            }
        }), TitleBar.SIDE_TYPE.RIGHT);

        mapView = (MapView) findViewById(R.id.map_trajectory_his);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        
        drivingSegmentAdapter=new TourDrivingSegmentAdapter(this) ;
        drivingDataGridView=(GridView) findViewById(R.id.gvw_trajectory_driving_data);
        drivingDataGridView.setAdapter(drivingSegmentAdapter) ;
        
        //mock data
        Gson gson=new Gson() ;
        // The trip record is a literal string, so this screen always shows the same trip whatever
        // the user.
        String jsonStr = "{\"avgoil\":\"9.048\",\"brakec\":\"0\",\"cnum\":\"LDCT81245F1408343\",\"endaddrdetail\":\"示例省示例市样板区样板一路样板大厦附近9米\",\"endcity\":\"西安市\",\"endgpstime\":\"2016-05-25 09:44:23\",\"endlat\":\"34.192580\",\"endlng\":\"108.854730\",\"endprovince\":\"陕西省\",\"endtime\":\"2016-05-25 09:44:23\",\"isHeader\":false,\"maxspeed\":\"55\",\"mileage\":\"4100\",\"nextPos\":4,\"oil\":\"0.370968\",\"oilcost\":\"\",\"roundc\":\"0\",\"speedc\":\"0\",\"startaddrdetail\":\"示例省示例市样板区样板六路样板中心北103米\",\"startcity\":\"西安市\",\"startgpstime\":\"2016-05-25 09:26:00\",\"startlat\":\"34.214260\",\"startlng\":\"108.871920\",\"startprovince\":\"陕西省\",\"starttime\":\"2016-05-25 09:26:00\",\"totalmileage\":\"1314399\",\"updatetime\":\"2016-05-25 09:44:25\",\"id\":0}" ;
        DrivingSegmentEntry segmentEntry=gson.fromJson(jsonStr,DrivingSegmentEntry.class) ;
        // The grid, the address label, the button and all map drawing are set up only when parsing
        // produced an entry.
        if (segmentEntry != null) {
            drivingSegmentAdapter.setList(segmentEntry);
            
            addressTextView = (TextView) findViewById(R.id.tv_trajectory_address);
            String startAddr = segmentEntry.startAddressDetail;
            // A null or empty address becomes the unknown-place text, so the label never reads
            // "null".
            if (TextUtils.isEmpty(startAddr)) {
            	startAddr="未知地点" ;
            }
            String endAddr = segmentEntry.endAddressDetail;
            if (TextUtils.isEmpty(endAddr)) {
            	endAddr="未知地点" ;
            }
            addressTextView.setText("地点：" + startAddr + " 至 " + endAddr);
            
            String start = segmentEntry.startGpsTime;
            String end = segmentEntry.endGpsTime;
            // The GPS start time is kept only when it is present and not earlier than the record's
            // start time; compareBigDate returns false on a parse failure, so an unreadable GPS
            // time also falls back. Sample: 09:26:00 vs 09:26:00 is equal, so it is kept.
            if (TextUtils.isEmpty(start)
                    || !compareBigDate(start,
                            segmentEntry.startTime)) {
                start = segmentEntry.startTime;
            }
            // The GPS end time is kept only when it is not later than the record's end time;
            // sample 09:44:23 equals endtime, so it is kept.
            if (TextUtils.isEmpty(end)
                    || !compareBigDate(segmentEntry.endTime,
                            end)) {
                end = segmentEntry.endTime;
            }
  
            Button btnLocHis = (Button) findViewById(R.id.btn_loc_his);
            btnLocHis.setVisibility(View.VISIBLE);
            btnLocHis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the field when clicked, so it sees the list that
                    // initTourData filled.
                    centerPoints(mapView, gpsPoints);
                }
            });
            
            // Order matters: getGpsPoints swaps in an empty list and initTourData then appends to
            // it; reversed, the field would end up empty while the drawn overlays stayed on the
            // map.
            getGpsPoints(start, end);
            initTourData() ;
        }
    }

    @Override
    protected void onResume() {
        // Baidu's MapView must be told of each lifecycle change by its host activity.
        mapView.onResume();
        super.onResume();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports this page's stay, measured from the time stored in onResume.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.LOCUS_PAGE, timer);
    }


    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * 重置行程轨迹GPS点集合
     */
    private void getGpsPoints(String startGpsTimeStr, String endGpsTimeStr) {
        // Assigns a new list instead of clearing the old one, so any list handed out earlier keeps
        // its points.
        gpsPoints = new ArrayList<LatLng>();
    }

    /**
     * 游客模式：示例行程的轨迹点（起点到终点），画出轨迹线和起终点
     */
    private void initTourData() {
        // Seven latitude/longitude pairs; the first equals the record's startlat/startlng and the
        // last its endlat/endlng, so the line runs between the two addresses shown.
        double[][] points = {{34.214260, 108.871920}, {34.211380, 108.869950}, {34.207510, 108.866840},
                {34.203120, 108.863210}, {34.198940, 108.859870}, {34.195210, 108.856930}, {34.192580, 108.854730}};
        for (double[] point : points) {
            gpsPoints.add(new LatLng(point[0], point[1]));
        }
        refreshPolyLine();
    }

    /**
     * 更新轨迹图上的轨迹线和起终点
     */
    private void refreshPolyLine() {
        // Nothing to draw and nothing to center on.
        if (gpsPoints == null || gpsPoints.size() == 0) {
            return;
        }
        // A lone point gets only the car marker and a zoom-17 view on it, with no polyline and no
        // start marker.
        if (gpsPoints.size() == 1) {
            Drawable icon_end = this.getResources().getDrawable(R.drawable.ic_traj_marker_car);
            this.addOverlayPoint(gpsPoints.get(0), icon_end);
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(gpsPoints.get(0), 17));

        } else {
            try {
                //画轨迹
                int gpsCount = gpsPoints.size();
                // Framing is requested before the overlays are added.
                centerPoints(mapView, gpsPoints);
                // Number of 10000-point chunks, rounded up plus one. Example: 7 points give 1
                // chunk drawn from subList(0, 7); 25000 points give 3 chunks: 0–10000,
                // 10000–20000, 20000–25000.
                int fragmentGPS = gpsCount / 10000 + 1;
                for (int i = 0; i < fragmentGPS; i++) {
                    // Stops when the extra chunk would start past the last point. Example: exactly
                    // 10000 points gives fragmentGPS 2, and i = 1 starts at 10000 > 9999, so it
                    // breaks.
                    if (i * 10000 > gpsCount - 1) {
                        break;
                    }
                    List<LatLng> temp_List_Fragment_GPS;
                    // 每10000个点切为一段，分别用polyline来画
                    if ((i + 1) * 10000 > gpsCount) {
                        // subList returns a view backed by gpsPoints, not a copy.
                        temp_List_Fragment_GPS = gpsPoints.subList(i * 10000, gpsCount);
                    } else {
                        temp_List_Fragment_GPS = gpsPoints.subList(i * 10000, (i + 1) * 10000);
                    }
                    PolylineOptions polylineOptions = new PolylineOptions();
                    // 添加颜色属性
                    polylineOptions.color(0xFF6A5CD2);
                    polylineOptions.width(10);
                    // 添加点属性
                    polylineOptions.points(temp_List_Fragment_GPS);
                    mapView.getMap().addOverlay(polylineOptions);
                }
                //画起点和终点
                Drawable icon_start = this.getResources().getDrawable(R.drawable.ic_traj_marker_start);
                // The start marker goes on the first point and the car marker on the last.
                this.addOverlayPoint(gpsPoints.get(0), icon_start);
                Drawable icon_end = this.getResources().getDrawable(R.drawable.ic_traj_marker_car);
                this.addOverlayPoint(gpsPoints.get(gpsCount - 1), icon_end);
            } catch (Exception e) {
                // Any failure is logged and drawing stops; overlays already added stay on the map.
                Logger.e("Exception ERROR: TourTrajectoryActivity: refreshPolyLine " + e);
            }
        }
    }

    /**
     * 添加关键点
     */
    private void addOverlayPoint(LatLng srcPnt, Drawable icon) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        // A non-null icon must be a BitmapDrawable for this cast; with a null icon no icon is set
        // on the marker.
        if (icon != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap((((BitmapDrawable) icon).getBitmap())));
        }
        markerOptions.visible(true);
        markerOptions.position(srcPnt);
        mapView.getMap().addOverlay(markerOptions);
    }


    /**
     * 返回date之后hour小时的时间
     *
     * @param hour 正负小时数
     */

    public static Date getDateFutureByHour(Date date, int hour) {
        // Returns null when date is null or the Calendar step throws; hour may be negative, and
        // Calendar rolls the day, so 23:00 plus 2 gives 01:00 the next day.
        Date future_Date = null;
        if (date != null) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.HOUR_OF_DAY, hour);
                future_Date = calendar.getTime();
            } catch (Exception e) {
                Logger.e("Exception ERROR: TourTrajectoryActivity: getDateFutureByHour " + e);
            }
        }
        return future_Date;
    }

    /**
     * 调整地图层级，显示完整的路程 以及路程居中
     */
    private void centerPoints(MapView mapView, ArrayList<LatLng> points) {
        if (points == null || points.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Min and max both start at the first point, so min never exceeds max and a value below
        // min cannot also be above max, which makes the else-if branches enough.
        double minlat = points.get(0).latitude;
        double minlon = points.get(0).longitude;
        double maxlat = points.get(0).latitude;
        double maxlon = points.get(0).longitude;
        for (LatLng point : points) {
            if (point.latitude < minlat) {
                minlat = point.latitude;
            } else if (point.latitude > maxlat) {
                maxlat = point.latitude;
            }
            if (point.longitude < minlon) {
                minlon = point.longitude;
            } else if (point.longitude > maxlon) {
                maxlon = point.longitude;
            }
            builder.include(point);
        }
        // Pads the box by 10% of its span on each side. Sample points: latitude
        // 34.192580–34.214260 grows to 34.190412–34.216428, longitude 108.854730–108.871920 to
        // 108.853011–108.873639. A single point has zero span and gets no padding.
        builder.include(new LatLng(minlat - ((maxlat - minlat) * 0.1), minlon - ((maxlon - minlon) * 0.1)));
        builder.include(new LatLng(maxlat + ((maxlat - minlat) * 0.1), maxlon + ((maxlon - minlon) * 0.1)));
        LatLngBounds latlngBounds = builder.build();
        // The map first pans to the box center, then gets a status that fits the whole padded box.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latlngBounds.getCenter());
        mapView.getMap().animateMapStatus(msu);
        MapStatusUpdate f = MapStatusUpdateFactory.newLatLngBounds(latlngBounds);
        mapView.getMap().animateMapStatus(f);

        Logger.d("north" + latlngBounds.northeast.latitude + "," + latlngBounds.northeast.longitude);
        Logger.d("south" + latlngBounds.southwest.latitude + "," + latlngBounds.southwest.longitude);
    }

    /**
     * 百度请求截图
     */
    private void catchBaiduPicture() {
        // 定义截图后的动作 BaiduMap.SnapshotReadyCallback
        BaiduMap.SnapshotReadyCallback mapscreen = new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap baidubit) {
                // The snapshot arrives in this callback, so the composing and sharing happen only
                // after the map image is ready.
                catchPicture(baidubit);
            }
        };
        // snapshot做截图
        mapView.getMap().snapshot(mapscreen);
        Logger.i("TourTrajectoryActivity  catchBaiduPicture");
    }

    private void catchPicture(Bitmap baidubit) {
        Logger.i("TourTrajectoryActivity  catchPicture");
        //截取 百度 地图截图完成后，截取下方的行车数据
        View viewdata = findViewById(R.id.layout_driving_data);
        // The driving data layout is captured through its drawing cache.
        viewdata.setDrawingCacheEnabled(true);
        Bitmap bitmapdata = Bitmap.createBitmap(viewdata.getDrawingCache());
        // The output has the map snapshot's size; the data panel is drawn over its bottom edge.
        // Example: a 1080×1600 snapshot with a 400-pixel-high panel puts the panel at y = 1200.
        Bitmap newbmp = Bitmap.createBitmap(baidubit.getWidth(), baidubit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(baidubit, 0, 0, null);//在 0，0坐标开始画入baidubit
        Paint vPaint = new Paint();
        vPaint.setStyle(Paint.Style.STROKE);
        vPaint.setAlpha(50);
        vPaint.setColor(255);
        //将bitmapdata绘到底部
        cv.drawBitmap(bitmapdata, 0, baidubit.getHeight() - bitmapdata.getHeight(), null);
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();// 存储
        String fileName = "Trajectory.png";
        // The file name is fixed, so each capture overwrites the previous image in the cache
        // folder.
        String sdPath = FileUtils.makeDir(FileUtils.getFileSaveRoot() + "downCache/image/");
        boolean isSuccess = FileUtils.bitmapTofile(newbmp, sdPath, fileName);
        // The loading indicator is dismissed on both outcomes, before the share sheet or the
        // failure toast.
        if (isSuccess) {
            Log.i("TrajectoryLog", "截图成功");
            dismissLoading();
            AppUtils.showShare(mContext, sdPath + fileName);
        } else {
            dismissLoading();
            showToast("分享失败");
            Log.i("TrajectoryLog", "截图失败");
        }
    }

    /**
     * 时间格式化
     */
    private String dateFormatChange(String date) {
        // Returns an empty string when parsing fails. Example: "2016-05-25 09:26:00" becomes
        // "2016年05月25日09时26分", with seconds dropped.
        String time = "";
        DateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat dt1 = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        try {
            Date t = dt.parse(date);
            time = dt1.format(t);
        } catch (ParseException e) {
            Logger.e("ParseException ERROR: TourTrajectoryActivity: dateFormatChange " + e);
        }
        return time;
    }

    /**
     * 日期比较：dateStr1是否不早于dateStr2
     */
    private boolean compareBigDate(String dateStr1, String dateStr2) {
        // Stays false on any exception, including a null or unreadable string; equal times count
        // as true.
        boolean ret = false;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = format.parse(dateStr1);
            Date date2 = format.parse(dateStr2);
            if (date1.getTime() >= date2.getTime()) {
                ret = true;
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: TourTrajectoryActivity: compareBigDate " + e);
        }
        return ret;
    }

}
