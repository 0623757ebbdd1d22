/*
 * Holds the protocol codes, units, config keys and car-status names used to label vehicle
 * readings, plus a lookup of display items keyed by protocol code. The static block fills ITEMS
 * once at class load; callers fetch an item by code, set its value and render it with
 * getFullString. Subclasses change only how the value is rendered.
 */
package com.velsabex.c1952d.core;

import android.text.TextUtils;

import com.velsabex.c1952d.ui.utils.TimeUtils;

import java.text.ParseException;
import java.util.HashMap;

public class CarConst {
    /**
     * Public and mutable; each entry's key equals its item's code. Items are single shared
     * instances, so a setValue through ITEMS changes what every other reader of that entry sees.
     */
    public static HashMap<String, SimpleItem> ITEMS = new HashMap<String, CarConst.SimpleItem>();

    static {
    	// Eleven entries, all SimpleItemWithUnit, so getFullString on any of them appends the
    	// unit; codes in PROTOCOL with no entry here, such as YOUWEI, return null from ITEMS.get.
    	ITEMS.put(PROTOCOL.ZONGLICHENG, new SimpleItemWithUnit(PROTOCOL.ZONGLICHENG, "总里程", UNIT.KM));
    	ITEMS.put(PROTOCOL.BENCIZONGLICHENG, new SimpleItemWithUnit(PROTOCOL.BENCIZONGLICHENG, "本次总里程", UNIT.KM));
    	ITEMS.put(PROTOCOL.SUDU, new SimpleItemWithUnit(PROTOCOL.SUDU, "速度", UNIT.KM_H));
    	ITEMS.put(PROTOCOL.SHUIWEN, new SimpleItemWithUnit(PROTOCOL.SHUIWEN, "水温", UNIT.DEGREE_C));
    	ITEMS.put(PROTOCOL.FADONGJIZHUANSU, new SimpleItemWithUnit(PROTOCOL.FADONGJIZHUANSU, "发动机转速", UNIT.RPM));
    	ITEMS.put(PROTOCOL.XUDIANCHIDIANYA, new SimpleItemWithUnit(PROTOCOL.XUDIANCHIDIANYA, "蓄电池电压", UNIT.VOLT));
    	ITEMS.put(PROTOCOL.SHUNSHIYOUHAO, new SimpleItemWithUnit(PROTOCOL.SHUNSHIYOUHAO, "瞬时油耗", UNIT.L));
    	ITEMS.put(PROTOCOL.SHENGYUYOULIANG, new SimpleItemWithUnit(PROTOCOL.SHENGYUYOULIANG, "升油量", UNIT.L));
    	ITEMS.put(PROTOCOL.XUHANGLICHENG, new SimpleItemWithUnit(PROTOCOL.XUHANGLICHENG, "续航里程", UNIT.KM));
    	
    	ITEMS.put(PROTOCOL.CHENEIWENDU, new SimpleItemWithUnit(PROTOCOL.CHENEIWENDU, "车内温度", UNIT.DEGREE_C));
    	ITEMS.put(PROTOCOL.CHEWAIWENDU, new SimpleItemWithUnit(PROTOCOL.CHEWAIWENDU, "车外温度", UNIT.DEGREE_C));
    	
    }

	/**
	 * Base display item: code identifies the reading, name is its label and value is filled in
	 * later through setValue.
	 */
	public static class SimpleItem {
		public String code;
        public String value;
        public String name;
		
		public SimpleItem(String code, String name) {
			this.code = code;
			this.name = name;
		}
		
		/**
		 * Returns this so lookup, assignment and rendering can be chained, e.g.
		 * ITEMS.get(code).setValue(v).getFullString().
		 */
		public SimpleItem setValue(String value) {
			this.value = value;
			return this;
		}

		public String getFullString() {
			// Joins name and value with a full-width colon; a null or empty value shows as "--",
			// so an empty value for name N gives "N：--".
			return name + "：" + (TextUtils.isEmpty(value) ? "--" : value);
		}
    }

	/**
	 * Private, so outside code only reaches it through ITEMS as a SimpleItem.
	 */
	private static class SimpleItemWithUnit extends SimpleItem {
		public String unit;

		public SimpleItemWithUnit(String code, String name, String unit) {
			super(code, name);
			this.unit = unit;
		}

		@Override
		public String getFullString() {
			// Concatenates name, full-width colon, value and unit, so the 速度 entry with value "60"
			// renders as "速度：60km/h".
			return name + "：" + value + unit;
		}
	}

	/**
	 * Renders value as a date through TimeUtils.format using the stored pattern; the label name is
	 * not part of the output.
	 */
	private static class DateItem extends SimpleItem{
		private String pattern;

		public DateItem(String code, String name, String pattern) {
			super(code, name);
			this.pattern = pattern;
		}

		@Override
		public String getFullString() {
			// Starts as "--" so a ParseException from TimeUtils.format leaves the placeholder as
			// the result.
			String dateStr = "--";
			try {
				dateStr = TimeUtils.format(value, pattern);
			} catch (ParseException e) {
			}
			return dateStr;
		}
	}

    /**
     * Unit suffixes appended by SimpleItemWithUnit.
     */
    public static class UNIT {
    	public static final String KM = "km";
    	public static final String KM_H = "km/h";
    	public static final String DEGREE_C = "℃";
    	public static final String RPM = "rpm";
    	public static final String VOLT = "V";
		public static final String L = "L";
    }
    
    /**
     * Four-character protocol codes used as ITEMS keys and item codes; they are matched as
     * strings, so letter case matters and "7d09" differs from "7D09".
     */
    public static class PROTOCOL{
    	public static final String STATUS_CHEMENSUO = "0101";
    	public static final String STATUS_CHECHUANG = "0102";
    	public static final String STATUS_HOUBEIXIANG = "0103";
    	public static final String STATUS_TIANCHUANG = "0104";
    	public static final String STATUS_CHEMEN = "010C";
    	public static final String STATUS_PWDTYPE = "0111";
    	public static final String STATUS_CHESUO = "0110";
    	public static final String STATUS_DIANHUO = "010B";
    	
    	//车辆状态
    	public static final String MENZHUANGTAI_ZUOQIANMEN = "8058";
    	public static final String MENZHUANGTAI_YOUQIANMEN = "8059";
    	public static final String MENZHUANGTAI_ZUOHOUMEN = "805A";
    	public static final String MENZHUANGTAI_YOUHOUMEN = "805B";
    	public static final String MENZHUANGTAI_WEIXIANG = "805C";
     
    	public static final String MENSUO_ZUOQIANMEN = "805E";
    	public static final String MENSUO_YOUQIANMEN = "805F";
    	public static final String MENSUO_ZUOHOUMEN = "8060";
    	public static final String MENSUO_YOUHOUMEN = "8061";
    	public static final String MENSUO_WEIXIANG = "8062";
    	public static final String MENSUO_QUANCHE = "805D";
    	
    	public static final String CHUANGZHUANGTAI_ZUOQIANCHUANG = "8063";
    	public static final String CHUANGZHUANGTAI_YOUQIANCHUANG = "8064";
    	public static final String CHUANGZHUANGTAI_ZUOHOUCHUANG = "8065";
    	public static final String CHUANGZHUANGTAI_YOUHOUCHUANG = "8066";
    	public static final String CHUANGZHUANGTAI_TIANCHUANG = "8067";
    	
        public static final String SUDU = "0006";
        public static final String ZONGLICHENG = "0004";
        public static final String BENCIZONGLICHENG = "0005";
        
        public static final String SHUIWEN = "0007";
        public static final String FADONGJIZHUANSU = "0009";
        public static final String YOUWEI = "0008";
        public static final String XUDIANCHIDIANYA = "0010";
        public static final String SHUNSHIYOUHAO = "7d09";
        public static final String SHENGYUYOULIANG = "7d0c";
        public static final String XUHANGLICHENG = "0028";
        public static final String SHENGYUBAOYANGLICHENG = "0024";
        
        public static final String CHENEIWENDU = "0050";
        public static final String CHEWAIWENDU = "0051";
        
        public static final String CHELIANGDAHUOZHUANGTAI = "4013";
        
        public static final String GPS_LAT = "0002";
        public static final String GPS_LNG = "0003";
        
    }
    
    /**
     * Config identifiers held as the strings "1" to "3".
     */
    public static class CONFIG{
    	public static final String WIFI_TIME_TRIGGER = "1";
    	public static final String WIFI_TIME_DATA = "2";
    	public static final String EQUP_AUTO_IGNITION_WHILE_LOW_VOLT = "3";
    	
    }

	/**
	 * Car-status keys; each value equals its constant name except the three CHEMEN_LOCK_* ones,
	 * whose values put _LOCKED after the door position.
	 */
	public static class CAR_STATUS{
		public final static String CHESUO = "CHESUO";
		public final static String TIANCHUANG = "TIANCHUANG";
		public final static String WEIXIANG = "WEIXIANG";

		public final static String CHECHUANG_R_B = "CHECHUANG_R_B";
		public final static String CHEMEN_R_B = "CHEMEN_R_B";
		public final static String CHEMEN_LOCK_R_B = "CHEMEN_R_B_LOCKED";
		public final static String CHECHUANG_R_F = "CHECHUANG_R_F";
		public final static String CHEMEN_R_F = "CHEMEN_R_F";
		public final static String CHEMEN_LOCK_R_F = "CHEMEN_R_F_LOCKED";

		public final static String CHECHUANG_L_B = "CHECHUANG_L_B";
		public final static String CHEMEN_L_B = "CHEMEN_L_B";
		public final static String CHEMEN_LOCK_L_B = "CHEMEN_L_B_LOCKED";
		public final static String CHECHUANG_L_F = "CHECHUANG_L_F";
		public final static String CHEMEN_L_F = "CHEMEN_L_F";
		public final static String CHEMEN_LOCK_L_F = "CHEMEN_L_F_LOCKED";

		/**
		 * Lists all fifteen status keys: the three single ones, then the R_B, R_F, L_B and L_F
		 * groups, each ordered CHECHUANG, CHEMEN, lock.
		 */
		public final static String[] ALL = new String[]{CHESUO, TIANCHUANG, WEIXIANG,
				CHECHUANG_R_B, CHEMEN_R_B, CHEMEN_LOCK_R_B,
				CHECHUANG_R_F, CHEMEN_R_F, CHEMEN_LOCK_R_F,
				CHECHUANG_L_B, CHEMEN_L_B, CHEMEN_LOCK_L_B,
				CHECHUANG_L_F, CHEMEN_L_F, CHEMEN_LOCK_L_F};
	}
    
}
