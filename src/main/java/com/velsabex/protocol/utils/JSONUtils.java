/*
 * Every getter parses the text afresh, so each lookup costs a full parse; JSONException and
 * NullPointerException are caught together, and both lead to the default.
 */
package com.velsabex.protocol.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads single values out of JSON text, falling back to a default when the text is not a JSON
 * object or lacks the key.
 */
public class JSONUtils {
    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static String getString(String json, String key, String def) {
        try {
            JSONObject object = new JSONObject(json);
            return object.has(key) ? object.getString(key) : def;
        } catch (JSONException | NullPointerException e) {
            return def;
        }
    }

    public static int getInt(String json, String key, int def) {
        try {
            JSONObject object = new JSONObject(json);
            // A value that cannot be read as a number, such as {"n":"x"}, makes getInt throw, and
            // def is returned.
            return object.has(key) ? object.getInt(key) : def;
        } catch (JSONException | NullPointerException e) {
            return def;
        }
    }

    /**
     * Indented form for the log; text that is not a JSON object is returned as it is.
     */
    public static String formatJson(String json) {
        try {
            // toString(4) indents each nesting level by four spaces.
            return new JSONObject(json).toString(4);
        } catch (JSONException | NullPointerException e) {
            return json;
        }
    }

    /**
     * The same serialisation HttpActionNew uses for its body, so a digest of it matches the bytes
     * sent.
     */
    public static String writeAsString(Object object) {
        return GSON.toJson(object);
    }
}
