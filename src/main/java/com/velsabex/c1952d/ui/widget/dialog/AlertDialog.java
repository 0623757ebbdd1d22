/*
 * Builds a confirm/cancel alert on the common alert layout, where the title and both buttons stay
 * hidden until a setter shows them. The message area swaps its first child for either a default
 * text view or a view given through setView. Cancel dismisses by default; the confirm button runs
 * only the caller's listener.
 */
package com.velsabex.c1952d.ui.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;

public class AlertDialog extends ViewDialog {
	private Context mContext;
	private View alertView = null;
	private TextView mContentTv;
	private TextView mTitleTv;
	private Button mConfirmBt;
	private Button mCancelBt;

	public AlertDialog(Context context) {
		super(context);
		mContext = context;
		initDialog();
	}

	public AlertDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		// Each hidden part becomes visible only when its setter runs; cancel starts out bound to
		// dismiss.
		setContentView(R.layout.dlg_alter_common);
		mTitleTv = (TextView) findViewById(R.id.dlg_title);
		mTitleTv.setVisibility(View.GONE);
		mConfirmBt = (Button) findViewById(R.id.btn_sure);
		mConfirmBt.setVisibility(View.GONE);
		mCancelBt = (Button) findViewById(R.id.btn_cancel);
		mCancelBt.setVisibility(View.GONE);
		mCancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	private void setMessageLayout(View contentView, String msg, int gravity) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.change_content_layout);

		// Replaces the container's first child; if the container has no child, nothing is added.
		if (contentView == null) {
			if (layout.getChildCount() > 0) {
				layout.removeViewAt(0);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.dlg_alter_default, null);
				mContentTv = (TextView) view.findViewById(R.id.dlg_msg);
				mContentTv.setText(msg);
				mContentTv.setGravity(gravity);
				layout.addView(view);
			}
		} else {
			// A custom view already inside the container is left in place, so repeated setContent
			// calls do not add it again.
			if (!layout.equals(contentView.getParent())) {
				if (layout.getChildCount() > 0) {
					layout.removeViewAt(0);
					layout.addView(contentView);
				}
			}
		}
	}

	private void removeTitleLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.change_title_layout);
		layout.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		// A null or empty title hides the whole title container rather than showing blank text.
		if (TextUtils.isEmpty(title) || title == null) {
			removeTitleLayout();
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.change_title_layout);
			layout.setVisibility(View.VISIBLE);
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(title);
		}
	}

	@Override
	public void show() {
		// Keeps a second show call from reaching ViewDialog while the dialog is already visible.
		if(!isShowing()) {
			super.show();
		}
	}

	public void setView(View view) {
		// Only stored; it takes effect on the next setContent call.
		alertView = view;
	}

	public void setContent(String text) {
		setContent(text, Gravity.CENTER);
	}

	public void setContent(String text, int gravity) {
		setMessageLayout(alertView, text, gravity);
	}

	public void setPositiveButton(String title, View.OnClickListener listener) {
		mConfirmBt.setVisibility(View.VISIBLE);
		mConfirmBt.setText(title);
		// The confirm button does not dismiss the dialog by itself; the listener must do so if
		// needed.
		mConfirmBt.setOnClickListener(listener);
	}

	public void setNegativeButton(String title) {
		mCancelBt.setVisibility(View.VISIBLE);
		mCancelBt.setText(title);
	}

	public void setNegativeButton(String title, View.OnClickListener listener) {
		mCancelBt.setVisibility(View.VISIBLE);
		mCancelBt.setText(title);
		// Replaces the default dismiss listener, so the dialog closes only if the given listener
		// dismisses it.
		mCancelBt.setOnClickListener(listener);
	}

	public Button getCancelButton() {
		return mCancelBt;
	}

	public Button getConfirmButton() {
		return mConfirmBt;
	}
}
