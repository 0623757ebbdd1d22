/*
 * Wraps the private preferences file 1952d_sdk in one lazily created instance, so the SDK reads
 * and writes settings through a single object. Each accessor takes either a ConfigValueTag,
 * resolved through getValue, or a raw key string; both forms address the same entries, so
 * ConfigValueTag.UUID and the string "UUID" reach one value. Getters fall back to "", 0 or false
 * unless the caller passes a default. Every setter puts one value on the shared editor and commits
 * it at once.
 */
package com.velsabex.c1952d.sdk.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.sdk.socket.core.ApplicationAssembly;

/**
 * descrip: 本地配置SP存储类（统一）
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance=null;
    /**
     * One editor made in the constructor serves every setter; because each put is followed
     * directly by commit, a setter call writes exactly its own value.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences setting;

    private SharedPreferencesHelper(Context context) {
        setting = context.getSharedPreferences("1952d_sdk", context.MODE_PRIVATE);
        mEditor = setting.edit();
    }

    public static SharedPreferencesHelper getInstance(){
        if (instance==null) {
            instance=new SharedPreferencesHelper(MApplication.getApplication());
        }
        return instance;
    }


    public String getStringValue(ConfigValueTag configValueTag){
        // A missing key and a stored empty string both come back as "", so callers cannot tell
        // them apart.
        return setting.getString(configValueTag.getValue(), "");
    }

    public String getStringValue(String object) {
        return setting.getString(object, "");
    }

    public int getIntValue(String key){
        return setting.getInt(key, 0);
    }
    public int getIntValue(ConfigValueTag configValueTag){
        return setting.getInt(configValueTag.getValue(), 0);
    }

    public float getFloatValue(ConfigValueTag configValueTag){
        return setting.getFloat(configValueTag.getValue(), 0);
    }

    public long getLongValue(ConfigValueTag configValueTag){
        return setting.getLong(configValueTag.getValue(), 0);
    }
    public long getLongValue(ConfigValueTag configValueTag,long defaultLong){
        return setting.getLong(configValueTag.getValue(), defaultLong);
    }

    /**
     * The second argument is the value returned when the key is absent; nothing is stored.
     */
    public long getLongValue(String object, long sessionId) {
        return setting.getLong(object, sessionId);
    }

    public boolean getBooleanValue(String key){
        return setting.getBoolean(key, false);
    }

    public boolean getBooleanValue(ConfigValueTag configValueTag){
        return setting.getBoolean(configValueTag.getValue(), false);
    }

    public boolean getBooleanValue(ConfigValueTag configValueTag,boolean defaultValue){
        return setting.getBoolean(configValueTag.getValue(), defaultValue);
    }

    public boolean getBooleanValue(String configValueTag,boolean defaultValue){
        return setting.getBoolean(configValueTag, defaultValue);
    }

    public void setStringValue(ConfigValueTag configValueTag,String value){
        // commit writes to disk synchronously on the calling thread before the setter returns.
        mEditor.putString(configValueTag.getValue(), value).commit();
    }

    public void setStringValue(String key,String value){
        mEditor.putString(key, value).commit();
    }

    public void setIntValue(String key,int value){
        mEditor.putInt(key, value).commit();
    }

    public void setIntValue(ConfigValueTag configValueTag,int value){
        mEditor.putInt(configValueTag.getValue(), value).commit();
    }

    public void setFloatValue(ConfigValueTag configValueTag,float value){
        mEditor.putFloat(configValueTag.getValue(), value).commit();
    }

    public void setLongValue(ConfigValueTag configValueTag,long value){
        mEditor.putLong(configValueTag.getValue(), value).commit();
    }

    public void setLongValue(String key,long value){
        mEditor.putLong(key, value).commit();
    }


    public void setBooleanValue(ConfigValueTag configValueTag,boolean value){
        mEditor.putBoolean(configValueTag.getValue(), value).commit();
    }
    public void setBooleanValue(String key,boolean value){
        mEditor.putBoolean(key,  value).commit();
    }

    /**
     * 清除参数（保留手机号）
     */
    public void clearSharePref(){
        // Keys are overwritten with "" or false rather than removed, which the getters report the
        // same as an absent key; ACCOUNT_PHONENUM is not touched, so the phone number survives.
        getInstance().setStringValue(ConfigValueTag.ACCOUNT_LOGINPWD,"");
        getInstance().setStringValue(ConfigValueTag.EQUIPMENTID,"");
        getInstance().setStringValue(ConfigValueTag.UPDATETIME_CARDIAGNOSIS,"");
        getInstance().setStringValue(ConfigValueTag.KS_MSG,"");
        getInstance().setBooleanValue(ConfigValueTag.UPLOADUSERINFOSUCC, false);
    }

    /**
     * 清除启动页广告数据
     */
    public void clearStartPageAD(){
        // Works on the separate file guide_ad; ApplicationAssembly.mContext stays null until
        // ApplicationAssembly.start has run in the main process, so calling this earlier throws
        // NullPointerException.
        SharedPreferences.Editor editor = ApplicationAssembly.mContext.getSharedPreferences("guide_ad",
                Context.MODE_PRIVATE).edit();
        editor.remove("pic_url");
        editor.remove("pic_dis_time");
        editor.remove("pic_is_click");
        editor.remove("pic_click_url");
        // The four removals are applied together in one commit.
        editor.commit();
    }
}
