/*
 * Copies a UserSettingModel into this subclass and names each setting with a string key constant.
 */
package com.velsabex.c1952d.models;

import com.velsabex.c1952d.sdk.model.UserSettingModel;

public class Settings extends UserSettingModel {
	/**
	 * Keys for the nine settings, one per field that generate copies.
	 */
	public final static String TEMPERATURE = "temperature"; //温度
	public final static String IGNITION_DURATION = "ignition_duration";
	public final static String PROFILE_PHOTO = "profile_photo";
	public final static String SAFE_REMIND = "safe_remind"; //安全提醒
	public final static String PARKINGSTATUS_REMIND = "parkingstatus_remind";
	public final static String BURGLARALARM_REMIND = "burglaralarm_remind";
	public final static String ACCIDENT_REMIND = "accident_remind";
	public final static String WARNING_REMIND = "warning_remind";
	public final static String KEYALARM_REMIND = "keyalarm_remind";

	
	/**
	 * Builds a new instance and copies nine fields one by one, including the parking,
	 * burglar-alarm and key-alarm reminders. Any other field of the model keeps its default in the
	 * copy.
	 */
	public static Settings generate(UserSettingModel model) {
		Settings settings = new Settings();
		settings.setAccidentremind(model.getAccidentremind());
		settings.setIgnitionduration(model.getIgnitionduration());
		settings.setProfilephoto(model.getProfilephoto());
		settings.setSaferemind(model.getSaferemind());
		settings.setTemperature(model.getTemperature());
		settings.setWarningremind(model.getWarningremind());
		
		settings.setParkingstatusremind(model.getParkingstatusremind());
		settings.setBurglaralarmremind(model.getBurglaralarmremind());
		settings.setKeyalarmremind(model.getKeyalarmremind());
		return settings;
	}
	
	/**
	 * The returned text is the parent's toString alone.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[temp="+getTemperature()+"],");
		sb.append("[igtime="+getIgnitionduration()+"],");
		return super.toString();
	}
}
