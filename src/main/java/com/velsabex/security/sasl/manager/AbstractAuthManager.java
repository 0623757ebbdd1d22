/*
 * Base for the password managers, built either from a stored "salt,saltedPassword" text or from a
 * user id and plain password. The stored form fills the byte fields at once. The plain form leaves
 * them null until a subclass's createStoredPassword derives them. Getters expose the fields as raw
 * bytes or as Base64 text.
 */
package com.velsabex.security.sasl.manager;

import com.velsabex.security.sasl.util.DatatypeConverter;

import java.nio.charset.Charset;

import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * 密码管理器
 */
public abstract class AbstractAuthManager implements AuthManager {

	/**
	 * The US-ASCII character set that is used to convert strings into client
	 * responses in several places.
	 */
	static final Charset ASCII = Charset.forName("ASCII");
	protected byte[] _salt;
	protected byte[] _saltPassword;
	protected String _uid;
	protected String _password;

	/**
	 * Needs at least two comma-separated fields and ignores any after the second; a null argument
	 * throws NullPointerException.
	 */
	protected AbstractAuthManager(String stroedPassword) throws SaslException {
		if (stroedPassword.split(",").length < 2)
			throw new SaslException("stroed password  is not formated  ");
		_salt = DatatypeConverter.parseBase64Binary(stroedPassword.split(",")[0]);
		_saltPassword = DatatypeConverter.parseBase64Binary(stroedPassword.split(",")[1]);
	}

	protected AbstractAuthManager(String uid, String password) {
		_uid = uid;
		_password = password;
	}

	@Override
	public byte[] getSaltedPassword() {
		return _saltPassword;
	}

	@Override
	public byte[] getSalted() {
		return _salt;
	}

	@Override
	public String createStoredPassword() throws SaslException {
		return null;
	}

	@Override
	public String getBase64Salted() {
		return DatatypeConverter.printBase64Binary(_salt);
	}

	@Override
	public String getBase64SaltedPassword() {
		return DatatypeConverter.printBase64Binary(_saltPassword);
	}

}
