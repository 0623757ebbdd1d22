/*
 * Shows the working vehicle's live position on a Baidu map and fills a five-cell grid with live
 * readings, by polling a real-time status request while MainActivity reports this fragment as
 * current. onResume starts a Handler loop: drivingDataPostRunnable submits a GET_RTS_STATUS
 * HttpAction, and the listener turns the returned key/value entries into a marker position, a
 * moving/stopped icon and grid text, then calls startPost to schedule the next run. isPostStop is
 * the shared flag that gates both the runnable and rescheduling, and stopPost sets it and drops
 * the handler. Title bar buttons open the menu or the history screen, and a map button recenters
 * on the last drawn position.
 */
package com.velsabex.c1952d.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageButton
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.velsabex.c1952d.BaseApplication
import com.velsabex.c1952d.R
import com.velsabex.c1952d.entry.CarRtsStatusEntry
import com.velsabex.c1952d.entry.GpsEntry
import com.velsabex.c1952d.logic.manager.AccountManager
import com.velsabex.c1952d.logic.manager.EquipManager
import com.velsabex.c1952d.logic.manager.MapManager
import com.velsabex.c1952d.logic.manager.ProtocolManager
import com.velsabex.c1952d.statistics.StatisticsDataSave
import com.velsabex.c1952d.statistics.StatisticsEntry
import com.velsabex.c1952d.statistics.StatisticsKeyConstant
import com.velsabex.c1952d.statistics.StatisticsUtils
import com.velsabex.c1952d.ui.CarTrajectoryRecordActivity
import com.velsabex.c1952d.ui.MainActivity
import com.velsabex.c1952d.ui.common.TemplateFragment
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar
import com.velsabex.c1952d.utils.AppUtils
import com.velsabex.c1952d.utils.Logger
import com.velsabex.protocol.http.ActionListener
import com.velsabex.protocol.http.HttpAction
import com.velsabex.protocol.http.client.HttpMethodType
import com.velsabex.protocol.socket.client.constant.SocketType
import com.velsabex.protocol.utils.DateUtils
import java.text.DecimalFormat
import java.util.Calendar

/**
 * The fragment is its own click listener, used only for the recenter button.
 */
class CarTrajectoryFragment : TemplateFragment(), View.OnClickListener {

    /** 百度地图 View */
    private var mapView: TextureMapView? = null
    /**
     * Recenters the map on deviceLatlng when clicked.
     */
    private var btnCarMove: ImageButton? = null
    private var baiduMap: BaiduMap? = null
    /** 车位置标记 */
    private var carMarker: Marker? = null
    /** 车辆实时状态GridView */
    private var dataGridView: GridView? = null

    /**
     * Recreated on every onCreateView; the runnable and listener use it with !!, so polling
     * assumes the view has been built.
     */
    private var carRtsStatusAdapter: CarRtsStatusAdapter? = null

    /**
     * Sent as the "cnum" parameter on each poll; empty means there is no working car, and then the
     * runnable submits nothing.
     */
    private var workingCarNum = ""

    /**
     * Limits the no-GPS toast to once per fragment instance; nothing resets it.
     */
    private var isFirstGetGPSFail = true
    /**
     * True until the first valid fix after the marker is cleared; that first fix creates the
     * marker, zooms the camera and runs the staleness check. clearCarMarker sets it back to true.
     */
    private var isFirstPostCarRts = true

    /** 服务接口 */
    private var protocolManager: ProtocolManager? = null
    private var equipManager: EquipManager? = null
    private var mapManager: MapManager? = null
    private var accountManager: AccountManager? = null

    /**
     * stopPost sets this to null, so onResume and startPost create a new Handler on demand.
     */
    private var drivingDataPostHandler : Handler? = Handler()
    /**
     * True means no poll chain is running. onResume starts a chain only when this is true, so
     * repeated resumes do not stack several postDelayed chains.
     */
    private var isPostStop = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Managers are looked up once here; later code dereferences them with !!, so each lookup
        // must return non-null.
        protocolManager = getManager(ProtocolManager::class.java)
        equipManager = getManager(EquipManager::class.java)
        mapManager = getManager(MapManager::class.java)
        accountManager = getManager(AccountManager::class.java)
        isFirstPostCarRts = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        setContentView(R.layout.fragment_car_trajectory)
        mTitleBar.setTitle("位置")
        // The menu button casts the current activity to MainActivity, so the fragment must be
        // hosted there.
        mTitleBar.addItem(ImageButtonItem(activity, R
                .drawable.btn_acbar_menu, { v ->
            (BaseApplication.getApplication().currentActivity as MainActivity).toggleMenu() }), TitleBar.SIDE_TYPE.LEFT)
        // If working equipment exists but lacks history permission, this shows a toast, records a
        // statistics click and does not navigate; with no working equipment it opens the history
        // screen directly.
        mTitleBar.addItem(TextButtonItem(activity, "历史", { v ->
            val equipEntry = equipManager!!.workingEquip
            if (equipEntry != null && !equipEntry.canHistoryTraj()) {
                showToast(activity!!.getString(R.string.hint_auth_no_history_trajectory))
                sts_history_click()
                return@TextButtonItem
            }
            redirect(CarTrajectoryRecordActivity::class.java) }), TitleBar.SIDE_TYPE.RIGHT)
        mTitleBar.visibility = View.VISIBLE

        carRtsStatusAdapter = CarRtsStatusAdapter(activity!!)
        dataGridView = findViewById(R.id.gridview_car_trajectory_bottom) as GridView
        dataGridView!!.adapter = carRtsStatusAdapter
        mapView = findViewById(R.id.mapview_car_trajectory) as TextureMapView
        // 不显示地图缩放控件（按钮控制栏）
        mapView!!.showZoomControls(false)
        // 不显示比例尺
        mapView!!.showScaleControl(false)
        baiduMap = mapView!!.map
        btnCarMove = findViewById(R.id.btn_car_move) as ImageButton
        //去除指南针
        baiduMap!!.uiSettings.isCompassEnabled = false
        btnCarMove!!.setOnClickListener(this)
        //设置地图原始位置
        if(mapManager!!.lastLocation != null){
            // The camera starts on the last known location at zoom 15 until the first car fix
            // moves it to zoom 17.
            baiduMap!!.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mapManager!!.lastLocation, 15.0f))
        }
        // Called by hand so the startup logic runs once mapView exists; the framework calls
        // onResume again later, and the isPostStop guard keeps that second call from posting
        // another runnable.
        onResume()
        return view
    }

    /**
     * Acts only when MainActivity names this fragment as current. Any exception, for example the
     * cast failing under another activity, is logged and the rest of the body is skipped.
     */
    override fun onResume() {
        super.onResume()
        try {
            val currentFragmentName = (activity as MainActivity).currentFragmentName
            if (CarTrajectoryFragment::class.java.name == currentFragmentName) {
                // A closed socket only triggers a warning toast; polling still starts below.
                if (!protocolManager!!.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
                    AppUtils.showToastInfo(activity, "网络连接不可用，无法进行定位")
                }
                mapView!!.onResume()
                // 得到保存的工作车辆
                val equipEntry = equipManager!!.workingEquip
                // With no car number, the stored number and the marker are cleared and no polling
                // starts.
                if (equipEntry == null || TextUtils.isEmpty(equipEntry.carNum)) {
                    workingCarNum = ""
                    clearCarMarker()
                    return
                }
                // Clearing the marker here means the first response after each resume recreates
                // it, re-zooms and repeats the staleness check.
                clearCarMarker()
                if (workingCarNum != equipEntry.carNum) {
                    workingCarNum = equipEntry!!.carNum
                }
                var handler: Handler?
                if (isPostStop) {
                    // The first poll runs 500 ms after resume; later polls use INTERVAL_REFRESH.
                    isPostStop = false
                    handler = drivingDataPostHandler
                    if (handler == null) {
                        drivingDataPostHandler = Handler()
                        handler = drivingDataPostHandler
                    }

                    handler!!.postDelayed(drivingDataPostRunnable, 500)
                }
            }
        } catch (e: Exception) {
            Logger.e("Exception ERROR: CarTrajectoryFragment: onResume $e")
        }
    }

    override fun onStop() {
        super.onStop()
        // Records page statistics under the car history key each time the fragment stops.
        saveInfoToSdCard(StatisticsKeyConstant.CAR_HISTROY)
    }

    /**
     * Removes the marker from the map and re-arms the first-fix behaviour in the listener.
     */
    private fun clearCarMarker() {
        isFirstPostCarRts = true
        if (carMarker != null) {
            carMarker!!.remove()
        }
        carMarker = null
    }

    override fun onPause() {
        mapView!!.onPause()
        super.onPause()
        // Forgetting the position makes the recenter button show the failure toast until a new fix
        // is drawn.
        deviceLatlng = null
        stopPost()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
        deviceLatlng = null
    }

    /**
     * Removes any queued runnable. A request already submitted is not withdrawn, but its
     * listener's startPost returns at once because isPostStop is now true.
     */
    private fun stopPost() {
        isPostStop = true
        if (drivingDataPostHandler != null) {
            drivingDataPostHandler!!.removeCallbacks(drivingDataPostRunnable)
        }
        drivingDataPostHandler = null
    }

    /**
     * Each listener callback calls this once, so each response schedules exactly one next request,
     * which keeps the chain at one request in flight.
     */
    private fun startPost() {
        if (isPostStop) {
            return
        }
        if (drivingDataPostHandler == null) {
            drivingDataPostHandler = Handler()
        }

        // INTERVAL_REFRESH is 10 * 1000, so the next poll runs 10 000 ms after the response
        // arrives.
        drivingDataPostHandler!!.postDelayed(drivingDataPostRunnable, INTERVAL_REFRESH!!.toLong())
    }

    private fun showToastGetGPSFail() {
        if (isFirstGetGPSFail) {
            showToastInfo(R.string.hint_car_no_gps, true)
            isFirstGetGPSFail = false
        }
    }

    /**
     * Re-checks isPostStop because a runnable can already be queued when polling is stopped.
     */
    private val drivingDataPostRunnable = Runnable {
        if(!isPostStop) {
            Logger.d("drivingDataPostRunnable-->run")
            val equipEntry = equipManager!!.getWorkingEquip()
            if (equipEntry != null && equipEntry.canTrajectory()) {
                // When the car number or session id is empty nothing is submitted, and since only
                // the listener reschedules, the chain ends here until the next resume.
                if (!TextUtils.isEmpty(workingCarNum)
                        && !accountManager!!.sessionId.isEmpty()) {
                    // The action is built once with the fixed analog key list and reused; only
                    // "cnum" is rewritten, so a change of working car is picked up on the next
                    // poll.
                    if (carRtsStatusHttpAction == null) {
                        carRtsStatusHttpAction = HttpAction(HttpMethodType.GET_RTS_STATUS)
                        carRtsStatusHttpAction!!.putParam("analogs",TRJ_PARAMS)
                        carRtsStatusHttpAction!!.actionListener = carRtsStatusActionListener
                    }
                    carRtsStatusHttpAction!!.putParam("cnum", workingCarNum)
                    protocolManager!!.submit(carRtsStatusHttpAction)
                }
            } else {
                // Reached when there is no working equipment or it lacks trajectory permission;
                // the toast is shown only in the second case, then polling stops, the grid returns
                // to "--" and the marker is removed.
                if (equipEntry != null && !equipEntry.canTrajectory()) {
                    showToast(activity!!.getString(R.string.hint_auth_no_trajectory))
                }
                stopPost()
                carRtsStatusAdapter!!.initValue()
                clearCarMarker()
            }
        }
    }

    /**
     * Created on the first poll and reused for every later one.
     */
    private var carRtsStatusHttpAction: HttpAction? = null

    // 刷新车辆实时数据
    private val carRtsStatusActionListener = object : ActionListener<ArrayList<CarRtsStatusEntry>>() {
        // A null or empty result leaves the grid and marker unchanged but still schedules the next
        // poll.
        override fun onSuccess(result: ArrayList<CarRtsStatusEntry>?) {
            Logger.d("carRtsStatusActionListener-->onSuccess:")
            if (result == null || result.size < 1) {
                Logger.d("result: null")
            } else {
                // Key "4013" equal to "1" means active; if the key is absent, isActive keeps its
                // value from the previous response.
                for(carRtsStatusEntry in result){
                    if("4013" == carRtsStatusEntry.key){
                        isActive = ("1" == carRtsStatusEntry.value)
                        break
                    }
                }
                Logger.d("isActive-$isActive")
                try {
                    // Position problems are caught here so that the grid update below still runs.
                    val carMakerEntry = getGpsByCarRtsStatusItems(result)
                    if (carMakerEntry != null) {
                        // Out-of-range or unparsable coordinates leave the marker where it was.
                        if (isGpsValid(carMakerEntry!!.lat, carMakerEntry!!.lng)) {
                            setCarMakerPosition(LatLng(java.lang.Double.valueOf(carMakerEntry!!.lat), java.lang.Double.valueOf(carMakerEntry!!.lng)), isActive)

                            if (isFirstPostCarRts) {
                                gpsLastTime = carMakerEntry!!.timeStamp
                                val gpsTimeCal = Calendar.getInstance()
                                gpsTimeCal.time = DateUtils.getDateFromString(gpsLastTime)
                                // Example: a collect time of 10:00 read at 10:11 gives 660 000 ms,
                                // which is more than 600 000 ms (10 minutes), so the toast warns
                                // that the position is old; this check runs only on the first fix.
                                val sysCal = Calendar.getInstance()
                                // 位置信息超过10分钟未更新时提示
                                if (sysCal.timeInMillis - gpsTimeCal.timeInMillis > 600000) {
                                    showToast("位置信息更新于" + gpsLastTime + "，请参考")
                                }
                                isFirstPostCarRts = false
                            }
                            Logger.d("carMaker-" + carMakerEntry!!.lat + "," + carMakerEntry!!.lng + "," + gpsLastTime)
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("Exception ERROR: CarTrajectoryFragment: onSuccess $e")
                }

                // The grid is updated from every non-empty result, whether or not the position was
                // valid.
                carRtsStatusAdapter!!.setList(result)
            }

            startPost()
        }

        override fun onFailure(resultCode: Int, error: String) {
            Logger.e("CarTrajectoryFragment carRtsStatusActionListener Failed! onFailure resultCode = $resultCode error = $error")
            // Result code 12 shows the device-locked hint and ends polling; every other failure
            // retries after the normal interval.
            if(resultCode == 12) {
                showToastInfo(R.string.hint_device_is_locking, true)
                stopPost()
            } else {
                startPost()
            }
        }
    }

    /**
     * Maps five status keys to fixed cells, in the same order as the itemsList templates: "0004"
     * mileage, "0006" speed, "0007" water temperature, "0009" rpm and "0010" voltage.
     */
    private class CarRtsStatusAdapter(context: Context) : ArrayListAdapter<String>(context) {
        /** 实时数据项 */
        private val itemsList = arrayOf("里程：%skm", "速度：%skm/h", "水温：%s°C", "转速：%srpm", "电压：%sV")
        /** 实时数据KEY 行位置 */
        private var httpKeyPositionMap: MutableMap<String, Int>? = null

        /**
         * The key map must exist before any response arrives, and initValue fills every cell so
         * the list always has five entries.
         */
        init {
            initHttpKeyPosition()
            initValue()
        }

        private fun initHttpKeyPosition() {
            httpKeyPositionMap = HashMap<String, Int>()
            httpKeyPositionMap!!.put("0004", 0)
            httpKeyPositionMap!!.put("0006", 1)
            httpKeyPositionMap!!.put("0007", 2)
            httpKeyPositionMap!!.put("0009", 3)
            httpKeyPositionMap!!.put("0010", 4)
        }

        /**
         * Resets every cell to its template with "--", for example "里程：--km".
         */
        fun initValue() {
            val itemListShowTmp = ArrayList<String>()
            itemsList
                    .map { dataString -> String.format(dataString, "--") }
                    .forEach { itemListShowTmp.add(it) }
            setList(itemListShowTmp)
        }

        /**
         * Recycles convertView; the inflated item layout's root is cast to TextView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            var view = convertView
            if (view == null) {
                view = inflater.inflate(R.layout.item_driving_trajectory_gridview, null)
            }
            (view as TextView).text = item
            return view
        }

        fun setList(analogs: ArrayList<CarRtsStatusEntry>?) {
            // If the list does not hold exactly five cells, it is reset first so the index writes
            // below stay in range.
            if (mList.size != itemsList.size) {
                initValue()
            }
            // Only recognised keys overwrite their cell; a key missing from this response keeps
            // the value shown before.
            if (analogs != null && analogs.size > 0) {
                val itemListShowTmp = list
                analogs
                        .filter { httpKeyPositionMap!!.containsKey(it.key) }
                        .forEach {
                            val key = it.key
                            var itemValue = it.value
                            val pos = httpKeyPositionMap!![key]
                            try {
                                if (pos!! < 0) {
                                    return@forEach
                                } else if (key == "0004") {
                                    // Mileage is divided by 1000 and shown with one decimal:
                                    // 123456 becomes "123.5".
                                    val decimalFormat = DecimalFormat("0.0")
                                    itemValue = decimalFormat.format(java.lang.Double
                                            .valueOf(itemValue) / 1000)
                                } else if (key == "0007") {
                                    val decimalFormat = DecimalFormat("0.0")
                                    itemValue = decimalFormat.format(java.lang.Double.valueOf(itemValue))
                                } else if (key == "0010") {
                                    val decimalFormat = DecimalFormat("0.0")
                                    itemValue = decimalFormat.format(java.lang.Double.valueOf(itemValue))
                                } else {
                                    // Speed and rpm are shown as whole numbers, so 2499.6 becomes
                                    // "2500".
                                    val decimalFormat = DecimalFormat("0")
                                    itemValue = decimalFormat.format(java.lang.Double.valueOf(itemValue))
                                }
                            } catch (e: NumberFormatException) {
                                // A non-numeric value shows "--"; any other exception keeps the
                                // raw value.
                                itemValue = "--"
                                Logger.e("NumberFormatException ERROR: CarRtsStatusAdapter: setList " + e)
                            } catch (e: Exception) {
                                Logger.e("Exception ERROR: CarRtsStatusAdapter: setList " + e)
                            }

                            // Writes the formatted template into the cell for this key.
                            itemListShowTmp[pos!!] = java.lang.String.format(itemsList[pos], itemValue)
                        }
                super.setList(itemListShowTmp)
                super.notifyDataSetChanged()
            }
        }
    }

    /**
     * The first fix creates the marker with a moving or stopped icon and animates the camera to
     * zoom 17; later fixes only swap the icon and move the marker, so the camera does not follow
     * the car.
     */
    private fun setCarMakerPosition(pos: LatLng, isActive: Boolean) {
        if (carMarker == null) {
            val options = MarkerOptions()
            options.draggable(false)
            if(isActive) {
                options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_traj_marker_carstart))
            } else {
                options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_traj_marker_carstop))
            }
            options.visible(true)
            options.position(pos)
            carMarker = baiduMap!!.addOverlay(options) as Marker
            baiduMap!!.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(pos, 17.0f))
        } else {
            if(isActive) {
                carMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_traj_marker_carstart))
            } else {
                carMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_traj_marker_carstop))
            }
        }
        carMarker!!.setVisible(true)
        carMarker!!.setPosition(pos)
        // Saved for the recenter button until pause or destroy clears it.
        deviceLatlng = pos
    }

    /**
     * Reads latitude from "0003" and longitude from "0002", taking the fix time from the longitude
     * entry's collect time. It always returns the entry it builds, even when neither key is
     * present, leaving isGpsValid to reject incomplete fixes.
     */
    private fun getGpsByCarRtsStatusItems(itemList: ArrayList<CarRtsStatusEntry>): GpsEntry? {
        val carMakerEntry = GpsEntry()
        try {
            for (item in itemList) {
                if ("0003" == item.key) {
                    carMakerEntry!!.lat = item.value
                } else if ("0002" == item.key) {
                    carMakerEntry!!.lng = item.value
                    carMakerEntry!!.timeStamp = item.collectTime
                }
            }
        } catch (e: Exception) {
            Logger.e("Exception ERROR: CarTrajectoryFragment: getGpsByCarRtsStatusItems $e")
            // The GPS-failure toast appears at most once per fragment instance.
            showToastGetGPSFail()
        }

        return carMakerEntry
    }

    /**
     * Last position drawn on the map; the recenter button reads it.
     */
    internal var deviceLatlng: LatLng? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding removes the marker but does not stop polling, so the next valid response draws it
        // again.
        if (hidden) {
            clearCarMarker()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_car_move -> {
                if (deviceLatlng != null) {
                    baiduMap!!.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(deviceLatlng, 17.0f))
                } else {
                    showToast("获取车辆位置失败")
                }
                sts_position_click()
            }
        }
    }

    /**
     * Carried across responses when key "4013" is missing.
     */
    private var isActive = false
    /**
     * Collect time of the first fix after a marker clear, used in the staleness toast and in the
     * log.
     */
    private var gpsLastTime = ""

    /**
     * Logs a history-button click as an event on the car history page, with the same timestamp for
     * start and stop.
     */
    private fun sts_history_click() {
        val entry = StatisticsEntry()
        entry.pageId = StatisticsKeyConstant.CAR_HISTROY_CLICK
        entry.clickType = StatisticsKeyConstant.CLICK_TYPE_EVENT
        entry.onPageId = StatisticsKeyConstant.CAR_HISTROY
        entry.startTime = StatisticsUtils.getTimeSimpFormat()
        entry.stopTime = StatisticsUtils.getTimeSimpFormat()
        StatisticsDataSave.getInstance().saveInfoToSdCard(entry)
    }

    /**
     * Logs a recenter click on the car history page, in the same form as sts_history_click.
     */
    private fun sts_position_click() {
        val entry = StatisticsEntry()
        entry.pageId = StatisticsKeyConstant.CAR_HISTROY_POSITION
        entry.clickType = StatisticsKeyConstant.CLICK_TYPE_EVENT
        entry.onPageId = StatisticsKeyConstant.CAR_HISTROY
        entry.startTime = StatisticsUtils.getTimeSimpFormat()
        entry.stopTime = StatisticsUtils.getTimeSimpFormat()
        StatisticsDataSave.getInstance().saveInfoToSdCard(entry)
    }

    companion object {
        /**
         * Requested keys: "0002" and "0003" for position, "4013" for the active flag, and the five
         * grid keys.
         */
        private val TRJ_PARAMS = "0002,0003,0004,0006,0007,0009,0010,4013"

        /**
         * Poll interval in milliseconds; the setter is private, so only this class can change it.
         */
        var INTERVAL_REFRESH = 10 * 1000
            private set

        /**
         * 判断GPS有效性，不能为空，纬度在0N-90N，经度在0E-180E
         */
        fun isGpsValid(latStr: String, lngStr: String): Boolean {
            // Accepts only a latitude strictly between 0 and 90 and a longitude above 0 up to 180.
            // For example, "31.2"/"121.5" passes, while "0"/"121.5" or any southern or western
            // coordinate fails. Empty or unparsable strings return false, and parse errors are
            // logged.
            var result = false
            try {
                if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
                    val lat = java.lang.Double.valueOf(latStr)
                    val lng = java.lang.Double.valueOf(lngStr)
                    if ((lat < 90 && lat > 0) && (lng <= 180 && lng > 0)) {
                        result = true
                    }
                }
            } catch (e: Exception) {
                Logger.e("Exception ERROR: CarTrajectoryFragment: isGpsValid $e")
            }

            return result
        }
    }
}
