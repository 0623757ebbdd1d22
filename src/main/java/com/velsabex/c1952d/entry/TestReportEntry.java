/*
 * Holds a vehicle check report with part, item and error-code lists, and can write each list back
 * out as a JSON string field. Each parse method builds a fresh default Gson and writes one list
 * into its matching field. On failure it only logs, keeping the previous string. No field carries
 * @Expose, so a Gson that keeps only exposed fields would skip them all.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velsabex.c1952d.utils.Logger;

import java.util.List;

/**
 * 首页获取车辆检测报告结果实体类
 *
 */
public class TestReportEntry extends BaseEntry {

    @SerializedName("testTime")
    public long testTime = 0;

    @SerializedName("cnum")
    public String cnum = "";

    @SerializedName("updatetime")
    public String updateTime = "";

    @SerializedName("score")
    public String scores = "";

    @SerializedName("message")
    public String message = "";

    /**
     * partList and itemList share the element type TestReportPartListEntry.
     */
    @SerializedName("partlist")
    public List<TestReportPartListEntry> partList;

    @SerializedName("itemlist")
    public List<TestReportPartListEntry> itemList;

    @SerializedName("errorcodelist")
    public List<TestReportEstimateEntry> errorCodeList;

    public String partListJson = "";
    public String itemListJson = "";
    public String errorCodeJson = "";

    public void parsePartJson() {

        Gson gson = new Gson();

        try {
            // Gson writes a null list as the text "null", not as an empty string.
            partListJson = gson.toJson(partList);
        } catch (Exception e) {
            Logger.e("Exception ERROR: TestReportEntry: parsePartJson " + e);
        }
    }

    public void parseItemJson() {

        Gson gson = new Gson();

        try {
            itemListJson = gson.toJson(itemList);
        } catch (Exception e) {
            Logger.e("Exception ERROR: TestReportEntry: parseItemJson " + e);
        }
    }

    public void parseErrorCodeJson() {

        Gson gson = new Gson();

        try {
            errorCodeJson = gson.toJson(errorCodeList);
        } catch (Exception e) {
            Logger.e("Exception ERROR: TestReportEntry: parseErrorCodeJson " + e);
        }
    }
}
