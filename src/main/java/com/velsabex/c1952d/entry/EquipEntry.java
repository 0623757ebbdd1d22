/*
 * Models one vehicle device record. The same object is a Gson payload, where fields marked @Expose
 * use their serialized names, and an ORMLite row in t_equip. Capability flags are short strings;
 * the checks treat null, empty or "0000" as off and any other value as on. Permission checks read
 * authInstrument and ctrlItemStr. hasAuthority caches its parse of ctrlItemStr in ctrlItemList.
 * updateEntryValues merges a newer EquipEntry into this one field by field, so a stored value
 * usually survives an empty incoming one, and it clears that cache when ctrlItemStr changes.
 */
package com.velsabex.c1952d.entry;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.ConvertUtils;

import java.util.ArrayList;

@DatabaseTable(tableName = "t_equip")
public class EquipEntry extends BaseEntry {

    @DatabaseField(columnName = "user_name")
    public String userName = "";

    @Expose
    @SerializedName("cnum")
    @DatabaseField(columnName = "car_num")
    public String carNum = "";

    /**
     * Stored but not exposed. updateEntryValues changes it only when the incoming entry reports
     * control_version "0103".
     */
    @DatabaseField(columnName = "car_ko")
    public String carKo = "";

    @Expose
    @SerializedName("plate")
    @DatabaseField(columnName = "plate")
    public String plate = "";

    @Expose
    @SerializedName("equipid")
    @DatabaseField(columnName = "equip_id")
    public String equipId = "";

    @Expose
    @SerializedName("engine")
    @DatabaseField(columnName = "engine")
    public String engine = "";

    @Expose
    @SerializedName("brand")
    @DatabaseField(columnName = "brand")
    public String brand = "";

    @Expose
    @SerializedName("isauthorization")
    @DatabaseField(columnName = "is_auth")
    private String isAuthorization = String.valueOf(0);

    /**
     * Held as text; isDefaultEquip treats only "1" as the default device.
     */
    @Expose
    @SerializedName("defaultvalue")
    @DatabaseField(columnName = "default_car")
    public String defaultCar = String.valueOf(0);

    @Expose
    @SerializedName("hasctlpwd")
    @DatabaseField(columnName = "has_ctrlpwd")
    private String hasCtrlPwd = String.valueOf(0);

    /**
     * hasCtrlPassword accepts "1" or "2", and isUnknown reports true for an empty value. Any other
     * non-empty value makes both methods return false.
     */
    @Expose
    @SerializedName("ctrlpwdtype")
    @DatabaseField(columnName = "ctrlpwdtype")
    private String ctrlPwdType = "";

    /**
     * Read and written as JSON key "unbindstatus" but stored in column is_locked; isLocked() is
     * true only for "1".
     */
    @Expose
    @SerializedName("unbindstatus")
    @DatabaseField(columnName = "is_locked")
    private String isLocked = String.valueOf(0);

    @Expose
    @SerializedName("serviceno")
    @DatabaseField(columnName = "service_num")
    public String serviceNum = "";

    @Expose
    @SerializedName("servicetimeout")
    @DatabaseField(columnName = "service_end_time")
    public String serviceEndTime = "";

    /**
     * Defaults to "0101". Any non-empty value other than "0000" counts as supported, so a fresh
     * entry already reports WiFi control and hotspot support.
     */
    @Expose
    @SerializedName("wifi_support")
    @DatabaseField(columnName = "wifi_support")
    public String wifi_support = "0101";

    @Expose
    @SerializedName("wifi_control")
    @DatabaseField(columnName = "wifi_control")
    public String wifi_control = "0101";

    @Expose
    @SerializedName("wifi_hotspot")
    @DatabaseField(columnName = "wifi_hotspot")
    public String wifi_hotspot = "0101";

    @Expose
    @SerializedName("ssid_name")
    @DatabaseField(columnName = "ssid_name")
    public String wifiSSID = "";

    @Expose
    @SerializedName("ssid_pwd")
    @DatabaseField(columnName = "ssid_pwd")
    public String wifiPwd = "";

    @Expose
    @SerializedName("install_time")
    @DatabaseField(columnName = "install_time")
    public String install_time = "";

    @Expose
    @SerializedName("softtype")
    @DatabaseField(columnName = "soft_type")
    public String softType = "";

    @Expose
    @SerializedName("softversion")
    @DatabaseField(columnName = "soft_version")
    public String softVersion = "";

    @Expose
    @SerializedName("upversion")
    @DatabaseField(columnName = "up_version")
    public String upVersion = "";

    /**
     * Defaults to "0102". isNewControlProtocol matches control_version only when it is exactly
     * "0103".
     */
    @Expose
    @SerializedName("protocol_version")
    @DatabaseField(columnName = "protocol_version")
    public String protocol_version = "0102";

    @Expose
    @SerializedName("control_version")
    @DatabaseField(columnName = "control_version")
    public String control_version = "0102";

    /**
     * An empty value makes hasAuthority allow every operation and makes getControlStatus allow
     * every control. A non-empty value switches both to reading ctrlItemStr.
     */
    @Expose
    @SerializedName("auth_instrument")
    @DatabaseField(columnName = "auth_instrument")
    public String authInstrument = "";

    /**
     * Read two ways. getControlStatus parses it as hex bytes and only when it has at most four
     * characters. hasAuthority splits it into two-character decimal codes.
     */
    @Expose
    @SerializedName("ctrl_items")
    @DatabaseField(columnName = "ctrl_items")
    public String ctrlItemStr = "";

    /**
     * Boxed Long so it can be null; updateEntryValues copies an incoming non-null value even when
     * it is 0.
     */
    @Expose
    @SerializedName("auth_start_time")
    @DatabaseField(columnName = "auth_start_time")
    public Long authStartTime = 0L;

    @Expose
    @SerializedName("auth_end_time")
    @DatabaseField(columnName = "auth_end_time")
    public Long authEndTime = 0L;

    @Expose
    @SerializedName("auth_send_time")
    @DatabaseField(columnName = "auth_send_time")
    public Long authSendTime = 0L;

    /**
     * Under the new control protocol updateEntryValues overwrites this with the incoming value as
     * is, without the emptiness check the other fields get.
     */
    @Expose
    @SerializedName("share_support")
    @DatabaseField(columnName = "share_support")
    public String share_support = "0000";

    //DEA 车联网账号ID
    @Expose
    @SerializedName("dea_id")
    @DatabaseField(columnName = "dea_id")
    public String dea_id = "";

    //授权开始时间
    @Expose
    @SerializedName("share_starttime")
    @DatabaseField(columnName = "share_starttime")
    public String share_starttime = "";

    //授权结束时间
    @Expose
    @SerializedName("share_endtime")
    @DatabaseField(columnName = "share_endtime")
    public String share_endtime = "";

    //授权取消标识
    @Expose
    @SerializedName("share_cancel_flag")
    @DatabaseField(columnName = "share_cancel_flag")
    public String share_cancel_flag = "";

    //授权类型
    @Expose
    @SerializedName("share_type")
    @DatabaseField(columnName = "share_type")
    public String share_type = "2";

    //授权状态
    @Expose
    @SerializedName("share_status")
    @DatabaseField(columnName = "share_status")
    public String share_status = "";

    /**
     * "0000" or empty means no BLE support according to isSupportBLE.
     */
    @Expose
    @SerializedName("ble_support")
    @DatabaseField(columnName = "ble_support")
    public String ble_support = "0000";

    @Expose
    @SerializedName("ble_name")
    @DatabaseField(columnName = "ble_name")
    public String bleSSID = "";

    @Expose
    @SerializedName("ble_pwd")
    @DatabaseField(columnName = "ble_pwd")
    public String blePwd = "";

    /**
     * "0000" or empty means no DTMF support according to isSupportDTMF.
     */
    @Expose
    @SerializedName("dtmf_support")
    @DatabaseField(columnName = "dtmf_support")
    public String dtmf_support = "0000";

    //授权手机号码
    @Expose
    @SerializedName("dtmf_mobile")
    @DatabaseField(columnName = "dtmf_mobile")
    public String mobile = "";

    @Expose
    @SerializedName("dtmf_mobile2")
    @DatabaseField(columnName = "dtmf_mobile2")
    public String mobile2 = "";

    //软件版本数字串
    public long softRealVersion = 0;
    //可升级软件版本数字串
    public long softNewRealVersion = 0;
    //升级窗口标志位
    public long programType = 0;

    //车机在线状态
    public int online_status = -1;

    /**
     * Not persisted; updateEntryValues replaces it only together with a change of online_status.
     */
    public String status_update_time = "2016-06-20 14:30:30";

    /**
     * Not persisted; updateEntryValues copies any differing incoming value.
     */
    public int consumption_status = 0;

    /**非数据库字段*/
    public ArrayList<Integer> ctrlItemList;

    @Expose
    @SerializedName("fluxdays")
    @DatabaseField(columnName = "fluxdays")
    public String fluxdays = "";

    @Expose
    @SerializedName("fluxenddate")
    @DatabaseField(columnName = "fluxenddate")
    public String fluxenddate = "";

    /**
     * The start and end date pairs from here on are merged by updateEntryValues with the
     * keep-unless-non-empty-and-different rule.
     */
    @Expose
    @SerializedName("superkeystartdate")
    @DatabaseField(columnName = "superkeystartdate")
    public String sk_start_time = "";

    @Expose
    @SerializedName("superkeyenddate")
    @DatabaseField(columnName = "superkeyenddate")
    public String sk_end_time = "";

    @Expose
    @SerializedName("safehardstartdate")
    @DatabaseField(columnName = "safehardstartdate")
    public String ss_start_time = "";

    @Expose
    @SerializedName("safehardenddate")
    @DatabaseField(columnName = "safehardenddate")
    public String ss_end_time = "";

    @Expose
    @SerializedName("pkestartdate")
    @DatabaseField(columnName = "pkestartdate")
    public String pke_start_time = "";

    @Expose
    @SerializedName("pkeenddate")
    @DatabaseField(columnName = "pkeenddate")
    public String pke_end_time = "";

    @Expose
    @SerializedName("insurestartdate")
    @DatabaseField(columnName = "insurestartdate")
    public String ti_start_time = "";

    @Expose
    @SerializedName("insureenddate")
    @DatabaseField(columnName = "insureenddate")
    public String ti_end_time = "";

    /**
     * bespeak_num and recall_status are merged through updateEntryColumn.
     */
    @Expose
    @SerializedName("bespeaknum")
    @DatabaseField(columnName = "bespeaknum")
    public String bespeak_num = "";

    @Expose
    @SerializedName("recallstatus")
    @DatabaseField(columnName = "recallstatus")
    public String recall_status = "";

    @Expose
    @SerializedName("ifaudirecommend")
    @DatabaseField(columnName = "ifaudirecommend")
    public String audi_recommend = "";

    /**
     * These key and security flags default to "0000". updateEntryValues replaces them only with
     * non-empty, differing values, so it never resets them to "0000" from an empty incoming field.
     */
    @Expose
    @SerializedName("super_key")
    @DatabaseField(columnName = "super_key")
    public String super_key = "0000";

    @Expose
    @SerializedName("sense_key")
    @DatabaseField(columnName = "sense_key")
    public String sense_key = "0000";

    @Expose
    @SerializedName("anti_pairing_key")
    @DatabaseField(columnName = "anti_pairing_key")
    public String anti_pairing_key = "0000";

    @Expose
    @SerializedName("firewall_set")
    @DatabaseField(columnName = "firewall_set")
    public String firewall_set = "0000";

    @Expose
    @SerializedName("security_set")
    @DatabaseField(columnName = "security_set")
    public String security_set = "0000";

    //D004    无钥匙系统检测
    @Expose
    @SerializedName("d004")
    @DatabaseField(columnName = "d004")
    public String D004 = "0000";

    //D005    无钥匙开关车
    @Expose
    @SerializedName("d005")
    @DatabaseField(columnName = "d005")
    public String D005 = "0000";

    //F00F     油量高低消耗检测
    @Expose
    @SerializedName("f00f")
    @DatabaseField(columnName = "f00f")
    public String F00F = "0000";

    //F010    制动低消耗检测
    @Expose
    @SerializedName("f010")
    @DatabaseField(columnName = "f010")
    public String F010 = "0000";

    //F012    防断电复位产品测试
    @Expose
    @SerializedName("f012")
    @DatabaseField(columnName = "f012")
    public String F012 = "0000";

    /**
     * A text column holding "true" by default, not a boolean.
     */
    @Expose
    @SerializedName("show_f012_0103")
    @DatabaseField(columnName = "show_f012_0103")
    public String SHOW_F012_0103 = "true";

    //F013    BMS硬付密钥刷新-国际
    @Expose
    @SerializedName("f013")
    @DatabaseField(columnName = "f013")
    public String F013 = "0000";

    //F014    BMS硬付密钥刷新-国内
    @Expose
    @SerializedName("f014")
    @DatabaseField(columnName = "f014")
    public String F014 = "0000";

    //F015    碰撞恢复点火-国际
    @Expose
    @SerializedName("f015")
    @DatabaseField(columnName = "f015")
    public String F015 = "0000";

    //F016    碰撞恢复点火-国内
    @Expose
    @SerializedName("f016")
    @DatabaseField(columnName = "f016")
    public String F016 = "0000";

    //F017    重置安全气囊CM模块
    @Expose
    @SerializedName("f017")
    @DatabaseField(columnName = "f017")
    public String F017 = "0000";

    //F018    ESP安全模块复位-国际
    @Expose
    @SerializedName("f018")
    @DatabaseField(columnName = "f018")
    public String F018 = "0000";

    //F019    ESP安全模块复位-国内
    @Expose
    @SerializedName("f019")
    @DatabaseField(columnName = "f019")
    public String F019 = "0000";

    //F01A    横摆角速度传感器累计里程写入
    @Expose
    @SerializedName("f01a")
    @DatabaseField(columnName = "f01a")
    public String F01A = "0000";

    //F01D    仪表标定
    @Expose
    @SerializedName("f01d")
    @DatabaseField(columnName = "f01d")
    public String F01D = "0000";

    //设备连接状态
    private boolean isDeviceConected = false;

    /**
     * Connection state is neither stored nor exposed, so every entry loaded or parsed starts as
     * false until the setter is called.
     */
    public boolean isDeviceConected() {
        return isDeviceConected;
    }

    public void setDeviceConected(boolean isDeviceConected) {
        this.isDeviceConected = isDeviceConected;
    }

    /**
     * 是否有控制密码
     *
     * @return 是否有控制密码
     */
    public boolean hasCtrlPassword() {
        // Any value other than "1" or "2" counts as no password, including null, which
        // String.equals handles without throwing.
        return "1".equals(ctrlPwdType) || "2".equals(ctrlPwdType);
    }

    public boolean isUnknown() {
        // TextUtils.isEmpty treats null and "" alike. The log line is written only when the result
        // is true.
        boolean isHas = TextUtils.isEmpty(ctrlPwdType);
        if (isHas) {
            Logger.i("workingEquip.isUnknown() = true " + isHas);
        }
        return isHas;
    }

    /**
     * 获取控制密码类型
     */
    public String getCtrlPwdType() {
        return ctrlPwdType;
    }

    /**
     * Takes the raw flag text. Only "1" later reads as locked, so "true" or "01" would read as
     * unlocked.
     */
    public void setLocked(String isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isLocked() {
        return "1".equals(isLocked);
    }

    public void setCtrlPwdType(String ctrlPwdType) {
        this.ctrlPwdType = ctrlPwdType;
    }

    /**
     * Falls back to allowed (true) when ctrlItemStr is empty, when authInstrument is empty, or
     * when ctrlItemStr is longer than four characters. Otherwise it decodes the hex string and
     * tests one bit of one byte. Example: "1C" gives 0x1C = 0001 1100, so bits 2, 3 and 4 are set.
     * "14" gives 0x14 = 0001 0100, so bit 3 is clear and canHistoryTraj returns false.
     */
    private boolean getControlStatus(int controlIndex, int bitIndex) {
        if (TextUtils.isEmpty(ctrlItemStr) || !isAccredit()
                || ctrlItemStr.length() > 4) {
            return true;
        }

        byte[] controls = ConvertUtils.hexStringToBytes(ctrlItemStr);
        // Shifting a negative byte sign-extends only above bit 7. After the mask, bit indexes 0 to
        // 7 read the same as on the unsigned byte.
        return ((controls[controlIndex] >> bitIndex) & 0x01) == 0x01;
    }

    /**
     * Bit 2 of the first control byte; canHistoryTraj uses bit 3 and canDTMFControl uses bit 4.
     */
    public boolean canTrajectory() {
        return getControlStatus(0, 2);
    }

    public boolean canHistoryTraj() {
        return getControlStatus(0, 3);
    }

    public boolean canDTMFControl() {
        return getControlStatus(0, 4);
    }

    /**
     * A non-empty authInstrument marks the entry as restricted, and the permission checks then
     * consult ctrlItemStr.
     */
    public boolean isAccredit() {
        return !TextUtils.isEmpty(authInstrument);
    }


    /**
     * These three checks return true whatever the entry's fields hold.
     */
    public boolean canBleControl() {
        return true;
    }

    public boolean canDirectControl() {
        return true;
    }

    public boolean can4GControl() {
        return true;
    }



    public boolean isDefaultEquip() {
        return "1".equals(defaultCar);
    }

    /**
     * Joins the non-empty parts of softType, softVersion and upVersion with "-". Checking the
     * builder first avoids a leading or doubled hyphen. Example: "", "12", "3" gives "12-3", and
     * "000E", "2036", "" gives "000E-2036".
     */
    public String getFullVersion() {
        StringBuilder version = new StringBuilder();
        if (!TextUtils.isEmpty(softType)) {
            version.append(softType);
        }
        if (!TextUtils.isEmpty(softVersion)) {
            if (!TextUtils.isEmpty(version.toString())) version.append("-");
            version.append(softVersion);
        }
        if (!TextUtils.isEmpty(upVersion)) {
            if (!TextUtils.isEmpty(version.toString())) version.append("-");
            version.append(upVersion);
        }

        return version.toString();
    }

    /**
     * Here ctrlItemStr is read as decimal pairs, while getControlStatus reads it as hex. Example:
     * "0310" yields [3, 10], so operateCode 10 is allowed but 0x10 (16) is not.
     */
    public boolean hasAuthority(byte operateCode) {
        if (TextUtils.isEmpty(authInstrument)) {  //车主所有指令均可操作
            return true;
        }

        // The list is parsed only once and then cached. updateEntryValues sets it back to null
        // when ctrlItemStr changes; any other change keeps the old codes until it is reset.
        if (ctrlItemList == null) {
            ctrlItemList = new ArrayList<>();
            // Each two-character slice is read as a decimal Integer, not as hex. A slice such as
            // "0A" grants no code, and a trailing single character of an odd length is ignored.
            for (int code = 0; code + 2 <= ctrlItemStr.length(); code = code + 2) {
                try {
                    ctrlItemList.add(new Integer(ctrlItemStr.substring(code, code + 2)));
                } catch (NumberFormatException e) {
                    // This slice grants no operation code.
                }
            }
        }

        // Parsed values from two characters stay within a byte, so byteValue equals the decimal
        // code. An operateCode above 99 never matches.
        for (Integer item : ctrlItemList) {
            if (item.byteValue() == operateCode) { //权限列表中包含操作指令code
                return true;
            }
        }
        return false;
    }

    public boolean isNewControlProtocol() {
        return control_version != null && control_version.equals("0103");
    }

    /**
     * Control needs both wifi_support and wifi_control to be non-empty and not "0000";
     * isSupportWiFiHotspot applies the same test with wifi_hotspot.
     */
    public boolean isSupportWiFiControl() {
        return wifi_support != null && !wifi_support.isEmpty() && !wifi_support.equals("0000")
                && wifi_control != null && !wifi_control.isEmpty() && !wifi_control.equals("0000");
    }
    /**
     * D004, D005 and F01D each follow the same non-empty, not-"0000" rule.
     */
    public boolean isKFGInstalled() { return D004 != null && !D004.isEmpty() && !D004.equals("0000"); }

    public boolean isSupportPKE() {
        return D005 != null && !D005.isEmpty() && !D005.equals("0000");
    }

    public boolean isSupportHiddenFunc() {
        return F01D != null && !F01D.isEmpty() && !F01D.equals("0000");
    }

    public boolean isSupportWiFiHotspot() {
        return wifi_support != null && !wifi_support.isEmpty() && !wifi_support.equals("0000")
                && wifi_hotspot != null && !wifi_hotspot.isEmpty() && !wifi_hotspot.equals("0000");
    }

    /**
     * A product code or version of "-1" or "" falls back to the stored WiFi flags. Otherwise the
     * version must be a decimal number; Long.valueOf throws NumberFormatException for anything
     * else, null included. For the listed product codes the flags are ignored and only the version
     * threshold decides.
     */
    public boolean ifSupportWifiChange(String productCode, String SoftwareVersion) {
        if ("-1".equals(productCode) || "".equals(productCode)) {
            return isSupportWiFiControl();
        }

        if ("-1".equals(SoftwareVersion) || "".equals(SoftwareVersion)) {
            return isSupportWiFiControl();
        }

        long _ver = Long.valueOf(SoftwareVersion);

        // Thresholds are strict. For "000E", version "2035" gives false and "2036" gives true.
        // Unlisted product codes fall back to isSupportWiFiControl.
        if ("000E".equals(productCode)) {
            return (_ver > 2035);
        }
        else if ("000G".equals(productCode)) {
            return (_ver > 19);
        }
        else if ("001A".equals(productCode)) {
            return (_ver > 8);
        }
        else if ("000J".equals(productCode)) {
            return (_ver > 5);
        }
        else if ("001C".equals(productCode)) {
            return (_ver > 2);
        }
        else if ("001B".equals(productCode)) {
            return (_ver > 2);
        }
        else if ("040C".equals(productCode)) {
            return (_ver > 5);
        }
        else if ("001E".equals(productCode)) {
            return (_ver > 1);
        }
        else {
            return isSupportWiFiControl();
        }
    }

    public boolean isSupportShare() {
        return share_support != null && !share_support.isEmpty() && !share_support.equals("0000");
    }

    /**
     * Only the exact value "2" counts as shared; other values and empty give false.
     */
    public boolean getShareStatus() {
        return share_status !=null && !share_status.isEmpty() && share_status.equals("2");
    }

    /**
     * Merges a newer entry into this one. Most string fields first turn their own null into "",
     * then take the incoming value only if it is non-empty and different, so an empty incoming
     * field never clears stored data. carNum, equipId, defaultCar, ctrlPwdType and isLocked are
     * left untouched.
     */
    public void updateEntryValues(EquipEntry equip)
    {
        if ( authInstrument == null ) authInstrument = "";
        if ( equip.authInstrument != null && !equip.authInstrument.isEmpty()
                && !equip.authInstrument.equals(this.authInstrument)) {
            authInstrument = equip.authInstrument;
        }

        if ( ctrlItemStr == null ) ctrlItemStr = "";
        if ( equip.ctrlItemStr != null && !equip.ctrlItemStr.isEmpty()
                && !equip.ctrlItemStr.equals(this.ctrlItemStr) ) {
            ctrlItemStr = equip.ctrlItemStr;
            // Clearing the cache makes the next hasAuthority call parse the new ctrlItemStr
            // instead of the old codes.
            ctrlItemList = null;
        }

        // The three auth times are copied whenever the incoming Long is non-null, with no
        // emptiness or difference test.
        if ( equip.authStartTime != null ) {
            authStartTime = equip.authStartTime;
        }

        if ( equip.authEndTime != null ) {
            authEndTime = equip.authEndTime;
        }

        if ( equip.authSendTime != null ) {
            authSendTime = equip.authSendTime;
        }

        if ( plate == null ) plate = "";
        if ( equip.plate!= null && !equip.plate.isEmpty()
                && !equip.plate.equals(plate) ) {
            plate = equip.plate;
        }

        if ( userName == null ) userName = "";
        if ( equip.userName != null && !equip.userName.isEmpty()
                && !equip.userName.equals(userName) ) {
            userName = equip.userName;
        }

        if ( wifi_support == null ) wifi_support = "";
        if ( equip.wifi_support != null && !equip.wifi_support.isEmpty()
                && !equip.wifi_support.equals( wifi_support ) ) {
            wifi_support = equip.wifi_support;
        }

        if ( wifi_control == null ) wifi_control = "";
        if ( equip.wifi_control != null && !equip.wifi_control.isEmpty()
                && !equip.wifi_control.equals( wifi_control ) ) {
            wifi_control = equip.wifi_control;
        }

        if ( wifi_hotspot == null ) wifi_hotspot = "";
        if ( equip.wifi_hotspot != null && !equip.wifi_hotspot.isEmpty()
                && !equip.wifi_hotspot.equals( wifi_hotspot ) ) {
            wifi_hotspot = equip.wifi_hotspot;
        }

        if ( wifiSSID == null ) wifiSSID = "";
        if ( equip.wifiSSID != null && !equip.wifiSSID.isEmpty()
                && !equip.wifiSSID.equals(wifiSSID) ) {
            wifiSSID = equip.wifiSSID;
        }

        if ( wifiPwd == null ) wifiPwd = "";
        if ( equip.wifiPwd != null && !equip.wifiPwd.isEmpty()
                && !equip.wifiPwd.equals(wifiPwd) ) {
            wifiPwd = equip.wifiPwd;
        }

        // Keyed on the incoming entry's control_version. It runs before this entry's own
        // control_version is merged further down, so reordering would not change this test but
        // would change what isNewControlProtocol returns on this object in between.
        if ( equip.isNewControlProtocol() )
        {
            if ( carKo == null ) carKo = "";
            if ( equip.carKo != null && !equip.carKo.isEmpty()
                    && !equip.carKo.equals( carKo ) ) {
                carKo = equip.carKo;
                Logger.i("EquipManager KO:" + equip.equipId + "新增设备，只能增加授权设备的ko" + equip.carKo);
            }

            if ( dea_id == null ) dea_id = "";
            if ( equip.dea_id != null && !equip.dea_id.isEmpty() && !equip.dea_id.equals(dea_id) ) {
                dea_id = equip.dea_id;
            }
            if ( share_starttime == null ) share_starttime = "";
            if ( equip.share_starttime != null && !equip.share_starttime.isEmpty()
                    && !equip.share_starttime.equals(share_starttime) ) {
                share_starttime = equip.share_starttime;
            }

            if ( share_endtime == null ) share_endtime = "";
            if ( equip.share_endtime != null && !equip.share_endtime.isEmpty()
                    && !equip.share_endtime.equals(share_endtime) ) {
                share_endtime = equip.share_endtime;
            }

            if ( share_cancel_flag == null ) share_cancel_flag = "";
            if ( equip.share_cancel_flag != null && !equip.share_cancel_flag.isEmpty()
                    && !equip.share_cancel_flag.equals(share_cancel_flag) ) {
                share_cancel_flag = equip.share_cancel_flag;
            }
            if ( share_type == null ) share_type = "";
            if ( equip.share_type != null && !equip.share_type.isEmpty()
                    && !equip.share_type.equals(share_type) ) {
                share_type = equip.share_type;
            }
            if ( share_status == null ) share_status = "";
            if ( equip.share_status != null && !equip.share_status.isEmpty()
                    && !equip.share_status.equals(share_status) ) {
                share_status = equip.share_status;
            }

            if ( share_support == null ) share_support = "";
            // Unlike its neighbours, this assignment takes the incoming value directly, so a null
            // or empty incoming value replaces the stored one and the null guard above has no
            // lasting effect.
            share_support = equip.share_support;
        }

        if ( ble_support == null ) ble_support = "";
        if ( equip.ble_support != null && !equip.ble_support.isEmpty()
                && !equip.ble_support.equals( ble_support ) ) {
            ble_support = equip.ble_support;
        }

        if ( bleSSID == null ) bleSSID = "";
        if ( equip.bleSSID != null && !equip.bleSSID.isEmpty()
                && !equip.bleSSID.equals(bleSSID) ) {
            bleSSID = equip.bleSSID;
        }

        if ( blePwd == null ) blePwd = "";
        if ( equip.blePwd != null && !equip.blePwd.isEmpty()
                && !equip.blePwd.equals(blePwd) ) {
            blePwd = equip.blePwd;
        }

        if ( dtmf_support == null ) dtmf_support = "";
        if ( equip.dtmf_support != null && !equip.dtmf_support.isEmpty()
                && !equip.dtmf_support.equals( dtmf_support ) ) {
            dtmf_support = equip.dtmf_support;
        }

        if ( install_time == null ) install_time = "";
        if ( equip.install_time != null && !equip.install_time.isEmpty()
                && !equip.install_time.equals(install_time) ) {
            install_time = equip.install_time;
        }

        if ( softType == null ) softType = "";
        if ( equip.softType != null && !equip.softType.isEmpty()
                && !equip.softType.equals(softType) ) {
            softType = equip.softType;
        }

        if ( softVersion == null ) softVersion = "";
        if ( equip.softVersion != null && !equip.softVersion.isEmpty()
                && !equip.softVersion.equals(softVersion) ) {
            softVersion = equip.softVersion;
        }
        if ( upVersion == null ) upVersion = "";
        if ( equip.upVersion != null && !equip.upVersion.isEmpty()
                && !equip.upVersion.equals(upVersion) ) {
            upVersion = equip.upVersion;
        }

        if ( protocol_version == null ) protocol_version = "";
        if ( equip.protocol_version != null && !equip.protocol_version.isEmpty()
                && !equip.protocol_version.equals(protocol_version) ) {
            protocol_version = equip.protocol_version;
        }

        if ( control_version == null ) control_version = "";
        if ( equip.control_version != null && !equip.control_version.isEmpty()
                && !equip.control_version.equals(control_version) ) {
            control_version = equip.control_version;
        }

        // These three numbers only ever rise. An incoming 0 or a lower value keeps the stored one.
        if (equip.softRealVersion > softRealVersion) {
            softRealVersion = equip.softRealVersion;
        }

        if (equip.softNewRealVersion > softNewRealVersion) {
            softNewRealVersion = equip.softNewRealVersion;
        }

        if (equip.programType > programType) {
            programType = equip.programType;
        }
        // The status time follows the status. If the status is unchanged, a newer incoming time is
        // ignored.
        if (equip.online_status != online_status) {
            online_status = equip.online_status;
            status_update_time = equip.status_update_time;
        }

        if (equip.consumption_status != consumption_status) {
            consumption_status= equip.consumption_status;
        }


        if ( fluxenddate == null ) fluxenddate = "";
        if ( equip.fluxenddate != null && !equip.fluxenddate.isEmpty()
                && !equip.fluxenddate.equals(fluxenddate) ) {
            fluxenddate = equip.fluxenddate;
        }

        if ( sk_start_time == null ) sk_start_time = "";
        if ( equip.sk_start_time != null && !equip.sk_start_time.isEmpty()
                && !equip.sk_start_time.equals(sk_start_time) ) {
            sk_start_time = equip.sk_start_time;
        }

        if ( sk_end_time == null ) sk_end_time = "";
        if ( equip.sk_end_time != null && !equip.sk_end_time.isEmpty()
                && !equip.sk_end_time.equals(sk_end_time) ) {
            sk_end_time = equip.sk_end_time;
        }

        if ( ss_start_time == null ) ss_start_time = "";
        if ( equip.ss_start_time != null && !equip.ss_start_time.isEmpty()
                && !equip.ss_start_time.equals(ss_start_time) ) {
            ss_start_time = equip.ss_start_time;
        }

        if ( ss_end_time == null ) ss_end_time = "";
        if ( equip.ss_end_time != null && !equip.ss_end_time.isEmpty()
                && !equip.ss_end_time.equals(ss_end_time) ) {
            ss_end_time = equip.ss_end_time;
        }

        if ( pke_start_time == null ) pke_start_time = "";
        if ( equip.pke_start_time != null && !equip.pke_start_time.isEmpty()
                && !equip.pke_start_time.equals(pke_start_time) ) {
            pke_start_time = equip.pke_start_time;
        }

        if ( pke_end_time == null ) pke_end_time = "";
        if ( equip.pke_end_time != null && !equip.pke_end_time.isEmpty()
                && !equip.pke_end_time.equals(pke_end_time) ) {
            pke_end_time = equip.pke_end_time;
        }

        if ( super_key == null ) super_key = "";
        if ( equip.super_key != null && !equip.super_key.isEmpty()
                && !equip.super_key.equals(super_key) ) {
            super_key = equip.super_key;
        }

        if ( sense_key == null ) sense_key = "";
        if ( equip.sense_key != null && !equip.sense_key.isEmpty()
                && !equip.sense_key.equals(sense_key) ) {
            sense_key = equip.sense_key;
        }

        if ( anti_pairing_key == null ) anti_pairing_key = "";
        if ( equip.anti_pairing_key != null && !equip.anti_pairing_key.isEmpty()
                && !equip.anti_pairing_key.equals(anti_pairing_key) ) {
            anti_pairing_key = equip.anti_pairing_key;
        }

        if ( firewall_set == null ) firewall_set = "";
        if ( equip.firewall_set != null && !equip.firewall_set.isEmpty()
                && !equip.firewall_set.equals(firewall_set) ) {
            firewall_set = equip.firewall_set;
        }

        if ( security_set == null ) security_set = "";
        if ( equip.security_set != null && !equip.security_set.isEmpty()
                && !equip.security_set.equals(security_set) ) {
            security_set = equip.security_set;
        }
        if ( F00F == null ) F00F = "";
        if ( equip.F00F != null && !equip.F00F.isEmpty()
                && !equip.F00F.equals(F00F) ) {
            F00F = equip.F00F;
        }
        if ( F010 == null ) F010 = "";
        if ( equip.F010 != null && !equip.F010.isEmpty()
                && !equip.F010.equals(F010) ) {
            F010 = equip.F010;
        }
        // updateEntryColumn applies the same keep-unless-non-empty-and-different rule as the
        // inline blocks above.
        F012 = updateEntryColumn(F012, equip.F012);
        SHOW_F012_0103 = updateEntryColumn(SHOW_F012_0103, equip.SHOW_F012_0103);
        F013 = updateEntryColumn(F013, equip.F013);
        F014 = updateEntryColumn(F014, equip.F014);
        F015 = updateEntryColumn(F015, equip.F015);
        F016 = updateEntryColumn(F016, equip.F016);
        F017 = updateEntryColumn(F017, equip.F017);
        F018 = updateEntryColumn(F018, equip.F018);
        F019 = updateEntryColumn(F019, equip.F019);
        F01A = updateEntryColumn(F01A, equip.F01A);

        ti_start_time = updateEntryColumn(ti_start_time, equip.ti_start_time);
        ti_end_time = updateEntryColumn(ti_end_time, equip.ti_end_time);
        bespeak_num = updateEntryColumn(bespeak_num, equip.bespeak_num);
        recall_status = updateEntryColumn(recall_status, equip.recall_status);
    }

    /**
     * Returns "" for a null stored value unless a usable incoming value exists. Comparing the
     * incoming value with a null dbColumn still gives "different", so a non-empty incoming value
     * wins. Example: stored null, incoming "0001" gives "0001"; stored "0001", incoming "" gives
     * "0001".
     */
    private String updateEntryColumn(String dbColumn, String entryColumn) {
        String finalColumn = dbColumn == null ? "" : dbColumn;
        if (entryColumn != null && !entryColumn.isEmpty() && !entryColumn.equals(dbColumn)) {
            finalColumn = entryColumn;
        }
        return finalColumn;
    }

    /**
     * Null, empty and "0000" all mean BLE is unsupported; isSupportDTMF applies the same rule to
     * dtmf_support.
     */
    public boolean isSupportBLE() {
        return ble_support != null && !ble_support.isEmpty() && !ble_support.equals("0000");
    }

    public boolean isSupportDTMF() {
        return dtmf_support != null && !dtmf_support.isEmpty() && !dtmf_support.equals("0000");
    }

}
