/* Stand-in for the Baidu map SDK's IndoorRouteResult (the SDK is not served by any registry): a indoor route result, only named
   by the app's route listener. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
