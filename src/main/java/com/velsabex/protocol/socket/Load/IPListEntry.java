/*
 * Holds one server host and port; Gson maps the JSON keys "ip" and "port" onto these fields.
 */
package com.velsabex.protocol.socket.Load;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IPListEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("ip")
    public String ip;
    @SerializedName("port")
    public int port;
}
