/* Stand-in for the app's SwipeListView kept in the pull-to-refresh library (not served by any registry):
 * a ListView whose rows reveal their right-hand buttons on a swipe to the left. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {

    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_SWIPE = 1;
    private static final int GESTURE_SCROLL = 2;

    private final int touchSlop;
    private boolean swipeAble = true;
    private int swipeRightId;
    private int rightViewWidth;
    private int gesture = GESTURE_NONE;
    private boolean swipeHandled;
    private float downX;
    private float downY;
    private View downRow;
    private View shownRow;
    private View shownRight;
    /** Visibility the shown right view had before; VISIBLE means the row was scrolled instead. */
    private int hiddenVisibility;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
        if (!swipeAble) {
            hiddenRight();
        }
    }

    /** Id of the view inside each row that holds the right-hand buttons; 0 means the row's last child. */
    public void setSwipeRightId(int id) {
        swipeRightId = id;
    }

    /** Distance in pixels a row scrolls to reveal buttons laid out past its right edge. */
    public void setRightViewWidth(int width) {
        rightViewWidth = width;
    }

    public void hiddenRight() {
        if (shownRow == null) {
            return;
        }
        if (hiddenVisibility == VISIBLE) {
            shownRow.scrollTo(0, 0);
        } else {
            shownRight.setVisibility(hiddenVisibility);
        }
        shownRow = null;
        shownRight = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            gesture = GESTURE_NONE;
            swipeHandled = false;
            int position = pointToPosition((int) downX, (int) downY);
            downRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (shownRight != null && !touches(shownRight, ev)) {
                hiddenRight();
            }
        } else if (action == MotionEvent.ACTION_MOVE && gesture == GESTURE_NONE) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop || dy > touchSlop) {
                gesture = swipeAble && dx > dy ? GESTURE_SWIPE : GESTURE_SCROLL;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gesture == GESTURE_SWIPE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gesture != GESTURE_SWIPE) {
            return super.onTouchEvent(ev);
        }
        if (!swipeHandled) {
            swipeHandled = true;
            if (ev.getX() < downX && downRow != null) {
                showRight(downRow);
            } else {
                hiddenRight();
            }
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }

    private void showRight(View row) {
        if (row == shownRow) {
            return;
        }
        hiddenRight();
        View right = swipeRightId != 0 ? row.findViewById(swipeRightId) : lastChild(row);
        if (right == null) {
            return;
        }
        hiddenVisibility = right.getVisibility();
        if (hiddenVisibility != VISIBLE) {
            right.setVisibility(VISIBLE);
        } else {
            int overflow = rightEdgeInRow(right, row) - row.getWidth();
            int distance = rightViewWidth > 0 ? rightViewWidth : overflow;
            if (distance <= 0) {
                return;
            }
            row.scrollTo(distance, 0);
        }
        shownRow = row;
        shownRight = right;
    }

    private static View lastChild(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    private static int rightEdgeInRow(View view, View row) {
        int right = view.getRight();
        View parent = (View) view.getParent();
        while (parent != null && parent != row) {
            right += parent.getLeft() - parent.getScrollX();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return right;
    }

    private static boolean touches(View view, MotionEvent ev) {
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
