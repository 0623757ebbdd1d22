/*
 * Holds user reminder and setting values as strings under lower-case JSON keys, each empty by
 * default.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsEntry  extends BaseEntry {

    /**
     * The Java names differ from the JSON keys. A field can be renamed freely, but the annotation
     * strings must still match the keys in the reply.
     */
    @Expose
    @SerializedName("saferemind")
    public String safeRemind = "";
    
    @Expose
    @SerializedName("warningremind")
    public String warningRemind = "";
    
    @Expose
    @SerializedName("accidentremind")
    public String accidentRemind = "";
    
    @Expose
    @SerializedName("parkingstatusremind")
    public String parkingStatusRemind = "";
    
    /**
     * The key "burglaralarmremind" lands in breakInRemind, a name not taken from the key.
     */
    @Expose
    @SerializedName("burglaralarmremind")
    public String breakInRemind = "";
    
    @Expose
    @SerializedName("keyalarmremind")
    public String keyAlarmRemind = "";
    
    @Expose
    @SerializedName("ignitionduration")
    public String ignitionDuration = "";
    
    @Expose
    @SerializedName("temperature")
    public String temperature = "";
    
    @Expose
    @SerializedName("profilephoto")
    public String profilePhoto = "";
}
