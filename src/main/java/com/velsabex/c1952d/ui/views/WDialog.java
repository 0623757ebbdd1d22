/*
 * Forwards every setter to a single AlertDialog created in the constructor and returns itself so
 * that calls chain. A button click runs the caller's listener first and dismisses afterwards. The
 * listener is passed this wrapper and the clicked view, so it can still change or dismiss the
 * dialog. dismiss acts only while the dialog is showing.
 */
package com.velsabex.c1952d.ui.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.velsabex.c1952d.ui.widget.dialog.AlertDialog;

/**
 * Chained alert of the MApplication screens, shown through the app's common AlertDialog: the
 * left button is its confirm button, the right one its cancel button. A button click dismisses
 * the dialog unless the left button was set with autoDismiss false.
 */
public class WDialog {

	public interface OnLeftBtnClickListener {
		void onClick(WDialog dialog, Button btn);
	}

	public interface OnRightBtnClickListener {
		void onClick(WDialog dialog, Button btn);
	}

	protected Context mContext;
	private AlertDialog mDialog;

	public WDialog(Context context) {
		mContext = context;
		// The dialog exists before childInit runs, so a subclass can already call the setters
		// there.
		mDialog = new AlertDialog(context);
		childInit();
	}

	/** type: the caller's dialog kind; every kind looks the same here. */
	public WDialog(Context context, int type) {
		this(context);
	}

	/** Subclasses fill their content here. */
	protected void childInit() {
	}

	public WDialog setTitle(String title) {
		mDialog.setTitle(title);
		return this;
	}

	public WDialog setContent(String content) {
		mDialog.setContent(content);
		return this;
	}

	public WDialog setContentView(View view) {
		mDialog.setView(view);
		mDialog.setContent(null);
		return this;
	}

	public WDialog setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public WDialog setLeftButton(String text, OnLeftBtnClickListener listener) {
		return setLeftButton(text, listener, true);
	}

	/**
	 * The listener may be null. With autoDismiss false the dialog stays open after the click, and
	 * the caller must dismiss it.
	 */
	public WDialog setLeftButton(String text, final OnLeftBtnClickListener listener, final boolean autoDismiss) {
		mDialog.setPositiveButton(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The clicked view is passed on, cast to Button, together with this wrapper.
					listener.onClick(WDialog.this, (Button) v);
				}
				if (autoDismiss) {
					dismiss();
				}
			}
		});
		return this;
	}

	public WDialog setRightButton(String text, final OnRightBtnClickListener listener) {
		mDialog.setNegativeButton(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(WDialog.this, (Button) v);
				}
				// Unlike the left button, the right one always dismisses after its listener, even
				// when none is set.
				dismiss();
			}
		});
		return this;
	}

	public Button getLeftButton() {
		return mDialog.getConfirmButton();
	}

	public Window getWindow() {
		return mDialog.getWindow();
	}

	public void show() {
		mDialog.show();
	}

	/** Shows from a context that is no activity (a service or the application) as a system alert. */
	public void showAboveWindow() {
		// An Activity context shows an ordinary dialog. Any other context has its window type set
		// to a system alert before showing.
		if (!(mContext instanceof Activity)) {
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		show();
	}

	public void dismiss() {
		// Guarded by isShowing, so a second dismiss is skipped.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
