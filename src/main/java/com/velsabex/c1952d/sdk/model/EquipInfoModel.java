/*
 * Describes one bound device as strings: ids, plate, engine and brand, the authorization, default
 * and control-password flags, unbind status, full version, and service number and date. No field
 * is validated, and each stays null until set. It implements Serializable, so an instance can pass
 * whole through Java serialization.
 */
package com.velsabex.c1952d.sdk.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field changes it, and copies serialized earlier will then fail to read
 * back.
 */
public class EquipInfoModel implements Serializable {
	private String cnum;
	private String plate;
	private String equipId;
	private String engine;
	private String brand;
	private String isauthorization;
	/**
	 * The accessors are named getmDefault and setmDefault after the field name as written, so
	 * renaming the field or the accessors changes that property name for any code that looks it up
	 * by name.
	 */
	private String mDefault;	
	private String hasctlpwd;		
	private String ctlpwdtype;
	private String unbindStatus;
	private String fullVersion;
	private String serviceNo;
	private String serviceDate;
	public String getUnbindStatus() {
		return unbindStatus;
	}
	public void setUnbindStatus(String unbindStatus) {
		this.unbindStatus = unbindStatus;
	}
	public String getCnum() {
		return cnum;
	}
	public void setCnum(String cnum) {
		this.cnum = cnum;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public String getEquipId() {
		return equipId;
	}
	public void setEquipId(String equipId) {
		this.equipId = equipId;
	}
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getIsauthorization() {
		return isauthorization;
	}
	public void setIsauthorization(String isauthorization) {
		this.isauthorization = isauthorization;
	}
	public String getmDefault() {
		return mDefault;
	}
	public void setmDefault(String mDefault) {
		this.mDefault = mDefault;
	}
	public String getHasctlpwd() {
		return hasctlpwd;
	}
	public void setHasctlpwd(String hasctlpwd) {
		this.hasctlpwd = hasctlpwd;
	}
	public String getCtlpwdtype() {
		return ctlpwdtype;
	}
	public void setCtlpwdtype(String ctlpwdtype) {
		this.ctlpwdtype = ctlpwdtype;
	}
	public String getFullVersion() {
		return fullVersion;
	}
	public void setFullVersion(String fullVersion) {
		this.fullVersion = fullVersion;
	}
	public String getServiceNo() {
		return serviceNo;
	}
	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}
	public String getServiceDate() {
		return serviceDate;
	}
	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	
}
