/*
 * Serves the label arrays for each camera setting and the app's version name from a lazily created
 * singleton. Most getters build a fresh array on every call. The on/off, level and Sunday getters
 * instead share one static array each, and the time zone and month labels are generated.
 * getAPPVersion only has a value after init, which SDKSession.prepareSession calls.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The labels of the camera's setting values, each array in the order SDKReflectToUI and UIRefecltToSDK
 * map it (for most settings the camera value is the index), and the app version for the settings list.
 * No setting value has an icon (0).
 */
public class BaseResource {

    /**
     * These shared arrays are returned as they are, so every caller gets the same instance, and a
     * change made through one getter shows in all of them.
     */
    private static final String[] ON_OFF = {"关闭", "开启"};
    private static final String[] LEVELS = {"关闭", "低", "中", "高"};
    private static final String[] SUNDAYS = {"第一个周日", "第二个周日", "第三个周日", "第四个周日", "最后一个周日"};
    private static BaseResource baseResource;
    /**
     * Stays empty until init succeeds. A failed lookup keeps whatever value was there.
     */
    private String appVersion = "";

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BaseResource getInstance() {
        if (baseResource == null) {
            baseResource = new BaseResource();
        }
        return baseResource;
    }

    /** Reads the app version from the context the camera session is opened with. */
    public void init(Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getAPPVersion() {
        return appVersion;
    }

    /** Values 1 to 4, then 0 (high speed). */
    public String[] getBurstNumUIString() {
        // Built anew on each call, so the caller owns the returned array.
        return new String[] {"关闭", "3张", "5张", "10张", "高速连拍"};
    }

    public Integer[] getBurstNumIconID() {
        return new Integer[] {0, 0, 0};
    }

    /** Values 1 to 5. */
    public String[] getWhiteBalanceUIString() {
        return new String[] {"自动", "日光", "阴天", "荧光灯", "白炽灯"};
    }

    public Integer[] getWhiteBalanceIconID() {
        return new Integer[] {0, 0, 0, 0, 0};
    }

    public String[] getFreValueUIString() {
        return new String[] {"50Hz", "60Hz"};
    }

    /** Values 1 to 3. */
    public String[] getDateStampUIString() {
        return new String[] {"关闭", "日期", "日期和时间"};
    }

    /** 0, 2000 and 10000 ms. */
    public String[] getDelayUIString() {
        return new String[] {"关闭", "2s", "10s"};
    }

    public String[] getSyncDateTimeUIString() {
        return new String[] {"同步手机时间"};
    }

    public String[] getSeamlessUIString() {
        return new String[] {"关闭", "1分钟", "3分钟", "5分钟"};
    }

    public String[] getVideoStampUIString() {
        return ON_OFF;
    }

    public String[] getVideoMicUIString() {
        return ON_OFF;
    }

    public String[] getRecordingModeUIString() {
        return new String[] {"普通录像", "缩时录像"};
    }

    public String[] getParkingModeUIString() {
        return ON_OFF;
    }

    public String[] getGsensorLevelXUIString() {
        return LEVELS;
    }

    public String[] getGsensorLevelYUIString() {
        return LEVELS;
    }

    public String[] getGsensorLevelZUIString() {
        return LEVELS;
    }

    /** GMT-12 to GMT+12. */
    public String[] getTimeZoneUIString() {
        // Index i holds the offset i - 12. Index 0 gives GMT-12, index 12 gives GMT+0 because %+d
        // always writes a sign, and index 24 gives GMT+12.
        String[] zones = new String[25];
        for (int i = 0; i < zones.length; i++) {
            zones[i] = String.format("GMT%+d", i - 12);
        }
        return zones;
    }

    public String[] getDSTUIString() {
        return ON_OFF;
    }

    public String[] getDSTModeUIString() {
        return new String[] {"自动", "手动"};
    }

    public String[] getDSTStartSundayUIString() {
        return SUNDAYS;
    }

    /**
     * The start and stop month getters share the generator, but each call returns a new array.
     */
    public String[] getDSTStartMonthUIString() {
        return months();
    }

    public String[] getDSTStopSundayUIString() {
        return SUNDAYS;
    }

    public String[] getDSTStopMonthUIString() {
        return months();
    }

    public String[] getLogoStampUIString() {
        return ON_OFF;
    }

    public String[] getCarNumStampUIString() {
        return ON_OFF;
    }

    public String[] getSpeedStampUIString() {
        return ON_OFF;
    }

    public String[] getSpeedLimitEventUIString() {
        return ON_OFF;
    }

    private static String[] months() {
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            // Index i holds i + 1 followed by the month suffix, so index 0 is the first month and
            // index 11 the twelfth.
            months[i] = (i + 1) + "月";
        }
        return months;
    }
}
