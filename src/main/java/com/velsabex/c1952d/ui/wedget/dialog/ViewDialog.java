/*
 * Base Dialog that applies a theme and centers its window by setting gravity on the window's
 * layout params; the one-argument constructor uses the translucent theme.
 */
package com.velsabex.c1952d.ui.wedget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velsabex.c1952d.R;

public class ViewDialog extends Dialog {

    private Window mWindow = null;
    private WindowManager.LayoutParams mWmParams = null;

    public ViewDialog(Context context) {
        super(context, R.style.TranslucentDialog_Theme_Dialog);

        mWindow = getWindow();
        mWmParams = mWindow.getAttributes();
        mWmParams.gravity = Gravity.CENTER;
    }

    /**
     * Lets subclasses choose the theme, as ShareDateDialog does.
     */
    public ViewDialog(Context context, int style) {
        super(context, style);

        mWindow = getWindow();
        mWmParams = mWindow.getAttributes();
        mWmParams.gravity = Gravity.CENTER;
    }
}
