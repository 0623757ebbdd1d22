package com.velsabex.c1952d.test.protocoltest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velsabex.c1952d.R;

public class TestMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_test_activity_main);
    }

    /**
     * The older test screen is gone: like newTestBtnClick, this opens the protocol test screen.
     */
    public void orginTestBtnClick(View view) {
        startActivity(new Intent(this, TestProtocolActivity.class));
    }

    public void newTestBtnClick(View view) {
        startActivity(new Intent(this, TestProtocolActivity.class));
    }
}
