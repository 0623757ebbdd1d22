/*
 * Holds the shared state of a CRAM-MD5-HASH exchange (the completion and abort flags and the
 * password bytes) and computes the keyed digest the mechanism sends. Subclasses fill pw and answer
 * a challenge through HMAC_MD5. They call clearPassword once the password is no longer needed; it
 * zeroes the array in place and then drops the reference.
 */
package com.velsabex.security.sasl.cramhash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

/**
 * Base class for the CRAM-MD5-HASH mechanism: the state of the exchange, the password and the HMAC-MD5 digest.
 */
abstract class CramMD5HashBase {

	private static final int MD5_BLOCKSIZE = 64;

	protected static Logger logger = Logger.getLogger(CramMD5HashBase.class.getName());

	protected boolean completed = false;
	protected boolean aborted = false;
	protected byte[] pw;

	public boolean isComplete() {
		return completed;
	}

	/**
	 * Lower-case hex of HMAC-MD5 (RFC 2104) of text with key.
	 */
	static String HMAC_MD5(byte[] key, byte[] text) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// Keys longer than the 64-byte block are first replaced by their 16-byte MD5 digest.
		// Shorter keys are padded with zero bytes by the loop below.
		if (key.length > MD5_BLOCKSIZE) {
			key = md5.digest(key);
		}
		byte[] ipad = new byte[MD5_BLOCKSIZE];
		byte[] opad = new byte[MD5_BLOCKSIZE];
		for (int i = 0; i < MD5_BLOCKSIZE; i++) {
			byte k = i < key.length ? key[i] : 0;
			ipad[i] = (byte) (k ^ 0x36);
			opad[i] = (byte) (k ^ 0x5c);
		}
		md5.update(ipad);
		md5.update(text);
		byte[] inner = md5.digest();
		md5.update(opad);
		md5.update(inner);
		StringBuilder digest = new StringBuilder();
		for (byte b : md5.digest()) {
			digest.append(Character.forDigit((b >> 4) & 0xf, 16));
			digest.append(Character.forDigit(b & 0xf, 16));
		}
		return digest.toString();
	}

	/**
	 * Blanks the password and drops it.
	 */
	protected void clearPassword() {
		if (pw != null) {
			for (int i = 0; i < pw.length; i++) {
				pw[i] = (byte) 0;
			}
			pw = null;
		}
	}
}
