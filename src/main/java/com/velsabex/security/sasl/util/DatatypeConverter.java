/*
 * Thin wrappers over Android's Base64 with NO_WRAP, so encoding emits one line and decoding
 * expects that same single-line form.
 */
package com.velsabex.security.sasl.util;

import android.util.Base64;

/**
 * Base64 of the stored passwords, in one line (no line breaks).
 */
public class DatatypeConverter {

	public static String printBase64Binary(byte[] val) {
		return Base64.encodeToString(val, Base64.NO_WRAP);
	}

	public static byte[] parseBase64Binary(String lexicalXSDBase64Binary) {
		return Base64.decode(lexicalXSDBase64Binary, Base64.NO_WRAP);
	}
}
