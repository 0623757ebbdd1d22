/*
 * Turns the camera's reported capabilities and current settings into the string-resource ids and
 * display strings that the settings menus show. A shared instance is created on the first
 * getinstance call. Its constructor builds the two menu name lists and then one label array per
 * optional setting, each gated by a CameraProperties.hasFuction check, so arrays for unsupported
 * settings stay null. Most label text comes from SDKReflectToUI.getReflectUIInfo, keyed by a
 * category number plus the camera's raw value, and each setting uses the same category number for
 * its option array and for its current value. The getSettingValue methods rebuild value lists
 * whose entries must line up index by index with the name lists from initSettingMenu, so both
 * sides must test the same conditions in the same order.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import android.util.Log;

import com.lannotix.wificam.customer.type.ICatchVideoSize;
import com.velsabex.c1952d.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one CameraProperties reader and one CameraFixedInfo reader, the parallel name and value
 * lists for the capture and video menus, and cached option-label arrays. The constructor fills all
 * of it, and it is refreshed only when the init or getSettingValue methods are called again.
 */
public class UIDisplayResource {
	/**
	 * Lazily created shared instance returned by getinstance. The constructor is public, so
	 * separately constructed instances do not share this one.
	 */
	private static UIDisplayResource uiDisplayResource;
	/**
	 * Each instance creates its own CameraProperties, and every hasFuction check and current-value
	 * read in this class goes through it.
	 */
	private CameraProperties cameraProperty = new CameraProperties();
	/**
	 * Supplies the camera name and firmware version that appear near the end of both value lists.
	 */
	private CameraFixedInfo cameraFixedInfo = new CameraFixedInfo();
	/**
	 * Name lists hold string-resource ids and value lists hold display strings. Index i of a name
	 * list describes index i of the matching value list, so the two lists must always have equal
	 * length and matching order.
	 */
	private ArrayList<Integer> settingNameCaptureMode = new ArrayList<Integer>();
	private ArrayList<String> settingValueCaptureMode = new ArrayList<String>();
	private ArrayList<Integer> settingNameVideoMode = new ArrayList<Integer>();
	private ArrayList<String> settingValueVideoMode = new ArrayList<String>();
	/**
	 * Shared label lookup obtained through getInstance. It maps a category number and a raw camera
	 * value to a UIInfo whose uiStringInSetting is the text shown in the menu.
	 */
	private SDKReflectToUI sdkReflectToUI = SDKReflectToUI.getInstance();
	/**
	 * Source of the app version string and the sync date/time strings.
	 */
	private BaseResource baseResource = BaseResource.getInstance();
	/**
	 * Capture-side option label arrays, one per setting. Each stays null unless its init method
	 * ran while the camera reported the gating feature, so callers of the getters must handle null
	 * for unsupported settings.
	 */
	private String[] imageSizeArray,videoSizeArray,whitebalanceArray
	,delayTimeArray,burstNumArray,frequencyArray,dateStampArray;
	
	/**
	 * Video-side option label arrays. The same null rule applies, and their init methods write no
	 * log lines, unlike the capture-side inits.
	 */
	private String[] seamlessArray, videoStampArray, videoMicArray, recordingModeArray,
	parkingModeArray, gSensorXArray, gSensorYArray, gSensorZArray, dstArray, dstModeArray,
	dstStartSundayArray, dstStartMonthArray, dstStopSundayArray, dstStopMonthArray,
	timeZoneArray, logoStampArray, carnumStampArray, speedStampArray,speedLimitEventArray;
	
	/**
	 * The first call runs the full constructor and so queries the camera for every setting. Later
	 * calls return the same object without refreshing anything; a refresh needs an explicit call
	 * to the init methods.
	 */
	public static UIDisplayResource getinstance(){
		if (uiDisplayResource == null){			
			uiDisplayResource = new UIDisplayResource();
		}
		return uiDisplayResource;
	}
		
	/**
	 * Calls every init method once. The option-array inits do not depend on initSettingMenu or on
	 * each other, because each one reads only cameraProperty and sdkReflectToUI and writes only
	 * its own array.
	 */
	public UIDisplayResource(){		
		initSettingMenu();
		initImageSizeUIString();		
		initVideoSizeUIString();
		initBurstNumUIString();
		initDateStampUIString();
		initDelayTimeUIString();
		initEleFreUIString();
		initWhiteBalanceUIString();
		initSeamlessUIString();
		initVideoStampUIString();
		initVideoMicUIString();
		initRecordingModeUIString();
		initParkingModeUIString();
		initGsensorLevelXUIString();
		initGsensorLevelYUIString();
		initGsensorLevelZUIString();
		initTimeZoneUIString();
		initDSTUIString();
		initDSTModeUIString();
		initDSTStartSundayUIString();
		initDSTStartMonthUIString();
		initDSTStopSundayUIString();
		initDSTStopMonthUIString();
		initLogoStampUIString();
		initCarNumStampUIString();
		initSpeedStampUIString();
		initSpeedLimitEventUIString();

	}

	// Builds the setting menu entries from the property codes the camera supports
	public void initSettingMenu(){
		// Both name lists are cleared first, so a repeat call rebuilds them instead of appending
		// duplicates. getSettingValueCaptureMode and getSettingValueVideoMode add values under the
		// same conditions in the same order. Any entry added, removed or moved here must be
		// mirrored there, or every later name would sit beside the wrong value.
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initSettingMenu");
		// Local alias of the field; both refer to the same object.
		CameraProperties cameraProperty = this.cameraProperty;
		settingNameCaptureMode.clear();
		settingNameVideoMode.clear();
		if (cameraProperty.hasFuction(20504)){
			settingNameCaptureMode.add(R.string.setting_burst);
		}
		if (cameraProperty.hasFuction(20485)){
			settingNameCaptureMode.add(R.string.setting_awb);
		}
		// The power-supply name is gated by the same code that gates the light-frequency value on
		// the value side, so that value is the one shown beside it.
		if (cameraProperty.hasFuction(54790)){
			settingNameCaptureMode.add(R.string.setting_power_supply);
		}
		if (cameraProperty.hasFuction(54791)){
			settingNameCaptureMode.add(R.string.setting_datestamp);
		}
		// These entries are added unconditionally, so the capture list is never empty. With no
		// optional feature it holds exactly format, app version and product name; firmware version
		// is added only when supported.
		settingNameCaptureMode.add(R.string.setting_format);
		settingNameCaptureMode.add(R.string.setting_app_version);
		settingNameCaptureMode.add(R.string.setting_product_name);
		if (cameraProperty.hasFuction(20511)){
			settingNameCaptureMode.add(R.string.setting_firmware_version);
		}

		// The video list starts here. The time-sync name pairs with an empty value string in
		// getSettingValueVideoMode, so it shows no value text.
		if (cameraProperty.hasFuction(55297)){
			settingNameVideoMode.add(R.string.setting_time_sync);
		}
		if (cameraProperty.hasFuction(55043)){
			settingNameVideoMode.add(R.string.setting_seamless);
		}
		if (cameraProperty.hasFuction(55120)){
			settingNameVideoMode.add(R.string.setting_recording_mode);
		}
		if (cameraProperty.hasFuction(55121)){
			settingNameVideoMode.add(R.string.setting_parking_mode);
		}
		if (cameraProperty.hasFuction(55122)){
			settingNameVideoMode.add(R.string.setting_gsensor_x);
		}
		if (cameraProperty.hasFuction(55123)){
			settingNameVideoMode.add(R.string.setting_gsensor_y);
		}
		if (cameraProperty.hasFuction(55124)){
			settingNameVideoMode.add(R.string.setting_gsensor_z);
		}
		if (cameraProperty.hasFuction(55045)){
			settingNameVideoMode.add(R.string.setting_video_mic);
		}
		if (cameraProperty.hasFuction(55046)){
			settingNameVideoMode.add(R.string.setting_time_zone);
		}
		if (cameraProperty.hasFuction(55125)){
			settingNameVideoMode.add(R.string.setting_dst);
		}
		if (cameraProperty.hasFuction(55126)){
			settingNameVideoMode.add(R.string.setting_dst_mode);
		}
		if (cameraProperty.hasFuction(55127)){
			settingNameVideoMode.add(R.string.setting_dst_start_sunday);
		}
		if (cameraProperty.hasFuction(55128)){
			settingNameVideoMode.add(R.string.setting_dst_start_month);
		}
		if (cameraProperty.hasFuction(55129)){
			settingNameVideoMode.add(R.string.setting_dst_stop_sunday);
		}
		if (cameraProperty.hasFuction(55130)){
			settingNameVideoMode.add(R.string.setting_dst_stop_month);
		}
		// The stamp entries are listed as video, car number, speed and then logo, and the value
		// list reads them in that same order.
		if (cameraProperty.hasFuction(55044)){
			settingNameVideoMode.add(R.string.setting_video_stamp);
		}
		if (cameraProperty.hasFuction(55047)){
			settingNameVideoMode.add(R.string.setting_carnum_stamp);
		}
		if (cameraProperty.hasFuction(55048)){
			settingNameVideoMode.add(R.string.setting_speed_stamp);
		}
		if (cameraProperty.hasFuction(55049)){
			settingNameVideoMode.add(R.string.setting_logo_stamp);
		}
		if (cameraProperty.hasFuction(55131)){
			settingNameVideoMode.add(R.string.setting_speed_limit_event);
		}
		if (cameraProperty.hasFuction(55132)){
			settingNameVideoMode.add(R.string.setting_speed_limit);
		}

		if (cameraProperty.hasFuction(55300)){
			settingNameVideoMode.add(R.string.setting_car_number);
		}
		if (cameraProperty.hasFuction(55299)) {
			settingNameVideoMode.add(R.string.setting_wifi_ssid);
		}
		// The Wi-Fi password entry gets a fixed mask as its value, not the stored password.
		if (cameraProperty.hasFuction(55298)) {
			settingNameVideoMode.add(R.string.setting_wifi_pwd);
		}
		// A single entry covers two codes and is added when either one is supported. The value
		// side uses the identical OR test, so both lists gain exactly one slot.
		if (cameraProperty.hasFuction(55301)
				|| cameraProperty.hasFuction(55302)) {
			settingNameVideoMode.add(R.string.setting_sta_wifi_ssid_pwd);
		}

		if (cameraProperty.hasFuction(55303)) {
			settingNameVideoMode.add(R.string.setting_date);
		}
		if (cameraProperty.hasFuction(55304)) {
			settingNameVideoMode.add(R.string.setting_time);
		}
		// White balance and power supply appear in both menus. In the video list they come after
		// the date and time entries.
		if (cameraProperty.hasFuction(20485)){
			settingNameVideoMode.add(R.string.setting_awb);
		}
		if (cameraProperty.hasFuction(54790)){
			settingNameVideoMode.add(R.string.setting_power_supply);
		}
		// Format, app version and product name close the video list as well, followed by firmware
		// version only when supported.
		settingNameVideoMode.add(R.string.setting_format);
		
		settingNameVideoMode.add(R.string.setting_app_version);
		settingNameVideoMode.add(R.string.setting_product_name);
		if (cameraProperty.hasFuction(20511)){
			settingNameVideoMode.add(R.string.setting_firmware_version);
		}
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initSettingMenu settingNameCaptureMode ="+settingNameCaptureMode.size());
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initSettingMenu settingNameVideoMode ="+settingNameVideoMode.size());
	}
	
	public void initImageSizeUIString(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initImageSizeUIString");
		// When the image-size feature is absent, nothing is built, and imageSizeArray keeps null
		// or its earlier contents.
		if(cameraProperty.hasFuction(20483)){
			List<String> imageSizeList = cameraProperty.getSupportedImageSizes();
			// The converted list is read index by index alongside the raw size strings, so it must
			// have at least as many entries. The array length follows the raw list.
			List<Integer> convertImageSizeList = cameraProperty.getConvertSupportedImageSizes();
			String temp;
			imageSizeArray = new String[imageSizeList.size()];
			for (int ii = 0; ii < imageSizeList.size(); ii++){
				// Comparing the Integer with an int literal unboxes it, so this is a value test. A
				// converted value of 0 is labelled VGA, and any other value becomes that number
				// followed by M. For example, converted 8 with raw string s gives "8M(s)", and
				// converted 0 gives "VGA(s)".
				if(convertImageSizeList.get(ii) == 0){
					temp = "VGA("+imageSizeList.get(ii)+")";
				}else{
					temp = String.valueOf(convertImageSizeList.get(ii))
							+"M("+imageSizeList.get(ii)+")";
				}
				imageSizeArray[ii] = temp;
			}
			WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initImageSizeUIString imageSizeArray ="+imageSizeArray.length);
		}
	}
	
	public void initVideoSizeUIString(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initVideoSizeUIString");
		// Only the converted size list is read here. Each recognised ICatchVideoSize constant gets
		// a fixed label, and nothing goes through SDKReflectToUI.
		if(cameraProperty.hasFuction(54789)){
			List<ICatchVideoSize> convertVideoSizeList = cameraProperty.getConvertSupportedVideoSizes();
			videoSizeArray = new String[convertVideoSizeList.size()];
			for (int ii = 0;ii < convertVideoSizeList.size(); ii++){
				if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1080P_WITH_30FPS){
					videoSizeArray[ii] = "FHD 1080P 30fps";
				}else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1080P_WITH_60FPS){
					videoSizeArray[ii] = "FHD 1080P 60fps";
				}else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_1440P_30FPS){
					videoSizeArray[ii] = "FHD 1440P 30fps";
				}else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_120FPS){
					videoSizeArray[ii] = "HD 720P 120fps";
				}else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_WITH_30FPS){
					videoSizeArray[ii] = "HD 720P 30fps";
				}else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_720P_WITH_60FPS){
					videoSizeArray[ii] = "HD 720P 60fps";
				}else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_960P_60FPS){
					videoSizeArray[ii] = "HD 960P 60fps";
				}else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_FULL_30FPS){
					videoSizeArray[ii] = "FULL 30fps";
				} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_QVGA_240FPS){
					videoSizeArray[ii] = "QVGA 240fps";
				} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_VGA_120FPS){
					videoSizeArray[ii] = "VGA 120fps";
				} else if (convertVideoSizeList.get(ii) == ICatchVideoSize.VIDEO_SIZE_640_360_240FPS){
					videoSizeArray[ii] = "VGA 240fps";
				} else {
					// An unmatched size still fills its slot with "undefine" after an error log.
					// This keeps one label per camera entry, so array positions stay aligned with
					// the camera's list.
					WriteLogToDevice.writeLog("[Error] -- UIDisplayResource: ", "failed to convert size ="+String.valueOf( convertVideoSizeList.get(ii)));
					videoSizeArray[ii] = "undefine";
				}
			}
			WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initVideoSizeUIString videoSizeArray ="+videoSizeArray.length);
		}	
	}
	
	/**
	 * Rebuilds the capture value list from the camera's current settings on every call. It returns
	 * the field itself, so a list obtained earlier changes on the next call.
	 */
	public ArrayList<String> getSettingValueCaptureMode(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getSettingValueCaptureMode");
		settingValueCaptureMode.clear();
		SDKReflectToUI.UIInfo uiInfo;
		// Categories 0 to 3 here are the same ones initBurstNumUIString, initWhiteBalanceUIString,
		// initEleFreUIString and initDateStampUIString use. That way, a current value and the
		// option with the same raw value get the same label.
		if (cameraProperty.hasFuction(20504)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(0,
					cameraProperty.getCurrentBurstNum());		
			settingValueCaptureMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(20485)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(1,
					cameraProperty.getCurrentWhiteBalance());
			settingValueCaptureMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(54790)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(2,
					cameraProperty.getCurrentLightFrequency());
			settingValueCaptureMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(54791)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(3,
					cameraProperty.getCurrentDateStamp());
			settingValueCaptureMode.add(uiInfo.uiStringInSetting);
		}
		// An empty string holds the slot of the format entry, which has no current value to show.
		settingValueCaptureMode.add("");
		settingValueCaptureMode.add(baseResource.getAPPVersion());
		settingValueCaptureMode.add(cameraFixedInfo.getCameraName());
		if (cameraProperty.hasFuction(20511)){
			settingValueCaptureMode.add(cameraFixedInfo.getCameraVersion());
		}
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getSettingValueCaptureMode settingValueCaptureMode ="+settingValueCaptureMode.size());
		return settingValueCaptureMode;
	}

	/**
	 * Follows the capture pattern for the video menu. Each value is added under exactly the
	 * condition used for its name in initSettingMenu, and the same list object is cleared and
	 * returned on every call.
	 */
	public ArrayList<String> getSettingValueVideoMode(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getSettingValueVideoMode");
		settingValueVideoMode.clear();
		SDKReflectToUI.UIInfo uiInfo;
		// Time sync shows no value, but an empty string is still added so that every later value
		// stays under its own name.
		if (cameraProperty.hasFuction(55297)){
			settingValueVideoMode.add("");
		}
		if (cameraProperty.hasFuction(55043)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(7,
					cameraProperty.getCurrentSeamless());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55120)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(10,
					cameraProperty.getCurrentRecordingMode());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55121)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(11,
					cameraProperty.getCurrentParkingMode());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55122)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(12,
					cameraProperty.getCurrentGsensorX());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55123)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(13,
					cameraProperty.getCurrentGsensorY());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55124)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(14,
					cameraProperty.getCurrentGsensorZ());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55045)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(9,
					cameraProperty.getCurrentVideoMic());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55046)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(15,
					cameraProperty.getCurrentTimeZone());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55125)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(16,
					cameraProperty.getCurrentDST());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55126)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(17,
					cameraProperty.getCurrentDSTMode());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55127)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(18,
					cameraProperty.getCurrentDSTStartSunday());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55128)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(19,
					cameraProperty.getCurrentDSTStartMonth());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55129)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(20,
					cameraProperty.getCurrentDSTStopSunday());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55130)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(21,
					cameraProperty.getCurrentDSTStopMonth());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55044)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(8,
					cameraProperty.getCurrentVideoStamp());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55047)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(23,
					cameraProperty.getCurrentCarNumStamp());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55048)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(24,
					cameraProperty.getCurrentSpeedStamp());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55049)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(22,
					cameraProperty.getCurrentLogoStamp());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55131)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(25,
					cameraProperty.getCurrentSpeedLimitEvent());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(55132)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(26,
					cameraProperty.getCurrentSpeedLimit());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}

		if (cameraProperty.hasFuction(55300)){
			// Logged through android.util.Log rather than WriteLogToDevice. getCurrentCarNum is
			// called twice, once for the log and once for the value.
			Log.i("UIDisplayResource","car num ="+cameraProperty.getCurrentCarNum());
			settingValueVideoMode.add(cameraProperty.getCurrentCarNum());
		}
		if (cameraProperty.hasFuction(55299)) {
			settingValueVideoMode.add(cameraProperty.getCurrentWiFiSSID());
		}
		if (cameraProperty.hasFuction(55298)) {
			// The password is never read from the camera. A fixed mask fills the slot so the list
			// stays aligned.
			settingValueVideoMode.add("********");
		}
		if (cameraProperty.hasFuction(55301)
				|| cameraProperty.hasFuction(55302)) {
			Log.i("UIDisplayResource","sta ssid ="+cameraProperty.getCurrentStaWiFiSSID());
			settingValueVideoMode.add(cameraProperty.getCurrentStaWiFiSSID());
		}


		// The date and time slots get the literal strings date and time, not values read from the
		// camera.
		if (cameraProperty.hasFuction(55303)) {
			settingValueVideoMode.add("date");
		}
		if (cameraProperty.hasFuction(55304)) {
			settingValueVideoMode.add("time");
		}
		if (cameraProperty.hasFuction(20485)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(1,
					cameraProperty.getCurrentWhiteBalance());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		if (cameraProperty.hasFuction(54790)){
			uiInfo = sdkReflectToUI.getReflectUIInfo(2,
					cameraProperty.getCurrentLightFrequency());
			settingValueVideoMode.add(uiInfo.uiStringInSetting);
		}
		// Placeholder for the format entry, as in the capture list.
		settingValueVideoMode.add("");
		settingValueVideoMode.add(baseResource.getAPPVersion());
		settingValueVideoMode.add(cameraFixedInfo.getCameraName());
		if (cameraProperty.hasFuction(20511)){
			settingValueVideoMode.add(cameraFixedInfo.getCameraVersion());
		}
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getSettingValueVideoMode settingValueVideoMode ="+settingValueVideoMode.size());
		return settingValueVideoMode;
	}
	
	/**
	 * Returns the list itself, which initSettingMenu clears and refills whenever it runs.
	 */
	public ArrayList<Integer> getSettingNameVideoMode(){
		return settingNameVideoMode;
	}
	
	/**
	 * Returns the cached array itself, or null if image-size support was absent when it was built.
	 */
	public String[] getImageSize(){
		return imageSizeArray;	
	}
	
	/**
	 * Returns the cached array itself, or null if video-size support was absent. Unrecognised
	 * sizes appear as "undefine" entries.
	 */
	public String[] getVideoSize(){
		return videoSizeArray;
	}
	
	/**
	 * Each supported white-balance value is labelled with category 1, the same category used for
	 * the current value. Option labels and current-value labels therefore come from one mapping,
	 * and array index i labels the raw value at index i.
	 */
	public void initWhiteBalanceUIString(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initWhiteBalanceUIString");	
		if (cameraProperty.hasFuction(20485)){
			List<Integer> whiteblanceList = cameraProperty.getSupportedWhiteBalances();
			int ListSize = whiteblanceList.size();
			whitebalanceArray = new String[ListSize];
			for (int ii = 0; ii < ListSize; ii++){
				whitebalanceArray[ii]  = 
						sdkReflectToUI.getReflectUIInfo(1, whiteblanceList.get(ii).intValue()).uiStringInSetting;
			}
			WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initWhiteBalanceUIString whitebalanceArray ="+whitebalanceArray.length);
		}
	}
	
	public String[] getWhiteBalanceUIString(){
		return whitebalanceArray;
	}
	
	/**
	 * Labels use category 2. The menus show these options under the power-supply name.
	 */
	public void initEleFreUIString(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initEleFreUIString");
		if(cameraProperty.hasFuction(54790)){
			List<Integer> eleFreList = cameraProperty.getSupportedLightFrequencys();
			int ListSize = eleFreList.size();
			frequencyArray = new String[ListSize];
			for (int ii = 0; ii < ListSize; ii++){
				frequencyArray[ii] = sdkReflectToUI.getReflectUIInfo(2, eleFreList.get(ii).intValue()).uiStringInSetting;
			}
			WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initEleFreUIString frequencyArray ="+frequencyArray.length);
		}
	}
	
	public String[] getEleFreValueUIString(){
		return frequencyArray;
	}
	
	/**
	 * Labels use category 3, matching the date-stamp value in the capture list.
	 */
	public void initDateStampUIString(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initDateStampUIString");
		if(cameraProperty.hasFuction(54791)){
			List<Integer> dateStampList = cameraProperty.getsupportedDateStamps();
			int dateStampListSize = dateStampList.size();
			dateStampArray = new String[dateStampListSize];
			for (int ii =0;ii < dateStampListSize; ii++){
				dateStampArray[ii] = sdkReflectToUI.getReflectUIInfo(3,
						dateStampList.get(ii).intValue()).uiStringInSetting;
			}
			WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initDateStampUIString dateStampArray ="+dateStampArray.length);
		}
	}
	
	public String[] getDateStampUIString(){
		return dateStampArray;
	}

	/**
	 * Labels use category 0, matching the burst value in the capture list. An empty supported list
	 * gives a zero-length array, not null.
	 */
	public void initBurstNumUIString(){

		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initBurstNumUIString");
		if (cameraProperty.hasFuction(20504)){
			List<Integer> burstNumList = cameraProperty.getsupportedBurstNums();
			int burstNumListSize = burstNumList.size();
			burstNumArray = new String[burstNumListSize];
			for (int ii = 0; ii < burstNumListSize; ii++){
				burstNumArray[ii] = sdkReflectToUI.getReflectUIInfo(0, 
						burstNumList.get(ii).intValue()).uiStringInSetting;
			}
			WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initBurstNumUIString burstNumArray ="+burstNumArray.length);
		}
	}
	
	public String[] getBurstNumUIString(){
		return burstNumArray;
	}
	
	/**
	 * Delegates entirely to BaseResource; nothing is read from the camera here.
	 */
	public String[] getSyncDateTime(){
		String[] syncdatetime;
		syncdatetime = baseResource.getSyncDateTimeUIString();			
		return syncdatetime;
	}

	/**
	 * This and the video-side inits below share one pattern: test the gating feature, fetch the
	 * supported raw values, and label each one through getReflectUIInfo. Each uses the category
	 * that getSettingValueVideoMode uses for that setting's current value. An empty supported list
	 * gives a zero-length array, not null.
	 */
	public void initSeamlessUIString() {
		if (cameraProperty.hasFuction(55043)) {
			List<Integer> seamlessList = cameraProperty.getsupportedSeamless();
			int seamlessListSize = seamlessList.size();
			seamlessArray = new String[seamlessListSize];
			for (int ii = 0; ii < seamlessListSize; ii++) {
				seamlessArray[ii] = sdkReflectToUI.getReflectUIInfo(7,
						seamlessList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getSeamlessUIString() {
		return seamlessArray;
	}

	public void initVideoStampUIString() {
		if (cameraProperty.hasFuction(55044)) {
			List<Integer> videoStampList = cameraProperty.getsupportedVideoStamp();
			int videoStampListSize = videoStampList.size();
			videoStampArray = new String[videoStampListSize];
			for (int ii = 0; ii < videoStampListSize; ii++) {
				videoStampArray[ii] = sdkReflectToUI.getReflectUIInfo(8,
						videoStampList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getVideoStampUIString() {
		return videoStampArray;
	}

	public void initVideoMicUIString() {
		if (cameraProperty.hasFuction(55045)) {
			List<Integer> videoMicList = cameraProperty.getsupportedVideoMic();
			int videoMitListSize = videoMicList.size();
			videoMicArray = new String[videoMitListSize];
			for (int ii = 0; ii < videoMitListSize; ii++) {
				videoMicArray[ii] = sdkReflectToUI.getReflectUIInfo(9,
						videoMicList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getVideoMicUIString() {
		return videoMicArray;
	}

	public void initRecordingModeUIString() {
		if (cameraProperty.hasFuction(55120)) {
			List<Integer> recordingModeList = cameraProperty.getsupportedRecordingMode();
			int recordingModeListSize = recordingModeList.size();
			recordingModeArray = new String[recordingModeListSize];
			for (int ii = 0; ii < recordingModeListSize; ii++) {
				recordingModeArray[ii] = sdkReflectToUI.getReflectUIInfo(10,
						recordingModeList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getRecordingModeUIString() {
		return recordingModeArray;
	}

	public void initParkingModeUIString() {
		if (cameraProperty.hasFuction(55121)) {
			List<Integer> parkingModeList = cameraProperty.getsupportedParkingMode();
			int parkingModeListSize = parkingModeList.size();
			parkingModeArray = new String[parkingModeListSize];
			for (int ii = 0; ii < parkingModeListSize; ii++) {
				parkingModeArray[ii] = sdkReflectToUI.getReflectUIInfo(11,
						parkingModeList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getParkingModeUIString() {
		return parkingModeArray;
	}

	public void initGsensorLevelXUIString() {
		if (cameraProperty.hasFuction(55122)) {
			List<Integer> gSensorXList = cameraProperty.getsupportedGsensorX();
			int gSensorXListSize = gSensorXList.size();
			gSensorXArray = new String[gSensorXListSize];
			for (int ii = 0; ii < gSensorXListSize; ii++) {
				gSensorXArray[ii] = sdkReflectToUI.getReflectUIInfo(12,
						gSensorXList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getGsensorLevelXUIString() {
		return gSensorXArray;
	}

	public void initGsensorLevelYUIString() {
		if (cameraProperty.hasFuction(55123)) {
			List<Integer> gSensorYList = cameraProperty.getsupportedGsensorY();
			int gSensorYListSize = gSensorYList.size();
			gSensorYArray = new String[gSensorYListSize];
			for (int ii = 0; ii < gSensorYListSize; ii++) {
				gSensorYArray[ii] = sdkReflectToUI.getReflectUIInfo(13,
						gSensorYList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getGsensorLevelYUIString() {
		return gSensorYArray;
	}

	public void initGsensorLevelZUIString() {
		if (cameraProperty.hasFuction(55124)) {
			List<Integer> gSensorZList = cameraProperty.getsupportedGsensorZ();
			int gSensorZListSize = gSensorZList.size();
			gSensorZArray = new String[gSensorZListSize];
			for (int ii = 0; ii < gSensorZListSize; ii++) {
				gSensorZArray[ii] = sdkReflectToUI.getReflectUIInfo(14,
						gSensorZList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getGsensorLevelZUIString() {
		return gSensorZArray;
	}

	/**
	 * Time-zone labels use category 15. The array order follows the camera's supported list, so
	 * index i labels the raw value at index i of that list.
	 */
	public void initTimeZoneUIString() {
		if (cameraProperty.hasFuction(55046)) {
			List<Integer> timeZoneList = cameraProperty.getsupportedTimeZone();
			int timeZoneListSize = timeZoneList.size();
			timeZoneArray = new String[timeZoneListSize];
			for (int ii = 0; ii < timeZoneListSize; ii++) {
				timeZoneArray[ii] = sdkReflectToUI.getReflectUIInfo(15,
						timeZoneList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getTimeZoneUIString() {
		return timeZoneArray;
	}

	public void initDSTUIString() {
		if (cameraProperty.hasFuction(55125)) {
			List<Integer> dstList = cameraProperty.getsupportedDST();
			int dstListSize = dstList.size();
			dstArray = new String[dstListSize];
			for (int ii = 0; ii < dstListSize; ii++) {
				dstArray[ii] = sdkReflectToUI.getReflectUIInfo(16,
						dstList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getDSTUIString() {
		return dstArray;
	}

	public void initDSTModeUIString() {
		if (cameraProperty.hasFuction(55126)) {
			List<Integer> dstModeList = cameraProperty.getsupportedDSTMode();
			int dstModeListSize = dstModeList.size();
			dstModeArray = new String[dstModeListSize];
			for (int ii = 0; ii < dstModeListSize; ii++) {
				dstModeArray[ii] = sdkReflectToUI.getReflectUIInfo(17,
						dstModeList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getDSTModeUIString() {
		return dstModeArray;
	}

	/**
	 * The four DST start/stop day and month settings use the consecutive categories 18 to 21, in
	 * the same order as their menu entries.
	 */
	public void initDSTStartSundayUIString() {
		if (cameraProperty.hasFuction(55127)) {
			List<Integer> dstStartSundayList = cameraProperty.getsupportedDSTStartSunday();
			int dstStartSundayListSize = dstStartSundayList.size();
			dstStartSundayArray = new String[dstStartSundayListSize];
			for (int ii = 0; ii < dstStartSundayListSize; ii++) {
				dstStartSundayArray[ii] = sdkReflectToUI.getReflectUIInfo(18,
						dstStartSundayList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getDSTStartSundayUIString() {
		return dstStartSundayArray;
	}

	public void initDSTStartMonthUIString() {
		if (cameraProperty.hasFuction(55128)) {
			List<Integer> dstStartMonthList = cameraProperty.getsupportedDSTStartMonth();
			int dstStartMonthListSize = dstStartMonthList.size();
			dstStartMonthArray = new String[dstStartMonthListSize];
			for (int ii = 0; ii < dstStartMonthListSize; ii++) {
				dstStartMonthArray[ii] = sdkReflectToUI.getReflectUIInfo(19,
						dstStartMonthList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getDSTStartMonthUIString() {
		return dstStartMonthArray;
	}

	public void initDSTStopSundayUIString() {
		if (cameraProperty.hasFuction(55129)) {
			List<Integer> dstStopSundayList = cameraProperty.getsupportedDSTStopSunday();
			int dstStopSundayListSize = dstStopSundayList.size();
			dstStopSundayArray = new String[dstStopSundayListSize];
			for (int ii = 0; ii < dstStopSundayListSize; ii++) {
				dstStopSundayArray[ii] = sdkReflectToUI.getReflectUIInfo(20,
						dstStopSundayList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getDSTStopSundayUIString() {
		return dstStopSundayArray;
	}

	public void initDSTStopMonthUIString() {
		if (cameraProperty.hasFuction(55130)) {
			List<Integer> dstStopMonthList = cameraProperty.getsupportedDSTStopMonth();
			int dstStopMonthListSize = dstStopMonthList.size();
			dstStopMonthArray = new String[dstStopMonthListSize];
			for (int ii = 0; ii < dstStopMonthListSize; ii++) {
				dstStopMonthArray[ii] = sdkReflectToUI.getReflectUIInfo(21,
						dstStopMonthList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getDSTStopMonthUIString() {
		return dstStopMonthArray;
	}

	public void initLogoStampUIString() {
		if (cameraProperty.hasFuction(55049)) {
			List<Integer> logoStampList = cameraProperty.getsupportedLogoStamp();
			int logoStampListSize = logoStampList.size();
			logoStampArray = new String[logoStampListSize];
			for (int ii = 0; ii < logoStampListSize; ii++) {
				logoStampArray[ii] = sdkReflectToUI.getReflectUIInfo(22,
						logoStampList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getLogoStampUIString() {
		return logoStampArray;
	}

	/**
	 * Car-number stamp labels use category 23, although its menu entry comes before the speed and
	 * logo stamps, which use 24 and 22. Category numbers follow the lookup, not menu order.
	 */
	public void initCarNumStampUIString() {
		if (cameraProperty.hasFuction(55047)) {
			List<Integer> carNumStampList = cameraProperty.getsupportedCarNumStamp();
			int carNumStampListSize = carNumStampList.size();
			carnumStampArray = new String[carNumStampListSize];
			for (int ii = 0; ii < carNumStampListSize; ii++) {
				carnumStampArray[ii] = sdkReflectToUI.getReflectUIInfo(23,
						carNumStampList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getCarNumStampUIString() {
		return carnumStampArray;
	}

	public void initSpeedStampUIString() {
		if (cameraProperty.hasFuction(55048)) {
			List<Integer> speedStampList = cameraProperty.getsupportedSpeedStamp();
			int speedStampListSize = speedStampList.size();
			speedStampArray = new String[speedStampListSize];
			for (int ii = 0; ii < speedStampListSize; ii++) {
				speedStampArray[ii] = sdkReflectToUI.getReflectUIInfo(24,
						speedStampList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getSpeedStampUIString() {
		return speedStampArray;
	}

	/**
	 * Labels use category 25. The speed limit itself, category 26, gets a current-value label in
	 * the video list but has no option array here.
	 */
	public void initSpeedLimitEventUIString() {
		if (cameraProperty.hasFuction(55131)) {
			List<Integer> speedLimitEventList = cameraProperty.getsupportedSpeedLimitEvent();
			int speedLimitEventListSize = speedLimitEventList.size();
			speedLimitEventArray = new String[speedLimitEventListSize];
			for (int ii = 0; ii < speedLimitEventListSize; ii++) {
				speedLimitEventArray[ii] = sdkReflectToUI.getReflectUIInfo(25,
						speedLimitEventList.get(ii).intValue()).uiStringInSetting;
			}
		}
	}

	public String[] getSpeedLimitEventUIString() {
		return speedLimitEventArray;
	}
		
	/**
	 * Delay labels use category 6, also used by getCurrentCaptureDelay. Delay has no entry in
	 * either menu list, and it is reached only through getDelayTimeUIString.
	 */
	public void initDelayTimeUIString(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin initDelayTimeUIString");
		if (cameraProperty.hasFuction(20498)){
			List<Integer> delayTimeList = cameraProperty.getSupportedCaptureDelays();
			int delayTimeListSize = delayTimeList.size();
			delayTimeArray = new String[delayTimeListSize];
			for (int ii = 0; ii < delayTimeListSize; ii++){			
				delayTimeArray[ii] = sdkReflectToUI.getReflectUIInfo(6
						, delayTimeList.get(ii).intValue()).uiStringInSetting;
			}
			WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end initDelayTimeUIString delayTimeArray ="+delayTimeArray.length);			
		}
	}
	
	public String[] getDelayTimeUIString(){
		return delayTimeArray;
	}

	/**
	 * Returns the list itself, which initSettingMenu clears and refills.
	 */
	public ArrayList<Integer> getSettingNameCaptureMode() {
		return settingNameCaptureMode;
	}
	/**
	 * Image and video size pass the camera's current size string to the String-keyed lookup, with
	 * categories 4 and 5. The other settings use int-keyed raw values.
	 */
	public SDKReflectToUI.UIInfo getCurrentImageSize(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getCurrentImageSize");
		String imageSize = cameraProperty.getCurrentImageSize();
		SDKReflectToUI.UIInfo currentImageSize = sdkReflectToUI.getReflectUIInfo(4, imageSize); 
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getCurrentImageSize");
		return currentImageSize;
	}
	
	public SDKReflectToUI.UIInfo getCurrentVideoSize(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getCurrentVideoSize");
		String videoSize = cameraProperty.getCurrentVideoSize();
		SDKReflectToUI.UIInfo currentVideoSize = sdkReflectToUI.getReflectUIInfo(5, videoSize);
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getCurrentVideoSize");
		return currentVideoSize;
	}
	
	public SDKReflectToUI.UIInfo getCurrentWhiteBalance(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getCurrentWhiteBalance");
		int whitebalance = cameraProperty.getCurrentWhiteBalance();
		SDKReflectToUI.UIInfo currentWhiteBlance = sdkReflectToUI.getReflectUIInfo(1, whitebalance);
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getCurrentWhiteBalance");
		return currentWhiteBlance;
	}
	
	public SDKReflectToUI.UIInfo getCurrentBurstNum(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getCurrentBurstNum");
		int burstNum = cameraProperty.getCurrentBurstNum();
		SDKReflectToUI.UIInfo currentBurstNum = sdkReflectToUI.getReflectUIInfo(0, burstNum);
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getCurrentBurstNum");
		return currentBurstNum;
	}

	public SDKReflectToUI.UIInfo getCurrentCaptureDelay(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getCurrentCaptureDelay");
		int delayTime = cameraProperty.getCurrentCaptureDelay();
		SDKReflectToUI.UIInfo currentDelayTime = sdkReflectToUI.getReflectUIInfo(6, delayTime);
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getCurrentCaptureDelay");
		return currentDelayTime;
	}
		
	/**
	 * The boxed Integer from the camera is turned into its decimal string, for example 125 becomes
	 * "125".
	 */
	public String getRemainImageNum(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getRemainImageNum");
		Integer num = 0;
		num = cameraProperty.getRemainImageNum();		
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getRemainImageNum num ="+num);
		return num.toString();		
	}
	
	/**
	 * secondsToHours runs twice, once for the log line and once for the return value. Both calls
	 * give the same string for the same input.
	 */
	public String getRecordingRemainTime(){
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "begin getRecordingRemainTime");
		int num = cameraProperty.getRecordingRemainTime();
		WriteLogToDevice.writeLog("[Normal] -- UIDisplayResource: ", "end getRecordingRemainTime num ="+secondsToHours(num));
		return secondsToHours(num);	
	}
	
	/**
	 * Pass-throughs to CameraProperties, read fresh on each call with no caching here.
	 */
	public int getFrameWidth(){
		return cameraProperty.getCurrentFrameWidth();
	}
	
	public int getFrameHeight(){
		return cameraProperty.getCurrentFrameHeight();
	}
	
	/**
	 * Splits the seconds into hours, minutes and seconds, and zero-pads each part below 10. For
	 * 45296: 45296 / 3600 is 12, 45296 % 3600 is 2096, 2096 / 60 is 34, and 45296 % 60 is 56,
	 * giving "12:34:56". Hours do not wrap at 24, so 90000 gives "25:00:00".
	 */
	public String secondsToHours(int secondsTime){
		Integer hours = secondsTime / 3600;
		Integer minutes =  (secondsTime % 3600) / 60;
		Integer seconds = secondsTime % 60;
		
		//3660 will be 01:01:00 
		String recordingTime = "";
		// Padding adds exactly one zero, so any part of 10 or more is written as is, and hours of
		// 100 or more simply widen the field.
		if(hours < 10)
			recordingTime = recordingTime + "0"+hours.toString();
		else
			recordingTime = recordingTime + hours.toString();
		recordingTime = recordingTime + ":";
		
		if(minutes < 10)
			recordingTime = recordingTime + "0"+minutes.toString();
		else
			recordingTime = recordingTime + minutes.toString();
		
		recordingTime = recordingTime + ":";
			
		if(seconds < 10)
			recordingTime = recordingTime + "0"+seconds.toString();
		else
			recordingTime = recordingTime + seconds.toString();
		
		return recordingTime;
	}
}
