/*
 * Base for title-bar items: the constructor stores the context and an inflater, then calls
 * onCreatView to build the item's view before any subclass constructor body or field initializer
 * runs. Subclasses may therefore use only mContext and mInflater inside onCreatView.
 */
package com.velsabex.c1952d.ui.widget.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class TitleBarItem {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected View mItemView;
	protected boolean hasList = false;

	public TitleBarItem(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItemView = onCreatView(mContext);
	}

	public View getItemView() {
		return mItemView;
	}

	/**
	 * A new params object on every call, with content width and the slot's full height.
	 */
	public LinearLayout.LayoutParams getLayoutParams() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * TitleBar reads true here to strip the centre slot's side anchors.
	 */
	public boolean centerAll() {
		return false;
	}

	protected abstract View onCreatView(Context context);

}
