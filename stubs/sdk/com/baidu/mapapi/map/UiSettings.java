/* Stand-in for the Baidu map SDK's UiSettings (the SDK is not served by any registry): holds the map's gesture/compass
   flags, written from the app's callers. */
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean compassEnabled = true;

    UiSettings() {
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        // Stored only, and no compass is drawn here.
        compassEnabled = enabled;
    }
}
