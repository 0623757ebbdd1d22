/*
 * Shows a message passed in the "msg" extra, with one confirm button that sends the user back to
 * the login screen. The cancel button is hidden. Push work is stopped as soon as this screen is
 * created. Back presses are swallowed, so the confirm button is the way out.
 */
package com.velsabex.c1952d.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.ui.common.BaseActivity;

public class LogoutActivity extends BaseActivity {

    private Button leftBtn, rightBtn;
    private TextView msgTv;
    private String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_logout);

        leftBtn = (Button) findViewById(R.id.btn_sure);
        rightBtn = (Button) findViewById(R.id.btn_cancel);
        // The cancel button stays hidden, so its exit listener below has no effect unless the
        // button is made visible.
        rightBtn.setVisibility(View.GONE);
        msgTv = (TextView) findViewById(R.id.dlg_msg);
        String msg = getIntent().getStringExtra("msg");
        userName = getIntent().getStringExtra("user");

        msgTv.setText(msg);

        PushManager.stopWork(BaseApplication.getApplication());

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAgain();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getApplication().exitApp();
            }
        });
    }

    private void loginAgain() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK lets the login screen start in its own task before the application finishes its
        // activities. The saved "user" extra is passed on so the login screen prefills the
        // username.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("user", userName);
        startActivity(loginIntent);
        BaseApplication.getApplication().finishAllActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the user from leaving without confirming.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears queued dialogs and dismisses any open alert, custom or loading dialog, so that
        // only this message screen is shown.
        if (null != dialogQueue && !dialogQueue.isEmpty()) {
            dialogQueue.clear();
        }
        dismissAlterDialog(true);
        dismissCustomDialog();
        dismissLoading();

    }

}
