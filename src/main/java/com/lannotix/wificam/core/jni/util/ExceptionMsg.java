package com.lannotix.wificam.core.jni.util;

//Error messages for the error codes in ExceptionErr.

public class ExceptionMsg {
/** The ICH WiFi device busy. */
    public static final String ICH_DEVICE_BUSY_MSG = "device busy";
    /** The ICH WiFi device error. */
    public static final String ICH_DEVICE_ERROR_MSG = "device error";
    /** The ICH WiFi not supported. */
    public static final String ICH_NOT_SUPPORTED_MSG = "not supported";
    /** The ICH WiFi not implemented. */
    public static final String ICH_NOT_IMPLEMENTED_MSG = "not implemented";
    /** The ICH WiFi try again. */
    public static final String ICH_TRY_AGAIN_MSG = "please try again";
    /** The ICH WiFi buf too small. */
    public static final String ICH_BUF_TOO_SMALL_MSG = "buffer is too small";
    /** The ICH WiFi out of memory. */
    public static final String ICH_OUT_OF_MEMORY_MSG = "out of memory";
    /** The ICH WiFi file not found. */
    public static final String ICH_FILE_NOT_FOUND_MSG = "file not found";
    /** The ICH WiFi path not found. */
    public static final String ICH_PATH_NOT_FOUND_MSG = "directory not found";
    /** The ICH WiFi invalid session. */
    public static final String ICH_INVALID_SESSION_MSG = "invalid session";
    /** The ICH WiFi invalid argument. */
    public static final String ICH_INVALID_ARGUMENT_MSG = "invalid argument";
    /** The ICH WiFi time out. */
    public static final String ICH_TIME_OUT_MSG = "time out";
    /** The ICH WiFi socket error. */
    public static final String ICH_SOCKET_ERROR_MSG = "socket error";

    /**
     * Text for ICH_WIFI_DISCONNECTED (-19); the constant name differs from the code name, so it is
     * not found by simple name matching.
     */
    public static final String ICH_DIS_CONNECTED_MSG = "wifi connection disconnected";

    /** The ICH WiFi error for permission denial. */
    public static final String ICH_PERMISSION_DENIED_MSG = "permission denied";

    /** The ICH WiFi unknown error. */
    public static final String ICH_UNKNOWN_ERROR_MSG = "unknown error";
    /** The WiFi stream not running. */
    public static final String ICH_STREAM_NOT_RUNNING_MSG = "stream not running";
    /** The ICH stream video stream closed. */
    public static final String ICH_VIDEO_STREAM_CLOSED_MSG = "video stream closed";
    /** The ICH stream audio stream closed. */
    public static final String ICH_AUDIO_STREAM_CLOSED_MSG = "audio stream closed";

    /**
     * Text for ICH_PV_STREAM_PAUSED (-83).
     */
    public static final String ICH_PV_STREAM_PAUSED_MSG = "preview stream paused";

    /** The ICH mode - not supported. */
    public static final String ICH_MODE_NOT_SUPPORT_MSG = "not supported camera mode";
    /** The ICH mode set illegal. */
    public static final String ICH_MODE_SET_ILLEGAL_MSG = "set camera mode illegal";
    /** The ICH mode camera busy. */
    public static final String ICH_MODE_CAMERA_BUSY_MSG = "camera mode busy, please wait";
    /** The ICH ptp client invalid. */
    public static final String ICH_MODE_PTP_CLIENT_INVALID_MSG = "invalid ptp client";
    /** The ICH mode change failed. */
    public static final String ICH_MODE_CHANGE_FAILED_MSG = "change camera mode failed";
    /** The ICH invalid camera mode. */
    public static final String ICH_INVALID_CAMERA_MODE_MSG = "invalid camera mode";
    /** The ICH capture failed. */
    public static final String ICH_CAPTURE_IMAGE_ERROR_MSG = "capture error";
    /** The ICH storage exception. */
    public static final String ICH_STORAGE_FORMAT_ERROR_MSG = "not an valid storage format";
    /** The ICH image size format error. */
    public static final String ICH_IMAGE_SIZE_FORMAT_ERROR_MSG = "not an valid video size format";
    /** The ICH video size format error. */
    public static final String ICH_VIDEO_SIZE_FORMAT_ERROR_MSG = "not an valid image size format";
    /** The ICH sd card not exist. */
    public static final String ICH_SD_CARD_NOT_EXIST_MSG = "no sd card exists";
    /** The ICH do not supported this operation. */
    public static final String ICH_FREE_SPACE_IN_IMAGE_NOT_SUPPORTED_MSG = "do not supported this operation";
    /** The ICH do not supported this operation. */
    public static final String ICH_REMAIN_RECORD_TIME_NOT_SUPPORTED_MSG = "do not supported this operation";

    /** The ICH white balance not supported. */
    public static final String ICH_WB_NOT_SUPPORTED_MSG = "not supported white balance";
    /** The ICH white balance get failed. */
    public static final String ICH_WB_GET_FAILED_MSG = "get white balance failed";
    /** The ICH white balance set failed. */
    public static final String ICH_WB_SET_FAILED_MSG = "set white balance failed";

    /** The ICH capture delay not supported. */
    public static final String ICH_CAP_DELAY_NOT_SUPPORTED_MSG = "not supported capture delay";
    /** The ICH capture delay get failed. */
    public static final String ICH_CAP_DELAY_GET_FAILED_MSG = "get capture delay failed";
    /** The ICH capture delay set failed. */
    public static final String ICH_CAP_DELAY_SET_FAILED_MSG = "set capture delay failed";

    /** The ICH image size not supported. */
    public static final String ICH_IMAGE_SIZE_NOT_SUPPORTED_MSG = "not supported image size";
    /** The ICH image size get failed. */
    public static final String ICH_IMAGE_SIZE_GET_FAILED_MSG = "get image size failed";
    /** The ICH image size set failed. */
    public static final String ICH_IMAGE_SIZE_SET_FAILED_MSG = "set image size failed";

    /** The ICH video size not supported. */
    public static final String ICH_VIDEO_SIZE_NOT_SUPPORTED_MSG = "not supported video size";
    /** The ICH video size get failed. */
    public static final String ICH_VIDEO_SIZE_GET_FAILED_MSG = "get video size failed";
    /** The ICH video size set failed. */
    public static final String ICH_VIDEO_SIZE_SET_FAILED_MSG = "set video size failed";

    /** The ICH light frequency not supported. */
    public static final String ICH_LIGHT_FREQ_NOT_SUPPORTED_MSG = "not supported light frequency";
    /** The ICH light frequency get failed. */
    public static final String ICH_LIGHT_FREQ_GET_FAILED_MSG = "get light frequency failed";
    /** The ICH light frequency set failed. */
    public static final String ICH_LIGHT_FREQ_SET_FAILED_MSG = "set light frequency failed";

    /** The ICH burst number not supported. */
    public static final String ICH_BURST_NUMBER_NOT_SUPPORTED_MSG = "not supported burst number";
    /** The ICH burst number get failed. */
    public static final String ICH_BURST_NUMBER_GET_FAILED_MSG = "get burst numer failed";
    /** The ICH burst number set failed. */
    public static final String ICH_BURST_NUMBER_SET_FAILED_MSG = "set burst numer failed";
    /** The ich battery level not supported. */
    public static final String ICH_BATTERY_LEVEL_NOT_SUPPORTED_MSG = "not supported battery level";
    /** The ich mtp get objects failed. */
    public static final String ICH_MTP_GET_OBJECTS_ERROR_MSG = "ICH_MTP_GET_OBJECTS_ERROR(!!!!!)";
    /** The ich listener exists. */
    public static final String ICH_LISTENER_EXISTS_MSG = "event listener exists, you could only register one event listener for one session";
    /** The ich listener not exists. */
    public static final String ICH_LISTENER_NOT_EXISTS_MSG = "event listener not exists, do you forget to register event listener?";
    /** The ich property parse error. */
    public static final String IHH_PROP_PARSE_ERROR_MSG = "property parse error";
    
    /**
     * Texts for the playback codes -80, -81 and -82 in ExceptionErr, matched by name.
     */
    public static final String ICH_PB_MEM_FULL_MSG = "pb memory full";
    public static final String ICH_PB_CACHING_MSG = "pb caching";
    public static final String ICH_PB_PLAY_END_MSG = "playback end";
    
    /**
     * Texts for -79, -78, -74, -75 and -76, matched by the name without the _MSG suffix.
     */
    public static final String ICH_PAUSE_FAILED_MSG = "playback pause stream failed";
    public static final String ICH_SEEK_FAILED_MSG = "playback seek stream error";
    public static final String ICH_PROP_NOT_EXIST_MSG = "property not exist";
    public static final String ICH_PROP_TYPE_ERROR_MSG = "property type error";
    public static final String ICH_PROP_VALUE_ERROR_MSG = "property value error";
}
