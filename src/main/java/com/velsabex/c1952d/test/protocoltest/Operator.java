/*
 * Drives the car protocol for one test user held as a ZUser. Each command reads that user's fields
 * and calls the comm engine from the ApplicationContext singleton. It passes the car number and
 * the equipment id, and for control commands also the control password run through
 * SaltUtil.encryptPwd together with the phone number. login differs: it goes through SocketManager
 * and PlatformSocketQueue with the login password.
 */
package com.velsabex.c1952d.test.protocoltest;

import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.utils.SaltUtil;

import java.util.ArrayList;
import java.util.List;

public class Operator {

    private ZUser mUser;

    public Operator(ZUser mUser) {
        this.mUser = mUser;
    }

    /**
     * 登录
     */
    void login() {
        // The socket is started before connectSocket is asked to log in with the phone number and
        // login password.
        SocketManager.getSocketManager().startSocket();
        PlatformSocketQueue.getPlatformSocketQueue().connectSocket(mUser.phoneNum, mUser.loginPwd);
    }

    void connectTest() {
        // Unlike the control commands, connectDevice gets the control password as stored, with the
        // flag false.
        ApplicationContext.getSingleInstance().getCommEngine().connectDevice(mUser.cnumString, mUser.equipidString, mUser.pwdString, false);
    }

    /**
     * 启动车辆
     */
    void ignitionCar() {
        // The user's phone number is written to shared preferences before the ignite command is
        // sent.
        SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.ACCOUNT_PHONENUM, mUser.phoneNum);
        ApplicationContext.getSingleInstance().getCommEngine().igniteCar(mUser.cnumString, "02", 10, 20, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), true);
    }

    /**
     * 熄火车辆
     */
    void flameCar() {
        ApplicationContext.getSingleInstance().getCommEngine().flameCar(mUser.cnumString, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), (byte) 0, true);
    }

    /**
     * 获取车辆状态
     */
    void getCarStatus() {
        // The seven status IDs are sent as given, in this order, with only the equipment id; no
        // car number or password goes with them.
        List<String> idsList = new ArrayList<>();
        idsList.add("0101");
        idsList.add("0102");
        idsList.add("0103");
        idsList.add("0104");
        idsList.add("010C");
        idsList.add("010B");
        idsList.add("0111");
        ApplicationContext.getSingleInstance().getCommEngine().getRemoteControlCarStatus(idsList, mUser.equipidString);
    }

    /**
     * 车窗启用
     */
    void enableWindow() {
        // The window, lock and trunk methods differ only in the engine call and the control value:
        // "1" for the enable variant, "0" for disable.
        String controlValue = "1";
        ApplicationContext.getSingleInstance().getCommEngine().remoteControlCar_windows(mUser.cnumString, controlValue, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), true);
    }

    /**
     * 车窗禁用
     */
    void disableWindow() {
        String controlValue = "0";
        ApplicationContext.getSingleInstance().getCommEngine().remoteControlCar_windows(mUser.cnumString, controlValue, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), true);
    }

    /**
     * 车锁启用
     */
    void enableLock() {
        String controlValue = "1";
        ApplicationContext.getSingleInstance().getCommEngine().remoteControlCar_lock(mUser.cnumString, controlValue, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), true);
    }

    /**
     * 车锁禁用
     */
    void disableLock() {
        String controlValue = "0";
        ApplicationContext.getSingleInstance().getCommEngine().remoteControlCar_lock(mUser.cnumString, controlValue, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), true);
    }

    /**
     * 后备箱启用
     */
    void enableTrunk() {
        String controlValue = "1";
        ApplicationContext.getSingleInstance().getCommEngine().remoteControlCar_trunk(mUser.cnumString, controlValue, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), true);
    }

    /**
     * 后备箱禁用
     */
    void disableTrunk() {
        String controlValue = "0";
        ApplicationContext.getSingleInstance().getCommEngine().remoteControlCar_trunk(mUser.cnumString, controlValue, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), true);
    }

    /**
     * 寻车
     */
    void searchCar() {
        // Search takes the same car number, equipment id and processed password as the control
        // commands, but no control value.
        ApplicationContext.getSingleInstance().getCommEngine().searchMyCar(mUser.cnumString, mUser.equipidString, SaltUtil.encryptPwd(mUser.phoneNum, mUser.pwdString), true);
    }

    /**
     * True only when all five ZUser fields are non-empty, so callers can check before issuing
     * commands.
     */
    public boolean parmsEnabled() {
        return mUser.paramsEnabled();
    }
}
