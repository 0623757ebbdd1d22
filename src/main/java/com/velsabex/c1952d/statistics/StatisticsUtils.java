/*
 * Static helpers that build timestamp strings in several fixed layouts, read device facts (network
 * operator name, default language, app version name) and keep a few strings in SharedPreferences.
 * setPhoneDpi writes the screen size to the "DPI" file and getPhoneDpi reads it back. Latitude,
 * longitude and location time share the "location" file under separate keys. Each getter returns
 * "" until its setter has committed a value. The hand-built timestamp methods each read one
 * Calendar instance in the default time zone and zero-pad month, day, hour, minute and second to
 * two digits, leaving the year unpadded.
 */
package com.velsabex.c1952d.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.velsabex.c1952d.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StatisticsUtils {
    /**
     * Layout that getTimeByStr parses; getTimeSimpFormat builds the same layout by hand, so its
     * output can be fed back to getTimeByStr.
     */
    public static final String TIME_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uses Android's DateFormat, whose pattern letters only partly match SimpleDateFormat's; a
     * null date yields null instead of an exception.
     */
    public static String date2String(Date date, String fmt) {
        if (date == null) {
            return null;
        } else {
            return DateFormat.format(fmt, date).toString();
        }
    }

    /**
     * Takes epoch milliseconds, which SimpleDateFormat.format accepts as a boxed Number; a fresh
     * formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    public static String date2String(long date, String fmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(date);
    }

    /**
     * Parses in the default time zone and returns epoch milliseconds. On a ParseException the
     * error is logged and -1 is returned, so callers must treat -1 as failure. Parsing is lenient
     * by default, so an out-of-range field such as month 13 rolls into the next year instead of
     * failing.
     */
    public static long getTimeByStr(String TimerTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT_STR);
        try {
            Date date = sdf.parse(TimerTime);
            return date.getTime();
        } catch (ParseException e) {
            Logger.e("ParseException ERROR: StatisticsUtils: getTimeByStr " + e);
        }
        return -1;
    }

    /**
     * 获取运营商名字
     */
    public static String getProvidersName(Context context) {
        // Reads the name of the registered network operator twice and maps a null first result to
        // "".
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getNetworkOperatorName() == null) {
            return "";
        } else {
            return telephonyManager.getNetworkOperatorName();
        }
    }

    /**
     * Gives only the language code of the default locale, such as "zh" or "en", with no country
     * part.
     */
    public static String getLanguageInfo() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getCurrentTime(String fmt) {
        // Same formatting path as date2String(Date, String), applied to the current instant.
        return DateFormat.format(fmt, new Date()).toString();
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 requests no extra package data; only versionName is used.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty name returns "". If the lookup throws before versionName is
            // assigned, the error is logged and the initial "" is returned.
            if (versionName != null && versionName.length() > 0){
                return versionName;
            }else{
                return "";
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: StatisticsUtils: getAppVersionName " + e);
        }
        return versionName;
    }

    //传入activity ,把屏幕分辨率(宽x高)缓存到SharedPreferences中
    public static void setPhoneDpi(Activity activity)
    {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in pixels for the current orientation, so the stored string can swap
        // width and height after a rotation; a 1080 by 1920 screen stores "1080x1920".
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Mode 0 is MODE_PRIVATE, the same file and mode getPhoneDpi reads.
        SharedPreferences sp=activity.getSharedPreferences("DPI", 0);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("dpi", dm.widthPixels +"x" + dm.heightPixels);
        // commit writes synchronously on the calling thread, so a getPhoneDpi call made right
        // after sees the new value.
        editor.commit();

    }
    public static String getPhoneDpi(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("DPI", 0);
        // Returns "" when no value has been stored under "dpi".
        return sp.getString("dpi", "");
    }

    //设置当前位置的纬度
    public static void setLatitude(Context context,String latitude)
    {
        SharedPreferences sp=context.getSharedPreferences("location", 0);
        SharedPreferences.Editor editor=sp.edit();
        // The string is stored as given, with no parsing or range check.
        editor.putString("latitude",latitude );
        editor.commit();

    }
    public static String getLatitude(Context context)
    {
        SharedPreferences sp=context.getSharedPreferences("location", 0);
        return sp.getString("latitude", "");
    }

    //设置当前位置的经度
    public static void setLongitude(Context context, String longitude)
    {
        SharedPreferences sp=context.getSharedPreferences("location", 0);
        SharedPreferences.Editor editor=sp.edit();
        // Shares the "location" file with latitude and location time but uses its own key, so each
        // value is set independently.
        editor.putString("longitude",longitude );
        editor.commit();

    }
    public static String getLongitude(Context context)
    {
        SharedPreferences sp=context.getSharedPreferences("location", 0);
        return sp.getString("longitude", "");
    }
    //设置获取当前位置的时间
    public static void setLocationTime(Context context,String longitude)
    {
        SharedPreferences sp=context.getSharedPreferences("location", 0);
        SharedPreferences.Editor editor=sp.edit();
        // The argument is stored under "locationtime", despite its parameter name, and read back
        // by getLocationTime.
        editor.putString("locationtime",longitude );
        editor.commit();

    }
    public static String getLocationTime(Context context)
    {
        SharedPreferences sp=context.getSharedPreferences("location", 0);
        return sp.getString("locationtime", "");
    }

    /**
     * Builds yyyyMMddHH from the current local time, for example "2024" plus "03", "05" and "09".
     */
    public static String getFileSaveTime() {
        String fileSaveTime = "";
        StringBuilder formate = new StringBuilder();
        Calendar calendar = Calendar.getInstance();

        String month = "";
        // Calendar.MONTH counts from 0, hence the +1; values below 10 get a leading "0", so index
        // 2 becomes "03".
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
        } else {
            month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        }
        String day = "";
        if (calendar.get(Calendar.DATE) < 10) {
            day = "0" + Integer.toString(calendar.get(Calendar.DATE));
        } else {
            day = Integer.toString(calendar.get(Calendar.DATE));
        }
        String hour = "";
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        }

        // Appends year, month, day and hour with no separators, giving ten digits for a four-digit
        // year.
        formate.append(Integer.toString(calendar.get(Calendar.YEAR))).append(month).append(day).append(hour);
        fileSaveTime = formate.toString();
        return fileSaveTime;
    }
    /**
     * Same steps as getFileSaveTime, with minute and second appended, yielding yyyyMMddHHmmss:
     * fourteen digits for a four-digit year.
     */
    public static String getZIPSaveTime() {
        String fileSaveTime = "";
        StringBuilder formate = new StringBuilder();
        Calendar calendar = Calendar.getInstance();

        String month = "";
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
        } else {
            month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        }
        String day = "";
        if (calendar.get(Calendar.DATE) < 10) {
            day = "0" + Integer.toString(calendar.get(Calendar.DATE));
        } else {
            day = Integer.toString(calendar.get(Calendar.DATE));
        }
        String hour = "";
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        }

        String min = "";
        if (calendar.get(Calendar.MINUTE) < 10) {
            min = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
        } else {
            min = Integer.toString(calendar.get(Calendar.MINUTE));
        }
        String second = "";
        if (calendar.get(Calendar.SECOND) < 10) {
            second = "0" + Integer.toString(calendar.get(Calendar.SECOND));
        } else {
            second = Integer.toString(calendar.get(Calendar.SECOND));
        }
        formate.append(Integer.toString(calendar.get(Calendar.YEAR))).append(month).append(day).append(hour).append(min).append(second);
        fileSaveTime = formate.toString();
        return fileSaveTime;
    }

    /**
     * Builds the TIME_FORMAT_STR layout by hand. All fields come from one Calendar instance, so
     * they describe the same instant.
     */
    public static String getTimeSimpFormat() {
        String time = "";
        Calendar calendar = Calendar.getInstance();
        String month = "";
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
        } else {

            month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        }
        String day = "";
        if (calendar.get(Calendar.DATE) < 10) {
            day = "0" + Integer.toString(calendar.get(Calendar.DATE));
        } else {
            day = Integer.toString(calendar.get(Calendar.DATE));
        }
        String hour = "";
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        }
        String min = "";
        if (calendar.get(Calendar.MINUTE) < 10) {
            min = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
        } else {
            min = Integer.toString(calendar.get(Calendar.MINUTE));
        }
        String second = "";
        if (calendar.get(Calendar.SECOND) < 10) {
            second = "0" + Integer.toString(calendar.get(Calendar.SECOND));
        } else {
            second = Integer.toString(calendar.get(Calendar.SECOND));
        }
        // Joins the year, "-", month, "-", day, a space, hour, ":", minute, ":", second; hour 9,
        // minute 7 and second 2 end the string in "09:07:02".
        time = Integer.toString(calendar.get(Calendar.YEAR)).concat("-").concat(month).concat("-").concat(day).concat(" ")
                .concat(hour).concat(":").concat(min).concat(":").concat(second);
        return time;
    }

    /**
     * @return 描述:当前系统时间，格式为两位年份(年份减2000)加MMddHHmmss
     */
    public static String getSendTime() {
        String date = "";
        Calendar calendar = Calendar.getInstance();
        StringBuilder formate = new StringBuilder();
        String month = "";
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
        } else {

            month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        }
        String day = "";
        if (calendar.get(Calendar.DATE) < 10) {
            day = "0" + Integer.toString(calendar.get(Calendar.DATE));
        } else {
            day = Integer.toString(calendar.get(Calendar.DATE));
        }
        String hour = "";
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        }
        String min = "";
        if (calendar.get(Calendar.MINUTE) < 10) {
            min = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
        } else {
            min = Integer.toString(calendar.get(Calendar.MINUTE));
        }
        String second = "";
        if (calendar.get(Calendar.SECOND) < 10) {
            second = "0" + Integer.toString(calendar.get(Calendar.SECOND));
        } else {
            second = Integer.toString(calendar.get(Calendar.SECOND));
        }
        // The year part is not padded, so it has exactly two digits only while the year lies
        // between 2010 and 2099.
        formate.append(Integer.toString(calendar.get(Calendar.YEAR) - 2000)).append(month).append(day).append(hour).append(min).append(second);
        date = formate.toString();
        return date;
    }

}
