/*
 * Title-bar item showing one image button, built from a layout resource, with its drawable and
 * click listener set on the inner button view.
 */
package com.velsabex.c1952d.ui.wedget.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velsabex.c1952d.R;

public class ImageButtonItem extends TitleBarItem {
	
	public ImageButtonItem(Context context, int drawableID, View.OnClickListener onClickListener) {
		
		super(context);
		
		// The listener goes on the inner tb_image_btn, not on the root view returned by
		// onCreatView.
		mItemView.findViewById(R.id.tb_image_btn).setOnClickListener(onClickListener);
		
		((ImageView)mItemView.findViewById(R.id.tb_image_btn)).setImageResource(drawableID);
		
	}

	@Override
	protected View onCreatView(Context context) {

		View v = mInflater.inflate(R.layout.view_tb_item_image_btn, null);
		return v;
		
	}
	
	public void setImageResource(int drawableID){
		((ImageView)mItemView.findViewById(R.id.tb_image_btn)).setImageResource(drawableID);
	}

}
