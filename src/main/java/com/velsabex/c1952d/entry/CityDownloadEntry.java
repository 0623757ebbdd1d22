/*
 * Row model for one city in an offline-map download list, copied field by field from the SDK's
 * MKOLUpdateElement. The constructor leaves isHeader false and headerTxt empty.
 */
package com.velsabex.c1952d.entry;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

public class CityDownloadEntry extends BaseEntry {

    public Boolean isHeader = false;

    public String headerTxt = "";

    public String cityName = "";

    public Integer cityID = 0;

    public int size = 0;

    public boolean isUpdate = false;

    public int status = 0;

    public int ratio = 0;

    /**
     * Taken from the caller rather than derived from status or ratio.
     */
    public boolean isDownFinished = true;

    public CityDownloadEntry(MKOLUpdateElement mkolUpdateElement, boolean downFinished){
        super();
        isDownFinished = downFinished;
        isUpdate = mkolUpdateElement.update;
        status = mkolUpdateElement.status;
        ratio = mkolUpdateElement.ratio;
        cityName = mkolUpdateElement.cityName;
        cityID = mkolUpdateElement.cityID;
        size = mkolUpdateElement.serversize;
    }
}
