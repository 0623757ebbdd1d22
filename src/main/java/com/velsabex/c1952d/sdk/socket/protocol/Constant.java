/*
 * Holds the protocol's fixed values in one final class: int flags and multipliers, String command
 * names, map keys and result codes, and byte codes grouped under packet assembly and the RDM_
 * levels. Many byte codes share a value, 0x01 above all, so a byte by itself does not identify one
 * constant, and two equal constants can't both label cases in one switch. Among the Audi codes,
 * the twelve fault-code and clear status values take 0x00 to 0x0B once each and the six real-time
 * diagnosis values take 0x10 to 0x15, so those two sets never overlap. The first six BMW GET codes
 * equal the Audi ones, 0x01 to 0x06, while 0x07 belongs to differently named fields in each.
 */
package com.velsabex.c1952d.sdk.socket.protocol;

/**
 * 根据协议编号及描述 定义常量
 */
public final class Constant {

    public static final String DATAFORMAT_YYYYMM = "yyyymm";//年月日期的时间格式 yyyymm
    /**
     * Kept as four-character text with leading zeros, so it equals "0009" but not "9"; compare as
     * strings or parse both sides.
     */
    public static final String TRAFFICDATA_ID_ENGINESPEED = "0009";// 交通数据表的参数ID：发动机转速
    /**
     * The five TYPE constants are one-letter strings, and String.equals is case-sensitive, so "a"
     * does not match "A".
     */
    public static final String TRAFFICDATA_ID_TYPE_A = "A";
    public static final String TRAFFICDATA_ID_TYPE_G = "G";
    public static final String TRAFFICDATA_ID_TYPE_N = "N";
    public static final String TRAFFICDATA_ID_TYPE_S = "S";
    public static final String TRAFFICDATA_ID_TYPE_T = "T";
    /**
     * The three COMMAND_ID values equal their own field names.
     */
    public static final String COMMAND_ID_SET_PARAM = "SET_PARAM";// 设置配置文件参数广播命令 SET_PARAM
    public static final String COMMAND_ID_GET_PARAM = "GET_PARAM";// 获取配置文件参数广播命令 GET_PARAM
    public static final String COMMAND_ID_UPDATE_JUMP = "UPDATE_JUMP";//升级跳转广播命令 UPDATE_JUMP
    /**
     * IS_ALL_0 to IS_ALL_4 take 0 to 4 once each, so one int holding any of them is never
     * ambiguous.
     */
    public static final int IS_ALL_1 = 1;// 判断启动时长累计是否已经上传到服务器 参数   表示否
    public static final int IS_ALL_0 = 0;// 判断启动时长累计是否已经上传到服务器 参数  表示是
    public static final int IS_ALL_2 = 2;// 无行程结束重启时是否清空数据库 参数  表示不清空
    public static final int IS_ALL_3 = 3;// 无行程结束重启时是否清空数据库 参数  表示要清空
    public static final int IS_ALL_4 = 4;// 无行程结束重启时是否清空数据库 参数  表升级
    /**
     * An int times this overflows once the other factor passes 21474, since 21475 * 100000 exceeds
     * Integer.MAX_VALUE; use long arithmetic for larger factors.
     */
    public static final int MULTIPLE_100000 = 100000;// 乘数 100000
    /**
     * As an int factor it stays in range only up to 2147483, as 2147483 * 1000 = 2147483000.
     */
    public static final int MULTIPLE_1000 = 1000;// 乘数 1000
    /**
     * Integer division by it truncates: 1234 / MULTIPLE_100 is 12, dropping the 34.
     */
    public static final int MULTIPLE_100 = 100;// 乘数 100
    public static final int ECNUM = 0;
    public static final int FCNUM = 1;
    public static final int ERROR_EXCEPTION_FLAG_0 = 0;
    public static final int ERROR_EXCEPTION_FLAG_1 = 1;
    public static final int GET3BYTE = 3;
    public static final int GET4BYTE = 4;
    /**
     * The UPDATA_ ints use 1, 3 and 4; none of them takes 2.
     */
    public static final int UPDATA_VERSION_SHOW = 1;
    public static final int UPDATA_PACKAGE = 3;
    public static final int UPDATA_FAULT = 4;
    /**
     * Zero-padded text of UPDATA_FAULT's value 4; String.valueOf(UPDATA_FAULT) gives "4", which
     * does not equal it, while Integer.parseInt of it gives 4.
     */
    public static final String UPDATA_FAULT_RESULT = "04";
    /**
     * CAPTURE_QUIT, DRIVINGVIDEO_QUIT and CARTEST_CORE each equal their own field names.
     */
    public static final String CAPTURE_QUIT = "CAPTURE_QUIT";// 数据搜集返回键 <！--捕捉的退出广播 -->
    public static final String DRIVINGVIDEO_QUIT = "DRIVINGVIDEO_QUIT";// 告警视频返回键 <！--捕捉的退出广播 -->
    public static final String CARTEST_CORE = "CARTEST_CORE";// 汽车检测 返回键核心广播
    /**
     * These are the strings "1" and "2", not ints; compare with equals, since == on strings
     * compares references.
     */
    public static final String UNKNOWN_EXCEPTION = "1";// 未知异常，用于实时诊断
    public static final String AUTHENTICATION_EXCEPTION = "2";// 鉴权异常，用于实时诊断
    /**
     * With String.matches it accepts exactly 17 ASCII letters or digits, e.g. "ABCDEFGHJ12345678";
     * with Matcher.find it would also hit 17 such characters inside a longer string.
     */
    public static final String CNUM_REGEX = "[0-9A-Za-z]{17}";// cmun号验证  切换车辆时使用
    /**
     * 2304 is 0x0900 written in decimal; ByteUtil.shortToBytes((short) 2304) gives {0x09, 0x00}.
     */
    public static final int STANDARD_UP_MARK = 2304;// 终端上行  0x0900
    /**
     * 0x8900 is 35072, above Short.MAX_VALUE, so (short) STANDARD_DOWN_MARK is -30464, yet
     * ByteUtil.shortToBytes of that still gives {0x89, 0x00}.
     */
    public static final int STANDARD_DOWN_MARK = 0x8900;// 终端下行  0x8900
    /**
     * Each MAP_ value is its field name without the MAP_ prefix.
     */
    public static final String MAP_PACKAGENUM = "PACKAGENUM";
    public static final String MAP_EQUIPMENTID = "EQUIPMENTID";
    public static final String MAP_SOFTVERSION = "SOFTVERSION";//上传程序版本id
    public static final String MAP_FAILCOUNT = "FAILCOUNT";
    public static final String MAP_SOFTTYPE = "SOFTTYPE";
    /**
     * Three zeros here against six in ERRCODE_SUCCESS, so equals between the two is false.
     */
    public static final String ERRCODE_NOERR = "000";
    public static final String ERRCODE_SUCCESS = "000000";
    /**
     * Equals its own field name.
     */
    public static final String UPLOADED_ERRCODE = "UPLOADED_ERRCODE";
    /**
     * The text "0", whose character code is 0x30, so it is not the zero byte of STANDARD_HEART;
     * comparing the two needs a parse first.
     */
    public static final String HEART_PACKAGE = "0";//心跳保持包
    /**
     * Not final, so any code may assign it, and every reader in the process sees the last value
     * assigned.
     */
    public static int PHONE_SCREEN_WIDTH = 720;//手机屏幕宽度，默认720
    public static int PHONE_SCREEN_HEIGHT = 1280;//手机屏幕高度，默认1280
    //协议组包
    public static final byte STANDARD_HEART = 0x00;// 心跳消息
    /**
     * STARDARD_UP, STARDARD_DOWN and STARDARD_UNKNOWN all hold 0x01 and compare equal.
     */
    public static final byte STARDARD_UP = 0x01;// 上行 01特定符号  激活远程模块 模拟用户手机连接麦卡托
    public static final byte STARDARD_DOWN = 0x01;// 终端通用应答　
    public static final byte STARDARD_UNKNOWN = 0x01;// 远程升级包类型不存在
    /**
     * STARDARD_UNKNOWN, STARDARD_UNREG and STARDARD_ERROR take 0x01, 0x02 and 0x03, each once.
     */
    public static final byte STARDARD_ERROR = 0x03;// 签名验证失败
    public static final byte STARDARD_UNREG = 0x02;// 用户并未登陆
    /**
     * 0x7F is 127, the largest positive byte, so no cast is needed; STARDARD_RESPONSE_WIT_SAMPLE
     * sits one below at 0x7E.
     */
    public static final byte STANDARD_HEART_SAMPLE = 0x7F;// 心跳消息C
    public static final byte STARDARD_RESPONSE_SP = 0x02;// 远程下载请求
    public static final byte STARDARD_RESPONSE_WIT = 0x02;// 远程下载请求
    public static final byte STARDARD_RESPONSE_WIT_SAMPLE = 0x7E;
    public static final byte START_OIL_STATISTICS_MARK = 0x02;// 开始统计
    public static final byte IGNITION_LEVEL2 = 0x01;// 点火
    public static final byte FLAMEOUT_MARK = 0x03;// 熄火
    public static final byte GAS_STATISTICS_UPLOAD_MARK = 0x03;// 加油统计信息上报
    public static final byte MAIN_WORK_MARK = 0x04;// 刹车统计
    public static final byte BLIND_SPOT_GPS_MARK = 0x04;// 盲区gps数据回传
    /**
     * IGNITION_MARK is 0x02 while IGNITION_LEVEL2 is 0x01, so the two ignition constants differ.
     */
    public static final byte IGNITION_MARK = 0x02;// 启动次数
    public static final byte TRAFFIC_DATA_MARK_LEVEL2 = 0x01;// 交通数据
    public static final byte TRAFFIC_DATA_UPLOAD_MARK = 0x01;// 交通数据上报
    public static final byte WARN_DATA_MARK_LEVEL2 = 0x02;// 告警数据
    public static final byte WARN_DATA_UPLOAD = 0x01;// 报警更新信息
    public static final byte WARN_DATA_SEVER_UPLOAD = 0x02;// 服务器告警发布更新
    public static final byte BASE_STATION_INFO_UPLOAD_MARK = 0x02;// 基站信息上传
    public static final byte MAINTENANCE_MARK = 0x03;// 维保信息
    public static final byte IDLING_OIL_STATISTICS_MARK = 0x03;// 怠速统计
    public static final byte INSTALL_REGISTER = 0x02;// 设备注册 0901 发上8900上一致
    public static final byte AUTHORIZED_MARK = 0x01;
    /**
     * EQUIPMENT_ONLINE and EQUIPMENT_OFFLINE differ only in the low bit, 0x01 against 0x00.
     */
    public static final byte EQUIPMENT_ONLINE = 0x01;// 上线标识
    public static final byte EQUIPMENT_OFFLINE = 0x00;// 下线标识
    public static final byte DRIVING_EVENT_MARK = 0x02;// 驾驶事件
    public static final byte DRIVING_BEHAVIOR_MARK = 0x01;// 驾驶行为
    public static final byte DRIVING_HABITS_MARK_LEVEL2 = 0x04;// 驾驶习惯
    public static final byte THE_MILEAGE_OIL_STATISTICS_MARK = 0x01;// 里程油耗统计
    public static final byte CONNECT_TEST_MARK = 0x01;// 连接测试
    public static final byte AUTO_CONTROL_RESPONSE_MARK = 0x04;// 自动巡航控制应答
    /**
     * AUTO_CONTROL_MARK and AUTO_STATUS_MARK share 0x05, while AUTO_CONTROL_RESPONSE_MARK is 0x04.
     */
    public static final byte AUTO_CONTROL_MARK = 0x05;// 自动巡航控制
    public static final byte AUTO_STATUS_MARK = 0x05; // 自动巡航状态
    /**
     * 0xFF is outside the byte range, so the cast is required; the stored value is -1, equal to
     * RETURN_SUCCESS.
     */
    public static final byte EXCEPTION_STATUS_MARK = (byte) 0xFF; // 异常状态
    public static final byte OIL_STATISTICS_MARK_LEVEL2 = 0x05;// 当前的里程统计
    public static final byte TRAFFIC_DATA_HISTORY_UPLOAD_MARK = 0x05; //历史交通统计数据上报
    public static final byte MAINTENANCE_UPDATE = 0x01;// 程序更新
    /**
     * 0X01 with a capital X is the same literal as 0x01.
     */
    public static final byte MAINTENANCE_EQUIPMENTlOG = 0X01;// 终端日志
    /**
     * The only MAINTENANCE_ constant at 0x00.
     */
    public static final byte MAINTENANCE_SYSTEM_PARAM = 0x00;// 系统参数设置
    public static final byte MAINTENANCE_SETANSWERARGS = 0x02;// 设置车辆属性参数
    public static final byte MAINTENANCE_OTHER = 0x02;// 其他操作
    public static final byte MAINTENANCE_GETARGS = 0x01;//车辆属性 布防撤防参数
    public static final byte MAINTENANCE_SOFTVERSION = 0x02;// 终端升级包版本
    public static final byte MAINTENANCE_AGPS = 0x03;// agps包下载
    public static final byte MAINTENANCE_AGPSREQUEST = 0x01;// agps包请求
    public static final byte UPDATE_NO1_CLASS = 0x01;// 升级一级分类
    /**
     * -0x02 is stored as byte -2, bit pattern 0xFE, so (b & 0xFF) reads 254; RETURN_SUCCESS's -1
     * reads 255 the same way.
     */
    public static final byte RETURN_FAIL = -0x02;// 鉴权失败标识 0400 发上8100上一致
    public static final byte RETURN_SUCCESS = -1;// 鉴权成功标识   0400 发上8100上一致
    public static final byte AUTHENTICATION_RESPONSE = 0x01;// 鉴权应答  0400 发上8100上一致
    public static final byte AUTHENTICATION_START = 0x01;// 鉴权开始     0400 发上8100上一致
    public static final String AUTHENTICATION_KEY = "YOUR_AUTHENTICATION_KEY";// 鉴权key值
    /**
     * 发上测试
     */
    public static final byte RDM_COMMON_MARK_LEVEL2 = 0x03;// 远程升级信息
    /**
     * The four RDM_ LEVEL3 constants take 0x00 for COMMON, 0x01 for OBD, 0x02 for AUDI and 0x03
     * for BMW, one value each.
     */
    public static final byte RDM_COMMON_MARK_LEVEL3 = 0x00;// 远程升级版本信息
    /**
     * The OBD LEVEL4 constants further down run 0x01 to 0x0A in order, plus 0xFF cast to byte -1
     * for the custom command.
     */
    public static final byte RDM_OBD_MARK_LEVEL3 = 0x01;
    // 获取故障码元数据库 RemoteDiagnosis_Obd_GetDtcIssue 测试功能 3
    public static final byte RDM_OBD_GET_ISSUE_MARK_LEVEL4 = 0x01;
    // 获取连续帧 RemoteDiagnosis_Obd_GetFrame 测试功能 3
    public static final byte RDM_OBD_GET_FRAME_MARK_LEVEL4 = 0x02;
    // 获取数据流基础信息 RemoteDiagnosis_Obd_GetPidInfo 测试功能
    public static final byte RDM_OBD_GET_PID_DATA_MARK_LEVEL4 = 0x03;

    /**
     * 发上测试 车辆检测 四级
     */
    // 获取汽车诊断信息 RemoteDiagnosis_Obd_GetOBDInfo 测试功能 4
    public static final byte RDM_OBD_GET_OBD_INFO_MARK_LEVEL4 = 0x04;
    // 获取车辆基础信息 RemoteDiagnosis_Obd_GetCarInfo 测试功能 5
    public static final byte RDM_OBD_GET_CAR_INFO_MARK_LEVEL4 = 0x05;
    // 获取动态扭矩 6
    public static final byte RDM_OBD_GET_PID_INSTALLINFO_MARK_LEVEL4 = 0x06;

    // 获取就绪状态 被测试模块功能 7
    public static final byte RDM_OBD_GET_READY_STATUS_MARK_LEVEL4 = 0x07;

    // 获取Obd结果数据 被测试模块功能 8
    public static final byte RDM_OBD_GET_OBD_DATA_MARK_LEVEL4 = 0x08;

    // 获取动态扭矩（全景） 被测试模块功能 9
    public static final byte RDM_OBD_GET_TEST_RESULTS_PID_INSTALLINFO_MARK_LEVEL4 = 0x09;

    // 获取数据流基础信息（全景） 被测试模块功能 A
    public static final byte RDM_OBD_GET_TEST_RESULTS_PID_DATA_MARK_LEVEL4 = 0x0A;

    /**
     * 发上测试 车辆检测 四级 自定义 把这四级 计划定为 FF
     */
    public static final byte RDM_OBD_CUSTOM_COMMAND_MARK_LEVEL4 = (byte) 0xFF;

    /**
     * 发上测试 车辆检测 奥迪
     */
    public static final byte RDM_AUDI_MARK_LEVEL3 = 0x02;
    // 车辆检测
    public static final byte RDM_AUDI_CAR_DETECTION_MARK_LEVEL4 = (byte) 0xE1;
    // 获取诊断字典
    public static final byte RDM_AUDI_GET_DIC_MARK_LEVEL4 = 0x01;
    // 获取ECU版本号
    public static final byte RDM_AUDI_GET_ECUVERSION_MARK_LEVEL4 = 0x02;
    // 获取网关属性
    public static final byte RDM_AUDI_GET_ECUGATEWAY_MARK_LEVEL4 = 0x03;
    // 获取Issue
    public static final byte RDM_AUDI_GET_ISSUE_MARK_LEVEL4 = 0x04;
    // 获取诊断配置参数
    public static final byte RDM_AUDI_GET_DIAGNOSIS_MARK_LEVEL4 = 0x05;
    // 获取时间戳diag_collect
    public static final byte RDM_AUDI_GET_TIMESTAMP_MARK_LEVEL4 = 0x06;
    // 获取扩展字典
    public static final byte RDM_AUDI_GET_DIC_EXTENSION_MARK_LEVEL4 = 0x08;
    // 获取扩展时间戳
    public static final byte RDM_AUDI_GET_TIMESTAMP_EXTENSION_MARK_LEVEL4 = 0x07;
    // 单个故障码清除开始
    public static final byte RDM_AUDI_SINGLE_FAULTCODE_START = 0x09;
    // 单个故障码清除结束
    public static final byte RDM_AUDI_SINGLE_FAULTCODE_END = 0x0A;
    // 单个故障码清除 异常结束
    public static final byte RDM_AUDI_SINGLE_FAULTCODE_ERROR_END = 0x0B;
    // 故障码清除开始
    public static final byte RDM_AUDI_FAULT_CLEAR_START = 0x05;
    // 故障码清除结束
    public static final byte RDM_AUDI_FAULT_CLEAR_END = 0x06;
    // 故障码 试运行开始信号
    public static final byte RDM_AUDI_FAULT_STATUS_START = 0x02;
    // 故障码 试运行正常结束信号
    public static final byte RDM_AUDI_FAULT_STATUS_END = 0x03;
    // 故障码 试运行 异常结束
    public static final byte RDM_AUDI_FAULT_STATUS_ERROREND = 0x04;
    // 故障码 试运行 异常结束 //有一定故障码但是没有有效的故障码
    public static final byte RDM_AUDI_FAULT_STATUS_INVALID = 0x00;
    // 故障码 试运行 有效
    public static final byte RDM_AUDI_FAULT_STATUS_VALID = 0x01;
    // 故障码 试运行 异常 //有一定故障码但是没有有效的故障码
    public static final byte RDM_AUDI_FAULT_VALID_LACK_FAULTCODE = 0x08;
    // 故障码清除 异常结束
    public static final byte RDM_AUDI_FAULT_CLEAR_ERREND = 0x07;
    // 实时诊断开始
    public static final byte RDM_AUDI_AUTO_COLLECT_FAULTCODE_START = 0x13;
    // 实时诊断 正常
    public static final byte RDM_AUDI_AUTO_COLLECT_FAULTCODE_END = 0x14;
    // 实时诊断 异常
    public static final byte RDM_AUDI_AUTO_COLLECT_FAULTCODE_ERROR_END = 0x15;
    // 实时诊断 异常 //有一定故障码但是没有有效的故障码
    public static final byte RDM_AUDI_AUTO_COLLECT_FAULT_STATUS_INVALID = 0x10;
    // 实时诊断 有效
    public static final byte RDM_AUDI_AUTO_COLLECT_FAULT_STATUS_VALID = 0x11;
    // 实时诊断 异常 //有一定故障码但是没有有效的故障码
    public static final byte RDM_AUDI_AUTO_COLLECT_FAULT_VALID_LACK_FAULTCODE = 0x12;

    // ECU基础信息返回状态 无效
    public static final byte RDM_AUDI_ECU_DIAGNOSIS_STATUS_INVALID = 0x00;
    // ECU基础信息返回状态 有效
    public static final byte RDM_AUDI_ECU_DIAGNOSIS_STATUS_VALID = 0x01;
    // ECU基础信息返回状态 协议异常
    public static final byte RDM_AUDI_ECU_DIAGNOSIS_STATUS_ERR = -1;

    // 故障码获取 1800
    public static final byte RDM_AUDI_FAULT_STATUS_PROCOTOL_1800 = 0x05;
    // 故障码获取 1802
    public static final byte RDM_AUDI_FAULT_STATUS_PROCOTOL_1802 = 0x01;
    // 故障码获取 UDS
    public static final byte RDM_AUDI_FAULT_STATUS_PROCOTOL_UDS = 0x02;
    // 故障码获取 OBD
    public static final byte RDM_AUDI_FAULT_STATUS_PROCOTOL_OBD = 0x03;

    /**
     * 发上测试 车辆检测 宝马
     */
    public static final byte RDM_BMW_MARK_LEVEL3 = 0x03;
    // 获取诊断字典
    public static final byte RDM_BMW_GET_DIC_MARK_LEVEL4 = 0x01;
    // 获取ECU版本号
    public static final byte RDM_BMW_GET_ECUVERSION_MARK_LEVEL4 = 0x02;
    // 获取网关属性
    public static final byte RDM_BMW_GET_ECUGATEWAY_MARK_LEVEL4 = 0x03;
    // 获取Issue
    public static final byte RDM_BMW_GET_ISSUE_MARK_LEVEL4 = 0x04;
    // 获取诊断配置参数
    public static final byte RDM_BMW_GET_DIAGNOSIS_MARK_LEVEL4 = 0x05;
    // 获取时间戳diag_collect
    public static final byte RDM_BMW_GET_TIMESTAMP_MARK_LEVEL4 = 0x06;
    // sendErrorCodeCount ，发送一键清除结果
    public static final byte RDM_BMW_SEND_ERRORCODECOUNT_MARK_LEVEL4 = 0x07;

    /**
     * An int, so a byte compared with it is sign-extended first; for value 1 the byte 0x01 still
     * matches.
     */
    public static final int BUSY_STATUS_TYPE = 0x01; // 服务器的状态反馈，//1，表是server忙；
}
