/*
 * Picks a CRAM-MD5 or SCRAM-SHA-1 password manager by type, from either plain credentials or a
 * stored salt-and-hash text.
 */
package com.velsabex.security.sasl.manager;

import org.apache.harmony.javax.security.sasl.SaslException;

public class AuthManagerFactory {

	public enum AuthType {
		CRAM_MD5, SCRAM_SHA_1
	}

	/**
	 * 创建密码管理器
	 * 
	 * @param type 密码类型
	 * @param uid id 
	 * @param password 原始密码
	 */
	public static AuthManager createAuthManager(AuthType type, String uid, String password) {
		AuthManager manger = null;
		// Both enum constants have a case, so a non-null type always yields a manager; a null type
		// throws NullPointerException from the switch.
		switch (type) {
		case CRAM_MD5:
			manger = new CramMD5AuthManager(uid, password);
			break;
		case SCRAM_SHA_1:
			manger = new ScramAuthManager(uid, password);
			break;
		default:
			break;
		}
		return manger;
	}
	/**
	 * 创建密码管理器
	 * 
	 * @param type 密码类型
	 * @param stroedPassword 含盐密码
	 * @throws SaslException 
	 */
	public static AuthManager createAuthManager(AuthType type, String stroedPassword) throws SaslException {
		AuthManager manger = null;
		// A stored text with fewer than two comma-separated fields surfaces here as SaslException.
		switch (type) {
		case CRAM_MD5:
			manger = new CramMD5AuthManager(stroedPassword);
			break;
		case SCRAM_SHA_1:
			manger = new ScramAuthManager(stroedPassword);
			break;
		default:
			break;
		}
		return manger;
	}

}
