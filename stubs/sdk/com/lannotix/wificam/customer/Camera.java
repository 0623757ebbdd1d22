/* Stand-in for the Wi-Fi camera itself, the device behind the native SDK: one camera per process, on the network at
   the address in the system property wificam.address (no camera when unset). Its card holds the clips and photos
   it was seeded with plus the clips it records; it keeps the settings it is given. */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.type.ICatchFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Camera {

    static final String PRODUCT_NAME = "WiFi DVR";
    static final long CARD_BYTES = 8L << 30;
    static final long PHOTO_BYTES = 1 << 20;
    static final long CLIP_BYTES_PER_SECOND = 1 << 20;
    static final int VIDEO_SIZE = 54789;
    static final int FIRMWARE_VERSION = 20511;

    static final List<ICatchFile> files = new ArrayList<ICatchFile>();
    static final Map<Integer, Integer> values = new HashMap<Integer, Integer>();
    static final Map<Integer, List<Integer>> supportedValues = new HashMap<Integer, List<Integer>>();
    static final Map<Integer, String> strings = new HashMap<Integer, String>();
    static final Map<Integer, List<String>> supportedStrings = new HashMap<Integer, List<String>>();
    static long recordingSince = -1;
    private static int lastHandle;

    static {
        add("/DCIM/VIDEO/20260101_080000.MP4", 3 * CLIP_BYTES_PER_SECOND);
        add("/DCIM/EVENT/20260101_080130.MP4", 2 * CLIP_BYTES_PER_SECOND);
        add("/DCIM/VIDEO/20260101_081000.MP4", 3 * CLIP_BYTES_PER_SECOND);
        add("/DCIM/PHOTO/20260101_080200.JPG", PHOTO_BYTES);
        add("/DCIM/PHOTO/20260101_081500.JPG", PHOTO_BYTES);
        values.put(20485, 1);
        supportedValues.put(20485, Arrays.asList(1, 2, 3, 4, 5));
        values.put(54790, 0);
        supportedValues.put(54790, Arrays.asList(0, 1));
        strings.put(VIDEO_SIZE, "1920x1080 30");
        supportedStrings.put(VIDEO_SIZE, Arrays.asList("1920x1080 30", "1280x720 30", "1280x720 60"));
        strings.put(FIRMWARE_VERSION, "1.0.0");
        supportedStrings.put(FIRMWARE_VERSION, Arrays.asList("1.0.0"));
    }

    private Camera() {
    }

    static boolean reachable(String address) {
        return address != null && address.equals(System.getProperty("wificam.address"));
    }

    static synchronized void add(String path, long size) {
        files.add(new ICatchFile(++lastHandle, path, size));
    }

    static synchronized long freeBytes() {
        long used = 0;
        for (ICatchFile file : files) {
            used += file.getFileSize();
        }
        return CARD_BYTES - used;
    }
}
