/*
 * Turns the negative integer codes defined in ExceptionErr into the text strings held in
 * ExceptionMsg. getErrorMessage is the single entry point: on its first call it has initMsgMapping
 * fill a static HashMap, and every later call reads that same map. Codes that were never put into
 * the map, such as ICH_SUCCEED or any positive value, come back as a generic message that embeds
 * the number.
 */
package com.lannotix.wificam.core.jni.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members. Callers pass a raw code and always get a non-null string back, never an
 * exception.
 */
public class ExceptionUtil {
	
	/**
	 * Code-to-message table. It is null until the first lookup builds it, and is then shared by
	 * all callers.
	 */
	private static Map<Integer, String> innerMsgMapping = null;
     
	/**
	 * Returns a readable message for errorID, building the table first if needed. For example, -14
	 * gives "time out" and -1 gives "device busy", while -80, which initMsgMapping never puts,
	 * gives "unknown exception information, id: -80".
	 */
	public static String getErrorMessage(int errorID) {
		// Lazy build: the map is created only when a message is first asked for, not when the
		// class loads.
		if(innerMsgMapping == null) {
			initMsgMapping();
		}
        if(innerMsgMapping == null) {
        	return "unknown exception description, innerMsgMapping is null";
        } else {
        	// The int argument is boxed to Integer for the lookup. HashMap.get returns null for an
        	// absent key, and the next line turns that null into the fallback text.
        	String errorMsg = innerMsgMapping.get(errorID);
        	return errorMsg != null ? errorMsg : "unknown exception information, id: " + errorID;
        }
    }
	
	/**
	 * Android lint suggests SparseArray for Integer keys. This annotation suppresses that warning
	 * so the table can be a plain HashMap behind the Map interface.
	 */
	@SuppressLint("UseSparseArrays")
	private static void initMsgMapping() {
		// Assigns a fresh map to the field before filling it, so the field is non-null from here
		// on and each following put adds one code-message pair.
		innerMsgMapping = new HashMap<Integer, String>();
    	innerMsgMapping.put(ExceptionErr.ICH_DEVICE_BUSY, ExceptionMsg.ICH_DEVICE_BUSY_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_DEVICE_ERROR, ExceptionMsg.ICH_DEVICE_ERROR_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_NOT_SUPPORTED, ExceptionMsg.ICH_NOT_SUPPORTED_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_NOT_IMPLEMENTED, ExceptionMsg.ICH_NOT_IMPLEMENTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_TRY_AGAIN, ExceptionMsg.ICH_TRY_AGAIN_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_BUF_TOO_SMALL, ExceptionMsg.ICH_BUF_TOO_SMALL_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_OUT_OF_MEMORY, ExceptionMsg.ICH_OUT_OF_MEMORY_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_FILE_NOT_FOUND, ExceptionMsg.ICH_FILE_NOT_FOUND_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_PATH_NOT_FOUND, ExceptionMsg.ICH_PATH_NOT_FOUND_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_INVALID_SESSION, ExceptionMsg.ICH_INVALID_SESSION_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_INVALID_ARGUMENT, ExceptionMsg.ICH_INVALID_ARGUMENT_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_IMAGE_SIZE_FORMAT_ERROR, ExceptionMsg.ICH_IMAGE_SIZE_FORMAT_ERROR_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_VIDEO_SIZE_FORMAT_ERROR, ExceptionMsg.ICH_VIDEO_SIZE_FORMAT_ERROR_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_TIME_OUT, ExceptionMsg.ICH_TIME_OUT_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_SOCKET_ERROR, ExceptionMsg.ICH_SOCKET_ERROR_MSG);
    	// Pairs the code with ICH_DIS_CONNECTED_MSG, whose name differs from the code's, so -19
    	// gives "wifi connection disconnected".
    	innerMsgMapping.put(ExceptionErr.ICH_WIFI_DISCONNECTED, ExceptionMsg.ICH_DIS_CONNECTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_PERMISSION_DENIED, ExceptionMsg.ICH_PERMISSION_DENIED_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_UNKNOWN_ERROR, ExceptionMsg.ICH_UNKNOWN_ERROR_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_STREAM_NOT_RUNNING, ExceptionMsg.ICH_STREAM_NOT_RUNNING_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_VIDEO_STREAM_CLOSED, ExceptionMsg.ICH_VIDEO_STREAM_CLOSED_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_AUDIO_STREAM_CLOSED, ExceptionMsg.ICH_AUDIO_STREAM_CLOSED_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_MODE_NOT_SUPPORT, ExceptionMsg.ICH_MODE_NOT_SUPPORT_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_MODE_SET_ILLEGAL, ExceptionMsg.ICH_MODE_SET_ILLEGAL_MSG);
        innerMsgMapping.put(ExceptionErr.ICH_MODE_CAMERA_BUSY, ExceptionMsg.ICH_MODE_CAMERA_BUSY_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_MODE_PTP_CLIENT_INVALID, ExceptionMsg.ICH_MODE_PTP_CLIENT_INVALID_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_MODE_CHANGE_FAILED, ExceptionMsg.ICH_MODE_CHANGE_FAILED_MSG);
    	// Here too the names differ: ICH_CAPTURE_ERROR (-64) takes ICH_CAPTURE_IMAGE_ERROR_MSG and
    	// gives "capture error".
    	innerMsgMapping.put(ExceptionErr.ICH_CAPTURE_ERROR, ExceptionMsg.ICH_CAPTURE_IMAGE_ERROR_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_STORAGE_FORMAT_ERROR, ExceptionMsg.ICH_STORAGE_FORMAT_ERROR_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_SD_CARD_NOT_EXIST, ExceptionMsg.ICH_SD_CARD_NOT_EXIST_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_WB_NOT_SUPPORTED, ExceptionMsg.ICH_WB_NOT_SUPPORTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_WB_GET_FAILED, ExceptionMsg.ICH_WB_GET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_WB_SET_FAILED, ExceptionMsg.ICH_WB_SET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_CAP_DELAY_NOT_SUPPORTED, ExceptionMsg.ICH_CAP_DELAY_NOT_SUPPORTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_CAP_DELAY_GET_FAILED, ExceptionMsg.ICH_CAP_DELAY_GET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_CAP_DELAY_SET_FAILED, ExceptionMsg.ICH_CAP_DELAY_SET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_IMAGE_SIZE_NOT_SUPPORTED, ExceptionMsg.ICH_IMAGE_SIZE_NOT_SUPPORTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_IMAGE_SIZE_GET_FAILED, ExceptionMsg.ICH_IMAGE_SIZE_GET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_IMAGE_SIZE_SET_FAILED, ExceptionMsg.ICH_IMAGE_SIZE_SET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_VIDEO_SIZE_NOT_SUPPORTED, ExceptionMsg.ICH_VIDEO_SIZE_NOT_SUPPORTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_VIDEO_SIZE_GET_FAILED, ExceptionMsg.ICH_VIDEO_SIZE_GET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_VIDEO_SIZE_SET_FAILED, ExceptionMsg.ICH_VIDEO_SIZE_SET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_LIGHT_FREQ_NOT_SUPPORTED, ExceptionMsg.ICH_LIGHT_FREQ_NOT_SUPPORTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_LIGHT_FREQ_GET_FAILED, ExceptionMsg.ICH_LIGHT_FREQ_GET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_LIGHT_FREQ_SET_FAILED, ExceptionMsg.ICH_LIGHT_FREQ_SET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_BURST_NUMBER_NOT_SUPPORTED, ExceptionMsg.ICH_BURST_NUMBER_NOT_SUPPORTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_BURST_NUMBER_GET_FAILED, ExceptionMsg.ICH_BURST_NUMBER_GET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_BURST_NUMBER_SET_FAILED, ExceptionMsg.ICH_BURST_NUMBER_SET_FAILED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_BATTERY_LEVEL_NOT_SUPPORTED, ExceptionMsg.ICH_BATTERY_LEVEL_NOT_SUPPORTED_MSG);
    	// This code (-69) and the next (-70) map to the same text, "do not supported this
    	// operation", so the message alone cannot tell them apart.
    	innerMsgMapping.put(ExceptionErr.ICH_FREE_SPACE_IN_IMAGE_NOT_SUPPORTED, ExceptionMsg.ICH_FREE_SPACE_IN_IMAGE_NOT_SUPPORTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_REMAIN_RECORD_TIME_NOT_SUPPORTED, ExceptionMsg.ICH_REMAIN_RECORD_TIME_NOT_SUPPORTED_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_MTP_GET_OBJECTS_ERROR, ExceptionMsg.ICH_MTP_GET_OBJECTS_ERROR_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_LISTENER_EXISTS, ExceptionMsg.ICH_LISTENER_EXISTS_MSG);
    	innerMsgMapping.put(ExceptionErr.ICH_LISTENER_NOT_EXISTS, ExceptionMsg.ICH_LISTENER_NOT_EXISTS_MSG);
    	// Last pair put. A code added to ExceptionErr returns the generic fallback text until a
    	// put for it is added here.
    	innerMsgMapping.put(ExceptionErr.ICH_SEEK_FAILED, ExceptionMsg.ICH_SEEK_FAILED_MSG);
	}

}
