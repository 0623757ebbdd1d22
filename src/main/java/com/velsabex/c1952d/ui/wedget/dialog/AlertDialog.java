/*
 * Builds a dialog from the common alert layout, with the title, confirm button and cancel button
 * all hidden until their setters run. Content is set by swapping the first child of the content
 * container, either for a newly inflated default message view or for a custom view stored through
 * setView. setView must therefore be called before setContent for the custom view to appear.
 */
package com.velsabex.c1952d.ui.wedget.dialog;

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

	private TextView mTitleTv, mContentTv;

	private Button mConfirmBt, mCancelBt;

	/**
	 * Custom content view. Only setContent reads it, so calling setView afterwards has no effect
	 * until setContent is called again.
	 */
	private View alertView = null;
	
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
		// The layout must contain the title, button and container ids looked up here and in
		// setMessageLayout, or the casts and calls that follow fail.
		setContentView(R.layout.dlg_alter_common);
		mTitleTv = (TextView) findViewById(R.id.dlg_title);
		mTitleTv.setVisibility(View.GONE);

		mConfirmBt = (Button) findViewById(R.id.btn_sure);
		mConfirmBt.setVisibility(View.GONE);
		mCancelBt = (Button) findViewById(R.id.btn_cancel);
		mCancelBt.setVisibility(View.GONE);
		// Default cancel behaviour is to dismiss. The one-argument setNegativeButton keeps this,
		// while the two-argument one replaces it with the caller's listener.
		mCancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
	private void setMessageLayout(View alertView,String content,int gravity)
	{
		LinearLayout changeContentLayout= (LinearLayout)findViewById(R.id.change_content_layout);
		if(alertView==null)
		{
			// Replacement happens only when the container already holds a child. If it is empty,
			// nothing is added and no message is shown.
			if(changeContentLayout.getChildCount()>0)
			{
				changeContentLayout.removeViewAt(0);
				View defaultView = LayoutInflater.from(mContext)
						.inflate(R.layout.dlg_alter_default, null);
				mContentTv = (TextView)defaultView.findViewById(R.id.dlg_msg);
				mContentTv.setText(content);
				mContentTv.setGravity(gravity);
				changeContentLayout.addView(defaultView);
			}
		}
		else if(!changeContentLayout.equals(alertView.getParent()))
		{
			// Reached only when the custom view is not already inside this container, so repeated
			// setContent calls do not remove and re-add the same view.
			if(changeContentLayout.getChildCount()>0)
			{
				changeContentLayout.removeViewAt(0);
				changeContentLayout.addView(alertView);
			}
		}
	}

	private void removeTitleLayout() {
		LinearLayout changeTitleLayout = (LinearLayout) findViewById(R.id.change_title_layout);
		changeTitleLayout.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		// A null or empty title hides the whole title row, not just the text, and a later
		// non-empty title makes the row visible again.
		if (TextUtils.isEmpty(title) || title == null) {
			removeTitleLayout();
		} else {
			LinearLayout changeTitleLayout = (LinearLayout) findViewById(R.id.change_title_layout);
			changeTitleLayout.setVisibility(View.VISIBLE);
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(title);
		}
	}

	@Override
	public void show() {
		// Calling show while the dialog is already visible does nothing.
		if (!this.isShowing()){
			super.show();
		}
	}
	
	public void setView(View view)
	{
		alertView = view;
	}
	
	public void setContent(String msg)
	{
		setContent(msg,Gravity.CENTER);
	}
	
	public void setContent(String msg,int gravity)
	{
		setMessageLayout(alertView,msg,gravity);
	}
   
	public void setPositiveButton(String msg,
			View.OnClickListener clickListenerConfirm) {
		mConfirmBt.setVisibility(View.VISIBLE);
		mConfirmBt.setText(msg);
		mConfirmBt.setOnClickListener(clickListenerConfirm);

	}

	public void setNegativeButton(String msg,
			View.OnClickListener clickListenerCancel) {
		mCancelBt.setVisibility(View.VISIBLE);
		mCancelBt.setText(msg);
		mCancelBt.setOnClickListener(clickListenerCancel);
	}
	public void setNegativeButton(String msg) {
		mCancelBt.setVisibility(View.VISIBLE);
		mCancelBt.setText(msg);
	}
	public Button getCancelButton() {
		return mCancelBt;
	}

	public Button getConfirmButton() {
		return mConfirmBt;
	}

}
