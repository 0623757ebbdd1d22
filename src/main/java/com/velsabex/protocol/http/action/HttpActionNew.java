/*
 * Collects the parts of one request and renders them on demand for an HTTP stack. params and json
 * are TreeMaps, so keys come out sorted in both the query and the body, whatever order they were
 * put in. getUrl and getBody are rebuilt from the maps on every call, so values put later still
 * count. Every instance uses gzip, a 15-second timeout and a JSON content type unless a subclass
 * overrides them.
 */
package com.velsabex.protocol.http.action;

import com.velsabex.protocol.http.base.BaseParse;
import com.velsabex.protocol.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request of the newer HTTP path: request type 1 POST, 2 GET, 3 PUT, 4 DELETE. GET and DELETE
 * send their params as the query; POST and PUT send the putJson values (else the params) as a
 * JSON body. The reply goes through the parse class to the listener.
 */
public class HttpActionNew {
    private final String url;
    private final int requestType;
    protected Map<String, Object> params = new TreeMap<String, Object>();
    protected Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, Object> json = new TreeMap<String, Object>();
    private Class<? extends BaseParse> parseClass;
    private HttpActionListener<?> httpActionListener;

    public HttpActionNew(String url, int requestType) {
        this.url = url;
        this.requestType = requestType;
    }

    /**
     * A key ending in "[]" may be given many times; its values are all sent.
     */
    @SuppressWarnings("unchecked")
    public void putParam(String key, Object value) {
        if (key.endsWith("[]")) {
            Object values = params.get(key);
            // A "[]" key seen for the first time gets a fresh list. So does one holding a non-list
            // value put straight into the protected map, and that value is dropped.
            if (!(values instanceof List)) {
                values = new ArrayList<Object>();
                params.put(key, values);
            }
            ((List<Object>) values).add(value);
        } else {
            params.put(key, value);
        }
    }

    public void putJson(String key, Object value) {
        json.put(key, value);
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getUrl() {
        if ((requestType == 2 || requestType == 4) && !params.isEmpty()) {
            return url + (url.contains("?") ? "&" : "?") + getQuery();
        }
        return url;
    }

    private String getQuery() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // A plain value is wrapped as a one-item list so both kinds share the loop. A "[]" key
            // repeats once per item, as k%5B%5D=1&k%5B%5D=2.
            List<?> values = value instanceof List ? (List<?>) value : java.util.Collections.singletonList(value);
            for (Object one : values) {
                // Null values are dropped, so a key whose values are all null does not appear at
                // all.
                if (one == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes '+'.
                query.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(one)));
            }
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isShouldGzip() {
        return true;
    }

    public boolean isSSL() {
        return url.startsWith("https");
    }

    public long getTimeoutMs() {
        return 15000;
    }

    public String getBodyContentType() {
        return "application/json;charset=UTF-8";
    }

    public byte[] getBody() {
        // Once putJson has been called, the body holds only the JSON map and params are left out.
        // Otherwise the params, including any "[]" lists, are serialised. The request type is not
        // checked here.
        return JSONUtils.writeAsString(json.isEmpty() ? params : json).getBytes(StandardCharsets.UTF_8);
    }

    public Class<? extends BaseParse> getParseClass() {
        return parseClass;
    }

    public void setParseClass(Class<? extends BaseParse> parseClass) {
        this.parseClass = parseClass;
    }

    public HttpActionListener<?> getHttpActionListener() {
        return httpActionListener;
    }

    public void setHttpActionListener(HttpActionListener<?> httpActionListener) {
        this.httpActionListener = httpActionListener;
    }
}
