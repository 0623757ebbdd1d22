/* Stand-in for the pull-to-refresh library's PullToRefreshBase (not served by any registry): a vertical
 * LinearLayout with a text header and footer around the refreshable view; pulling past the edge refreshes. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Only three modes exist here; the library's Mode also has PULL_FROM_END and
         * MANUAL_REFRESH_ONLY.
         */
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Texts shown in the header and footer. */
    public class LoadingLayoutProxy {
        /**
         * Only these three labels can be set here; the library's proxy also sets a last-updated
         * label, a loading drawable and a typeface.
         */
        private String pullLabel = "Pull to refresh";
        private String releaseLabel = "Release to refresh";
        private String refreshingLabel = "Refreshing...";

        public void setPullLabel(CharSequence label) {
            pullLabel = String.valueOf(label);
        }

        public void setReleaseLabel(CharSequence label) {
            releaseLabel = String.valueOf(label);
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = String.valueOf(label);
            if (refreshing) {
                (refreshingFromStart ? header : footer).setText(refreshingLabel);
            }
        }
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final LoadingLayoutProxy labels = new LoadingLayoutProxy();
    private final int touchSlop;
    private final int pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean refreshingFromStart;
    private boolean scrollingWhileRefreshing;
    private int pull = PULL_NONE;
    private float downX;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (64 * getResources().getDisplayMetrics().density);
        header = createLabel(context);
        footer = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return labels;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /** Shows the header as refreshing and tells the listener, as a pull down would. */
    public void setRefreshing() {
        if (!refreshing) {
            startRefresh(true);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) {
            return true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pull = PULL_NONE;
        } else if (action == MotionEvent.ACTION_MOVE && pull == PULL_NONE) {
            pull = pullDirection(ev);
        }
        return pull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullDirection(ev);
                }
                if (pull != PULL_NONE) {
                    boolean past = Math.abs(ev.getY() - downY) > pullThreshold;
                    showLabel(pull == PULL_START ? header : footer, past ? labels.releaseLabel : labels.pullLabel);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pull != PULL_NONE) {
                    if (Math.abs(ev.getY() - downY) > pullThreshold) {
                        startRefresh(pull == PULL_START);
                    } else {
                        onRefreshComplete();
                    }
                }
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pull != PULL_NONE) {
                    onRefreshComplete();
                }
                pull = PULL_NONE;
                return true;
            default:
                return true;
        }
    }

    private int pullDirection(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (refreshing || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return PULL_NONE;
        }
        if (dy > 0 && mode != Mode.DISABLED && !refreshableView.canScrollVertically(-1)) {
            return PULL_START;
        }
        if (dy < 0 && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
            return PULL_END;
        }
        return PULL_NONE;
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        refreshingFromStart = fromStart;
        showLabel(fromStart ? header : footer, labels.refreshingLabel);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void showLabel(TextView label, String text) {
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    /**
     * The header and footer are plain text with no arrow, spinner or sliding, unlike the library's
     * loading layouts, which animate an indicator and scroll into view.
     */
    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }
}
