/*
 * Replaces the inherited title bar's left items with a single BackItem after the parent has built
 * the screen. It exposes that item's view as mBackAction so subclasses can attach their own back
 * behaviour.
 */
package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

/**
 * The app's web page screen (ui.WebActivity: extras "title" and "url", toWebActivity) as the
 * MApplication screens extend it: the back button is kept in mBackAction so a subclass can give
 * it its own action.
 */
public class WebActivity extends com.velsabex.c1952d.ui.WebActivity {
	protected View mBackAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BackItem back = new BackItem(this);
		// Removing first leaves exactly one back item on the left instead of adding it beside
		// whatever the parent put there.
		mTitleBar.removeBySide(TitleBar.SIDE_TYPE.LEFT);
		mTitleBar.addItem(back, TitleBar.SIDE_TYPE.LEFT);
		mBackAction = back.getItemView();
	}

	/** Name of the screen in the usage statistics; subclasses name theirs. */
	protected String getUmengName() {
		return null;
	}
}
