/*
 * Forwards start and stop to the preview client of the shared SDKSession, turning any thrown
 * exception into false after logging it.
 */
package com.velsabex.c1952d.ui.views.video;

import com.lannotix.wificam.customer.type.ICatchPreviewMode;
import com.lannotix.wificam.customer.type.ICatchStreamParam;

/**
 * Starts and stops the camera's live preview on the open SDKSession; false when that fails.
 */
public class PreviewStream {

    public boolean startMediaStream(ICatchStreamParam param, ICatchPreviewMode previewMode) {
        try {
            // With no open session the client lookup throws, and that also ends here as false.
            return SDKSession.getpreviewStreamClient().start(param, previewMode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean stopMediaStream() {
        try {
            return SDKSession.getpreviewStreamClient().stop();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
