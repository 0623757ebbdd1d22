/*
 * Holds device information and feature settings read from JSON, and declares no database columns.
 * Most fields are Strings; online_status and consumption_status are ints that start at -1 and 0.
 * Coded keys D001 to D005 and F001 to F005 start as empty strings, while F00A onward start as the
 * text 0000, so an absent key reads as 0000 rather than empty.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Some coded keys keep their code as the field name (D004, D005 and F00F onward), while others are
 * renamed, such as D003 to wifi_support and F00A to super_key, so look a key up by its
 * SerializedName, not by the field name.
 */
public class EiInfoEntry extends BaseEntry {

	/** IMSI地址 */
	@Expose
	@SerializedName("imsi")
	public String imsi = "";

	/** IMSI2地址 */
	@Expose
	@SerializedName("imsi2")
	public String imsi2 = "";

	/** mobile地址 */
	@Expose
	@SerializedName("mobile")
	public String mobile = "";

	/** mobile2地址 */
	@Expose
	@SerializedName("mobile2")
	public String mobile2 = "";

	/** 安装时间 */
	@Expose
	@SerializedName("install_time")
	public String install_time = "";

	/** 软件类型 */
	@Expose
	@SerializedName("soft_type")
	public String soft_type = "";

	/** 当前版本 */
	@Expose
	@SerializedName("soft_version")
	public String soft_version = "";

	/** 当前最新版本 */
	@Expose
	@SerializedName("up_version")
	public String up_version = "";

	/** 在线状态，-1：未初始化 */
	@Expose
	@SerializedName("online_status")
	public int online_status = -1;

	/** 在线状态更新时间 */
	@Expose
	@SerializedName("status_update_time")
	public String status_update_time = "";

	/** 消费状态 */
	@Expose
	@SerializedName("consumption_status")
	public int consumption_status = 0;

	/** 终端软件版本 */
	@Expose
	@SerializedName("D005")
	public String D005 = "";

	/** 智能能力包版本 */
	@Expose
	@SerializedName("D004")
	public String D004 = "";

	/** wifi功能 */
	@Expose
	@SerializedName("D003")
	public String wifi_support = "";

	/** 蓝牙功能 */
	@Expose
	@SerializedName("D002")
	public String ble_support = "";

	/** 手机功能 */
	@Expose
	@SerializedName("D001")
	public String dtmf_support = "";

	/**
	 * Filled from key F001, and left empty when that key is absent.
	 */
	@Expose
	@SerializedName("F001")
	public String protocol_version = "";

	/** 分享功能 */
	@Expose
	@SerializedName("F002")
	public String share_support = "";

	/**
	 * Filled from key F003, and left empty when that key is absent.
	 */
	@Expose
	@SerializedName("F003")
	public String control_version = "";

	/** wifi功能 */
	@Expose
	@SerializedName("F004")
	public String wifi_control = "";

	/** 热点功能 */
	@Expose
	@SerializedName("F005")
	public String wifi_hotspot = "";

	/** 智能钥匙 */
	@Expose
	@SerializedName("F00A")
	public String super_key = "0000";

	/** 智能感知 */
	@Expose
	@SerializedName("F00B")
	public String sense_key = "0000";

	/** 防盗设置 */
	@Expose
	@SerializedName("F00C")
	public String anti_pairing_key = "0000";

	/** 泊车防火墙 */
	@Expose
	@SerializedName("F00D")
	public String firewall_set = "0000";

	/** 安全设置 */
	@Expose
	@SerializedName("F00E")
	public String security_set = "0000";

	/** 解锁设置 */
	@Expose
	@SerializedName("F00F")
	public String F00F = "0000";

	/** 控制距离 */
	@Expose
	@SerializedName("F010")
	public String F010 = "0000";

	/** 闪灯不唤醒 */
	@Expose
	@SerializedName("F012")
	public String F012 = "0000";

	/** 模式切换 */
	@Expose
	@SerializedName("F013")
	public String F013 = "0000";

	/** 锁车自动布防 */
	@Expose
	@SerializedName("F014")
	public String F014 = "0000";

	/** 防盗模式设置 */
	@Expose
	@SerializedName("F015")
	public String F015 = "0000";

	/** 解锁自动解防 */
	@Expose
	@SerializedName("F016")
	public String F016 = "0000";

	/** 车门联动锁车 */
	@Expose
	@SerializedName("F017")
	public String F017 = "0000";

	/** 车门联动解锁 */
	@Expose
	@SerializedName("F018")
	public String F018 = "0000";

	/** 故障警告 */
	@Expose
	@SerializedName("F019")
	public String F019 = "0000";

	/** 刹车解锁 */
	@Expose
	@SerializedName("F01A")
	public String F01A = "0000";

	/** 钥匙遗失状态 */
	@Expose
	@SerializedName("F01D")
	public String F01D = "0000";

}
