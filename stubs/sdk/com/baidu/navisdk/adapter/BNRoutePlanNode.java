/* Stand-in for the Baidu navi SDK's BNRoutePlanNode (the SDK is not served by any registry): a serializable route point,
   written from the app's callers. */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
            CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public enum CoordinateType {
        /**
         * Only BD09LL exists here; the navi SDK's enum also has WGS84, GCJ02 and BD09_MC.
         */
        BD09LL
    }
}
