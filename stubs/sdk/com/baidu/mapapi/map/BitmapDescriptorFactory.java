/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory (the SDK is not served by any registry): wraps a resource id or
   bitmap in a BitmapDescriptor, written from the app's callers. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }
}
