/*
 * Runs keyword searches for nearby points of interest and single-POI detail lookups through the
 * Baidu PoiSearch SDK. Results arrive asynchronously and are forwarded to the handler as
 * MSG_POI_RECEIVED or MSG_POI_DETAIL_RECEIVED messages. Call setSearchCondition first: it stores
 * the query and is the only place the result listener is registered. searchNearBy then only
 * changes the page number on that stored query. destory releases the SDK search object.
 */
package com.velsabex.c1952d.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class PoiSearchHelper extends BaseMapHelper {
    public final int PAGE_SIZE = 50;
    /**
     * Zero-based page index that fetches the first page of results through searchNearBy.
     */
    public static final int PAGE_FIRST = 0;

    private PoiSearch mPoiSearch;
    private PoiNearbySearchOption mSearchOption;
    private PoiSearchResultListener mPoiSearchResultListener;

    public PoiSearchHelper(Context ctx, Handler handler) {
        super(ctx, handler);
        mPoiSearch = PoiSearch.newInstance();
    }

    public void destory() {
        mPoiSearch.destroy();
    }

    /**
     * @功能: 设置周边搜索条件
     * @param keyword
     *            关键字
     * @param radius
     *            搜索半径
     * @param center
     *            搜索中心GPS LatLng对象
     * @param pager
     *            每页项数
     */
    public void setSearchCondition(String keyword, int radius, LatLng center,
            int pager) {
        // Every call builds a new option and listener that replace the previous ones, so only the
        // latest condition is searched.
        mSearchOption = new PoiNearbySearchOption();
        mSearchOption.keyword(keyword);
        mSearchOption.radius(radius);
        mSearchOption.location(center);
        mSearchOption.pageCapacity(pager);

        mPoiSearchResultListener = new PoiSearchResultListener();
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiSearchResultListener);

    }

    /**
     * The argument is the page number. Calling before setSearchCondition throws
     * NullPointerException.
     */
    public void searchNearBy(int postion) {
        if (mSearchOption == null) {
            throw new NullPointerException("先调用setSearchOption()设置默认查询内容");
        }
        // Changes the stored option in place, so fetching pages 0, 1, 2 reuses the same keyword,
        // radius, center and page size.
        mSearchOption.pageNum(postion);
        mPoiSearch.searchNearby(mSearchOption);
    }

    public void getPoiDetail(String poiId) {
        mPoiSearch.searchPoiDetail(new PoiDetailSearchOption()
                .poiUid(poiId));
    }

    private class PoiSearchResultListener implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiDetailResult(PoiDetailResult arg0) {
            // Any error leaves this null, and the message is still sent, so handlers of
            // MSG_POI_DETAIL_RECEIVED must check obj for null.
            PoiDetailResult poiDetailResult = null;
            if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
                poiDetailResult = arg0;
            }
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_POI_DETAIL_RECEIVED;
            msg.obj = poiDetailResult;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetPoiResult(PoiResult arg0) {
            // A null result or RESULT_NOT_FOUND sends nothing, and the NO_ERROR check below also
            // sends nothing for every other error code.
            if (arg0 == null
                    || arg0.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_POI_RECEIVED;
                // The whole PoiResult is passed on, so the handler reads the POI list and page
                // info from it.
                msg.obj = arg0;
                mHandler.sendMessage(msg);
            }
        }

    }
}
