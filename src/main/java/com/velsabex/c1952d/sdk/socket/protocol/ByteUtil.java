/*
 * Static byte helpers with no shared state: joining a list of arrays, zlib compression and
 * decompression, saving bytes to a file and reading them back, turning hex text into signed bytes,
 * and splitting a short into big-endian bytes. streamCopy, saveBytesToFile and getBytesFromFile
 * catch their I/O errors, while Compress and Decompress pass theirs to the caller.
 */
package com.velsabex.c1952d.sdk.socket.protocol;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ByteUtil {
    /**
     * 数组拷贝
     *
     * @param srcArrays 拷贝的数组
     * @return destArray 返回拷贝后的复制数组
     */
    public static byte[] sysCopy(ArrayList<byte[]> srcArrays) {
        // 总数组的长度
        int arrayLent = 0;
        // 将数组输出的下标
        int toIndex;

        // Summing the lengths first lets the result be allocated once; an empty list yields an
        // empty array and a null element throws NullPointerException.
        for (int i = 0; i < srcArrays.size(); i++) {
            arrayLent += srcArrays.get(i).length;
        }
        byte[] destArray = new byte[arrayLent];
        toIndex = 0;
        // 开始拷贝
        for (int i = 0; i < srcArrays.size(); i++) {
            // 拷贝的长度
            int aryLen = srcArrays.get(i).length;
            // 数组拷贝
            System.arraycopy(srcArrays.get(i), 0, destArray, toIndex, aryLen);
            // 拷贝后的位置
            toIndex += aryLen;
        }
        return destArray;
    }

    /**
     * 字节流拷贝
     *
     * @param srcArrays 拷贝的数组
     * @return destArray 返回拷贝后的复制数组
     */
    public static byte[] streamCopy(ArrayList<byte[]> srcArrays) {
        // Left null if a write throws IOException, so callers must allow a null result; otherwise
        // the bytes match what sysCopy builds from the same list.
        byte[] destAray = null;
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < srcArrays.size(); i++) {
                // 写入
                bos.write(srcArrays.get(i));
            }
            bos.flush();
            destAray = bos.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        return destAray;
    }

    /**
     * 压缩方法
     *
     * @param bytesToCompress 需要压缩的byte数组
     * @return 压缩后的byte数组
     * @throws IOException
     */
    public static byte[] Compress(byte[] bytesToCompress) throws IOException {      //选择压缩级别
        // A Deflater without nowrap emits the zlib header and checksum that the default Inflater
        // in Decompress expects.
        Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION);

        compressor.setInput(bytesToCompress);
        compressor.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(
                bytesToCompress.length);

        // buf holds one chunk only; each deflate call's output is appended to bos, so results
        // longer than buf stay whole.
        byte[] buf = new byte[bytesToCompress.length + 100];
        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * 解压方法
     *
     * @param compressedBytes 需要解压的byte数组
     * @return 解压后的byte数组
     * @throws IOException
     * @throws DataFormatException
     */
    public static byte[] Decompress(byte[] compressedBytes) throws IOException, DataFormatException {
        Inflater decompressor = new Inflater();
        decompressor.setInput(compressedBytes);
        decompressor.finished();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(
                compressedBytes.length);

        byte[] buf = new byte[compressedBytes.length + 100];
        while (!decompressor.finished()) {
            // Chunks written before the break below are kept, so truncated input returns a
            // shortened result, while malformed data makes inflate throw DataFormatException.
            int count = decompressor.inflate(buf);
            // 数据不完整时停止，避免死循环
            if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                break;
            }
            bos.write(buf, 0, count);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * byte数据写入文件
     */
    public static File saveBytesToFile(byte[] b, String outputFile) {
        // Set before the stream opens, so a File comes back even when writing failed; null returns
        // only if the File constructor throws, as with a null path.
        File file = null;
        BufferedOutputStream stream = null;
        try {
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 文件转换为byte数据
     */
    public static byte[] getBytesFromFile(File f) {
        // Null input, a missing file and a read error all yield null and can't be told apart.
        if (f == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1) {
                out.write(b, 0, n);
            }
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {

        }
        return null;
    }

    public static byte getByteFromString(String str) {
        byte byteHex;
        // Maps "00" to "FF" onto the byte with the same bits, e.g. "A0": 160 - 0x7F = 33,
        // Byte.decode gives 33, and 0x7F + 33 = 160 casts to (byte) 0xA0; Byte.decode rejects
        // values above 0x7F, so larger ones are decoded minus 0x7F and added back.
        int tag = Integer.parseInt(str, 16);

        if (tag > 0x7F) {
            tag = tag - 0x7F;
            // Only 255 reaches this: 255 - 0x7F = 0x80, which Byte.decode would reject as out of
            // range.
            if (tag == 0x80) {
                byteHex = (byte) 0xFF;
            } else {
                // Inputs above FF, such as "100" giving 129 here, make Byte.decode throw
                // NumberFormatException.
                byteHex = (byte) (0x7F + Byte.decode("0x" + Integer.toHexString(tag)));
            }
        } else {
            // str is decoded as given, so text like "-1", which parseInt accepts, throws
            // NumberFormatException here.
            byteHex = Byte.decode("0x" + str);
        }
        return byteHex;
    }

    /**
     * Same mapping per element as getByteFromString, e.g. {"01", "FF"} gives {0x01, (byte) 0xFF};
     * one bad element aborts the whole call.
     */
    public static byte[] getBytesFromString(String[] strs) {
        int length = strs.length;
        byte[] byteHex = new byte[length];
        for (int i = 0; i < length; i++) {
            int tag = Integer.parseInt(strs[i], 16);

            if (tag > 0x7F) {
                tag = tag - 0x7F;
                if (tag == 0x80) {
                    byteHex[i] = (byte) 0xFF;
                } else {
                    byteHex[i] = (byte) (0x7F + Byte.decode("0x" + Integer.toHexString(tag)));
                }
            } else {
                byteHex[i] = Byte.decode("0x" + strs[i]);
            }
        }
        return byteHex;
    }

    /**
     * Big-endian, high byte first: 0x1234 gives {0x12, 0x34} and -2 gives {0xFF, 0xFE}, since each
     * cast keeps only the low 8 bits of the shifted value.
     */
    public static byte[] shortToBytes(short value) {
        byte valueArray[] = new byte[2];
        valueArray[1] = (byte) (value);
        valueArray[0] = (byte) (value >> 8);
        return valueArray;
    }
}
