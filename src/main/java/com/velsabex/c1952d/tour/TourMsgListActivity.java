/*
 * Shows a paged message list fetched over HTTP through ProtocolManager. Pull-down reloads page 0
 * and pull-up fetches the next page. postMsg reuses one HttpAction and changes only its page
 * parameter before each submit. It also sets isPullUp, which tells msgListHttpListener whether to
 * replace or append the adapter's items. The title-bar edit button toggles checkMode, showing the
 * action-button row and switching the adapter into check mode. The adapter handles delete,
 * select-all and mark-read, and reports back through two listeners that reload page 0 on success.
 */
package com.velsabex.c1952d.tour;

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
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.ArrayList;

/***
 * 消息列表
 *
 */
public class TourMsgListActivity extends TemplateActivity {

	/**
	 * Items per page; sent as the size parameter and used on pull-up to work out the next page
	 * number.
	 */
	private static final int PAGE_SIZE = 10;
	// 下拉刷新控件
	private PullToRefreshListView pullList;
	// 刷新标志
	private boolean isPullUp = false;
	// 协议执行器
	private ProtocolManager protocolManager;
	// 消息列表请求
	private HttpAction msgPostHttpAction;
	// 编辑按钮
	private TextButtonItem editItem;
	// 列表适配器
	private MsgListAdapter msgListAdapter;
	// 消息删除按钮
	private Button deleteBtn;
	// 全选按钮
	private Button allSelectBtn;
	// 标记已读按钮
	private Button readSetBtn;
	// 标记是否选中模式
	private boolean checkMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		// The manager must exist before postMsg, which submits through it.
		protocolManager = getManager(ProtocolManager.class);
		initViews();
		// 加载消息列表
		postMsg(0);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		mTitleBar.setTitle("消息列表");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
		// 添加编辑按钮
		editItem = new TextButtonItem(this, "编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textBtn = (TextView) v;
				textBtn.setText("完成");
				LinearLayout layoutActionBtn = (LinearLayout) findViewById(R.id.layout_msg_action_btn);
				checkMode = !checkMode;
				if (checkMode) {
					layoutActionBtn.setVisibility(View.VISIBLE);
					textBtn.setText("完成");
				} else {
					layoutActionBtn.setVisibility(View.GONE);
					textBtn.setText("编辑");
				}
				// 改变列表选中模式
				msgListAdapter.setCheckMode(checkMode);
			}
		});
		mTitleBar.addItem(editItem, TitleBar.SIDE_TYPE.RIGHT);
		msgListAdapter = new MsgListAdapter(this);
		msgListAdapter.setTitleEditItem(editItem);
		// The adapter's delete and mark-read requests report to these listeners, which hide the
		// loading indicator and reload page 0.
		msgListAdapter.msgDeleteHttpListener = msgDeleteHttpListener;
		msgListAdapter.msgReadSetHttpListener = msgReadSetHttpListener;
		pullList = (PullToRefreshListView) findViewById(R.id.pull_msg_list);
		pullList.setAdapter(msgListAdapter);
		pullList.setShowDividers(0);
		pullList.setOnRefreshListener(pullListener);
		// BOTH enables pull-down (reload from page 0) and pull-up (next page).
		pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

		deleteBtn = (Button) findViewById(R.id.btn_msg_delete);
		allSelectBtn = (Button) findViewById(R.id.btn_msg_all_select);
		readSetBtn = (Button) findViewById(R.id.btn_msg_read_set);

		// The three action buttons share the adapter as click handler, so the adapter must be
		// created before this point.
		deleteBtn.setOnClickListener(msgListAdapter);
		allSelectBtn.setOnClickListener(msgListAdapter);
		readSetBtn.setOnClickListener(msgListAdapter);
	}

	/**
	 * 下拉刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> pullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			postMsg(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With nothing loaded there is no next page to ask for, so the refresh indicator is
			// just stopped.
			if (msgListAdapter.getCount() == 0) {
				pullList.onRefreshComplete();
			} else {
				int size = msgListAdapter.getCount();
				// Next page index, counting pages from 0: 10 items give 9/10+1 = 1, and 15 items
				// give 14/10+1 = 2.
				int currentPageCount = (size - 1) / PAGE_SIZE + 1;
				postMsg(currentPageCount);
			}
		}
	};

	/**
	 * 消息请求回调
	 */
	private ActionListener<ArrayList<MsgEntry>> msgListHttpListener = new ActionListener<ArrayList<MsgEntry>>() {

		@Override
		public void onSuccess(ArrayList<MsgEntry> result) {
			// Stopped first so the spinner ends whatever the result holds.
			pullList.onRefreshComplete();
			// 根据标志判断下拉或刷新
			if (!isPullUp) {
				// A page-0 load replaces the whole list; a pull-up load only appends to it.
				msgListAdapter.clear();
			}
			msgListAdapter.addItems(result);
			// 判断消息是否已加载完成
			if (result == null || result.size() == 0) {
				// An empty page after a pull-up means everything is loaded; an empty page-0 load
				// just leaves the list empty.
				if (isPullUp) {
					showToast("数据已全部加载");
				}
				// 若选择模式下返回空自动取消选中模式
				if (checkMode) {
					editItem.performClick();
				}
			}
		}

		@Override
		public void onFailure(int resultCode, String error) {
			// On failure the list is left as it was.
			pullList.onRefreshComplete();
		}
	};

	/**
	 * Deletion callback; success reloads page 0 so the list shows the server's current state.
	 */
	private ActionListener<String> msgDeleteHttpListener = new ActionListener<String>() {

		@Override
		public void onSuccess(String result) {
			dismissLoading();
			postMsg(0);
		}

		@Override
		public void onFailure(int resultCode, String error) {
			dismissLoading();
			showToast("删除消息超时");
		}
	};

	/**
	 * Mark-read callback, handled the same way with its own timeout toast.
	 */
	private ActionListener<String> msgReadSetHttpListener = new ActionListener<String>() {

		@Override
		public void onSuccess(String result) {
			dismissLoading();
			postMsg(0);
		}

		@Override
		public void onFailure(int resultCode, String error) {
			dismissLoading();
			showToast("请求超时");
		}
	};

	/**
	 * 加载消息列表
	 * @param currentPage 当前页
	 */
	private void postMsg(int currentPage) {
		// 打开pull up标记
		isPullUp = currentPage > 0;
		// Built once with its listener and fixed size; later calls only overwrite the page
		// parameter and resubmit the same object. isPullUp is set just before, so the shared
		// listener sees the flag for this request.
		if (msgPostHttpAction == null) {
			msgPostHttpAction = new HttpAction(HttpMethodType.GET_MSG_LIST);
			msgPostHttpAction.setActionListener(msgListHttpListener);
			// 设置每页条数
			msgPostHttpAction.putParam("size", PAGE_SIZE + "");
		}
		msgPostHttpAction.putParam("page", currentPage + "");
		protocolManager.submit(msgPostHttpAction);
	}

	@Override
	public void onBackPressed() {
		// 如选择模式下点back自动切换非选择模式
		if (checkMode) {
			editItem.performClick();
		} else {
			super.onBackPressed();
		}
	}
}
