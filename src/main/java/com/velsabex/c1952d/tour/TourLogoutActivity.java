/*
 * Shows a blocking message screen with one confirm button that sends the user back to login. The
 * text comes from the "msg" extra and the user name from the "user" extra. Confirm starts
 * TourLoginActivity with that name and then asks the application to finish all activities. The
 * back key is swallowed, and onResume clears pending dialogs and loading so nothing covers the
 * message.
 */
package com.velsabex.c1952d.tour;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.ui.common.BaseActivity;

/**
 * Description:游客登出
 */
public class TourLogoutActivity extends BaseActivity {

    private String userName = "";

    private TextView msgTv;

    //确定 ,取消
    private Button leftBtn, rightBtn;

    private ConfigurationManager configurationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_logout);

        userName = getIntent().getStringExtra("user");

        leftBtn = (Button) findViewById(R.id.btn_sure);
        rightBtn = (Button) findViewById(R.id.btn_cancel);

        // The cancel button is hidden, so confirm is the only action the user can take.
        rightBtn.setVisibility(View.GONE);

        msgTv = (TextView) findViewById(R.id.dlg_msg);
        String msg = getIntent().getStringExtra("msg");
        msgTv.setText(msg);

        configurationManager = getManager(ConfigurationManager.class);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loginAgain();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BaseApplication.getApplication().exitApp();
            }
        });

    }

    /**
     * The login screen is started before finishAllActivity; the "user" extra lets
     * TourLoginActivity prefill the phone field.
     */
    private void loginAgain() {

        Intent intent = new Intent(this, TourLoginActivity.class);
        intent.addFlags(0x10000000);
        intent.putExtra("user", userName);
        startActivity(intent);
        BaseApplication.getApplication().finishAllActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means the screen can only be left through the confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Drops queued dialogs, then dismisses the alert, the custom dialog and loading.
        if (dialogQueue != null && !dialogQueue.isEmpty()) {
            dialogQueue.clear();
        }
        dismissAlterDialog(true);
        dismissCustomDialog();
        dismissLoading();
    }

}
