/*
 * A WDialog whose childInit shows one image resource as its whole content and adds a "确定" left
 * button with a null listener.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.widget.ImageView;

import com.velsabex.c1952d.R;

	/**
	 * 远程控制车架号
	 */
	public class ChejiaAskDialog extends WDialog
	{
		public ChejiaAskDialog(Context context)
		{
			super(context);
		}

		@Override
		protected void childInit()
		{
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.img_chejia_ask);

			setContentView(iv);
			setLeftButton("确定", null);
		}
	}
