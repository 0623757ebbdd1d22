/* Stand-in for the Baidu map SDK's OnGetPoiSearchResultListener (the SDK is not served by any registry): POI search
   callback, written from the app's callers. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
