/*
 * Computes an HMAC-MD5 keyed hash with the JCE Mac. Key and data are encoded as UTF-8, and the
 * resulting bytes are turned to text by MD5Util.
 */
package com.velsabex.c1952d.logic.auth;

import com.velsabex.protocol.utils.MD5Util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MD5Utils {

    /**
     * HMAC-MD5 of data under key, as lowercase hex.
     */
    public static String Hmac_md5(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            return MD5Util.byteArrayToHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any JCE failure becomes an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
