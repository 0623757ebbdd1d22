/*
 * Holds one message-center item as strings, with "occurtime" stored in collectTime and "isread" in
 * isRead, plus an isChecked flag that has no JSON mapping.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 消息中心列表实体类
 *
 */
public class MsgListEntry_New extends BaseEntry {

    @Expose
    @SerializedName("msgid")
    public String msgId = "";

    @Expose
    @SerializedName("content")
    public String content = "";

    @Expose
    @SerializedName("occurtime")
    public String collectTime = "";

    @Expose
    @SerializedName("type")
    public String type = "";

    @Expose
    @SerializedName("isread")
    public String isRead = "";

    @Expose
    @SerializedName("url")
    public String url = "";
    
    /**
     * A boxed Boolean, so it could hold null, but it starts false.
     */
    public Boolean isChecked = false;

}
