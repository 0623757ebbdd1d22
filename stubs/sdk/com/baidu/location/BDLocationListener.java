/* Stand-in for the Baidu location SDK's BDLocationListener (the SDK is not served by any registry): location callback,
   written from the app's callers. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
