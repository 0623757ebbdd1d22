/*
 * Holds one record as four strings, and toMap copies them into a new map keyed by their field
 * names; null fields stay in the map as null values.
 */
package com.velsabex.c1952d.entry;

import java.util.HashMap;
import java.util.Map;

/**
 * One record of the platform's per-device storage (/ext/storage): its type, key, info text and
 * time stamp.
 */
public class CommondEntry {
    public String type;
    public String key;
    public String info;
    public String tsu;

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("key", key);
        map.put("info", info);
        map.put("tsu", tsu);
        return map;
    }
}
