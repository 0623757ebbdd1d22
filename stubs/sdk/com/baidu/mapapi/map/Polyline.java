/* Stand-in for the Baidu map SDK's Polyline (the SDK is not served by any registry): a line overlay that keeps its options,
   written from the app's callers. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    final PolylineOptions options;

    Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void setPoints(List<LatLng> points) {
        options.points(points);
    }
}
