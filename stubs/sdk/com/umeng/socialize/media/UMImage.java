/* Stand-in for Umeng social's UMImage (not served by any registry): an image to share, by file path. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String path;

    public UMImage(Context context, String path) {
        this.path = path;
    }
}
