/* Stand-in for the Wi-Fi camera SDK's ICatchWificamInfo (the SDK is native and not served by any registry): the stand-in
   Camera's product name and firmware version. */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.exception.IchInvalidSessionException;

public class ICatchWificamInfo {

    private final ICatchWificamSession session;

    ICatchWificamInfo(ICatchWificamSession session) {
        this.session = session;
    }

    public String getCameraProductName() throws IchInvalidSessionException {
        session.check();
        return Camera.PRODUCT_NAME;
    }

    public String getCameraFWVersion() throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            return Camera.strings.get(Camera.FIRMWARE_VERSION);
        }
    }
}
