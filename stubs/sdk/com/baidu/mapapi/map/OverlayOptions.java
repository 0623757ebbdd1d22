/* Stand-in for the Baidu map SDK's OverlayOptions (the SDK is not served by any registry): base of the marker and polyline
   options, written from the app's callers. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
