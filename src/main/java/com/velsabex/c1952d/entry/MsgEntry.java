/*
 * Message record mapped from JSON by Gson. Each exposed field reads the key named in
 * @SerializedName, for example "cnum" into carNum and "occurtime" into collectTime, and all of
 * them are kept as strings.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MsgEntry extends BaseEntry {

    @Expose
    @SerializedName("msgid")
    public String msgId;

    @Expose
    @SerializedName("cnum")
    public String carNum;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("source")
    public String source;

    @Expose
    @SerializedName("isread")
    public String isRead;

    @Expose
    @SerializedName("occurtime")
    public String collectTime;

    @Expose
    @SerializedName("content")
    public String content;

    public Boolean isChecked = false;

}
