/* Stand-in for the Baidu map SDK's MKOLUpdateElement (the SDK is not served by any registry): download state of one offline
   city, public fields and status constants as the app's callers use them. */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName = "";
    public int status;
    public int ratio;
    public int serversize;
    public boolean update;
}
