package com.velsabex.c1952d.logic.configuration;

/**
 * App-wide switches and lookup values.
 */
public class AppConstant {
    /**
     * Skin of the car's brand, from AppUtils.getCarType (0: default).
     */
    public static int skinType = 0;
    /**
     * 1: sharing a car is offered.
     */
    public static int isShare = 1;
    /**
     * 1: the dial-control (DTMF) password is offered.
     */
    public static int isDTMF = 1;
    /**
     * VIN characters 7-8 of the models that take the Volkswagen skin.
     */
    public static String[] VOLKSWAGENS = {};
}
