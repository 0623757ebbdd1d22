/* Stand-in for the Wi-Fi camera SDK's ICatchMJPGStreamParam (the SDK is native and not served by any registry): an MJPG
   preview stream of the given frame size. */
package com.lannotix.wificam.customer.type;

public class ICatchMJPGStreamParam implements ICatchStreamParam {

    private final int width;
    private final int height;

    public ICatchMJPGStreamParam(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String getCmdLineParam() {
        return "CODEC=MJPG;W=" + width + ";H=" + height + ";";
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }
}
