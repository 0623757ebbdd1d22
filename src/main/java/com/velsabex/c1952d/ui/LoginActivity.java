/*
 * Runs the login screen. Once storage permission is granted, it builds the views and decides
 * whether the SMS code row is shown, based on how old the stored verification stamp of the saved
 * account is. A login first checks the input fields in checkAccount, which also fills the phone,
 * password and code fields. It then tries a local password match and chooses between an offline
 * login, an SMS check followed by a server login, or a server login alone, depending on network
 * state and AccountManager flags. Every successful path opens MainActivity and finishes this
 * screen.
 */
package com.velsabex.c1952d.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.SmsVerifyManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.password.SmsCodeVerifyActivity;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class LoginActivity extends TemplateActivity implements View.OnClickListener {

    private AccountManager accountManager;
    private ProtocolManager protocolManager;
    private boolean isExiting;
    /**
     * Drives the two-second back-press exit window. It is replaced with a fresh Handler once
     * permission is granted.
     */
    private Handler handler = new Handler();
    private NewEditText loginUserName, passWordInput, loginIdentifyCode;
    private EquipManager equipManager;
    private ConfigurationManager configurationManager;
    private SmsVerifyManager smsVerifyManager;
    /**
     * Length in seconds of the resend countdown that starts after an SMS code request succeeds.
     */
    private final int VERIFY_COUNT = 60;
    /**
     * Counts down once per second from VERIFY_COUNT and stops posting when it reaches zero.
     */
    private int verifyCount = 0;
    private final Handler smsCodeHandler = new Handler();
    /**
     * These three fields are written by checkAccount. login reads mPhoneNum and mSmsCode only
     * after checkAccount has returned true.
     */
    protected String mPhoneNum = "";
    protected String mSmsCode = "";
    protected String mPassWord = "";
    private LinearLayout loginIdentifyCodeLinearLayout;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// All view setup runs inside the permission callback. If storage permission is refused, no
		// layout is set and the views and managers are not initialised, so later handlers that
		// touch them would hit null.
		new RxPermissions(this)
				.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(granted -> {
					// The denial only shows a long toast and never asks again, so the screen stays
					// without a layout until it is recreated.
					if (!granted) {
						Toast.makeText(this,"您没有授权文件读写权限，请在设置中打开授权，否则将无法正常使用云驰助手的功能。",Toast.LENGTH_LONG).show();
					} else {
			            setContentView(R.layout.activity_login);
			            accountManager = getManager(AccountManager.class);
			            protocolManager = getManager(ProtocolManager.class);
			            // The socket service is started here and again on every login attempt.
			            protocolManager.startSocketService(null);
			            equipManager = getManager(EquipManager.class);
			            configurationManager = getManager(ConfigurationManager.class);
			            smsVerifyManager = getManager(SmsVerifyManager.class);
			            handler = new Handler();
			            AccountEntry account = accountManager.getLoginAccountEntry();
			            loginIdentifyCodeLinearLayout = findViewById(R.id.ll_login_identify_code);
			            // The SMS row stays hidden only if the saved account has a non-empty
			            // id_code and an id_date (in seconds) that is zero or less or no more than
			            // 5,184,000 seconds (60 days) old. For example, a stamp 61 days old gives
			            // 5,270,400, which is over the limit, so the row is shown.
			            if (account != null && account.id_code != null
			                    && !"".equals(account.id_code)
			                    && account.id_date != null && (account.id_date <= 0 || System
			                    .currentTimeMillis() / 1000 - account.id_date <= 60 * 60 * 24 * 60)) {
			                loginIdentifyCodeLinearLayout.setVisibility(View.GONE);
			            } else
			                loginIdentifyCodeLinearLayout.setVisibility(View.VISIBLE);

			            loginIdentifyCode = (NewEditText)findViewById(R.id.et_login_verify_code);
						hideTilteBar();
			            // The receiver is registered only on this granted path, and onDestroy has
			            // to allow for it being absent.
			            IntentFilter filter = new IntentFilter(BindNewDeviceActivity.COLSE_REGIT_LOGIN);
			            registerReceiver(mBroadcastReceiver, filter);
			            mContext = this;
			            initView();
					}
				});
    }


    private void initView() {
        mTitleBar.setTitle(R.string.message_login);
        loginUserName = (NewEditText) findViewById(R.id.et_login_phone);
        passWordInput = (NewEditText) findViewById(R.id.et_login_password);
        passWordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key release, so a single Enter press does not log in twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // With the SMS row hidden, Enter in the password field submits. Otherwise it
                    // only moves focus to the code field.
                    if (loginIdentifyCodeLinearLayout.getVisibility() == View.GONE) {
                        login();
                        InputMethodManager
                                imm=(InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            // The keyboard is open while the user types, so toggling it closes it
                            // after the submit.
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        passWordInput.clearFocus();
                    } else {
                        loginIdentifyCode.requestFocus();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        loginIdentifyCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    login();
                    InputMethodManager
                            imm=(InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    loginIdentifyCode.clearFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        loginUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

         // A username passed in the "user" extra (as LogoutActivity sends it) takes precedence. An
         // empty or missing extra falls back to the stored username.
         String userName = getIntent().getStringExtra("user");
         if (TextUtils.isEmpty(userName)) {
             userName = accountManager.getUserName();
         }
         loginUserName.setText(userName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_reg:
                redirect(RegisterActivity.class);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.LOGINPAGE_REGISTCLICK, StatisticsKeyConstant.LOGINPAGE);
                break;
            case R.id.tv_login_forget_pwd:
                redirect(SmsCodeVerifyActivity.class, "phone", "", "type", 13);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.LOGINPAGE_FORGETCLICK, StatisticsKeyConstant.LOGINPAGE);
            default:
                break;
        }
    }

    private void callPhone(final String tel) {

        // An empty number returns before any dialog is shown. The first dialog button dials and
        // closes, and the second only closes.
        if (tel.isEmpty()) {
            return;
        }
        showAlterDialog("客服电话", tel, "拨打", "返回", null, true,
                new View.OnClickListener[]{new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtils.dial(mContext, tel);
                        dismissAlterDialog();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                }});
    }

    @Override
    public void onBackPressed() {
        // The first back press arms a two-second window and shows a hint. A second press inside
        // that window exits the whole app, and after it expires the flag resets.
        if (!isExiting) {
            isExiting = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExiting = false;
                }
            }, 2000);
            showToast(getString(R.string.message_exit_app_alert));
        } else {
            ((BaseApplication) getApplication()).exitApp();
        }
    }

    private void login() {
        // Even while the row is hidden, the account typed into the field is checked again. If it
        // has no valid recent stamp, the row is revealed and focused and the attempt stops, so the
        // user must press login again with a code.
        if (loginIdentifyCodeLinearLayout.getVisibility() == View.GONE) {
            AccountEntry loginAccount;
            loginAccount = accountManager.getAccountByUserName(loginUserName.getText().toString());
            // Like onCreate, this condition null-checks id_date before comparing it, so a null
            // id_date reveals the SMS row.
            if (loginAccount != null && loginAccount.id_code != null
                    && !"".equals(loginAccount.id_code)
                    && loginAccount.id_date != null
                    && (loginAccount.id_date <= 0 || System.currentTimeMillis() / 1000
                    - loginAccount.id_date <= 60 * 60 * 24 * 60)) {
            } else {
                loginIdentifyCodeLinearLayout.setVisibility(View.VISIBLE);
                loginIdentifyCode.requestFocus();
                return;
            }
        }
        protocolManager.startSocketService(null);
        Handler sHandler = new Handler();
        // The Handler is created on the UI thread, so the block runs later on that same thread,
        // after the current click or key event finishes.
        sHandler.post(new Runnable() {

            @Override
            public void run() {
                // checkAccount shows its own toast on failure and fills mPhoneNum and mSmsCode,
                // which the SMS branches below pass on.
                if (checkAccount(loginUserName, passWordInput)) {
                    AccountEntry offlineLoginAccount = accountManager.offlineLoginByPassword(
                            loginUserName.getText().toString(), passWordInput.getText()
                                    .toString());
                    // No local password match: without any network the user is only told to wait.
                    // Otherwise a visible SMS row means the code is verified first, and that
                    // success then runs onlineLogin.
                    if (offlineLoginAccount == null) {
                        if (!CheckUtils.isNetAvaliable(LoginActivity.this)) {
                            showToast(getString(R.string.hint_common_net_unavailable_wait));
                        } else {
                            if (loginIdentifyCodeLinearLayout.getVisibility() == View.VISIBLE) {
                                submitVerifySmsCode(mPhoneNum, mSmsCode);
                            } else {
                                onlineLogin();
                            }
                        }
                    } else {
                        // A local match still goes to the server on Wi-Fi when AccountManager
                        // reports a logout or a timeout.
                        if (CheckUtils.isDeviceWifiConnected(LoginActivity.this) && (AccountManager.isLogout || AccountManager.ksOutTime)) {
                            if (loginIdentifyCodeLinearLayout.getVisibility() == View.VISIBLE) {
                                submitVerifySmsCode(mPhoneNum, mSmsCode);
                            } else {
                                onlineLogin();
                            }
                        } else if (CheckUtils.isDeviceWifiConnected(LoginActivity.this) && !AccountManager.isLogout
                                && !AccountManager.ksOutTime) {
                            // On Wi-Fi with neither flag set, the local match is enough and no
                            // request is sent.
                            outlineLogin(offlineLoginAccount);
                        } else {
                            // Off Wi-Fi, having no network at all means offline login. A mobile
                            // connection goes to the server path.
                            if (!CheckUtils.isNetAvaliable(LoginActivity.this)) {
                                outlineLogin(offlineLoginAccount);
                            } else {
                                if (loginIdentifyCodeLinearLayout.getVisibility() == View.VISIBLE) {
                                    submitVerifySmsCode(mPhoneNum, mSmsCode);
                                } else {
                                    onlineLogin();
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    private void onlineLogin() {
        // The loading dialog is shown before the checks, so every exit path below has to dismiss
        // it.
        showLoading(getString(R.string.message_loging));
        if (checkAccount(loginUserName, passWordInput)) {
            // A null or empty encrypted password is reported as a wrong password, and no request
            // is sent.
            String loginPassword = protocolManager.encryptLoginPwd(loginUserName.getText()
                    .toString(), passWordInput.getText().toString());
            if (null == loginPassword || loginPassword.isEmpty()) {
                dismissLoading();
                showToast(getString(R.string.message_login_pwd_error));
                return;
            }
            Logger.e("LoginActivity onlineLogin 在线登录平台鉴权请求");
            accountManager.login(loginUserName.getText().toString(), loginPassword, null,
                    new Callback<Object>() {
                        @Override
                        protected void onSucceed(Object object) {
                            dismissLoading();
                            Logger.e("LoginActivity onlineLogin onSucceed object =" + object.toString());
                            // Skips the redirect if the screen has already finished while the
                            // request was in flight.
                            if (!isFinish()) {
                                // 在线登录独有的额外处理
                                if (!CheckUtils
                                        .isPasswordValid(passWordInput.getText().toString())) {
                                    // Records whether the typed password passes the validity rule,
                                    // so that later code can read "needChangeLoginPwd" from shared
                                    // settings.
                                    configurationManager
                                            .putShareBoolean("needChangeLoginPwd", true);
                                } else {
                                    configurationManager.putShareBoolean("needChangeLoginPwd",
                                            false);
                                }
                                redirect(MainActivity.class);
                                finish();
                            }
                        }

                        @Override
                        protected void onError(Object object) {
                            dismissLoading();
                            String temp = object.toString();
                            // The error object's text is a status code. Codes 1, 3, 4 and 5 each
                            // show their own message, and only code 1 also clears composing text
                            // in the password field.
                            if ("1".equals(temp)) {
                                // ST = 1,登录密码错误
                                String errorMessage = getString(R.string.message_login_pwd_error);
                                showToast(errorMessage);
                                passWordInput.clearComposingText();
                            } else if ("3".equals(temp)) {
                                // ST = 3,账户不存在
                                String errorMessage = getString(R.string.message_login_acc_error);
                                showToast(errorMessage);
                            } else if ("4".equals(temp)) {
                                // ST = 4,登录异常
                                String errorMessage = getString(R.string.message_login_error);
                                showToast(errorMessage);
                            } else if ("5".equals(temp)) {
                                // ST = 5,账号被锁定
                                String errorMessage = getString(R.string.message_login_account_lock);
                                showToast(errorMessage);
                            } else if ("6".equals(temp)) {
                                // ST = 6,token 超时失效
                                AccountEntry offlineLoginAccount = accountManager
                                        .offlineLoginByPassword(loginUserName.getText()
                                                        .toString(),
                                                passWordInput.getText().toString());
                                // For code 6, a local password match still lets the user in
                                // offline. Only if there is no match is the timeout message shown.
                                if (null != offlineLoginAccount) {
                                    outlineLogin(offlineLoginAccount);
                                } else {
                                    String errorMessage = getString(R.string.message_login_outtime);
                                    showToast(errorMessage);
                                }
                            } else {
                                // Any other code is only logged with the error text and shows the
                                // user nothing, although the loading dialog has already been
                                // dismissed.
                                String errorMessage = getString(R.string.message_login_error);
                                Logger.e("LoginActivity onlineLogin onError msg="
                                        + errorMessage + " ST=" + temp);
                            }
                        }
                    });
        }
    }

    private void outlineLogin(AccountEntry account) {
        // Marks the locally matched account as logged in with a millisecond timestamp, stores it,
        // and makes it the current account and user before reloading local equipment.
        account.islogin = 1;
        account.time = System.currentTimeMillis();
        accountManager.saveOrUpdate(account);
        accountManager.setAccountEntry(account);
        accountManager.setUser(account);
        equipManager.refreshLocalEquips();

        redirect(MainActivity.class);
        finish();
    }

    /**
     * 验证用户登录或注册输入的信息，有误就弹出错误提示
     *
     * @param nameField   电话输入框
     * @param pwdField    密码输入框
     */
    private boolean checkAccount(EditText nameField, EditText pwdField) {

        // The phone must be exactly 11 characters. For example, "1380013800" has 10 and is
        // rejected, and only no further format check runs here.
        String phone = nameField.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast(getString(R.string.hint_input_phone_wrong));
            return false;
        } else {
            mPhoneNum = phone;
        }

        if (TextUtils.isEmpty(pwdField.getText())) {
            showToast(getString(R.string.hint_input_password_empty));
            return false;
        }

        // A password shorter than six characters gets the same message as a wrong password from
        // the server.
        if (pwdField.getText().length() < 6) {
            showToast(getString(R.string.message_login_pwd_error));
            return false;
        }else {
            mPassWord = pwdField.getText().toString();
        }

        //判断是否需要进行短信验证码校验
        AccountEntry loginAccount;
        // The stamp check here reads the current login account, not the account for the typed
        // username that login() uses.
        loginAccount = accountManager.getLoginAccountEntry();
        // The code is saved in mSmsCode even when the row is hidden, so the field may hold text
        // that is never checked.
        String code = loginIdentifyCode.getText().toString();
        mSmsCode = code;
        if (loginAccount != null && loginAccount.id_code != null
                && !"".equals(loginAccount.id_code)
                && loginAccount.id_date != null
                && (loginAccount.id_date < 0 || System.currentTimeMillis() / 1000
                - loginAccount.id_date <= 60 * 60 * 24 * 60)) {//不弹出短信验证码输入框
        } else {
            // The code format is enforced only while the row is visible. A hidden row lets the
            // check pass without a code.
            if (loginIdentifyCodeLinearLayout.getVisibility() == View.VISIBLE) {
                if (!CheckUtils.isVerifyCodeValid(code)) {
                    showToast(getString(R.string.hint_input_verify_code_wrong));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.LOGINPAGE, startTime);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Closes this screen when another screen broadcasts the close action registered in
            // onCreate.
            if (action.equals(BindNewDeviceActivity.COLSE_REGIT_LOGIN)) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, which happens when
        // permission was refused, so the error is caught and only logged.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Logger.e("Exception ERROR: LoginActivity: onDestroy " + e);
        }
    }

    private Runnable smsCodeAgainTimer = new Runnable() {

        @Override
        public void run() {
            // Posts itself every 1000 ms while the count is above zero. Starting from 60, it runs
            // about 60 times, about a minute in total.
            verifyCount--;
            if (verifyCount > 0) {
                smsCodeHandler.postDelayed(this, 1000);
            }
        }
    };

    public void getSmsCode(View v) {

        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.REGIST_VERCODECLICK, StatisticsKeyConstant.REGISTPAGE);

        // Uses the phone field directly, checked with isPhoneValid, and not the 11-character rule
        // in checkAccount.
        final String phone = loginUserName.getText().toString();
        if (!CheckUtils.isPhoneValid(phone)) {
            showToast(getString(R.string.hint_input_phone_wrong));
            return;
        }

        showLoading("正在获取验证码");

        // Clears any cached code for this number before the request, so an older code is not kept
        // once a new one is requested.
        smsVerifyManager.clearVerifyCode(phone);

        HttpAction httpAction = new HttpAction(HttpMethodType.GET_SMS_PASSWORD);
        httpAction.putParam("phonenum", phone);
        httpAction.putParam("type", "1");
        httpAction.setActionListener(new ActionListener<Void>() {
            @Override
            public void onSuccess(Void o) {
                dismissLoading();
                // The countdown starts only after the server confirms the send. A failure shows
                // the server's error text, or a fixed message if that text is empty.
                verifyCount = VERIFY_COUNT;
                smsCodeHandler.post(smsCodeAgainTimer);
                showToast(getString(R.string.hint_verify_code_send_success, phone));
            }

            @Override
            public void onFailure(int resultCode, String error) {

                Logger.e("RegisterActivity getSmsCode Failed! onFailure resultCode = " + resultCode + " error = " + error);
                dismissLoading();
                showToast(TextUtils.isEmpty(error) ? "验证码发送错误" : error);
            }
        });

        protocolManager.submit(httpAction);
    }

    private void submitVerifySmsCode(final String phone, final String smsCode) {
        showLoading();

        HttpAction httpAction = new HttpAction(HttpMethodType.CHECK_LOGIN_SMS);
        httpAction.putParam("phonenum", phone);
        httpAction.putParam("loginsmspwd", smsCode);
        httpAction.setActionListener(new ActionListener<Object>() {
            @Override
            public void onSuccess(Object o) {

                // After the server accepts the code, the code is cached and the typed account gets
                // an id_date in seconds. That renews the 60-day window checked by onCreate, login
                // and checkAccount.
                smsVerifyManager.saveVerifyCode(smsCode, phone);
                AccountEntry loginIdAccount = accountManager.getAccountByUserName(loginUserName.getText().toString());
                if (null != loginIdAccount) {
                    loginIdAccount.id_date = System.currentTimeMillis() / 1000;
                    accountManager.saveOrUpdate(loginIdAccount);
                }
                dismissLoading();

                // onlineLogin shows its own loading dialog, so the server login follows only a
                // successful SMS check.
                onlineLogin();
            }

            @Override
            public void onFailure(int resultCode, String error) {

                Logger.e("SmsCodeVerifyActivity submitVerifySmsCode Failed! onFailure resultCode = " + resultCode + " error = " + error);
                dismissLoading();
                showToast(TextUtils.isEmpty(error) ? "验证失败" : error);
            }
        });

        protocolManager.submit(httpAction);
    }
}
