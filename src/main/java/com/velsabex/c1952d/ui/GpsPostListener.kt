/*
 * Turns the GPS points returned for one trip into map overlays on the owning TrajectoryActivity.
 * Points that pass the validity check are appended to the activity's gpsPoints list. A single
 * point gets a stop marker, while two or more get start and end markers plus a path. When the
 * first record is at most seven days old, the raw points are drawn as polylines. Older trips
 * instead start a driving route search on the activity's RoutePlanSearch, and RoutePlanListener
 * draws the result when it arrives.
 */
package com.velsabex.c1952d.ui

import android.support.v4.content.res.ResourcesCompat

import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.PlanNode
import com.velsabex.c1952d.R
import com.velsabex.c1952d.entry.GpsEntry
import com.velsabex.c1952d.ui.fragments.CarTrajectoryFragment
import com.velsabex.c1952d.utils.Logger
import com.velsabex.protocol.http.ActionListener
import com.velsabex.protocol.utils.DateUtils

import java.util.Calendar

/**
 * activity is exposed so that RoutePlanListener can reach the same map view and centering helper
 * through this listener.
 */
internal class GpsPostListener(val activity: TrajectoryActivity) : ActionListener<ArrayList<GpsEntry>>() {

    override fun onSuccess(gpses: ArrayList<GpsEntry>?) {
        // A null response is treated as an empty list, which then stops at the size check below
        // without drawing anything.
        val gpsInfos = gpses ?: ArrayList<GpsEntry>()
        for (gpsEntry in gpsInfos) {
            try {
                val lat = gpsEntry.lat
                val lng = gpsEntry.lng
                // Points rejected by CarTrajectoryFragment.isGpsValid are skipped, and an
                // exception on one entry only logs and drops that entry.
                val bValidGps = CarTrajectoryFragment.isGpsValid(lat, lng)
                if (!bValidGps) {
                    continue
                }
                val srcPnt = LatLng(java.lang.Double.valueOf(gpsEntry.lat)!!, java.lang.Double.valueOf(gpsEntry.lng)!!)

                // onCreate empties this list right before the request is sent, so it holds only
                // the points from this response.
                activity.gpsPoints!!.add(srcPnt)

            } catch (e: Exception) {
                Logger.e("Exception ERROR: TrajectoryActivity: onSuccess " + e)
            }

        }

        if (activity.gpsPoints == null || activity.gpsPoints!!.size == 0) {
            return
        }
        // With exactly one point no line can be drawn, so only a stop marker is placed and the map
        // zooms to level 17 on it.
        if (activity.gpsPoints!!.size == 1) {
            val startIcon = ResourcesCompat.getDrawable(activity.resources, R.mipmap.ic_traj_marker_carstop, null)
            activity.addOverlayPoint(activity.gpsPoints!![0], startIcon)
            activity.mapView!!.map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(activity.gpsPoints!![0], 17.0f))
            return
        }
        try {
            val size = activity.gpsPoints!!.size
            val startIcon = ResourcesCompat.getDrawable(activity.resources, R.mipmap.ic_traj_marker_begin, null)
            activity.addOverlayPoint(activity.gpsPoints!![0], startIcon)

            val endIcon = ResourcesCompat.getDrawable(activity.resources, R.mipmap.ic_traj_marker_end, null)
            activity.addOverlayPoint(activity.gpsPoints!![size - 1], endIcon)

            // The start time comes from the first entry of the raw response, whether or not its
            // coordinates passed the check.
            val gpsEntity = gpsInfos[0]
            //判断时间是否小于1周时间
            val startDate = DateUtils.getDateFromString(gpsEntity.timeStamp)
            val startTime = startDate.time
            val nowTime = Calendar.getInstance().time
            val endTime = nowTime.time
            // 7*24*60*60*1000 is 604,800,000 ms, which fits in an Int, and it is compared against
            // the Long difference.
            if (endTime - startTime <= 7 * 24 * 60 * 60 * 1000) {
                activity.centerPoints(activity.mapView, activity.gpsPoints)
                //10000个点分批绘制
                for (i in 0..size / 10000) {
                    if (10000 * i > size - 1) {
                        break
                    }
                    var latLngs: List<LatLng>

                    // The last slice is clipped at size so subList never goes past the end.
                    if (10000 * (i + 1) > size) {
                        latLngs = activity.gpsPoints!!.subList(10000 * i, size)
                    } else {
                        latLngs = activity.gpsPoints!!.subList(10000 * i, 10000 * (i + 1))
                    }
                    val polylineOption = PolylineOptions()
                    polylineOption.color(0xff6a5cd2.toInt())
                    polylineOption.width(10)
                    polylineOption.points(latLngs)
                    activity.mapView!!.map.addOverlay(polylineOption)
                }
            } else {
                ///方案二画路径
                val listener = RoutePlanListener(this)
                // The listener is registered before drivingSearch so the result reaches
                // RoutePlanListener. When mSearch is null, neither the listener nor the search is
                // set, and no route is drawn.
                if (activity.mSearch != null) {
                    activity.mSearch!!.setOnGetRoutePlanResultListener(listener)
                }
                //起始时间距今超过1周
                val startPlanNode = PlanNode.withLocation(activity.gpsPoints!![0])
                val endPlanNode = PlanNode.withLocation(activity.gpsPoints!![size - 1])
                val drivingRoutePlanOption = DrivingRoutePlanOption()
                drivingRoutePlanOption.from(startPlanNode)
                drivingRoutePlanOption.to(endPlanNode)
                //途经点：取3个中间点
                if (size >= 5) {
                    // Three pass-by points are spread evenly across the track. For example, size
                    // 11 gives step 3 and indices 3, 6 and 9. Below 5 points, only the start and
                    // end nodes are used.
                    val step = (size - 2) / 3
                    val planNodeLists = ArrayList<PlanNode>()
                    for (i in 1..3) {
                        planNodeLists.add(PlanNode.withLocation(activity.gpsPoints!![i * step]))
                    }
                    drivingRoutePlanOption.passBy(planNodeLists)
                }
                //Driving路线规划
                activity.mSearch?.drivingSearch(drivingRoutePlanOption)
            }
        } catch (e: Exception) {
            // Any failure while drawing is logged, and markers already added stay on the map.
            Logger.e("Exception ERROR: TrajectoryActivity: refreshPolyLine " + e)
        }

    }

    /**
     * A failed request is only logged, and the map is left without a trajectory.
     */
    override fun onFailure(resultCode: Int, error: String) {
        Logger.e("TrajectoryActivity gpsPostListener Failed! onFailure resultCode = " + resultCode
                + " error = " + error)
    }


}
