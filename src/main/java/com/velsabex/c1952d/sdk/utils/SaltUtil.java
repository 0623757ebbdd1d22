/*
 * Builds a CRAM-MD5 auth manager from the account and password, has it create the stored password,
 * and returns its Base64 salted form.
 */
package com.velsabex.c1952d.sdk.utils;

import com.velsabex.security.sasl.manager.AuthManager;
import com.velsabex.security.sasl.manager.CramMD5AuthManager;

import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * The salted form of a password that the SDK sends in place of the password: the salted password
 * of CRAM-MD5 (the account as salt), Base64.
 */
public class SaltUtil {

	public static String encryptPwd(String phone, String pwd) {
		AuthManager manager = new CramMD5AuthManager(phone, pwd);
		try {
			manager.createStoredPassword();
		} catch (SaslException e) {
			CustomLog.e("SaltUtil", e);
			// A SaslException gives the empty string, so callers must treat "" as failure.
			return "";
		}
		return manager.getBase64SaltedPassword();
	}
}
