/*
 * Wraps the Universal Image Loader singleton with one shared static options builder that caches in
 * memory and on disk, follows EXIF orientation and decodes to RGB_565. Every build reads that same
 * builder, so placeholders set by getDisplayOptionsWithDefault stay in all later builds, including
 * getSimpleDisplayOptions. The listener overload passes no options, so the loader's configured
 * defaults apply to it.
 */
package com.velsabex.c1952d.ui.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ZImageLoader {
    private static DisplayImageOptions.Builder sBuilder = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565);

    public static DisplayImageOptions getSimpleDisplayOptions() {
        return sBuilder.build();
    }

    public static ImageLoader getLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getDisplayOptionsWithDefault(int defRes) {
        sBuilder.showImageOnLoading(defRes);
        sBuilder.showImageForEmptyUri(defRes);
        sBuilder.showImageOnFail(defRes);
        return sBuilder.build();
    }

    public static void asyncLoadImage(ImageView iv, String uri) {
        ImageLoader.getInstance()
                .displayImage(uri, iv, getSimpleDisplayOptions());
    }

    public static void asyncLoadImage(ImageView iv, String uri, ImageLoadingListener l) {
        ImageLoader.getInstance()
                .displayImage(uri, iv, l);
    }
}
