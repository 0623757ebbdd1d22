/*
 * Validates identity card numbers by their shape and, for 18-character numbers, by a weighted
 * check character.
 */
package com.velsabex.c1952d.utils;

/**
 * Checks a resident identity card number: 15 digits, or 17 digits and a check character that
 * matches them.
 */
public class IDCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean isIDCard(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed; sum
        // % 11 picks the required last character from CHECK_CHARS. A remainder of 2 requires 'X',
        // and toUpperCase lets a lowercase x pass too.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CHARS.charAt(sum % 11);
    }
}
