/* Stand-in for the Baidu map SDK's MapViewLayoutParams (the SDK is not served by any registry): layout params for a view
   pinned to a map point, kept as given (the stand-in map view does not project points); written from the app's callers. */
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends FrameLayout.LayoutParams {

    final LatLng position;
    final int yOffset;
    final ELayoutMode layoutMode;

    private MapViewLayoutParams(Builder builder) {
        super(builder.width, builder.height);
        this.position = builder.position;
        this.yOffset = builder.yOffset;
        this.layoutMode = builder.layoutMode;
    }

    public enum ELayoutMode {
        mapMode
    }

    public static class Builder {

        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;
        private int yOffset;
        private ELayoutMode layoutMode = ELayoutMode.mapMode;
        private LatLng position;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder layoutMode(ELayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(this);
        }
    }
}
