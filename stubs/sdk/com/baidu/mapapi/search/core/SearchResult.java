/* Stand-in for the Baidu map SDK's SearchResult (the SDK is not served by any registry): base of search results with the
   error code callers check, written from the app's callers. */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
