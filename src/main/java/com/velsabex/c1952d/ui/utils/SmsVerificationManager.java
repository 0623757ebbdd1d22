/*
 * Stores the latest SMS verification code per phone number in shared preferences as one
 * "phone-code-millis" string and judges whether it is still within validTime. A lazily created
 * single instance also keeps the code last accepted by checkVerifyCode. getVerifyCode returns that
 * code, and saveVerifyCode compares against it to skip rewriting an unchanged code.
 */
package com.velsabex.c1952d.ui.utils;

import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.utils.StringUtil;
import com.velsabex.protocol.utils.CheckUtils;

/**
 * 验证码过期管理类
 */
public class SmsVerificationManager {
    private static SmsVerificationManager instance = null;

    private int validTime = 300000;// 验证码有效时间，默认为五分钟
    private String mVerifyCode = ""; // 当前验证码

    private SmsVerificationManager(){}

    public static SmsVerificationManager getInstance(){
        if(instance == null){
            instance = new SmsVerificationManager();
        }
        return instance;
    }

    public boolean checkVerifyCode(){
        boolean valid = false;
        String key;
        String phoneNum = User.getPhone();
        try {            
            key = ConfigValueTag.ACCOUNT_VERIFY_CODE.getValue() + phoneNum;
            SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
            String verifyData = helper.getStringValue(key);

            String[] arr;
            // Exactly three dash-separated parts are required, so "12345678901-1234-1000" parses,
            // while an empty value or one with extra dashes counts as invalid.
            if(!"".equals(verifyData) && (arr = verifyData.split("-")).length == 3){
                boolean isPhoneOk = arr[0].equals(phoneNum) && !arr[1].equals(""); 
                // A record for another phone, or one with an empty code, sets the kept code to "",
                // which then fails the four-character check.
                mVerifyCode = isPhoneOk ? arr[1] : "";
                if(CheckUtils.isVerifyCodeValid(mVerifyCode)){
                    long saveTime = Long.parseLong(arr[2]);
                    long time = System.currentTimeMillis() - saveTime;
                    // If the code was saved at 1000 and is checked at 301000, the age is 300000,
                    // which is not below validTime, so the code has just expired.
                    if(time < validTime){
                        valid =  true;
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric timestamp lands here and wipes both the kept code and the stored
            // record for this phone.
            clearVerifyCode(phoneNum);
            valid =  false;
        }
        return valid;
    }

    public void saveVerifyCode(String verifyCode) {
        String phoneNum = User.getPhone();
        saveVerifyCode(verifyCode, phoneNum);
    }

    public void saveVerifyCode(String verifyCode, String destPhoneNumber) {
        // The write is skipped only for the same code on the current user's phone; any other call
        // stores a fresh timestamp and restarts the validity window.
        if(!verifyCode.equals(mVerifyCode) || !destPhoneNumber.equals(User.getPhone())){
            String time = Long.toString(System.currentTimeMillis());
            String value = destPhoneNumber + "-" + verifyCode + "-" + time;
            // 保存到本地
            SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
            String key = ConfigValueTag.ACCOUNT_VERIFY_CODE.getValue() + destPhoneNumber;
            helper.setStringValue(key,value);
        }
    }

    public String getVerifyCode(){
        return mVerifyCode;
    }
    public void clearVerifyCode(String phone){
        mVerifyCode = "";
        // 清除验证码
        if(!StringUtil.isEmpty(phone)){
            String key = ConfigValueTag.ACCOUNT_VERIFY_CODE.getValue() + phone;
            SharedPreferencesHelper.getInstance().setStringValue(key,"");
        }
    }
}
