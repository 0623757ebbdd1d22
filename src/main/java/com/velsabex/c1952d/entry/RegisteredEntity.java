/*
 * Holds two strings from a registration reply, "uaid" and "authorized", both empty by default.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisteredEntity  extends BaseEntry {
    @Expose
    @SerializedName("uaid")
    public String uaid = "";
    
    @Expose
    @SerializedName("authorized")
    public String authorized = "";
}
