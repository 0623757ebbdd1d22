/* Stand-in for the Baidu map SDK's MKOfflineMap (the SDK is not served by any registry): a small city catalogue in place of
   the SDK's; Baidu's download server cannot be reached here, so a started city's data arrives in steps of a tenth every
   STEP_MS on the main looper (reported through the listener) until it is FINISHED; written from the app's callers. */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<Integer, MKOLUpdateElement>();

    static final long STEP_MS = 200;
    /** id, name, size in bytes, province (0: none); a province (cityType 1) lists its cities. */
    private static final Object[][] CATALOGUE = {
        {131, "北京市", 62914560, 0}, {289, "上海市", 57671680, 0},
        {7, "广东省", 0, 0}, {257, "广州市", 41943040, 7}, {340, "深圳市", 39845888, 7}};
    private static final int[] HOT = {131, 289, 257};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKOfflineMapListener listener;

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (int id : HOT) {
            list.add(record(id));
        }
        return list;
    }

    /**
     * Lists only the top-level entries of the small catalogue above, not the SDK's full list of
     * supported cities.
     */
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (Object[] city : CATALOGUE) {
            if ((Integer) city[3] == 0) {
                list.add(record((Integer) city[0]));
            }
        }
        return list;
    }

    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (Object[] city : CATALOGUE) {
            if (cityName != null && !cityName.isEmpty() && ((String) city[1]).contains(cityName)) {
                list.add(record((Integer) city[0]));
            }
        }
        return list;
    }

    private static MKOLSearchRecord record(int cityID) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        for (Object[] city : CATALOGUE) {
            if ((Integer) city[0] == cityID) {
                r.cityID = cityID;
                r.cityName = (String) city[1];
                r.size = (Integer) city[2];
            } else if ((Integer) city[3] == cityID) {
                if (r.childCities == null) {
                    r.childCities = new ArrayList<MKOLSearchRecord>();
                }
                r.childCities.add(record((Integer) city[0]));
            }
        }
        r.cityType = r.childCities == null ? 2 : 1;
        return r;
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
            MKOLSearchRecord r = record(cityID);
            if (r.cityName == null || r.cityType == 1) {
                return false;
            }
            element = new MKOLUpdateElement();
            element.cityID = cityID;
            element.cityName = r.cityName;
            element.serversize = r.size;
            elements.put(cityID, element);
        }
        element.status = MKOLUpdateElement.WAITING;
        notifyUpdate(cityID);
        step(element);
        return true;
    }

    /** The next tenth of the city's data, while it is still wanted. */
    private void step(final MKOLUpdateElement element) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (elements.get(element.cityID) != element || element.status == MKOLUpdateElement.SUSPENDED
                        || element.status == MKOLUpdateElement.FINISHED) {
                    return;
                }
                element.ratio = Math.min(100, element.ratio + 10);
                element.status = element.ratio == 100 ? MKOLUpdateElement.FINISHED : MKOLUpdateElement.DOWNLOADING;
                notifyUpdate(element.cityID);
                step(element);
            }
        }, STEP_MS);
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
        step(element);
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
