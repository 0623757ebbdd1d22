package com.velsabex.c1952d.statistics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用于构建获取数据，设置相关数据
 */
public class StatisticsEntry {

    //======本页ID
    @Expose
    @SerializedName("pageid")
    public String pageId = "";

    //======点击类型
    @Expose
    @SerializedName("clicktype")
    public String clickType = "";

    //======上一页面ID
    @Expose
    @SerializedName("onpageid")
    public String onPageId = "";

    //======开始时间
    @Expose
    @SerializedName("starttime")
    public String startTime = "";

    //======结束时间
    @Expose
    @SerializedName("stoptime")
    public String stopTime = "";

}
