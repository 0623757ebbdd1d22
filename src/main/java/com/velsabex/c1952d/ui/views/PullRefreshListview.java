/*
 * Thin subclass of the pull-to-refresh library's list view. Both constructors pass straight to it,
 * with no added behavior.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullRefreshListview extends PullToRefreshListView {
	
	public PullRefreshListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 
	public PullRefreshListview(Context context) {
		super(context);
	}
	
}
