/*
 * Holds the SDK's shared constants: numeric result codes, server hosts and ports, URL templates,
 * key and value strings for the text fields of the TCP protocol, and one-byte command codes. The
 * class has no logic, and other code reads these fields directly. Many of the String and int
 * fields are not final. They are shared mutable state: a reassignment by any caller is seen by
 * every later reader.
 */
package com.velsabex.c1952d.sdk;

/**
 * Final and holding only static members, so it is never instantiated for state; every value is
 * reached through the class name.
 */
public final class EnumConstant {
	
	// 网络请求返回码
	public static final int S_OK = 0;
	/**
	 * Zero means success and 1 means a pending result. Every failure code in this group is
	 * negative, so a test of result < 0 separates errors from the two non-error codes.
	 */
	public static final int S_WAIT = 1;
	public static final int E_SEND_DATA = -2; // 发送数据非法
	public static final int E_BUSSINESS_BUFF_NULL = -8;
	
	/**
	 * The codes from -100 to -110 each name one cause. A new code must not reuse a value already
	 * taken, since codes are compared by value and a duplicate would make two causes
	 * indistinguishable.
	 */
	public static final int E_OTHER = -1000; // 其他原因
	public static final int E_ILLEGAL_ARGUMENT = -100; // 非法参数
	public static final int E_NETWORK = -101; // 网络错误
	public static final int E_REQUEST_OVER_TIME = -105; // 请求超时
	public static final int E_START_NET_FAILED = -106; // NA to Net 启动失败
	public static final int E_NET_DATA_ERROR = -107; // 请求后返回的数据错误
	public static final int E_NET_CLOSE = -108; // 网络连接已关闭
	
	public static final int EQUIP_FREEZE = -109;	// 有效期已过，你的帐号已冻结！
	public static final int EQUIP_NO_SUPPORT = -110; // 请检查您是否已购买OBD设备！
	
	/**
	 * Not final, so this version string can be changed at run time, and every reader after that
	 * sees the new value.
	 */
	public static String TCPPROTOCOL_VERSION = "1.0";
	public static final String TCP_IP = "mobile.carlink.example";
	
	
	

	/**
	 * Paired with DICT_TCP_PORT as the in-vehicle server address. This pair is separate from the
	 * remote TCP_IP and TCP_PORT pair, so change the two members of a pair together.
	 */
	public static final String DICT_TCP_IP = "192.168.6.1"; // 车机服务器ip
	public static final int DICT_TCP_PORT = 8089; // 车机服务器端口

	public static final String APPNAME = "rgbox";
	/**
	 * APPTYPE carries the same value as COMFORT. The five type codes below are distinct one-digit
	 * strings from 1 to 5.
	 */
	public final static String APPTYPE = "3"; // 产品类型 1：传输。 2：车联网。 3：舒适
	public final static String TRANSMISSION = "1";
	public final static String CHASSIS = "2";
	public final static String COMFORT = "3";
	public final static String ELECTRONIC1 = "4";
	public final static String ELECTRONIC2 = "5";

	public static final int TCP_PORT = 6900;
	public static final String HTTP_URL = "http://platform.api.carlink.example/"; 

	
	// 视频下载路径
	public final static String HTTP_UPLOAD_FILE_URL = "http://sthp.service.carlink.example:80/";
	public final static String HTTPS_URL = "";
	public final static String URL_SERVICE_AGREEMENT = "http://help.carlink.example/serviceagreement/rgbox/v1/index.html";
	public final static String URL_COMMON_QA = "http://help.carlink.example/faq/rgbox/v1/index.html";
	
	/**
	 * Format template with two %s slots, filled in order with the host and the stream path. The
	 * port, size 480x320, quality 10 and bitrate 500000 are fixed in the text.
	 */
	public final static String VIDEO_PLAY_URL = "rtsp://%s:554/%s/MJPG?W=480&H=320&Q=10&BR=500000";

	/**
	 * One %s slot for the host, so formatting with h gives h:8554.
	 */
	public final static String VIDEO_PLAY_HOST = "%s:8554";
	public final static String VIDEO_HOST = "stlive.service.carlink.example";
	// 视频分享链接
	public final static String VIDEO_SHARE_URL = "http://fs.carlink.example/index.html?url=manage_file.cgi?action=download_file&devid=%s&fid=%s";
	// https证书密码
	public final static String KEY_STORE_TRUST_PASSWORD = "<keystore-password>";
	
	/**
	 * These three are not final. ENVIRONMENT copies the value of ENVIRONMENT_release once, when
	 * the class initialises, so reassigning ENVIRONMENT_release later does not change ENVIRONMENT.
	 */
	public static int ENVIRONMENT_release = 1;
	public static int ENVIRONMENT_devolop = 2;
	public static int ENVIRONMENT_test = 3;
	public final static int ENVIRONMENT = ENVIRONMENT_release;

	
	
	/**
	 * Two %s slots, filled in order with the device id and then the file id, the same query shape
	 * as the share link above.
	 */
	public static String DOWNLOAD_FILE_URL = "http://sthp.service.carlink.example/manage_file.cgi?action=download_file&devid=%s&fid=%s";
	public static String FILTER_PUSH_RECEIVER="com.velsabex.mcrm.FILTER_MSG_RECEIVER";
	/***********tcp协议头信息******************/
	public static String ACTION_BAIDUPUSH_NOTIFY  = "action_baidupush_notify";
	public static String BAIDUPUSH_EXTRA_MSG = "message";
	public static String BAIDUPUSH_EXTRA_NOTIFY_TITLE = "title";
	public static String BAIDUPUSH_EXTRA_NOTIFY_DESCRIPTION = "description";
	public static String BAIDUPUSH_EXTRA_CUSTOMCONTENT = "customcontent";
	/**
	 * First part of HELLOPKG. HELLOPKG is built from it when the class initialises, so reassigning
	 * this field later leaves HELLOPKG unchanged.
	 */
	public static String VelsabexCloudHead = "RG";	
	public static String TYPE_LOGINLOGOUT = "1";
	public static String TYPE_CTRLCAR = "0";
	public static String TYPE_Status_Change_HPS = "050000";
	public static String TYPE_RelationShip_HPS= "050100";
	public static String TYPE_Talk_HPS = "050200";
	public static String TYPE_Info_HPS = "050300";
	public static String TYPE_DVR_STARTUPLOAD = "060102";
	public static String TYPE_DVR_STOPUPLOAD = "060101";
	public static String TYPE_WIFIAction = "100";
	public static String TYPE_CTRLCAR1 = "200";
	/**
	 * With the default prefix this evaluates to RG,9,0,0,0,0,0: the prefix followed by six
	 * comma-separated fields.
	 */
	public static String HELLOPKG =VelsabexCloudHead+",9,0,0,0,0,0";
	public static String CONTROL_VEHICLE ="000000";
	public static String CONTROL_VEHICLE1 ="000001";
	public static String PhoneType = "1";
	public static String AppName = "rgbox";
	
	/**
	 * Some of these strings repeat: KEY_MSG and KEY_KS_MSG are both MSG, KEY_TS and VALUE_TS are
	 * both TS, and KEY_SEQ and VALUE_SEQ are both SEQ. A lookup by string cannot tell the members
	 * of each pair apart.
	 */
	public static String KEY_VER = "VER";
	public static String KEY_CMD = "CMD";
	public static String KEY_SEQ = "SEQ";
	public static String KEY_M5 = "M5";
	public static String KEY_MSG = "MSG";
	public static String KEY_UNAME = "UNAME";
	public static String KEY_PW = "PW";
	public static String KEY_ENT = "ENT";
	public static String KEY_MECH = "MECH";
	public static String KEY_ST = "ST";
	public static String KEY_KS_MSG = "MSG";
	public static String KEY_TYPE = "TYPE";
	public static String KEY_SESSION= "SESSION";
	public static String KEY_UUID = "UUID";
	/**
	 * Lower-case names. Java string comparison is case-sensitive, so KEY_TYPE and KEY_TYPE_SMALL
	 * are distinct keys.
	 */
	public static String KEY_TYPE_SMALL = "type";
	public static String KEY_APPNAME = "appname";
	public static String KEY_APPVERSION = "appversion";
	public static String KEY_IMEI = "imei";
	public static String KEY_PHONEMODEL  = "phonemodel";
	public static String KEY_PHONEVERSION  = "phoneversion";
	public static String KEY_TOKENID = "tokenid";
	public static String KEY_CHANNELID = "channelid";
	public static String KEY_PUSHUSERID = "userid"; 
	public static String KEY_LNG = "lng";
	public static String KEY_LAT = "lat";
	public static String VALUE_LOGIN = "LOGIN";
	public static String VALUE_ROILANDBOX = "ROILANDBOX";
	public static String VALUE_LOGOUT = "LOGOUT";
	/**
	 * The same mechanism name that SaslClientDemo.send puts in front of the first response.
	 */
	public static String VALUE_CRAMMD5 = "CRAM-MD5";
	public static String VALUE_TS = "TS";
	public static String KEY_RSEQ = "RSEQ";
	public static String KEY_LIST= "LIST";
	public static String KEY_ADDRESS= "ADDRESS";
	public static String KEY_PARAM= "PARAM";
	public static String KEY_NEXTTIME = "NEXTTIME";
	public static String KEY_TS = "TS";
	public static String VALUE_SEQ = "SEQ";
	
	//MMI HOST COMMANDS LIST
	public final static byte CMD_HELLOPKG = 0x00;
	/**
	 * Command codes sent as a single byte. Every value here lies between 0x00 and 0x7F, so each
	 * fits a signed Java byte without a cast. A code of 0x80 or above would need an explicit
	 * (byte) cast and would read back as negative.
	 */
	public final static byte CMD_ConnectDevice = 0x01;
	
	public final static byte CMD_IgniteCar = 0x02;
	public final static byte CMD_FlameCar = 0x03;
	public final static byte CMD_RemoteControlCar_lock = 0x04;
	public final static byte CMD_RemoteControlCar_windows = 0x05;
	public final static byte CMD_RemoteControlCar_trunk = 0x06;
	public final static byte CMD_RemoteControlCarStatus = 0x07;//查询
	public final static byte CMD_RemoteControlCar_searchcar = 0x08;//寻车
	public final static byte CMD_ModifyRemoteControlCarPwd = 0x09;//修改遥控 密码
	public final static byte CMD_ReponseToWit = 0x0a;
	public final static byte CMD_OptimizeCar = 0x0B;//优化车机 0x0B
	
	public final static byte CMD_MMI = 0x0c;
	public final static byte CMD_RemoteCarKey_lock = 0x0d;
	public final static byte CMD_RemoteWIFIOPEN_lock = 0x0e;
	public final static byte CMD_RemoteOBD_lock = 0x0f;
	public final static byte CMD_MIFI = 0x12;
	public final static byte CMD_RegKey = 0x13;
	public final static byte CMD_WifiSSID_Get = 0x14;
	public final static byte CMD_WifiSSID_Set = 0x15;
	/**
	 * Declared out of numeric order, so scan the whole list before picking a new code. Each value
	 * must stay unique, because one byte alone identifies the command.
	 */
	public final static byte CMD_RemoteAll_lock = 0x11;
	public final static byte CMD_RemoteCar_lock = 0x16;
	public final static byte CMD_SendWifiActions = 0x17;
	// 成功启动点火
	public final static byte CMD_AutoFlame = 0x18;
	public final static byte CMD_WifiWorkTimes = 0x19;
	public final static byte CMD_FireSettingUnderLowVol = 0x1A;
	
	// 保存遥控配置信息到服务器
	public final static byte CMD_saveConfigToServer = 0x1B;
	// 从服务器获取遥控配置信息
	public final static byte CMD_getConfigFromServer = 0x1C;
	
	public final static byte CMD_Auth_SendVerify = 0x1D;//下发验证码
	public final static byte CMD_Auth_SendAuthorization = 0x1E;
	public final static byte CMD_Auth_DeleteAuthorization = 0x1F;
	public final static byte CMD_Get_AuthUser_List = 0x22;
	// 通知被授权用户允许授权结果
	public final static byte CMD_Auth_SendDelNotify = 0x20;
	
	/** 重启工控机*/
	public final static byte CMD_Restart_MIFI = 0x21;
	/** 用户的好友,用户在公众号中被授权的车  	增加查询此字段*/
	public final static byte CMD_Get_Friends = 0x41;
	/** 点火 */
	public final static byte CMD_Power_On = 0x23;
	/** 断电 */
	public final static byte CMD_Power_Off = 0x24;
	/** 平台登录 */
	public final static byte CMD_LOGIN = 0x60;
	/** 平台退出登录 */
	public final static byte CMD_LOGOUT = 0x61;
	/** 实时视频流 */
	public final static byte CMD_STREAMING = 0x65;
	/** 停止视频流 */
	public final static byte CMD_STOPSTREAMING = 0x66;
	
	/** 手机登录 */
	public final static byte CMD_LOGIN_Hand_Phone = 0x62;
	/** 手机退出 */
	public final static byte CMD_LOGOUT_Hand_Phone = 0x63;

}
