/*
 * Each call builds its own SimpleDateFormat or Mac, so these methods can be used from several
 * threads; only the SecureRandom is shared. Keys and text are encoded as UTF-8 before hashing.
 */
package com.velsabex.c1952d.logic.auth;

import com.velsabex.protocol.utils.MD5Util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Parts of the request signature: its timestamp, nonce and keyed hash.
 */
public class SignatureUtils {
    private static final String NONCE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getISO8601Time(Date date) {
        // The quoted 'Z' is literal text, so the suffix is true only because the zone is set to
        // UTC on the next line.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static String generateSignonce(int length) {
        StringBuilder nonce = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from 36 digits and lowercase letters. A length of
            // 8 gives 8 such characters, and 0 or less gives an empty string.
            nonce.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return nonce.toString();
    }

    /**
     * The algorithm's (e.g. HmacSHA256) hash of stringToSign under key, as lowercase hex.
     */
    public static String das_sign(String algorithm, String stringToSign, String key) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return MD5Util.byteArrayToHexString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
