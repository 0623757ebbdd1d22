package com.velsabex.c1952d.test.protocoltest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.MainActivity;

public class TestMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_test_activity_main);
    }

    /**
     * Opens the older test screen; newTestBtnClick opens the protocol test screen.
     */
    public void orginTestBtnClick(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void newTestBtnClick(View view) {
        startActivity(new Intent(this, TestProtocolActivity.class));
    }
}
