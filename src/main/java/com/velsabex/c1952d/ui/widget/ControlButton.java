/*
 * A FrameLayout control that reads its type, icon and text from XML attributes, inflates a layout
 * chosen by type in onFinishInflate, and routes click listeners to its inner icon view.
 * showLoading shows either a progress view or an animated icon and schedules a 60-second timeout.
 * If the timeout fires first, it hides the loading state and shows a toast. dismissLoading cancels
 * the timeout and clears the running control held by CarStatusManager. Type 4 skips both loading
 * methods.
 */
package com.velsabex.c1952d.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.control.ControlItem;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.utils.AppUtils;

public class ControlButton extends FrameLayout {
    // 1: common button, 2: remote start button, 3: drag menu item, 4: no loading state
    private int type;
    private Drawable icon;
    private String text;
    private CarStatusManager carStatusManager;
    /**
     * When false, setOnClickListener stores the listener for startClick instead of attaching it to
     * the icon.
     */
    private boolean isClickable = true;
    private View.OnClickListener onClickListener;
    /**
     * A Handler made without a Looper binds to the thread that builds the view, so the timeout
     * runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Timeout path: dismissLoading also clears the manager's running control, then a toast is
     * shown.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
            AppUtils.showToastInfo(getContext(), getContext().getString(R.string.hint_login_pwd_reset_timeout));
        }
    };

    public ControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ControlButtonAttrs);
        // Indexes into the ControlButtonAttrs array: 1 is the type (default 1), 0 the icon and 2
        // the text.
        type = attributes.getInt(1, 1);
        icon = attributes.getDrawable(0);
        text = attributes.getString(2);
        carStatusManager = (CarStatusManager) ManagerFactory.getInstance().getManager(context, CarStatusManager.class);
    }

    public ControlButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Fires the stored listener by hand, passing the icon view as the clicked view; does nothing
     * if no listener was stored.
     */
    public void startClick() {
        if (onClickListener != null) {
            onClickListener.onClick(findViewById(R.id.view_icon));
        }
    }

    public int getType() {
        return this.type;
    }

    @Override
    public void setClickable(boolean b) {
        isClickable = b;
        findViewById(R.id.view_icon).setClickable(b);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Call order matters: setClickable(false) must come first for the listener to be stored;
        // otherwise it is attached to the icon and startClick has nothing to call.
        if (isClickable) {
            findViewById(R.id.view_icon).setOnClickListener(l);
        } else {
            onClickListener = l;
        }
    }

    /**
     * Attaches to the outer frame rather than the icon.
     */
    public void setSuperOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Type 2 picks its layout by skin type; types 1 and 3 also apply the XML icon and text.
        // Other types inflate nothing here, so the child-view lookups in the other methods rely on
        // one of these layouts.
        if (this.type == 2) {
            if (AppConstant.skinType == 5) {
                inflate(getContext(), R.layout.view_ctrl_btn_start_5, this);
            } else {
                inflate(getContext(), R.layout.view_ctrl_btn_start, this);
            }
        } else if (this.type == 1) {
            inflate(getContext(), R.layout.view_ctrl_btn_common, this);
            ((ImageView) findViewById(R.id.view_icon)).setImageDrawable(this.icon);
            setText(text);
        } else if (this.type == 3) {
            inflate(getContext(), R.layout.item_grid_drag_menu, this);
            ((ImageView) findViewById(R.id.view_icon)).setImageDrawable(this.icon);
            setText(text);
        }
    }

    public void showLoading() {
        if (type == 4) {
            return;
        }
        // Type 3 needs a ControlItem tag: status 0 shows the "on" loading animation, and any other
        // status the "off" one.
        if (type == 3) {
            ControlItem item = (ControlItem) getTag();
            if (item.getStatus() == 1) {
                setIconStatus(R.drawable.animlist_drag_menu_loading_off);
            } else if (item.getStatus() == 0) {
                setIconStatus(R.drawable.animlist_drag_menu_loading_on);
            } else {
                setIconStatus(R.drawable.animlist_drag_menu_loading_off);
            }
        } else {
            findViewById(R.id.pb).setVisibility(VISIBLE);
        }
        // Each call posts another 60-second timeout; removeCallbacks in dismissLoading drops every
        // pending copy of this runnable.
        mHandler.postDelayed(mRunnable, 60000);
    }

    public void dismissLoading() {
        if (type == 4) {
            return;
        }
        // Mirrors showLoading: status 0 gets the "on" icon, and anything else the "off" icon.
        if (type == 3) {
            ControlItem item = (ControlItem) getTag();
            if (item.getStatus() == 1) {
                setIconStatus(R.mipmap.ic_drag_menu_status_off);
            } else if (item.getStatus() == 0) {
                setIconStatus(R.mipmap.ic_drag_menu_status_on);
            } else {
                setIconStatus(R.mipmap.ic_drag_menu_status_off);
            }
        } else {
            findViewById(R.id.pb).setVisibility(GONE);
        }
        mHandler.removeCallbacks(mRunnable);
        // Runs on every dismiss, whether it comes from a result or from the timeout.
        carStatusManager.setRunningControl(null);
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.view_text)).setText(text);
    }

    public void setTextColor(int color) {
        ((TextView) findViewById(R.id.view_text)).setTextColor(color);
    }

    public void setStatusText(String text) {
        ((TextView) findViewById(R.id.view_text_status)).setText(text);
    }

    public void setType(int type) {
        // Only changes which branch later loading calls take; the layout inflated in
        // onFinishInflate stays as it is.
        this.type = type;
    }

    public void setStartText(int resId) {
        ((ImageView) findViewById(R.id.view_img_text)).setImageResource(resId);
    }

    public void setIcon(int resId) {
        ((ImageView) findViewById(R.id.view_icon)).setImageResource(resId);
    }

    /**
     * Sets the background, not the image source, so the loading animations and status icons are
     * drawn behind any image set by setIcon.
     */
    public void setIconStatus(int resId) {
        ((ImageView) findViewById(R.id.view_icon)).setBackgroundResource(resId);
    }

    public String getText() {
        return ((TextView) findViewById(R.id.view_text)).getText().toString();
    }
}
