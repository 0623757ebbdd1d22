/*
 * Shows a fixed help page in a WebView under a back control labelled for feedback.
 */
package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.velsabex.c1952d.R;

public class CommonProblemActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_problem_activity);
		this.setTitle("常见问题");
		this.needBack("意见反馈");
		
		//载入WebView控件
		WebView wv = (WebView)this.findViewById(R.id.webv_common_problem_activity);
		String weburl = "http://app-help.example/IAudi2S/ubi/picc/linsence.html";
		wv.loadUrl(weburl);
		
	}

	@Override
	protected String getUmengName() {
		return null;
	}

}
