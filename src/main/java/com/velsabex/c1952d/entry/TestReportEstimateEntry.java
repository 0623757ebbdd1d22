/*
 * Holds one error-code entry from "ecuid" and "ecuname", with the "fault" key kept as the string
 * isWarn.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.SerializedName;

public class TestReportEstimateEntry extends BaseEntry {

    @SerializedName("ecuid")
    public String ecuid = "";

    @SerializedName("ecuname")
    public String ecuName = "";

    @SerializedName("fault")
    public String isWarn = "";
}
