/* Stand-in for the Baidu map SDK's MKOfflineMapListener (the SDK is not served by any registry): offline-map event callback,
   written from the app's callers. */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
