/*
 * Title-bar item that wraps an image button inflated from a layout: the constructor sets the icon
 * and click listener, and setImageResource swaps the icon later.
 */
package com.velsabex.c1952d.ui.widget.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velsabex.c1952d.R;

public class ImageButtonItem extends TitleBarItem {
	
	public ImageButtonItem(Context context, int imageResId,
			View.OnClickListener clickListener) {
		super(context);
		// The listener goes on the inner image view, not on the item's root view.
		mItemView.findViewById(R.id.tb_image_btn).setOnClickListener(clickListener);
		((ImageView)mItemView.findViewById(R.id.tb_image_btn)).setImageResource(imageResId);
	}

	@Override
	protected View onCreatView(Context context) {

		View v = mInflater.inflate(R.layout.view_tb_item_image_btn, null);// item直接通过mItemView.findViewById访问

		return v;
	}

	public void setImageResource(int imageRes){
		((ImageView)mItemView.findViewById(R.id.tb_image_btn)).setImageResource(imageRes);
		
	}

}
