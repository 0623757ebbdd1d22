/*
 * Shows one trip's trajectory on a Baidu map. onCreate reads the trip from the intent, fills the
 * trip data grid and the address line, creates the route search, clears gpsPoints and requests the
 * trip's GPS points. GpsPostListener and RoutePlanListener then draw markers and lines through
 * addOverlayPoint and centerPoints. The share button snapshots the map, stacks the trip data panel
 * onto its lower part, saves the image as a PNG and opens sharing. The map view's lifecycle calls
 * are forwarded from the activity's own.
 */
package com.velsabex.c1952d.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.velsabex.c1952d.R
import com.velsabex.c1952d.entry.DrivingSegmentEntry
import com.velsabex.c1952d.logic.manager.ProtocolManager
import com.velsabex.c1952d.statistics.StatisticsDataSave
import com.velsabex.c1952d.statistics.StatisticsKeyConstant
import com.velsabex.c1952d.statistics.StatisticsUtils
import com.velsabex.c1952d.ui.adapter.DrivingSegmentAdapter
import com.velsabex.c1952d.ui.common.TemplateActivity
import com.velsabex.c1952d.ui.widget.titlebar.BackItem
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar
import com.velsabex.c1952d.utils.AppUtils
import com.velsabex.c1952d.utils.FileUtils
import com.velsabex.c1952d.utils.Logger
import com.velsabex.protocol.http.HttpAction
import com.velsabex.protocol.http.client.HttpMethodType

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TrajectoryActivity : TemplateActivity() {

    private var mContext: Context? = null
    internal var mapView: TextureMapView? = null

    internal var mSearch: RoutePlanSearch? = null
    private var protocolManager: ProtocolManager? = null
    private var gpsPostHttpAction: HttpAction? = null
    private var addressTextView: TextView? = null

    /**
     * 行程列表
     */
    private var drivingDataGridView: GridView? = null
    /**
     * 行程统计
     */
    private var drivingSegmentAdapter: DrivingSegmentAdapter? = null

    /**
     * 百度地图轨迹坐标数据集合
     */
    internal var gpsPoints: ArrayList<LatLng>? = ArrayList()

    /**
     * One listener instance serves every request made through postGps.
     */
    private val gpsPostListener = GpsPostListener(this)
    /**
     * Set in onResume and passed to the page statistics in onStop.
     */
    private var timer: String? = null
    /**
     * Must be filled before postGps, because the cnum parameter is put only when the HTTP action
     * is first built.
     */
    private var carNum = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trajectory)
        mContext = this

        mTitleBar.setTitle("轨迹")
        mTitleBar.addItem(BackItem(mContext), TitleBar.SIDE_TYPE.LEFT)
        mTitleBar.addItem(ImageButtonItem(mContext,
                R.mipmap.ic_share_to_friend_icon, View.OnClickListener {
            // The loading indicator shown here is dismissed in catchPicture on both its success
            // and failure paths.
            showLoading()
            catchBaiduPicture()
        }), TitleBar.SIDE_TYPE.RIGHT)


        protocolManager = getManager(ProtocolManager::class.java)

        mapView = findViewById(R.id.map_trajectory_his) as TextureMapView
        mapView!!.showScaleControl(false)
        mapView!!.showZoomControls(false)

        drivingSegmentAdapter = DrivingSegmentAdapter(mContext)
        drivingDataGridView = findViewById(R.id.gvw_trajectory_driving_data) as GridView
        drivingDataGridView!!.adapter = drivingSegmentAdapter
        // The intent must carry a DrivingSegmentEntry under "drivingSegmentData", otherwise this
        // cast fails and onCreate stops.
        val drivingSegmentEntry = intent.getSerializableExtra("drivingSegmentData") as DrivingSegmentEntry
        carNum = drivingSegmentEntry.carNum
        //赋值操作
        drivingSegmentAdapter!!.setList(drivingSegmentEntry)

        addressTextView = findViewById(R.id.tv_trajectory_address) as TextView
        var startAddressDetail = drivingSegmentEntry.startAddressDetail
        // Empty or missing addresses are replaced by a placeholder so the address line always
        // shows both ends.
        if (TextUtils.isEmpty(startAddressDetail)) {
            startAddressDetail = "未知地点"
        }
        var endAddressDetail = drivingSegmentEntry.endAddressDetail
        if (TextUtils.isEmpty(endAddressDetail)) {
            endAddressDetail = "未知地点"
        }
        addressTextView!!.text = "地点：" + startAddressDetail + " 至 " + endAddressDetail

        val startDate = drivingSegmentEntry.startTime
        val endDate = drivingSegmentEntry.endTime

        val locHisBtn = findViewById(R.id.btn_loc_his) as Button
        locHisBtn.setVisibility(View.VISIBLE)
        // Recenters on whatever points gpsPoints holds at the time of the click.
        locHisBtn.setOnClickListener { centerPoints(mapView, gpsPoints) }

        // Created before postGps so GpsPostListener can register its route listener on it. It is
        // destroyed in onDestroy.
        mSearch = RoutePlanSearch.newInstance()
        gpsPoints = ArrayList()
        postGps(startDate, endDate)
    }


    override fun onResume() {
        // The map view must receive the same lifecycle calls as the activity, here before super.
        mapView!!.onResume()
        super.onResume()
        timer = StatisticsUtils.getTimeSimpFormat()
    }

    override fun onStop() {
        super.onStop()
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.LOCUS_PAGE, timer)
    }

    override fun onPause() {
        mapView!!.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mSearch?.destroy()
        mapView!!.onDestroy()
        super.onDestroy()
    }

    /**
     * 获取车辆GPS坐标
     */
    private fun postGps(startTime: String?, endTime: String?) {
        // The action is built once with the car number and listener, and each call only overwrites
        // the start and end time parameters before resubmitting.
        if (gpsPostHttpAction == null) {
            gpsPostHttpAction = HttpAction(HttpMethodType.GET_DRIVING_GPS)
            gpsPostHttpAction!!.putParam("cnum", carNum)
            gpsPostHttpAction!!.setActionListener(gpsPostListener)
        }

        gpsPostHttpAction!!.putParam("starttime", startTime)
        gpsPostHttpAction!!.putParam("endtime", endTime)
        // Results come back through gpsPostListener's onSuccess or onFailure.
        protocolManager!!.submit(gpsPostHttpAction)
    }

    /**
     * A non-null icon must be a BitmapDrawable because of the cast below. A null icon leaves the
     * marker without an explicit icon.
     */
    internal fun addOverlayPoint(srcPnt: LatLng, icon: Drawable?) {
        val options = MarkerOptions()
        options.draggable(false)
        if (icon != null) {
            val descriptor = BitmapDescriptorFactory.fromBitmap((icon as BitmapDrawable).bitmap)
            options.icon(descriptor)
        }
        options.visible(true)
        options.position(srcPnt)
        mapView!!.getMap().addOverlay(options)
    }

    /**
     * 覆盖物到中心点
     */
    internal fun centerPoints(mapView: TextureMapView?, gpsPoints: ArrayList<LatLng>?) {

        // With no points there is nothing to fit, so the map is left unchanged.
        if (gpsPoints == null || gpsPoints.size == 0) {
            return
        }
        val builder = LatLngBounds.Builder()

        var minLat = gpsPoints[0].latitude
        var minLng = gpsPoints[0].longitude
        var maxLat = gpsPoints[0].latitude
        var maxLng = gpsPoints[0].longitude

        // The first point seeds both min and max, so the else-if branches still find the true
        // extremes.
        for (latLng in gpsPoints) {
            if (latLng.latitude < minLat) {
                minLat = latLng.latitude
            } else if (latLng.latitude > maxLat) {
                maxLat = latLng.latitude
            }
            if (latLng.longitude < minLng) {
                minLng = latLng.longitude
            } else if (latLng.longitude > maxLng) {
                maxLng = latLng.longitude
            }
            builder.include(latLng)
        }
        //像googlemap那样进行放大，保证点不出现在屏幕边缘位置
        val ramblerLat = (maxLat - minLat) * 0.1
        val ramblerLng = (maxLng - minLng) * 0.1
        // The box is padded by 10% of its span on each side. For example, latitudes 30.0 to 30.2
        // give 0.02 of padding, so the bounds run from 29.98 to 30.22.
        builder.include(LatLng(minLat - ramblerLat, minLng - ramblerLng))
        builder.include(LatLng(maxLat + ramblerLat, maxLng + ramblerLng))
        val bounds = builder.build()
        // The map first moves to the center of the padded box, then fits the whole box into view.
        mapView!!.map.animateMapStatus(MapStatusUpdateFactory.newLatLng(bounds.center))
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds))
        Logger.d("north" + bounds.northeast.latitude + "," + bounds.northeast.longitude)
        Logger.d("south" + bounds.southwest.latitude + "," + bounds.southwest.longitude)
    }

    /**
     * The snapshot is delivered through the callback, so image composition happens later in
     * catchPicture.
     */
    private fun catchBaiduPicture() {
        val callback = BaiduMap.SnapshotReadyCallback { bitmap -> catchPicture(bitmap) }
        mapView!!.map.snapshot(callback)
        Logger.i("TrajectoryActivity  catchBaiduPicture" )
    }


    private fun catchPicture(baidubit: Bitmap) {
        Logger.i("TrajectoryActivity  catchPicture" )
        // The drawing cache captures the trip data panel as it is currently laid out.
        val view: View = findViewById(R.id.layout_driving_data)
        view.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        // The output takes the map snapshot's size, and the data panel is drawn aligned to its
        // bottom edge, covering the lower part of the map.
        val bit = Bitmap.createBitmap(baidubit.width, baidubit.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bit)
        canvas.drawBitmap(baidubit, 0f, 0f, null)
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.alpha = 50
        paint.color = 0xff
        canvas.drawBitmap(bitmap, 0f, (baidubit.height - bitmap.height).toFloat(), null)
        canvas.save()
        canvas.restore()
        //保存到SD卡内存的根目录和文件名
        val dirUrl = FileUtils.getFileSaveRoot() + "downCache/image/"
        // makeDir's result is used as the directory prefix for both saving and sharing, with the
        // same file name on every share.
        val uri = FileUtils.makeDir(dirUrl)
        if (FileUtils.bitmapTofile(bit, uri, "Trajectory.png")) {
            Log.i("devuser", "截图成功")
            dismissLoading()
            AppUtils.showShare(mContext, uri!! + "Trajectory.png")
        } else {
            dismissLoading()
            showToast("分享失败")
            Log.i("devuser", "截图失败")
        }

    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string into the year-month-day-hour-minute form with
     * Chinese unit characters, returning an empty string when parsing fails.
     */
    private fun dateFormatChange(date: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val sdfNew = SimpleDateFormat("yyyy年MM月dd日HH时mm分")
        var beginTime = ""
        try {
            beginTime = sdfNew.format(sdf.parse(date))
        } catch (e: ParseException) {
            Logger.e("ParseException ERROR: TrajectoryActivity: dateFormatChange " + e)
        }

        return beginTime
    }

    companion object {

        /**
         * 给指定时间添加小时数
         */
        fun getDateFutureByHour(date: Date?, hour: Int): Date? {
            // A null date gives null, and any exception while adding also leaves the result null.
            if (null == date) {
                return null
            }
            var endDate: Date? = null
            try {
                val calendar = Calendar.getInstance()
                calendar.time = date
                // Calendar carries overflow into the date, so 23:00 plus 2 hours gives 01:00 on
                // the next day, and negative hours move backwards.
                calendar.add(Calendar.HOUR_OF_DAY, hour)
                endDate = calendar.time
            } catch (e: Exception) {
                Logger.e("Exception ERROR: TrajectoryActivity: getDateFutureByHour " + e)
            }

            return endDate
        }
    }

    /**
     * True when the first date is at or after the second. Any parse failure gives false. The
     * pattern uses HH, the 0-23 hour field.
     */
    private fun compareBigDate(dateStr1: String?, dateStr2: String?): Boolean {

        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date1 = sdf.parse(dateStr1)
            val date2 = sdf.parse(dateStr2)
            if (date1.time >= date2.time) {
                return true
            } else {
                return false
            }
        } catch (e: Exception) {
            Logger.e("Exception ERROR: TrajectoryActivity: compareBigDate " + e)
        }
        return false
    }


}
