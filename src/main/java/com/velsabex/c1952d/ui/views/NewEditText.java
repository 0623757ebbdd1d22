/*
 * An EditText subclass with no behavior of its own; its three constructors pass straight to
 * EditText, so it can be created in code or from layout XML, with or without a default style
 * attribute.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText of the login and setting inputs.
 */
public class NewEditText extends EditText {

    public NewEditText(Context context) {
        super(context);
    }

    public NewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
