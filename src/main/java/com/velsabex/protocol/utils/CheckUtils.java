/*
 * Collects input validators and network-state queries. The text validators reject null or empty
 * input through empty() and then test only length or a character pattern. The network helpers read
 * ConnectivityManager, TelephonyManager and WifiManager from the given Context. getNetWorkType
 * sorts the active connection into the NETWORKTYPE constants and returns the constant's name as
 * text, asking isFastMobileNetwork to split direct mobile links into 2G and 3G. The Wi-Fi helpers
 * strip quotes from the SSID before comparing it.
 */
package com.velsabex.protocol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class CheckUtils {
    /**
     * 判断车牌号码是否合法
     * @param str
     * @return
     */
    public static boolean isPlateValid(String str){
      // Only length is tested, so any seven-character string passes whatever its characters.
      return  !empty(str)&&str.length()==7;
    }

    /**
     * 判断手机号是否合法
     * @param str
     * @return
     */
    public static boolean isPhoneValid(String str){
        // Digits are not checked; any eleven characters pass.
        return  !empty(str)&&str.length()==11;
    }

    /**
     * 判断登录密码是否合法
     * @param str
     * @return
     */
    public static boolean isPasswordValid(String str){
        // The range is inclusive: "abcdef" passes, while a 13-character password fails.
        return  !empty(str)&&str.length()>=6&&str.length()<=12;
    }

    /**
     * 判断验证码是否合法
     * @param str 验证码
     * @return
     */
    public static boolean isVerifyCodeValid(String str){
        // SmsVerificationManager relies on this to reject the empty code it keeps when the stored
        // phone does not match.
        return  !empty(str)&&str.length()==4;
    }

    /**
     * 判断虚拟车架号是否合法
     * @param str 虚拟车架号
     * @return
     */
    public static boolean isCnumValid(String str){
        // Same rule as isDeviceIdValid: exactly 17 characters of any kind.
        return  !empty(str)&&str.length()==17;
    }

    /**
     * 判断遥控器编码是否合法
     * @param str 遥控器编码
     * @return
     */
    public static boolean isDeviceIdValid(String str){
        return  !empty(str)&&str.length()==17;
    }

    /**
     * 控制密码是否可以提交
     * @param str 控制密码
     * @return
     */
    public static boolean isControlPwdEnabled(String str){
        // There is no upper bound, so a long string passes as long as it has four or more
        // characters.
        return  !empty(str)&&str.length()>=4;
    }

    /**
     * 判断网络是否可用
     * @param context
     * @return true:网络可用
     */
    public static boolean isNetAvaliable(Context context)
    {

        boolean result = false;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getSystemService can return null, for example in a restricted context, in which case the
        // result stays false.
        if (connMgr != null)
        {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // The network must be both available and connected; an available but still-connecting
            // network counts as unavailable.
            if (networkInfo!= null && networkInfo.isAvailable()
                    && networkInfo.isConnected())
            {
                result = true;
            }

        }

        return result;
    }

    public static boolean empty(String str){
        // Both null and "" are empty, but a string of spaces is not.
        return TextUtils.isEmpty(str);
    }

    /**
     * VIN编码是否有效
     * @param vin
     * @return
     */
    public static boolean isVinValid(String vin) {
        // Any non-empty VIN passes; neither its length nor its characters are checked.
        return !empty(vin);
    }

    /**
     * getNetWorkType returns the names of these constants as strings, not the int values.
     */
    public static final int NETWORKTYPE_INVALID     = 0;
    public static final int NETWORKTYPE_WAP         = 1;
    public static final int NETWORKTYPE_2G          = 2;
    public static final int NETWORKTYPE_3G          = 3;

    public static final int NETWORKTYPE_WIFI        = 4;

    public static final  int NETWORKTYPE_ETHERNET   = 5;

    public static String getNetWorkType(Context context){
        String temp = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            //网络可用
            int mNetWorkType = 0;
            String type = networkInfo.getTypeName();

            // NetworkInfo type names are compared case-insensitively, so "wifi" and "WIFI" both
            // match.
            if (type.equalsIgnoreCase("WIFI"))
            {
                mNetWorkType = NETWORKTYPE_WIFI;
            }
            else if (type.equalsIgnoreCase("MOBILE"))
            {
                String proxyHost = Proxy.getDefaultHost();

                // A configured default proxy marks the mobile link as WAP before its speed is ever
                // checked.
                if (TextUtils.isEmpty(proxyHost))
                {
                    if (isFastMobileNetwork(context))
                    {
                        mNetWorkType = NETWORKTYPE_3G;
                    }
                    else
                    {
                        mNetWorkType = NETWORKTYPE_2G;
                    }
                }
                else
                {
                    mNetWorkType = NETWORKTYPE_WAP;
                }
            }
            else if (type.equalsIgnoreCase("ethernet"))
            {
                mNetWorkType = NETWORKTYPE_ETHERNET;
            }

            switch (mNetWorkType)
            {
                case NETWORKTYPE_INVALID:
                    temp = "NETWORKTYPE_INVALID";
                    break;

                case NETWORKTYPE_2G:
                    temp = "NETWORKTYPE_2G";
                    break;

                case NETWORKTYPE_3G:
                    temp = "NETWORKTYPE_3G";
                    break;

                case NETWORKTYPE_WAP:
                    temp = "NETWORKTYPE_WAP";
                    break;

                case NETWORKTYPE_WIFI:
                    temp = "NETWORKTYPE_WIFI";
                    break;
                case NETWORKTYPE_ETHERNET:
                    temp = "NETWORKTYPE_ETHERNET";
                    break;

                default:
                    break;
            }

        }

        return temp;
    }

    public static boolean isFastMobileNetwork(Context context)

    {
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Newer types outside this list count as slow.
        switch (telephonyManager.getNetworkType())
        {
            // These older mobile types break with result still false, so GPRS, EDGE, CDMA, 1xRTT
            // and iDEN read as slow, as does an unknown type.
            case TelephonyManager.NETWORK_TYPE_GPRS:

            case TelephonyManager.NETWORK_TYPE_EDGE:

            case TelephonyManager.NETWORK_TYPE_CDMA:

            case TelephonyManager.NETWORK_TYPE_1xRTT:

            case TelephonyManager.NETWORK_TYPE_IDEN:

                break;
            // These types fall through to set result to true, so an LTE link is also reported by
            // getNetWorkType as NETWORKTYPE_3G.
            case TelephonyManager.NETWORK_TYPE_UMTS:

            case TelephonyManager.NETWORK_TYPE_EVDO_0:

            case TelephonyManager.NETWORK_TYPE_EVDO_A:

            case TelephonyManager.NETWORK_TYPE_HSDPA:

            case TelephonyManager.NETWORK_TYPE_HSUPA:

            case TelephonyManager.NETWORK_TYPE_HSPA:

            case TelephonyManager.NETWORK_TYPE_EVDO_B:

            case TelephonyManager.NETWORK_TYPE_EHRPD:

            case TelephonyManager.NETWORK_TYPE_HSPAP:

            case TelephonyManager.NETWORK_TYPE_LTE:
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isWifiApEnabled(Context context) {
        boolean result = false;

        try {
            WifiManager mWifiapManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // isWifiApEnabled is not in the public SDK, so it is looked up by reflection; if the
            // lookup or the call throws, result stays false.
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            // The Boolean returned by invoke is unboxed; a null return would throw and be caught
            // below, leaving false.
            result = (Boolean) method.invoke(mWifiapManager);
            android.util.Log.e("======isWifiApEnabled==========","result=" + result);
        } catch (Exception e) {
            // e.getMessage() may be null, which Log.e does not accept as a message, so it is
            // passed through String.valueOf.
            android.util.Log.e("isWifiApEnabled", String.valueOf(e.getMessage()));
        }

        return result;
    }

    public static boolean isWifiConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This reports the Wi-Fi network's own connection state, whether or not Wi-Fi is the
        // active network.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected() ;
    }

    public static boolean isGpsValid(String lat,String lng){
        try{
            // A null string or a non-numeric one throws here and makes the method return false.
            double latType = Double.valueOf(lat);
            double lngType = Double.valueOf(lng);

            // Latitude must be strictly between 0 and 90, and longitude above 0 up to 180
            // inclusive. So (30.5, 120.1) passes, while 0 or any negative value on either axis
            // fails.
            return (latType < 90 && latType > 0 && lngType <= 180 && lngType > 0);
        }catch (Exception e){
            return false;
        }
    }

    public static boolean isDeviceWifiConnected(Context context) {
        try {

            WifiManager wifiMgr = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            if (wifiMgr.isWifiEnabled()) {
                // getSSID can wrap the name in double quotes, which are removed before the prefix
                // test.
                String wifiSSID = wifiMgr.getConnectionInfo().getSSID().replace("\"","");
                // 设备热点的SSID以 RL_ 开头
                if (wifiSSID.length() > 3 && wifiSSID.substring(0, 3).equals("RL_")) {
                    // The length test rejects a name of exactly "RL_", while "RL_A1" passes.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Connected to the car's own Wi-Fi whose name is ssid.
     */
    public static boolean isDeviceWifiConnected(Context context, String ssid) {
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // An empty target ssid returns false without reading the current connection.
            if (wifiMgr.isWifiEnabled() && !empty(ssid)) {
                String wifiSSID = wifiMgr.getConnectionInfo().getSSID().replace("\"","");
                // The match is exact and case-sensitive after quote removal, so "Car_1" does not
                // equal "car_1".
                return wifiSSID.equals(ssid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMobileConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device with no mobile network info returns false here rather than failing.
        return mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
    }

    /**
     * wifi名称必须为6-12位数字或字母
     */
    public static boolean isWifiNameValid(String str){
        // String.matches must cover the whole string, so "abc_123" fails on the underscore and a
        // 13-character name fails on length.
        return !empty(str) && str.matches("[0-9A-Za-z]{6,12}");
    }

    /**
     * wifi密码必须为8-12位数字或字母
     */
    public static boolean isWifiPwdValid(String str){
        // "12345678" passes, while seven characters or any symbol fails.
        return !empty(str) && str.matches("[0-9A-Za-z]{8,12}");
    }
}
