/*
 * Holds one HTTP reply's status code, body stream and headers, exactly as the stack passed them
 * in.
 */
package com.velsabex.protocol.http.action;

import java.io.InputStream;
import java.util.Map;

/**
 * Status, body stream and headers of one HTTP reply.
 */
public class ShortyHttpResponse {
    private final int statusCode;
    private final InputStream content;
    /**
     * The map is stored as given and not copied, so later changes by its creator also show here.
     */
    private final Map<String, String> headers;

    public ShortyHttpResponse(int statusCode, InputStream content, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.content = content;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * May be null when the server sent no body.
     */
    public InputStream getContent() {
        return content;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
