/*
 * A centered Toast that shows a custom layout with one message line and one icon; show(int,
 * String) sets both before displaying it.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsabex.c1952d.R;

public class IOSStyleToast extends Toast {
	private TextView msg;
	private ImageView icon;

	public IOSStyleToast(Context context) {
		super(context);

		View v = View.inflate(context, R.layout.ios_style_toast, null);
		msg = (TextView) v.findViewById(R.id.id_tv_loadingmsg);
		icon = (ImageView) v.findViewById(R.id.view_icon);
		setGravity(Gravity.CENTER, 0, 0);
		setView(v);
	}

	/**
	 * Takes a drawable resource id for the icon and the text for the message.
	 */
	public void show(int i, String s) {
		msg.setText(s);
		icon.setImageResource(i);
		show();
	}
}
