/* Stand-in for the Wi-Fi camera SDK's ICatchFrameBuffer (the SDK is native and not served by any registry): the caller's
   array that the preview fills with one frame. */
package com.lannotix.wificam.customer.type;

public class ICatchFrameBuffer {

    private byte[] buffer;

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
