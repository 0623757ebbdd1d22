/*
 * Runs the SASL client for CRAM-MD5-HASH, with CramLogin.answer producing the server's reply to
 * the client's initial response. A reply that grants the login carries a session key, a timestamp
 * and a period, which the client exposes as negotiated properties. That key then serves once as
 * the secret of a later login. Platform.reset runs after each test.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velsabex.c1952d.host.CramLogin;
import com.velsabex.c1952d.host.Platform;
import com.velsabex.security.sasl.Sasl;
import com.velsabex.security.sasl.SaslConstants;
import com.velsabex.security.sasl.UserPasswordCallbackHandler;
import com.velsabex.security.sasl.UserSaltedPasswordCallbackHandler;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The older engine's SASL login (CRAM-MD5-HASH) as its client runs it (sdk/SaslClientDemo11), against the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class SaslLoginTest {
    private static final String PHONE = "13800138000";

    @After
    public void reset() {
        Platform.reset();
    }

    /** The server's answer to the client's first response (null when refused). */
    private static String login(SaslClient sc) throws Exception {
        // The mechanism must send first, so evaluateChallenge(null) yields the initial response
        // that goes to the platform.
        assertTrue(sc.hasInitialResponse());
        return CramLogin.answer(PHONE, sc.evaluateChallenge(null));
    }

    private static SaslClient client(CallbackHandler cbh) throws Exception {
        // Only this one mechanism is offered, with fixed protocol and server names and no
        // properties.
        return Sasl.createSaslClient(new String[]{"CRAM-MD5-HASH"}, null, "rxmpp", "localhost", null, cbh);
    }

    @Test
    public void passwordThenSessionKey() throws Exception {
        // The first login uses the salted handler with the account password, while later logins
        // pass the session key through the plain handler.
        SaslClient sc = client(new UserSaltedPasswordCallbackHandler(PHONE, "123456"));
        String answer = login(sc);
        assertNotNull(answer);
        // Feeding the server's reply back must produce an empty response and complete the
        // exchange.
        assertEquals(0, sc.evaluateChallenge(answer.getBytes(StandardCharsets.US_ASCII)).length);
        assertTrue(sc.isComplete());
        String ks = (String) sc.getNegotiatedProperty(SaslConstants.SERVER_SESSION_KEY);
        long t = Long.parseLong((String) sc.getNegotiatedProperty(SaslConstants.SERVER_SESSION_TIMESTAMP));
        // The reply must read exactly k=key,t=timestamp,l=period in that order, built from the
        // three negotiated properties.
        assertEquals("k=" + ks + ",t=" + t + ",l=" + sc.getNegotiatedProperty(SaslConstants.SERVER_SESSION_PERIOD),
                answer);
        // The timestamp is in seconds, so the current time is divided by 1000 and must lie within
        // 60 seconds of it.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - t) < 60);
        assertEquals("86400", sc.getNegotiatedProperty(SaslConstants.SERVER_SESSION_PERIOD));

        // the next login with the session key as the secret
        assertNotNull(login(client(new UserPasswordCallbackHandler(PHONE, ks))));
        // that login gave a new key; the used one is refused
        assertNull(login(client(new UserPasswordCallbackHandler(PHONE, ks))));
    }

    @Test
    public void wrongPasswordRefused() throws Exception {
        // A wrong password makes CramLogin.answer return null, which login passes straight
        // through.
        assertNull(login(client(new UserSaltedPasswordCallbackHandler(PHONE, "654321"))));
    }
}
