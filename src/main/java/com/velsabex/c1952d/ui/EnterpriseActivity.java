/*
 * Shows the enterprises the signed-in user can pick from, lets them filter the list by name, and
 * returns the detail of the chosen enterprise to the caller. The full list is fetched from the
 * server, kept in mDataList and shown through the adapter. Typing or pressing search sends a name
 * search, and clearing the text puts mDataList back in the adapter. Tapping a row fetches that
 * enterprise's detail, caches it under "enterpriseDetailEntry", keeps it in result and finishes
 * with a result. Every request first checks that the session id is not empty and shows a hint
 * toast otherwise.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EnterpriseDetailEntry;
import com.velsabex.c1952d.entry.EnterpriseEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.EnterpriseListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the cancel button can route its clicks to onClick below.
 */
public class EnterpriseActivity extends TemplateActivity implements View.OnClickListener{

    protected Context mContext;
    ProtocolManager protocolManager;
    PullToRefreshListView pullToRefreshListView;
    EnterpriseListAdapter enterpriseListAdapter;
    AccountManager accountManager;
    CacheManager cacheManager;
    EquipManager equipManager;
    private Button btnCancel;
    private EditText enterpriseName;
    private RelativeLayout rlSearch;
    /**
     * The last full list received from the server; it is put back in the adapter whenever the
     * search text is cleared or cancelled.
     */
    List<EnterpriseDetailEntry> mDataList = new ArrayList<EnterpriseDetailEntry>();
    /**
     * Detail of the enterprise the user picked; while it is null, the back button finishes without
     * saving anything to the cache.
     */
    private EnterpriseDetailEntry result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_enterprise_list);
        //获取操作对象
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);
        cacheManager = getManager(CacheManager.class);
        equipManager = getManager(EquipManager.class);
        // 标题
        mTitleBar.setTitle("企业");
        mTitleBar.addItem(new BackItem(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an enterprise has already been chosen, the back button saves it to the
                // cache again and returns the result before finishing; otherwise the screen just
                // closes.
                if(result != null){
                    cacheManager.saveMapData("enterpriseDetailEntry", result);
                    backActivityResult();
                    finish();
                }else{
                    finish();
                }

            }
        }), TitleBar.SIDE_TYPE.LEFT);
        // initViews wires the listeners and may fire the first list request, so the managers above
        // must already be assigned.
        initViews();
        //页面统计
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE,startTime);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //页面进入时间
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //页面统计
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE,startTime);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        enterpriseName = (EditText) findViewById(R.id.et_enterprise_name);
        btnCancel = (Button) findViewById(R.id.btn_enterprise_cancle);
        btnCancel.setOnClickListener(this);

        enterpriseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    enterpriseListAdapter.appendData(mDataList);
                }else{
                    // An empty session id means no one is signed in, so the search request is
                    // skipped and a hint is shown.
                    if (accountManager.getSessionId().isEmpty()) {
                        showToast(getString(R.string.hint_car_no_sessionid));
                    } else {
                        // A search is sent after each edit that leaves text in the field, not only
                        // after the search key.
                        searchEnterprise();
                    }
                }
            }
        });

        enterpriseName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Returning false when no one is signed in leaves the search action to the
                    // default editor handling.
                    if(accountManager.getSessionId().isEmpty()) return false;
                    // 校验通过，做进一步处理
                    searchEnterprise();
                    return true;
                }
                return false;
            }
        });

        //未登录不请求数据
        if(!accountManager.getSessionId().isEmpty()){
            // Loads the full list at once when signed in; the delayed setRefreshing call at the
            // end of this method can trigger another list load through the refresh listener.
            getEnterPriseList();
        }
        enterpriseName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cancel button is visible only while the search field has focus; onClick
                // moves focus away to hide it.
                if(hasFocus){
                    btnCancel.setVisibility(View.VISIBLE);
                }else{
                    btnCancel.setVisibility(View.GONE);
                }
            }
        });

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_list_enterprise);
        // Only pulling down from the top refreshes; there is no load-more from the bottom.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        enterpriseListAdapter = new EnterpriseListAdapter(mDataList, this);
        pullToRefreshListView.setAdapter(enterpriseListAdapter);
        pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
        pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
        pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松手开始刷新");
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(accountManager.getSessionId().isEmpty()){
                    showToast(getString(R.string.hint_car_no_sessionid));
                }else{
                    // The detail request needs this row's deaID, and its deaID and serviceDesc are
                    // copied onto the response because the detail request asks only for dea_name,
                    // public_key and protocol_url.
                    final EnterpriseEntry enterpriseEntry = (EnterpriseEntry) parent.getAdapter().getItem(position);
                    HttpAction getEnterPriseDetailHttpAction = new HttpAction(HttpMethodType.GET_ENTERPRISE_DETINFO);
                    getEnterPriseDetailHttpAction.putParam("version","0.0.1");
                    getEnterPriseDetailHttpAction.putParam("access_token",accountManager.getSessionId());
                    getEnterPriseDetailHttpAction.putParam("dea_id",enterpriseEntry.deaID);
                    getEnterPriseDetailHttpAction.putParam("fields", new String[] {"dea_name", "public_key", "protocol_url"});
                    getEnterPriseDetailHttpAction.setActionListener(new ActionListener<EnterpriseDetailEntry>() {
                        @Override
                        public void onSuccess(EnterpriseDetailEntry entry) {
                            // A null detail is ignored, so the screen stays open and nothing is
                            // cached.
                            if(entry != null){
                                entry.deaID = enterpriseEntry.deaID ;
                                entry.serviceDesc = enterpriseEntry.serviceDesc;
                                //保存企业详情实体到缓存
                                cacheManager.saveMapData("enterpriseDetailEntry", entry);
                                // Stored so that a later press of the back button would also
                                // return this choice.
                                result = entry;
                                backActivityResult();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            Logger.e("EnterpriseActivity getEnterPriseDetailHttpAction Failed! onFailure resultCode = "+i+" error = "+s);
                            showToast(s);
                        }
                    });
                    protocolManager.submit(getEnterPriseDetailHttpAction);
                }

            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull by a signed-out user only shows the hint, so the refresh header is not
                // completed here.
                if(accountManager.getSessionId().isEmpty()){
                    showToast(getString(R.string.hint_car_no_sessionid));
                }else{
                    getEnterPriseList();
                }
            }
        });
        // Starts the refresh animation about 200 ms after setup; with the library's default
        // setRefreshing this also calls the refresh listener, which loads the list when signed in.
        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing();
            }
        }, 200);
    }

    /**
     * 获取企业列表
     */
    private void getEnterPriseList(){
        HttpAction getEnterPriseListHttpAction = new HttpAction(HttpMethodType.GET_ENTERPRISE_LIST);
        getEnterPriseListHttpAction.putParam("service_id","01");
        getEnterPriseListHttpAction.putParam("version","0.0.1");
        getEnterPriseListHttpAction.putParam("access_token",accountManager.getSessionId());
        getEnterPriseListHttpAction.putParam("page","1");
        //拉取企业列表
        getEnterPriseListHttpAction.putParam("fields", new String[] {"dea_id", "dea_name", "dea_desc", "dea_pic_url","service_desc"});
        getEnterPriseListHttpAction.setActionListener(new ActionListener<ArrayList<EnterpriseDetailEntry>>() {
            @Override
            public void onSuccess(ArrayList<EnterpriseDetailEntry> entryArrayList) {
                // The refresh header is completed before the null check so that a null body still
                // ends the spinner.
                pullToRefreshListView.onRefreshComplete();
                if(entryArrayList == null) return;
                  enterpriseListAdapter.appendData(entryArrayList);
                  // Kept so that clearing a later search can put this full list back in place.
                  mDataList = entryArrayList ;
            }

            @Override
            public void onFailure(int i, String s) {
                Logger.e("EnterpriseActivity getEnterPriseListHttpAction Failed! onFailure resultCode = "+i+" error = "+s);
                pullToRefreshListView.onRefreshComplete();
                showToast(s);
            }
        });
        protocolManager.submit(getEnterPriseListHttpAction);
    }

    @Override
    public void onClick(View view) {
        // Cancelling search hides the button, empties the field and the keyboard, and moves focus
        // to the search container; emptying the field also runs the text watcher, which puts
        // mDataList back.
        if(view.getId() == R.id.btn_enterprise_cancle){
            btnCancel.setVisibility(View.GONE);
            enterpriseName.setText("");
            closeInputMethod();
            // The container must be focusable in touch mode for requestFocus to take focus away
            // from the text field.
            rlSearch.setFocusable(true);
            rlSearch.setFocusableInTouchMode(true);
            rlSearch.requestFocus();
            enterpriseListAdapter.appendData(mDataList);
        }
        //按钮点击统计
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.ABOUTUSPAGE_CUSTOMERSERVICECLICK,StatisticsKeyConstant.ABOUTUSPAGE);

    }

    /**
     * 根据关键字搜索弹出企业列表
     */
    private void searchEnterprise(){
        HttpAction searchEnterPriseHttpAction = new HttpAction(HttpMethodType.GET_ENTERPRISE_LIST);
        searchEnterPriseHttpAction.putParam("service_id","01");
        searchEnterPriseHttpAction.putParam("version","0.0.1");
        searchEnterPriseHttpAction.putParam("access_token",accountManager.getSessionId());
        searchEnterPriseHttpAction.putParam("dea_name",enterpriseName.getText().toString());
        searchEnterPriseHttpAction.putParam("page","1");
        //拉取企业列表
        searchEnterPriseHttpAction.putParam("fields", new String[] {"dea_id", "dea_name", "dea_desc", "dea_pic_url","service_desc"});
        searchEnterPriseHttpAction.setActionListener(new ActionListener<ArrayList<EnterpriseDetailEntry>>() {
            @Override
            public void onSuccess(ArrayList<EnterpriseDetailEntry> entryArrayList) {
                // No result (null or empty) still shows the toast and gives the adapter an empty
                // list, so results from an earlier search are not left on screen.
                if(entryArrayList == null || entryArrayList.size() == 0){
                    showToast("未搜索到相关信息");
                    ArrayList<EnterpriseDetailEntry> mList = new ArrayList<EnterpriseDetailEntry>();
                    enterpriseListAdapter.appendData(mList);
                    return;
                }else{
                    // Search results are not saved to mDataList, so the full list stays available
                    // for clearing the search.
                    enterpriseListAdapter.appendData(entryArrayList);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Logger.e("EnterpriseActivity searchEnterprise Failed! onFailure resultCode = "+i+" error = "+s);
                showToast(s);
            }
        });
        protocolManager.submit(searchEnterPriseHttpAction);
    }

    //---------------------------------------------------关闭键盘----------------------------------------------------
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(enterpriseName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
