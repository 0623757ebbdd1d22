/*
 * Holds one static map from status code to demo value. It is filled once when the class loads and
 * refilled by initiateCarStatus.
 */
package com.velsabex.c1952d.tour;

import java.util.HashMap;

/**
 * 游客模式：示例车辆的状态（状态码 -> 值），各页面读写，注销时恢复默认
 */
public class TourData {
    /**
     * Static and unsynchronized, so every page in the process reads and writes this same map.
     */
    public static HashMap<String, Long> carStatus = new HashMap<String, Long>();

    static {
        initiateCarStatus();
    }

    /**
     * 车辆状态初始化
     */
    public static void initiateCarStatus() {
        // put overwrites, so a repeated call resets each listed code to its default and leaves any
        // other keys untouched.
        carStatus.put("010B", 0L);//发动机：熄火
        carStatus.put("0101", 0x02020202L);//车锁：已锁
        carStatus.put("0102", 0L);//车窗：关闭
        carStatus.put("0103", 1L);//尾箱：关闭
        carStatus.put("0110", 0L);//防盗锁：关
        carStatus.put("010E", 0L);//寻车
        carStatus.put("0050", 25000L);//车内温度
        carStatus.put("0051", 18000L);//车外温度
        carStatus.put("0028", 350000L);//续航里程
        carStatus.put("0010", 12600L);//电瓶电压
        carStatus.put("010C", 0x01010101L);//车门：关闭
        carStatus.put("0104", 1L);//天窗：关闭
        carStatus.put("0114", 0L);//引擎盖：关闭
    }
}
