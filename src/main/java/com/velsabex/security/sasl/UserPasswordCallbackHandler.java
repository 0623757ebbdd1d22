/*
 * Supplies fixed credentials to a SASL mechanism that asks for them through callbacks. handle
 * walks the array in order and fills each name or password callback. password() is the hook
 * through which subclasses change the secret that is sent, while the name always stays the given
 * user.
 */
package com.velsabex.security.sasl;

import java.io.IOException;

import org.apache.harmony.javax.security.auth.callback.Callback;
import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.auth.callback.NameCallback;
import org.apache.harmony.javax.security.auth.callback.PasswordCallback;
import org.apache.harmony.javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the name and password callbacks with the given user and password.
 */
public class UserPasswordCallbackHandler implements CallbackHandler {

	protected final String user;
	protected final String password;

	public UserPasswordCallbackHandler(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * The password as the mechanism gets it.
	 */
	protected String password() throws IOException {
		return password;
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				((NameCallback) callback).setName(user);
			} else if (callback instanceof PasswordCallback) {
				((PasswordCallback) callback).setPassword(password().toCharArray());
			} else {
				// Any other callback type aborts the whole call, though callbacks earlier in the
				// array keep the values already set.
				throw new UnsupportedCallbackException(callback);
			}
		}
	}
}
