/*
 * Title-bar item that wraps a text button from a layout: text and listener are set at
 * construction, and the text, a side icon and programmatic clicks can be changed or triggered
 * afterwards.
 */
package com.velsabex.c1952d.ui.widget.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.velsabex.c1952d.R;

public class TextButtonItem extends TitleBarItem {
	public static final int LEFT_ICON = 1;
	public static final int RIGHT_ICON = 2;

	public TextButtonItem(Context context, String text,
			View.OnClickListener clickListener) {
		super(context);

		mItemView.findViewById(R.id.tb_text_btn).setOnClickListener(
				clickListener);
		((TextView) mItemView.findViewById(R.id.tb_text_btn)).setText(text);
	}

	@Override
	protected View onCreatView(Context context) {

		View v = mInflater.inflate(R.layout.view_tb_item_text_btn, null);// item直接通过mItemView.findViewById访问

		return v;
	}

	// iconWhere = RIGHT_ICON or LEFT_ICON
	public void setIcon(int drawableRes, int iconWhere) {
		Resources res = mContext.getResources();
		// Any value other than LEFT_ICON or RIGHT_ICON does nothing; each branch passes null for
		// the other sides, so setting one icon removes an icon on the other side.
		if (iconWhere == RIGHT_ICON) {
			((TextView) mItemView.findViewById(R.id.tb_text_btn))
					.setCompoundDrawablesWithIntrinsicBounds(null, null,
							res.getDrawable(drawableRes), null);
		} else if(iconWhere == LEFT_ICON){
			((TextView) mItemView.findViewById(R.id.tb_text_btn))
			.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(drawableRes), null,
					 null, null);
		}
	}
	public void setText(String text){
		((TextView) mItemView.findViewById(R.id.tb_text_btn)).setText(text);
	}
	public void performClick(){
		// Runs the listener attached to the inner text view, as a real tap would.
		mItemView.findViewById(R.id.tb_text_btn).performClick();
	}
}
