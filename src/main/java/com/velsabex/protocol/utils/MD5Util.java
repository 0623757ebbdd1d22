/*
 * Digests the UTF-8 bytes of a string with MD5, renders bytes as lowercase hex, and strips
 * non-digits from text; callers chain MD5Encode into byteArrayToHexString to get a hex digest.
 */
package com.velsabex.protocol.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static byte[] MD5Encode(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this rethrows an
            // unexpected case unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The mask maps a byte to 0–255, so -1 prints as ff; each byte gives two characters,
            // and a 16-byte digest gives 32.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Keeps only the digits of the text, in order.
     */
    public static String getNumbers(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}
