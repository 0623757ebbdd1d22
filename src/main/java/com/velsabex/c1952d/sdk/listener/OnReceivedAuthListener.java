package com.velsabex.c1952d.sdk.listener;

/**
 * 车辆授权2.0 回调
 *
 */
public interface OnReceivedAuthListener {
    /**
     * 车辆授权回调
     * @param errorCode  错误码
     * @param hint      提示信息
     * @param vin       被授权的车辆Id
     * @param msgAppIdFrom   授权方app id
     * @param msgUserIdFrom  授权方user id
     * @param msgNicknameFrom 授权方昵称
     * @param msgLogoFrom    授权方头像
     * @param msgCellphone   授权方电话
     * @param msgDate        授权日期
     */
    void onReceivedAuthCar(int errorCode, String hint, String vin,
                           String msgAppIdFrom, String msgUserIdFrom,
                           String msgNicknameFrom, String msgLogoFrom,
                           String msgCellphone, String msgDate);

}
