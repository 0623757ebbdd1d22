/*
 * Shows a paged message list fetched over HTTP: pull-down reloads from page 0 and pull-up appends
 * the next page. Every fetch goes through postMsg, which reuses one HttpAction and sets isPullUp
 * so that msgListHttpListener knows whether to replace or extend the adapter's items. The title
 * bar's edit button toggles checkMode, which shows the action buttons and puts the adapter into
 * selection mode. The adapter handles the delete, select-all and mark-read clicks and reports
 * through the two listeners handed to it, and each of those reloads page 0 on success.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MsgEntry;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.ui.adapter.MsgListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.ArrayList;

public class MsgListActivity extends TemplateActivity{

	private MsgListAdapter msgListAdapter;
	private PullToRefreshListView pullList;
	private ProtocolManager protocolManager;

	private Button deleteBtn;
	private Button allSelectBtn;
	private Button readSetBtn;
	private TextButtonItem editItem;  //编辑、完成按钮
	private boolean isPullUp = false; //true：上拉加载； false：下拉刷新
	private boolean checkMode = false; //true：编辑模式； false：浏览模式
	/**
	 * Items per page for the pull-up page arithmetic; the request sends a literal "10" as size, so
	 * the two must stay equal for the computed page to line up with what the server returns.
	 */
	private static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		protocolManager = getManager(ProtocolManager.class);
		initViews();
		// The first load asks for page 0, so isPullUp is false and the reply fills the list rather
		// than appending.
		postMsg(0);
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		mTitleBar.setTitle("消息列表");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
		editItem = new TextButtonItem(this, "编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textBtn = (TextView)v;
				textBtn.setText("完成");
				LinearLayout layoutActionBtn = (LinearLayout)findViewById(R.id.layout_msg_action_btn);
				// The handler toggles instead of setting a fixed state, so the same click both
				// enters and leaves edit mode; onBackPressed and the empty-reply path rely on this
				// when they call performClick to leave.
				checkMode = !checkMode;
				if(checkMode) {
					layoutActionBtn.setVisibility(View.VISIBLE);  //消息操作按钮可见
					textBtn.setText("完成");
				}else {
					layoutActionBtn.setVisibility(View.GONE); //消息操作按钮不可见
					textBtn.setText("编辑");
				}
				msgListAdapter.setCheckMode(checkMode);
			}
		});
		mTitleBar.addItem(editItem, TitleBar.SIDE_TYPE.RIGHT);
		msgListAdapter = new MsgListAdapter(this);
		msgListAdapter.setTitleEditItem(editItem);
		//将删除 、设置已读的回调listener 传递给 adapter
		msgListAdapter.msgDeleteHttpListener = msgDeleteHttpListener;
		msgListAdapter.msgReadSetHttpListener = msgReadSetHttpListener;
		pullList = (PullToRefreshListView)findViewById(R.id.pull_msg_list);
		pullList.setAdapter(msgListAdapter);
		pullList.setShowDividers(0);
		//设置刷新监听事件
		pullList.setOnRefreshListener(pullListener);
		// BOTH enables pulling in either direction, and pullListener routes each direction to its
		// own callback.
		pullList.setMode(PullToRefreshBase.Mode.BOTH);

		deleteBtn = (Button)findViewById(R.id.btn_msg_delete);
		allSelectBtn = (Button)findViewById(R.id.btn_msg_all_select);
		readSetBtn = (Button)findViewById(R.id.btn_msg_read_set);
		//添加事件监听
		deleteBtn.setOnClickListener(msgListAdapter);
		allSelectBtn.setOnClickListener(msgListAdapter);
		readSetBtn.setOnClickListener(msgListAdapter);
	}
	
	/**
	 * pullToRefreshListView上下拉刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> pullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//下拉刷新
			postMsg(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//上拉加载
			int size = msgListAdapter.getCount();
			// With no items there is no page to follow, so the indicator is closed at once and no
			// request is sent.
			if(size == 0) {
				pullList.onRefreshComplete();
				return;
			}
			// Pages count from 0: 10 shown items give 9/10+1 = 1 and 20 give 19/10+1 = 2, which is
			// the page after the ones already shown when each of them is full.
			int currentPage = (size-1)/PAGE_SIZE + 1;
			postMsg(currentPage);
		}
	};

	/**
	 * 提交获取消息列表的请求
	 */
	private HttpAction msgPostHttpAction;
	private void postMsg(int currentPage){
		// Only page 0 counts as a refresh; the success callback reads this flag to decide whether
		// to clear before adding.
		isPullUp  = currentPage > 0;
		// The action is built once and reused, so only the page parameter changes between calls.
		if(msgPostHttpAction == null) {
			msgPostHttpAction = new HttpAction(HttpMethodType.GET_MSG_LIST);
			msgPostHttpAction.setActionListener(msgListHttpListener);
			msgPostHttpAction.putParam("size", "10");
		}
		msgPostHttpAction.putParam("page", currentPage+"");
		protocolManager.submit(msgPostHttpAction);
	}

	/**
	 * 获取消息列表的回调接口
	 */
	private ActionListener<ArrayList<MsgEntry>> msgListHttpListener = new ActionListener<ArrayList<MsgEntry>>() {
		@Override
		public void onSuccess(ArrayList<MsgEntry> results) {
			// Closing the indicator first ends the spinner on every success, including an empty
			// reply.
			pullList.onRefreshComplete();
			if(!isPullUp) {
				msgListAdapter.clear();
			}
			msgListAdapter.addItems(results);
			if (results == null || results.size() == 0) {
				if(isPullUp) {
					showToast("数据已全部加载");
				}
				//数据已全部加载并且当前为编辑模式，则切换到浏览模式
				if(checkMode) {
					editItem.performClick();
				}
			}
		}

		@Override
		public void onFailure(int resultCode, String error) {
			Logger.e("MsgListActivity msgListHttpListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
			pullList.onRefreshComplete();
		}
	};

	/**
	 * 删除消息接口回调
	 */
	private ActionListener<String> msgDeleteHttpListener = new ActionListener<String>() {
		@Override
		public void onSuccess(String results) {
			dismissLoading();
			// A successful delete reloads from page 0, so the list shows the server's state after
			// the change and paging starts over.
			postMsg(0);
		}

		@Override
		public void onFailure(int resultCode, String error) {
			Logger.e("MsgListActivity msgDeleteHttpListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
			dismissLoading();
			showToast("删除消息超时");
		}
	};

	/**
	 * 消息设置为已读的回调接口
	 */
	private ActionListener<String> msgReadSetHttpListener = new ActionListener<String>() {
		@Override
		public void onSuccess(String results) {
			dismissLoading();
			// As after a delete, the list is reloaded from the first page so that read states come
			// from the server.
			postMsg(0);
		}

		@Override
		public void onFailure(int resultCode, String error) {
            Logger.e("MsgListActivity msgReadSetHttpListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
			dismissLoading();
			showToast("请求超时");
		}
	};

	/**
	 * 返回键事件回调
	 */
	@Override
	public void onBackPressed() {
		//当前为编辑模式，则切换到浏览模式，否则退出当前activity
		if(checkMode) {
			editItem.performClick();
		}else {
			super.onBackPressed();
		}
	}
}
