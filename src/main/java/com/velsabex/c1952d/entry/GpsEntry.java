/*
 * Holds one track point with longitude and latitude as strings and the "collecttime" value kept in
 * timeStamp, all empty by default.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 车主历史轨迹实体类
 *
 */
public class GpsEntry extends BaseEntry {

    @Expose
    @SerializedName("lng")
    public String lng = "";

    @Expose
    @SerializedName("lat")
    public String lat = "";

    @Expose
    @SerializedName("collecttime")
    public String timeStamp = "";


}
