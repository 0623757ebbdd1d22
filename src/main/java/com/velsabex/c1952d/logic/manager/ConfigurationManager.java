/*
 * Wraps one private SharedPreferences file opened in onCreate, so every accessor fails with a null
 * pointer until onCreate has run. The auth and update helpers are aliases of the generic accessors
 * and share one key space. Writing the same key through two helpers therefore overwrites the
 * earlier value.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: typed values in one SharedPreferences file, written at once.
 */
public class ConfigurationManager extends BaseManager {
    private static final String FILE_NAME = "configuration";
    private SharedPreferences preferences;

    @Override
    public void onCreate(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
    }

    public boolean getShareBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putShareBoolean(String key, boolean value) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        preferences.edit().putBoolean(key, value).commit();
    }

    public String getShareString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putShareString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putShareLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public int getIsSendAuthInfo(String key, int def) {
        // Reading a key that was stored with another type, such as a string, throws
        // ClassCastException.
        return preferences.getInt(key, def);
    }

    public void putIsSendAuthInfo(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public String getAuthAllData(String key, String def) {
        return getShareString(key, def);
    }

    public void putAuthAllData(String key, String value) {
        putShareString(key, value);
    }

    public boolean getIsCheckUpdate(String key, boolean def) {
        return getShareBoolean(key, def);
    }

    public void putIsCheckUpdate(String key, boolean value) {
        putShareBoolean(key, value);
    }

    public void putCheckUpdateVersion(String key, String value) {
        putShareString(key, value);
    }
}
