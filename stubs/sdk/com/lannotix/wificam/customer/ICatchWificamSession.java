/* Stand-in for the Wi-Fi camera SDK's ICatchWificamSession (the SDK is native and not served by any registry): a
   session with the stand-in Camera, open while the camera is at the address it was prepared with. */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.exception.IchInvalidSessionException;

public class ICatchWificamSession {

    private String address;
    private final ICatchWificamControl control = new ICatchWificamControl(this);
    private final ICatchWificamPreview preview = new ICatchWificamPreview(this);
    private final ICatchWificamPlayback playback = new ICatchWificamPlayback(this);
    private final ICatchWificamProperty property = new ICatchWificamProperty(this);
    private final ICatchWificamInfo info = new ICatchWificamInfo(this);

    public boolean prepareSession(String ipAddress) {
        address = Camera.reachable(ipAddress) ? ipAddress : null;
        return address != null;
    }

    public boolean destroySession() {
        boolean open = address != null;
        address = null;
        return open;
    }

    public ICatchWificamControl getControlClient() {
        return control;
    }

    public ICatchWificamPreview getPreviewClient() {
        return preview;
    }

    public ICatchWificamPlayback getPlaybackClient() {
        return playback;
    }

    public ICatchWificamProperty getPropertyClient() {
        return property;
    }

    public ICatchWificamInfo getInfoClient() {
        return info;
    }

    void check() throws IchInvalidSessionException {
        if (address == null) {
            throw new IchInvalidSessionException();
        }
    }

    boolean cameraReachable() {
        return Camera.reachable(address);
    }
}
