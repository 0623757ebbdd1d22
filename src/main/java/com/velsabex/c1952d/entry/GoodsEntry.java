/*
 * Describes one goods line held in an order's goods list, with id and name as strings, the
 * purchase price as a BigDecimal and the quantity as an int.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class GoodsEntry extends BaseEntry {
    @Expose
    @SerializedName("goods_id")
    public String goods_id = "";
    @Expose
    @SerializedName("goods_name")
    public String goods_name = "";
    @Expose
    @SerializedName("purchase_ price")
    public BigDecimal purchase_price;

    @Expose
    @SerializedName("purchase_quantity")
    public int purchase_quantity;
}
