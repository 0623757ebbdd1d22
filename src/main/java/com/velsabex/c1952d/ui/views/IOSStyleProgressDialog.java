/*
 * A loading dialog whose whole view tree is built in the constructor. A translucent rounded frame
 * holds a centered column with an indeterminate spinner and a message line, and a close mark is
 * pinned to the top-right corner. setMessage updates the text and hides the line when it is empty.
 * isShowCannel toggles the close mark, whose click calls cancel. The window is made transparent
 * and sized to its content, so only the rounded panel shows.
 */
package com.velsabex.c1952d.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner and a message on a dark rounded panel; the optional close mark in the
 * corner cancels the dialog. The content is built in code.
 */
public class IOSStyleProgressDialog extends Dialog {

    private final TextView messageView;
    private final TextView cancelView;
    /**
     * Starts as an empty string, so getMessage never returns null.
     */
    private String message = "";

    public IOSStyleProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every size below is dp times density, truncated to pixels; for example, 120 dp at
        // density 2.5 gives 300 px.
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        // 0xCC000000 is black at about 80% opacity.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);
        root.setMinimumWidth((int) (120 * density));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * density);
        // The bottom padding is 16 dp, less than the 20 dp on the other three sides.
        content.setPadding(pad, pad, pad, (int) (16 * density));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The spinner is fixed at 40 dp square, whatever its default size.
        content.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (40 * density), (int) (40 * density)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.topMargin = (int) (12 * density);
        content.addView(messageView, msgParams);
        // Centered in the frame, so the column stays in the middle when the 120 dp minimum width
        // is wider than the content.
        root.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        cancelView = new TextView(context);
        cancelView.setText("×");
        cancelView.setTextColor(Color.WHITE);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int cancelPad = (int) (6 * density);
        cancelView.setPadding(cancelPad, 0, cancelPad, 0);
        // Hidden by default; isShowCannel(true) shows it.
        cancelView.setVisibility(View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel instead of dismiss, so an OnCancelListener also fires.
                cancel();
            }
        });
        // It is added after the content, so it is drawn on top and gets touches in the corner
        // first.
        root.addView(cancelView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background stops the default dialog background from showing
            // around the rounded panel.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Wrap-content sizing makes the window hug the panel instead of taking the dialog's
            // default width.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setMessage(String message) {
        // A null message is stored as an empty string.
        this.message = message == null ? "" : message;
        messageView.setText(this.message);
        // An empty message removes the text line entirely, so the panel shrinks to the spinner
        // alone.
        messageView.setVisibility(this.message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Shows or hides the close mark; the dialog can be closed by it even when not cancelable by
     * the back key.
     */
    public void isShowCannel(boolean show) {
        cancelView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
