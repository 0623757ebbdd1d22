/*
 * Holds payment fields and result codes as strings read from JSON, each empty by default.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeixiPayEntry extends BaseEntry {

    @Expose
    @SerializedName("appid")
    public String appid = "";

    @Expose
    @SerializedName("partnerid")
    public String partnerid = "";

    @Expose
    @SerializedName("prepayid")
    public String prepayid = "";

    /**
     * "package" is a reserved Java word, so the value for that key is stored in packageid.
     */
    @Expose
    @SerializedName("package")
    public String packageid = "";

    @Expose
    @SerializedName("noncestr")
    public String noncestr = "";

    @Expose
    @SerializedName("timestamp")
    public String timestamp = "";

    @Expose
    @SerializedName("sign")
    public String sign = "";

    /**
     * result_code and return_code are kept as text, and nothing here checks them.
     */
    @Expose
    @SerializedName("result_code")
    public String result_code = "";

    @Expose
    @SerializedName("return_code")
    public String return_code = "";
}
