/*
 * Holds six optional integer settings that Gson maps to and from the JSON keys C01 to C06. The
 * six-argument constructor fills all of them, and the three-argument one fills C01 to C03 and
 * leaves C04 to C06 null.
 */
package com.velsabex.c1952d.bean;

import com.google.gson.annotations.SerializedName;

public class FunConfBean {

    /**
     * The fields are boxed Integers, so a key missing from the JSON stays null instead of becoming
     * zero.
     */
    @SerializedName("C01")
    private Integer C01;
    @SerializedName("C02")
    private Integer C02;
    @SerializedName("C03")
    private Integer C03;
    @SerializedName("C04")
    private Integer C04;
    @SerializedName("C05")
    private Integer C05;
    @SerializedName("C06")
    private Integer C06;

    public int getC01() {
        return C01;
    }

    public void setC01(int c01) {
        C01 = c01;
    }

    public int getC02() {
        return C02;
    }

    public void setC02(int c02) {
        C02 = c02;
    }

    public int getC03() {
        return C03;
    }

    public void setC03(int c03) {
        C03 = c03;
    }

    /**
     * The getters unbox the field, so getC04 to getC06 throw NullPointerException on a bean built
     * with the three-argument constructor unless the matching setter was called first.
     */
    public int getC04() {
        return C04;
    }

    public void setC04(int c04) {
        C04 = c04;
    }

    public int getC05() {
        return C05;
    }

    public void setC05(int c05) {
        C05 = c05;
    }

    public int getC06() {
        return C06;
    }

    public void setC06(int c06) {
        C06 = c06;
    }

    public FunConfBean(int c01, int c02, int c03, int c04, int c05, int c06) {
        C01 = c01;
        C02 = c02;
        C03 = c03;
        C04 = c04;
        C05 = c05;
        C06 = c06;
    }

    public FunConfBean(int c01, int c02, int c03) {
        C01 = c01;
        C02 = c02;
        C03 = c03;
        C04 =null;
        C05 =null;
        C06 =null;
    }
}
