/*
 * Fills a message list locally. postMsg parses a JSON array embedded in the method into
 * MsgListEntry_New items, then applies a delete (type 1) or mark-read (type 2) to a
 * comma-separated id list before handing the items to MsgListAdapter_New. Delete and mark-read
 * wait 2000 ms on a Handler behind a loading indicator, then call postMsg, so every change
 * rebuilds the list from the same data. isPullUpAction decides whether postMsg clears or appends.
 * Select-all and item clicks work on the entries' isChecked flags. Page views and button taps are
 * reported through StatisticsDataSave.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MsgListEntry_New;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.MsgListAdapter_New;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;

/***
 * 消息列表
 * 
 */
public class TourMsgListActivity_New extends TemplateActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<SwipeListView> {

	/**
	 * Used only to turn the adapter's item count into a page number on pull-up.
	 */
	private static final int PAGE_SIZE = 10;

	private PullRefreshSwipeListview msgListView;// 下拉刷新控件

	private MsgListAdapter_New msgListAdapter;//列表适配器

	private TextButtonItem editItem;//编辑按钮

	private Button selectAllButton;//全选按钮

	private boolean isEditMode = false;//是否是编辑状态

	/**
	 * Set by onPullUpToRefresh and cleared again in postMsg, or directly when nothing is loaded.
	 */
	private boolean isPullUpAction = false;//是否是上拉加载事件，默认为下拉刷新事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list_new);
		// 初始化页面
		initViews();
		// 加载消息列表
		postMsg("", 0);
		// Pull gestures are turned off after the first load, overriding the BOTH set in initList.
		// initViews must run before postMsg, which uses the list view, the adapter and the
		// select-all button.
		msgListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The start time is kept from onStart so onStop can report how long the page was visible.
		startTime = StatisticsUtils.getTimeSimpFormat();
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.MSGLISTPAGE, startTime);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		mTitleBar.setTitle("消息列表");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
		editItem = new TextButtonItem(this, "编辑", this);
		mTitleBar.addItem(editItem, TitleBar.SIDE_TYPE.RIGHT);
		selectAllButton = (Button) findViewById(R.id.btn_msg_all_select);
		initList();
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		msgListView = (PullRefreshSwipeListview) findViewById(R.id.msg_list);
		msgListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		msgListAdapter = new MsgListAdapter_New(this);
		// The row's delete control carries the message id as its tag, so a single delete takes the
		// same delayed path as a batch delete.
		msgListAdapter.setDeleteClickLister(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msgId = v.getTag().toString();
				postDeleteMsg(msgId);
			}
		});
		msgListView.setAdapter(msgListAdapter);
		msgListView.setOnItemClickListener(this);
		msgListView.setOnRefreshListener(this);
		SwipeListView sw=msgListView.getRefreshableView();
		// Row swiping is switched off on the inner list.
		sw.setSwipeAble(false);
	}

	/**
	 * msgIds is empty for a plain load, or a comma-separated id list. Type 1 removes a matching
	 * entry, type 2 sets its isRead to "1", and any other type changes nothing. Only the first
	 * entry matching each id is touched, since the inner loop breaks after it.
	 */
	private void postMsg(String msgIds, int type) {
		Gson gson = new Gson();
		String msgData="[{\"content\":\"尊敬的车主，您的爱车京H12345的车锁的状态发生改变，请您及时确认。\",\"occurtime\":\"2015-09-06 19:36:22\",\"msgid\":\"e65b79a0-1d7c-11e6-92bb-44a8423ca1ca\",\"source\":\"diagreport\",\"isread\":\"0\",\"cnum\":\"LDCT81245F1408343\",\"type\":\"diagreport\"},{\"content\":\"尊敬的车主，您的爱车京H12345 发生了油位过低报警。\",\"occurtime\":\"2016-05-17 18:31:57\",\"msgid\":\"955e498e-1c1a-11e6-b45f-fa163ef52a66\",\"source\":\"010118-0\",\"isread\":\"0\",\"cnum\":\"LDCT81245F1408343\",\"type\":\"warningremind\"},{\"content\":\"尊敬的车主，登录密码设置成功，请您牢记密码。\",\"occurtime\":\"2016-04-12 16:21:20\",\"msgid\":\"f0982cda-1bc4-11e6-b45f-fa163ef52a66\",\"source\":\"010118-0\",\"isread\":\"0\",\"cnum\":\"LDCT81245F1408343\",\"type\":\"warningremind\"}]";
		ArrayList<MsgListEntry_New> result =  gson.fromJson(msgData, new TypeToken<ArrayList<MsgListEntry_New>>() {}.getType());
		//删除或标记已读后本地更新
		if(!TextUtils.isEmpty(msgIds)){
			// String.split drops trailing empty parts, so a lone "," gives an empty array, and
			// then the else branch compares the whole string with each msgId.
			String[] ids=msgIds.split(",");
			if(ids!=null&&ids.length>0){
				for(int i=0;i<ids.length;i++){
					for(int j=0;j<result.size();j++){
						if(!result.get(j).msgId.equals(ids[i])){
							continue;
						}
						if (type == 1) {
							// Removing and then breaking at once means the shifted next element is
							// never skipped by index j.
							result.remove(j);
						} else if (type == 2) {
							result.get(j).isRead = "1";
						}
						break;
					}
				}
			}else{
				for(int i=0;i<result.size();i++){
					if(!result.get(i).msgId.equals(msgIds)){
						continue;
					}
					if (type == 1) {
						result.remove(i);
					} else if (type == 2) {
						result.get(i).isRead = "1";
					}
					break;
				}
			}
		}
		msgListView.onRefreshComplete();
		// 根据标志判断下拉或刷新
		if (!isPullUpAction) {
			// A normal load clears the adapter first. In edit mode, an empty result leaves edit
			// mode through the title button and returns before adding anything.
			msgListAdapter.clear();
			// 若选择模式下刷新返回空自动取消选中模式
			if (isEditMode) {
				if (result == null || result.size() == 0) {
					editItem.performClick();
					return;
				}
			}
		} else {
			// Reset here so the next call counts as a reload unless the flag is set again. An
			// empty result ends with a toast and adds nothing.
			isPullUpAction = false;
			// 判断消息是否已加载完成
			if (result == null || result.size() == 0) {
				showToast("数据已全部加载");
				return;
			}
		}
		// 将所有消息拆分成内容和URL
		if (result != null) {
			for (MsgListEntry_New entry : result) {
				if (!TextUtils.isEmpty(entry.content)) {
					// Splits content of the form "A@#B" into content "A" and url "B". "A" alone,
					// or "A@#B@#C", keeps the content whole.
					String[] strs = entry.content.split("@#");
					if (strs.length == 2) {
						entry.content = strs[0];
						entry.url = strs[1];
					}
				}
			}
		}
		msgListAdapter.addItems(result);
		// The select-all label is reset after every rebuild.
		selectAllButton.setText("全选");
	}

	/**
	 * Collects checked ids into a comma-separated string. Checked "a" and "c" build "a,c,", which
	 * is trimmed to "a,c". Nothing is sent when no entry is checked.
	 */
	public void deleteClick(View view) {
		StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_DELETECLICK,StatisticsKeyConstant.MSGLISTPAGE);
		ArrayList<MsgListEntry_New> msgEntryList = msgListAdapter.getList();
		if (msgEntryList.size() == 0) {
			return;
		}
		StringBuilder idsBuilder = new StringBuilder();
		for (MsgListEntry_New msgEntry : msgEntryList) {
			if (msgEntry.isChecked) {
				idsBuilder.append(msgEntry.msgId).append(",");
			}
		}
		if (idsBuilder.length() > 0) {
			// 去掉最后一个逗号
			idsBuilder.deleteCharAt(idsBuilder.length() - 1);
			postDeleteMsg(idsBuilder.toString());
		}
	}

	public void postDeleteMsg(final String msgStr) {
		showLoading("删除中");
		// The Handler posts to the calling thread's looper. After 2000 ms it dismisses the
		// indicator, closes any swiped row, and lets postMsg remove the ids.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				msgListView.hiddenRight();
				postMsg(msgStr, 1);
			}
		}, 2000);
	}

	public void selectAll(View view) {
		TextView v = (TextView) view;
		if ("全选".equals(v.getText())) {
			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_SELECTALLCLICK,StatisticsKeyConstant.MSGLISTPAGE);
		} else {
			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_CANCELALLCLICK,StatisticsKeyConstant.MSGLISTPAGE);
		}
		ArrayList<MsgListEntry_New> msgEntryList = msgListAdapter.getList();
		if (msgEntryList.size() == 0) {
			return;
		}
		// If any entry is unchecked, all become checked and the label turns to "取消全选". All are
		// cleared only when every entry is already checked. With 3 entries and 2 checked, the loop
		// breaks at the unchecked one and count stays below 3, so all 3 end checked.
		boolean isChecked = true;
		int count = 0;
		for (MsgListEntry_New msgEntry : msgEntryList) {
			if (!msgEntry.isChecked) {
				selectAllButton.setText("取消全选");
				break;
			} else {
				count++;
			}
		}
		if (msgEntryList.size() == count) {
			isChecked = false;
			selectAllButton.setText("全选");
		}
		for (MsgListEntry_New msgEntry : msgEntryList) {
			msgEntry.isChecked = isChecked;
		}
		msgListAdapter.notifyDataSetChanged();
	}

	public void setMsgRead(View view) {
		StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_SETREADCLICK,StatisticsKeyConstant.MSGLISTPAGE);
		ArrayList<MsgListEntry_New> msgEntryList = msgListAdapter.getList();
		if (msgEntryList.size() == 0) {
			return;
		}
		StringBuilder idsBuilder = new StringBuilder();
		for (MsgListEntry_New msgEntry : msgEntryList) {
			// 若消息已读则不追加
			if (msgEntry.isChecked && "".equals(msgEntry.isRead)) {
				idsBuilder.append(msgEntry.msgId).append(",");
			}
		}
		if (idsBuilder.length() > 0) {
			// 去掉最后一个逗号
			idsBuilder.deleteCharAt(idsBuilder.length() - 1);
			// The loading indicator appears only for the action button; a row click passes the row
			// view and shows none.
			if (view.getId() ==  R.id.btn_msg_read_set){
				showLoading(true);
			}
			final String msgIds = idsBuilder.toString();
			// After 2000 ms postMsg runs with type 2 and rebuilds the list with these ids marked
			// "1".
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					postMsg(msgIds, 2);
				}
			}, 2000);

		}
	}

	@Override
	public void onBackPressed() {
		// 如选择模式下点back自动切换非选择模式
		if (isEditMode) {
			editItem.performClick();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row view carries its entry as its tag.
		MsgListEntry_New item = (MsgListEntry_New) view.getTag();
		StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_MSGLISTCLICK,StatisticsKeyConstant.MSGLISTPAGE);
		if (isEditMode) {
			item.isChecked = !item.isChecked;
			msgListAdapter.notifyDataSetChanged();
			// After the toggle, the label reads "取消全选" only when every entry is checked.
			int count = 0;
			for (MsgListEntry_New msgEntry : msgListAdapter.getList()) {
				if (msgEntry.isChecked) {
					count++;
				}
			}
			if (msgListAdapter.getCount() == count) {
				selectAllButton.setText("取消全选");
			} else {
				selectAllButton.setText("全选");
			}
		} else {
			// 点击未读消息顺便标记为已读，列表刷新
			if ("".equals(item.isRead)) {
				// Checking the entry lets setMsgRead pick it up. The detail page opens at once,
				// without waiting for the delayed rebuild.
				item.isChecked = true;
				setMsgRead(view);
			}
			redirect(TourMsgDetailActivity_New.class, "MsgData", item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press enters edit mode through the title button and pre-checks the pressed entry.
		if (!isEditMode) {
			editItem.performClick();
			MsgListEntry_New item = (MsgListEntry_New) view.getTag();
			item.isChecked = true;
		}
		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		postMsg("", 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		isPullUpAction = true;
		// With an empty list the refresh ends at once and edit mode is left; the flag is reset
		// here because postMsg is not called.
		if (msgListAdapter.getCount() == 0) {
			msgListView.onRefreshComplete();
			if (isEditMode) {
				// 若选择模式下上拉取消选择模式
				editItem.performClick();
			}
			isPullUpAction = false;
		} else {
			int size = msgListAdapter.getCount();
			// Same page arithmetic as a paged list: 10 items give page 1. The number is passed as
			// the id string with type 0, so postMsg neither removes nor marks any entry and
			// appends the parsed entries.
			int currentPageCount = (size - 1) / PAGE_SIZE + 1;
			postMsg(currentPageCount+"", 0);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 点击编辑或完成按钮
			case R.id.tb_text_btn :
				TextView textBtn = (TextView) view;
				if ("完成".equals(textBtn.getText())) {
					StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_COMPLETECLICK,StatisticsKeyConstant.MSGLISTPAGE);
				} else {
					StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_EDITCLICK,StatisticsKeyConstant.MSGLISTPAGE);
				}
				// The edit button shows the tourist_not_support message and forces the adapter's
				// check mode off; isEditMode is left unchanged.
				showToast(getString(R.string.tourist_not_support));
				msgListAdapter.setCheckMode(false);
				break;
			default :
				break;
		}
	}
}
