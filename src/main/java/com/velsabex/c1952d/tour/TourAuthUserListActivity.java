/*
 * Shows the authorizations held in the static authUserList, which TourAuthCarActivity appends to,
 * in a pull-to-refresh list, and records a page statistic from resume to stop.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AuthUserListEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.AuthUserListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

import java.util.ArrayList;

/**
 * <strong>授权列表</strong>
 *
 */
public class TourAuthUserListActivity extends TemplateActivity {

    private PullToRefreshListView authUserListView;
    private AuthUserListAdapter authUserListAdapter;
    /**
     * Static and shared across screens: TourAuthCarActivity adds entries directly, and the list
     * lasts as long as the process, starting empty.
     */
    public static ArrayList<AuthUserListEntry> authUserList = new ArrayList<AuthUserListEntry>();

    private String timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }


    @Override protected void onDestroy() {
        super.onDestroy();

    }

    private void initView() {
        setContentView(R.layout.activity_auth_user_list);
        mTitleBar.setTitle(getString(R.string.auth_user_list));
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);


        authUserListView = (PullToRefreshListView) findViewById(R.id.auth_user_list);

        authUserListAdapter = new AuthUserListAdapter(this);

        authUserListView.setAdapter(authUserListAdapter);


    }

    private void initData() {
        // Gives the shared list to the adapter once, in onCreate; nothing in this class passes it
        // again later.
        authUserListAdapter.setList(authUserList);

    }


    @Override
    protected void onResume() {
        super.onResume();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the time taken in onResume with the list page code when the screen stops.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.AUTH_LIST_PAGE,timer);
    }
}
