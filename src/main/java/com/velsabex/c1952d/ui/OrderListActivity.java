/*
 * Shows the signed-in account's orders as a paged list, loading page 1 on start and on pull-down,
 * and the next page on pull-up. Every load goes through getOrder, which submits a request answered
 * by the one shared orderListHttpListener. The isPullUpAction flag tells that listener whether to
 * append the returned entries or replace the list. completeList is reused as a buffer for each
 * response, and the empty-state text is shown when a response brings no entries.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.OrderListEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.ui.adapter.OrderListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.ArrayList;

/**
 * Order列表 OrderListActivity.java
 */
public class OrderListActivity extends TemplateActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Orders requested per page; onPullUpToRefresh also uses it to work out the next page number
     * from the adapter count.
     */
    private static final int PAGE_SIZE = 10;

    private ProtocolManager protocolManager;
    private AccountManager accountManager;

    private PullToRefreshListView orderList;
    private OrderListAdapter orderListAdapter;
    /**
     * Emptied and refilled at the start of every onSuccess, then passed to the adapter.
     */
    private ArrayList<OrderListEntry> completeList = new ArrayList<>();

    private TextView tvOrder;

    private boolean isPullUpAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_order);

        protocolManager = getManager(ProtocolManager.class);
        accountManager = getManager(AccountManager.class);

        mTitleBar.setTitle("订单");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        orderList = (PullToRefreshListView) findViewById(R.id.lv_market_order_list);
        // BOTH enables both gestures, which arrive at onPullDownToRefresh and onPullUpToRefresh.
        orderList.setMode(PullToRefreshBase.Mode.BOTH);

        orderListAdapter = new OrderListAdapter(this);
        orderList.setAdapter(orderListAdapter);

        orderList.setOnRefreshListener(this);

        tvOrder = (TextView) findViewById(R.id.tv_order_nothing);
        // Stays hidden until a response arrives with no entries.
        tvOrder.setVisibility(View.GONE);

        // Either listener callback dismisses this indicator.
        showLoading();
        getOrder(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        // Page 1 with isPullUpAction false, so a non-empty response replaces the current items.
        getOrder(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Set before the request so onSuccess appends instead of replacing; it is cleared on an
        // empty adapter, on success or on failure.
        isPullUpAction = true;
        int size = orderListAdapter.getCount();
        if (size == 0) {
            // Nothing is loaded yet, so there is no next page to ask for; only the pull indicator
            // is closed.
            orderList.onRefreshComplete();
            isPullUpAction = false;
        } else {
            refreshView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
            // Next page after the last full or partial one: 10 items gives 9/10+2 = 2, 15 items
            // gives 14/10+2 = 3, and 20 items gives 19/10+2 = 3.
            int currentPageCount = ((int) ((size - 1) / PAGE_SIZE)) + 2;
            getOrder(currentPageCount);
        }
    }

    /**
     * One listener serves every request from getOrder, so replies from overlapping requests all
     * act on the same list and flag.
     */
    private ActionListener<ArrayList<OrderListEntry>> orderListHttpListener = new ActionListener<ArrayList<OrderListEntry>>() {

        @Override
        public void onSuccess(ArrayList<OrderListEntry> result) {
            dismissLoading();
            orderList.onRefreshComplete();
            completeList.clear();
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    OrderListEntry entry = result.get(i);
                    completeList.add(entry);
                }
            }
            // On a reload the old items are cleared only when new ones arrived, so an empty reload
            // keeps the current list on screen.
            if (!isPullUpAction) {
                if (completeList.size() > 0) {
                    orderListAdapter.clear();
                }
            } else {
                isPullUpAction = false;
                // An empty pull-up result means there are no more pages; returning here leaves the
                // list and empty-state text unchanged.
                if (completeList == null || completeList.size() == 0) {
                    showToast("数据已全部加载");
                    return;
                }
            }
            if (completeList.size() > 0) {
                orderListAdapter.addItems(completeList);
                orderListAdapter.notifyDataSetChanged();
            }

            // Only reload replies reach this point with no entries, because an empty pull-up
            // returns early.
            if (completeList.size() == 0) {
                tvOrder.setVisibility(View.VISIBLE);
            } else {
                tvOrder.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(int resultCode, String error) {
            dismissLoading();
            orderList.onRefreshComplete();
            // Reset so the next successful reload replaces the list instead of appending to it.
            isPullUpAction = false;
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        }
    };

    private void getOrder(int page) {
        HttpAction marketPostHttp = new HttpAction(HttpMethodType.GET_ORDER_LIST);
        marketPostHttp.setActionListener(orderListHttpListener);

        marketPostHttp.putParam("version", "0.0.1");
        marketPostHttp.putParam("access_token", accountManager.getSessionId());
        // Pages start at 1, matching onCreate and pull-down.
        marketPostHttp.putParam("page", page + "");
        marketPostHttp.putParam("pnum", PAGE_SIZE + "");
        marketPostHttp.putParam("payment_status", "1");
        String[] fields = {"order_id", "src_type", "payment_status", "payment_price", "payment_message", "snid", "create_time", "payment_id", "goods_list"};
        marketPostHttp.putParam("fields", fields);
        protocolManager.submit(marketPostHttp);
    }

}
