/*
 * Holds string keys as public compile-time constants, with no behavior and no code that reads them
 * here. Because each is a static final String literal, javac copies the value into every class
 * that references it, so a changed value only reaches callers that are recompiled. Several
 * constants share one value, and many names differ from the string they hold, so any lookup
 * matches on the value, not the name. Java's String.equals and JSON object keys both compare
 * case-sensitively, so values must stay exactly as written.
 */
package com.velsabex.c1952d.sdk.http;

/**
 * Has no instance state; every member is a static constant read as HttpKey.NAME, so creating an
 * instance gains nothing.
 */
public class HttpKey {
	
	/**
	 * Declared apart from the other JSONKEY_ constants. Its value 'smspwd' differs from
	 * JSONKEY_CTLSMSPWD 'ctlsmspwd', JSONKEY_LOGINSMSPWD 'loginsmspwd' and
	 * JSONKEY_UNBINDEQUIPIDSMS 'unbindsmspwd', so these are four distinct keys.
	 */
	public static final String JSONKEY_SMSPWD = "smspwd";
	
	/**
	 * The four KEY_ constants form their own group without the JSONKEY_ prefix; the shown code
	 * marks no other difference between the groups.
	 */
	public static final String KEY_UUID = "uuid";
	/**
	 * Holds the single letter 'v', which is distinct from JSONKEY_VERSION's 'version'; swapping
	 * the two changes which field is matched.
	 */
	public static final String KEY_VERSION = "v";
	public static final String KEY_IDCARD = "idcard";
	public static final String KEY_SESSIONID = "sessionid";
	
	public static final String JSONKEY_KEY = "key";
	/**
	 * The value is the short form 'pwd'. JSONKEY_CTLPWD 'ctlpwd' and JSONKEY_CONTROLPWD
	 * 'controlpwd' are separate keys with different values.
	 */
	public static final String JSONKEY_PASSWORD = "pwd";
	public static final String JSONKEY_PARKINGSTATUSREMIND = "parkingstatusremind";
	public static final String JSONKEY_WARNINGREMIND = "warningremind";
	public static final String JSONKEY_SAFEREMIND = "saferemind";
	public static final String JSONKEY_ACCIDENTREMIND = "accidentremind";
	/**
	 * The value 'burglaralarmremind' keeps letters that the constant name drops, so search by
	 * value when tracing this key.
	 */
	public static final String JSONKEY_BURGLARAMREMIND = "burglaralarmremind";
	public static final String JSONKEY_KEYALARMREMIND = "keyalarmremind";
	
	/**
	 * The short forms 'lat' and 'lng' are the base for the prefixed keys further down, such as
	 * 'startlat' and 'endlng'; each of those is a separate string.
	 */
	public static final String JSONKEY_LAT = "lat";
	public static final String JSONKEY_LNG = "lng";
	public static final String JSONKEY_EQUIPID = "equipid";
	public static final String JSONKEY_CTLSMSPWD = "ctlsmspwd";
	public static final String JSONKEY_TOKENID = "tokenid";
	public static final String JSONKEY_USERID = "userid";
	public static final String JSONKEY_SPEED = "speed";
	public static final String JSONKEY_DEALERID = "dealerid";
	/**
	 * Shares the value 'id' with JSONKEY_DBID. Either constant matches the same field, and editing
	 * one value leaves the other unchanged.
	 */
	public static final String JSONKEY_ID = "id";
	public static final String JSONKEY_IMEI = "imei";
	public static final String JSONKEY_TYPE = "type";
	public static final String JSONKEY_PACKAGENAME = "packagename";
	public static final String JSONKEY_APPVERSION = "appversion";
	public static final String JSONKEY_APPID = "appid";
	public static final String JSONKEY_TITLE = "title";
	public static final String JSONKEY_URL = "url";
	public static final String JSONKEY_IMAGEURL = "imageurl";
	public static final String JSONKEY_SOURCE = "source";
	public static final String JSONKEY_OSTYPE = "ostype";
	public static final String JSONKEY_PHONENUM = "phonenum";
	public static final String JSONKEY_PHONEMODEL = "phonemodel";
	public static final String JSONKEY_PHONEVERSION = "phoneversion";
	public static final String JSONKEY_APPTYPE = "apptype";
	public static final String JSONKEY_ACT = "act";
	public static final String JSONKEY_MESSAGEID = "messageid";
	public static final String JSONKEY_PAGESIZE = "pagesize";
	public static final String JSONKEY_CONTENT = "content";
	public static final String JSONKEY_VERIFICATIONCODE = "verificationcode";
	public static final String JSONKEY_SERVICENO = "serviceno";
	public static final String JSONKEY_APIKEY = "apikey";
	public static final String JSONKEY_SECRETKEY = "secretkey";
	public static final String JSONKEY_SEQ = "seq";
	public static final String JSONKEY_SCORE = "score";
	public static final String JSONKEY_NICKNAME = "nickname";
	/**
	 * Shares the value 'sex' with JSONKEY_CONSULTANTSEX, so both constants match one and the same
	 * field.
	 */
	public static final String JSONKEY_SEX = "sex";
	public static final String JSONKEY_ISOVER = "isover";
	public static final String JSONKEY_PAGE = "page";
	public static final String JSONKEY_LIST = "list";
	public static final String JSONKEY_COUNT = "count";
	public static final String JSONKEY_PAGECOUNT = "pagecount";
	public static final String JSONKEY_BODYINFO = "bodyinfo";
	public static final String JSONKEY_CHASSISINFO = "chassisinfo";
	public static final String JSONKEY_TIME = "time";
	public static final String JSONKEY_SUCCESS = "success";
	public static final String JSONKEY_DATA = "data";
	public static final String JSONKEY_HASCTLPWD = "hasctlpwd";
	public static final String JSONKEY_CTLPWD = "ctlpwd";
	/**
	 * 'result', JSONKEY_CODE 'code' and JSONKEY_RESULTCODE 'resultcode' are three separate keys;
	 * none of them matches another's field.
	 */
	public static final String JSONKEY_RESULT = "result";
	public static final String JSONKEY_MESSAGE = "message";
	public static final String JSONKEY_AMOUNT = "amount";
	public static final String JSONKEY_READ = "read";
	public static final String JSONKEY_REMAININGCOUNT = "remainingcount";
	/**
	 * The value spells out 'maintenancemileage' in full, so it differs from the constant name.
	 */
	public static final String JSONKEY_MAINTENACEMILEAGE = "maintenancemileage";
	public static final String JSONKEY_TOTALMILEAGE = "totalmileage";
	public static final String JSONKEY_ENGINE = "engine";
	public static final String JSONKEY_CODE = "code";
	/**
	 * The value 'name' is also held by JSONKEY_TESTITEMLIST_NAME.
	 */
	public static final String JSONKEY_NAME = "name";
	public static final String JSONKEY_ABBR = "abbr";
	/**
	 * 'citycode' has no underscore, while JSONKEY_CITY_CODE holds 'city_code'. The two strings
	 * never match each other's field.
	 */
	public static final String JSONKEY_CITYCODE = "citycode";
	public static final String JSONKEY_CITYS = "citys";
	/**
	 * Same value as JSONKEY_ID; the two constants are interchangeable for lookups.
	 */
	public static final String JSONKEY_DBID = "id";
	/**
	 * Holds 'fileids', the plural of JSONKEY_FILEID's value 'fileid', not a string built from the
	 * constant name.
	 */
	public static final String JSONKEY_DBIDS = "fileids";
	public static final String JSONKEY_FILENAME = "filename";
	/**
	 * Holds 'createdate', not a string built from the constant name.
	 */
	public static final String JSONKEY_FILETIME = "createdate";
	public static final String JSONKEY_FILEID = "fileid";
	public static final String JSONKEY_FILESIZE = "filesize";
	public static final String JSONKEY_CONTROLTYPE = "controltype";
	public static final String JSONKEY_CURRENTTIME = "currenttime";
	public static final String JSONKEY_IGNITIONTIME = "ignitiontime";
	public static final String JSONKEY_IGNITION = "ignition";
	public static final String JSONKEY_IGNITIONTYPE = "ignitiontype";
	public static final String JSONKEY_IGNITIONDURATION = "ignitionduration";
	public static final String JSONKEY_DOOR = "door";
	public static final String JSONKEY_LIGHT = "light";
	public static final String JSONKEY_WINDOW = "window";
	public static final String JSONKEY_LOCK = "lock";
	public static final String JSONKEY_TRUNK = "trunk";
	public static final String JSONKEY_FAULT = "fault";
	/**
	 * Holds 'devid'. JSONKEY_EQUIPID 'equipid' and JSONKEY_IMEI 'imei' are different keys.
	 */
	public static final String JSONKEY_DEVICEID = "devid";
	public static final String JSONKEY_AVGOIL = "avgoil";
	/**
	 * The value 'price' is also held by JSONKEY_TESTITEMLIST_PRICE.
	 */
	public static final String JSONKEY_PRICE = "price";
	public static final String JSONKEY_SUMAVGOIL = "sumavgoil";
	public static final String JSONKEY_SUMCOST = "sumcost";
	public static final String JSONKEY_MONEY = "money";
	public static final String JSONKEY_CLBSM = "clbsm";
	/**
	 * Shares 'maxspeed' with JSONKEY_MAX_SPEED, and JSONKEY_AVGSPEED shares 'avgspeed' with
	 * JSONKEY_AVG_SPEED.
	 */
	public static final String JSONKEY_MAXSPEED = "maxspeed";
	public static final String JSONKEY_AVGSPEED = "avgspeed";
	public static final String JSONKEY_DRIVINGTIME = "drivingtime";
	public static final String JSONKEY_DRIVINGINFO = "drivinginfo";
	public static final String JSONKEY_NRCDJ = "nrcdj";
	public static final String JSONKEY_NRCSL = "nrcsl";
	public static final String JSONKEY_CXMMC = "cxmmc";
	/**
	 * Same value, 'errorcount', as JSONKEY_ERRORCOUNT.
	 */
	public static final String JSONKEY_ERRCOUNT = "errorcount";
	public static final String JSONKEY_UPDATEFLAG = "updateflag";
	public static final String JSONKEY_GOOROVER = "goorover";
	public static final String JSONKEY_MSGIDS = "msgids";
	public static final String JSONKEY_MSGID = "msgid";
	public static final String JSONKEY_SENDTIME = "sendtime";
	public static final String JSONKEY_HPHM = "hphm";
	public static final String JSONKEY_HPZL = "hpzl";
	public static final String JSONKEY_NXSLC = "nxslc";
	public static final String JSONKEY_REASON = "reason";
	public static final String JSONKEY_PRIORITY = "priority";
	/**
	 * The only camelCase value in the class. 'customContent' must keep its capital C, since a
	 * lowercased key would no longer match.
	 */
	public static final String JSONKEY_CUSTOMCONTENT = "customContent";
	public static final String JSONKEY_DISPLAY = "dispalysecond";
	public static final String JSONKEY_FLAG = "flag";
	public static final String JSONKEY_DEALER = "dealer";
	public static final String JSONKEY_TEL = "tel";
	public static final String JSONKEY_STATUS = "status";
	public static final String JSONKEY_ADDR = "addr";
	public static final String JSONKEY_ISPARKING = "isparking";
	public static final String JSONKEY_CARSTATUS = "carstatus";
	public static final String JSONKEY_CWTSBH = "cwtsbh";
	public static final String JSONKEY_CGRMC = "cgrmc";
	/**
	 * Holds 'servicetimeout', not a string built from the constant name.
	 */
	public static final String JSONKEY_SERVICEDATE = "servicetimeout";
	public static final String JSONKEY_CARMODEL = "carmodel";
	public static final String JSONKEY_INSURANCETEL = "insurancetel";
	public static final String JSONKEY_EMERGENCYTEL = "emergencytel";
	public static final String JSONKEY_SERVICETEL = "servicetel";
	public static final String JSONKEY_VIOLATION = "violation";
	public static final String JSONKEY_DATE = "date";
	public static final String JSONKEY_ORDER = "order";
	public static final String JSONKEY_MILEAGE = "mileage";
	public static final String JSONKEY_OILCOST = "oilcost";
	public static final String JSONKEY_DETAILCONTENT = "detailcontent";
	public static final String JSONKEY_AREA = "area";
	public static final String JSONKEY_MODELID = "modelid";
	public static final String JSONKEY_MODELNAME = "modelname";
	public static final String JSONKEY_STARTPROVINCE = "startprovince";
	public static final String JSONKEY_STARTCITY = "startcity";
	public static final String JSONKEY_STARTADDRDETAIL = "startaddrdetail";
	public static final String JSONKEY_ENDPROVINCE = "endprovince";
	public static final String JSONKEY_ENDCITY = "endcity";
	public static final String JSONKEY_ENDADDRDETAIL = "endaddrdetail";
	public static final String JSONKEY_STARTTIME = "starttime";
	public static final String JSONKEY_ENDTIME = "endtime";
	public static final String JSONKEY_STARTGPSTIME = "startgpstime";
	public static final String JSONKEY_ENDGPSTIME = "endgpstime";
	public static final String JSONKEY_STARTLAT = "startlat";
	public static final String JSONKEY_STARTLNG = "startlng";
	public static final String JSONKEY_ENDLAT = "endlat";
	public static final String JSONKEY_ENDLNG = "endlng";
	public static final String JSONKEY_CITY = "city";
	public static final String JSONKEY_GEARBOX = "gearbox";
	public static final String JSONKEY_OIL = "oil";
	public static final String JSONKEY_TEMPERATURE = "temperature";
	public static final String JSONKEY_VOLTAGE = "voltage";
	public static final String JSONKEY_DJSRQ = "djsrq";
	public static final String JSONKEY_ENGINENO = "engineno";
	public static final String JSONKEY_ANALOGS = "analogs";
	public static final String JSONKEY_DRIVINGGPS = "drivinggps";
	public static final String JSONKEY_ROUNDGPS = "roundgps";
	public static final String JSONKEY_DOMES = "domes";
	public static final String JSONKEY_OCCURTIME = "occurtime";
	public static final String JSONKEY_ENGINEINFO = "engineinfo";
	public static final String JSONKEY_DESCRIPTION = "description";
	public static final String JSONKEY_ERRCODELIST = "errorcodelist";
	public static final String JSONKEY_STATUSLIST = "statuslist";
	public static final String JSONKEY_TRAILER = "trailer";
	public static final String JSONKEY_BRAND = "brand";
	public static final String JSONKEY_HANDLED = "handled";
	public static final String JSONKEY_VALUE = "value";
	/**
	 * Duplicates JSONKEY_ERRCOUNT's value, so both constants match one field.
	 */
	public static final String JSONKEY_ERRORCOUNT = "errorcount";
	public static final String JSONKEY_FREQUENCY = "frequency";
	public static final String JSONKEY_PROFILEPHOTO = "profilephoto";
	/**
	 * Holds 'collecttime', which is shorter than the constant name.
	 */
	public static final String JSONKEY_COLLECTIONTIME = "collecttime";
	/**
	 * Keeps its underscore, unlike JSONKEY_CITYCODE. JSONKEY_CITY_NAME 'city_name' uses the same
	 * underscore form.
	 */
	public static final String JSONKEY_CITY_CODE = "city_code";
	public static final String JSONKEY_ISREMOTECTRL = "isremotecontrol";
	/**
	 * Holds 'controlpwdflag', while JSONKEY_ISREMOTECTRL above holds 'isremotecontrol'; both
	 * values are longer than their names.
	 */
	public static final String JSONKEY_CTRLPWDFLAG = "controlpwdflag";
	public static final String JSONKEY_ISJOIN = "isjoin";
	public static final String JSONKEY_JOINNUM = "joinnum";
	public static final String JSONKEY_CLICKURL = "clickurl";
	public static final String JSONKEY_LINK = "link";
	public static final String JSONKEY_RESOLUTION = "resolution";
	public static final String JSONKEY_SIZE = "size";
	public static final String JSONKEY_FILEURL = "fileurl";
	/**
	 * Holds 'extendarray', which does not follow the constant name.
	 */
	public static final String JSONKEY_FILEEXTRA = "extendarray";
	public static final String JSONKEY_WARNTIME = "warntime";
	/**
	 * Holds 'isdrivinghabit', a value that the constant name does not follow.
	 */
	public static final String JSONKEY_ISSUPPORTDRIVINGHABBIT = "isdrivinghabit";
	public static final String JSONKEY_ECUNAME = "ecuname";
	public static final String JSONKEY_ECUID = "ecuid";
	public static final String JSONKEY_APPNAME = "appname";
	public static final String JSONKEY_CONSULTANT = "consultant";
	public static final String JSONKEY_CONSULTANTNAME = "consultantname";
	/**
	 * The consultant keys map to general strings: 'rolesname' here, 'photourl' for the avatar key
	 * and 'remark' and 'contact' below.
	 */
	public static final String JSONKEY_CONSULTANTROLES = "rolesname";
	/**
	 * Its value 'sex' is the same string as JSONKEY_SEX.
	 */
	public static final String JSONKEY_CONSULTANTSEX = "sex";
	public static final String JSONKEY_CONSULTANTAVATAR = "photourl";
	public static final String JSONKEY_CONSULTANTREMARK = "remark";
	public static final String JSONKEY_CONSULTANTCONTACT = "contact";
	public static final String JSONKEY_ENGINEOIL = "engineoil";
	public static final String JSONKEY_ISONLINE = "isonline";
	public static final String JSONKEY_UNBINDSTATUS = "unbindstatus";
	public static final String JSONKEY_BEFOREDATE = "beforedate";
	public static final String JSONKEY_ACTIVITYNO = "activityno";
	public static final String JSONKEY_MEJOIN = "mejoin";
	public static final String JSONKEY_ACTIVITYTYPE = "activitytype";
	public static final String JSONKEY_ACTIVITYADDR = "activityaddr";
	public static final String JSONKEY_CNUM = "cnum";
	public static final String JSONKEY_ISCLICK = "isclick";
	public static final String JSONKEY_UNBINDEQUIPIDSMS = "unbindsmspwd";
	public static final String JSONKEY_DEALERSHORTNAME = "dealershortname";
	public static final String JSONKEY_DEALERNAME = "dealername";
	public static final String JSONKEY_ISAUTHORIZATION = "isauthorization";
	public static final String JSONKEY_DEALERSUMMARY = "dealersummary";
	public static final String JSONKEY_DEALERADDR = "dealeraddr";
	/**
	 * Holds 'tradetime', without the dealer prefix.
	 */
	public static final String JSONKEY_DEALERTRADETIME = "tradetime";
	public static final String JSONKEY_PUSHUSERID = "pushuserid";
	/**
	 * Holds 'pushmessage', and JSONKEY_SHAREMSG below holds 'sharemessage'; both differ from the
	 * short constant names.
	 */
	public static final String JSONKEY_PUSHMSG = "pushmessage";
	public static final String JSONKEY_SHAREMSG = "sharemessage";
	public static final String JSONKEY_ISREAD = "isread";
	public static final String JSONKEY_TIMESTAMP = "timestamp";
	public static final String JSONKEY_AVGMONEY = "avgmoney";
	public static final String JSONKEY_CBJMC = "cbjmc";
	public static final String JSONKEY_PROVINCE = "province";
	/**
	 * Duplicates JSONKEY_MAXSPEED, and JSONKEY_AVG_SPEED below duplicates JSONKEY_AVGSPEED; the
	 * underscore in these names does not appear in the values.
	 */
	public static final String JSONKEY_MAX_SPEED = "maxspeed";
	public static final String JSONKEY_AVG_SPEED = "avgspeed";
	public static final String JSONKEY_CITY_NAME = "city_name";
	public static final String JSONKEY_DEFAULT_VALUE = "defaultvalue";
	
	/**
	 * 'stime' and 'etime' are keys distinct from JSONKEY_STARTTIME 'starttime' and JSONKEY_ENDTIME
	 * 'endtime'.
	 */
	public static final String JSONKEY_STIME = "stime";
	public static final String JSONKEY_ETIME="etime";
	public static final String JSONKEY_INITIATOR="initiator";
	
	public static final String JSONKEY_OTHERAPPTYPE="otherapptype";
	public static final String JSONKEY_TESTPARTLIST = "partlist";
	public static final String JSONKEY_TESTITEMLIST = "itemlist";
    /**
     * Holds 'partprice', and JSONKEY_TESTITEMLIST_TOAL_PRICE below holds 'itemprice'; the values
     * carry no test or total wording.
     */
    public static final String JSONKEY_TESTPARTLIST_TOAL_PRICE = "partprice";
    public static final String JSONKEY_TESTITEMLIST_TOAL_PRICE = "itemprice";
    /**
     * Duplicates JSONKEY_NAME, and the next constant duplicates JSONKEY_PRICE.
     */
    public static final String JSONKEY_TESTITEMLIST_NAME = "name";
    public static final String JSONKEY_TESTITEMLIST_PRICE = "price";
    public static final String JSONKEY_PARTS = "parts";
    public static final String JSONKEY_FIELDS = "fields";
    public static final String JSONKEY_LISTS= "lists";
    
    public static final String JSONKEY_MAIN = "main";
    public static final String JSONKEY_SETTINGS = "settings";
    public static final String JSONKEY_DEFAULT = "default";
    
    /**
     * The screen size keys hold 'wid' and 'len', not 'width' and 'height'.
     */
    public static final String JSONKEY_SCREEN_WIDTH ="wid";
    public static final String JSONKEY_SCREEN_HEIGHT ="len";
    
    public static final String JSONKEY_PIC_ZIP_URL = "zipurl";
    /**
     * Holds 'originalurl', and JSONKEY_PIC_ZIP_URL above holds 'zipurl'.
     */
    public static final String JSONKEY_PIC_ORG_URL = "originalurl";
    
    public static final String JSONKEY_BRAKE = "brake";
    public static final String JSONKEY_BRAKEGPS = "brakegps";
    public static final String JSONKEY_CARTYPE = "cartype";
    public static final String JSONKEY_CHANNELID = "channelid";
    public static final String JSONKEY_CONTROLPWD = "controlpwd";
    public static final String JSONKEY_COSTOIL = "costoil";
    public static final String JSONKEY_CTLPWDTYPE = "ctlpwdtype";
    public static final String JSONKEY_DAYAVGOIL = "dayavgoil";
    /**
     * Holds 'issign', without the dealer prefix that the constant name carries.
     */
    public static final String JSONKEY_DEALERISSIGN = "issign";
    public static final String JSONKEY_ESP = "esp";
    public static final String JSONKEY_FEN = "fen";
    public static final String JSONKEY_IMG = "img";
    public static final String JSONKEY_LOGINSMSPWD = "loginsmspwd";
    public static final String JSONKEY_METHOD = "method";
    public static final String JSONKEY_MILE = "mile";
    public static final String JSONKEY_PHOTOURLS = "photourls";
    public static final String JSONKEY_PLATE = "plate";
    public static final String JSONKEY_RESULTCODE = "resultcode";
    public static final String JSONKEY_ROUND = "round";
    public static final String JSONKEY_SCONFIG = "sconfig";
    public static final String JSONKEY_SPEEDGPS = "speedgps";
    public static final String JSONKEY_UPDATETIME = "updatetime";
    /**
     * Holds the full word 'version', unlike KEY_VERSION's 'v'.
     */
    public static final String JSONKEY_VERSION = "version";
    
}
