package com.velsabex.c1952d.statistics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用于构建获取数据，设置相关数据
 */
public class StatisticsAckEntry extends StatisticsControlEntry {

    //======响应时间
    @Expose
    @SerializedName("ackTime")
    public String ackTime = "";

    //======接收时间
    @Expose
    @SerializedName("receiveTime")
    public String receiveTime = "";


    //======目标端类型（01 车机，02 中央服务器）：StatisticsControlEntry 的 targetType，
    // 不再另声明一个同名字段，Gson 才能读写

    //======控制结果
    //01	成功
    //02	失败
    @Expose
    @SerializedName("resultID")
    public String resultID = "";

    //======失败原因
    @Expose
    @SerializedName("failedID")
    public String failedID = "";

}
