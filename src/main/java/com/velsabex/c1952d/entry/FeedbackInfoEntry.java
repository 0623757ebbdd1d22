/*
 * Holds one feedback record as three strings read from the "content", "type" and "timestamp" JSON
 * keys, each empty by default.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 意见反馈详细信息实体类
 *
 */
public class FeedbackInfoEntry extends BaseEntry {

    @Expose
    @SerializedName("content")
    public String content = "";
    @Expose
    @SerializedName("type")
    public String type = "";

    @Expose
    @SerializedName("timestamp")
    public String timestamp = "";

}
