/*
 * Shows the login screen, prefills the phone field, checks the phone and password input, and signs
 * in either through the server or against a locally stored account. Pressing Enter in the password
 * field calls login. login validates the input with checkAccount, then picks offline or online
 * login from the Wi-Fi and network state. A successful offline match starts the socket service,
 * whose callback records the login and refreshes local equipment. Every successful login, and also
 * the tour button, opens TourMainActivity and finishes this screen. To exit the app, back must be
 * pressed twice within two seconds; isExiting tracks this and a Runnable posted on handler resets
 * it.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.tour.password.TourSmsCodeVerifyActivity;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;

/**
 * Description:游客登陆
 */
public class TourLoginActivity extends TemplateActivity implements View.OnClickListener{

    /**
     * Fetched in onCreate before initView runs, so the listeners that reach login and onlineLogin
     * can rely on them.
     */
    private AccountManager accountManager;
    private ProtocolManager protocolManager;
    private EquipManager equipManager;

    private NewEditText passWorldInput;
    private NewEditText loginUserName;
    private TextView tourLogin = null;

    private Handler handler;
    /**
     * True only during the 2000 ms after a first back press; the Runnable posted in onBackPressed
     * clears it again.
     */
    private boolean isExiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);


        handler = new Handler();
        hideTilteBar();

        initView();
    }


    private void initView() {
        mTitleBar.setTitle(R.string.message_login);
        loginUserName = (NewEditText) findViewById(R.id.et_login_phone);
        passWorldInput = (NewEditText) findViewById(R.id.et_login_password);
        // Only ACTION_UP of Enter triggers login, so one key press gives one attempt; every other
        // event returns false so the field still handles it.
        passWorldInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = true;
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    login();
                } else {
                    ret = false;
                }
                return ret;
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

        // A non-empty "user" extra, as sent by TourLogoutActivity, wins over the stored account
        // name; otherwise the stored name is used.
        String phone = getIntent().getStringExtra("user");
        if(TextUtils.isEmpty(phone)) {
            phone = accountManager.getUserName();
        }
        loginUserName.setText(phone);

        tourLogin = (TextView)findViewById(R.id.btn_tour);
        tourLogin.setVisibility(View.VISIBLE);
        // The tour button skips all input checks and goes straight to the main screen.
        tourLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                redirect(TourMainActivity.class);
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each branch records a LOGINPAGE button statistic before navigating; forget-password
        // passes an empty "phone" and a "type" of 13 to the SMS verify screen.
        switch (view.getId()){
            case R.id.tv_login_forget_pwd:
                //登录-忘记密码
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.LOGINPAGE_FORGETCLICK, StatisticsKeyConstant.LOGINPAGE);
                redirect(TourSmsCodeVerifyActivity.class, "phone", "", "type",
                        13);
                break;
            case R.id.btn_reg:
                //登录-立即注册
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.LOGINPAGE_REGISTCLICK, StatisticsKeyConstant.LOGINPAGE);
                redirect(TourRegisterActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at time t sets the flag and shows the warning toast; a second press
        // before t+2000 ms exits the app; once the flag resets, the next press only warns again.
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
        // The socket service is started with no callback before the input is checked, so it starts
        // even when checkAccount fails.
        this.protocolManager.startSocketService(null);
        if (checkAccount(loginUserName,passWorldInput)) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.LOGINPAGE_LOGINCLICK, StatisticsKeyConstant.LOGINPAGE);
            // Online login only off Wi-Fi with a network; otherwise try the local account first
            if (!CheckUtils.isDeviceWifiConnected(this) && CheckUtils.isNetAvaliable(this)) {
                if (CheckUtils.isNetAvaliable(this)) {
                    onlineLogin();
                }
            } else {
                // Matches the typed name and password against locally stored accounts; null means
                // no match.
                final AccountEntry accountEntry = this.accountManager.offlineLoginByPassword(loginUserName.getText().toString(), passWorldInput.getText().toString());
                if (accountEntry != null) {
                    // The redirect below runs right after this call without waiting for the
                    // callback; onSucceed reads the input fields' text at the time it runs.
                    this.protocolManager.startSocketService(new Callback<Object>() {
                        @Override
                        protected void onSucceed(Object object) {
                            // Hands the protocol the user name and the password encrypted by
                            // encryptLoginPwd, then marks the entry logged in with the current
                            // time and saves it.
                            protocolManager.setLoginUser(loginUserName.getText().toString(), protocolManager.encryptLoginPwd(loginUserName.getText().toString(), passWorldInput.getText().toString()), "", "3");
                            protocolManager.setUserName(accountManager.getUserName());
                            accountEntry.islogin = 1;
                            accountEntry.time = System.currentTimeMillis();
                            accountManager.saveOrUpdate(accountEntry);
                            equipManager.refreshLocalEquips();
                        }

                        @Override
                        protected void onError(Object object) {
                            Logger.i("TourLoginActivity login() startSocketService onSucceed");
                        }
                    });
                    redirect(TourMainActivity.class);
                    finish();
                } else {
                    // This branch runs with Wi-Fi on or with no network at all, so only a Wi-Fi
                    // connection gets a second try online.
                    if (CheckUtils.isDeviceWifiConnected(this)) {
                        onlineLogin();
                    } else {
                        showToast(getString(R.string.message_check_psw_uname_offline));
                    }
                }
            }
        }
    }

    /**
     * Shows loading, validates again, and sends the password encrypted with the user name to
     * accountManager.login; both callbacks dismiss the loading indicator.
     */
    private void onlineLogin() {
        showLoading(getString(R.string.message_loging));
        if (checkAccount(loginUserName,passWorldInput)) {
            String pwd = this.protocolManager.encryptLoginPwd(loginUserName.getText().toString(), passWorldInput.getText().toString());
            Logger.i("TourLoginActivity onlineLogin 登录请求");
            this.accountManager.login(loginUserName.getText().toString(), pwd, null, new Callback<Object>() {
                @Override
                protected void onSucceed(Object object) {
                    dismissLoading();
                    // Skips navigation if the activity is already finishing when the server
                    // answers.
                    if (!isFinish()) {
                        redirect(TourMainActivity.class);
                        finish();
                    }
                }
                @Override
                protected void onError(Object object) {
                    dismissLoading();
                    // Error code "1" is replaced by the protocol's LOGIN message for that code; a
                    // null result shows a generic failure toast, and anything else shows its
                    // toString.
                    if ("1".equals(object)) {
                        object = protocolManager.getError("LOGIN", "1");
                    }
                    if (object == null) {
                        showToast("登录失败");
                    } else {
                        showToast(object.toString());
                    }
                }
            });
        }
    }

    /**
     * Returns true only if the phone has exactly 11 characters and the password at least 6; the
     * first failing rule shows its toast. Example: a 10-digit phone gives the phone toast; 11
     * digits with "12345" gives the password error toast.
     */
    private boolean checkAccount(EditText account, EditText pwd) {
        boolean ret = false;
        String phone = account.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast(getString(R.string.hint_input_phone_wrong));
        } else if (TextUtils.isEmpty(pwd.getText())) {
            showToast(getString(R.string.hint_input_password_empty));
        } else if (pwd.getText().length() < 6) {
            showToast(getString(R.string.message_login_pwd_error));
        }
        else {
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onStop() {
        // Reports the time spent on the page under LOGINPAGE, counted from the inherited
        // startTime.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.LOGINPAGE, startTime);
        super.onStop();
    }
}
