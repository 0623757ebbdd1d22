/*
 * Decodes with Android Base64 DEFAULT flags and rethrows the IllegalArgumentException from
 * malformed input as CEFormatException with the same message.
 */
package com.velsabex.c1952d.sdk.socket.protocol.base64;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes the Base64 bodies of the platform frames; line breaks in the text are skipped.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String s) throws IOException {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new CEFormatException(e.getMessage());
		}
	}
}
