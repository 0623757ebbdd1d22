/*
 * Defines string keys for the car's lock, door, window, trunk and sunroof states, and
 * four-character hexadecimal codes for protocol status fields, vehicle readings, and per-door or
 * per-window positions. CAR_STATUS names the state keys and fixes their order in ALL. PROTOCOL
 * holds the codes, kept as strings rather than numbers.
 */
package com.velsabex.protocol.socket.client.constant;

public class CarConstant {
	/**
	 * Each value equals its constant's name, except the four door-lock keys.
	 */
	public static class CAR_STATUS{
		public static final String CHESUO = "CHESUO";//车锁
		public static final String TIANCHUANG = "TIANCHUANG";//天窗
		public static final String WEIXIANG = "WEIXIANG";//尾箱位置
		public static final String CHEMEN_L_F = "CHEMEN_L_F";//左前车门
		public static final String CHEMEN_L_B = "CHEMEN_L_B";//左后车门
		public static final String CHEMEN_R_F = "CHEMEN_R_F";//右前车门
		public static final String CHEMEN_R_B = "CHEMEN_R_B";//右后车门
		public static final String CHECHUANG_L_F = "CHECHUANG_L_F";//左前车窗位置
		public static final String CHECHUANG_L_B = "CHECHUANG_L_B";//左后车窗位置
		public static final String CHECHUANG_R_F = "CHECHUANG_R_F";//右前车窗位置
		public static final String CHECHUANG_R_B = "CHECHUANG_R_B";//右后车窗位置
		/**
		 * The lock keys add a _LOCKED suffix to the matching door key, so CHEMEN_L_F becomes
		 * CHEMEN_L_F_LOCKED.
		 */
		public static final String CHEMEN_LOCK_L_F = "CHEMEN_L_F_LOCKED";//左前上锁
		public static final String CHEMEN_LOCK_L_B = "CHEMEN_L_B_LOCKED";//左后上锁
		public static final String CHEMEN_LOCK_R_F = "CHEMEN_R_F_LOCKED";//右前上锁
		public static final String CHEMEN_LOCK_R_B = "CHEMEN_R_B_LOCKED";//右后上锁

		/**
		 * Lists all 15 keys once each: lock, sunroof and trunk first, then right rear, right
		 * front, left rear and left front, each group given as window, door, then door lock.
		 */
		public static final String[] ALL = {
				CHESUO,
				TIANCHUANG,
				WEIXIANG,
				CHECHUANG_R_B,
				CHEMEN_R_B,
				CHEMEN_LOCK_R_B,
				CHECHUANG_R_F,
				CHEMEN_R_F,
				CHEMEN_LOCK_R_F,
				CHECHUANG_L_B,
				CHEMEN_L_B,
				CHEMEN_LOCK_L_B,
				CHECHUANG_L_F,
				CHEMEN_L_F,
				CHEMEN_LOCK_L_F

		};
	}
	/**
	 * Codes are four hex digits held as strings, so leading zeros such as in 0004 are kept.
	 */
	public static class PROTOCOL {
		public static final String STATUS_CHEMENSUO = "0101";//车门锁
		public static final String STATUS_CHECHUANG = "0102";//车窗开关
		public static final String STATUS_HOUBEIXIANG = "0103";//尾箱
		public static final String STATUS_TIANCHUANG = "0104";//天窗开关
		public static final String STATUS_CHEMEN = "010C";//车门开关
		public static final String STATUS_DIANHUO = "010B";//电火开关

		public static final String STATUS_PWDTYPE = "0111";//密码类型 0111
		public static final String STATUS_CHESUO = "0110";//车锁 0110
		public static final String CHELIANGDAHUOZHUANGTAI = "4013";// 车辆大货状态;//增加大伙状态
		public static final String ZONGLICHENG = "0004";
		public static final String BENCIZONGLICHENG = "0005";
		public static final String SUDU = "0006";
		public static final String FADONGJIZHUANSU = "0009";
		public static final String XUHANGLICHENG = "0028";
		public static final String XUDIANCHIDIANYA = "0010";
		public static final String SHENGYUBAOYANGLICHENG = "0024";
		public static final String GPS_LNG = "0002";
		public static final	String GPS_LAT = "0003";
		public static final String SHUIWEN = "0007";
		public static final String YOUWEI ="0008";
		public static final String CHEWAIWENDU = "0051";
		public static final String CHENEIWENDU ="0050";
		/**
		 * These two codes use lower-case hex letters, unlike 010C or 805D, and Java string
		 * equality is case-sensitive.
		 */
		public static final String  SHENGYUYOULIANG= "7d0c";
		public static final String SHUNSHIYOUHAO = "7d09";

		//开锁车门位置
		public static final String MENSUO_QUANCHE = "805D";//开锁全车
		public static final String MENSUO_ZUOQIANMEN = "805E";//开锁左前门
		public static final String MENSUO_YOUQIANMEN = "805F";//开锁右前门
		public static final String MENSUO_ZUOHOUMEN = "8060";//开锁左后门
		public static final String MENSUO_YOUHOUMEN = "8061";//开锁右后门
		public static final String MENSUO_WEIXIANG = "8062";//开锁尾箱

		//车门状态位置
		public static final String MENZHUANGTAI_ZUOQIANMEN = "8058";//车门状态_开关门_左前门
		public static final String MENZHUANGTAI_YOUQIANMEN = "8059";//车门状态_开关门_右前门
		public static final String MENZHUANGTAI_ZUOHOUMEN = "805A";//车门状态_开关门_左后门
		public static final String MENZHUANGTAI_YOUHOUMEN = "805B";//车门状态_开关门_右后门
		public static final String MENZHUANGTAI_WEIXIANG = "805C";//车门状态_开关门_尾箱

		//窗户状态
		public static final String CHUANGZHUANGTAI_TIANCHUANG = "8067";//车窗状态_天窗
		/**
		 * The window codes are not listed in numeric order: 8063 left front, 8064 right front,
		 * 8065 left rear, 8066 right rear, and 8067 sunroof.
		 */
		public static final String CHUANGZHUANGTAI_ZUOQIANCHUANG = "8063";//车窗状态_左前窗
		public static final String CHUANGZHUANGTAI_ZUOHOUCHUANG = "8065";//车窗状态_左后窗
		public static final String CHUANGZHUANGTAI_YOUQIANCHUANG = "8064";//车窗状态_右前窗
		public static final String CHUANGZHUANGTAI_YOUHOUCHUANG = "8066";//车窗状态_右后窗

		
	}
	
}
