/*
 * Records a device's software and service details as strings: hardware and chip ids, software
 * type, description and versions, install and upgrade times, system version, inner IP, SIM IMSI,
 * registration time, and service number and expiry. Values are stored untouched and timestamps
 * stay text, so callers must parse them. Fields start null, and being Serializable, the object can
 * pass whole through Java serialization.
 */
package com.velsabex.c1952d.sdk.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the id is computed from the class shape, so any field change
 * makes instances serialized before it unreadable.
 */
public class ServiceVersonInfo implements Serializable{
	private String equipid;//硬件id (mac)
	private String softtype;//软件Id
	private String softtypedesc;//软件描述
	private String softversion;//软件版本号
	private String upversion;//升级版本号（md5 值）
	private String installtime;//安装时间（时间戳）
	private String updatevertime;//软件升级时间（时间戳）
	private String curedition;//当前系统版本号
	private String innerip;//内网ip
	private String imsi;//sim卡imsi
	private String regdate;//注册时间（时间戳）
	private String chipid;//芯片id
	private String serviceno;//服务编号
	/**
	 * servicetimeout is declared last, but its accessors come first. Its format is never checked,
	 * so comparing the expiry against the clock needs parsing outside this class.
	 */
	private String servicetimeout;//服务到期时间
	public String getServicetimeout() {
		return servicetimeout;
	}
	public void setServicetimeout(String servicetimeout) {
		this.servicetimeout = servicetimeout;
	}
	public String getEquipid() {
		return equipid;
	}
	public void setEquipid(String equipid) {
		this.equipid = equipid;
	}
	public String getSofttype() {
		return softtype;
	}
	public void setSofttype(String softtype) {
		this.softtype = softtype;
	}
	public String getSofttypedesc() {
		return softtypedesc;
	}
	public void setSofttypedesc(String softtypedesc) {
		this.softtypedesc = softtypedesc;
	}
	public String getSoftversion() {
		return softversion;
	}
	public void setSoftversion(String softversion) {
		this.softversion = softversion;
	}
	public String getUpversion() {
		return upversion;
	}
	public void setUpversion(String upversion) {
		this.upversion = upversion;
	}
	public String getInstalltime() {
		return installtime;
	}
	public void setInstalltime(String installtime) {
		this.installtime = installtime;
	}
	public String getUpdatevertime() {
		return updatevertime;
	}
	public void setUpdatevertime(String updatevertime) {
		this.updatevertime = updatevertime;
	}
	public String getCuredition() {
		return curedition;
	}
	public void setCuredition(String curedition) {
		this.curedition = curedition;
	}
	public String getInnerip() {
		return innerip;
	}
	public void setInnerip(String innerip) {
		this.innerip = innerip;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getChipid() {
		return chipid;
	}
	public void setChipid(String chipid) {
		this.chipid = chipid;
	}
	public String getServiceno() {
		return serviceno;
	}
	public void setServiceno(String serviceno) {
		this.serviceno = serviceno;
	}
	
	
}
