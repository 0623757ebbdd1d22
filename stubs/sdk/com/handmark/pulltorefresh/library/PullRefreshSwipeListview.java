/* Stand-in for the app's PullRefreshSwipeListview kept in the pull-to-refresh library (not served by any
 * registry): a PullToRefreshBase around a SwipeListView. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class PullRefreshSwipeListview extends PullToRefreshBase<SwipeListView> {

    public PullRefreshSwipeListview(Context context) {
        super(context);
    }

    public PullRefreshSwipeListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeListView listView = new SwipeListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Hides the right-hand buttons of whichever row shows them. */
    public void hiddenRight() {
        getRefreshableView().hiddenRight();
    }
}
