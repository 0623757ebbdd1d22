/*
 * Turns raw camera setting values into display text and icon IDs for the settings screen and the
 * preview. One shared instance is built on first use. Its constructor reads label arrays from
 * BaseResource and the supported sizes from CameraProperties, and fills one lookup table per
 * setting. getReflectUIInfo then picks a table by setting ID and returns the stored entry, or a
 * new "Undefined" entry when the value is not found. The tables are filled only in the
 * constructor, unless a caller runs one of the public init methods again.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import android.annotation.SuppressLint;

import com.lannotix.wificam.customer.type.ICatchVideoSize;

import java.util.HashMap;
import java.util.List;

public class SDKReflectToUI {
    public static final String TAG = "SDKReflectToUI";
    /**
     * The single shared instance. getInstance creates it on the first call and returns the same
     * one afterwards.
     */
    private static SDKReflectToUI sdkReflectToUI = null;
    /**
     * Field initializers run before the constructor body, so this object already exists when
     * initImageSizeMap and initVideoSizeMap read the supported sizes from it.
     */
    private CameraProperties cameraProperty = new CameraProperties();
    /**
     * Set first in the constructor, because every label-based init method reads its arrays from
     * it. Moving that assignment below any init call would make that call dereference null.
     */
    private BaseResource baseResource = null;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> burstMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> whiteBalanceMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> electricityFrequencyMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> dateStampMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> delayTimeMap = new HashMap<Integer, UIInfo>();
    /**
     * Keyed by the resolution string the camera reports, such as 1920x1080, not by an integer
     * code.
     */
    private HashMap<String, UIInfo> imageSizeMap = new HashMap<String, UIInfo>();
    /**
     * Keyed by the same kind of resolution string as imageSizeMap, with labels chosen from the
     * matching ICatchVideoSize value.
     */
    private HashMap<String, UIInfo> videoSizeMap = new HashMap<String, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> seamlessMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> videoStampMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> videoMicMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> recordingModeMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> parkingModeMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> gSensorXMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> gSensorYMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> gSensorZMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> timeZoneMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> dstMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> dstModeMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> dstStartSundayMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> dstStartMonthMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> dstStopSundayMap = new HashMap<Integer, UIInfo>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> dstStopMonthMap = new HashMap<Integer, UIInfo>();
    
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> logoStampMap = new HashMap<Integer, UIInfo>();
    
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> carNumStampMap = new HashMap<Integer, UIInfo>();
    
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> speedStampMap = new HashMap<Integer, UIInfo>();
    
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, UIInfo> speedLimitEventMap = new HashMap<Integer, UIInfo>();
    /**
     * One display record. It holds the long label for the settings list, the short label for the
     * preview, and an icon resource ID; entries built here use 0 when no icon is given. Lookups
     * return the stored object itself, so changing its public fields changes what later lookups
     * return. Being a non-static inner class, it needs an SDKReflectToUI instance to be created.
     */
    public class UIInfo {
        public String uiStringInSetting = "";
        public String uiStringInPreview = "";
        public int iconID = 0;
        public UIInfo(String uiStringInSetting, String uiStringInPreview, int iconID) {
            this.uiStringInSetting = uiStringInSetting;
            this.uiStringInPreview = uiStringInPreview;
            this.iconID = iconID;
        }
    };
    
    /**
     * The setting IDs passed to getReflectUIInfo cover 0 to 26, and each has one case in the int
     * overload that selects its table.
     */
    public static final int SETTING_UI_BURST                = 0;
    public static final int SETTING_UI_WHITE_BALANCE        = 1;
    public static final int SETTING_UI_ELETRICITY_FREQUENCY = 2;
    public static final int SETTING_UI_DATE_STAMP           = 3;
    public static final int SETTING_UI_IMAGE_SIZE           = 4;
    public static final int SETTING_UI_VIDEO_SIZE           = 5;
    public static final int SETTING_UI_DELAY_TIME           = 6;
    public static final int SETTING_UI_SEAMLESS             = 7;
    public static final int SETTING_UI_VIDEO_STAMP          = 8;
    public static final int SETTING_UI_VIDEO_MIC        	= 9; 
    public static final int SETTING_UI_RECORING_MODE        = 10; 
    public static final int SETTING_UI_PARKING_MODE         = 11;
    public static final int SETTING_UI_GSENSOR_X            = 12;
    public static final int SETTING_UI_GSENSOR_Y            = 13;
    public static final int SETTING_UI_GSENSOR_Z            = 14;
    public static final int SETTING_UI_TIME_ZONE            = 15;
    public static final int SETTING_UI_DST               	= 16;
    public static final int SETTING_UI_DST_MODE          	= 17;
    public static final int SETTING_UI_DST_START_SUNDAY     = 18;
    public static final int SETTING_UI_DST_START_MONTH      = 19;
    public static final int SETTING_UI_DST_STOP_SUNDAY 	    = 20;
    public static final int SETTING_UI_DST_STOP_MONTH       = 21;
    
    public static final int SETTING_UI_LOGO_STAMP = 22;
    
    public static final int SETTING_UI_CARNUM_STAMP = 23;
    
    public static final int SETTING_UI_SPEED_STAMP = 24;
    
    public static final int SETTING_UI_SPEED_LIMIT_EVENT = 25;
    /**
     * Has no table. The int overload builds the label directly from the numeric value.
     */
    public static final int SETTING_UI_SPEED_LIMIT = 26;
    /**
     * Calls every table builder once, after baseResource is set. Each builder only adds keys, so
     * the order among them does not matter.
     */
    public SDKReflectToUI() {
    	baseResource = BaseResource.getInstance();
        initBurstMap();
        initWhiteBalanceMap();
        initElectricityFrequencyMap();
        initDateStampMap();
        initDelayTimeMap();
        initImageSizeMap();
        initVideoSizeMap();
        initSeamlessMap();
        initVideoStampMap();
        initVideoMicMap();
        initRecordingModeMap();
        initParkingModeMap();
        initGsensorLevelXMap();
        initGsensorLevelYMap();
        initGsensorLevelZMap();
        initTimeZoneMap();
        initDSTMap();
        initDSTModeMap();
        initDSTStartSundayMap();
        initDSTStartMonthMap();
        initDSTStopSundayMap();
        initDSTStopMonthMap();
        
        initLogoStampMap();
        
        initCarNumStampMap();
        
        initSpeedStampMap();
        
        initSpeedLimitEventMap();        
    }
    
    /**
     * Creates the instance lazily on the first call. Later calls reuse it, so the size tables keep
     * the supported sizes that were read at that first call.
     */
    public static SDKReflectToUI getInstance() {
        if(sdkReflectToUI == null) {
            sdkReflectToUI = new SDKReflectToUI();
        }
        return sdkReflectToUI;
    }
    
    /**
     * Keys 1 to 4 take labels 0 to 3. Key 1 has no icon, and keys 2 to 4 take icons 0 to 2. Key 0
     * takes label 4. The label array therefore needs at least five entries and the icon array at
     * least three; shorter arrays throw ArrayIndexOutOfBoundsException here, inside the
     * constructor.
     */
    public void initBurstMap() {
        String[] burstNum = baseResource.getBurstNumUIString();
        Integer[] burstNumIconID = baseResource.getBurstNumIconID();
        burstMap.put(1, new UIInfo(burstNum[0], "" , 0));
        burstMap.put(2, new UIInfo(burstNum[1], "" , burstNumIconID[0]));
        burstMap.put(3, new UIInfo(burstNum[2], "" , burstNumIconID[1]));
        burstMap.put(4, new UIInfo(burstNum[3], "" , burstNumIconID[2]));
        
        burstMap.put(0, new UIInfo(burstNum[4], "", 0));
    }
    
    /**
     * Values 1 to 5 map to index 0 to 4 of both the label and the icon arrays. For example, value
     * 3 gets whiteBalance[2] and whiteBalanceIconID[2]. Both arrays need at least five entries.
     */
    public void initWhiteBalanceMap() {
        String[] whiteBalance = baseResource.getWhiteBalanceUIString();
        Integer[] whiteBalanceIconID = baseResource.getWhiteBalanceIconID();
        whiteBalanceMap.put(1, new UIInfo(whiteBalance[0], "" , whiteBalanceIconID[0]));
        whiteBalanceMap.put(2, new UIInfo(whiteBalance[1], "" , whiteBalanceIconID[1]));
        whiteBalanceMap.put(3, new UIInfo(whiteBalance[2], "" , whiteBalanceIconID[2]));
        whiteBalanceMap.put(4, new UIInfo(whiteBalance[3], "" , whiteBalanceIconID[3]));
        whiteBalanceMap.put(5, new UIInfo(whiteBalance[4], "" , whiteBalanceIconID[4]));
    }
    
    /**
     * Only values 0 and 1 get entries, with labels only and no icon. Any other value falls back to
     * "Undefined" in the lookup.
     */
    public void initElectricityFrequencyMap() {
    	String[] electricityFrequency = 
    			baseResource.getFreValueUIString();
        electricityFrequencyMap.put(0, new UIInfo(electricityFrequency[0], "" , 0));
        electricityFrequencyMap.put(1, new UIInfo(electricityFrequency[1], "" , 0));
    }
    
    /**
     * Values 1 to 3 map to labels 0 to 2. Value 0 has no entry and resolves to "Undefined".
     */
    public void initDateStampMap() {
        String[] dateStamp = baseResource.getDateStampUIString();
        dateStampMap.put(1, new UIInfo(dateStamp[0], "" , 0));
        dateStampMap.put(2, new UIInfo(dateStamp[1], "" , 0));
        dateStampMap.put(3, new UIInfo(dateStamp[2], "" , 0));
    }
    
    /**
     * The settings label and the preview label are the same text. The label array supplies only
     * three entries, at index 0, 1 and 2, which go to keys 0, 2000 and 10000. Key 5000 uses the
     * fixed text "5s" instead, so delayTime[2] belongs to 10000, not 5000.
     */
    public void initDelayTimeMap() {
        String[] delayTime = baseResource.getDelayUIString();
        delayTimeMap.put(0, new UIInfo(delayTime[0], delayTime[0], 0));
        delayTimeMap.put(2000, new UIInfo(delayTime[1],delayTime[1], 0));
        delayTimeMap.put(5000, new UIInfo("5s", "5s", 0));
        delayTimeMap.put(10000, new UIInfo(delayTime[2], 
        		delayTime[2], 0));
    }
    
    public void initImageSizeMap() {
        // Both lists are read by the same index, so entry ii of the second list is the number for
        // the size string at entry ii of the first.
        List<String> imageSizeList = cameraProperty.getSupportedImageSizes();//e.g. 1920x1080
        List<Integer> convertImageSizeList = cameraProperty.getConvertSupportedImageSizes();//e.g. 2 for 2M
        String temp;
        // The loop length comes from the size-string list, so the number list must be at least as
        // long. A duplicate size string overwrites the earlier entry.
        for(int ii = 0; ii< imageSizeList.size(); ii++) {
            // A number of 0 is shown as VGA. For example, "640x480" with 0 gives "VGA(640x480)" in
            // settings and "VGA" in preview. A null element would throw when it is unboxed for
            // this comparison.
            if(convertImageSizeList.get(ii) == 0) { //e.g. VGA(640x480)
                temp = "VGA(" + imageSizeList.get(ii) + ")";
                imageSizeMap.put(imageSizeList.get(ii), new UIInfo(temp, "VGA", 0));
            } else { //e.g. 2M(1920x1080)
                // For example, 2 with "1920x1080" gives "2M(1920x1080)" in settings and "2M" in
                // preview.
                temp = convertImageSizeList.get(ii) + "M(" + imageSizeList.get(ii) + ")";
                String temp1 = convertImageSizeList.get(ii) + "M";
                imageSizeMap.put(imageSizeList.get(ii), new UIInfo(temp, temp1, 0));
            }
        }
    }
    
    public void initVideoSizeMap() {
        List<String> videoSizeList = cameraProperty.getSupportedVideoSizes();//e.g. 1920x1080
        List<ICatchVideoSize> convertVideoSizeList = cameraProperty.getConvertSupportedVideoSizes();
        // The loop is bounded by the enum list and reads the string list at the same index. Enum
        // values not matched below add no entry, so their sizes resolve to "Undefined" later. For
        // example, if index 1 holds VIDEO_SIZE_720P_WITH_60FPS, the string at index 1 maps to "HD
        // 720P 60fps" and "HD".
        for(int ii = 0; ii< convertVideoSizeList.size(); ii++) {
            if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1080P_WITH_30FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("FHD 1080P 30fps", "FHD", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1080P_WITH_60FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("FHD 1080P 60fps", "FHD", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1440P_30FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("FHD 1440P 30fps", "FHD", 0));
            }else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_120FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("HD 720P 120fps", "HD", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_WITH_30FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("HD 720P 30fps", "HD", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_WITH_60FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("HD 720P 60fps", "HD", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_960P_60FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("HD 960P 60fps", "HD", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_FULL_30FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("FULL 30fps", "FULL", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_QVGA_240FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("QVGA 240fps", "QVGA", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_VGA_120FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("VGA 120fps", "VGA", 0));
            } else if(convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_640_360_240FPS) {
                videoSizeMap.put(videoSizeList.get(ii), new UIInfo("VGA 240fps", "VGA", 0));
            }
        }
    }
    
    /**
     * Uses the position in the label array as the key, so value i shows seamless[i]. An empty
     * array leaves the table empty, and every lookup then gives "Undefined". The tables built
     * after this one use the same index scheme.
     */
    public void initSeamlessMap() {
    	String[] seamless = baseResource.getSeamlessUIString();
    	for (int i = 0; i < seamless.length; i++){
    		seamlessMap.put(i, new UIInfo(seamless[i], "" , 0));
    	}
    }
    
    public void initVideoStampMap() {
    	String[] videostamp = baseResource.getVideoStampUIString();
    	for (int i = 0; i < videostamp.length; i++){
    		videoStampMap.put(i, new UIInfo(videostamp[i], "" , 0));
    	}
    }
    /**
     * Same position-as-key scheme. A value equal to or beyond the array length has no entry.
     */
    public void initVideoMicMap() {
    	String[] videomic = baseResource.getVideoMicUIString();
    	for (int i = 0; i < videomic.length; i++){
    		videoMicMap.put(i, new UIInfo(videomic[i], "" , 0));
    	}
    }
    public void initRecordingModeMap() {
    	String[] recordingmode = baseResource.getRecordingModeUIString();
    	for (int i = 0; i < recordingmode.length; i++){
    		recordingModeMap.put(i, new UIInfo(recordingmode[i], "" , 0));
    	}
    }
    /**
     * Same position-as-key scheme. The number of accepted values equals the length of the resource
     * array.
     */
    public void initParkingModeMap() {
    	String[] parkingmode = baseResource.getParkingModeUIString();
    	
    	for (int i = 0; i < parkingmode.length; i++){
    		parkingModeMap.put(i, new UIInfo(parkingmode[i], "" , 0));
    	}
    }
    
    /**
     * The X, Y and Z tables are filled independently from three separate arrays, so their lengths,
     * and therefore their valid values, can differ.
     */
    public void initGsensorLevelXMap() {
    	String[] gsensorX = baseResource.getGsensorLevelXUIString();
    	for (int i = 0; i < gsensorX.length; i++){
    		gSensorXMap.put(i, new UIInfo(gsensorX[i], "" , 0));
    	}
    }
    public void initGsensorLevelYMap() {
    	String[] gsensorY = baseResource.getGsensorLevelYUIString();
    	for (int i = 0; i < gsensorY.length; i++){
    		gSensorYMap.put(i, new UIInfo(gsensorY[i], "" , 0));
    	}
    }
    public void initGsensorLevelZMap() {
    	String[] gsensorZ = baseResource.getGsensorLevelZUIString();
    	for (int i = 0; i < gsensorZ.length; i++){
    		gSensorZMap.put(i, new UIInfo(gsensorZ[i], "" , 0));
    	}
    }
    
    /**
     * Value i shows timezone[i], so the camera's time zone value must equal the label's position
     * in the array.
     */
    public void initTimeZoneMap(){
    	String[] timezone = baseResource.getTimeZoneUIString();
    	for(int i = 0; i< timezone.length; i++){
    		timeZoneMap.put(i, new UIInfo(timezone[i], "", 0));
    	}
    }
    
    /**
     * The DST tables that follow, for on/off, mode, start and stop week, and month, each map value
     * i to label i of their own array.
     */
    public void initDSTMap(){
    	String[] dst = baseResource.getDSTUIString();
    	for(int i = 0; i< dst.length; i++){
    		dstMap.put(i, new UIInfo(dst[i], "", 0));
    	}
    }
    
    public void initDSTModeMap(){
    	String[] dstMode = baseResource.getDSTModeUIString();
    	for(int i = 0; i< dstMode.length; i++){
    		dstModeMap.put(i, new UIInfo(dstMode[i], "", 0));
    	}
    }
    
    public void initDSTStartSundayMap(){
    	String[] dstStartSunday = baseResource.getDSTStartSundayUIString();
    	for(int i = 0; i< dstStartSunday.length; i++){
    		dstStartSundayMap.put(i, new UIInfo(dstStartSunday[i], "", 0));
    	}
    }
    
    public void initDSTStartMonthMap(){
    	String[] dstStartMonth = baseResource.getDSTStartMonthUIString();
    	for(int i = 0; i< dstStartMonth.length; i++){
    		dstStartMonthMap.put(i, new UIInfo(dstStartMonth[i], "", 0));
    	}
    }
    
    public void initDSTStopSundayMap(){
    	String[] dstStopSunday = baseResource.getDSTStopSundayUIString();
    	for(int i = 0; i< dstStopSunday.length; i++){
    		dstStopSundayMap.put(i, new UIInfo(dstStopSunday[i], "", 0));
    	}
    }
    
    public void initDSTStopMonthMap(){
    	String[] dstStopMonth = baseResource.getDSTStopMonthUIString();
    	for(int i = 0; i< dstStopMonth.length; i++){
    		dstStopMonthMap.put(i, new UIInfo(dstStopMonth[i], "", 0));
    	}
    }
    
    
    /**
     * The stamp tables for logo, plate number and speed use the same index scheme as
     * initSeamlessMap.
     */
    public void initLogoStampMap(){    	
    	String[] logoStamp = baseResource.getLogoStampUIString();
    	for(int i = 0; i< logoStamp.length; i++){
    		logoStampMap.put(i, new UIInfo(logoStamp[i], "", 0));
    	}
    }
    
    public void initCarNumStampMap(){    	
    	String[] carnumStamp = baseResource.getCarNumStampUIString();
    	for(int i = 0; i< carnumStamp.length; i++){
    		carNumStampMap.put(i, new UIInfo(carnumStamp[i], "", 0));
    	}
    }
    
    public void initSpeedStampMap(){
    	String[] speedStamp = baseResource.getSpeedStampUIString();
    	for (int i = 0; i < speedStamp.length; i++){
    		speedStampMap.put(i, new UIInfo(speedStamp[i], "", 0));
    	}
    }
    
    /**
     * Fills the last table. The setting with ID 26 does not use it and builds its label from the
     * raw value instead.
     */
    public void initSpeedLimitEventMap(){
    	String[] speedLimitEvent = baseResource.getSpeedLimitEventUIString();
    	for (int i = 0; i < speedLimitEvent.length; i++){
    		speedLimitEventMap.put(i, new UIInfo(speedLimitEvent[i], "", 0));
    	}
    }
        
    /**
     * Picks the table for settingID and looks up sdkValue, which is boxed to an Integer key. An
     * unknown settingID or a missing value leaves uiInfo null, which the fallback below replaces,
     * so null is never returned.
     */
    public UIInfo getReflectUIInfo(int settingID, int sdkValue) {
        UIInfo uiInfo = null;
        switch (settingID) {
        // Each case checks containsKey before get, so a missing key leaves uiInfo null rather than
        // storing anything.
        case SETTING_UI_BURST:
            if(burstMap.containsKey(sdkValue)) {
                uiInfo = burstMap.get(sdkValue);
            }
            break;
        case SETTING_UI_WHITE_BALANCE:
            if(whiteBalanceMap.containsKey(sdkValue)) {
                uiInfo = whiteBalanceMap.get(sdkValue);
            }
            break;
        case SETTING_UI_ELETRICITY_FREQUENCY:
            if(electricityFrequencyMap.containsKey(sdkValue)) {
                uiInfo = electricityFrequencyMap.get(sdkValue);
            }
            break;
        case SETTING_UI_DATE_STAMP:
            if(dateStampMap.containsKey(sdkValue)) {
                uiInfo = dateStampMap.get(sdkValue);
            }
            break;
        case SETTING_UI_IMAGE_SIZE:
            if(imageSizeMap.containsKey(sdkValue)) {
                uiInfo = imageSizeMap.get(sdkValue);
            }
            break;
        case SETTING_UI_VIDEO_SIZE:
            if(videoSizeMap.containsKey(sdkValue)) {
                uiInfo = videoSizeMap.get(sdkValue);
            }
            break;
        case SETTING_UI_DELAY_TIME:
            if(delayTimeMap.containsKey(sdkValue)) {
                uiInfo = delayTimeMap.get(sdkValue);
            }
            break;
        case SETTING_UI_SEAMLESS:
            if(seamlessMap.containsKey(sdkValue)) {
                uiInfo = seamlessMap.get(sdkValue);
            }
            break;
        case SETTING_UI_VIDEO_STAMP:
            if(videoStampMap.containsKey(sdkValue)) {
                uiInfo = videoStampMap.get(sdkValue);
            }
            break;
        case SETTING_UI_RECORING_MODE:
            if(recordingModeMap.containsKey(sdkValue)) {
                uiInfo = recordingModeMap.get(sdkValue);
            }
            break;
        case SETTING_UI_PARKING_MODE:
            if(parkingModeMap.containsKey(sdkValue)) {
                uiInfo = parkingModeMap.get(sdkValue);
            }
            break;
        case SETTING_UI_VIDEO_MIC:
            if(videoMicMap.containsKey(sdkValue)) {
                uiInfo = videoMicMap.get(sdkValue);
            }
            break;
        case SETTING_UI_GSENSOR_X:
            if(gSensorXMap.containsKey(sdkValue)) {
                uiInfo = gSensorXMap.get(sdkValue);
            }
            break;
        case SETTING_UI_GSENSOR_Y:
            if(gSensorYMap.containsKey(sdkValue)) {
                uiInfo = gSensorYMap.get(sdkValue);
            }
            break;
        case SETTING_UI_GSENSOR_Z:
            if(gSensorZMap.containsKey(sdkValue)) {
                uiInfo = gSensorZMap.get(sdkValue);
            }
            break;
        case SETTING_UI_TIME_ZONE:
            if(timeZoneMap.containsKey(sdkValue)){
            	uiInfo = timeZoneMap.get(sdkValue);
            }
            break;
        case SETTING_UI_DST:
        	if(dstMap.containsKey(sdkValue)){
        		uiInfo = dstMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_DST_MODE:
        	if(dstModeMap.containsKey(sdkValue)){
        		uiInfo = dstModeMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_DST_START_SUNDAY:
        	if(dstStartSundayMap.containsKey(sdkValue)){
        		uiInfo = dstStartSundayMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_DST_START_MONTH:
        	if(dstStartMonthMap.containsKey(sdkValue)){
        		uiInfo = dstStartMonthMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_DST_STOP_SUNDAY:
        	if(dstStopSundayMap.containsKey(sdkValue)){
        		uiInfo = dstStopSundayMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_DST_STOP_MONTH:
        	if(dstStopMonthMap.containsKey(sdkValue)){
        		uiInfo = dstStopMonthMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_LOGO_STAMP:
        	if(logoStampMap.containsKey(sdkValue)){
        		uiInfo = logoStampMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_CARNUM_STAMP:
        	if(carNumStampMap.containsKey(sdkValue)){
        		uiInfo = carNumStampMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_SPEED_STAMP:
        	if(speedStampMap.containsKey(sdkValue)){
        		uiInfo = speedStampMap.get(sdkValue);
        	}
        	break;
        case SETTING_UI_SPEED_LIMIT_EVENT:
        	if (speedLimitEventMap.containsKey(sdkValue)){
        		uiInfo = speedLimitEventMap.get(sdkValue);
        	}
        	break;
        // The speed limit is shown as its raw value.
        case SETTING_UI_SPEED_LIMIT:
        	// the speed limit is shown as its raw value
        	try {
        		// A new entry is built on each call. For example, 80 gives the settings label
        		// "80", an empty preview label and no icon.
        		uiInfo = new UIInfo(Integer.toString(sdkValue), "", 0);
        	} catch (Exception e){
        		e.printStackTrace();
        	}
        // The speed-limit case has no break and runs into this default, which only breaks, so the
        // entry just built is kept.
        default:
        	break;
        }
        // Creates a new "Undefined" entry with empty preview text and icon 0 each time, so callers
        // can show something for any value.
        if(uiInfo == null) {
            uiInfo = new UIInfo("Undefined", "", 0);
        }
        return uiInfo;
    }
    
    
    /**
     * Looks values up by string, for example a resolution such as "1920x1080" for the image or
     * video size settings. Setting IDs above 6 have no case here and go straight to the fallback.
     */
    public UIInfo getReflectUIInfo(int settingID, String sdkValue) {
        UIInfo uiInfo = null;
        switch (settingID) {
        case SETTING_UI_BURST:
            if(burstMap.containsKey(sdkValue)) {
                uiInfo = burstMap.get(sdkValue);
            }
            break;
        case SETTING_UI_WHITE_BALANCE:
            if(whiteBalanceMap.containsKey(sdkValue)) {
                uiInfo = whiteBalanceMap.get(sdkValue);
            }
            break;
        case SETTING_UI_ELETRICITY_FREQUENCY:
            if(electricityFrequencyMap.containsKey(sdkValue)) {
                uiInfo = electricityFrequencyMap.get(sdkValue);
            }
            break;
        case SETTING_UI_DATE_STAMP:
            if(dateStampMap.containsKey(sdkValue)) {
                uiInfo = dateStampMap.get(sdkValue);
            }
            break;
        // The key must match the camera's size string exactly, as stored by initImageSizeMap.
        case SETTING_UI_IMAGE_SIZE:
            if(imageSizeMap.containsKey(sdkValue)) {
                uiInfo = imageSizeMap.get(sdkValue);
            }
            break;
        case SETTING_UI_VIDEO_SIZE:
            if(videoSizeMap.containsKey(sdkValue)) {
                uiInfo = videoSizeMap.get(sdkValue);
            }
            break;
        case SETTING_UI_DELAY_TIME:
            if(delayTimeMap.containsKey(sdkValue)) {
                uiInfo = delayTimeMap.get(sdkValue);
            }
            break;
        default:
        	break;
        }
        // Same fallback as the int overload, so this method never returns null either.
        if(uiInfo == null) {
            uiInfo = new UIInfo("Undefined", "", 0);
        }
        return uiInfo;
    }
}
