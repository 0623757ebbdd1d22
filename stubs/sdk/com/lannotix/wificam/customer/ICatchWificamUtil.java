/* Stand-in for the Wi-Fi camera SDK's ICatchWificamUtil (the SDK is native and not served by any registry): turns the
   camera's size strings ("1920x1080" for photos, "1920x1080 30" with the frame rate for video) into the SDK's codes. */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.type.ICatchVideoSize;

import java.util.ArrayList;
import java.util.List;

public class ICatchWificamUtil {

    private ICatchWificamUtil() {
    }

    /** Megapixels, rounded; 0 stands for VGA and anything under a megapixel. */
    public static List<Integer> convertImageSizes(List<String> sizes) {
        List<Integer> codes = new ArrayList<Integer>();
        for (String size : sizes) {
            String[] wh = size.split("x");
            codes.add((int) Math.round(Long.parseLong(wh[0].trim()) * Long.parseLong(wh[1].trim()) / 1e6));
        }
        return codes;
    }

    public static List<ICatchVideoSize> convertVideoSizes(List<String> sizes) {
        List<ICatchVideoSize> codes = new ArrayList<ICatchVideoSize>();
        for (String size : sizes) {
            codes.add(videoSize(size.trim()));
        }
        return codes;
    }

    private static ICatchVideoSize videoSize(String size) {
        switch (size) {
            case "1280x720 30": return ICatchVideoSize.VIDEO_SIZE_720P_WITH_30FPS;
            case "1280x720 60": return ICatchVideoSize.VIDEO_SIZE_720P_WITH_60FPS;
            case "1280x720 120": return ICatchVideoSize.VIDEO_SIZE_720P_120FPS;
            case "1920x1080 30": return ICatchVideoSize.VIDEO_SIZE_1080P_WITH_30FPS;
            case "1920x1080 60": return ICatchVideoSize.VIDEO_SIZE_1080P_WITH_60FPS;
            case "2560x1440 30": return ICatchVideoSize.VIDEO_SIZE_1440P_30FPS;
            case "1280x960 60": return ICatchVideoSize.VIDEO_SIZE_960P_60FPS;
            case "640x480 120": return ICatchVideoSize.VIDEO_SIZE_VGA_120FPS;
            case "320x240 240": return ICatchVideoSize.VIDEO_SIZE_QVGA_240FPS;
            case "640x360 240": return ICatchVideoSize.VIDEO_SIZE_640_360_240FPS;
            default: return ICatchVideoSize.VIDEO_SIZE_UNDEFINED;
        }
    }
}
