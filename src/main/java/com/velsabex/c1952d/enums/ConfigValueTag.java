/*
 * Enumerates the keys for locally saved values, each constant holding the fixed string returned by
 * getValue. Most strings equal the constant name.
 */
package com.velsabex.c1952d.enums;

/**
 * 本地保存字段
 * 可扩充
 */
public enum ConfigValueTag {
	
	/**
	 * This string differs from the constant name, so code that uses name() instead of getValue()
	 * gets a different key.
	 */
	ACCOUNT_PHONENUM("PHONENUM"),//登录用户电话号码
	ACCOUNT_LOGINPWD("ACCOUNT_LOGINPWD"),
	ACCOUNT_NICKNAME("ACCOUNT_NICKNAME"),
	UUID("UUID"),//识别用户的序列号
	SESSIONID("SESSIONID"),
	KS_MSG("KS_MSG"),
	CNUM("CNUM"),
	UPLOADUSERINFOSUCC("UPLOADUSERINFOSUCC"),
	BaiduPush_UserId("BaiduPush_UserId"),//百度推送生成的userId
	BaiduPush_ChannelId("BaiduPush_ChannelId"),//百度推送生成的ChannelId
	EQUIPMENTID("EQUIPMENTID"),//车辆设备ID
	UPDATETIME_CARDIAGNOSIS("UPDATETIME_CARDIAGNOSIS"),//车辆诊断时间
	HASBINDBAIDUPUSH("HASBINDBAIDUPUSH"),//是否已经绑定百度推送Id
	HASH_UNREAD_MSG("HASH_UNREAD_MSG"),
	
	ACCOUNT_VERIFY_CODE("ACCOUNT_VERIFY_CODE"),//记录短信验证码
	
	DVR_IP("DVR_IP"),//记录行车仪IP地址
	
	PHONE_IMEI("PHONE_IMEI"),//设备的IMEI号
	;

	private String value;

	public String getValue() {
		return value;
	}

	private ConfigValueTag(String value) {
		this.value = value;
	}
}
