/*
 * Holds a user's push-reminder switches, the engine-off alarm duration, an in-car temperature and
 * a profile photo as strings. Six reminder setters turn a null or empty value into "1", so a
 * switch that has been set is never empty. The other three setters keep any value, including null.
 * Getters do no defaulting, so a field whose setter was never called still returns null.
 */
package com.velsabex.c1952d.sdk.model;

import android.text.TextUtils;

public class UserSettingModel {

    private String saferemind;      // 安全驾驶 0不推 1推
    private String warningremind; 	// 车况预警 0不推 1推
    private String accidentremind; 	// 事故提醒 0不推 1推
    private String ignitionduration;// 熄火报警
    private String temperature;		// 设置车内温度
    private String parkingstatusremind;	// 驻车状态 0不推 1推
    private String burglaralarmremind; 	// 匪警提醒 0不推 1推
    private String keyalarmremind; 		// key提醒 0不推 1推
    private String profilephoto; 	// 头像
    
    public String getSaferemind() {
        return saferemind;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so setSaferemind(null) and setSaferemind("")
     * both store "1". A single space is not empty and is stored as given. The other five reminder
     * setters follow the same rule.
     */
    public void setSaferemind(String saferemind) {
        this.saferemind = saferemind;
        if (TextUtils.isEmpty(saferemind))
            this.saferemind = "1";
     
    }

    public String getWarningremind() {
        return warningremind;
    }

    public void setWarningremind(String warningremind) {
        this.warningremind =warningremind;
        if (TextUtils.isEmpty(warningremind))
            this.warningremind = "1";
      
    }

    public String getAccidentremind() {
        return accidentremind;
    }

    public void setAccidentremind(String accidentremind) {
        this.accidentremind = accidentremind;
        if (TextUtils.isEmpty(accidentremind))
            this.accidentremind = "1";    
    }

    public String getIgnitionduration() {
        return ignitionduration;
    }

    /**
     * There is no default here: null or empty is stored unchanged, unlike in the reminder setters,
     * and setTemperature and setProfilephoto behave the same way.
     */
    public void setIgnitionduration(String ignitionduration) {
        this.ignitionduration = ignitionduration;

    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;

    }

    public String getParkingstatusremind() {
        return parkingstatusremind;
    }

    public void setParkingstatusremind(String parkingstatusremind) {
    	this.parkingstatusremind = parkingstatusremind;
        if (TextUtils.isEmpty(parkingstatusremind))
        	this.parkingstatusremind = "1"; 
    }

    public String getBurglaralarmremind() {
        return burglaralarmremind;
    }

    public void setBurglaralarmremind(String burglaralarmremind) {
    	this.burglaralarmremind = burglaralarmremind;
        if (TextUtils.isEmpty(burglaralarmremind))
        	this.burglaralarmremind = "1";
    }

    public String getKeyalarmremind() {
        return keyalarmremind;
    }

    public void setKeyalarmremind(String keyalarmremind) {
    	this.keyalarmremind = keyalarmremind;
        if (TextUtils.isEmpty(keyalarmremind))
        	this.keyalarmremind = "1";
    }

    public String getProfilephoto() {
        return profilephoto;
    }

    public void setProfilephoto(String profilephoto) {
    	this.profilephoto = profilephoto;
    }

}
