/*
 * Base for title-bar items: the constructor stores the context and inflater, then builds the
 * item's view once through the subclass's onCreatView.
 */
package com.velsabex.c1952d.ui.wedget.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class TitleBarItem {
	
	protected boolean hasList = false;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected View mItemView;

	public TitleBarItem(Context context) {
		
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		// Runs before any subclass field is initialised, so onCreatView may rely only on mContext
		// and mInflater.
		mItemView = onCreatView(context);

	}
	
	public View getItemView(){
		return mItemView;
	}
	
	public LinearLayout.LayoutParams getLayoutParams(){
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	public boolean centerAll() {return false;}
	
	protected abstract View onCreatView(Context context);

}
