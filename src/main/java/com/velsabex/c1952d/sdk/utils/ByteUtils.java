/*
 * Static helpers that convert primitives, hex strings, timestamps and version strings to and from
 * fixed-width big-endian byte arrays, plus array concatenation and byte-wise XOR. The integer
 * encoders write the most significant byte first, so each encoder and its matching decoder
 * round-trip when the same width is used. The methods share no state. The only constant is the
 * all-zero timestamp text that bytesToTimeStamp turns into an empty string.
 */
package com.velsabex.c1952d.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteUtils {
    /**
     * bytesToTimeStamp builds this text from six zero bytes (year offset 0 gives 2000, every other
     * field is padded to 00), and returns "" in its place.
     */
    private static final String EMPTY_TIME = "2000-00-00 00:00:00";

    /**
     * 按顺序拼接多个byte[]，跳过null和空数组。
     * 参数为null时返回null。
     */
    public static byte[] streamCopy(byte[]... srcBytes) {
        byte[] destBytes;
        if (srcBytes == null){
            destBytes = null;
        }else{
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
            // everything written; if every entry is null or empty, the result is a zero-length
            // array, not null.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                for (byte[] srcByte : srcBytes) {
                    if (srcByte != null && srcByte.length != 0) {
                        bos.write(srcByte);
                    }
                }
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            destBytes = bos.toByteArray();
        }
        return destBytes;
    }

    /**
     * When one side is null, the other array itself is returned rather than a copy, so two nulls
     * give null; lengths 2 and 3 give a new 5-byte array with srcByte2 starting at index 2.
     */
    public static byte[] copy2Byte(byte[] srcByte1,byte[] srcByte2){
        byte[] destByte;
        if (srcByte1 == null){
            destByte = srcByte2;
        }else if(srcByte2 == null){
            destByte = srcByte1;
        }else{
            destByte = new byte[srcByte1.length+srcByte2.length];
            System.arraycopy(srcByte1, 0, destByte, 0, srcByte1.length);//拷贝srcBytes1字节数组
            System.arraycopy(srcByte2, 0, destByte, srcByte1.length, srcByte2.length);//拷贝srcBytes2字节数组
        }
        return destByte;
    }

    /**
     * Keeps only the low 40 bits of number, most significant byte first, and drops any higher
     * bits; e.g. 258 gives {0,0,0,1,2}.
     */
    public static byte[] longToByte4PhoneNum(long number) {
        long temp = number;
        byte[] b = new byte[5];
        for ( int i = 0; i < b.length; i ++ ) {
            b[b.length-i-1] = new Long(temp & 0xff).byteValue();//将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * Reads exactly b[0..4], with b[0] as bits 32–39; masking each byte with 0xff prevents sign
     * extension, so the result lies in 0..2^40−1 and the array needs at least 5 bytes.
     */
    public static long byteToLong4PhoneNum(byte[] b) {
        long s0 = b[ 0 ] & 0xff;
        long s1 = b[ 1 ] & 0xff;
        long s2 = b[ 2 ] & 0xff;
        long s3 = b[ 3 ] & 0xff;
        long s4 = b[ 4 ] & 0xff;
        s3 <<= 8;
        s2 <<= 16;
        s1 <<= 24;
        s0 <<= 32;
        long s = s0 | s1 | s2 | s3 | s4;
        return s;
    }


    /**
     * short到字节数组的转换.
     * @param number
     * @return 长度为2的byte数组
     */
    public static byte[] shortToBytes(short number) {
        // Big-endian, e.g. 0x1234 gives {0x12,0x34}; the 0xff masks keep one byte per slot even
        // when number is negative.
        byte[] b = new byte[2];
        b[1] = new Short((short)(number & 0xff)).byteValue();//将最低位保存在最低位
        b[0] = new Short((short)((number >> 8) & 0xff)).byteValue();
        return b;
    }

    /**
     * 字节数组到short的转换.
     * @param bytes
     */
    public static short bytesToShort(byte[] bytes){
        // Masking before combining keeps a high bit in bytes[1] from spreading; {0xFF,0xFE} gives
        // 0xFFFE, which the cast turns into −2. Only the first two bytes are read.
        short number = (short)(bytes[1] & 0xff | (bytes[0] & 0xff) << 8);
        return number;
    }

    /**
     * int到byte[]
     * @param number
     * @return 字节数组
     */
    public static byte[] intToBytes(int number,int length) {
        // Writes the low length bytes, filling from the last index back; for length > 4 the extra
        // leading bytes repeat the sign (0x00 or 0xFF) because >> is arithmetic, and for length <
        // 4 the high bytes are lost. E.g. 258 with length 2 gives {0x01,0x02}.
        int temp = number;
        byte[] bytes = new byte[length];
        for ( int i = 0; i < length; i++)
        {
            bytes[length - 1 - i] = new Integer( temp & 0xff).byteValue();//将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return bytes;
    }

    /**
     * 字节数组到int的转换.
     * @param bytes
     */
    public static int bytesToInt(byte[] bytes) {
        // Always reads exactly four bytes, big-endian, whatever the array length, so it decodes
        // only intToBytes(n, 4) output; shorter arrays throw ArrayIndexOutOfBoundsException.
        int s0 = bytes[ 0 ] & 0xff;
        int s1 = bytes[ 1 ] & 0xff;
        int s2 = bytes[ 2 ] & 0xff;
        int s3 = bytes[ 3 ] & 0xff;
        s0 <<= 24;
        s1 <<= 16;
        s2 <<= 8;
        int s = s0 | s1 | s2 | s3;
        return s;
    }

    public static byte[] longToBytes(long number,int length) {
        long temp = number;
        byte[] b = new byte[length];
        for ( int i = 0; i < length; i ++ ) {
            // Uses the same scheme as intToBytes; 0xffL keeps the mask in long arithmetic.
            b[length - 1 - i] = new Long(temp & (0xffL)).byteValue();//将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * 字节数组到long的转换.
     * @param bytes
     */
    public static long bytesToLong(byte[] bytes) {
        // Uses at most the first 8 bytes as an unsigned big-endian value, so short arrays are not
        // sign-extended: {0xFF,0xFE} gives 65534, not −2, and an empty array gives 0.
        long number = 0;
        int length = 8;
        if (bytes.length < 8)
            length = bytes.length;
        for (int i = 0; i < length; i++)
            number = number | (long) (bytes[i] & 0xff) << (8 * (length - 1 - i));
        return number;
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first, and works for any length; e.g.
     * {0x0A,0xFF} gives "0aff". Null input throws.
     */
    public static String bytes16ToString32(byte[] bs16){
        String s = "";

        for (int i = 0; i < bs16.length; i++) {
            byte b = bs16[i];
            int hight = ((int) ((b >> 4)&0xf));
            s += Integer.toHexString(hight);
            int low = ((int) (b & 0xf));
            s += Integer.toHexString(low);
        }

        return s;
    }



    /**
     * Parses exactly the first 32 characters as hex in either case; a shorter string or a non-hex
     * character makes substring or parseInt throw.
     */
    public static byte[] String32Tobytes16(String s){
        byte[] bs16 = new byte[16];
        for (int i = 0; i < 16; i++) {
            String hight = s.substring(i*2,i*2+1);
            String low = s.substring(i*2+1,i*2+2);
            bs16[i] = (byte) (((Integer.parseInt(hight, 16)&0xf)<<4 | Integer.parseInt(low, 16)&0xf)&0xff);
        }

        return bs16;
    }




    /**
     * timeStamp 如：2016-07-02 14:50:33
     * @param timeStamp
     * @return byte[6]
     */
    public static byte[] timeStampToBytes(String timeStamp){
        byte[] timeStampBytes;
        // Null or "" gives an empty array instead of six bytes.
        if(timeStamp != null && !timeStamp.equals("")){
            timeStampBytes = new byte[6];
            // Fields are cut at fixed offsets of "yyyy-MM-dd HH:mm:ss", so separators are never
            // checked but at least 19 characters are needed; the year is stored as an offset from
            // 2000 (2016 becomes 16), and each field keeps only its low 8 bits.
            int intYear = Integer.valueOf(timeStamp.substring(0,4))-2000;
            int intMonth = Integer.valueOf(timeStamp.substring(5,7));
            int intDay = Integer.valueOf(timeStamp.substring(8,10));
            int intHour = Integer.valueOf(timeStamp.substring(11,13));
            int intMinute = Integer.valueOf(timeStamp.substring(14,16));
            int intSecond = Integer.valueOf(timeStamp.substring(17,19));

            timeStampBytes[0] = (byte) (intYear&0xff);
            timeStampBytes[1] = (byte) (intMonth&0xff);
            timeStampBytes[2] = (byte) (intDay&0xff);
            timeStampBytes[3] = (byte) (intHour&0xff);
            timeStampBytes[4] = (byte) (intMinute&0xff);
            timeStampBytes[5] = (byte) (intSecond&0xff);
        }else{
            timeStampBytes = new byte[0];
        }

        return timeStampBytes;
    }



    public static String bytesToTimeStamp(byte[] timeStampBytes){
        String strTimeStamp;
        String strYear,strMonth,strDay,strHour,strMinute,strSecond;
        // Bytes are read as signed, so values above 127 come out negative; a field gets a leading
        // zero only when its text is one character, e.g. {16,7,2,14,50,33} gives "2016-07-02
        // 14:50:33".
        int intYear = timeStampBytes[0]+2000;
        strYear = String.valueOf(intYear);
        int intMonth = timeStampBytes[1];
        strMonth = String.valueOf(intMonth);
        if(strMonth.length() == 1){
            strMonth = "0"+intMonth;
        }
        int intDay = timeStampBytes[2];
        strDay = String.valueOf(intDay);
        if(strDay.length() == 1){
            strDay = "0"+strDay;
        }
        int intHour = timeStampBytes[3];
        strHour = String.valueOf(intHour);
        if(strHour.length() == 1){
            strHour = "0"+strHour;
        }
        int intMinute = timeStampBytes[4];
        strMinute = String.valueOf(intMinute);
        if(strMinute.length() == 1){
            strMinute = "0"+strMinute;
        }
        int intSecond = timeStampBytes[5];
        strSecond = String.valueOf(intSecond);
        if(strSecond.length() == 1){
            strSecond = "0"+strSecond;
        }
        strTimeStamp = strYear+"-"+strMonth+"-"+strDay+" "+strHour+":"+strMinute+":"+strSecond;
        if(strTimeStamp.equals(EMPTY_TIME)){
            strTimeStamp = "";
        }
        return strTimeStamp;
    }

    /**
     * version转为bytes，格式为大端
     * Version 如：1.0.0
     * @param Version
     * @return byte[3]
     */
    public static byte[] versionToBytes(String Version){
        // Splits on literal dots and uses the first three parts, each cut to its low byte, so
        // "1.2.300" gives {1,2,44}; fewer than three parts throws.
        byte[] versionBytes = new byte[3];
        String[] strVersion = Version.split("\\.");
        int intVersion0 = Integer.valueOf(strVersion[0]);
        int intVersion1 = Integer.valueOf(strVersion[1]);
        int intVersion2 = Integer.valueOf(strVersion[2]);
        versionBytes[0] = (byte) (intVersion0&0xff);
        versionBytes[1] = (byte) (intVersion1&0xff);
        versionBytes[2] = (byte) (intVersion2&0xff);

        return versionBytes;
    }

    /**
     * 两个等长byte数组逐字节异或，长度不同时返回null
     * @param parameter1
     * @param parameter2
     */

    public static byte[] ByteXOR(byte[] parameter1, byte[] parameter2) {
        byte[] ByteXOR;
        // Both arrays must be non-null; the message is printed before null is returned. E.g.
        // {0x0F,0xF0} XOR {0xFF,0xFF} gives {0xF0,0x0F}.
        if (parameter1.length != parameter2.length) {
            System.out.println("不能进行模二加！");
            ByteXOR = null;
        }else {
            ByteXOR = new byte[parameter1.length];
            for (int i = 0; i < parameter1.length; i++) {
                byte temp1 = parameter1[i];
                byte temp2 = parameter2[i];
                byte temp3 = (byte) (temp1 ^ temp2);
                ByteXOR[i] = temp3;
            }

        }
        return ByteXOR;
    }




}
