/*
 * Describes one car and decides what the user may do with it. generate copies an equipment-list
 * entry and leaves authCar false, so every permission check passes for it without reading a level
 * or a period. Cars with authCar set get their rights from the bits of controlLvl and from the
 * authStartTime to authEndTime window. The password-type checks defer to ControlPwd.getType.
 * serialVersionUID is fixed, so stored or passed cars stay readable only while field changes stay
 * compatible.
 */
package com.velsabex.c1952d.models;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One car of the user: an own car from the equipment list, or a car authorised by its owner
 * (authCar, with the auth ticket, period and control level of the authorization).
 */
public class Car implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These start as empty text rather than null, so a car built with new Car() has non-null ids
	 * until a setter replaces them.
	 */
	private String cnum = "";
	private String equipId = "";
	private String plate;
	private String engine;
	private String brand;
	/** "1" text, "2" gesture, other: none; null or "-1": not known yet (see ControlPwd.getType) */
	private String ctlpwdtype;
	private String fullVersion;
	private String serviceNo;
	private String serviceDate;
	/** "1" while the car is being unbound */
	private String isLocked;
	private boolean isDefault;
	private boolean authCar;
	private String authTf;
	private String authStartTime;
	private String authEndTime;
	/** Hex of the control level bytes of an authorization (see ChooseAuthAction) */
	private String controlLvl;
	/** Commands the box supports, entries "types:cmd_cmd:header" */
	private ArrayList<String> supportCmd;

	public static Car generate(EquipInfoModel m) {
		Car car = new Car();
		car.setCnum(m.getCnum());
		car.setEquipId(m.getEquipId());
		car.setPlate(m.getPlate());
		car.setEngine(m.getEngine());
		car.setBrand(m.getBrand());
		car.setCtlpwdtype(m.getCtlpwdtype());
		car.setFullVersion(m.getFullVersion());
		car.setServiceNo(m.getServiceNo());
		car.setServiceDate(m.getServiceDate());
		// The unbind status of the equipment entry is kept as isLocked.
		car.setIsLocked(m.getUnbindStatus());
		// Only the exact text "1" marks the default car; null or any other value gives false.
		car.setDefault("1".equals(m.getmDefault()));
		return car;
	}

	public boolean isControlPwdSetted() {
		ControlPwd.TYPE type = ControlPwd.getType(this);
		// Only text and gesture count as set, so both "none" and "unknown" give false.
		return type == ControlPwd.TYPE.TEXT || type == ControlPwd.TYPE.GESTURE;
	}

	/**
	 * Whether the control password type of an own car is still unknown (none read, or "-1" saved by
	 * User); showTip tells the user to wait while it is fetched.
	 */
	public boolean unknownPwd(Context context, boolean showTip) {
		// The extra check on "-1" applies only when authCar is false; an authorised car counts as
		// unknown only through ControlPwd.getType.
		boolean unknown = ControlPwd.getType(this) == ControlPwd.TYPE.UNKNOWN || (!authCar && "-1".equals(ctlpwdtype));
		if (unknown && showTip) {
			// The toast only informs the user; the returned value is the same whether or not
			// showTip is set.
			Toast.makeText(context, "正在获取控制密码类型，请稍后再试", Toast.LENGTH_SHORT).show();
		}
		return unknown;
	}

	/** An own car may always be controlled over the car's Wi-Fi; an authorised one per bit 1 of its level. */
	public boolean canDirectControl() {
		return !authCar || controlBit(1);
	}

	/** An own car may always be controlled remotely; an authorised one per bit 0 of its level. */
	public boolean can4GControl() {
		return !authCar || controlBit(0);
	}

	/** An own car always; an authorised one only within its authorization period. */
	public boolean isInStartTime() {
		if (!authCar) {
			return true;
		}
		try {
			long now = System.currentTimeMillis();
			// Both ends are inclusive: with a period ending at 18:00, a check at exactly 18:00
			// still passes. Any exception thrown while reading either time is caught below and
			// gives false, so an unreadable period blocks an authorised car.
			return DateUtil.getTimeByStr(authStartTime) <= now && now <= DateUtil.getTimeByStr(authEndTime);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean controlBit(int bit) {
		try {
			// Only the first byte of the level is read: the first two hex characters are parsed
			// and then shifted. For example "03" sets bit 0 (remote) and bit 1 (Wi-Fi), and "02"
			// allows Wi-Fi only. An empty level gives false, and a one-character or non-hex level
			// throws, which the catch turns into false.
			return !TextUtils.isEmpty(controlLvl) && ((Integer.parseInt(controlLvl.substring(0, 2), 16) >> bit) & 0x01) == 0x01;
		} catch (Exception e) {
			return false;
		}
	}

	public String getCnum() {
		return cnum;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public String getEquipId() {
		return equipId;
	}

	public void setEquipId(String equipId) {
		this.equipId = equipId;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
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

	public String getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isAuthCar() {
		return authCar;
	}

	public void setAuthCar(boolean authCar) {
		this.authCar = authCar;
	}

	public String getAuthTf() {
		return authTf;
	}

	public void setAuthTf(String authTf) {
		this.authTf = authTf;
	}

	public String getAuthStartTime() {
		return authStartTime;
	}

	public void setAuthStartTime(String authStartTime) {
		this.authStartTime = authStartTime;
	}

	public String getAuthEndTime() {
		return authEndTime;
	}

	public void setAuthEndTime(String authEndTime) {
		this.authEndTime = authEndTime;
	}

	public String getControlLvl() {
		return controlLvl;
	}

	public void setControlLvl(String controlLvl) {
		this.controlLvl = controlLvl;
	}

	public ArrayList<String> getSupportCmd() {
		return supportCmd;
	}

	public void setSupportCmd(ArrayList<String> supportCmd) {
		this.supportCmd = supportCmd;
	}
}
