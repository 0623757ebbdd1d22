/*
 * Shows the goods catalogue as a pull-to-refresh list that is fetched from the server ten entries
 * per page. The first load and every pull-down request page 1. A pull-up works out the next page
 * number from how many rows the adapter already holds. Both paths share one response listener, and
 * the isPullUpAction flag tells that listener whether to clear the adapter or keep the existing
 * rows. Tapping a row opens the detail screen with that row's entry.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MarketListEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.ui.adapter.MarketListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.ArrayList;

public class MarketActivity extends TemplateActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private CacheManager cacheManager;

    private MarketListAdapter mMarketListAdapter;
    private PullToRefreshListView marketList;
    private TextButtonItem payItem;
    /**
     * True only while a pull-up request is outstanding; it is set just before that request and
     * cleared when its reply or failure arrives.
     */
    private boolean isPullUpAction;
    /**
     * Sent as "pnum", and also used to turn the adapter's row count back into a page number.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        protocolManager = getManager(ProtocolManager.class);
        accountManager = getManager(AccountManager.class);
        cacheManager = getManager(CacheManager.class);

        initView();

        showLoading();
        getMarket(1);
    }

    private void initView() {
        mTitleBar.setTitle("楼兰商城");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        payItem = new TextButtonItem(this, "订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirect(OrderListActivity.class);
            }
        });
        mTitleBar.addItem(payItem, TitleBar.SIDE_TYPE.RIGHT);

        marketList = (PullToRefreshListView) findViewById(R.id.lv_market_commodity_list);
        // BOTH turns on pull-down and pull-up, which reach the two OnRefreshListener2 callbacks
        // below.
        marketList.setMode(PullToRefreshBase.Mode.BOTH);
        marketList.setOnRefreshListener(this);
        mMarketListAdapter = new MarketListAdapter(this);
        marketList.setAdapter(mMarketListAdapter);
        marketList.setOnItemClickListener(this);

        // 设置下拉刷新文本
        marketList.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
        marketList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
        marketList.getLoadingLayoutProxy().setReleaseLabel("松手开始刷新");
    }

    /**
     * Page numbers start at 1; the fields array lists the entry attributes the server is asked to
     * return, and the reply goes to marketListHttpListener.
     */
    private void getMarket(int page) {
        HttpAction marketPostHttp = new HttpAction(HttpMethodType.GET_GOODS_LIST);
        marketPostHttp.setActionListener(marketListHttpListener);
        marketPostHttp.putParam("version", "0.0.1");
        marketPostHttp.putParam("access_token", accountManager.getSessionId());
        marketPostHttp.putParam("page", page + "");
        marketPostHttp.putParam("pnum", PAGE_SIZE + "");
        String[] array = {"goods_id", "goods_name", "goods_type", "original_price", "preferential_price", "brief_intro", "details",
                "thumb", "pictures", "time_length", "start_date", "end_date", "create_time"};
        marketPostHttp.putParam("fields", array);
        protocolManager.submit(marketPostHttp);
    }

    private ActionListener<ArrayList<MarketListEntry>> marketListHttpListener = new ActionListener<ArrayList<MarketListEntry>>() {

        @Override
        public void onSuccess(ArrayList<MarketListEntry> result) {
            dismissLoading();
            marketList.onRefreshComplete();
            // For the first load or a pull-down, old rows are cleared only when the new page has
            // data, so an empty or null reply leaves the current list on screen.
            if (!isPullUpAction) {
                if (null != result && result.size() > 0) {
                    mMarketListAdapter.clear();
                }
            } else {
                // A pull-up reply with no rows means there are no further pages, so the toast is
                // shown and the adapter is left unchanged.
                isPullUpAction = false;
                if (result == null || result.size() == 0) {
                    MarketActivity.this.showToast("数据已全部加载");
                    return;
                }
            }
            if (null != result && result.size() > 0) {
                mMarketListAdapter.setList(result);
                mMarketListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int resultCode, String error) {
            dismissLoading();
            marketList.onRefreshComplete();
            // Reset here as well, otherwise a failed pull-up would make the next pull-down reply
            // skip clearing the adapter.
            isPullUpAction = false;
            if (!TextUtils.isEmpty(error)) {
                MarketActivity.this.showToast(error);
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<MarketDatailActivity> c = MarketDatailActivity.class;
        // The entry comes from the tapped row view's tag, not from the adapter by position, so the
        // cast needs the adapter to store a MarketListEntry as each row's tag.
        MarketListEntry market = (MarketListEntry) view.getTag();
        redirect(c, "MarketData", market);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getMarket(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isPullUpAction = true;
        int totalcount = mMarketListAdapter.getCount();
        // With nothing loaded there is no page to follow, so the refresh indicator is closed at
        // once and no request is sent.
        if (0 == totalcount) {
            marketList.onRefreshComplete();
            isPullUpAction = false;
        } else {
            // Integer division gives the page number to request: 10 rows gives (9 / 10) + 2 = 2,
            // 15 rows gives (14 / 10) + 2 = 3, and 20 rows gives (19 / 10) + 2 = 3.
            int currentPageCount = ((totalcount - 1) / PAGE_SIZE) + 2;
            getMarket(currentPageCount);
        }

    }

}
