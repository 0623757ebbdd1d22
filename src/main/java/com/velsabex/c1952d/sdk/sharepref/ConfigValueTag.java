/*
 * Names the keys under which the SDK's settings are stored in SharedPreferences. Each constant
 * carries the literal key string, which equals the constant's own name for every constant except
 * ACCOUNT_PHONENUM, stored as PHONENUM.
 */
package com.velsabex.c1952d.sdk.sharepref;

/**
 * descrip:参数key（统一）
 */
public enum ConfigValueTag {

    /**
     * 注册手机号码
     */
    ACCOUNT_PHONENUM("PHONENUM"),
    ACCOUNT_LOGINPWD("ACCOUNT_LOGINPWD"),
    ACCOUNT_NICKNAME("ACCOUNT_NICKNAME"),
    UUID("UUID"),
    SESSIONID("SESSIONID"),
    KS_MSG("KS_MSG"),
    CNUM("CNUM"),
    UPLOADUSERINFOSUCC("UPLOADUSERINFOSUCC"),
    BaiduPush_UserId("BaiduPush_UserId"),
    BaiduPush_ChannelId("BaiduPush_ChannelId"),

    EQUIPMENTID("EQUIPMENTID"),
    /**
     * 存放最近一键体检时间
     */
    UPDATETIME_CARDIAGNOSIS("UPDATETIME_CARDIAGNOSIS"),

    /**
     * 是否绑定百度推送
     */
    HASBINDBAIDUPUSH("HASBINDBAIDUPUSH"),

    /**
     * 未读消息数量
     */
    HASH_UNREAD_MSG("HASH_UNREAD_MSG"),

    /**
     * 最近一次获取验证码时间
     */
    ACCOUNT_VERIFY_CODE("ACCOUNT_VERIFY_CODE"),

    DVR_IP("DVR_IP"),


    /**
     * 存储PHONE_IMEI（手机唯一标识）
     */
    PHONE_IMEI("PHONE_IMEI")
    ;


    /**
     * Changing this string for an existing constant makes values saved under the old key
     * unreachable through that constant.
     */
    private String value;

    public String getValue(){
        return value;
    }

    private ConfigValueTag(String value) {
        this.value=value;
    }



}
