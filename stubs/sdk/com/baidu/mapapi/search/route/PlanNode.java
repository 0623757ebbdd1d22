/* Stand-in for the Baidu map SDK's PlanNode (the SDK is not served by any registry): a route start, end or pass-by point,
   written from the app's callers. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
