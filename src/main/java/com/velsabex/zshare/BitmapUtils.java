/*
 * Encodes a bitmap to PNG bytes in memory. PNG is lossless, so the quality value 100 has no
 * effect. Recycling happens only after compression has finished reading the pixels.
 */
package com.velsabex.zshare;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * The bitmap as PNG bytes, as WeChat takes a thumbnail; with needRecycle the bitmap is recycled
     * afterwards.
     */
    public static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
