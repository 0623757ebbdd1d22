/*
 * Describes what a dialog should show; because the constructor is private, instances come only
 * from the static factories, each setting kind plus the fields that kind uses.
 */
package com.velsabex.c1952d.entry;

import android.view.View;

import com.velsabex.c1952d.enums.DialogKind;

public class DialogDataEntry {

	private DialogDataEntry() {

	}

	public DialogKind kind;
	public View view;

	public String title = "";
	public String text = "";
	/**
	 * No factory sets cancelable, so it stays false unless a caller assigns it afterwards.
	 */
	public boolean cancelable;
	public int gravity = 0;

	public String sureBtn = "";
	public String cancelBtn = "";

	/**
	 * buildAlert stores its varargs array here, which is empty when no listener is passed.
	 */
	public View.OnClickListener[] listener;

	public static DialogDataEntry buildLoad(final String text) {
		DialogDataEntry entry = new DialogDataEntry();
		entry.kind = DialogKind.LOADING;
		entry.text = text;
		return entry;
	}

	public static DialogDataEntry buildCastom(final View view) {
		DialogDataEntry entry = new DialogDataEntry();
		entry.view = view;
		entry.kind = DialogKind.CASTOM;
		return entry;
	}

	public static DialogDataEntry buildAlert(final String title, final String text, final int gravity,
			final String sureBtn, final String cancelBtn, final View view, final View.OnClickListener... listener) {
		DialogDataEntry entry = new DialogDataEntry();
		entry.title = title;
		entry.text = text;
		entry.gravity = gravity;
		entry.sureBtn = sureBtn;
		entry.cancelBtn = cancelBtn;
		entry.view = view;
		entry.listener = listener;
		entry.kind = DialogKind.ALTER;
		return entry;
	}
}
