/*
 * Reads and writes single values in a private SharedPreferences file that the caller names on each
 * call. The Java type of the default, or of the value, picks the typed getter or putter. Integer,
 * Boolean, Long and Float each have their own call, and anything else is handled as a string.
 */
package com.velsabex.c1952d.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One value in a named preferences file, typed by the default (or value) given.
 */
public class UtilSharedPreferences {

	public static Object getParam(Context context, String file, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// The default's type must match the type the key was stored with; the result is returned
		// boxed in that type.
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		}
		// Any other default, including null, reads a string; a non-String default such as a Double
		// throws ClassCastException here.
		return sp.getString(key, (String) defaultObject);
	}

	public static void setParam(Context context, String file, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else {
			// Other types are saved with toString, so a Double 1.5 is stored as the string 1.5 and
			// must be read back with a String default.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit writes synchronously and blocks until the file is saved.
		editor.commit();
	}
}
