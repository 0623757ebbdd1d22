/*
 * Describes one market goods item with text fields for id, name, type, intro, details, thumb and
 * pictures, two prices, a time length and a start and end date.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class MarketListEntry extends BaseEntry {

    @Expose
    @SerializedName("goods_id")
    public String goods_id = "";
    @Expose
    @SerializedName("goods_name")
    public String goods_name = "";
    @Expose
    @SerializedName("goods_type")
    public String goods_type = "";
    @Expose
    @SerializedName("brief_intro")
    public String brief_intro = "";

    @Expose
    @SerializedName("details")
    public String details = "";

    @Expose
    @SerializedName("thumb")
    public String thumb = "";

    /**
     * pictures is held as one string, not a list.
     */
    @Expose
    @SerializedName("pictures")
    public String pictures = "";

    /**
     * Both prices use BigDecimal, so decimal amounts stay exact. Unlike the string fields, they
     * stay null when the key is absent.
     */
    @Expose
    @SerializedName("original_price")
    public BigDecimal original_price;

    @Expose
    @SerializedName("preferential_price")
    public BigDecimal preferential_price;

    /**
     * time_length is 0 when the key is absent.
     */
    @Expose
    @SerializedName("time_length")
    public int time_length = 0;

    @Expose
    @SerializedName("start_date")
    public String start_date = "";

    @Expose
    @SerializedName("end_date")
    public String end_date = "";

    @Expose
    @SerializedName("create_time")
    public String create_time = "";
}
