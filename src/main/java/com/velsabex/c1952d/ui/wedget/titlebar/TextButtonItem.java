/*
 * Title-bar item wrapping a text button: the constructor sets its label and click listener, and
 * later calls can change the text, put an icon on one side, or fire a click in code.
 */
package com.velsabex.c1952d.ui.wedget.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.velsabex.c1952d.R;

public class TextButtonItem extends TitleBarItem {

	public static final int LEFT_ICON = 1;
	public static final int RIGHT_ICON = 2;

	public TextButtonItem(Context context, String text, View.OnClickListener onClickListener) {

		super(context);

		mItemView.findViewById(R.id.tb_text_btn).setOnClickListener(onClickListener);
		((TextView) mItemView.findViewById(R.id.tb_text_btn)).setText(text);

	}

	@Override
	protected View onCreatView(Context context) {

		View v = mInflater.inflate(R.layout.view_tb_item_text_btn, null);
		return v;

	}

	/**
	 * type picks the side: RIGHT_ICON puts the drawable at the end, LEFT_ICON at the start; each
	 * replaces all other compound drawables, and any other type does nothing.
	 */
	public void setIcon(int iconId, int type) {

		Resources res = mContext.getResources();

		if (type == RIGHT_ICON) {
			((TextView) mItemView.findViewById(R.id.tb_text_btn)).setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(iconId), null);
		} else if (type == LEFT_ICON) {
			((TextView) mItemView.findViewById(R.id.tb_text_btn)).setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(iconId), null, null, null);
		}

	}

	public void setText(String txt) {
		((TextView) mItemView.findViewById(R.id.tb_text_btn)).setText(txt);
	}
	
	public void performClick(){
		mItemView.findViewById(R.id.tb_text_btn).performClick();
	}

}
