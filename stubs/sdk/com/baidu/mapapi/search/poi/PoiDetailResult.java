/* Stand-in for the Baidu map SDK's PoiDetailResult (the SDK is not served by any registry): a detail-search result carrying
   only its error code, written from the app's callers. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
