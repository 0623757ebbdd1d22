/*
 * Turns an HTTP reply body into listener callbacks. The body is read as UTF-8 and parsed on the
 * calling thread. The callback is then posted to the handler set by the caller, or run at once
 * when none is set. parseWhile skips parsing and passes the raw body on with its id and code.
 */
package com.velsabex.c1952d.logic.auth.parse;

import com.google.gson.Gson;
import com.velsabex.c1952d.entry.JsonEntry;
import com.velsabex.protocol.http.action.HttpActionListener;
import com.velsabex.protocol.http.action.ShortyHttpResponse;
import com.velsabex.protocol.http.action.WhileHttpActionListener;
import com.velsabex.protocol.http.base.BaseParse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Parses the OpenAPI envelope {"code":200,"message":...,"data":...}: the data, converted to the
 * listener's type argument, goes to onSuccess, any other code to onFailure. A listener typed
 * JSONObject gets the whole reply.
 */
public class OpenApiJsonParse extends BaseParse {
    private final Gson gson = new Gson();

    @Override
    public void parse(ShortyHttpResponse response, final HttpActionListener listener) throws JSONException {
        if (listener == null) {
            return;
        }
        String body = read(response.getContent());
        // Reads the first type argument of the listener's direct superclass; for a listener
        // subclass declared with User as its argument, this is User.
        Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == JSONObject.class) {
            // A body that is not a JSON object throws JSONException out of parse before any
            // callback is posted.
            final JSONObject object = new JSONObject(body);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(object);
                }
            });
            return;
        }
        final JsonEntry entry = new JsonEntry();
        entry.parseGetJson(gson, body, type);
        post(new Runnable() {
            @Override
            public void run() {
                // Success means a result of exactly 200; any other result goes to onFailure with
                // its message.
                if (entry.result == 200) {
                    listener.onSuccess(entry.data);
                } else {
                    listener.onFailure(entry.result, entry.message);
                }
            }
        });
    }

    @Override
    public void parseWhile(ShortyHttpResponse response, final WhileHttpActionListener listener,
            final String whileid, final int code) throws JSONException {
        final String body = read(response.getContent());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(body, whileid, code);
            }
        });
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            // Without a handler, the callback runs on the thread that called parse.
            runnable.run();
        }
    }

    private static String read(InputStream in) {
        // A missing stream and a read error both give an empty string, the same as an empty body.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
