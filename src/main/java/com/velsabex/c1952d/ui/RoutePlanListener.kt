/*
 * Receives the result of the driving route search started by GpsPostListener and draws the planned
 * route on the same map. Only the driving callback does work: it joins the way points of every
 * step of the first route line into one list, recenters the map on them and adds a single
 * polyline.
 */
package com.velsabex.c1952d.ui

import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult

internal class RoutePlanListener(private val gpsPostListener: GpsPostListener) : OnGetRoutePlanResultListener {

    override fun onGetIndoorRouteResult(p0: IndoorRouteResult?) {
        TODO("not implemented")
    }

    override fun onGetTransitRouteResult(p0: TransitRouteResult?) {
        TODO("not implemented")
    }

    override fun onGetWalkingRouteResult(p0: WalkingRouteResult?) {
        TODO("not implemented")
    }

    override fun onGetMassTransitRouteResult(p0: MassTransitRouteResult?) {
        TODO("not implemented")
    }

    override fun onGetBikingRouteResult(p0: BikingRouteResult?) {
        TODO("not implemented")
    }

    override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult?) {
        //获取结果
        if (drivingRouteResult == null || drivingRouteResult.error !== SearchResult.ERRORNO.NO_ERROR) {

            // A null result, or any error code other than NO_ERROR, ends the callback with nothing
            // drawn.
            return
        }
        val route = drivingRouteResult.routeLines
        // routeLines is asserted non-null here, and an empty list draws nothing.
        if (route!!.size <= 0) {
            return
        }
        val planLine = drivingRouteResult.routeLines[0]
        val steps = planLine.allStep
        val pntLists = ArrayList<LatLng>()
        // Way points are appended step by step, so the list follows the route from its start node
        // to its end node.
        for (drivingStep in steps) {
            val wayPoint = drivingStep.wayPoints
            for (pnt in wayPoint) {
                pntLists.add(pnt)
            }
        }
        // Only routes with more than two collected points are centered and drawn, using the same
        // colour and width as the raw polylines in GpsPostListener.
        if (pntLists.size > 2) {
            gpsPostListener.activity.centerPoints(gpsPostListener.activity.mapView, pntLists)
            //Driving路线规划成功后绘制路线
            val polylineOption = PolylineOptions()
            polylineOption.color(0xff6a5cd2.toInt())
            polylineOption.width(10)
            polylineOption.points(pntLists)
            gpsPostListener.activity.mapView!!.map.addOverlay(polylineOption)
        }
    }
}
