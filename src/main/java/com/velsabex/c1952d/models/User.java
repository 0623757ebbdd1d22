/*
 * Holds the current user's state in static fields: the car list and its default car, a temporary
 * car used during a direct connection, and the session id, uuid, phone, nick name and settings.
 * init must run first. It stores the Context that the SP_COMMON writes and logout rely on, and
 * builds the car list from the equipment database. It loads the account fields and settings only
 * when a stored session id exists. setCarList merges the database cars with the authorized cars
 * from AuthManager and picks the default from the saved def_cnum key. setDefaultCar saves that
 * choice, moves the default car to the front and asks the comm engine for that car's supported
 * list.
 */
package com.velsabex.c1952d.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velsabex.c1952d.control.auth.AuthManager;
import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.sdk.db.DBController;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.ui.activities.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class User {

    /**
     * Set by init; setNeedIgnitionSoundEffect, saveSettings, loadSettings, setPhone and logout use
     * it, so calling them before init fails on null.
     */
    private static Context sContext;

    /**
     * Stays null until loadSettings runs during init with a session, or until setSettings receives
     * a model.
     */
    private static Settings settings;

    private static List<Car> carList;

    /**
     * getDefaultCar may return tmpWifiCar instead of this field, so read this one only through
     * getDefaultCar when direct mode matters.
     */
    private static Car defaultCar;

    private static String phone;

    private static String nickName;

    private static String sessionId;

    /**
     * Becomes true once the car list is built, even with no logged-in session; any exception in
     * init resets it to false.
     */
    public static boolean isInited = false;

    /**
     * Name of the preferences file that holds the settings, the ignition sound flag and a copy of
     * the phone number.
     */
    public final static String SP_COMMON = "common";
    
    public static final String ACTION_USER_LOGOUT = "action.ACTION_USER_LOGOUT";

    public static void init(Context context) {
        try {
            sContext = context;
            SharedPreferences sp = context.getSharedPreferences("1952d_sdk", Context.MODE_PRIVATE);
            // The car list is built before the session check, so cars load even when nobody is
            // logged in.
            initCarList(context, sp);
            isInited = true;

            // An empty session id means no logged-in user, so uuid, phone, nickName, the sound
            // flag and settings keep their current values, and settings stays null on a first
            // init.
            sessionId = sp.getString(ConfigValueTag.SESSIONID.getValue(), "");
            if (!TextUtils.isEmpty(sessionId)) {
                uuid = sp.getString(ConfigValueTag.UUID.getValue(), "");
                phone = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
                nickName = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_NICKNAME);
                needIgnitionSoundEffect = context.getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE).getBoolean(
                        SP_NEED_IGNITION_SOUND_EFFECT, true);
                loadSettings();
            }
        } catch (Exception e) {
            // A failure after initCarList leaves the fields set before it in place; only isInited
            // is rolled back.
            e.printStackTrace();
            isInited = false;
        }
    }

    private static void initCarList(Context context, SharedPreferences sp) {
        ArrayList<Car> cars = new ArrayList<Car>();
        DBController ctrl = new DBController();
        // Each equipment record from the database becomes one Car; a null or empty result leaves
        // the list empty, and setCarList then supplies a blank placeholder.
        List<EquipInfoModel> equipLs = ctrl.getEquipListFromDB();
        if (equipLs != null && equipLs.size() > 0) {
            for (EquipInfoModel m : equipLs) {
                Car c = Car.generate(m);
                cars.add(c);
            }
        }

        // Marks the car matching the saved def_cnum; setCarList repeats this matching on the final
        // list, which also holds the auth cars.
        String defcnum = SharedPreferencesHelper.getInstance().getStringValue("def_cnum");
        if (!TextUtils.isEmpty(defcnum) && cars.size() > 0) {
            for (Car c : cars) {
                if(defcnum.equals(c.getCnum())){
                    c.setDefault(true);
                }else{
                    c.setDefault(false);
                }
            }
        }
        setCarList(cars);
    }

    public static void clear() {
        carList = new ArrayList<Car>();
        defaultCar = new Car();
    }

    public static Car getCarByEquip(String equipId) {
        if (carList != null) {
            for (Car car : carList) {
                // Cars with an empty equip id never match, so a null or empty argument returns
                // null; the first match wins when equip ids repeat.
                if (!TextUtils.isEmpty(car.getEquipId()) && car.getEquipId().equals(equipId)) {
                    return car;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static void setCarList(List<Car> list) {
        if (list == null) {
            list = new ArrayList<Car>();
        }
        // Flagged auth cars are dropped before AuthManager's list is appended, so a list that
        // already holds auth cars carrying the flag does not gain a second copy.
        clearAuthCar(list);
        list.addAll(AuthManager.loadAuthedCarList());
        // An empty list gets one blank default car, so carList never ends up empty and
        // carList.get(0) below cannot fail.
        if (list.size() == 0) {
            Car car = new Car();
            car.setDefault(true);
            list.add(car);
        } 
        
        // With more than one car, placeholder cars without an equip id are dropped, but the last
        // remaining car is always kept; a list of one blank car is kept as is.
        String defcnum = SharedPreferencesHelper.getInstance().getStringValue("def_cnum");
        // def_cnum is read just above, before this loop, because setDefaultCar inside the loop
        // overwrites def_cnum; the later matching must use the saved choice, not the cnum of
        // list.get(0).
        if (list.size() > 1) {
            Iterator<Car> itr = list.iterator();
            while (itr.hasNext()) {
                Car car = itr.next();
                if (car != null && TextUtils.isEmpty(car.getEquipId()) && list.size() > 1) {
                    itr.remove();
                    setDefaultCar(list.get(0));
                }
            }
        }

        // Copying keeps carList from being the same list object the caller passed in.
        carList = new ArrayList<Car>(list);
        boolean hasDefault = false;
        if (!TextUtils.isEmpty(defcnum) && carList.size() > 0) {
            for (Car c : carList) {
                if(c == null) continue;
                if(defcnum.equals(c.getCnum())){
                    c.setDefault(true);
                    setDefaultCar(c);
                    hasDefault = true;
                }else{
                    c.setDefault(false);
                }
            }
        }

        // This runs when no car matched def_cnum or def_cnum is empty. For example, with def_cnum
        // "X" and cars with cnums "A" and "B", car "A" becomes the default.
        if(!hasDefault){
            Car car = carList.get(0);
            setDefaultCar(car);
        }
        
        // A car with no stored type gets "-1" from getCtrlPwdType.
        for(Car temp:carList){
            String ctlpwdtype = User.getCtrlPwdType(temp.getCnum());
            temp.setCtlpwdtype(ctlpwdtype);
        }
    }

    private static void clearAuthCar(List<Car> list) {
        Iterator<Car> itr = list.iterator();
        while (itr.hasNext()) {
            Car car = itr.next();
            if (car != null && car.isAuthCar()) {
                itr.remove();
            }
        }
    }

    /**
     * Any car whose equip id equals the argument is removed. When the default car is removed,
     * defaultCar becomes null here; the caller (GlobalListener) then stores the list through
     * setCarList, which chooses a replacement default.
     */
    public static void removeCar(String equipId) {
        // An empty id or an empty or null list does nothing; the iterator's remove allows deleting
        // while looping.
        if (!TextUtils.isEmpty(equipId) && carList != null && carList.size() > 0) {
            Iterator<Car> itr = carList.iterator();
            while (itr.hasNext()) {
                Car car = itr.next();
                if (car.getEquipId().equals(equipId)) {
                    itr.remove();
                    if (defaultCar != null && defaultCar.getEquipId().equals(equipId)) {
                        defaultCar = null;
                    }
                }
            }
        }
    }

    public static List<Car> getCarList() {
        return carList;
    }

    public static Car getDefaultCar() {
        boolean isWifi = ConnectionManager.getSinglgInstance().isConnectingDirect();
        // During a direct connection, a set tmpWifiCar takes precedence over the stored default.
        if (isWifi && tmpWifiCar != null) {
            return tmpWifiCar;
        }
        return defaultCar;
    }

    /**
     * The car must not be null: it is flagged through car.setDefault before any check.
     */
    public static void setDefaultCar(Car car) {
        if (defaultCar != null) {
            defaultCar.setDefault(false);
        }
        car.setDefault(true);
        // The broadcast is sent only when a previous default existed and its equip id differs, so
        // the first assignment or reselecting the same car sends nothing.
        if(defaultCar!=null && !defaultCar.getEquipId().equals(car.getEquipId())){
            MApplication.getApplication().sendBroadcast(new Intent("action.ACTION_DEFAULT_CAR_CHANGED"));
        }
        // When the temporary car has the same equip id and cnum, it is replaced by this instance,
        // so direct-mode reads return the newly flagged object.
        if(tmpWifiCar!=null && 
                tmpWifiCar.getEquipId().equals(car.getEquipId()) &&
                tmpWifiCar.getCnum().equals(car.getCnum())){
            tmpWifiCar = car;
        }
        defaultCar = car;
        
        // Saving the cnum lets initCarList and setCarList restore this choice on the next start.
        SharedPreferencesHelper.getInstance().setStringValue("def_cnum", car.getCnum());
        // The list is rebuilt with the default car first. For example, with [A, B, C] and B as the
        // new default, A is unflagged above, B is skipped here and then inserted at index 0,
        // giving [B, A, C].
        if (carList != null && carList.size() > 1) {
            ArrayList<Car> tmplist = new ArrayList<Car>();
            for (Car tmpcar : carList) {
                if (tmpcar.isDefault()) {
                    continue;
                }
                tmplist.add(tmpcar);
            }
            tmplist.add(0, defaultCar);
            carList = tmplist;
        }
        // getDefaultCar is used here, so in direct mode the request carries tmpWifiCar's equip id
        // rather than the new default's.
        ApplicationContext.getSingleInstance().getCommEngine().getEquipSuportList(User.getDefaultCar().getEquipId());
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        User.sessionId = sessionId;
    }

    private static Car tmpWifiCar;
    /**
     * Defaults to true, matching the fallback init uses when no value is stored.
     */
    private static boolean needIgnitionSoundEffect = true;

    private static String uuid;
    /**
     * A null model is ignored; otherwise the generated settings replace the current ones and are
     * written to SP_COMMON at once.
     */
    public static void setSettings(UserSettingModel m) {
        if (m != null) {
            settings = Settings.generate(m);
            saveSettings();
        }
    }

    public static boolean needIgnitionSoundEffect() {
        return needIgnitionSoundEffect;
    }

    public static void setNeedIgnitionSoundEffect(boolean needIgnitionSoundEffect) {
        User.needIgnitionSoundEffect = needIgnitionSoundEffect;
        SharedPreferences.Editor editor = sContext.getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SP_NEED_IGNITION_SOUND_EFFECT, needIgnitionSoundEffect);
        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    private static void saveSettings() {
        SharedPreferences.Editor editor = sContext.getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE).edit();
        editor.putString("accident_remind", settings.getAccidentremind());
        editor.putString("profile_photo", settings.getProfilephoto());
        editor.putString("safe_remind", settings.getSaferemind());
        // If either number fails to parse, the stored pair becomes ignition duration 15 and
        // temperature 0. For example, "20" and "abc" store "15" and "0", because the catch
        // replaces the parsed 20.
        int igTime;
        int temper = 0;
        try {
            igTime = Integer.valueOf(settings.getIgnitionduration());
            temper = Integer.valueOf(settings.getTemperature());
        } catch (NumberFormatException e) {
            igTime = 15;
        }
        editor.putString("temperature", String.valueOf(temper));
        editor.putString("ignition_duration", String.valueOf(igTime));
        editor.putString("warning_remind", settings.getWarningremind());
        editor.commit();
    }

    private static void loadSettings() {
        Settings settings = new Settings();
        SharedPreferences sp = sContext.getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE);
        // The defaults match saveSettings' fallbacks: with an empty SP_COMMON, settings get
        // reminders "1", ignition duration "15", temperature "0" and an empty photo.
        String accidentRemind = sp.getString("accident_remind", "1");
        String ignitionDuration = sp.getString("ignition_duration", "15");
        String profilePhoto = sp.getString("profile_photo", "");
        String safeRemind = sp.getString("safe_remind", "1");
        String temperature = sp.getString("temperature", "0");
        String warningRemind = sp.getString("warning_remind", "1");
        settings.setAccidentremind(accidentRemind);
        settings.setIgnitionduration(ignitionDuration);
        settings.setProfilephoto(profilePhoto);
        settings.setSaferemind(safeRemind);
        settings.setTemperature(temperature);
        settings.setWarningremind(warningRemind);
        User.settings = settings;
    }



    /**
     * Returns null until settings have been loaded or set.
     */
    public static Settings getSettings() {
        return settings;
    }

    /**
     * Reads through SharedPreferencesHelper rather than the cached field; setPhone writes the
     * value there as well.
     */
    public static String getPhone() {
        return SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
    }

    public static void setPhone(String phone) {
        User.phone = phone;
        // Writes the number to both SP_COMMON under "phone" and the helper's ACCOUNT_PHONENUM key.
        sContext.getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
        SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.ACCOUNT_PHONENUM, phone);
    }

    public static String getNickName() {
        // Returns the cached value from init or setNickName, unlike getPhone.
        return nickName;
    }

    public static void setNickName(String nickName) {
        User.nickName = nickName;
        SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.ACCOUNT_NICKNAME, nickName);
    }

    /**
     * Only opens LoginActivity; the session id, cars and settings keep their values.
     */
    public static void logout() {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(sContext, LoginActivity.class);
        sContext.startActivity(i);
    }

    /**
     * A guest is a default car with no cnum, such as the blank placeholder car. This throws when
     * defaultCar is null.
     */
    public static boolean isGuest() {
        if (TextUtils.isEmpty(defaultCar.getCnum())) {
            return true;
        } else {
            return false;
        }
    }

    public static void setTmpWifiCar(Car car) {
        // Passing null turns off the direct-mode override; the supported-list request then uses
        // the stored default car's equip id.
        tmpWifiCar = car;
        ApplicationContext.getSingleInstance().getCommEngine().getEquipSuportList(User.getDefaultCar().getEquipId());
    }

    public static Car getTmpWifiCar() {
        return tmpWifiCar;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setUuid(String uuid) {
        User.uuid = uuid;
    }

    // 1： 需输入控车密码 0：不需要输入控车密码 -1：未知，需初始化
    public static void saveCtrlPwdType(String cnum, String type) {
        // The key is the cnum followed by "pwdtype", so cnum "AB1" is stored under "AB1pwdtype".
        SharedPreferencesHelper.getInstance().setStringValue(cnum + "pwdtype", type);
    }

    public static void removeCtrlPwdType(String cnum) {
        // Writes "-1" instead of deleting the key, which getCtrlPwdType also returns for a missing
        // key.
        SharedPreferencesHelper.getInstance().setStringValue(cnum + "pwdtype", "-1");
    }

    // 1： 需输入控车密码 0：不需要输入控车密码 -1：未知，需初始化
    public static String getCtrlPwdType(String cnum) {
        // A missing or empty stored value is reported as "-1".
        String type = SharedPreferencesHelper.getInstance().getStringValue(cnum + "pwdtype");
        if (TextUtils.isEmpty(type))
            type = "-1";
        return type;
    }

    public final static String SP_NEED_IGNITION_SOUND_EFFECT = "NEED_IGNITION_SOUND_EFFECT";

}
