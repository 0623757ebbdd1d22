/*
 * Static helpers that turn JSON objects and ^/'-delimited strings into maps, convert bytes to and
 * from lowercase hex, join byte arrays, and narrow or split integers. bytesToHexString delegates
 * to the range form, which calls the single-byte form per element; hexStringToBytes reverses this
 * two characters per byte.
 */
package com.velsabex.protocol.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class ConvertUtils {
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parseJSON2Map(JSONObject jsonObject) {
		// Values are stored as returned by JSONObject.get; if an exception occurs, the entries
		// read so far are still returned.
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			Iterator<String> nameItr = jsonObject.keys();
			String name;
			while (nameItr.hasNext()) {
				name = nameItr.next();
				if (name != null)
					map.put(name, jsonObject.get(name));
			}
		} catch (Exception e) {
			Logger.e("Exception ERROR: ConvertUtils: parseJSON2Map " + e);
		}
		return map;
	}

	/**
	 * String转Map的方法
	 * 
	 * @param msgStr
	 *            the msgStr
	 * @return the map
	 */
	public static Map<String, Object> transStringToMap(String msgStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		// 解析map
		StringTokenizer st1 = new StringTokenizer(msgStr, "^");
		while (st1.hasMoreTokens()) {
			// Each ^-separated piece splits at the apostrophe, so "a'1^b" gives a=1 and b=null;
			// StringTokenizer skips empty pieces, and a repeated key keeps the last value.
			StringTokenizer stElement = new StringTokenizer(st1.nextToken(), "'");
			map.put(stElement.nextToken(), stElement.hasMoreTokens() ? stElement.nextToken() : null);
		}
		return map;
	}

	public static String bytesToHexString(byte[] src) {
		return byteToHexString(src, 0, src.length);
	}

	public static String byteToHexString(byte[] src, int begin, int end) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = begin; i < end; i++)
			stringBuffer.append(byteToHexString(src[i]));
		return stringBuffer.toString();
	}

	public static String byteToHexString(int data) {
		// Masking keeps the low eight bits so negative bytes map to 80-ff, and single digits are
		// padded: -1 gives "ff", 10 gives "0a".
		String tig = Integer.toHexString(0xFF & data);
		if (tig.length() == 1)
			return "0" + tig;
		else
			return tig;
	}

	public static byte[] hexStringToBytes(String hexString) {
		// Expects an even length with two hex digits per byte, e.g. "0aff" gives {10, -1}.
		byte[] array = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length(); i += 2)
			array[i / 2] = (byte) Integer.parseInt(hexString.substring(i, i + 2), 16);
		return array;
	}
	
	public static long hexStringToHexNum(String hexString) {
		return Long.parseLong(hexString, 16);
	}

	public static byte[] getBytes(byte[]... allArrays) {
		if (allArrays == null) {
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			for (byte[] array : allArrays) {
				// Null or empty parts are skipped; with no arguments the result is an empty array.
				if (array == null || array.length == 0) {
					continue;
				}
				outputStream.write(array);
			}
			outputStream.flush();
		} catch (IOException e) {
			Logger.e("IOException ERROR: ConvertUtils: getBytes " + e);
		} finally {
			try {
				outputStream.close();
			} catch (IOException e) {
				Logger.e("IOException ERROR: ConvertUtils: getBytes " + e);
			}
		}

		return outputStream.toByteArray();
	}

	public static int readSignedInt(Long l) {
		// intValue keeps only the low 32 bits, so 4294967295 (0xFFFFFFFF) reads as -1.
		BigDecimal bigDecimal = new BigDecimal(l);
		int num = bigDecimal.intValue();
		return num;
	}

	public static byte[] shortToBytes(short n) {
		byte[] b = new byte[2];
		// Big-endian order: 0x1234 gives {0x12, 0x34}.
		b[1] = (byte) (n & 0xff);
		b[0] = (byte) (n >> 8 & 0xff);
		return b;
	}
}
