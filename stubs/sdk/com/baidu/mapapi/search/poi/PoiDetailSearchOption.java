/* Stand-in for the Baidu map SDK's PoiDetailSearchOption (the SDK is not served by any registry): keeps the POI id to look
   up, written from the app's callers. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String poiUid;

    public PoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
