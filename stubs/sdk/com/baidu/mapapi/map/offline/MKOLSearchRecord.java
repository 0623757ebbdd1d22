/* Stand-in for the Baidu map SDK's MKOLSearchRecord (the SDK is not served by any registry): one offline-map city record,
   public fields as the app's callers read them. */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

    public int cityID;
    public String cityName;
    public int size;
    public int cityType;
    public ArrayList<MKOLSearchRecord> childCities;
}
