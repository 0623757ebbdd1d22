/*
 * Holds the string keys used for usage statistics: command codes sent to the car, their
 * acknowledgement codes, click-type codes, two-digit page codes and five-digit event codes. Most
 * event codes are a page code followed by a three-digit index, so LOGINPAGE_FORGETCLICK "01002" is
 * page "01" plus index 002. The shared "39" prefix instead gathers dialog-style events from many
 * pages. The class has no methods or state beyond these public static fields, which callers read
 * directly by name.
 */
package com.velsabex.c1952d.statistics;

/**
 * Every field is public static but not final, so none is a compile-time constant and none can be
 * used as a switch case label; since they are String objects, callers must compare them with
 * equals rather than ==.
 */
public class StatisticsKeyConstant {

	/**
	 * Command keys run from ct01 to ct12, one per car action, and each has a matching ACK_ key
	 * below with the same two-digit suffix, so CMD_OPEN_WINDOW ct01 pairs with ACK_OPEN_WINDOW
	 * ack01.
	 */
	public static String CMD_OPEN_WINDOW = "ct01";

	public static String CMD_CLOSE_WINDOW = "ct02";

	public static String CMD_ENGINE_START = "ct03";

	public static String CMD_ENGINE_STOP = "ct04";

	public static String CMD_LOCK_OPEN = "ct05";

	public static String CMD_LOCK_CLOSE = "ct06";

	public static String CMD_TRUNK_OPEN = "ct07";

	public static String CMD_SEARCH_OPEN = "ct08";

	public static String CMD_CARLOCK_OPEN = "ct09";

	public static String CMD_CARLOCK_CLOSE = "ct10";

	public static String CMD_ONEKEY_START = "ct11";

	public static String CMD_ONEKEY_CLOSE = "ct12";

	/**
	 * Acknowledgement keys use the prefix ack with the same numbering as the ct command keys,
	 * which lets a command and its reply be matched by suffix, for example ct12 with ack12 for
	 * CMD_ONEKEY_CLOSE and ACK_ONEKEY_CLOSE.
	 */
	public static String ACK_OPEN_WINDOW = "ack01";

	public static String ACK_CLOSE_WINDOW = "ack02";

	public static String ACK_ENGINE_START = "ack03";

	public static String ACK_ENGINE_STOP = "ack04";

	public static String ACK_LOCK_OPEN = "ack05";

	public static String ACK_LOCK_CLOSE = "ack06";

	public static String ACK_TRUNK_OPEN = "ack07";

	public static String ACK_SEARCH_OPEN = "ack08";

	public static String ACK_CARLOCK_OPEN = "ack09";

	public static String ACK_CARLOCK_CLOSE = "ack10";

	public static String ACK_ONEKEY_START = "ack11";

	public static String ACK_ONEKEY_CLOSE = "ack12";

	/**
	 * Click-type codes are two-digit strings like the page codes, and "01" here is the same string
	 * as LOGINPAGE, so the meaning of a value depends on which set of keys it is read against.
	 */
	public static String CLICK_TYPE_PAGE = "01";

	public static String CLICK_TYPE_EVENT = "02";

	/**
	 * APPSTOP uses "00", which is below every page code declared in this class, so it never
	 * matches a page key.
	 */
	public static String APPSTOP = "00";

	public static String LOGINPAGE = "01";

	/**
	 * Login-page events take page code "01" and append a three-digit index starting at 000, giving
	 * 01000 to 01005 for the six keys in this block.
	 */
	public static String LOGINPAGE_LOGINCLICK = "01000";

	public static String LOGINPAGE_REGISTCLICK = "01001";

	public static String LOGINPAGE_FORGETCLICK = "01002";

	public static String LOGINPAGE_USERDELETECLICK = "01003";

	public static String LOGINPAGE_PASSDELETECLICK = "01004";
	public static String LOGINPAGE_IDENTITYCODE_CLICK = "01005";// 忘记身份码点击
	
	public static String REGISTPAGE = "02";

	/**
	 * Registration events follow the same scheme under page "02", with indexes 000 to 006.
	 */
	public static String REGIST_SHOWPASSCLICK = "02000";

	public static String REGIST_VERCODECLICK = "02001";

	public static String REGIST_CANELCLICK = "02002";
	public static String REGIST_NEXTCLICK = "02003";
	public static String REGIST_PHONEDELTECLICK = "02004";
	public static String REGIST_PASSDELTECLICK = "02005";
	public static String REGIST_VERCODEDELTECLICK = "02006";

	/**
	 * The forgot-password events use prefix "03" with indexes 000 to 003.
	 */
	public static String FORGETPAGE = "03";
	public static String FORGET_PHONEDELETECLICK = "03000"; // 忘记登陆密码页，电话输入框后面的删除按钮点击
	public static String FORGET_VERCODEDELTECLICK = "03001"; // 忘记登陆密码页，验证码输入框后面的删除按钮点击
	public static String FORGET_VERCODECLICK = "03002"; // 忘记登陆密码页，验证码按钮点击
	public static String FORGET_NEXTCLICK = "03003"; // 忘记登陆密码页，下一步按钮点击

	/**
	 * Car page keys use prefix "04" and indexes in the range 000 to 013.
	 */
	public static String CARPAGE = "04";
	public static String CAR_HOMECLICK = "04000";
	public static String CAR_REFRESHCLICK = "04001";
	public static String CAR_CARCHEKCLICK = "04002";
	public static String CAR_LISTCLICK = "04003"; // 车列表点击
	public static String CAR_CARNOTCLICK = "04004"; // 车页绑定pop弹层点击
	public static String CAR_YOUKECLICK = "04005"; // 车页游客pop弹层点击
	public static String CAR_NOCANCLICK = "04006"; // 无控制权取消按钮点击
	public static String CAR_ELSEDOCLICK = "04007"; // 非第一次进入车页时，对钥匙状态进行查询
	public static String CAR_NOCONECTCLICK = "04008"; // 无最近连接状态时刷新按钮点击
	public static String CAR_NOREFRESHCLICK = "04009"; // 有最近连接状态时刷新按钮点击
	public static String CAR_TRUNKNOCLOSECLICK = "04010"; // 后备箱没有关闭弹层点击
	public static String CAR_NOZHILIANCLICK = "04011";
	public static String CAR_NOYUANCHENGCLICK = "04012";
	public static String CAR_NOLANYACLICK = "04013"; // 无智联无蓝牙pop弹层点击
	public static String CAR_WEIXIUCLICK = "04012";
	
	/**
	 * The history map page "08" and the track page "09" each keep their own prefix, so a track
	 * event such as CAR_HISTROY_HISTORY_DATE "09003" is grouped under page "09", not "08".
	 */
	public static String CAR_HISTROY = "08";
	public static String CAR_HISTROY_CLICK = "08000";// 点击车历史页面
	public static String CAR_HISTROY_GUARD = "08001";// 电子围栏按钮点击
	public static String CAR_HISTROY_SEARCH = "08002";// 搜索框点击
	public static String CAR_HISTROY_PARKING = "08003";// 违停点击
	public static String CAR_HISTROY_LUKUANG = "08004";// 路况开启点击
	public static String CAR_HISTROY_POSITION = "08005";// 定位自己车的位置

	public static String CAR_HISTROY_HISTORY = "09";
	public static String CAR_HISTROY_HISTORY_EDIT = "09000";// 历史轨迹编辑点击
	public static String CAR_HISTROY_HISTORY_DEL = "09001";// 删除历史轨迹点击
	public static String CAR_HISTROY_HISTORY_CANCEL = "09002";// 取消历史轨迹点击
	public static String CAR_HISTROY_HISTORY_DATE = "09003";// 选取历史日期
	public static String CAR_HISTROY_HISTORY_TIME = "09004";
	
	/**
	 * The SET_ events below start with "06", the value of SETPAGE declared further down, rather
	 * than "05", so a lookup by prefix places them under SETPAGE.
	 */
	public static String FUNCTIONPAGE = "05";
	public static String SET_TEXTPASSCLICK = "06001"; // 文字密码设置点击
	public static String SET_SELECTSKINCLICK = "06004"; // 选择背景点击
	public static String SET_YAOSHICLICK = "06003";
	public static String SET_HANDPASSCLICK = "06000"; // 手势密码设置点击
	public static String SET_CARWIFICLICK = "06002"; // 车WiFi设置点击
	public static String SET_ABOUTCLICK = "06005"; // 关于我们点击
	public static String SET_QUITCLICK = "06006"; // 退出登陆

	/**
	 * Hand-password page "07" has two events, indexes 000 and 001.
	 */
	public static String HANDPASSPAGE = "07";
	public static String HANDPASS_VERCODECLICK = "07000";
	public static String HANDPASS_NEXTCLICK = "07001";

	public static String SETPAGE = "06";

	/**
	 * MODE_HAND_PASSWORD has the two-digit shape of a page code, and no five-digit key in this
	 * class starts with "16".
	 */
	public static String MODE_HAND_PASSWORD = "16";

	// ME
	public static String ME = "10";
	/**
	 * The ME page "10" keys are not declared in numeric order, but together they cover indexes 000
	 * to 014 with none skipped.
	 */
	public static String ME_PLATE_CLICK = "10000";
	public static String ME_CONCACT_CLICK = "10001";
	public static String ME_SETTING_CLICK = "10002";
	public static String ME_DEVICE_MANAGER = "10003";
	public static String ME_MESSAGE_CLICK = "10004";
	public static String ME_OFFLINE_CLICK = "10005";
	public static String ME_CHECK_UPDATE_CLICK = "10006";

	public static String ME_ABOUT_US_CLICK = "10008";
	public static String ME_QUITE_CLICK = "10009";
	public static String ME_FEEDBACK = "10007";

	public static String ME_DISCOVER_CLICK = "10012";
	public static String ME_HELP_CENTER_CLICK = "10011";
	public static String ME_AVATAR_CLICK = "10010";

	public static String ME_SERVICE_CLICK = "10013";
	public static String ME_DATA_REPORT_CLICK = "10014";

	public static String SETTING = "11";
	/**
	 * Setting page "11" keys cover indexes 000 to 008; SETTING_REPARE_CLICK and
	 * SETTING_SHAKE_CLICK hold 005 and 006 even though they are declared first.
	 */
	public static String SETTING_REPARE_CLICK = "11005";
	public static String SETTING_SHAKE_CLICK = "11006";
	public static String SETTING_WIFI_CLICK = "11000";
	public static String SETTING_PASSWORD_CLICK = "11001";
	public static String SETTING_MSG_CLICK = "11002";

	public static String SETTING_ADV_MANAGER = "11003";
	public static String SETTING_REMOTE_CLICK = "11004";

	public static String SETTING_SECURITY_CLICK = "11007";

	public static String SETTING_SUPERKEY_CLICK = "11008";

	// 车WiFi设置
	public static String WIFI_SETTING = "12";
	/**
	 * Car WiFi setting events use page "12" with indexes 000 to 004, while WIFI_GESTURE below is a
	 * separate page "13".
	 */
	public static String WIFI_SETTING_PSW_VISIBLE = "12000";
	public static String WIFI_SETTING_PSW_GONE = "12001";
	public static String WIFI_SETTING_WIFI_RESTART = "12002";
	public static String WIFI_SETTING_WIFI_PASTE = "12003";
	public static String WIFI_SAVE_CLICK = "12004";

	public static String WIFI_GESTURE = "13";
	public static String WIFI_GESTURE_FORGET = "13000";

	// 密码管理统计
	public static String SETTING_PWD_MANAGER = "14";
	public static String SETTING_PWD_LOGIN = "14000";
	public static String SETTING_PWD_CONTROL = "14001";
	public static String SETTING_PWD_GUSTURE = "14002";

	/**
	 * AUTH_LIST_PAGE has no event keys under "24"; the admin page "25" records its time taps here
	 * as 25003 and 25004, while its date and time taps from dialogs live in the "39" block as
	 * AUTH_ADMIN_PAGE_STARTDATE and the keys next to it.
	 */
	public static String AUTH_LIST_PAGE = "24";
	public static String AUTH_ADMIN_PAGE = "25";
	public static String AUTH_ADMIN_PAGE_PHONE = "25000";
	public static String AUTH_ADMIN_PAGE_CODE = "25001";
	public static String AUTH_ADMIN_PAGE_FUNCTION = "25002";
	public static String AUTH_ADMIN_PAGE_START_TIME = "25003";
	public static String AUTH_ADMIN_PAGE_END_TIME = "25004";
	public static String AUTH_ADMIN_PAGE_OK = "25005";

	/**
	 * Page "21" has two events, indexes 000 and 001.
	 */
	public static String FAR_QUENCH_PAGE = "21";
	public static String FAR_QUENCH_PAGE_OK = "21000";
	public static String FAR_QUENCH_PAGE_CANCEL = "21001";

	public static String BINDPAGE = "14";
	public static String BIND_SCANCLICK = "14000"; // 绑定页，扫描点击
	public static String BIND_BINDCLICK = "14001"; // ”绑定“点击

	// 以下是新版本绑定页面
	public static String BIND_FORMAL_CLICK = "23005";

	// 高中低档设置页面统计
	public static String HIGH_LEVEL_PAGE = "20";
	/**
	 * High-level settings events use "20" with indexes 000 to 007, but the last two entries in
	 * this block use the shared "39" prefix, so a prefix lookup does not place them under page
	 * "20".
	 */
	public static String HIGH_LEVEL_PAGE_SOUND = "20000"; // 声音提示
	public static String HIGH_LEVEL_PAGE_KEY = "20001";// 控制权设置
	public static String HIGH_LEVEL_PAGE_FIREPROOF = "20002";// 防盗锁定
	public static String HIGH_LEVEL_PAGE_WIFI = "20003";// 车WIFI
	public static String HIGH_LEVEL_PAGE_FEEL_KEY = "20004";// 体感钥匙
	public static String HIGH_LEVEL_PAGE_LOW_POWER = "20005";// 低电预热
	public static String HIGH_LEVEL_SLEEP = "20006";// 省电模式
	public static String HIGH_LEVEL_PAGE_AUTO_FIRE = "20007";// 低电预热设置
	public static String HIGH_LEVEL_PAGE_KET_PROTECT = "39000";// 钥匙保护
	public static String HIGH_LEVEL_PAGE_FIRE_WALL = "39001";// 电子围栏

	public static String SETTING_ADMIN_PAGE = "22";
	/**
	 * Admin page "22" uses every index from 000 to 006; ITEM_SHARE takes 006, after FIRST takes
	 * 005.
	 */
	public static String SETTING_ADMIN_PAGE_ADD = "22000"; // 新增管理员
	public static String SETTING_ADMIN_PAGE_ITEM = "22001"; // 好友列表
	public static String SETTING_ADMIN_PAGE_ITEM_ADD = "22002"; // 编辑好友
	public static String SETTING_ADMIN_PAGE_ITEM_DEL = "22003"; // 删除好友列表中好友
	public static String SETTING_ADMIN_PAGE_ITEM_SHARE = "22006"; // 分享好友列表中好友
	public static String SETTING_ADMIN_PAGE_DEL = "22004"; // 删除
	public static String SETTING_ADMIN_PAGE_FIRST = "22005";

	/**
	 * New bind page "23" keys run from 000 to 007 once BIND_FORMAL_CLICK (23005) above and
	 * BIND_PRE_BIND and BIND_SERVICE below are counted with this block.
	 */
	public static String BIND_NEW_PAGE = "23";
	public static String BIND_NEW_PAGE_CARNUM_HELP = "23000"; // 绑定页车机号点击提示
	public static String BIND_NEW_PAGE_TWO_CODE = "23001"; // 扫描二维码点击
	public static String BIND_NEW_PAGE_SERVICE = "23002"; // 平台服务已经条款点击
	public static String BIND_NEW_PAGE_BIND = "23003"; // 绑定按钮点击
	public static String BIND_NEW_PAGE_CANCEL = "23004"; // 取消按钮点击

	public static String BIND_PRE_BIND = "23006"; // 首次进入无控制权绑定页点击

	public static String BIND_SERVICE = "23007"; // 无服务，点击申请按钮

	/**
	 * FAQWEBPAGE is a page code with no event keys in this class.
	 */
	public static String FAQWEBPAGE = "32";

	// 消息推送设置
	public static String INFO_MESSAGE_SETTING_PAGE = "19";
	/**
	 * Message push setting events use page "19", with indexes 000 to 003.
	 */
	public static String INFO_MESSAGE_SETTING_PAGE_PINDING = "19000";
	public static String INFO_MESSAGE_SETTING_PAGE_WARING = "19001";
	public static String INFO_MESSAGE_SETTING_PAGE_ACCIDENT = "19002";
	public static String INFO_MESSAGE_SETTING_PAGE_FANGDAO = "19003";

	// 修改控制权密码页
	public static String MODIFYCONTROLPWD = "36";// 一级页面
	/**
	 * Modify-control-password page "36" events take indexes 000 to 005, one per field.
	 */
	public static String MODIFYCONTROLPWD_PWDNOWDELETECLICK = "36000";

	public static String MODIFYCONTROLPWD_PWDNEWDELETECLICK = "36001";

	public static String MODIFYCONTROLPWD_SHOWPWDCLICK = "36002";

	public static String MODIFYCONTROLPWD_FORGETPWDCLICK = "36003";

	public static String MODIFYCONTROLPWD_CONFIRMCLICK = "36004";

	public static String MODIFYCONTROLPWD_DISMISSPWDCLICK = "36005";

	public static String REMOTECONTROLPWDPAGE = "37";// 一级页面
	/**
	 * Page "37" carries two events, indexes 000 and 001.
	 */
	public static String REMOTECONTROLPWDPAGE_FORGETPWDCLICK = "37000";

	public static String REMOTECONTROLPWDPAGE_CONFIRMCLICK = "37001";

	public static String MSGLISTPAGE = "28";// 一级页面
	public static String MSGLISTPAGE_MSGLISTCLICK = "28000";// 点击一条消息列表

	public static String MSGLISTPAGE_EDITCLICK = "28001";// 点击编辑按钮

	public static String MSGLISTPAGE_COMPLETECLICK = "28002";// 点击完成按钮

	public static String MSGLISTPAGE_SELECTALLCLICK = "28003";// 点击全选按钮

	public static String MSGLISTPAGE_CANCELALLCLICK = "28004";// 点击全部取消按钮

	public static String MSGLISTPAGE_SETREADCLICK = "28005";// 点击设为已读按钮

	public static String MSGLISTPAGE_DELETECLICK = "28006";// 点击删除按钮

	/**
	 * MSGDETAILPAGE is recorded as a page only, since no "29" event key is declared.
	 */
	public static String MSGDETAILPAGE = "29";// 一级页面

	public static String UNAUTHCARGPAGE = "27";// 一级页面
	/**
	 * Page "27" has two events, indexes 000 and 001.
	 */
	public static String UNAUTHCARGPAGE_CHECKPHONECLICK = "27000";

	public static String UNAUTHCARGPAGE_CONFIRMCLICK = "27001";

	public static String FORGET_CANTROL_PASSWORD = "17";// 一级页面

	/**
	 * Page "17" events run from index 000 to 004.
	 */
	public static String FORGET_CANTROL_PASSWORD_VIN_DEL = "17000";// VIN补位页里的输入框后面的删除点击

	public static String FORGET_CANTROL_PASSWORD_VIN_HELP = "17001";

	public static String FORGET_CANTROL_PASSWORD_VIN_TEST = "17002";

	public static String FORGET_CANTROL_PASSWORD_TEST_DEL = "17003";

	public static String FORGET_CANTROL_PASSWORD_NEXT = "17004";

	public static String FEEDBACKPAGE = "31";// 一级页面
	public static String FEEDBACKPAGE_FAQCLICK = "31000";// 点击FAQ
	public static String FEEDBACKPAGE_SENDCLICK = "31001";// 点击发送
	public static String ABOUTUSPAGE = "33";// 一级页面

	public static String ABOUTUSPAGE_SERVICEAGREEMENTCLICK = "33001";
	public static String ABOUTUSPAGE_CUSTOMERSERVICECLICK = "33000";
	public static String REGIST_SERVICEAGREEMENTCLICK = "33001";
	/**
	 * About-us customer service is 33000 under page "33", while BIND_NEW_PAGE_CUSTOMERSERVICE and
	 * ABOUTUSPAGE_CUSTOMERSERVICE take values in the shared "39" block.
	 */
	public static String BIND_NEW_PAGE_CUSTOMERSERVICE = "39004";
	public static String ABOUTUSPAGE_CUSTOMERSERVICE = "39030";
	public static String SERVICEAGREEMENTPAGE = "34";// 服务协议统计
	public static String SETHANDPWD = "35";

	public static String AUTHORITYSETTINGPAGE = "26";

	/**
	 * Authority settings page "26" events use indexes 000 to 003.
	 */
	public static String AUTHORITYSETTINGPAGE_CARCONTROLCLICK = "26000";// 车控按钮

	public static String AUTHORITYSETTINGPAGE_WIFICARCONTROLCLICK = "26001";// WiFi车控设置

	public static String AUTHORITYSETTINGPAGE_REALTIMETRAJECTORYCLICK = "26002";// 实时轨迹

	public static String AUTHORITYSETTINGPAGE_HISTORICALTRACKCLICK = "26003";// 历史轨迹

	/**
	 * COUNTDIALOG is a page code, but the dialog events that follow are prefixed with "39", not
	 * "38".
	 */
	public static String COUNTDIALOG = "38";
	public static String AUTHORITYSETTINGPAGE_AUTHCONFIRM = "39033";// 授权确认

	/**
	 * Keys in the "39" block are not grouped by page and are declared out of numeric order, so
	 * before adding one, scan the whole class for the highest "39" value in use, which is 39051.
	 */
	public static String DAILOG_SCAN = "39011";
	public static String DAILOG_DOTHIS = "39013";

	public static String DAILOG_FADONGOPEN = "39015";
	public static String DAILOG_WEIXIUOPEN = "39014";
	public static String DAILOG_LOCKOPEN = "39016";
	public static String DAILOG_GANYINGKEY = "39017";

	public static String DAILOG_TRUNKOPEN = "39012";
	public static String DAILOG_SHOUQUAN1 = "39018";// 授权码--关闭
	public static String DAILOG_SHOUQUAN2 = "39019";// 授权码--分享
	public static String DAILOG_SHOUQUAN3 = "39020";// 授权码--复制
	public static String DAILOG_SHOUQUAN4 = "39021";// 授权码--刷新
	public static String DAILOG_SHOUQUAN5 = "39022";// 授权码--分享/刷新
	public static String DAILOG_PASSERROR1 = "39024";
	public static String DAILOG_PASSERROR2 = "39026";
	public static String DAILOG_PASSLOCK = "39025";// 密码冻结
	public static String DAILOG_FORGETPASS = "39028";

	public static String DAILOG_UPDATEAPP = "39029";// app版本升级
	/**
	 * DAILOG_PASSERRORFIVE takes 39023, which falls between DAILOG_SHOUQUAN5 (39022) and
	 * DAILOG_PASSERROR1 (39024).
	 */
	public static String DAILOG_PASSERRORFIVE = "39023";
	public static String DAILOG_SETPASS = "39028";

	public static String DAILOG_CONECTKEFU = "39027";// 跟客服连接通话
	public static String DAILOG_MEPAGE_1 = "39047";

	public static String DAILOG_MEPAGE_2 = "39048";
	public static String DAILOG_INFO_MESSAGE_SETTING_PAGE_1 = "39040";
	public static String DAILOG_SETTING_ADMIN_PAGE_1 = "39039";// 授权列表--提示（设为默认车点击）
	public static String DAILOG_REGISTPAGE_1 = "39041";
	public static String DAILOG_SETTING_1 = "39042";
	public static String DAILOG_SETTING_2 = "39043";

	public static String DAILOG_FORGET_CANTROL_PASSWORD_1 = "39049";// 忘记控制权登陆页面--返回
	public static String DAILOG_WIFI_SETTING_1 = "39045";// wifi修改密码-提示重启

	public static String DAILOG_TESTREPORT_PAGE_1 = "39044";// 故障诊断--提示故障统计

	public static String AUTH_ADMIN_PAGE_SETDEFAULTCAR = "39038";// 设置此车为默认车

	/**
	 * LOCUS_PAGE is page "18", but its delete event LOCUS_PAGE_DELETE is placed in the "39" block.
	 */
	public static String LOCUS_PAGE = "18";// 轨迹页面统计
	public static String LOCUS_PAGE_DELETE = "39037";

	public static String AUTH_ADMIN_PAGE_ENDTIME = "39032";// 结束时间的点击

	public static String AUTH_ADMIN_PAGE_STARTTIME = "39031";// 开始时间的点击

	public static String AUTH_ADMIN_PAGE_ENDDATE = "39006";// 结束日期的点击

	public static String AUTH_ADMIN_PAGE_STARTDATE = "39005";// 开始日期的点击

	
	public static String BIND_NEW_PAGE_BINDFAIL = "39035";// 绑定失败	
	
	public static String BIND_NEW_PAGE_BINDSUCESS = "39036";// 绑定成功
	
	/**
	 * The bind result and VIN help events for page "23" are kept in the "39" block as 39034 to
	 * 39036, not under prefix "23".
	 */
	public static String BIND_NEW_PAGE_VINTIP = "39034";// vin码帮助
	
	//故障诊断
	public static String TESTREPORT_PAGE = "40";
	public static String TESTREPORT_PAGE_KEY = "40000";
	public static String TESTREPORT_PAGE_AGAIN = "40001";
	public static String TESTREPORT_PAGE_CLEAR = "40001";
	
	/**
	 * 启动广告页
	 */
	public static String ADVERTISING_PAGE = "45";

	/**
	 * 广告图片的点击或立即更新 -- 启动广告
	 */
	public static String ADVERTISING_PAGE_CLICK = "45000";

	/**
	 * 快速跳过 -- 启动广告
	 */
	public static String ADVERTISING_PAGE_SKIP = "45001";

	
	/** 驾驶分析页 */
	public static String DRIVING_ANALYSIS_PAGE = "44";

	/**
	 * 分享 -- 驾驶分析
	 */
	public static String DRIVING_ANALYSIS_SHARE = "44000";

	/**
	 * 第三方分享 -- 驾驶分析
	 */
	public static String DRIVING_ANALYSIS_THIEDPARTY_SHARE = "44001";

	/** 发现页点击 */
	public static String DISCOVERY_PAGE = "43";

	/** 驾驶分析 */
	public static String DISCOVERY_ANALYSIS = "43001";

	//搜索车辆
	public static String SEARCH_CAR_PAGE = "41";

	/**
	 * Search-car events start at index 001 under page "41", and no 41000 key is declared.
	 */
	public static String SEARCH_CAR_OPTIC = "41001";

	/**
	 * 声光提示
	 */
	public static String SEARCH_CAR_ACOUSTO_OPTIC = "41002";

	public static String SEARCH_CAR_MAP = "41003";
	
	// 扫描关联车页
	public static String SCAN_PAGE = "50";

	//盒子服务页面
	public static String BOX_SERVICE_PAGE="42";
	public static String BOX_SERVICE_CALL="420000";
	public static String BOX_SERVICE_LONG_PRESS="420001";

	// 离线地图页
	public static String OFFLINEMAPPAGE = "30";
	/**
	 * Offline map page "30" events use indexes 000 to 005.
	 */
	public static String OFFLINEMAPPAGE_CITYTABCLICK = "30000";
	public static String OFFLINEMAPPAGE_DOWNLOADTABCLICK = "30001";
	public static String OFFLINEMAPPAGE_ALLCITYLISTCLICK = "30002";
	public static String OFFLINEMAPPAGE_DOWNLOADDELETECLICK = "30003";
	public static String OFFLINEMAPPAGE_DOWNLOADPAUSECLICK = "30004";
	public static String OFFLINEMAPPAGE_DOWNLOADSTARTCLICK = "30005";
	/**
	 * Dialog keys of the offline map page, in the "39" dialog block like DAILOG_SCAN.
	 */
	public static String OFFLINEMAPPAGE_INFO_FLOW_WARNING = "39050";
	/**
	 * This key follows OFFLINEMAPPAGE_INFO_FLOW_WARNING at 39050 and is the highest "39" key
	 * declared.
	 */
	public static String DAILOG_OFFLINEMAPPAGE_1 = "39051";
	
	
}
