/*
 * Static byte, hex and time helpers for the socket protocol: signed-to-unsigned conversion, hex
 * and character rendering, building and checking the two-byte CRC that trails a frame via CRC16,
 * decoding a six-byte timestamp, sizing traffic attributes and finding a local IPv4 address. No
 * state is shared, so the methods can be called in any order.
 */
package com.velsabex.c1952d.sdk.socket.protocol;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class Utility {

	private Utility() {
	}

	public static int[] convertByteArrayToUnsignInteger(byte[] p_source) {
		int[] lv_result = new int[8];
        
		return lv_result;
	}

	/**
     * 
     * <b><i> convert the signed byte to unsigned integer </i></b>
     * <p>
     * 
     * @param p_source
     * @return
     */
	public static int convertByteToUnsignInteger(byte p_source) {
		// Masking drops the sign extension, so -1 yields 255; results lie in 0..255.
		return (int) (p_source & 0x000000FF);
	}

	/**
     * 
     * <b><i>compare the string is compose with the same single character</i>
     * </b>
     * <p>
     * 
     * @param p_source
     * @param p_char
     * @return
     */
	public static boolean compareStringByChar(String p_source, char p_char) {
		// Starts true, so an empty string matches; the loop stops at the first other character.
		boolean lv_result = true;
		for (int l_i = 0; l_i < p_source.length(); l_i++) {
			if (p_source.charAt(l_i) == p_char) {
				continue;
			} else {
				lv_result = false;
				break;
			}
		}
		return lv_result;
	}

	/**
     * 
     * <b><i>convert six byte to the Date</i></b>
     * <p>
     * 
     * @param p_timeByte
     * @return
     */
	public static Date convertSixBytesToDate(byte[] p_timeByte) {
		Calendar lv_calendar = Calendar.getInstance();
		lv_calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Byte 0 is the year past 2000 and byte 1 a 1-based month, shifted to Calendar's 0-based
		// month; signed bytes limit each field to 0..127.
		lv_calendar.set(p_timeByte[0] + 2000, p_timeByte[1] - 1,
				p_timeByte[2], p_timeByte[3], p_timeByte[4], p_timeByte[5]);
		lv_calendar.set(Calendar.MILLISECOND, 0);

		return lv_calendar.getTime();
	}

	/**
     * 
     * <b><i>convert the local time to readable format string</i></b>
     * <p>
     * 
     * @return
     */
	public static String getTime() {
		// A fresh formatter per call, as SimpleDateFormat is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(now());
	}

	/**
     * 
     * <b><i>convert the bytes to string by the ascii table</i></b>
     * <p>
     * 
     * @param temp
     * @return
     */
	public static String bytetoAscii(String temp) {

		// Empty input returns null, not an empty string.
		if (StringUtil.isEmpty(temp)) {
			return null;
		}

		byte[] value = StringUtil.convertTo16Bytes(temp);
		StringBuffer buffer = new StringBuffer();
		String flagString;
		char flagchar;
		int flag;
		for (int i = 0; i < value.length; i++) {
			flag = value[i];
			// The first zero byte ends the text; bytes above 0x7F are sign-extended into chars
			// U+FF80 to U+FFFF.
			if (flag == 0x00) {
				break;
			}
			flagchar = (char) flag;
			flagString = String.valueOf(flagchar);
			buffer.append(flagString);

		}

		return buffer.toString();
	}

	public static String asciiToString(String ascii) {
		char[] chs = ascii.toCharArray();
		StringBuffer strb = new StringBuffer();
		String str;
		for (int i = 0; i < chs.length; i++) {
			// Each character is packed into one byte and rendered as hex, with the pieces joined
			// in order.
			byte[] bytes = ConvertUtil.intToBytes(chs[i], 1);
			str = ConvertUtil.byteToHexString(bytes);
			strb.append(str);
		}
		return strb.toString();
	}

	public static boolean checkCrc(byte[] byteData) {
		boolean crcMatches = false;
		if (!StringUtil.isEmpty(byteData)) {
			// The trailing two bytes are the received CRC, reversed before being read; input
			// shorter than two bytes makes copyOfRange throw.
			byte[] tempbyte = Arrays.copyOfRange(byteData,
					byteData.length - 2, byteData.length);
			short datacrc = ConvertUtil.bytesToShort(ConvertUtil
					.flipBytes(tempbyte));
			byte[] databyte = new byte[byteData.length - 2];
			System.arraycopy(byteData, 0, databyte, 0, byteData.length - 2);
			short value = CRC16.getCRC(databyte);
			if (value == datacrc) {
				crcMatches = true;
			}
		}
		return crcMatches;
	}

	/**
	 * get crc Verification code
	 * */
	public static byte[] getCrc(byte head, short len, byte[] data) {
		byte[] byteCrc = new byte[2];

		if (data == null || data.length == 0 || StringUtil.isEmpty(head)
				|| StringUtil.isEmpty(len)) {
			byteCrc = null;
			return byteCrc;
		}
		short value;
		byte[] validateCode;
		// Buffer layout is head, a two-byte length field, then len payload bytes; data longer than
		// len makes arraycopy throw, and shorter data leaves zeros that are checksummed.
		byte[] bytesData = new byte[len + 3];
		bytesData[0] = head;
		// The length field holds len + 2 with the shortToBytes bytes swapped; e.g. len 5 gives an
		// 8-byte buffer whose field encodes 7.
		byte[] bytesLen = ConvertUtil.shortToBytes((short) (len + 2));
		bytesData[1] = bytesLen[1];
		bytesData[2] = bytesLen[0];
		System.arraycopy(data, 0, bytesData, 3, data.length);
		ArrayList<byte[]> datalist = new ArrayList<byte[]>();
		datalist.add(bytesData);
		value = CRC16.getCRC(ByteUtil.sysCopy(datalist));
		validateCode = ConvertUtil.shortToBytes(value);
		// The CRC bytes are swapped too, matching the reversal checkCrc applies.
		byteCrc[0] = validateCode[1];
		byteCrc[1] = validateCode[0];

		return byteCrc;
	}

	/**
     * 
     * <b><i>get the length of the traffic data attribute</i></b>
     * <p>
     * 
     * @param p_attributeId
     * @return
     */
	public static int getTrafficDataAttributeLength(short p_attributeId) {
		// Only id 1 (6 bytes) and 16403 (1 byte) differ; every other id, listed or not, gives 4.
		int Attr_Length = 4;
		switch (p_attributeId) {
		case 1:
			Attr_Length = 6;
			break;
		case 2:
			Attr_Length = 4;
			break;
		case 3:
			Attr_Length = 4;
			break;
		case 4:
			Attr_Length = 4;
			break;
		case 6:
			Attr_Length = 4;
			break;
		case 7:
			Attr_Length = 4;
			break;
		case 8:
			Attr_Length = 4;
			break;
		case 9:
			Attr_Length = 4;
			break;
		case 10:
			Attr_Length = 4;
			break;
		case 11:
			Attr_Length = 4;
			break;
		case 13:
			Attr_Length = 4;
			break;
		case 14:
			Attr_Length = 4;
			break;
		case 16:
			Attr_Length = 4;
			break;
		case 17:
			Attr_Length = 4;
			break;
		case 20:
			Attr_Length = 4;
			break;
		case 31:
			Attr_Length = 4;
			break;
		case 36:
			Attr_Length = 4;
			break;
		case 37:
			Attr_Length = 4;
			break;
		case 39:
			Attr_Length = 4;
			break;
		case 82:
			Attr_Length = 4;
			break;
		case 16403:
			Attr_Length = 1;
			break;
		default:
			Attr_Length = 4;
			break;
		}
		return Attr_Length;
	}

	/**
	 * OBD-byte-> ascii
	 */
	public static String asciiByteArrayToString(byte[] b) {
		char[] c = new char[b.length];
		for (int i = 0; i < c.length; i++) {
			// Bytes 0x80 and above are sign-extended, e.g. 0x80 becomes U+FF80, so only 7-bit
			// input maps one to one.
			c[i] = (char) b[i];
		}
		return new String(c);
	}

	/**
     * 
     * <b><i>convert length string </i></b>
     * <p>
     * 
     * @param temp
     * @return
     */
	public static String stringUtilLength(String temp) {
		// Stops at the first "00" pair, so "41420043" yields "4142".
		String[] stringArray = StringUtil.splitByLength(temp, 2);
		StringBuilder stringTemp = new StringBuilder();
		for (int i = 0; i < stringArray.length; i++) {
			if ("00".equals(stringArray[i])) {
				break;
			}
			stringTemp.append(stringArray[i]);
		}
		return stringTemp.toString();
	}

	/***
     * 
     * <b><i>get inet IP address</i></b>
     * <p>
     * 
     * @return
     */
	public static String getHostIp() {
		String hostIp = null;
		try {
			Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface
					.getNetworkInterfaces();
			if (allNetInterfaces == null) {
				return hostIp;
			}
			NetworkInterface netInterface = null;
			while (allNetInterfaces.hasMoreElements()) {
				netInterface = allNetInterfaces.nextElement();
				// The break exits only the inner loop, so the result is the first IPv4 address of
				// the last up, non-loopback, non-virtual interface, or null.
				if (netInterface.isLoopback() || netInterface.isVirtual()
						|| !netInterface.isUp()) {
					continue;
				} else {
					Enumeration<InetAddress> addresses = netInterface
							.getInetAddresses();
					while (addresses.hasMoreElements()) {
						InetAddress ip = addresses.nextElement();
						if (ip != null && ip instanceof Inet4Address) {
							hostIp = ip.getHostAddress();
							break;
						}
					}
				}
			}
		} catch (SocketException e) {
			// A failure is printed, and any address found before it is still returned.
			e.printStackTrace();
		}
		return hostIp;
	}

	/**
     * 
     * <b><i> Transcoding</i></b>
     * <p>
     * 
     * @param value
     * @return
     */
	public static String byteToString(byte value) {
		// Negative bytes sign-extend to eight hex digits, so the last two are kept (-1 gives
		// "ff"); a single digit is padded (10 gives "0A").
		String valueStr = Integer.toHexString(value);
		if (valueStr.length() > 2) {
			valueStr = valueStr.substring(valueStr.length() - 2,
					valueStr.length());
		} else if (valueStr.length() == 1) {
			valueStr = "0" + valueStr.toUpperCase();
		}
		return valueStr;
	}

	/**
     * 
     * <b><i>收集时间是否不晚于系统时间之后一小时</i></b>
     * <p>
     * 
     * @param collectTime收集时间
     *            <BR>
     * @param systemTime系统时间
     *            <BR>
     * @return 收集时间是否不晚于系统时间之后一小时
     */
	public static boolean isCorrectTime(Date collectTime, Date systemTime) {
		long oneHour = 3600000L;
		// True when collectTime is at most one hour after systemTime, boundary included.
		return systemTime.getTime() + oneHour >= collectTime.getTime();
	}

	/**
     * 
     * <b><i>当前时间</i></b>
     * <p>
     * 
     * @return
     */
	public static Date now() {
		Calendar calendar = Calendar.getInstance();
		// Zeroed milliseconds give a whole-second Date.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
     * 
     * <b><i>获得collectName</i></b>
     * <p>
     * 
     * @param collectName
     *            表名称<br>
     * @param date
     * <br>
     * @param formatType
     */
	public static String getCollectName(String collectName, Date date,
                                        String formatType) {
		String newCollectName = collectName;
		// Only the exact key "yyyymm" appends the six-digit year and month; any other formatType,
		// null included, returns collectName unchanged.
		if ("yyyymm".equals(formatType)) {
			newCollectName += new SimpleDateFormat("yyyyMM").format(date);
		}
		return newCollectName;
	}

}
