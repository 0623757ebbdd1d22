/*
 * Derives a salted password from the inherited password and a fresh 20-byte random salt, using
 * chained HMAC-SHA1 rounds keyed by the password, and returns both as Base64 joined by a comma.
 * createStoredPassword also stores the salt and result in the inherited fields.
 */
package com.velsabex.security.sasl.manager;

import com.velsabex.security.sasl.util.DatatypeConverter;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * Scram 重量级密码管理器
 */
public class ScramAuthManager extends AbstractAuthManager {

	/**
	 * Big-endian block index 1, appended to the salt for the first HMAC round.
	 */
	private static final byte[] INT_1 = new byte[] { 0, 0, 0, 1 };
	/**
	 * The name of the HMAC algorithm.
	 */
	private final String HMAC_NAME = "HmacSHA1";
	private final int DEFAULT_SALT_SIZE = 20;

	private int _iterationCount = 4096;
	/**
	 * The cryptographic random number generator.
	 */
	private final SecureRandom _random;

	public ScramAuthManager(String stroedPassword) throws SaslException {
		super(stroedPassword);
		_random = new SecureRandom();
	}

	public ScramAuthManager(String uid, String password) {
		super(uid, password);
		_random = new SecureRandom();
	}

	private byte[] createSaltedPassword(byte[] salt, String password) {
		Mac mac = createShaHmac(password.getBytes(StandardCharsets.UTF_8));
		mac.update(salt);
		mac.update(INT_1);
		byte[] result = mac.doFinal();

		byte[] previous = null;
		// Runs iterationCount minus one times, so the default 4096 gives one initial HMAC plus
		// 4095 chained ones, each XORed into result.
		for (int i = 1; i < getIterationCount(); i++) {
			if (previous == null) {
				previous = result;
			}
			// doFinal resets the Mac, so each round reuses the password key and hashes only the
			// previous output.
			mac.update(previous);
			previous = mac.doFinal();
			for (int x = 0; x < result.length; x++) {
				result[x] ^= previous[x];
			}
		}

		return result;
	}

	private Mac createShaHmac(byte[] keyBytes) {
		try {
			SecretKeySpec key = new SecretKeySpec(keyBytes, this.getHmacName());
			Mac mac = Mac.getInstance(this.getHmacName());
			mac.init(key);
			return mac;
		} catch (Exception ex) {
			// Turns checked errors, such as an unknown algorithm or an invalid key, into an
			// unchecked exception.
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
	}

	@Override
	public String getHmacName() {
		return HMAC_NAME;
	}

	@Override
	public String createStoredPassword() throws SaslException {
		// Each call replaces the salt, so two calls give different stored strings for the same
		// password.
		_salt = new byte[DEFAULT_SALT_SIZE];
		_random.nextBytes(_salt);
		_saltPassword = createSaltedPassword(_salt, _password);
		return new StringBuilder()
				.append(DatatypeConverter.printBase64Binary(_salt))
				.append(",")
				.append(DatatypeConverter.printBase64Binary(_saltPassword))
				.toString();
	}

	public int getIterationCount() {
		return _iterationCount;
	}

}
