/*
 * Row model for one city in offline-map search results, copied from MKOLSearchRecord, with header
 * fields and a downloaded marker. The two constructors differ only in isDownloaded: the
 * one-argument form leaves it empty, and the two-argument form stores the given string.
 */
package com.velsabex.c1952d.entry;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;

public class CityRecordEntry extends BaseEntry {


    public Boolean isHeader = false;

    public String headerTxt = "";

    /**
     * A string supplied by the caller, not a boolean. The one-argument constructor leaves it
     * empty.
     */
    public String isDownloaded= "";

    public ArrayList<MKOLSearchRecord> childCities = null;

    public String cityName = "";

    public Integer cityID = 0;

    public int size = 0;

    public int cityType = 0;

    public CityRecordEntry(MKOLSearchRecord mkolSearchRecord){
        super();
        isDownloaded = "";
        isHeader = false;
        headerTxt = "";
        cityName = mkolSearchRecord.cityName;
        cityID = mkolSearchRecord.cityID;
        size = mkolSearchRecord.size;
        // References the record's own list rather than a copy.
        childCities = mkolSearchRecord.childCities;
        cityType = mkolSearchRecord.cityType;
    }

    public CityRecordEntry(MKOLSearchRecord mkolSearchRecord , String isDownLoad){
        super();
        isDownloaded = isDownLoad;
        isHeader = false;
        headerTxt = "";
        cityName = mkolSearchRecord.cityName;
        cityID = mkolSearchRecord.cityID;
        size = mkolSearchRecord.size;
        childCities = mkolSearchRecord.childCities;
        cityType = mkolSearchRecord.cityType;

    }

}
