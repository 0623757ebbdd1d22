/*
 * Declares the operations a communication engine offers to the app. These cover the network
 * lifecycle, account and login requests, device binding, messages, user settings, authorization,
 * remote vehicle control and driving data. Apart from the two String getters at the top, every
 * method returns an int. The interface defines no callback or result types, so how responses reach
 * callers is left to the implementation. User obtains an instance through ApplicationContext's
 * getCommEngine and calls getEquipSuportList whenever the default or temporary car changes.
 */
package com.velsabex.c1952d.sdk;

import com.velsabex.c1952d.models.ControlAction;

import java.util.List;

public interface CommEngine {

    /** 获取服务协议 */
    String getAppServiceProtocol();

    /** 获取常见问题 */
    String getCommonProblem();

    /**
     * startNetWork, cutNet and reStartNet take no arguments, so any connection target must come
     * from the implementation's own state.
     */
    void startNetWork();

    void cutNet();

    void reStartNet();

    /*************** 业务 ********************/
    /** 登陆 */
    int login(String account, String password);

    /** 登陆短信验证码下发 */
    int loginHandPhone(String phone, String sessionId);
    
    /** 验证登陆短信验证码 */
    int checkLoginSms(String phone, String smsCode);

    /** 获取用户主显示界面的推送广告 */
    int getAdvertisement(String infoID, String devType, String version, String userID);

    /** 查询当前车辆所有诊断信息 */
    int getCarDiagnosis(String equipmentID);

    /** 请求设备发送校验数据 */
    int AuthSendVerifyData(String account, String cnums, String adminPhone, String id, String name, String idType, String validDate,
            String role, String sessionId);

    /** 绑定设备 */
    int bindEquipment(String phone, String equipmentID, String equipmentModel, String expand);

    /** 加载车辆运行记录条目 */
    int loadCarRecordItems(String phone, String equipmentID, int startIndex, int count);

    /** 删除车辆运行记录条目 */
    int delCarRecordItem(String phone, String equipmentID, String id);

    /** 获取车辆快照 */
    int getCatSnapShot(String phone, String account, String[] cnums);

    /** 更新默认车辆 */
    int updateDefaultEquipment(String phone, String equipmentID);

    /** 获取设备信息 */
    int getEquipInfo(String phone, String cnum);

    /** 设置车主信息 */
    int sendUserInfo(String phone, String equipmentID, String cnums, String address, String resetFlag, String phoneNumber, String userName,
            String captchaCode);

    /** 获取用户总消息数量 */
    int getMessageCount(String userID);

    /** 获取用户消息列表 */
    int getMessageList(String userID, String date);

    /** 删除消息 */
    int delateMsg(String[] msgs);

    /** 设置消息已读 */
    int setMsgRead(String[] msgs);

    /** 获取所有设备列表 */
    int getEquipmentList();

    /** 胎压系统训码 */
    int sendTerminalInfo(String resetFlag, String equipmentID, String equipmentModel, String format, String ecuID, String phone,
            String tirePressureId, String cnums);

    /** 用户注册 */
    int registerUser(String phone, String validCodeMD5, String passwordMD5);

    /** 校验用户是否存在 */
    int sendValidUser(String phone);

    /** 重置登录密码 */
    int resetLoginPwd(String phone, String validCodeMD5, String passwordMD5);

    /** 解绑设备 */
    int unbindEquipment(String phone, String equipmentID, String cnum, String equipmentModel, String equipmentAdver);

    /** 查询远程控车密码 */
    int getPsWord(String phone, String equipMent);

    /** 初始化远程控制密码 */
    int initRemoteCtrlPwd(String phone, String cnum, String registerCode, String equipmentCode);

    /**
     * Takes the same four arguments in the same order as initRemoteCtrlPwd.
     */
    int initRemoteCtrlPwdSocket(String phone, String cnum, String registerCode, String equipmentCode);

    /** 验证远程控车密码 */
    int verifyRemoteCtrlPwd(String phone, String cnum, String controlCommand);

    /** 登出 */
    int logout(String phone);

    /**
     * Takes only the phone number, like logout.
     */
    int logoutHandPhone(String phone);

    /** 获取用户信息 */
    int getUserInfo();

    /** 获取用户设置 */
    int getUserSettings();

    /** 操作用户信息 */
    int setUserSettings(String... params);

    /** 车辆状态查询 */
    int getRemoteCarStatus(String statusCode, String cnum);

    /** 请求视频流服务 */
    int sendStreamMedioReq(String videoID, String sessionID, String equipmentID, String phone, String sessionFlag);

    /** 视频停止 */
    int stopStreamMedioReq(String videoID, String sessionID);

    /** 远程Mifi */
    int restartMIFI(String equipmentID);

    /** 远程OBD */
    int mifiControl(String equipmentID, boolean on, short supportLevel);

    /**
     * The feedback text goes out as one string; getFeedbackInfos pages with string page and size
     * values.
     */
    int feedback(String content);

    /** 反馈信息列表 */
    int getFeedbackInfos(String page, String size);

    /** 是否有新的反馈信息 */
    int hasNewFeedback();

    /**
     * Takes no arguments and carries no user or equipment data in its signature.
     */
    int sendHelloPkg();

    /**
     * The status values go in a separate list after the single status string.
     */
    int setWifiWorkTimes(String hlReqStatus, String equipmentID, String status, List<String> status_val);

    /**
     * The success flag and authID are passed as strings, not as a boolean and a number.
     */
    int setNewRemoteCtrlPwd(String equipmentID, String success, String authID);

    /**
     * pwd and pwd2 are adjacent strings, so swapping them is not caught at compile time.
     */
    int modifyRemoteCtrlPwd(String cnum, String mSelectedCar, String pwd, String pwd2, String authID);
    
    int modifyCarInfo(String phone, String cnum, String name, String number);

    int setRemoteCarStatus(String carState, String success, String authID);
    
    int forgetRemoteCtrlPwd(String cnum, String mSelectedCar);

    int getFriends();

    int buildAuthUserList(String equipmentID);

    /**
     * wifiUnlock is the only non-string argument; the four user fields before enPwd are all
     * strings, so their order matters.
     */
    int buildAuthUserResponseKey(String equipId, String userId, String userName,
            String userNum, String enPwd, String encryData, boolean wifiUnlock);

    /**
     * The result code is a single byte, sent with the data string.
     */
    int responseToWit(byte resultCodeFailed, String WITDATA);
    
    /**
     * Overloads the varargs setUserSettings. A call with exactly six strings picks this
     * fixed-arity form, because Java tries non-varargs methods first.
     */
    int setUserSettings(String phone,
            String temperature, String safeRemind, String warningRemind,
            String accidentRemind, String ignitionDuration);

    /**
     * buildPowerOn takes the same three arguments plus userName.
     */
    int buildPowerOff(String equipId, String account, String password);

    /**
     * profilePhoto and safeRemind are ints here, while User's Settings keeps them as strings, so
     * stored values must be parsed before the call.
     */
    int igniteCar(String equipmentID, String cnum, int profilePhoto, int safeRemind, String phone, String password, boolean wifiUnlock);

    /**
     * Identical to igniteCar except for the leading authID.
     */
    int igniteCarWithAuth(String authID, String equipmentID, String cnum, int profilePhoto, int safeRemind, String phone,
            String password, boolean wifiUnlock);

    /**
     * This and the following WithAuth control methods each take a cnum and end with the wifiUnlock
     * flag.
     */
    int lockCarWithAuth(String type, String cnum, String carState, String password,
            boolean wifiUnlock);

    int remoteControlCar_trunkWithAuth(String type, String cnum, String carState, String password,
            String equipMent, boolean wifiUnlock);

    int remoteControlCar_windowsWithAuth(String type, String cnum, String ctlWindowAll, String password,
            String equipMent, boolean wifiUnlock);

    int remoteControlCar_lockWithAuth(String type, String cnum, String ctlDoorAll, String password,
            String equipMent, boolean wifiUnlock);

    /**
     * The control bit is passed as a byte next to the string line-police value.
     */
    int flameCarWithAuth(String authId, String equipMent, String cnum, String ctlLinepolice, byte ctlbit, boolean wifiUnlock);

    int searchMyCarWithAuth(String type, String cnum, String seekVehicle, String password, boolean wifiUnlock);

    /**
     * Has the same argument shape as getRemoteControlCarStatus: a list of item strings and an
     * equipment string.
     */
    int getRemoteControlCarStatusWithAuth(List<String> data, String equipMent);

    int connectDeviceWithAuth(String type, String cnum, String equipMent, String carState, boolean wifiUnlock);
    
    /**
     * The items are given as a string array along with the car's cnum.
     */
    int OptimizeCar(String cnum, String[] carte);

    int setDefaultEquipCar(String cnum);

    /**
     * User passes an equip id here, taken from getDefaultCar, even though the parameter is named
     * equipType.
     */
    int getEquipSuportList(String equipType);

    int getDrvingDate(String cnum, String memo, String fromDate);

    int getDrvingGps(String cnum, String memo, String date);
    
    int getDrivingSegments(String memo, String mSelectDate);

    int buildPowerOn(String equipId, String account, String password, String userName);

    /**
     * A shorter form of buildAuthUserResponseKey without the user name and number fields.
     */
    int buildOwnerResponseKey(String equipId, String userId, String enPwd, boolean wifiUnlock);

    /**
     * All eight arguments are strings, so their order is not checked by the compiler.
     */
    int AuthSendauthorization(String userId, String authId, String mobileNumber, String userName, String idType, String isPermanet,
            String dateCode, String sessionId);

    int AuthSendDelNotify(String userId, String authId);

    int AuthDeleteauthorization(String userId, String cnum, String idType, String validDate, String role);

    int sendFireSettingUnderLowVol(String equipId, String cnum, String password);

    /**
     * Here phone comes before password, while the trunk and windows methods below take password
     * before phone. Since all of these are strings, swapped arguments still compile.
     */
    int remoteControlCar_lock(String ctlType, String doorOperType, String phone, String password, boolean wifiUnlock);

    int remoteControlCar_trunk(String ctlType, String trunkOpenStyle, String password, String phone, boolean wifiUnlock);

    int remoteControlCar_windows(String ctlType, String ctlWindowAll, String password, String phone, boolean wifiUnlock);

    /**
     * Takes typed ControlAction items instead of the plain strings used elsewhere.
     */
    int getRemoteMMIData(List<ControlAction> data, String memo, String cnum);

    int getRemoteGetWifiSSID(String memo);

    /**
     * connect is the only non-string argument, placed last.
     */
    int getRemoteSetWifiSSID(String memo, String enable, String passwd, boolean connect);

    int getRemoteControlCarStatus(List<String> data, String equipMent);
    
    int connectDevice(String userId, String userName, String userNum, boolean wifiUnlock);

    /**
     * This is the non-auth counterpart of flameCarWithAuth, identified by user id and number
     * instead of authId and equipment.
     */
    int flameCar(String userId, String userNum, String ctlLinepolice, byte ctlbit,
                  boolean wifiUnlock);

    int searchMyCar(String userId, String userName, String password, boolean wifiUnlock);

    int getCarOnlineOrOffline(String memo);

    /**
     * Reads the value for one key of one equipment; saveConfigToServer writes the same key with a
     * value.
     */
    int getConfigFromServer(String equipId, String key);

    int saveConfigToServer(String equipId, String key, String value);

    /**
     * Sends the uuid that User keeps together with an app name.
     */
    int uploadUserinfo(String uuid, String appname);

    int getCarRecordEquipInfo(String cnum);

    /**
     * Takes the item names to query as an array.
     */
    int getCarRtsStatus(String equipMent, String[] itemNames);
    
    /**
     * Takes no arguments.
     */
    int checkAppUpdateInfo();

}
