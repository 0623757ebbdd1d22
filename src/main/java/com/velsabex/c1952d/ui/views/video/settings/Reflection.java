/*
 * Delegates to the SDKReflectToUI and UIRefecltToSDK singletons, keyed by the setting ID.
 */
package com.velsabex.c1952d.ui.views.video.settings;

/**
 * Both directions between a setting's camera value and its label: SDKReflectToUI and UIRefecltToSDK.
 */
public class Reflection {

    public SDKReflectToUI.UIInfo refecltFromSDKToUI(int settingID, String sdkValue) {
        return SDKReflectToUI.getInstance().getReflectUIInfo(settingID, sdkValue);
    }

    /**
     * The result is typed Object, so the caller must cast it to the type the setting uses.
     */
    public Object refecltFromUItoSDK(int settingID, String uiString) {
        return UIRefecltToSDK.getInstance().getSDKValue(settingID, uiString);
    }
}
