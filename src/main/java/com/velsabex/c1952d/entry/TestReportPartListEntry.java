/*
 * Holds one report part or item as a single "name" string, empty by default.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestReportPartListEntry extends BaseEntry {

    @Expose
    @SerializedName("name")
    public String name = "";
}
