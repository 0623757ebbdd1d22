/*
 * Derives and holds a CRAM-MD5 stored password. The salt is not random: it is the MD5 of the user
 * id, so the same id always yields the same salt. The salted password is an HMAC-MD5 of the
 * password keyed by that salt. The stored form joins both as Base64 text separated by a comma,
 * which the stored-password constructor parses back.
 */
package com.velsabex.security.sasl.manager;

import com.velsabex.security.sasl.util.DatatypeConverter;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.harmony.javax.security.sasl.SaslException;

public class CramMD5AuthManager extends AbstractAuthManager {

	private static final String HMAC_NAME = "HmacMD5";

	private static final int MD5_BLOCKSIZE = 64;

	public CramMD5AuthManager(String stroedPassword) throws SaslException {
		super(stroedPassword);
	}

	public CramMD5AuthManager(String uid, String password) {
		super(uid, password);
	}

	static final byte[] MAC_MD5(byte[] text) throws NoSuchAlgorithmException {
		byte digest[];
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(text);
		digest = md5.digest();
		return digest;
	}

	private Mac createShaHmac(byte[] keyBytes)
			throws NoSuchAlgorithmException, InvalidKeyException {
		SecretKeySpec key = new SecretKeySpec(keyBytes, this.getHmacName());
		Mac mac = Mac.getInstance(this.getHmacName());
		mac.init(key);
		return mac;
	}

	@Override
	public String createStoredPassword() throws SaslException {
		try {
			// The salt is always 16 bytes, the MD5 length, whatever the id length; a manager built
			// from stored text has a null _uid and throws NullPointerException here.
			_salt = MAC_MD5(_uid.getBytes(ASCII));
			Mac mac = createShaHmac(_salt);
			_saltPassword = mac.doFinal(_password.getBytes(ASCII));
			return new StringBuilder()
					.append(DatatypeConverter.printBase64Binary(_salt))
					.append(",")
					.append(DatatypeConverter.printBase64Binary(_saltPassword))
					.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new SaslException("MD5 algorithm not available on platform",
					e);
		} catch (InvalidKeyException e) {
			throw new SaslException("MD5 key not available on platform", e);
		}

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
	public String getHmacName() {
		return HMAC_NAME;
	}

}
