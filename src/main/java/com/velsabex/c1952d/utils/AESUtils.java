/*
 * Encrypts text with AES under a fixed key and returns the cipher bytes as one Base64 line with no
 * breaks; any failure is logged and gives an empty string.
 */
package com.velsabex.c1952d.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the phone details sent with an agreement, as Base64 text.
 */
public class AESUtils {
    /**
     * AES takes only 16, 24 or 32 key bytes. Any other length makes init throw, and encrypt then
     * returns "".
     */
    private static final byte[] KEY = "c1952dRemarkKey0".getBytes(StandardCharsets.US_ASCII);

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(e);
            return "";
        }
    }
}
