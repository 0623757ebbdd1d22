/*
 * Converts between colon-separated hour:minute[:second] strings and a count of seconds, formatting
 * each field back to at least two digits.
 */
package com.velsabex.c1952d.sdk.utils;

public class DateTimeUtils {
    public static final String TAG = "TimeUtils";
    /**
     * 将字符串 "HH:mm:ss" 类似"06:22:16"转为int秒
     * @param time
     */
    public static int changeTime(String time) {
        int x = 0;
        int y = 0;
        int z = 0;
        int count = 0;
        // Empty fields count as zero, so ":05:10" gives 310; a two-part "06:22" is read as hours
        // and minutes, giving 22920, and a string with fewer than two parts throws.
        if(!("".equals(time.split(":")[0]))){
            x = Integer.parseInt(time.split(":")[0]) * 60 * 60;
        }
        if(!("".equals(time.split(":")[1]))){
            y = Integer.parseInt(time.split(":")[1]) * 60;
        }
        if(time.split(":").length==3){
            if(!("".equals(time.split(":")[2]))){
                z = Integer.parseInt(time.split(":")[2]);
            }
            count = x + y + z;
        }else {
            count = x + y;
        }
        return count;
    }
    /**
     * 将int秒转为字符串 "HH:mm:ss" 类似"06:22:16"
     * @param time
     */
    public static String changeTimeBack(int time) {
        // Hours are not wrapped at 24, e.g. 90061 gives "25:01:01".
        int hour = time/3600;
        int minute = (time - hour*3600)/60;
        int second = time%60;

        String time2 = changeToString(hour)+ ":" + changeToString(minute)
                + ":"+ changeToString(second);
        return time2;
    }

    public static String changeToString(int n){
        String s = "";
        // Values from 0 to 9 get a leading zero; larger values are printed as they are.
        if(n>9){
            s = String.valueOf(n);
        }else {
            s = "0"+String.valueOf(n);
        }
        return s;
    }

}
