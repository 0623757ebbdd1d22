/*
 * Forwards d, i and e to Logger, while w and the print helpers write straight to android.util.Log
 * under the tag c1952d. The helpers dump a map, a list or an array as one warning line per
 * element, and they do nothing on null.
 */
package com.velsabex.c1952d.ui.utils;

import com.velsabex.c1952d.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * Log lines of the MApplication screens, written through the app's Logger.
 */
public class Log {

	public static void d(String msg) {
		Logger.d(msg);
	}

	public static void i(String msg) {
		Logger.i(msg);
	}

	public static void w(String msg) {
		// Unlike the other levels, w bypasses Logger and calls android.util.Log directly.
		android.util.Log.w("c1952d", msg);
	}

	public static void e(String msg) {
		Logger.e(msg);
	}

	/** One line per entry, "key=value". */
	public static void printMap(Map<String, ?> map) {
		if (map != null) {
			for (Map.Entry<String, ?> e : map.entrySet()) {
				w(e.getKey() + "=" + e.getValue());
			}
		}
	}

	/** One line per item. */
	public static void printList(List<?> list) {
		if (list != null) {
			for (Object o : list) {
				w(String.valueOf(o));
			}
		}
	}

	/** One line per item, with its index. */
	public static void printArray(Object[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				w(i + ":" + array[i]);
			}
		}
	}
}
