package com.velsabex.c1952d.statistics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用于构建获取数据，设置相关数据
 */
public class StatisticsControlEntry {

    //======应用ID
    //com.velsabex.velsabexBox
    @Expose
    @SerializedName("appID")
    public String appID = "";

    //======应用版本
    @Expose
    @SerializedName("appVersion")
    public String appVersion = "";

    //======源类型（来源于手机/HU）
    @Expose
    @SerializedName("targetType")
    public String targetType = "";

    //======连接类型（来源于连接类型）
//    01	车联网
//    02	OTA
//    03	车内蓝牙
//    04	手机Wifi连接
//    05	手机2G/3G/4G连接
//    06	离线连接
    @Expose
    @SerializedName("connType")
    public String connType = "";

    //======控制ID
    @Expose
    @SerializedName("controlID")
    public String controlID = "";

    //======时间
    @Expose
    @SerializedName("time")
    public String sendTime = "";



}
