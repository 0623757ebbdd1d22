/*
 * Lets the user choose a new login password once an SMS code has been verified, then records it
 * locally. The phone number and verified code arrive as intent extras, and the typed password is
 * validated before a RESET_LOGIN_PWD request is submitted. The plain password is kept in a field
 * between the submit and the success callback. On success the callback writes an encoded copy into
 * the local account record, marks it logged out and returns RESULT_OK. On failure it shows the
 * server message and, for most result codes, clears the stored SMS code.
 */
package com.velsabex.c1952d.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.SmsVerifyManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.CheckUtils;

public class LoginPwdModifyActivity extends TemplateActivity {

    private AccountManager accountManager;
    /**
     * Read from the "phone" extra. It is sent as "phonenum", salts both password encodings and is
     * the key for the local account lookup.
     */
    private String phoneNum;
    /**
     * Holds the plain new password from modifyLoginPwd until onSuccess, which needs it to compute
     * the locally stored value.
     */
    private String password;
    private String verifyCode;
    private ProtocolManager protocolManager;
    private EditText loginNewPwdTv;
    private SmsVerifyManager smsVerifyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd_modify);
        smsVerifyManager = getManager(SmsVerifyManager.class);
        protocolManager = getManager(ProtocolManager.class);
        accountManager = getManager(AccountManager.class);
        mTitleBar.setTitle("新登录密码");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        loginNewPwdTv = (EditText) findViewById(R.id.et_login_pwd_modify_new_pwd);

        Intent intent = getIntent();
        // SmsCodeVerifyActivity.redirect supplies these two values under "phone" and "verify".
        // Both are cast to String.
        phoneNum = (String) intent.getSerializableExtra("phone");
        verifyCode = (String) intent.getSerializableExtra("verify");

        CheckBox loginCheckBox = (CheckBox) findViewById(R.id.cb_login_pwd_modify_pwd_visible);
        // Starting unchecked keeps the field in its layout input type until the first toggle
        // changes it.
        loginCheckBox.setChecked(false);
        loginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The visible variation is set on its own, while the hidden branch combines
                    // TYPE_CLASS_TEXT with the password variation.
                    loginNewPwdTv.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    loginNewPwdTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    public void okClick(View view) {
        // Trimming means leading and trailing spaces never become part of the password. The format
        // rule itself lives in CheckUtils.isPasswordValid.
        String loginPwd = loginNewPwdTv.getText().toString().trim();
        if (!CheckUtils.isPasswordValid(loginPwd)) {
            showToast(getString(R.string.hint_input_password_wrong));
            return;
        }

        // The loading indicator shown here is dismissed by whichever listener callback runs.
        showLoading();
        modifyLoginPwd(loginPwd);
    }

    private void modifyLoginPwd(String newPwdStr) {
        // Must be assigned before submit, because onSuccess reads this.password asynchronously.
        this.password = newPwdStr;
        HttpAction action = new HttpAction(HttpMethodType.RESET_LOGIN_PWD);
        action.putParam("phonenum", phoneNum);
        // The value sent to the server comes from encryptCtrlPwd, while the local copy in
        // onSuccess comes from encryptLoginPwd.
        action.putParam("pwd", protocolManager.encryptCtrlPwd(phoneNum, newPwdStr));
        action.putParam("loginsmspwd", verifyCode);
        action.setActionListener(loginPwdModifyListener);
        ProtocolManager protocolManager = getManager(ProtocolManager.class);
        protocolManager.submit(action);
    }

    ActionListener<String> loginPwdModifyListener = new ActionListener<String>() {

        @Override
        public void onSuccess(String retArg) {
            dismissLoading();
            showToast(getString(R.string.hint_login_pwd_reset_success));
            // Both branches store the same fields (encoded password, islogin 0, current time).
            // Only a newly created entry also needs its userName set to the phone number.
            AccountEntry account = accountManager.getAccountByUserName(phoneNum);
            if (account == null) {
                account = new AccountEntry();
                account.userName = phoneNum;
                account.pwdMD5 = protocolManager.encryptLoginPwd(phoneNum, password);
                account.islogin = 0;
                account.time = System.currentTimeMillis();
                accountManager.saveOrUpdate(account);
            } else {
                account.pwdMD5 = protocolManager.encryptLoginPwd(phoneNum, password);
                account.islogin = 0;
                account.time = System.currentTimeMillis();
                accountManager.saveOrUpdate(account);
            }
            // The caller, SmsCodeVerifyActivity, handles this request code in its else branch and
            // finishes whatever the result.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(int resultCode, String message) {
            Logger.e("LoginPwdModifyActivity loginPwdModifyListener Failed! onFailure resultCode = " +
                    resultCode + " error = " + message);
            dismissLoading();
            // Result code 6 and any unlisted code clear the stored SMS code, so a new one must be
            // requested. Code 3 only shows the message and keeps the stored code.
            if (resultCode == 6) {
                showToast(getString(R.string.hint_login_pwd_reset_timeout));
                smsVerifyManager.clearVerifyCode(phoneNum);
            } else if (resultCode == 3) {
                showToast(TextUtils.isEmpty(message) ? "重置失败" : message);
            } else {
                showToast(TextUtils.isEmpty(message) ? "重置失败" : message);
                smsVerifyManager.clearVerifyCode(phoneNum);
            }
        }
    };
}
