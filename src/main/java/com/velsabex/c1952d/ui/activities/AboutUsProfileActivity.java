/*
 * Shows the service agreement web page inside this screen's own WebView, with a back control
 * labelled "关于我们".
 */
package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.velsabex.c1952d.R;

public class AboutUsProfileActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_profile_activity);
		setTitle("服务协议");
		needBack("关于我们");

		WebView wbLisence = (WebView) findViewById(R.id.webv_about_us_profile_lisence);
        try {
        	// Any exception thrown by loadUrl is caught and ignored, so the screen still opens.
        	wbLisence.loadUrl("http://service.example/serviceagreement/rgbox/v1/index.html");
		} catch (Exception e) {
			}
	}

	@Override
	protected String getUmengName() {
		return "服务协议";
	}
}
