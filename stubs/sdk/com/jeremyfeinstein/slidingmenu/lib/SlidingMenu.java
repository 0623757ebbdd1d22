/* Stand-in for the SlidingMenu library's SlidingMenu (not served by any registry): a FrameLayout that holds
 * the activity's content and a left menu drawn over it, shown or hidden without animation. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;

    public static final int TOUCHMODE_MARGIN = 0;
    /**
     * TOUCHMODE_FULLSCREEN, 1 in the library, is absent here, so a swipe anywhere on the content
     * cannot open the menu.
     */
    public static final int TOUCHMODE_NONE = 2;

    /**
     * The library's SLIDING_CONTENT, 1, is absent, and attachToActivity ignores slideStyle: it
     * always takes the children of android.R.id.content, whereas the library's SLIDING_WINDOW
     * moves the whole decor content including the title bar.
     */
    public static final int SLIDING_WINDOW = 0;

    private final int touchSlop;
    private final int edgeWidth;
    private View menu;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean fromEdge;
    private boolean consuming;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = (int) (24 * getResources().getDisplayMetrics().density);
    }

    /** Only LEFT exists here: the menu always opens from the left. */
    public void setMode(int mode) {
    }

    /** TOUCHMODE_MARGIN lets a swipe from the left edge open the menu; TOUCHMODE_NONE does not. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** No shadow is drawn here. */
    public void setShadowWidthRes(int resId) {
    }

    /** No shadow is drawn here. */
    public void setShadowDrawable(int resId) {
    }

    /** The content is not faded here. */
    public void setFadeDegree(float degree) {
    }

    /** Width of the content strip left uncovered on the right while the menu shows. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        if (menu != null) {
            menu.setLayoutParams(menuParams());
        }
    }

    /** Moves the activity's content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child, getChildCount() - (menu == null ? 0 : 1));
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Replaces the menu with the given layout, keeping whether it shows. */
    public void setMenu(int layoutResId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        boolean showing = isMenuShowing();
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setClickable(true);
        menu.setVisibility(showing ? VISIBLE : GONE);
        addView(menu, menuParams());
    }

    public void toggle() {
        if (menu != null) {
            menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            consuming = false;
            fromEdge = menu != null && !isMenuShowing() && touchModeAbove == TOUCHMODE_MARGIN
                    && downX < edgeWidth;
            if (isMenuShowing() && downX > menu.getRight()) {
                // A touch on the uncovered content strip closes the menu.
                toggle();
                consuming = true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkEdgeSwipe(ev);
        }
        return consuming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkEdgeSwipe(ev);
        }
        return consuming || fromEdge || super.onTouchEvent(ev);
    }

    /** A swipe to the right that started at the left edge opens the menu. */
    private void checkEdgeSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            fromEdge = false;
            toggle();
            consuming = true;
        }
    }

    private boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    private LayoutParams menuParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT);
        params.rightMargin = behindOffset;
        return params;
    }
}
