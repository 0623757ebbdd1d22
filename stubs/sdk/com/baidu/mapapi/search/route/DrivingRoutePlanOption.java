/* Stand-in for the Baidu map SDK's DrivingRoutePlanOption (the SDK is not served by any registry): keeps the route's start,
   end and pass-by nodes, written from the app's callers. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {

    PlanNode from;
    PlanNode to;
    List<PlanNode> passBy = new ArrayList<PlanNode>();

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        this.passBy = new ArrayList<PlanNode>(passBy);
        return this;
    }
}
