/*
 * Holds only static final String constants: key names for parameters, messages, stored settings
 * and authorization data, and short codes for vehicle status items, grouped under the file's
 * section comments. There are no methods and no mutable state, so other classes read the values
 * directly. Java treats each field as a constant variable and inlines its value into every class
 * that refers to it, so changing a value only reaches those classes once they are recompiled.
 * Several names share one value, and a lookup by value cannot tell such names apart.
 */
package com.velsabex.protocol.socket.client.constant;

/**
 * 参数键值
 */
public class ParamsKeyConstant {

    /**
     * These codes are strings, not numbers, so leading zeros survive: "0002" and "2" are different
     * keys, and parsing "0002" as an int would give 2 and lose the four-character width that most
     * codes here share.
     */
    public static final String GPS_LAT = "0002";
    public static final String GPS_LNG = "0003";

    /**
     * Both statistics keys are lowercase, and String.equals is case-sensitive, so a lookup with
     * "Headers" or "BODY" finds nothing.
     */
    public static final String KEY_HTTP_STATISTICS_HEADERS = "headers";
    public static final String KEY_HTTP_STATISTICS_BODY = "body";

    /**
     * KEY_HTTP_ECOLOGICALE_TYPE and KEY_ECOLOGICALE_TYPE hold the same "type", while KEY_TYPE is
     * "TYPE"; case matters, so the first three match one another and never KEY_TYPE.
     */
    public static final String KEY_HTTP_TYPE = "type";
    public static final String KEY_USER_TYPE = "userType";
    public static final String KEY_HTTP_CTL_SMS_PWD = "ctlsmspwd";
    public static final String KEY_HTTP_CTRL_PWD = "ctlpwd";
    public static final String KEY_HTTP_CTRL_PWD_TYPE = "ctlpwdtype";
    /**
     * KEY_HEADER_TOKEN holds the same literal; equal string literals are interned, so the two
     * fields even compare equal with ==, and a map entry stored under one is found under the
     * other.
     */
    public static final String KEY_HTTP_ACCESS_TOKEN = "access_token";
    public static final String KEY_HEADER_TOKEN = "access_token";
    public static final String KEY_HTTP_EQUIP_UAID = "uaid";
    /**
     * KEY_EQUIP_NUM further down is "ei", not "eid", so the two equipment-number keys name
     * different entries despite their similar names.
     */
    public static final String KEY_HTTP_EQUIP_NUM = "eid";
    public static final String KEY_HTTP_EQUIP_REMARK = "remark";
    public static final String KEY_HTTP_FILEEXTRA = "extendarray";
    public static final String KEY_HTTP_PLATE = "plate";
    public static final String KEY_HTTP_SIZE = "size";
    /**
     * KEY_FIELDS repeats "fields", while KEY_FIELDS_BRACKET adds "[]" and is a separate key.
     */
    public static final String KEY_HTTP_FIELDS = "fields";
    public static final String KEY_FIELDS = "fields";
    public static final String KEY_HTTP_PAGESIZE = "pagesize";
    public static final String KEY_HTTP_PAGE = "page";
    public static final String KEY_HTTP_ANALOGS = "analogs";
    public static final String KEY_HTTP_COUNT = "count";
    public static final String KEY_HTTP_CHANNELID = "channelid";
    public static final String KEY_HTTP_PHONE_NUM = "phonenum";
    public static final String KEY_HTTP_APP_TYPE = "apptype";
    public static final String KEY_HTTP_PASSWORD = "pwd";
    public static final String KEY_HTTP_URL = "url";
    /**
     * KEY_HTTP_ECOLOGICALE_EI and KEY_EQUIP_NUM also hold "ei", so all three select one entry.
     */
    public static final String KEY_HTTP_EI = "ei";
    public static final String KEY_HTTP_MSG_ID = "msg_id";
    public static final String KEY_HTTP_MOBILE = "mobile";
    public static final String KEY_HTTP_LOGIN_SMS_PWD = "loginsmspwd";
    public static final String KEY_HTTP_SMS_PWD = "smspwd";
    public static final String KEY_HTTP_UNBIND_DEVICE_SMS = "unbindsmspwd";
    public static final String KEY_HTTP_CUSTOMER_FIELD = "cutomer_field";
    public static final String KEY_HTTP_ECOLOGICALE_EI="ei";
    public static final String KEY_HTTP_ECOLOGICALE_TYPE="type";
    public static final String KEY_HTTP_MSG_IDS="msgids";
    /**
     * KEY_HTTP_DEVICE_ID ("equipid") and KEY_HTTP_DEVICEID ("devid") differ only by an underscore
     * in their names but not in their values. KEY_EQUIP_ID is "equipId" with a capital I, and
     * KEY_HTTP_INSURE_DEVICEID is "equipment"; none of these four compare equal.
     */
    public static final String KEY_HTTP_DEVICE_ID="equipid";
    public static final String KEY_HTTP_DEVICEID="devid";
    public static final String KEY_HTTP_TASK_ID="taskid";

    /**
     * "lng", "lat" and "length" here equal KEY_ECOLOGICALE_LNG, KEY_ECOLOGICALE_LAT and
     * KEY_ECOLOGICALE_LENGTH, so either name reads the same entry.
     */
    public static final String KEY_HTTP_ERMINAL_LNG="lng";
    public static final String KEY_HTTP_TERMINAL_LAT="lat";
    public static final String KEY_HTTP_TERMINAL_LENGTH="length";
    public static final String KEY_HTTP_TERMINAL_WIDTH="width";
    /**
     * KEY_TEMPERATURE in the socket group holds the same "temperature".
     */
    public static final String KEY_HTTP_TEMPERATURE="temperature";
    public static final String KEY_HTTP_TERMINAL_ADVERT_TPEY="advert_type";
    public static final String KEY_HTTP_SCREEN_WIDTH="wid";
    public static final String KEY_HTTP_TERMINAL="terminal";
    public static final String KEY_HTTP_TERMINAL_APP_TYPE="app_type";
    /**
     * KEY_HTTP_INSURE_PHONE is also "phone".
     */
    public static final String KEY_HTTP_TERMINAL_PHONE_NUM="phone";


    /**
     * KEY_HTTP_APP_VERSION_NEW repeats "version", whereas KEY_HTTP_APP_VERSION is "v" and
     * KEY_HTTP_APPVERSION is "appversion"; these are three distinct keys, not aliases.
     */
    public static final String KEY_HTTP_VERSION = "version";

    public static final String KEY_ECOLOGICALE_TYPE = "type";
    public static final String KEY_ECOLOGICALE_LAT = "lat";
    public static final String KEY_ECOLOGICALE_LNG = "lng";
    public static final String KEY_ECOLOGICALE_LENGTH = "length";
    public static final String KEY_ECOLOGICALE_CONTEXT = "context";
    public static final String KEY_ECOLOGICALE_LATLNGTYPE = "latlngtype";

    /**
     * KEY_HTTP_MARKET_SERVICENUM is also "sn".
     */
    public static final String KEY_SN = "sn";

    public static final String KEY_HTTP_TIMESTAMP = "timestamp";
    public static final String KEY_HTTP_WARNINGREMIND = "warningremind";
    public static final String KEY_HTTP_BURGLARAMREMIND = "burglaralarmremind";
    public static final String KEY_HTTP_SETTINGS = "settings";
    public static final String KEY_HTTP_SERVICE_ID = "service_id";
    public static final String KEY_HTTP_APP_NAME = "appname";
    public static final String KEY_HTTP_APP_VERSION = "v";
    public static final String KEY_HTTP_SESSIONID = "sessionid";
    /**
     * KEY_HTTP_UN_AUTH_TYPE and KEY_HTTP_UN_AUTH_PHONE_NUM repeat these two values, so each pair
     * is interchangeable when reading or writing a map.
     */
    public static final String KEY_HTTP_OTHER_APP_TYPE = "otherapptype";
    public static final String KEY_HTTP_OTHER_PHONE_NUM = "otherphonenum";
    public static final String KEY_HTTP_TOKENID = "tokenid";
    public static final String KEY_HTTP_PROFILEPHOTO = "profilephoto";
    public static final String KEY_HTTP_PUSHUSERID = "pushuserid";
    public static final String KEY_HTTP_UUID = "uuid";
    public static final String KEY_HTTP_SECURITY_SET_SPEED="speed";
    public static final String KEY_HTTP_SAFEREMIND="saferemind";

    public static final String KEY_HTTP_AGREE_TYPE="atype";
    public static final String KEY_HTTP_UN_AUTH_PHONE_NUM="otherphonenum";
    public static final String KEY_HTTP_UN_AUTH_TYPE="otherapptype";

    /**
     * Unlike the other keys, this value carries the '?' and '=' delimiters, so a value appended
     * directly after it forms a one-parameter query string: url + this + "abc" gives url?msg=abc.
     * Adding it to a URL that already has a query would give a second '?'.
     */
    public static final String KEY_HTTP_LOAD_BALANCE_MSG="?msg=";
    public static final String KEY_HTTP_APP_VERSION_NEW = "version";

    /**
     * KEY_HTTP_CAR_NUM and KEY_HTTP_INSURE_CNUM are also "cnum", while KEY_CAR_NUM is "carNum";
     * only the three "cnum" names agree.
     */
    public static final String KEY_HTTP_CNUM = "cnum";
    public static final String KEY_HTTP_CAR_NUM = "cnum";

    /**
     * Equal to KEY_HTTP_APP_NAME.
     */
    public static final String KEY_HTTP_APPNAME = "appname";
    public static final String KEY_HTTP_APPVERSION = "appversion";

    public static final String KEY_HTTP_INSURE_CNUM="cnum";
    public static final String KEY_HTTP_INSURE_NAME="name";
    public static final String KEY_HTTP_INSURE_BRAND="brand";
    public static final String KEY_HTTP_INSURE_MODELS="models";
    public static final String KEY_HTTP_INSURE_ENGINENUM="enginenum";
    /**
     * From here many insurance values are camelCase, such as "installDate" and "vehRegDate"; a
     * lowercase spelling will not match them.
     */
    public static final String KEY_HTTP_INSURE_INSTALLDATE="installDate";
    public static final String KEY_HTTP_INSURE_INSTALLPLACE="installPlace";
    public static final String KEY_HTTP_INSURE_DEVICEID="equipment";
    public static final String KEY_HTTP_INSURE_MOBILE="mobile";
    public static final String KEY_HTTP_INSURE_BANKNAME="bankname";
    public static final String KEY_HTTP_INSURE_ISBUYINSURE="isByInsure";
    public static final String KEY_HTTP_INSURE_ISLOAN="isloan";
    public static final String KEY_HTTP_INSURE_PHONE ="phone";
    public static final String KEY_HTTP_INSURE_ADDR ="address";
    public static final String KEY_HTTP_INSURE_IDCARD ="idcard";
    public static final String KEY_HTTP_INSURE_PLATE ="plate";
    /**
     * "startTime" and "endTime" differ in case from KEY_HTTP_START_TIME and KEY_HTTP_END_TIME
     * ("starttime", "endtime"), so they are separate keys.
     */
    public static final String KEY_HTTP_INSURE_STARTTIME ="startTime";
    public static final String KEY_HTTP_INSURE_ENDTIME ="endTime";
    public static final String KEY_HTTP_INSURE_REGDATE ="vehRegDate";
    public static final String KEY_HTTP_INSURE_BACKID ="idCardBackPhotoId";
    public static final String KEY_HTTP_INSURE_FRONTID ="idCardFrontPhotoId";
    public static final String KEY_HTTP_INSURE_VEHID ="vehPhotoId";

    /**
     * The untying group repeats insurance values: "idCardBackPhotoId", "idCardFrontPhotoId",
     * "vehPhotoId", "idcard" and "mobile". "reason" also equals KEY_REASON; only "applicant",
     * "preMobile" and "reasonPhotoId" occur nowhere else.
     */
    public static final String KEY_HTTP_UNTYING_APPLICANT ="applicant";
    public static final String KEY_HTTP_UNTYING_IDBACK ="idCardBackPhotoId";
    public static final String KEY_HTTP_UNTYING_IDCARD ="idcard";
    public static final String KEY_HTTP_UNTYING_IDFRONT ="idCardFrontPhotoId";
    public static final String KEY_HTTP_UNTYING_MOBILE ="mobile";
    public static final String KEY_HTTP_UNTYING_PREMOBILE ="preMobile";
    public static final String KEY_HTTP_UNTYING_REASON ="reason";
    public static final String KEY_HTTP_UNTYING_REASONPHOTO ="reasonPhotoId";
    public static final String KEY_HTTP_UNTYING_VAHPHOTO ="vehPhotoId";

    public static final String KEY_HTTP_MARKET_APPID ="appid";
    /**
     * "create_order_weixin" begins with "create_order", so a startsWith test on the shorter key
     * matches both; only equals tells them apart.
     */
    public static final String KEY_HTTP_MARKET_CREATE_ORDER ="create_order";
    public static final String KEY_HTTP_MARKET_CREATE_ORDER_WEIXIN ="create_order_weixin";
    public static final String KEY_HTTP_MARKET_DESC ="desc";
    public static final String KEY_HTTP_MARKET_GOODS ="goods";
    public static final String KEY_HTTP_MARKET_IP ="spbill_create_ip";
    public static final String KEY_HTTP_MARKET_ORDERID ="order_id";
    /**
     * Equal to KEY_HTTP_PAGE.
     */
    public static final String KEY_HTTP_MARKET_PAGE ="page";
    public static final String KEY_HTTP_MARKET_PAYMENT_STATUS ="payment_status";
    public static final String KEY_HTTP_MARKET_PNUM ="pnum";
    public static final String KEY_HTTP_MARKET_SERVICENUM ="sn";
    public static final String KEY_HTTP_MARKET_SORT_FIELD ="sort_field";
    public static final String KEY_HTTP_MARKET_TYPE ="trade_type";

    public static final String KEY_FLAME_TYPE = "flame_type";

    public static final String KEY_HTTP_DEA_ID = "dea_id";
    public static final String KEY_HTTP_DEA_NAME = "dea_name";

    public static final String KEY_HTTP_MILEAGE="mileage";
    public static final String KEY_HTTP_DATE="date";
    /**
     * KEY_IGNITION_TYPE below is "ignition_type", a different string, so the two names cannot
     * stand in for each other.
     */
    public static final String KEY_HTTP_IGNITE_TYPE="ignitontype";
    public static final String KEY_HTTP_IMEI="imei";
    public static final String KEY_HTTP_OSTYPE="ostype";
    public static final String KEY_HTTP_PHONEMODEL="phonemodel";
    public static final String KEY_HTTP_PHONEVERSION="phoneversion";

    public static final String KEY_HTTP_ACCIDENTREMIND="accidentremind";
    public static final String KEY_HTTP_KEYALARMREMIND="keyalarmremind";
    public static final String KEY_HTTP_PARKINGSTATUSREMIND="parkingstatusremind";

    /**
     * These status codes are matched as text: "0051" and "51" are different codes.
     */
    public static final String CHEWAIWENDU = "0051";
    public static final String CAR_ABNORMAL_FLAME= "0509";
    public static final String IGNITION_PLATE_EXCEPTION = "0301";
    public static final String CHENEIWENDU = "0050";
    public static final String SUDU = "0006";
    public static final String ZONGLICHENG = "0004";
    public static final String BENCIZONGLICHENG = "0005";
    public static final String YOUWEI = "0008";
    /**
     * JIYOUYEWEI shares "0014" with ENGINE_OIL, and XUDIANCHIDIANYA shares "0010" with
     * KEY_HTTP_REALTIME_VOLTAGE; a map from code back to field name built over this class would
     * collide on these two codes.
     */
    public static final String JIYOUYEWEI = "0014";
    public static final String CHELIANGDAHUOZHUANGTAI = "4013";
    /**
     * The door, lock and window fields use sixteen codes, every value from 8058 to 8067 once,
     * though they are not declared in code order. For uppercase codes like these, plain string
     * order matches hex order: '9' sorts before 'A', so "8059" comes before "805A" either way.
     */
    public static final String MENZHUANGTAI_WEIXIANG = "805C";
    public static final String MENZHUANGTAI_YOUHOUMEN = "805B";
    public static final String MENZHUANGTAI_YOUQIANMEN = "8059";
    public static final String MENZHUANGTAI_ZUOHOUMEN = "805A";
    public static final String MENZHUANGTAI_ZUOQIANMEN = "8058";
    public static final String MENSUO_QUANCHE = "805D";
    public static final String MENSUO_WEIXIANG = "8062";
    public static final String MENSUO_YOUHOUMEN = "8061";
    public static final String MENSUO_YOUQIANMEN = "805F";
    public static final String MENSUO_ZUOHOUMEN = "8060";
    public static final String MENSUO_ZUOQIANMEN = "805E";
    public static final String CHUANGZHUANGTAI_ZUOQIANCHUANG = "8063";
    public static final String CHUANGZHUANGTAI_ZUOHOUCHUANG = "8065";
    public static final String CHUANGZHUANGTAI_YOUQIANCHUANG = "8064";
    public static final String CHUANGZHUANGTAI_YOUHOUCHUANG = "8066";
    public static final String CHUANGZHUANGTAI_TIANCHUANG = "8067";
    public static final String SHENGYUBAOYANGLICHENG = "0024";
    /**
     * SHENGYUYOULIANG and SHUNSHIYOUHAO use lowercase hex letters ("7d0c", "7d09"), unlike the
     * uppercase 80xx and 01xx codes; with case-sensitive matching, "7D0C" would not find this
     * entry.
     */
    public static final String SHENGYUYOULIANG = "7d0c";
    public static final String XUHANGLICHENG = "0028";
    public static final String SHUNSHIYOUHAO = "7d09";
    public static final String XUDIANCHIDIANYA = "0010";
    public static final String FADONGJIZHUANSU = "0009";
    public static final String SHUIWEN = "0007";
    public static final String KEY_HTTP_SPEED_COUNT="speedc";
    public static final String KEY_HTTP_SPEEDB_COUNT="speedb";
    public static final String KEY_HTTP_BRAKE_COUNT="brakec";
    public static final String KEY_HTTP_ROUND_COUNT="roundc";
    /**
     * Each start key has an end counterpart with "start" replaced by "end", e.g. "startlat" and
     * "endlat", "startaddrdetail" and "endaddrdetail".
     */
    public static final String KEY_HTTP_START_GPS_TIME="startgpstime";
    public static final String KEY_HTTP_START_LAT="startlat";
    public static final String KEY_HTTP_START_LNG="startlng";
    public static final String KEY_HTTP_START_PROVINCE="startprovince";
    public static final String KEY_HTTP_START_CITY="startcity";
    public static final String KEY_HTTP_START_ADD_DETAIL="startaddrdetail";
    public static final String KEY_HTTP_END_GPS_TIME="endgpstime";
    public static final String KEY_HTTP_END_LAT="endlat";
    public static final String KEY_HTTP_END_LNG="endlng";
    public static final String KEY_HTTP_END_PROVINCE="endprovince";
    public static final String KEY_HTTP_END_CITY="endcity";
    public static final String KEY_HTTP_END_ADD_DETAIL="endaddrdetail";
    public static final String KEY_HTTP_UPDATE_TIME="updatetime";
    public static final String KEY_HTTP_OIL="oil";
    public static final String KEY_HTTP_OIL_COST="oilcost";
    public static final String KEY_HTTP_AVG_OIL="avgoil";
    public static final String KEY_HTTP_MAX_SPEED="maxspeed";
    public static final String KEY_HTTP_START_TIME="starttime";
    public static final String KEY_HTTP_END_TIME="endtime";
    public static final String KEY_CAR_STATUS_REQ_LIST = "carStatusReqList";
    public static final String KEY_HTTP_REALTIME_VOLTAGE = "0010";
    /**
     * Two characters long, unlike the four-character codes around it, so it never equals any of
     * them.
     */
    public static final String KEY_HTTP_UPLOAD_AUTH_LIST = "01";
    public static final String KEY_HTTP_TOTAL_MILEAGE = "totalmileage";
    /**
     * KEY_IGNITION_DURATION is "ignition_duration" with an underscore, so the two durations are
     * distinct keys.
     */
    public static final String KEY_HTTP_IGNITIONDURATION="ignitionduration";
    /**
     * Together with the Bluetooth section, the 01xx series holds every code from 0101 to 0119
     * exactly once, and this field is its 0105.
     */
    public static final String GEAR_STATUS = "0105";

    public static final String KEY_HTTP_CONTENT = "content";
    public static final String KEY_HTTP_UPLOAD_TEST = "ss";

    //**********蓝牙车辆控制部分*************//
    public static final String ENGINE_OIL = "0014";//机油液位
    /**
     * Uppercase "001F"; written as "001f" it would not match.
     */
    public static final String ENGINE_OIL_LOW_LINE = "001F";

    public static final String CAR_AIR_CONDITION = "0115";  //A/C
    public static final String LIGHT_STATUS = "010D";  //前大灯
    public static final String SEAT_WARMER = "0116"; //座椅加热
    public static final String OIL_STATUS = "0108";    //0-L,1-M,2-H
    public static final String POWER_STATUS = "010F";  //0-L,1-M,2-H
    public static final String WINDOWS_SKY_STATUS = "0109";    //百分百

    public static final String LOCK_STATUS = "0110";           //0-关，1-开

    public static final String DRIVING_STATUS = "010A";    //1-启动
    public static final String TRUNK_STATUS = "0103";      //0-关，1-开
    public static final String TRAIL_STATUS = "0106";        //0-关，1-开
    public static final String HAND_BRAKE_STATUS = "0107";     //0-关，1-开
    public static final String DOOR_LOCK_STATUS = "0101";      //0-关，1-开
    public static final String HOOP_OPEN = "0114";      //0-关，1-开  拉环状态
    public static final String IGNITE_STATUS = "010B";  //0-关，1-开  EngineStatus
    public static final String DOOR_STATUS = "010C";  //车门状态  
    public static final String WINDOWS_STATUS = "0102";//车窗状态 0-关 1-开
    public static final String SKYLIGHT_STATUS = "0104";//天窗 0-关 1-开
    public static final String FIND_CAR_STATUS = "010E";//寻车状态 0-停止 1-启动
    public static final String CTRL_PWD_STATUS = "0111";//设置车控密码
    public static final String GET_DEVICE_TYPE = "0112";//获取当前设备类型
    public static final String Get_REPAIR_TYPE = "0113";//获取展修接口

    public static final String GET_PROGRAM_TYPE = "0117";//获取程序配置的属性 如是否需要保存密码等信息
    public static final String GET_DEVICE_TYPE_NEW = "0118";//新增获取当前车辆表征
    public static final String GET_DEVICE_SHARE = "0119";//获取设备支持的属性
    public static final String CALL_CAR_STATUS = "";//喊车的状态 0-停止 1-启动


    /**
     * These types are strings, so they are compared as text: "100" and "1" share a first character
     * but are unrelated values, and parsing them as numbers would be needed to order them.
     */
    public static final String TYPE_AUTH = "1";  //授权
    public static final String TYPE_CTRL_CAR = "0"; //控制车门
    public static final String TYPE_WIFI_ACTION="100";//设置wifi
    public static final String TYPE_WIFI_CTRL_CAR="200";//wifi控制车门


    /**
     * Values in this part mix cases ("PW", "cn", "code", "MSG"), and each must be matched in
     * exactly that case.
     */
    public static final String KEY_PDW = "PW";
    public static final String KEY_CN = "cn";

    public static final String KEY_CODE = "code";
    /**
     * Uppercase "MSG" does not equal the lowercase "msg" inside KEY_HTTP_LOAD_BALANCE_MSG.
     */
    public static final String KEY_MSG = "MSG";
    //-----------------授权码相关参数key---------------------//
    public static final String KEY_START_VALID_TIME = "startValidTime";

    public static final String KEY_BLE_SSID = "bleSSID";
    public static final String KEY_BLE_PWD = "blePwd";
    public static final String KEY_CTRL_PWD = "ctrlPwd";
    public static final String KEY_CTRL_PWD_NEW = "ctrlNewPwd";

    public static final String KEY_AUTH_UUID = "authUUID";
    public static final String KEY_AUTH_PHONE = "authPhone";
    public static final String KEY_AUTH_TEMP_CTRL_PWD = "authTempCtrlPwd";
    /**
     * KEY_AUTH_END_VALID_TIME repeats this value, and KEY_AUTH_START_VALID_TIME repeats
     * KEY_START_VALID_TIME, so both spellings read one entry.
     */
    public static final String KEY_END_VALID_TIME = "endValidTime";
    public static final String KEY_AUTH_END_VALID_TIME = "endValidTime";
    public static final String KEY_AUTH_START_VALID_TIME = "startValidTime";

    public static final String KEY_USER_KO_DATA = "userKoData";
    /**
     * "ticketA" begins with "ticket", the value of KEY_AUTHER_TICKET and KEY_TICKET, so a prefix
     * test for "ticket" also matches this key.
     */
    public static final String KEY_AUTHER_TICKET_A = "ticketA";
    public static final String KEY_USER_PHONE = "userPhone";
    public static final String KEY_AUTHER_TICKET = "ticket";
    public static final String KEY_AUTH_ALL_DATA = "authAllData";

    /**
     * Each value is "id" plus its number, and each data key adds "Data", so "id" + 3 equals
     * KEY_AUTH_ID3 and "id" + 3 + "Data" equals KEY_AUTH_ID3_DATA; keys built this way in a loop
     * equal these fields.
     */
    public static final String KEY_AUTH_ID1 = "id1";
    public static final String KEY_AUTH_ID2 = "id2";
    public static final String KEY_AUTH_ID3 = "id3";
    public static final String KEY_AUTH_ID4 = "id4";
    public static final String KEY_AUTH_ID5 = "id5";
    public static final String KEY_AUTH_ID6 = "id6";
    public static final String KEY_AUTH_ID7 = "id7";
    public static final String KEY_AUTH_ID8 = "id8";
    public static final String KEY_AUTH_ID9 = "id9";
    public static final String KEY_AUTH_ID10 = "id10";

    public static final String KEY_AUTH_ID1_DATA = "id1Data";
    public static final String KEY_AUTH_ID2_DATA = "id2Data";
    public static final String KEY_AUTH_ID3_DATA = "id3Data";
    public static final String KEY_AUTH_ID4_DATA = "id4Data";
    public static final String KEY_AUTH_ID5_DATA = "id5Data";
    public static final String KEY_AUTH_ID6_DATA = "id6Data";
    public static final String KEY_AUTH_ID7_DATA = "id7Data";
    public static final String KEY_AUTH_ID8_DATA = "id8Data";
    public static final String KEY_AUTH_ID9_DATA = "id9Data";
    public static final String KEY_AUTH_ID10_DATA = "id10Data";
    /**
     * Declared after the id10 data key but follows the same pattern, giving eleven id and idData
     * pairs in all.
     */
    public static final String KEY_AUTH_ID11 = "id11";
    public static final String KEY_AUTH_ID11_DATA = "id11Data";
    public static final String KEY_CAR_ACTION = "carAction";
    public static final String KEY_EVENT_ACTION = "eventAction";
    public static final String KEY_CAR_SERVICE_NO = "carServiceNo";

    /**
     * "equipId" differs in case from KEY_HTTP_DEVICE_ID ("equipid"), so they never compare equal.
     */
    public static final String KEY_EQUIP_ID = "equipId";
    public static final String KEY_EQUIP_NUM = "ei";

    public static final String KEY_CAR_NUM = "carNum";

    public static final String KEY_AUTHER_TT = "autherTT";

    public static final String KEY_AUTH_CURRENT_NUMBER = "currentNumber";
    public static final String KEY_AUTH_TOTAL_NUMBER = "totalNumber";

    public static final String KEY_ERROR_COUNT = "errCount";
    public static final String KEY_ERROR_CODE_LIST = "errList";
    public static final String KEY_ERR_CODE = "errCode";


    //-----------配置相关
    public static final String KEY_CONFIG = "CONFIG";
    /**
     * KEY_CONF_ID ("id") + "Data" spells this value, and KEY_AUTH_ID_COUNT further down repeats
     * "idCount".
     */
    public static final String KEY_CONF_ID_DATA = "idData";
    public static final String KEY_CONF_ID_COUNT = "idCount";
    public static final String KEY_AUTH_CTRL_LEVEL = "controlLevel";
    public static final String KEY_BIND_TYPE = "carUserTrial";

    public static final String KEY_CONF_ID = "id";
    public static final String KEY_CONFIG_DATA = "configData";

    public static final String KEY_AUTH_ID_COUNT = "idCount";

    public static final String KEY_KEY_RANDOM = "random";
    public static final String KEY_KEY_VH01 = "Vh01";
    public static final String KEY_PARAM = "PARAM";
    public static final String KEY_UUID = "UUID";
    public static final String KEY_ADDRESS = "ADDRESS";
    public static final String KEY_M5 = "M5";

    public static final String KEY_IGNITION_TIME = "carTime";
    public static final String KEY_CTRL = "ctrl";
    public static final String KEY_CTRL_STATUS = "ctrlStatus";
    /**
     * Same value as KEY_HTTP_UNTYING_REASON.
     */
    public static final String KEY_REASON = "reason";
    public static final String KEY_COMPANY_IDENTITY = "companyID";
    public static final String KEY_COMPANY_SIGNATURE = "companySN";
    public static final String KEY_COMPANY_KEY = "companyKEY";
    public static final String KEY_CTRL_PWD_TYPE = "ctrlPwdType";
    public static final String KEY_KS = "KS";
    public static final String KEY_NEXTTIME = "NEXT_TIME";
    public static final String KEY_SEQ = "SEQ";
    public static final String KEY_TIME = "time";
    public static final String KEY_TS = "TS";
    public static final String KEY_ST = "ST";
    //保留的wifi 信息
    public static final String KEY_WIFI_SSID = "wifiSSID";
    public static final String KEY_WIFI_PWD = "wifiPwd";
    public static final String KEY_OPTIMIZE_STATUS = "optimizeStatus";
    public static final String KEY_WIFI_TIME = "wifiTime";
    public static final String KEY_WIFI_TURNON = "wifiTurnOn";


    //-----------Socket连接
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_CMD = "CMD";
    /**
     * Same value as KEY_AUTHER_TICKET.
     */
    public static final String KEY_TICKET = "ticket";
    public static final String KEY_SOCKET_TYPE = "socketType";
    public static final String KEY_MECH = "MECH";
    public static final String KEY_VER = "VER";
    public static final String KEY_SENDTIME = "SENDTIME";
    /**
     * Lowercase among the uppercase socket keys such as "CMD" and "VER", so "TIMEOUT" would not
     * match it.
     */
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_SESSION = "SESSION";
    public static final String KEY_ENT = "ENT";
    public static final String KEY_USER_NAME = "UNAME";
    public static final String KEY_SERIAL_NO = "serialNo";
    /**
     * Same value as KEY_HTTP_TEMPERATURE.
     */
    public static final String KEY_TEMPERATURE = "temperature";
    public static final String KEY_IGNITION_TYPE = "ignition_type";
    public static final String KEY_IGNITION_DURATION = "ignition_duration";
    public static final String KEY_POWER_DURATION = "power_duration";
    /**
     * The "[]" is part of the key, so it never matches KEY_HTTP_FIELDS or KEY_FIELDS.
     */
    public static final String KEY_FIELDS_BRACKET = "fields[]";


    /**
     * Both values begin with an underscore, which is part of the key and must be kept by any code
     * that builds or matches it.
     */
    public static final String KEY_HARDWARE_SOFTWARE_TYPE = "_software_type";
    public static final String KEY_HARDWARE_PROGRAM_TYPE = "_programe_type";
    //------------共享车辆-------------//
    public static final String KEY_SHARE_CTRL_LEVEL = "shareCtrlLevel";
    public static final String KEY_SHARE_TS_KEY_DATA = "shareTsKeyData";
    public static final String KEY_SHARE_KS_KEY_DATA = "shareKsKeyData";
    public static final String KEY_SHARE_VALID_TIME_START = "shareValidTimeStart";
    public static final String KEY_SHARE_VALID_TIME_END = "shareValidTimeEnd";

    public static final String KEY_VAR_ID = "variableID";
    public static final String KEY_VAR_DATA = "variableData";

    public static final String KEY_CAR_RESULT = "carResult";
    public static final String KEY_CAR_PLATE = "carPlate";
}
