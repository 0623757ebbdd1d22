/*
 * Describes one order: id, source type, a nested goods list, a payment amount, payment status,
 * message and id, a creation time and snid.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderListEntry extends BaseEntry {
    @Expose
    @SerializedName("order_id")
    public String order_id = "";

    @Expose
    @SerializedName("src_type")
    public String src_type = "";

    /**
     * Each element of the "goods_list" array becomes a GoodsEntry, and the list stays null when
     * the key is absent.
     */
    @Expose
    @SerializedName("goods_list")
    public ArrayList<GoodsEntry> goods_list;

    /**
     * BigDecimal keeps the amount exact, and it is null when the key is absent.
     */
    @Expose
    @SerializedName("payment_price")
    public BigDecimal payment_price;

    @Expose
    @SerializedName("payment_status")
    public String payment_status = "";

    @Expose
    @SerializedName("payment_message")
    public String payment_message = "";

    @Expose
    @SerializedName("snid")
    public String snid = "";

    @Expose
    @SerializedName("create_time")
    public String create_time = "";

    @Expose
    @SerializedName("payment_id")
    public String payment_id = "";
}
