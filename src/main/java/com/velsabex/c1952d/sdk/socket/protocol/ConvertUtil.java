/*
 * Converts between Java values and the byte, hex and binary-string forms used by the socket
 * protocol, plus a few collection helpers. Most multi-byte encoders and decoders are
 * little-endian, with byte 0 holding the least significant bits, so each encoder pairs with its
 * decoder (intToBytes with bytesToInt, calendarToBytes with bytesToCalendar). Dates travel as a
 * year offset from 2000 plus one byte per field, or as a packed 4-byte bit field. Every method is
 * static and keeps no state.
 */
package com.velsabex.c1952d.sdk.socket.protocol;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class ConvertUtil {

	public static final String CLASS_FIELDNAME = "class";
	private static final String DATE_FORMAT_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Arrays and collections are spread into an Object[], null becomes an empty array, and any
	 * other single value is wrapped as a one-element array; an object array is returned as-is
	 * rather than copied.
	 */
	public static Object[] toArray(Object value) {
		if (value == null) {
			return new Object[0];
		} else if (value.getClass().isArray()) {
			return (Object[]) value;
		} else if (value instanceof Collection) {
			return ((Collection<?>) value).toArray();
		} else {
			return new Object[] { value };
		}
	}

	public static <E> List<E> toList(Object value, Class<E> elementClass)
			throws IllegalArgumentException {
		if (elementClass == null) {
			throw new IllegalArgumentException("Argument 'elementClass' ("
					+ Class.class.getName() + ") is null");
		}

		Object[] array = toArray(value);

		List<E> retval = new ArrayList<E>();
		// Null elements pass the type check and are kept in the list; the first non-null element
		// whose class is not assignable aborts with IllegalArgumentException wrapping a
		// ClassCastException.
		for (Object object : array) {
			if (object != null) {
				if (!elementClass.isAssignableFrom(object.getClass()))
				{
					String errorMsg = "Unable to cast '"
							+ object.getClass().getName() + "' to '"
							+ elementClass.getName() + "'";
					throw new IllegalArgumentException(errorMsg,
							new ClassCastException(errorMsg));
				}
			}
			retval.add((E) object);
		}
		return retval;
	}

	public static Object convertPrimitiveArrayToList(Object array) {
		if (array == null)
			return array;
		Class<?> componentType = array.getClass().getComponentType();
		// Non-arrays and arrays of objects come back unchanged, so the return type depends on the
		// input.
		if (null == componentType || !componentType.isPrimitive()) {
			return array;
		}
		// Booleans are boxed as Boolean, but every other primitive is stored as its decimal or
		// character string; for example int[]{1, 2} yields ["1", "2"].
		List<Object> list = new ArrayList<Object>();
		if (array instanceof boolean[]) {
			for (boolean ele : (boolean[]) array) {
				list.add(ele);
			}
		} else if (array instanceof byte[]) {
			for (byte ele : (byte[]) array) {
				list.add(Byte.toString(ele));
			}
		} else if (array instanceof char[]) {
			for (char ele : (char[]) array) {
				list.add(Character.toString(ele));
			}
		} else if (array instanceof double[]) {
			for (double ele : (double[]) array) {
				list.add(Double.toString(ele));
			}
		} else if (array instanceof float[]) {
			for (float ele : (float[]) array) {
				list.add(Float.toString(ele));
			}
		} else if (array instanceof int[]) {
			for (int ele : (int[]) array) {
				list.add(Integer.toString(ele));
			}
		} else if (array instanceof long[]) {
			for (long ele : (long[]) array) {
				list.add(Long.toString(ele));
			}
		} else if (array instanceof short[]) {
			for (short ele : (short[]) array) {
				list.add(Short.toString(ele));
			}
		}

		return list;
	}

	/**
	 * 浮点转换为字节 默认4个字节转换，可能数据会丢失，
	 * 
	 * @param f
	 * @return
	 */
	public static byte[] floatToBytes(float f) {
		return floatToBytes(f, 4);
	}

	/**
	 * 浮点转换为字节
	 * 
	 * @param f
	 * @return
	 */
	public static byte[] floatToBytes(float f, int byteNum) {
		// Takes the IEEE 754 bits and emits them low byte first, capping the count at 8; for
		// example 1.0f (bits 0x3F800000) gives 00 00 80 3F with the default 4.
		int temp = Float.floatToIntBits(f);
		// 最大支持8
		byteNum = byteNum > 8 ? 8 : byteNum;
		byte[] b = new byte[byteNum];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (temp >> i * 8);
		}
		return b;
	}

	/**
	 * 字节转换为浮点 前4个字节转换
	 * 
	 * @param b
	 * @return
	 */
	public static float bytesToFloat(byte[] b) {
		int temp = 0;
		// Reads the first four bytes little-endian, so the array needs at least four elements; it
		// reverses floatToBytes.
		for (int i = 0; i < 4; i++) {
			temp |= (b[i] & 0xff) << i * 8;
		}
		return Float.intBitsToFloat(temp);
	}

	/**
	 * 浮点到字节转换
	 * 
	 * @param data
	 * @return
	 */
	@Deprecated
	public static byte[] toBytes(float data) {
		// ByteBuffer defaults to big-endian, so this yields 3F 80 00 00 for 1.0f, the reverse of
		// floatToBytes.
		ByteBuffer bb = ByteBuffer.allocate(4);
		byte[] ret = new byte[4];

		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(data);

		bb.get(ret);
		return ret;
	}

	/**
	 * 长整形转换成字节数组
	 * 
	 * @param l
	 * @return
	 */
	public static byte[] longToBytes(long l) {
		byte[] retval = new byte[8];

		// Byte idx receives bits idx*8 upward, so index 0 holds the lowest byte and index 7 the
		// highest.
		for (int shift = 56, idx = 7; shift >= 0; shift -= 8, idx--) {
			retval[idx] = (byte) (l >> shift);
		}

		return retval;
	}

	/**
	 * 字节数组转换成长整形
	 * 
	 * @param b
	 * @return
	 */
	public static long bytesToLong(byte[] b) {
		// 0xff 转16进制为 0x000000ff，与、的运算
		long retval = 0;
		// Each byte is masked to 0..255 before widening, so sign bits do not leak into higher
		// positions; the array needs at least eight elements.
		retval |= ((long) (b[7] & 0xFF) << 56);
		retval |= ((long) (b[6] & 0xFF) << 48);
		retval |= ((long) (b[5] & 0xFF) << 40);
		retval |= ((long) (b[4] & 0xFF) << 32);

		retval |= ((long) (b[3] & 0xFF) << 24);
		retval |= ((b[2] & 0xFF) << 16);
		retval |= ((b[1] & 0xFF) << 8);
		retval |= (b[0] & 0xFF);
		return retval;
	}

	/**
	 * 整型转换成字节数组
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] intToBytes(int i) {
		byte[] b = new byte[4];

		// Same little-endian layout as intToBytes(i, 4).
		b[3] = (byte) (i >> 24);
		b[2] = (byte) (i >> 16);
		b[1] = (byte) (i >> 8);
		b[0] = (byte) i;

		return b;
	}

	public static byte[] intTo4Bytes(int i) {
		return intToBytes(i, 4);
	}

	public static byte[] intTo3Bytes(int i) {
		return intToBytes(i, 3);
	}

	public static byte[] intTo2Bytes(int i) {
		return intToBytes(i, 2);
	}

	public static byte[] intToBytes(int intValue, int byteNum) {
		// Higher bytes beyond byteNum are dropped, so intTo2Bytes(0x12345) gives 45 23. A count of
		// zero returns null, and a negative count fails at allocation.
		byte[] bytes = new byte[byteNum];
		if (byteNum > 0) {
			for (int i = byteNum - 1; i > 0; i--) {
				bytes[i] = (byte) (intValue >> i * 8);
			}
			bytes[0] = (byte) intValue;
			return bytes;
		}
		return null;
	}

	public static byte[] int2Bytes(int res) {
		byte[] targets = new byte[2];
		// Produces the same two bytes as intTo2Bytes.
		targets[0] = (byte) (res & 0xff); // 最低位
		targets[1] = (byte) ((res >> 8) & 0xff); // 次低位
		return targets;
	}

	/**
	 * 反转数组
	 * 
	 * @param array
	 * @return
	 */
	public static <T> T invertArray(T array) {
		// Works on primitive and object arrays alike through reflection, and swaps within a copy,
		// leaving the argument unchanged; a non-array argument makes Array.getLength throw.
		int len = Array.getLength(array);
		Class<?> componentClass = array.getClass().getComponentType();
		Object dest = Array.newInstance(componentClass, len); // 创建一个新的数组，注意：是Array.newInstance(componentClass,
		// len),而不是Array.newInstance(array.getClass(),
		// len)

		System.arraycopy(array, 0, dest, 0, len); // 把array的内容拷到dest中
		for (int i = 0; i < len / 2; i++) {
			Object temp = Array.get(dest, i); // 取得第i位的内容

			Array.set(dest, i, Array.get(dest, len - i - 1));

			Array.set(dest, len - i - 1, temp);
		}

		return (T) dest;
	}

	/**
	 * 长整形转换成字节数组 只取前4个字节
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] longTo4Bytes(long i) {
		return longToBytes(i, 4);
	}

	public static byte[] longTo5Bytes(long i) {
		return longToBytes(i, 5);
	}

	public static byte[] longTo6Bytes(long i) {
		return longToBytes(i, 6);
	}

	/**
	 * 长整形转换成字节数组
	 * 
	 * @param longValue
	 * @return
	 */
	public static byte[] longToBytes(long longValue, int byteNum) {
		// Same scheme as intToBytes(int, int), but from a long, so up to eight bytes can carry
		// meaningful bits.
		byte[] bytes = new byte[byteNum];
		if (byteNum > 0) {
			for (int i = byteNum - 1; i > 0; i--) {
				bytes[i] = (byte) (longValue >> i * 8);
			}
			bytes[0] = (byte) longValue;
			return bytes;
		}
		return null;
	}

	/**
	 * 字节转换为整型，只转换前4个字节
	 * 
	 * @param bytes
	 *            字节数组
	 * @return
	 */
	public static int bytesToInt(byte[] bytes) {
		return bytesToInt(bytes, 4);
	}

	/**
	 * 字节转换为整型
	 * 
	 * @param bytes
	 *            字节数组
	 * @return
	 */
	public static int bytesToInt(byte[] bytes, int byteNum) {
		int backValue = 0;
		// A count below 1 returns 0 without touching the array.
		if (byteNum < 1) {
			return backValue;
		}
		// The count is clamped to the array length, so {0x34, 0x12} with the default 4 reads only
		// two bytes and gives 0x1234; an empty array still fails on bytes[0].
		byteNum = byteNum > bytes.length ? bytes.length : byteNum;
		backValue = bytes[0] & 0xFF;
		for (int i = 1; i < byteNum; i++) {
			// 0xff 转16进制为 0x000000ff，与、的运算
			int next = (bytes[i] & 0xFF);
			int offset = i * 8;
			next <<= offset;
			backValue |= next;
		}
		return backValue;
	}

	/**
	 * 翻转字节顺序
	 * 
	 * @param bytes
	 */
	public static void flipBytesSelf(byte[] bytes) {
		int len = bytes.length;
		// Reverses in place by swapping mirrored pairs; an odd middle element stays put.
		for (int i = 0; i < len / 2; i++) {
			byte temp = bytes[len - 1 - i];
			bytes[len - 1 - i] = bytes[i];
			bytes[i] = temp;
		}
	}

	/**
	 * 翻转字节顺序
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] flipBytes(byte[] bytes) {
		int len = bytes.length;
		// Unlike flipBytesSelf, this returns a new reversed array and leaves the input intact.
		byte[] retBytes = new byte[len];
		for (int i = 0; i < len; i++) {
			retBytes[len - 1 - i] = bytes[i];
		}
		return retBytes;
	}

	/**
	 * short 到字节转换
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] shortToBytes(short data) {
		byte[] ret = new byte[2];
		ret[1] = (byte) (data >> 8);
		ret[0] = (byte) (data);
		return ret;
	}

	/**
	 * 字节到 short 转换
	 * 
	 * @param bytes
	 * @return
	 */
	public static short bytesToShort(byte[] bytes) {
		short result = 0;
		// Little-endian like shortToBytes: bytes[1] is the high byte.
		result = (short) ((bytes[1] & 0xFF) << 8);
		result = (short) (result | (bytes[0] & 0xFF));
		return result;
	}

	public static final short getShort(byte buf[], boolean asc) {
		if (buf == null) {
			throw new IllegalArgumentException("byte array is null!");
		}

		// Arrays of up to two bytes are accepted; an empty array yields 0.
		if (buf.length > 2) {
			throw new IllegalArgumentException("byte array size > 2 !");
		}

		short r = 0;

		// When asc is true, reading from the last element makes buf[0] the low byte
		// (little-endian); otherwise buf[0] is the high byte.
		if (asc) {
			for (int i = buf.length - 1; i >= 0; i--) {
				r <<= 8;
				r |= (buf[i] & 0x00ff);
			}
		} else {
			for (int i = 0; i < buf.length; i++) {
				r <<= 8;
				r |= (buf[i] & 0x00ff);
			}
		}

		return r;
	}

	/**
	 * 得到24时制的时间 缺省毫秒
	 * 
	 * @param bytes
	 * @return
	 */
	public static Calendar bytesToCalendar(byte[] bytes) {
		Calendar calendar = null;
		// A 4-byte input reads year, month and day from indexes 1 to 3 and ignores index 0; its
		// time fields keep the current time from getInstance. Lengths below 6 other than 4 give
		// null.
		if (bytes.length < 6) {
			if (bytes.length == 4) {
				calendar = Calendar.getInstance();
				calendar.set(bytes[1] + 2000, bytes[2] - 1, bytes[3]);
			}
			return calendar;
		}
		calendar = Calendar.getInstance();
		// The layout is year minus 2000, 1-based month, day, hour, minute and second; the month is
		// decremented because Calendar months start at 0.
		calendar.set(bytes[0] + 2000, bytes[1] - 1, bytes[2], bytes[3],
				bytes[4], bytes[5]);
		calendar.set(Calendar.MILLISECOND, 0);
		// Only an 8-byte input carries milliseconds, as a little-endian short in bytes 6 and 7;
		// lengths 6 and 7 leave them at 0.
		if (bytes.length == 8) {
			calendar.set(Calendar.MILLISECOND,
					bytesToShort(Arrays.copyOfRange(bytes, 6, 8)));
		}
		return calendar;
	}

	/**
	 * 24时制日历转为字节
	 * 
	 * @param cal
	 * @return
	 */
	public static byte[] calendarToBytes(Calendar cal, int coverLen) {
		// coverLen must be at least 6; 8 appends milliseconds, and any other length above 6 leaves
		// the trailing bytes zero.
		byte[] dateByte = new byte[coverLen];
		dateByte[0] = (byte) (cal.get(Calendar.YEAR) - 2000);
		dateByte[1] = (byte) (cal.get(Calendar.MONTH) + 1);
		dateByte[2] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		dateByte[3] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		dateByte[4] = (byte) cal.get(Calendar.MINUTE);
		dateByte[5] = (byte) cal.get(Calendar.SECOND);
		if (coverLen == 8) {
			byte[] milliSecondByte = shortToBytes((short) cal
					.get(Calendar.MILLISECOND));
			dateByte[6] = milliSecondByte[0];
			dateByte[7] = milliSecondByte[1];
		}
		return dateByte;
	}

	/**
	 * @param b
	 *            byte
	 * @return 转换Byte成String
	 */
	public static String byteToString(byte b) {
		// Gives two lowercase hex digits, padding single digits, so 5 becomes "05" and -1 becomes
		// "ff".
		String ret = Integer.toHexString(b & 0xFF);
		if (ret.length() == 1) {
			ret = "0" + ret;
		}
		return ret;
	}

	public static byte stringToByte(String s) {
		// Values 0x80 to 0xFF wrap into negative bytes, so "ff" gives -1.
		return (byte) Integer.parseInt(s, 16);
	}

	/**
	 * 将字节数组转换成16进制表示的字符串
	 * 
	 * @param data
	 * @return
	 */
	public static String byteToHexString(byte[] data) {
		return byteToHexString(data, 0, data.length);
	}

	/**
	 * 将字节数组转换成16进制表示的字符串
	 * 
	 * @param data
	 * @return
	 */
	public static String byteToHexString(byte[] data, int offset, int length) {
		StringBuffer sb = new StringBuffer();
		int intValue = 0;

		// Emits two uppercase hex digits per byte over data[offset .. offset+length), for example
		// {0x0A, -1} as "0AFF".
		for (int i = offset; i < offset + length; i++) {

			intValue = data[i] & 0xFF;

			if (intValue < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(intValue).toUpperCase());
		}
		return sb.toString();
	}

	public static Calendar audiBytesToCalendar(byte[] dateBytes) {
		// 4 bytes packed as bit fields, high bit first:
		// 6 bits year (offset 2000), 4 bits month (1-based), 5 bits day,
		// 5 bits hour, 6 bits minute, 6 bits second

		int year = (dateBytes[0] & 0xFC) >> 2;
		year += 2000;
		// The 4-bit month spans the low two bits of byte 0 and the top two of byte 1.
		int month = ((dateBytes[0] & 0x3) << 2)
				| ((dateBytes[1] & 0xC0) >> 6);
		// A nonzero month is made 0-based for Calendar; zero is left as is.
		if (month > 0)
			month--;
		int day = (dateBytes[1] & 0x3E) >> 1;
		// For example the bytes 61 62 DB 5E decode to a month field of 5 (set as 4), day 17, and
		// time 13:45:30.
		int hour = ((dateBytes[1] & 0x1) << 4) | ((dateBytes[2] & 0xf0) >> 4);
		int minute = ((dateBytes[2] & 0x0f) << 2)
				| ((dateBytes[3] & 0xc0) >> 6);
		int second = dateBytes[3] & 0x3f;
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, hour, minute, second);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * 将IP地址转换成字节，xxx.xxx.xxx.xxx转换成byte【4】
	 * 
	 * @param ip
	 * @return
	 */
	public static byte[] ipToBytes(String ip) {
		byte[] ret = new byte[4];
		// Exactly four dot-separated numbers are expected; fewer makes nextToken throw, and each
		// value is masked to its low byte, so 256 becomes 0.
		StringTokenizer st = new StringTokenizer(ip, ".");
		ret[0] = (byte) (Integer.parseInt(st.nextToken()) & 0xff);
		ret[1] = (byte) (Integer.parseInt(st.nextToken()) & 0xff);
		ret[2] = (byte) (Integer.parseInt(st.nextToken()) & 0xff);
		ret[3] = (byte) (Integer.parseInt(st.nextToken()) & 0xff);
		return ret;
	}

	/**
	 * 将字节转换成IP地址
	 * 
	 * @param ip
	 * @return
	 */
	public static String bytesToIP(byte[] ip) {
		// Masking with 0xff prints bytes as 0..255 instead of signed values.
		return String.valueOf((int) (ip[0] & 0xff)) + "."
				+ String.valueOf((int) (ip[1] & 0xff)) + "."
				+ String.valueOf((int) (ip[2] & 0xff)) + "."
				+ String.valueOf((int) (ip[3] & 0xff));
	}

	/**
	 * byte to binary string 只取最后8位
	 * 
	 * @param by
	 * @return
	 */
	public static String byteToBinaryString(byte by) {
		byte[] bb = new byte[1];
		bb[0] = by;
		// Masking through the hex string keeps the value non-negative, so -1 gives "11111111" and
		// 5 gives "00000101".
		String binary = Integer
				.toBinaryString(Integer.parseInt(byteToHexString(bb), 16));
		while (binary.length() < 8) {
			binary = "0" + binary;
		}
		return binary;
	}

	/**
	 * integer to binary string 不足8位补0
	 * 
	 * @param i
	 * @return
	 */
	public static String integerToBinaryString(int i) {
		// Pads only up to 8 digits; larger values keep their full length, and negatives give 32
		// digits.
		String binary = Integer.toBinaryString(i);
		while (binary.length() < 8) {
			binary = "0" + binary;
		}
		return binary;
	}

	public static String intToHexString(int num) {
		StringBuilder sb = new StringBuilder();
		String hexString = Integer.toHexString(num);
		// Pads to an even digit count and to at least four digits: 0x5 becomes "0005", 0xAB
		// becomes "00ab", 0xABC becomes "0abc".
		if (hexString.length() % 2 != 0) {
			sb.append("0");
		}
		if (hexString.length() < 3) {
			sb.append("00");
		}
		sb.append(hexString);
		return sb.toString();
	}

	public static byte[] intToBytesLH(int num) {
		String hexString = intToHexString(num);
		return StringUtil.convertTo16Bytes(hexString);
	}

	/**
	 * 转yyyy-MM-dd HH:mm:ss格式为字节日期
	 * 
	 * @param date
	 * @return
	 */
	public static byte[] stringDateToByteDate(String date) {
		// The string must match yyyy-MM-dd HH:mm:ss, and the result is the 6-byte calendarToBytes
		// layout without milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDHHMMSS);
		Date ts = null;
		try {
			ts = sdf.parse(date);
		} catch (ParseException e) {
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(ts);
		return ConvertUtil.calendarToBytes(calendar, 6);
	}

}
