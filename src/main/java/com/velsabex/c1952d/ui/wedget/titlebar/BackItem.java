/*
 * Back-navigation title-bar item: a text button with a left arrow icon and a fixed label, whose
 * click either runs the given listener or finishes the hosting activity.
 */
package com.velsabex.c1952d.ui.wedget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velsabex.c1952d.R;

public class BackItem extends TitleBarItem {
	
	public BackItem(Context context) {
		this(context, null);
	}
	
	public BackItem(Context context, View.OnClickListener onClickListener) {
		
		super(context);
		
		// With no listener, the click closes the screen; the view's context must be an Activity,
		// or the cast fails.
		if(onClickListener == null) {
			mItemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((Activity)v.getContext()).finish();
				}
			});
		}else{
			mItemView.setOnClickListener(onClickListener);
		}
	}
	
	@Override
	protected View onCreatView(Context context) {
		
		View btn = View.inflate(context, R.layout.view_tb_item_text_btn, null);
		((TextView)btn.findViewById(R.id.tb_text_btn)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_acbar_arrow_left), null, null, null);
		((TextView)btn.findViewById(R.id.tb_text_btn)).setText("返回");
		
		return btn;
	}
}
