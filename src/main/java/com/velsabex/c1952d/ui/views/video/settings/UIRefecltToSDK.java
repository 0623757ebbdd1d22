/*
 * Translates the text a settings screen shows for a camera option into the value handed to the
 * camera SDK. Each option has its own lookup map, and every map is filled once while an instance
 * is built. Most maps key the display strings from BaseResource to their array position; a few
 * assign fixed codes. The image and video size maps pair a built label with the camera's size
 * string from CameraProperties. getSDKValue picks the map by setting ID and returns the stored
 * value, or -1 when the ID or string is not known; since maps are filled only in the constructor,
 * they reflect the resources and camera sizes at that moment.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import android.util.Log;

import com.lannotix.wificam.customer.type.ICatchVideoSize;

import java.util.HashMap;
import java.util.List;

public class UIRefecltToSDK {

	/**
	 * Eager shared instance, created when the class loads; the constructor is also public, so
	 * other code can build separate instances that call the BaseResource and CameraProperties
	 * getters again.
	 */
	private static UIRefecltToSDK uiRefecltToSDK = new UIRefecltToSDK();
	/**
	 * Returned by getSDKValue, boxed as an Integer, whenever no mapping matches the ID and string.
	 */
	private static int INVALID_VALUE = -1;
	public static final String TAG = "UIRefecltToSDK";
	/**
	 * Every map below is keyed by the exact display string, so lookups use String equality and are
	 * case- and whitespace-sensitive.
	 */
	private HashMap<String, Integer> burstMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> whiteBalanceMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> electricityFrequencyMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> dateStampMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> delayTimeMap = new HashMap<String, Integer>();
	/**
	 * These two maps hold String values, so getSDKValue returns a String for image and video size
	 * and an Integer for every other mapped setting.
	 */
	private HashMap<String, String> imageSizeMap = new HashMap<String, String>();
	private HashMap<String, String> videoSizeMap = new HashMap<String, String>();
	private HashMap<String, Integer> seamlessMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> videoStampMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> videoMicMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> recordingModeMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> parkingModeMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> gSensorXMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> gSensorYMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> gSensorZMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> timeZoneMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> dstMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> dstModeMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> dstStartSundayMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> dstStartMonthMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> dstStopSundayMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> dstStopMonthMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> logoStampMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> carNumStampMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> speedStampMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> speedLimitEventMap = new HashMap<String, Integer>();
	
	/**
	 * Field initializers run before the constructor body, so both of these are set before any init
	 * method reads them.
	 */
	private CameraProperties cameraProperty = new CameraProperties();
	private BaseResource baseResource = BaseResource.getInstance();
	
	/**
	 * Setting IDs passed to getSDKValue; each selects one map, except SETTING_SDK_SPEED_LIMIT,
	 * which has none.
	 */
	public static final int SETTING_SDK_BURST = 0;
	public static final int SETTING_SDK_WHITE_BALANCE = 1;
	public static final int SETTING_SDK_ELETRICITY_FREQUENCY = 2;
	public static final int SETTING_SDK_DATE_STAMP = 3;
	public static final int SETTING_SDK_IMAGE_SIZE = 4;
	public static final int SETTING_SDK_VIDEO_SIZE = 5;
	public static final int SETTING_SDK_DELAY_TIME = 6;
	public static final int SETTING_SDK_SEAMLESS = 7;
	public static final int SETTING_SDK_VIDEO_STAMP = 8;
	public static final int SETTING_SDK_VIDEO_MIC = 9;
	public static final int SETTING_SDK_RECORING_MODE = 10;
	public static final int SETTING_SDK_PARKING_MODE = 11;
	public static final int SETTING_SDK_GSENSOR_X = 12;
	public static final int SETTING_SDK_GSENSOR_Y = 13;
	public static final int SETTING_SDK_GSENSOR_Z = 14;
	public static final int SETTING_SDK_TIME_ZONE = 15;
	public static final int SETTING_SDK_DST = 16;
	public static final int SETTING_SDK_DST_MODE = 17;
	public static final int SETTING_SDK_DST_START_SUNDAY = 18;
	public static final int SETTING_SDK_DST_START_MONTH = 19;
	public static final int SETTING_SDK_DST_STOP_SUNDAY = 20;
	public static final int SETTING_SDK_DST_STOP_MONTH = 21;
	public static final int SETTING_SDK_LOGO_STAMP = 22;
	public static final int SETTING_SDK_CARNUM_STAMP = 23;
	public static final int SETTING_SDK_SPEED_STAMP = 24;
	public static final int SETTING_SDK_SPEED_LIMIT_EVENT = 25;
	public static final int SETTING_SDK_SPEED_LIMIT = 26;
	
	/**
	 * Returns the instance built when the class was loaded, so its maps are not refreshed by later
	 * calls.
	 */
	public static UIRefecltToSDK getInstance() {
		return uiRefecltToSDK;
	}
	
	/**
	 * Fills every map in turn; the order has no effect because each init method writes only its
	 * own map.
	 */
	public UIRefecltToSDK() {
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
	 * Uses fixed positions, so the burst array must hold at least five entries or this throws
	 * ArrayIndexOutOfBoundsException. The first four labels map to 1 through 4 and the fifth to 0,
	 * so for example burstNum[2] yields 3.
	 */
	public void initBurstMap() {
    	String[] burstNum = baseResource.getBurstNumUIString();
    	burstMap.put(burstNum[0], 1);
    	burstMap.put(burstNum[1], 2);
    	burstMap.put(burstNum[2], 3);
    	burstMap.put(burstNum[3], 4);
    	burstMap.put(burstNum[4], 0);
    }
    
    /**
     * Codes are one higher than the index, so whiteBalance[0] gives 1 and whiteBalance[4] gives 5;
     * at least five strings are needed.
     */
    public void initWhiteBalanceMap() {
    	String[] whiteBalance = baseResource.getWhiteBalanceUIString();
    	whiteBalanceMap.put(whiteBalance[0], 1);
    	whiteBalanceMap.put(whiteBalance[1], 2);
    	whiteBalanceMap.put(whiteBalance[2], 3);
    	whiteBalanceMap.put(whiteBalance[3], 4);
    	whiteBalanceMap.put(whiteBalance[4], 5);
    }
    
    /**
     * Only the first two strings are used, mapped to 0 and 1; any further entries get no mapping
     * and look up as -1.
     */
    public void initElectricityFrequencyMap() {
    	String[] electricityFrequency = baseResource.getFreValueUIString();
    	electricityFrequencyMap.put(electricityFrequency[0], 0);
    	electricityFrequencyMap.put(electricityFrequency[1], 1);
    }
    
    /**
     * Codes start at 1, so dateStamp[0] gives 1 and dateStamp[2] gives 3; the array needs at least
     * three strings.
     */
    public void initDateStampMap() {
    	String[] dateStamp = baseResource.getDateStampUIString();
    	dateStampMap.put(dateStamp[0], 1);
    	dateStampMap.put(dateStamp[1], 2);
    	dateStampMap.put(dateStamp[2], 3);
    }
    
    /**
     * Values are milliseconds: the first label gives 0, the second 2000 and the third 10000.
     */
    public void initDelayTimeMap() {
    	String[] delayTime = baseResource.getDelayUIString();
    	delayTimeMap.put(delayTime[0], 0);
    	delayTimeMap.put(delayTime[1], 2000);
    	// This key is a literal rather than a resource string, so it only matches a UI string that
    	// is exactly "5s", and the third array entry is skipped between positions.
    	delayTimeMap.put("5s", 5000);
    	delayTimeMap.put(delayTime[2], 10000);
    }
    
    /**
     * Walks both lists by the same index, so the converted list must be at least as long as the
     * size list. A converted value of 0 gives a key of VGA( plus the size string plus ); any other
     * value n gives nM( plus the size string, so 5 yields 5M(...). The stored value is always the
     * unconverted size string.
     */
    public void initImageSizeMap() {
    	List<String> imageSizeList = cameraProperty.getSupportedImageSizes();
    	List<Integer> convertImageSizeList = cameraProperty.getConvertSupportedImageSizes();
    	for (int ii = 0; ii < imageSizeList.size(); ii ++) {
    		String temp;
			if (convertImageSizeList.get(ii) == 0) {
				temp = "VGA(" + imageSizeList.get(ii) + ")";
				imageSizeMap.put(temp, imageSizeList.get(ii));
			} else {
				temp = convertImageSizeList.get(ii) + "M(" + imageSizeList.get(ii) + ")";
				imageSizeMap.put(temp, imageSizeList.get(ii));
			}
    	}
    }
    
    /**
     * Loops over the converted list and reads the size string at the same index, so videoSizeList
     * needs at least as many entries. Each recognized ICatchVideoSize gets a fixed label; if two
     * entries give the same label, the later one overwrites the earlier value.
     */
    public void initVideoSizeMap() {
    	List<String> videoSizeList = cameraProperty.getSupportedVideoSizes();
    	List<ICatchVideoSize> convertVideoSizeList = cameraProperty.getConvertSupportedVideoSizes();
    	for (int ii = 0; ii < convertVideoSizeList.size(); ii ++) {
    		if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1080P_WITH_30FPS) {
    			videoSizeMap.put("FHD 1080P 30fps", videoSizeList.get(ii));
				// Logs only for the 1080P 30fps entry, under the tag sizetrace rather than TAG.
				Log.d("sizetrace", "videoSizeList.get(ii) = " + videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1080P_WITH_60FPS) {
    			videoSizeMap.put("FHD 1080P 60fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1440P_30FPS) {
    			videoSizeMap.put("FHD 1440P 30fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_120FPS) {
    			videoSizeMap.put("HD 720P 120fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_WITH_30FPS) {
    			videoSizeMap.put("HD 720P 30fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_WITH_60FPS) {
    			videoSizeMap.put("HD 720P 60fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_960P_60FPS) {
    			videoSizeMap.put("HD 960P 60fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_FULL_30FPS) {
    			videoSizeMap.put("FULL 30fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_QVGA_240FPS) {
    			videoSizeMap.put("QVGA 240fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_VGA_120FPS) {
    			videoSizeMap.put("VGA 120fps", videoSizeList.get(ii));
    		} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_640_360_240FPS) {
    			videoSizeMap.put("VGA 240fps", videoSizeList.get(ii));
    		} else {
    			// Every unrecognized size shares this one key, so only the last such entry's size
    			// string survives.
    			videoSizeMap.put("Unknow", videoSizeList.get(ii));
    		}
    	}
    }
    
    /**
     * From here on each init maps a label to its index in the resource array, so the third string
     * maps to 2. An empty array leaves the map empty, and a repeated label keeps the higher index
     * because later puts overwrite earlier ones.
     */
    public void initSeamlessMap() {
    	String[] seamless = baseResource.getSeamlessUIString();
    	for (int i = 0; i < seamless.length; i ++) {
    		seamlessMap.put(seamless[i], i);
    	}
    }
    
    public void initVideoStampMap() {
    	String[] videostamp = baseResource.getVideoStampUIString();
    	for (int i = 0; i < videostamp.length; i ++) {
    		videoStampMap.put(videostamp[i], i);
    	}
    }

    public void initVideoMicMap() {
    	String[] videomic = baseResource.getVideoMicUIString();
    	for (int i = 0; i < videomic.length; i ++) {
    		videoMicMap.put(videomic[i], i);
    	}
    }
    
    public void initRecordingModeMap() {
    	String[] recordingmode = baseResource.getRecordingModeUIString();
    	for (int i = 0; i < recordingmode.length; i ++) {
    		recordingModeMap.put(recordingmode[i], i);
    	}
    }
    
    public void initParkingModeMap() {
    	String[] parkingmode = baseResource.getParkingModeUIString();
    	for (int i = 0; i < parkingmode.length; i ++) {
    		parkingModeMap.put(parkingmode[i], i);
    	}
    }
    
    public void initGsensorLevelXMap() {
    	String[] gsensorX = baseResource.getGsensorLevelXUIString();
    	for (int i = 0; i < gsensorX.length; i ++) {
    		gSensorXMap.put(gsensorX[i], i);
    	}
    }

    public void initGsensorLevelYMap() {
    	String[] gsensorY = baseResource.getGsensorLevelYUIString();
    	for (int i = 0; i < gsensorY.length; i ++) {
    		gSensorYMap.put(gsensorY[i], i);
    	}
    }
    
    public void initGsensorLevelZMap() {
    	String[] gsensorZ = baseResource.getGsensorLevelZUIString();
    	for (int i = 0; i < gsensorZ.length; i ++) {
    		gSensorZMap.put(gsensorZ[i], i);
    	}
    }
    
    /**
     * Time zone codes are positions in the getTimeZoneUIString array, so reordering that array
     * changes the value sent for each zone.
     */
    public void initTimeZoneMap() {
    	String[] timezone = baseResource.getTimeZoneUIString();
    	for (int i = 0; i < timezone.length; i ++) {
    		timeZoneMap.put(timezone[i], i);
    	}
    }
    
    public void initDSTMap() {
    	String[] dst = baseResource.getDSTUIString();
    	for (int i = 0; i < dst.length; i ++) {
    		dstMap.put(dst[i], i);
    	}
    }
    
    public void initDSTModeMap() {
    	String[] dstMode = baseResource.getDSTModeUIString();
    	for (int i = 0; i < dstMode.length; i ++) {
    		dstModeMap.put(dstMode[i], i);
    	}
    }
    
    /**
     * The DST start and stop maps use the same zero-based scheme, so the first month string gives
     * 0 whatever month it names.
     */
    public void initDSTStartSundayMap() {
    	String[] dstStartSunday = baseResource.getDSTStartSundayUIString();
    	for (int i = 0; i < dstStartSunday.length; i ++) {
    		dstStartSundayMap.put(dstStartSunday[i], i);
    	}
    }
    
    public void initDSTStartMonthMap() {
    	String[] dstStartMonth = baseResource.getDSTStartMonthUIString();
    	for (int i = 0; i < dstStartMonth.length; i ++) {
    		dstStartMonthMap.put(dstStartMonth[i], i);
    	}
    }
    
    public void initDSTStopSundayMap() {
    	String[] dstStopSunday = baseResource.getDSTStopSundayUIString();
    	for (int i = 0; i < dstStopSunday.length; i ++) {
    		dstStopSundayMap.put(dstStopSunday[i], i);
    	}
    }
    
    public void initDSTStopMonthMap() {
    	String[] dstStopMonth = baseResource.getDSTStopMonthUIString();
    	for (int i = 0; i < dstStopMonth.length; i ++) {
    		dstStopMonthMap.put(dstStopMonth[i], i);
    	}
    }

    public void initLogoStampMap() {
    	String[] logoStamp = baseResource.getLogoStampUIString();
    	for (int i = 0; i < logoStamp.length; i ++) {
    		logoStampMap.put(logoStamp[i], i);
    	}
    }

    public void initCarNumStampMap() {
    	String[] carnumStamp = baseResource.getCarNumStampUIString();
    	for (int i = 0; i < carnumStamp.length; i ++) {
    		carNumStampMap.put(carnumStamp[i], i);
    	}
    }
    
    public void initSpeedStampMap() {
    	String[] speedStamp = baseResource.getSpeedStampUIString();
    	for (int i = 0; i < speedStamp.length; i ++) {
    		speedStampMap.put(speedStamp[i], i);
    	}
    }

    public void initSpeedLimitEventMap() {
    	String[] speedLimitEvent = baseResource.getSpeedLimitEventUIString();
    	for (int i = 0; i < speedLimitEvent.length; i ++) {
    		speedLimitEventMap.put(speedLimitEvent[i], i);
    	}
    }
    
    /**
     * Looks up uiString in the map chosen by settingID and returns the stored Integer, or a String
     * for image and video size. containsKey guards each get, so an unknown string, a null string
     * (unless a null label was stored), or an unknown ID all reach the final return of -1; callers
     * must cast by setting type.
     */
    public Object getSDKValue(int settingID, String uiString) {
    	switch (settingID) {
		case SETTING_SDK_BURST:
			if (burstMap.containsKey(uiString)) {
				return burstMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_WHITE_BALANCE:
			if (whiteBalanceMap.containsKey(uiString)) {
				return whiteBalanceMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_ELETRICITY_FREQUENCY:
			if (electricityFrequencyMap.containsKey(uiString)) {
				return electricityFrequencyMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_DATE_STAMP:
			if (dateStampMap.containsKey(uiString)) {
				return dateStampMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_IMAGE_SIZE:
			if (imageSizeMap.containsKey(uiString)) {
				return imageSizeMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_VIDEO_SIZE:
			if (videoSizeMap.containsKey(uiString)) {
				return videoSizeMap.get(uiString);
			}
			break;

		case SETTING_SDK_DELAY_TIME:
			if (delayTimeMap.containsKey(uiString)) {
				return delayTimeMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_SEAMLESS:
			if (seamlessMap.containsKey(uiString)) {
				return seamlessMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_VIDEO_STAMP:
			if (videoStampMap.containsKey(uiString)) {
				return videoStampMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_VIDEO_MIC:
			if (videoMicMap.containsKey(uiString)) {
				return videoMicMap.get(uiString);
			}
			break;

		case SETTING_SDK_RECORING_MODE:
			if (recordingModeMap.containsKey(uiString)) {
				return recordingModeMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_PARKING_MODE:
			if (parkingModeMap.containsKey(uiString)) {
				return parkingModeMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_GSENSOR_X:
			if (gSensorXMap.containsKey(uiString)) {
				return gSensorXMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_GSENSOR_Y:
			if (gSensorYMap.containsKey(uiString)) {
				return gSensorYMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_GSENSOR_Z:
			if (gSensorZMap.containsKey(uiString)) {
				return gSensorZMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_TIME_ZONE:
			if (timeZoneMap.containsKey(uiString)) {
				return timeZoneMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_DST:
			if (dstMap.containsKey(uiString)) {
				return dstMap.get(uiString);
			}
			break;

		case SETTING_SDK_DST_MODE:
			if (dstModeMap.containsKey(uiString)) {
				return dstModeMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_DST_START_SUNDAY:
			if (dstStartSundayMap.containsKey(uiString)) {
				return dstStartSundayMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_DST_START_MONTH:
			if (dstStartMonthMap.containsKey(uiString)) {
				return dstStartMonthMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_DST_STOP_SUNDAY:
			if (dstStopSundayMap.containsKey(uiString)) {
				return dstStopSundayMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_DST_STOP_MONTH:
			if (dstStopMonthMap.containsKey(uiString)) {
				return dstStopMonthMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_LOGO_STAMP:
			if (logoStampMap.containsKey(uiString)) {
				return logoStampMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_CARNUM_STAMP:
			if (carNumStampMap.containsKey(uiString)) {
				return carNumStampMap.get(uiString);
			}
			break;
			
		case SETTING_SDK_SPEED_STAMP:
			if (speedStampMap.containsKey(uiString)) {
				return speedStampMap.get(uiString);
			}
			break;
			
		// With no break after this block, a miss continues into the next case, which only breaks,
		// so the result is still -1.
		case SETTING_SDK_SPEED_LIMIT_EVENT:
			if (speedLimitEventMap.containsKey(uiString)) {
				return speedLimitEventMap.get(uiString);
			}
			
		// No map exists for this ID, so it always returns -1.
		case SETTING_SDK_SPEED_LIMIT:
			
			break;
			
		default:
			break;
		}
    	// Autoboxed to an Integer holding -1, which callers compare against the mapped codes.
    	return INVALID_VALUE;
    }
    
}
