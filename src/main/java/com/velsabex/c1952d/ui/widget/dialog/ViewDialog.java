/*
 * Base Dialog whose constructors apply a theme, either a default translucent one or the caller's,
 * and set center gravity on the window's layout attributes.
 */
package com.velsabex.c1952d.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velsabex.c1952d.R;

public class ViewDialog  extends Dialog{

	private Window mWindow;
	private WindowManager.LayoutParams mWmParams;
	
	public ViewDialog(Context context) {
		super(context,R.style.TranslucentDialog_Theme_Dialog);
		mWindow = getWindow();
		mWmParams = mWindow.getAttributes();
		//设置为居中
		mWmParams.gravity = Gravity.CENTER;
	}

	/**
	 * Subclasses pass their own themes here.
	 */
	public ViewDialog(Context context, int theme) {
		super(context, theme);
		mWindow = getWindow();
		mWmParams = mWindow.getAttributes();
		mWmParams.gravity = Gravity.CENTER;
	}

}
