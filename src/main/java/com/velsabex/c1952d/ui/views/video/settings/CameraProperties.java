/*
 * Reads and writes camera settings through the property client of the shared SDKSession,
 * addressing each setting by a numeric property code. Every public getter goes through one of four
 * private helpers, for an integer, a string, a list of integers or a list of strings. Each helper
 * turns any exception into its fallback value. A setting's current value and its supported list
 * use the same code, so the two always refer to the same property. Video size is the only setting
 * written here.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import com.lannotix.wificam.customer.ICatchWificamProperty;
import com.lannotix.wificam.customer.ICatchWificamUtil;
import com.lannotix.wificam.customer.type.ICatchVideoSize;
import com.velsabex.c1952d.ui.views.video.SDKSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's settings on the open SDKSession, each under its property code (the codes the setting
 * menus test with hasFuction). A setting the camera cannot give reads as -1, an empty text or an empty
 * list.
 */
public class CameraProperties {

    /**
     * Image and video size are kept as constants because each is used by more than one method.
     */
    private static final int IMAGE_SIZE = 20483;
    private static final int VIDEO_SIZE = 54789;

    /**
     * The int is boxed to Integer for contains, which matches by value. A missing session or any
     * other error reads as unsupported.
     */
    public boolean hasFuction(int property) {
        try {
            return property().getSupportedProperties().contains(property);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each current-value getter returns -1 when the read fails, so callers must treat -1 as no
     * value rather than as an index.
     */
    public int getCurrentBurstNum() {
        return current(20504);
    }

    public int getCurrentWhiteBalance() {
        return current(20485);
    }

    public int getCurrentLightFrequency() {
        return current(54790);
    }

    public int getCurrentDateStamp() {
        return current(54791);
    }

    public int getCurrentCaptureDelay() {
        return current(20498);
    }

    public int getCurrentSeamless() {
        return current(55043);
    }

    public int getCurrentVideoStamp() {
        return current(55044);
    }

    public int getCurrentVideoMic() {
        return current(55045);
    }

    public int getCurrentTimeZone() {
        return current(55046);
    }

    public int getCurrentCarNumStamp() {
        return current(55047);
    }

    public int getCurrentSpeedStamp() {
        return current(55048);
    }

    public int getCurrentLogoStamp() {
        return current(55049);
    }

    public int getCurrentRecordingMode() {
        return current(55120);
    }

    public int getCurrentParkingMode() {
        return current(55121);
    }

    public int getCurrentGsensorX() {
        return current(55122);
    }

    public int getCurrentGsensorY() {
        return current(55123);
    }

    public int getCurrentGsensorZ() {
        return current(55124);
    }

    public int getCurrentDST() {
        return current(55125);
    }

    public int getCurrentDSTMode() {
        return current(55126);
    }

    public int getCurrentDSTStartSunday() {
        return current(55127);
    }

    public int getCurrentDSTStartMonth() {
        return current(55128);
    }

    public int getCurrentDSTStopSunday() {
        return current(55129);
    }

    public int getCurrentDSTStopMonth() {
        return current(55130);
    }

    public int getCurrentSpeedLimitEvent() {
        return current(55131);
    }

    public int getCurrentSpeedLimit() {
        return current(55132);
    }

    public String getCurrentImageSize() {
        return currentString(IMAGE_SIZE);
    }

    public String getCurrentVideoSize() {
        return currentString(VIDEO_SIZE);
    }

    public String getCurrentWiFiSSID() {
        return currentString(55299);
    }

    public String getCurrentCarNum() {
        return currentString(55300);
    }

    public String getCurrentStaWiFiSSID() {
        return currentString(55301);
    }

    /**
     * Supported lists come back empty on failure, never null from the fallback path.
     */
    public List<Integer> getsupportedBurstNums() {
        return supported(20504);
    }

    public List<Integer> getSupportedWhiteBalances() {
        return supported(20485);
    }

    public List<Integer> getSupportedLightFrequencys() {
        return supported(54790);
    }

    public List<Integer> getsupportedDateStamps() {
        return supported(54791);
    }

    public List<Integer> getSupportedCaptureDelays() {
        return supported(20498);
    }

    public List<Integer> getsupportedSeamless() {
        return supported(55043);
    }

    public List<Integer> getsupportedVideoStamp() {
        return supported(55044);
    }

    public List<Integer> getsupportedVideoMic() {
        return supported(55045);
    }

    public List<Integer> getsupportedTimeZone() {
        return supported(55046);
    }

    public List<Integer> getsupportedCarNumStamp() {
        return supported(55047);
    }

    public List<Integer> getsupportedSpeedStamp() {
        return supported(55048);
    }

    public List<Integer> getsupportedLogoStamp() {
        return supported(55049);
    }

    public List<Integer> getsupportedRecordingMode() {
        return supported(55120);
    }

    public List<Integer> getsupportedParkingMode() {
        return supported(55121);
    }

    public List<Integer> getsupportedGsensorX() {
        return supported(55122);
    }

    public List<Integer> getsupportedGsensorY() {
        return supported(55123);
    }

    public List<Integer> getsupportedGsensorZ() {
        return supported(55124);
    }

    public List<Integer> getsupportedDST() {
        return supported(55125);
    }

    public List<Integer> getsupportedDSTMode() {
        return supported(55126);
    }

    public List<Integer> getsupportedDSTStartSunday() {
        return supported(55127);
    }

    public List<Integer> getsupportedDSTStartMonth() {
        return supported(55128);
    }

    public List<Integer> getsupportedDSTStopSunday() {
        return supported(55129);
    }

    public List<Integer> getsupportedDSTStopMonth() {
        return supported(55130);
    }

    public List<Integer> getsupportedSpeedLimitEvent() {
        return supported(55131);
    }

    public List<String> getSupportedImageSizes() {
        return supportedStrings(IMAGE_SIZE);
    }

    public List<Integer> getConvertSupportedImageSizes() {
        // Converts whatever list came back, so a failed read passes an empty list to the
        // converter.
        return ICatchWificamUtil.convertImageSizes(getSupportedImageSizes());
    }

    public List<String> getSupportedVideoSizes() {
        return supportedStrings(VIDEO_SIZE);
    }

    public List<ICatchVideoSize> getConvertSupportedVideoSizes() {
        return ICatchWificamUtil.convertVideoSizes(getSupportedVideoSizes());
    }

    /**
     * Writes the size as a string and returns false on a rejected write or on any exception.
     */
    public boolean setVideoSize(String videoSize) {
        try {
            return property().setStringPropertyValue(VIDEO_SIZE, videoSize);
        } catch (Exception e) {
            return false;
        }
    }

    /** Width of the current video size ("1920x1080 30" gives 1920); 0 when there is none. */
    public int getCurrentFrameWidth() {
        return frameSide(0);
    }

    public int getCurrentFrameHeight() {
        return frameSide(1);
    }

    /**
     * Failure returns 0, the same as a card with no room, so here the two cannot be told apart.
     */
    public int getRemainImageNum() {
        try {
            return SDKSession.getcameraActionClient().getFreeSpaceInImages();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Seconds of recording the card still has room for. */
    public int getRecordingRemainTime() {
        try {
            return SDKSession.getcameraActionClient().getRemainRecordingTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private int frameSide(int index) {
        // Splits on an x or a space. An empty current size gives one element, so width and height
        // both read 0.
        String[] sides = getCurrentVideoSize().split("[x ]");
        return sides.length < 2 ? 0 : Integer.parseInt(sides[index]);
    }

    private ICatchWificamProperty property() {
        return SDKSession.getpropertyClient();
    }

    /**
     * A missing session and a failed read both end in the catch.
     */
    private int current(int property) {
        try {
            return property().getCurrentPropertyValue(property);
        } catch (Exception e) {
            return -1;
        }
    }

    private String currentString(int property) {
        try {
            return property().getCurrentStringPropertyValue(property);
        } catch (Exception e) {
            return "";
        }
    }

    private List<Integer> supported(int property) {
        try {
            return property().getSupportedPropertyValues(property);
        } catch (Exception e) {
            return new ArrayList<Integer>();
        }
    }

    /**
     * A new empty list is made on each failure, so the caller owns what it gets.
     */
    private List<String> supportedStrings(int property) {
        try {
            return property().getSupportedStringPropertyValues(property);
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }
}
