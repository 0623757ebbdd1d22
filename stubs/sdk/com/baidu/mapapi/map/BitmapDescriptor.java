/* Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served by any registry): holds the resource id or bitmap
   of a marker icon, written from the app's callers. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
