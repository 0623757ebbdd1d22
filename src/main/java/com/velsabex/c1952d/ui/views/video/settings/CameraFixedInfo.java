/*
 * Reads the product name and firmware version from the info client of the shared session.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import com.velsabex.c1952d.ui.views.video.SDKSession;

/**
 * What the camera on the open SDKSession says of itself: product name and firmware version ("" when it
 * cannot tell).
 */
public class CameraFixedInfo {

    public String getCameraName() {
        try {
            return SDKSession.getinfoClient().getCameraProductName();
        } catch (Exception e) {
            // Any failure, including having no open session, yields the empty string instead of an
            // exception.
            return "";
        }
    }

    public String getCameraVersion() {
        try {
            return SDKSession.getinfoClient().getCameraFWVersion();
        } catch (Exception e) {
            return "";
        }
    }
}
