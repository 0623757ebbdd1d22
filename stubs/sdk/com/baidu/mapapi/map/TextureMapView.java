/* Stand-in for the Baidu map SDK's TextureMapView (the SDK is not served by any registry): the MapView stand-in under its
   own name (the main screens cast the map view to TextureMapView, the guest screens to MapView, on the same layouts);
   written from the app's callers. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
