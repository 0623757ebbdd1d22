/*
 * Static helpers with no state. The hex and split methods build new arrays from the input text.
 */
package com.velsabex.c1952d.sdk.socket.protocol;

/**
 * Emptiness checks and hex-text helpers for the packet code. A byte or short counts as empty when
 * it is 0.
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(byte[] b) {
		return b == null || b.length == 0;
	}

	public static boolean isEmpty(byte b) {
		return b == 0;
	}

	public static boolean isEmpty(short s) {
		return s == 0;
	}

	/**
	 * Hex text, two digits a byte, to the bytes it spells: "0A1B" gives {0x0A, 0x1B}.
	 */
	public static byte[] convertTo16Bytes(String hex) {
		// An odd length drops the last digit, so "0A1" gives {0x0A}. A pair that is not hex makes
		// parseInt throw NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * Cuts s into pieces of length characters; the last piece may be shorter.
	 */
	public static String[] splitByLength(String s, int length) {
		// Ceiling division: 5 characters at length 2 give 3 pieces, "ab", "cd" and "e". Empty text
		// gives no pieces, and length must be positive or the division fails.
		String[] parts = new String[(s.length() + length - 1) / length];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = s.substring(i * length, Math.min(s.length(), (i + 1) * length));
		}
		return parts;
	}
}
