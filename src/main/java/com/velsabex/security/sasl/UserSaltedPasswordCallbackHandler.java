/*
 * Reuses the parent's callback handling but overrides password(), so the mechanism receives a
 * derived value rather than the plain password.
 */
package com.velsabex.security.sasl;

import com.velsabex.security.sasl.manager.AuthManager;
import com.velsabex.security.sasl.manager.AuthManagerFactory;
import com.velsabex.security.sasl.manager.AuthManagerFactory.AuthType;

import java.io.IOException;

/**
 * Answers with the salted password instead of the plain one: Base64 of HmacMD5(MD5(user), password), as
 * CramMD5AuthManager stores it.
 */
public class UserSaltedPasswordCallbackHandler extends UserPasswordCallbackHandler {

	public UserSaltedPasswordCallbackHandler(String user, String password) {
		super(user, password);
	}

	@Override
	protected String password() throws IOException {
		// A new manager is built on each password request, so nothing is cached between
		// authentications; createStoredPassword runs before the salted value is read.
		AuthManager manager = AuthManagerFactory.createAuthManager(
				AuthType.CRAM_MD5, user, password);
		manager.createStoredPassword();
		return manager.getBase64SaltedPassword();
	}
}
