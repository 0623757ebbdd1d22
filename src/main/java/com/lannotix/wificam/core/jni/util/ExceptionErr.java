package com.lannotix.wificam.core.jni.util;

/**
 * Negative error codes paired by name with the strings in ExceptionMsg; ExceptionUtil maps a code
 * to its text. The codes are not in numeric order and some numbers are skipped (for example -10,
 * -13), so look up a code by value, not by its place in this file.
 */
public class ExceptionErr {
    /** The ich device busy. */
    public static final int ICH_DEVICE_BUSY = -1;
    /** The ich device error. */
    public static final int ICH_DEVICE_ERROR = -2;
    /** The ich not supported. */
    public static final int ICH_NOT_SUPPORTED = -3;
    /** The ich not implemented. */
    public static final int ICH_NOT_IMPLEMENTED = -4;
    /** The ich try again. */
    public static final int ICH_TRY_AGAIN = -5;
    /** The ich buf too small. */
    public static final int ICH_BUF_TOO_SMALL = -6;
    /** The ich out of memory. */
    public static final int ICH_OUT_OF_MEMORY = -7;
    /** The ich file not found. */
    public static final int ICH_FILE_NOT_FOUND = -8;
    /** The ich path not found. */
    public static final int ICH_PATH_NOT_FOUND = -9;
    /** The ich invalid session. */
    public static final int ICH_INVALID_SESSION = -11;
    /** The ich invalid argument. */
    public static final int ICH_INVALID_ARGUMENT = -12;
    /** The ich time out. */
    public static final int ICH_TIME_OUT = -14;
    /** The ich socket error. */
    public static final int ICH_SOCKET_ERROR = -15;
    /** The ich WiFi disconnected. */
    public static final int ICH_WIFI_DISCONNECTED = -19;
    /** The WiFi error for permission denial. */
    public static final int ICH_PERMISSION_DENIED = -16;
    /** The ich unknown error. */
    public static final int ICH_UNKNOWN_ERROR = -17;
    /** The ich stream not running. */
    public static final int ICH_STREAM_NOT_RUNNING = -18;
    /** The ich video stream closed. */
    public static final int ICH_VIDEO_STREAM_CLOSED = -84;
    /** The ich audio stream closed. */
    public static final int ICH_AUDIO_STREAM_CLOSED = -85;
    /** The ich mode - not supported. */
    public static final int ICH_MODE_NOT_SUPPORT = -41;
    /** The ich mode set illegal. */
    public static final int ICH_MODE_SET_ILLEGAL = -42;
    /** The ich mode camera busy. */
    public static final int ICH_MODE_CAMERA_BUSY = -43;
    /** The ich ptp client invalid. */
    public static final int ICH_MODE_PTP_CLIENT_INVALID = -44;
    /** The ich mode change failed. */
    public static final int ICH_MODE_CHANGE_FAILED = -45;
    /** The ich capture failed. */
    public static final int ICH_CAPTURE_ERROR = -64;
    /** The ich storage exception. */
    public static final int ICH_STORAGE_FORMAT_ERROR = -65;
    /** The ich image size format error. */
    public static final int ICH_IMAGE_SIZE_FORMAT_ERROR = -66;
    /** The ich video size format error. */
    public static final int ICH_VIDEO_SIZE_FORMAT_ERROR = -67;
    /** The ich sd card not exist. */
    public static final int ICH_SD_CARD_NOT_EXIST = -68;
    /** The ich do not supported this operation. */
    public static final int ICH_FREE_SPACE_IN_IMAGE_NOT_SUPPORTED = -69;
    /** The ich do not supported this operation. */
    public static final int ICH_REMAIN_RECORD_TIME_NOT_SUPPORTED = -70;

    /** The ich white balance not supported. */
    public static final int ICH_WB_NOT_SUPPORTED = -46;
    /** The ich white balance get failed. */
    public static final int ICH_WB_GET_FAILED = -47;
    /** The ich white balance set failed. */
    public static final int ICH_WB_SET_FAILED = -48;

    /** The ich capture delay not supported. */
    public static final int ICH_CAP_DELAY_NOT_SUPPORTED = -49;
    /** The ich capture delay get failed. */
    public static final int ICH_CAP_DELAY_GET_FAILED = -50;
    /** The ich capture delay set failed. */
    public static final int ICH_CAP_DELAY_SET_FAILED = -51;

    /** The ich image size not supported. */
    public static final int ICH_IMAGE_SIZE_NOT_SUPPORTED = -52;
    /** The ich image size get failed. */
    public static final int ICH_IMAGE_SIZE_GET_FAILED = -53;
    /** The ich image size set failed. */
    public static final int ICH_IMAGE_SIZE_SET_FAILED = -54;

    /** The ich video size not supported. */
    public static final int ICH_VIDEO_SIZE_NOT_SUPPORTED = -55;
    /** The ich video size get failed. */
    public static final int ICH_VIDEO_SIZE_GET_FAILED = -56;
    /** The ich video size set failed. */
    public static final int ICH_VIDEO_SIZE_SET_FAILED = -57;

    /** The ich light frequency not supported. */
    public static final int ICH_LIGHT_FREQ_NOT_SUPPORTED = -58;
    /** The ich light frequency get failed. */
    public static final int ICH_LIGHT_FREQ_GET_FAILED = -59;
    /** The ich light frequency set failed. */
    public static final int ICH_LIGHT_FREQ_SET_FAILED = -60;

    /** The ich burst number not supported. */
    public static final int ICH_BURST_NUMBER_NOT_SUPPORTED = -61;
    /** The ich burst number get failed. */
    public static final int ICH_BURST_NUMBER_GET_FAILED = -62;
    /** The ich burst number set failed. */
    public static final int ICH_BURST_NUMBER_SET_FAILED = -63;
    /** The ich battery level not supported. */
    public static final int ICH_BATTERY_LEVEL_NOT_SUPPORTED = -40;
    /** The ich mtp get objects failed. */
    public static final int ICH_MTP_GET_OBJECTS_ERROR = -71;
    /** The ich listener exists. */
    public static final int ICH_LISTENER_EXISTS = -72;
    /** The ich listener not exists. */
    public static final int ICH_LISTENER_NOT_EXISTS = -73;
    /** The ich property parse error. */
    public static final int IHH_PROP_PARSE_ERROR = -77;
    /**
     * Playback codes -80 to -83 sit above -77; a new code must pick a number no other constant
     * here already uses, since a duplicate would make the map entries overwrite each other.
     */
    public static final int ICH_PB_MEM_FULL = -80;
    public static final int ICH_PB_CACHING = -81;
    public static final int ICH_PB_PLAY_END = -82;
    /**
     * Paired by name with ICH_PV_STREAM_PAUSED_MSG in ExceptionMsg.
     */
    public static final int ICH_PV_STREAM_PAUSED = -83;

    /**
     * Codes -74 to -79 are declared here out of numeric order; their values, not their position,
     * decide the match.
     */
    public static final int ICH_PAUSE_FAILED = -79;
    public static final int ICH_SEEK_FAILED = -78;
    public static final int ICH_PROP_NOT_EXIST = -74;
    public static final int ICH_PROP_TYPE_ERROR = -75;
    public static final int ICH_PROP_VALUE_ERROR = -76;
    /**
     * Zero means success and is the only non-negative value; it has no message entry, so
     * getErrorMessage(0) returns the generic "unknown exception information, id: 0" text.
     */
    public static final int ICH_SUCCEED = 0;
}
