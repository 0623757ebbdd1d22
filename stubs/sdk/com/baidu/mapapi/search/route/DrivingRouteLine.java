/* Stand-in for the Baidu map SDK's DrivingRouteLine (the SDK is not served by any registry): one driving route as a list of
   steps with way points, written from the app's callers. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine {

    private final List<DrivingStep> steps = new ArrayList<DrivingStep>();

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public static class DrivingStep {

        private final List<LatLng> wayPoints = new ArrayList<LatLng>();

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
