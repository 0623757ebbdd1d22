/*
 * Keeps a per-user SMS verification code in shared configuration as a "user-code-timestamp" string
 * and decides whether it is still usable. saveVerifyCode writes the entry under a key made of
 * ACCOUNT_VERIFY_CODE plus the user name, checkVerifyCode reads it back for the current account
 * and caches the code in mVerifyCode, and clearVerifyCode empties both. onCreate must run first,
 * since every method goes through the account and configuration managers it looks up.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.CheckUtils;

public class SmsVerifyManager extends BaseManager {
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private static final int validTime = (1000 * 60) * 5; // ms
    private static String ACCOUNT_VERIFY_CODE = "ACCOUNT_VERIFY_CODE";
    private ConfigurationManager configurationManager;
    private AccountManager accountManager;
    private String mVerifyCode = "";


    @Override
    public void onCreate(Context context) {
        accountManager = (AccountManager) getManager(context, AccountManager.class);
        configurationManager = (ConfigurationManager) getManager(context, ConfigurationManager.class);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns true only when the stored entry belongs to the current user, passes CheckUtils, and
     * is younger than five minutes.
     */
    public boolean checkVerifyCode() {
        String userName = accountManager.getUserName();
        String strVerify = "";
        long data;
        try {
            strVerify = configurationManager.getShareString(ACCOUNT_VERIFY_CODE + userName, "");
            if (TextUtils.isEmpty(strVerify)) {
                return false;
            }
            // A user name or code that itself contains "-" splits into more than three parts and
            // is rejected here.
            String[] strList = strVerify.split("-");
            if (strList.length != 3) {
                return false;
            }
            // 用户名一致 且 校验码不为空，保存校验码
            mVerifyCode = strList[0].equals(userName) && !strList[1].equals("") ? strList[1] : "";
            if (!CheckUtils.isVerifyCodeValid(mVerifyCode)) {
                return false;
            }
            data = Long.parseLong(strList[2]);
            // Example: a timestamp saved 299999 ms ago passes; one saved 300000 ms ago does not.
            return System.currentTimeMillis() - data < ((1000 * 60) * 5);
        } catch (Exception e) {
            Logger.e("Exception ERROR: SmsVerifyManager: checkVerifyCode " + e);
            // A malformed entry, such as a non-numeric timestamp, is wiped from storage so later
            // checks fail fast.
            clearVerifyCode(userName);
        }

        return false;
    }

    public void saveVerifyCode(String verifyCode) {
        String userName = accountManager.getUserName();

        saveVerifyCode(verifyCode, userName);
    }

    public void saveVerifyCode(String verifyCode, String userName) {
        // Skips the write when the same code is already cached for the current account, so its
        // timestamp is not renewed.
        if (verifyCode.equals(mVerifyCode) && userName.equals(accountManager.getUserName())) {
            return;
        }

        // 用户名-校验码-时间戳
        String strVerify = userName + "-" + verifyCode + "-" + Long.toString(System.currentTimeMillis());
        configurationManager.putShareString(ACCOUNT_VERIFY_CODE + userName, strVerify);
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    public void clearVerifyCode(String userName) {
        mVerifyCode = "";
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        configurationManager.putShareString(ACCOUNT_VERIFY_CODE + userName, "");
    }
}
