/* Stand-in for the Baidu map SDK's TransitRouteResult (the SDK is not served by any registry): a transit route result, only named
   by the app's route listener. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Empty here, unlike Baidu's class, which offers getRouteLines.
 */
public class TransitRouteResult extends SearchResult {
}
