/*
 * Makes one random separator for a multipart body and renders its closing line.
 */
package com.velsabex.protocol.http.multipart;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The separator between the parts of one multipart body.
 */
public class Boundary {
    private final String boundary;

    public Boundary() {
        // A UUID without its dashes is 32 hex characters, which is unlikely to occur inside part
        // data.
        this.boundary = UUID.randomUUID().toString().replace("-", "");
    }

    public String getBoundary() {
        return boundary;
    }

    public byte[] getClosingBoundary() {
        return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII);
    }
}
