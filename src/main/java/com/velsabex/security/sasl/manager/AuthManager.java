/*
 * Common contract for password managers: salt and salted password as bytes or Base64 text,
 * stored-form creation and HMAC name.
 */
package com.velsabex.security.sasl.manager;

import org.apache.harmony.javax.security.sasl.SaslException;

public interface AuthManager {

	public byte[] getSaltedPassword();

	public byte[] getSalted();

	public String createStoredPassword() throws SaslException;

	public String getBase64Salted();

	public String getBase64SaltedPassword();

	public String getHmacName();

}
