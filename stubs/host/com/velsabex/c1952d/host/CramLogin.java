// Stand-in for the platform's side of the older socket engine's SASL login (mechanism CRAM-MD5-HASH): checks the
// client's response against the account in the platform state and gives the session key the client keeps.
package com.velsabex.c1952d.host;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The client (security.sasl.cramhash.CramMD5HashClient) sends "user hex(HmacMD5(secret, nonce)) nonce". Its secret
 * is the salted password, Base64 of HmacMD5(MD5(phone), password) (UserSaltedPasswordCallbackHandler), or the
 * session key an earlier login gave while it is within its period (UserPasswordCallbackHandler). An account whose
 * password was registered or reset through the app holds what the app sent: this engine sends the salted password
 * (SaltUtil.encryptPwd), which then serves as the secret; the main version's hash does not, so such an account
 * logs in there with a session key only.
 */
public final class CramLogin {
    /** How long a session key serves (s), as long as the socket login's tokens. */
    static final long PERIOD = 86400;

    private CramLogin() {
    }

    /**
     * The server's second message "k=key,t=unix s,l=period s" with a new session key kept for the account, when the
     * response is right for the phone's account; else null (refused).
     */
    public static String answer(String phone, byte[] response) {
        String[] parts = new String(response, StandardCharsets.UTF_8).split(" ");
        Platform platform = Platform.get();
        synchronized (platform) {
            Platform.Account a = phone == null ? null : platform.account(phone);
            if (a == null || parts.length != 3 || !parts[0].equals(phone)) {
                return null;
            }
            long now = System.currentTimeMillis() / 1000;
            byte[] nonce = parts[2].getBytes(StandardCharsets.UTF_8);
            boolean ok = a.pwHash == null && a.password != null
                    && parts[1].equals(hex(hmacMd5(saltedPassword(phone, a.password), nonce)))
                    || a.pwHash != null && parts[1].equals(hex(hmacMd5(a.pwHash.getBytes(StandardCharsets.UTF_8), nonce)))
                    || a.sessionKey != null && now - a.sessionKeyTime < PERIOD
                    && parts[1].equals(hex(hmacMd5(a.sessionKey.getBytes(StandardCharsets.UTF_8), nonce)));
            if (!ok) {
                return null;
            }
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            a.sessionKey = hex(key);
            a.sessionKeyTime = now;
            return "k=" + a.sessionKey + ",t=" + now + ",l=" + PERIOD;
        }
    }

    /** Base64 of HmacMD5(key MD5(phone), password), as the client's bytes. */
    static byte[] saltedPassword(String phone, String password) {
        try {
            byte[] salt = MessageDigest.getInstance("MD5").digest(phone.getBytes(StandardCharsets.US_ASCII));
            byte[] salted = hmacMd5(salt, password.getBytes(StandardCharsets.US_ASCII));
            return Base64.getEncoder().encodeToString(salted).getBytes(StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmacMd5(byte[] key, byte[] text) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            return mac.doFinal(text);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
