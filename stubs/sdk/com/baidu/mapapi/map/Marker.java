/* Stand-in for the Baidu map SDK's Marker (the SDK is not served by any registry): a point overlay that keeps its options,
   written from the app's callers. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
        this.visible = options.visible;
    }

    /**
     * Only stores the point, while the SDK moves the marker on the map.
     */
    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        options.visible(visible);
    }
}
