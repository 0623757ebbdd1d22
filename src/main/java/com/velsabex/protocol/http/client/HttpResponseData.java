/*
 * Holds a code and a message for a reply that is made locally when no server answer arrived.
 */
package com.velsabex.protocol.http.client;

/**
 * Reply written in place of a server answer that never came: a code and a message, and no data.
 */
public class HttpResponseData {
    private int code;
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
