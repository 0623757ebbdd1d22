/* Stand-in for the Baidu map SDK's MKOfflineMap (the SDK is not served by any registry): no city catalogue or download server
   here, so city lists are empty and started cities stay WAITING; written from the app's callers. */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<Integer, MKOLUpdateElement>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKOfflineMapListener listener;

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<MKOLUpdateElement>(elements.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return elements.get(cityID);
    }

    public boolean start(int cityID) {
        MKOLUpdateElement element = elements.get(cityID);
        if (element == null) {
            element = new MKOLUpdateElement();
            element.cityID = cityID;
            elements.put(cityID, element);
        }
        element.status = MKOLUpdateElement.WAITING;
        notifyUpdate(cityID);
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement element = elements.get(cityID);
        if (element == null) {
            return false;
        }
        element.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean remove(int cityID) {
        return elements.remove(cityID) != null;
    }

    public boolean update(int cityID) {
        MKOLUpdateElement element = elements.get(cityID);
        if (element == null) {
            return false;
        }
        element.update = false;
        element.ratio = 0;
        element.status = MKOLUpdateElement.WAITING;
        notifyUpdate(cityID);
        return true;
    }

    private void notifyUpdate(final int cityID) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                }
            }
        });
    }
}
