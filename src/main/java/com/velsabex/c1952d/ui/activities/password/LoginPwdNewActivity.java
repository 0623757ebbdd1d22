/*
 * Lets the user set a new login password after phone verification. It reads the phone number and
 * verification code from the launching intent's extras and validates the typed password with
 * CheckUtils. It then sends a reset request through the communication engine. The reply arrives
 * through a listener registered on the shared ApplicationContext just before the request. On
 * success the activity returns RESULT_OK and closes; every failure path except result code 3 also
 * clears the stored SMS verification code.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ResetLoginPwdListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.PwdVisibleButton;

/**
 * 修改登录密码
 */
public class LoginPwdNewActivity extends BaseNetActivity {
    private String mPhone;
    private String mVerifyCode;
    private NewEditText mNewPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password_new);

        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));

        needBack("取消");
        setTitle("新登录密码");

        mNewPwdEt = (NewEditText) findViewById(R.id.et_login_new_login_pwd);

        PwdVisibleButton pvcb = (PwdVisibleButton) findViewById(R.id.btn_register_SBSBSBSBSBSBSBSS);
        // Ties the visibility toggle to the new-password field so it can show or hide that field's
        // text.
        pvcb.linkEdittext(mNewPwdEt);

        // The launching intent must carry extras with "phone" and "verify"; with no extras the
        // bundle is null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        mPhone = bundle.getString("phone");
        mVerifyCode = bundle.getString("verify");
    }

    public void confirmClick(View v) {
        String newPwd = mNewPwdEt.getText().toString();

        if (!CheckUtils.isPasswordValid(newPwd)) {
            toast(getString(R.string.hint_input_password_wrong));
        } else {
            // The listener must be installed before the request so the reply reaches this screen;
            // being a single field, it replaces whatever listener was registered before.
            ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF = mResetLoginPwdListener;
            mCommEngine.resetLoginPwd(mPhone, newPwd, mVerifyCode);
        }
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    /**
     * Maps result codes to outcomes: 1 is success, 6 clears the code and shows the timeout hint, 3
     * only shows the message, and any other code shows the message and clears the code.
     */
    private ResetLoginPwdListener mResetLoginPwdListener = new ResetLoginPwdListener() {
        @Override
        public void onReceiveResetLoginPwdRetErr() {
            toast("重置密码超时");
            SmsVerificationManager.getInstance().clearVerifyCode(User.getPhone());
        }

        @Override
        public void onReceiveResetLoginPwdRet(int result, String msg) {
            if (result == 1) {
				toast(R.string.hint_login_pwd_reset_success);
                setResult(RESULT_OK);
                finish();
            } else if (result == 6) {
            	SmsVerificationManager.getInstance().clearVerifyCode(User.getPhone());
				toast(R.string.hint_login_pwd_reset_timeout);
			}else if (result == 3) {
				// An empty or null server message falls back to a fixed failure text.
				msg = TextUtils.isEmpty(msg) ? "重置失败" : msg;
				toast(msg);
			} else {
				msg = TextUtils.isEmpty(msg) ? "重置失败" : msg;
				toast(msg);
                SmsVerificationManager.getInstance().clearVerifyCode(User.getPhone());
            }
        }
    };
}
