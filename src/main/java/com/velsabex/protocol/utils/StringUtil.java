/*
 * Treats null and the zero-length string alike as empty, while whitespace counts as content.
 */
package com.velsabex.protocol.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }
}
