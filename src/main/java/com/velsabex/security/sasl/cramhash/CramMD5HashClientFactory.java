/*
 * Scans the offered mechanism names for CramMD5HashClient.MECHANISM. On the first match it asks
 * the callback handler for a name and a password in one call, then builds the client from the name
 * and the UTF-8 bytes of the password. A list without that mechanism yields null, so the caller
 * can try another factory. Callback and encoding failures surface as SaslException.
 */
package com.velsabex.security.sasl.cramhash;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.Callback;
import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.auth.callback.NameCallback;
import org.apache.harmony.javax.security.auth.callback.PasswordCallback;
import org.apache.harmony.javax.security.auth.callback.UnsupportedCallbackException;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * Makes the CRAM-MD5-HASH client, with the user name and password the callback handler gives.
 */
public class CramMD5HashClientFactory {

	/**
	 * A client for the first of the mechanisms this factory knows, or null when it knows none.
	 */
	public SaslClient createSaslClient(String[] mechs, String authorizationId,
			String protocol, String serverName, Map<String, ?> props,
			CallbackHandler cbh) throws SaslException {
		for (String mech : mechs) {
			if (CramMD5HashClient.MECHANISM.equals(mech)) {
				// The handler is checked only once a matching mechanism is found, so a list
				// without it never needs a handler.
				if (cbh == null) {
					throw new SaslException(
							"Callback handler to get username/password required");
				}
				NameCallback ncb = new NameCallback(mech + " authentication id: ");
				PasswordCallback pcb = new PasswordCallback(mech + " password: ");
				try {
					cbh.handle(new Callback[] { ncb, pcb });
					// The password is read into pw before the callback's password is cleared. A
					// null password is passed on as null bytes rather than failing here.
					char[] pw = pcb.getPassword();
					pcb.clearPassword();
					return new CramMD5HashClient(ncb.getName(),
							pw == null ? null : new String(pw).getBytes("UTF8"));
				} catch (UnsupportedCallbackException e) {
					throw new SaslException("Cannot get userid/password", e);
				} catch (UnsupportedEncodingException e) {
					throw new SaslException("Cannot add password to bytes", e);
				} catch (SaslException e) {
					throw e;
				} catch (IOException e) {
					throw new SaslException("Cannot get password", e);
				}
			}
		}
		return null;
	}
}
