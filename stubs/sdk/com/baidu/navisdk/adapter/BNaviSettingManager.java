/* Stand-in for the Baidu navi SDK's BNaviSettingManager (the SDK is not served by any registry): there is no navigation engine
   here, so the settings are no-ops; written from the app's callers. */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    private BNaviSettingManager() {
    }

    public static void setDayNightMode(int mode) {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setPowerSaveMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
