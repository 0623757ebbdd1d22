/*
 * Keeps a single test user whose five strings come from the private preference file test_tmp, with
 * a built-in default for each missing key. init builds the instance once from a Context and
 * reports whether all five are non-empty. get hands out that instance and throws if init never
 * ran. save overwrites the fields and the file together.
 */
package com.velsabex.c1952d.test.protocoltest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 临时用户
 */
public class ZUser {
    private static ZUser INSTANCE;
    private final static String SP_FILE = "test_tmp";
    /**
     * Set from paramsEnabled on the first load and forced to true by save.
     */
    private static boolean isInited = false;

    String phoneNum = "";
    String loginPwd = "";
    String cnumString = "";
    String equipidString = "";
    String pwdString = "";

    private ZUser(Context context) {
        SharedPreferences shpf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        phoneNum = shpf.getString("phone", "10000000000");
        loginPwd = shpf.getString("loginpwd", "<LOGIN_PASSWORD>");
        cnumString = shpf.getString("cnum", "TESTVIN0000000001");
        equipidString = shpf.getString("equpid", "TESTEQUIP00000001");
        pwdString = shpf.getString("controlpwd", "<CONTROL_PASSWORD>");
        // Every default is non-empty, so this is false only when a stored value is empty.
        isInited = paramsEnabled();
    }

    public boolean paramsEnabled() {
        return !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(loginPwd) &&
                !TextUtils.isEmpty(cnumString) && !TextUtils.isEmpty(equipidString) && !TextUtils.isEmpty(pwdString);
    }

    static synchronized boolean init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ZUser(context);
            return isInited;
        }
        // A later call returns true without reloading, whatever the fields hold.
        return true;
    }

    static ZUser get() {
        if (INSTANCE == null)
            throw new NullPointerException("必须先初始化ZUser");
        return INSTANCE;
    }

    @Override
    public String toString() {
        // Gives Object's default text, so no field values are printed.
        return super.toString();
    }

    public void save(Context context, String phone, String loginPwd, String cnum, String equpId, String ctrlPwd) {
        INSTANCE.phoneNum = phone;
        INSTANCE.loginPwd = loginPwd;
        INSTANCE.cnumString = cnum;
        INSTANCE.equipidString = equpId;
        INSTANCE.pwdString = ctrlPwd;
        isInited = true;
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit();
        editor.putString("phone", phone);
        editor.putString("loginpwd", loginPwd);
        editor.putString("cnum", cnum);
        editor.putString("equpid", equpId);
        editor.putString("controlpwd", ctrlPwd);
        // commit writes synchronously, so the file is updated before the toast shows.
        editor.commit();
        Toast.makeText(context, "信息保存成功", Toast.LENGTH_SHORT).show();
    }
}
