/*
 * Makes both the toolbar back action and the system back key finish with RESULT_OK, so the
 * launching screen receives the same result either way.
 */
package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;
import android.view.View;

public class WebActivity2 extends WebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBackAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		setResult(RESULT_OK);

		finish();
	}

	/**
	 * 返回当前界面UMeng流量统计的名称
	 */
	@Override
	protected String getUmengName() {
		return "开屏广告";
	}
}
