package com.velsabex.c1952d.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.CheckUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StatisticsDataSave {

    private static StatisticsDataSave mInstance;
    private Context mContext = BaseApplication.getApplication().getBaseContext();

    private ProtocolManager protocolManager = (ProtocolManager) ManagerFactory.getInstance()
            .getManager(null, ProtocolManager.class);

    private AccountManager accountManager = (AccountManager) ManagerFactory.getInstance()
            .getManager(null, AccountManager.class);
    private EquipManager equipManager = (EquipManager) ManagerFactory.getInstance()
            .getManager(null, EquipManager.class);
    public AccountEntry accountEntry;

    public static StatisticsDataSave getInstance() {
        if (mInstance == null) {
            mInstance = new StatisticsDataSave();
        }
        return mInstance;
    }

    public String baseDataToString() {

        StringBuilder mStringBuilder = new StringBuilder();

        if (accountManager == null) {
            accountManager = (AccountManager) ManagerFactory.getInstance().getManager(null, AccountManager.class);
        }
        accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) {
            mStringBuilder.append("").append('\u0001');// 01	会话
            mStringBuilder.append("").append('\u0001');// 02	用户ID
            mStringBuilder.append("").append('\u0001');// 03	服务号码
            mStringBuilder.append("").append('\u0001');// 04	用户名
            mStringBuilder.append("").append('\u0001');// 05	车机ID
            mStringBuilder.append("").append('\u0001');// 06	车牌号
        } else {
            if (accountManager.getSessionId().isEmpty()) {
                mStringBuilder.append("");// 01	会话
            } else {
                mStringBuilder.append(accountManager.getSessionId());
            }
            mStringBuilder.append('\u0001');

            if (accountManager.getUUID() == null) {
                mStringBuilder.append("");// 02	用户ID
            } else {
                mStringBuilder.append(accountManager.getUUID());
            }
            mStringBuilder.append('\u0001');

            if (equipManager.getWorkingEquip() != null) {
                mStringBuilder.append(equipManager.getWorkingEquip().serviceNum);// 03	服务号码
                mStringBuilder.append('\u0001');
            } else {
                mStringBuilder.append("");// 03	服务号码
                mStringBuilder.append('\u0001');
            }

            if (accountManager.getUserName() == null) {
                mStringBuilder.append("");// 04	用户名
            } else {
                mStringBuilder.append(accountManager.getUserName());
            }
            mStringBuilder.append('\u0001');

            if (equipManager.getWorkingEquip() != null) {
                mStringBuilder.append(equipManager.getWorkingEquip().equipId);// 05	车机ID
                mStringBuilder.append('\u0001');
                mStringBuilder.append(equipManager.getWorkingEquip().carNum);// 06	车牌号
                mStringBuilder.append('\u0001');
            } else {
                mStringBuilder.append("");// 05	车机ID
                mStringBuilder.append('\u0001');
                mStringBuilder.append("");// 06	车牌号
                mStringBuilder.append('\u0001');
            }
        }
        mStringBuilder.append(AppUtils.getImei());// 07	设备ID
        mStringBuilder.append('\u0001');
        mStringBuilder.append(AppUtils.getModel());// 08	设备型号
        mStringBuilder.append('\u0001');
        mStringBuilder.append("Android_" + AppUtils.getSDKVersion());// 09	操作系统
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getPhoneDpi(mContext));// 10	屏幕尺寸
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getProvidersName(mContext));// 11	运营商
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getLanguageInfo());// 12	语言
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getLongitude(mContext));// 13	经度
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getLatitude(mContext));// 14	纬度
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getLocationTime(mContext));// 15	定位时间
        mStringBuilder.append('\u0001');


//    01	车联网
//    02	OTA
//    03	车内蓝牙
//    04	手机Wifi连接
//    05	手机2G/3G/4G连接
//    06	离线连接
        if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && equipManager.getWorkingEquip() != null
                && !equipManager.getWorkingEquip().isUnknown()) {
            mStringBuilder.append("01");// 16	连接类型
            mStringBuilder.append('\u0001');
        } else if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET) && equipManager.getWorkingEquip() != null
                && !equipManager.getWorkingEquip().isUnknown()) {
            mStringBuilder.append("02");// 16	连接类型
            mStringBuilder.append('\u0001');
        } else if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET) && equipManager.getWorkingEquip() != null
                && !equipManager.getWorkingEquip().isUnknown()) {
            mStringBuilder.append("03");// 16	连接类型
            mStringBuilder.append('\u0001');
        } else if (CheckUtils.isWifiConnected(mContext)) {
            mStringBuilder.append("04");// 16	连接类型
            mStringBuilder.append('\u0001');
        } else if (CheckUtils.isMobileConnected(mContext)) {
            mStringBuilder.append("05");// 16	连接类型
            mStringBuilder.append('\u0001');
        } else {
            mStringBuilder.append("06");// 16	连接类型
            mStringBuilder.append('\u0001');
        }

        mStringBuilder.append("com.velsabex.velsabexBox");// 17 应用ID
        mStringBuilder.append('\u0001');
        mStringBuilder.append(AppUtils.getAppVersion());// 18 应用版本
        mStringBuilder.append('\u0001');

        return mStringBuilder.toString();
    }

    //构建登录统计的基础数据，只带用户名
    public String loginDataToString(String loginId) {

        StringBuilder mStringBuilder = new StringBuilder();

        mStringBuilder.append("").append('\u0001');// 01	会话
        mStringBuilder.append("").append('\u0001');// 02	用户ID
        mStringBuilder.append("").append('\u0001');// 03	服务号码
        mStringBuilder.append(loginId).append('\u0001');//04 用户名
        mStringBuilder.append("").append('\u0001');//05	车机ID
        mStringBuilder.append("").append('\u0001');//06	车牌号

        mStringBuilder.append(AppUtils.getImei());// 07	设备ID
        mStringBuilder.append('\u0001');
        mStringBuilder.append(AppUtils.getModel());// 08	设备型号
        mStringBuilder.append('\u0001');
        mStringBuilder.append("Android_" + AppUtils.getSDKVersion());// 09	操作系统
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getPhoneDpi(mContext));// 10	屏幕尺寸
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getProvidersName(mContext));// 11	运营商
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getLanguageInfo());// 12	语言
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getLongitude(mContext));// 13	经度
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getLatitude(mContext));// 14	纬度
        mStringBuilder.append('\u0001');
        mStringBuilder.append(StatisticsUtils.getLocationTime(mContext));// 15	定位时间
        mStringBuilder.append('\u0001');


//        01	车联网
//        02	OTA
//        03	车内蓝牙
//        04	手机Wifi连接
//        05	手机2G/3G/4G连接
//        06	离线连接
        if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET) && equipManager.getWorkingEquip() != null
                && !equipManager.getWorkingEquip().isUnknown()) {
            mStringBuilder.append("01");// 16	连接类型
            mStringBuilder.append('\u0001');
        } else if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET) && equipManager.getWorkingEquip() != null
                && !equipManager.getWorkingEquip().isUnknown()) {
            mStringBuilder.append("02");// 16	连接类型
            mStringBuilder.append('\u0001');
        } else if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET) && equipManager.getWorkingEquip() != null
                && !equipManager.getWorkingEquip().isUnknown()) {
            mStringBuilder.append("03");// 16	连接类型
            mStringBuilder.append('\u0001');
        } else if(CheckUtils.isWifiConnected(mContext)) {
            mStringBuilder.append("04");// 16	连接类型
            mStringBuilder.append('\u0001');
        }else if(CheckUtils.isMobileConnected(mContext)){
            mStringBuilder.append("05");// 16	连接类型
            mStringBuilder.append('\u0001');
        }else {

            mStringBuilder.append("06");// 16	连接类型
            mStringBuilder.append('\u0001');

        }

        mStringBuilder.append("com.velsabex.velsabexBox");// 17 应用ID
        mStringBuilder.append('\u0001');
        mStringBuilder.append(AppUtils.getAppVersion());// 18 应用版本
        mStringBuilder.append('\u0001');

        return mStringBuilder.toString();
    }

    public void saveInfoToSdCard(StatisticsEntry userEntry, String cid) {

        String infoString = loginDataToString(cid)
                + userEntry.pageId + '\u0001'
                + userEntry.clickType + '\u0001'
                + userEntry.onPageId + '\u0001'
                + userEntry.startTime + '\u0001'
                + userEntry.stopTime + "\n";

        File targetFile = new File(FileUtils.getMcrmParentDir() + "/statistics/".concat("info_").concat(AppUtils.getImei()).concat("_") + StatisticsUtils.getFileSaveTime() + ".txt");
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(targetFile, infoString, true);
        } catch (IOException e) {
            Logger.e("IOException ERROR: StatisticsDataSave: saveInfoToSdCard " + e);
        }
    }

    public void saveInfoToSdCard(StatisticsEntry userEntry) {
    }

    public void saveControl2SdCard(boolean isAnLi, String controlId, String serialNo) {

        Logger.e("USETIME STATISTICS " + controlId + " Click " + System.currentTimeMillis());
        StatisticsControlEntry statisticsControlEntry = new StatisticsControlEntry();

        statisticsControlEntry.controlID = controlId;
        statisticsControlEntry.targetType = isAnLi ? "02" : "01";
        statisticsControlEntry.sendTime = convertTime(serialNo);

        saveControl2SdCard(statisticsControlEntry);
    }

    public void statisticsPage(String currentPageID, String startTime) {
        StatisticsEntry statisticsEntry = new StatisticsEntry();
        statisticsEntry.pageId = currentPageID;
        statisticsEntry.clickType = StatisticsKeyConstant.CLICK_TYPE_PAGE;//点击类型
        statisticsEntry.onPageId = "";// onPageID
        statisticsEntry.startTime = startTime;// 页面开始时间
        statisticsEntry.stopTime = StatisticsUtils.getTimeSimpFormat();// 页面结束时间

        saveInfoToSdCard(statisticsEntry);
    }

    public void statisticsButtonClick(String currentPageID, String virtualPageID) {
        StatisticsEntry statisticsEntry = new StatisticsEntry();
        statisticsEntry.pageId = virtualPageID;
        statisticsEntry.clickType = StatisticsKeyConstant.CLICK_TYPE_EVENT;//点击类型
        statisticsEntry.onPageId = currentPageID;// onPageID
        statisticsEntry.startTime = StatisticsUtils.getTimeSimpFormat();// 页面开始时间
        statisticsEntry.stopTime = StatisticsUtils.getTimeSimpFormat();// 页面结束时间

        saveInfoToSdCard(statisticsEntry);
    }

    public void statisticsDilog(String dialogPageId, String currentTime, String pageId) {
        StatisticsEntry statisticsEntry = new StatisticsEntry();
        statisticsEntry.pageId = dialogPageId;
        statisticsEntry.clickType = StatisticsKeyConstant.CLICK_TYPE_EVENT;//点击类型
        statisticsEntry.onPageId = pageId;// onPageID
        statisticsEntry.startTime = currentTime;// 页面开始时间
        statisticsEntry.stopTime = StatisticsUtils.getTimeSimpFormat();// 页面结束时间

        saveInfoToSdCard(statisticsEntry);
    }

    public void saveSuccessAck2SdCard(String controlId, Map<String, Object> data) {

        Logger.e("USETIME STATISTICS " + controlId + " Success " + System.currentTimeMillis());
        StatisticsAckEntry statisticsAckEntry = new StatisticsAckEntry();

        statisticsAckEntry.controlID = controlId;
        statisticsAckEntry.resultID = "01";

        if (data != null) {
            statisticsAckEntry.sendTime = convertTime(data.get("serialNo") == null ? "" : (String) data.get("serialNo"));
            statisticsAckEntry.ackTime = convertTime(data.get("time") == null ? "" : (String) data.get("time"));
        }
        statisticsAckEntry.receiveTime = StatisticsUtils.getTimeSimpFormat();

        saveControlAck2SdCard(statisticsAckEntry);
    }

    public void saveFailAck2SdCard(String errorCode, String controlId, Map<String, Object> data) {
        // errorCode 为10进制，需要转成16进制并且补0

        Logger.e("USETIME STATISTICS " + controlId + " Failed " + System.currentTimeMillis());

        StatisticsAckEntry statisticsAckEntry = new StatisticsAckEntry();

        statisticsAckEntry.controlID = controlId;
        statisticsAckEntry.resultID = "02";

        isOdd(Integer.parseInt(errorCode));
        if (isOdd(errorCode.length())) {
            statisticsAckEntry.failedID = "0x0" + Integer.toHexString(Integer.valueOf(errorCode));
        } else {
            statisticsAckEntry.failedID = "0x" + Integer.toHexString(Integer.valueOf(errorCode));
        }

        if (data != null) {
            statisticsAckEntry.sendTime = convertTime(data.get("serialNo") == null ? "" : (String) data.get("serialNo"));
            statisticsAckEntry.ackTime = convertTime(data.get("time") == null ? "" : (String) data.get("time"));
        }

        statisticsAckEntry.receiveTime = StatisticsUtils.getTimeSimpFormat();

        saveControlAck2SdCard(statisticsAckEntry);
    }

    public boolean isOdd(int num) {

        return num % 2 != 0;
    }

    public String BToH(String num) {
        return Integer.toHexString(Integer.valueOf(num));
    }

    public String convertTime(String serialNo) {
        String time = "";

        if (!TextUtils.isEmpty(serialNo)) {
            time = "20"
                    + serialNo.substring(0, 2)
                    .concat("-")
                    .concat(serialNo.substring(2, 4)).concat("-")
                    .concat(serialNo.substring(4, 6)).concat(" ")
                    .concat(serialNo.substring(6, 8)).concat(":")
                    .concat(serialNo.substring(8, 10)).concat(":")
                    .concat(serialNo.substring(10, 12));
        }

        return time;


    }

    public void upLoadStatistics(final String info, final HttpMethodType httpMethodType, final String controlLogName) {
        if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET) && !accountManager.getSessionId().isEmpty()) {
            HttpAction login = new HttpAction(httpMethodType);
            login.putParam("headers", new HashMap<String, String>());
            login.putParam("body", info);
            login.setActionListener(new ActionListener<Object>() {

                @Override
                public void onSuccess(Object data) {
                    Logger.i("upLoadStatistics onSuccess");
                }

                @Override
                public void onFailure(int resultCode, String errCode) {
                    Logger.e("StatisticsDataSave upLoadStatistics Failed! onFailure resultCode = " + resultCode + " error = " + errCode);
                    saveToSd(info, controlLogName);
                }
            });
            protocolManager.submit(login);
        } else {
            saveToSd(info, controlLogName);
        }

    }

    public void saveToSd(String info, String controlLogName) {
        String infoString = info + "\n";
        File targetFile = new File(FileUtils.getMcrmParentDir() + "/statistics/".concat(controlLogName).concat(AppUtils.getImei()).concat("_") + StatisticsUtils.getFileSaveTime() + ".txt");
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(targetFile, infoString, true);
        } catch (IOException e) {
            Logger.e("IOException ERROR: StatisticsDataSave: saveToSd " + e);
        }
    }

    public void saveControlAck2SdCard(StatisticsAckEntry statisticsAckEntry) {
    }

    public void saveControl2SdCard(StatisticsControlEntry statisticsControlEntry) {
    }
}
