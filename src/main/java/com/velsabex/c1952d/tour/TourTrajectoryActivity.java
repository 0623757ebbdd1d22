package com.velsabex.c1952d.tour;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.tour.adapter.TourDrivingSegmentAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.wedget.titlebar.BackItem;
import com.velsabex.c1952d.ui.wedget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.wedget.titlebar.TitleBar;
import java.util.ArrayList;

// Trajectory screen for the tourist mode: title bar, map, driving data grid,
// address text and the GPS point loading for a sample trip.
public class TourTrajectoryActivity extends TemplateActivity {
    private Context mContext;
    private MapView mapView;
    private String timer;
    
    private TourDrivingSegmentAdapter drivingSegmentAdapter ;
    private GridView drivingDataGridView ;
    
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
                // Sharing is not offered in this mode; the button only shows a notice.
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
        // Fixed sample trip for the tourist mode; its fields are parsed into DrivingSegmentEntry
        // by Gson, so they must match that class's field mapping.
        String jsonStr = "{\"avgoil\":\"9.048\",\"brakec\":\"0\",\"cnum\":\"LDCT81245F1408343\",\"endaddrdetail\":\"示例省示例市样板区样板一路样板大厦附近9米\",\"endcity\":\"西安市\",\"endgpstime\":\"2016-05-25 09:44:23\",\"endlat\":\"34.192580\",\"endlng\":\"108.854730\",\"endprovince\":\"陕西省\",\"endtime\":\"2016-05-25 09:44:23\",\"isHeader\":false,\"maxspeed\":\"55\",\"mileage\":\"4100\",\"nextPos\":4,\"oil\":\"0.370968\",\"oilcost\":\"\",\"roundc\":\"0\",\"speedc\":\"0\",\"startaddrdetail\":\"示例省示例市样板区样板六路样板中心北103米\",\"startcity\":\"西安市\",\"startgpstime\":\"2016-05-25 09:26:00\",\"startlat\":\"34.214260\",\"startlng\":\"108.871920\",\"startprovince\":\"陕西省\",\"starttime\":\"2016-05-25 09:26:00\",\"totalmileage\":\"1314399\",\"updatetime\":\"2016-05-25 09:44:25\",\"id\":0}" ;
        DrivingSegmentEntry segmentEntry=gson.fromJson(jsonStr,DrivingSegmentEntry.class) ;
        // Everything below, including the address text, the location button and the point loading,
        // only runs when parsing returns an entry.
        if (segmentEntry != null) {
            drivingSegmentAdapter.setList(segmentEntry);
            
            addressTextView = (TextView) findViewById(R.id.tv_trajectory_address);
            String startAddr = segmentEntry.startAddressDetail;
            // An empty start or end address is shown as the "unknown place" text so the label
            // never reads blank.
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
            // Keeps startGpsTime only when it is present and compareBigDate(start, startTime)
            // holds; otherwise the trip's startTime is used. The argument order matters: swapping
            // it flips which time wins.
            if (TextUtils.isEmpty(start)
                    || !compareBigDate(start,
                            segmentEntry.startTime)) {
                start = segmentEntry.startTime;
            }
            // The end check passes the arguments the other way round, endTime first, so endGpsTime
            // is kept only when compareBigDate(endTime, end) holds, and an empty value always
            // falls back to endTime.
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
                    // Centers on whatever gpsPoints holds at the moment of the click; before any
                    // points are loaded the list is empty but never null.
                    centerPoints(mapView, gpsPoints);
                }
            });
            
            // Uses the start and end chosen above, so the requested GPS window follows those
            // fallback rules rather than the raw GPS times.
            getGpsPoints(start, end);
            initTourData() ;
        }
    }
}
