/*
 * Title-bar item that shows a text button with a left-arrow drawable and a fixed label; by default
 * a click finishes the hosting Activity, or a listener passed in by the caller runs instead.
 */
package com.velsabex.c1952d.ui.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velsabex.c1952d.R;

public class BackItem extends TitleBarItem {

	public BackItem(Context context) {
		this(context, null);
	}
	
	public BackItem(Context context, View.OnClickListener clickListener) {
		super(context);
		// mItemView already exists here because the base constructor builds it; the default
		// listener casts the view's context to Activity, so the item must live in one.
		if(clickListener == null){
			mItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity context = (Activity) v.getContext();
					context.finish();
				}
			});
		} else {
			mItemView.setOnClickListener(clickListener);
		}
	}

	@Override
	protected View onCreatView(Context context) {
		View v = View.inflate(context, R.layout.view_tb_item_text_btn, null);
		((TextView) v.findViewById(R.id.tb_text_btn)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_acbar_arrow_left), null, null, null);
		((TextView) v.findViewById(R.id.tb_text_btn)).setText("返回");
		return v;
	}

}
