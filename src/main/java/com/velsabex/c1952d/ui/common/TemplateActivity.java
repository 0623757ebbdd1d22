/*
 * Builds every screen inside a shared template layout that provides a title bar and a content
 * container, then puts the subclass's own layout or view into that container. A setContentView
 * variant must run before anything reads content or mTitleBar, because they are assigned only
 * there. Each resume reapplies the title bar skin, and startTimeConsumer runs a callback on the UI
 * thread after a delay.
 */
package com.velsabex.c1952d.ui.common;

import android.view.View;
import android.view.ViewGroup;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;

public abstract class TemplateActivity extends BaseActivity {

	protected ViewGroup content;
	protected TitleBar mTitleBar;

	@Override
	public void setContentView(int contentLayoutID) {
		// Overriding the platform method means a subclass's ordinary setContentView call loads the
		// template first; an id of -1 leaves the container empty.
		super.setContentView(R.layout.activity_template);
		content = (ViewGroup) findViewById(R.id.containerLay);
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		if (contentLayoutID != -1) {
			View view = getLayoutInflater().inflate(contentLayoutID, null);
			content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * The given template must contain containerLay and titleBar, otherwise content is null and
	 * addView throws.
	 */
	public void setContentView(int templateLayout, int contentLayoutID) {
		super.setContentView(templateLayout);
        content = (ViewGroup) findViewById(R.id.containerLay);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		if (contentLayoutID != -1) {
			View view = getLayoutInflater().inflate(contentLayoutID, null);
			content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(R.layout.activity_template);
		content = (ViewGroup) findViewById(R.id.containerLay);
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	@Override
	protected void onResume() {
		super.onResume();
		changeSkin();
	}
	protected void hideTilteBar(){
		View titleBarLay=findViewById(R.id.titleBarLay);
        titleBarLay.setVisibility(View.GONE);
	}

	protected void startTimeConsumer(Runnable callback) {
		startTimeConsumer(callback, 2000);
	}

	/**
	 * Interruption is only logged, so the callback still runs, just earlier than the requested
	 * delay.
	 */
	protected void startTimeConsumer(final Runnable callback, final long time) {
		new Thread() {
			public void run() {
				try {
					sleep(time);
				} catch (InterruptedException e) {
					Logger.e("Exception ERROR: TemplateActivity: startTimeConsumer " + e);
					e.printStackTrace();
				}
				runOnUiThread(callback);
			}
		}.start();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
			// Logged rather than thrown, for example when no setContentView ran and content is
			// still null.
			content.removeAllViews();
			mTitleBar.removeAllViews();
		} catch (Exception e) {
			Logger.e("Exception ERROR: TemplateActivity: onDestroy " + e);
		}
    }

    //改界面样式
	private void changeSkin(){
		// Only skin type 5 replaces the title bar background; every other type keeps the one from
		// the layout.
		if (AppConstant.skinType==5){
			View titleBarLay=findViewById(R.id.titleBarLay);
			titleBarLay.setBackgroundResource(R.mipmap.bg_title_bar_5);
		}
	}
}
