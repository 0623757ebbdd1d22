/*
 * A check box that, once linkEdittext has been called, switches the linked field between visible
 * and masked password text each time its checked state changes. Nothing happens until the state
 * first changes, so the field keeps its own initial input type until then.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Check box beside a password field: checked shows the password in plain text, unchecked hides it.
 */
public class PwdVisibleButton extends CheckBox {

	public PwdVisibleButton(Context context) {
		super(context);
	}

	public PwdVisibleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void linkEdittext(final TextView editText) {
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked sets TYPE_CLASS_TEXT with VISIBLE_PASSWORD and unchecked sets
				// TYPE_CLASS_TEXT with PASSWORD; this replaces the whole input type of the field.
				editText.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
						? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
			}
		});
	}
}
