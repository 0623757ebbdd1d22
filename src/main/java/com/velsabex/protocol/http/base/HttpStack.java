/*
 * Base type for the layer that sends an HttpActionNew and hands back the reply's status, body
 * stream and headers.
 */
package com.velsabex.protocol.http.base;

import com.velsabex.protocol.http.action.HttpActionNew;
import com.velsabex.protocol.http.action.ShortyHttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Carries out one HttpActionNew over the network.
 */
public abstract class HttpStack {

    /**
     * Network failures surface as IOException rather than as a response.
     */
    public abstract ShortyHttpResponse performRequest(HttpActionNew request,
            Map<String, String> additionalHeaders) throws IOException;
}
