/*
 * Shows history reports in a list that can refresh from both ends, with selection, deletion and
 * marking as read. Each load goes through postMsg, which runs via startTimeConsumer, parses a
 * fixed JSON string into HistoryReportEntrys, and then either replaces or appends the adapter's
 * entries. The isPullUpAction flag decides which: onPullUpToRefresh sets it and postMsg clears it.
 * Deleting empties the adapter and marking as read reloads page 1, both also through
 * startTimeConsumer. Tapping a row opens a bundled asset page in TourWebActivity after 2 seconds.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.HistoryReportEntry;
import com.velsabex.c1952d.entry.HistoryReportEntrys;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.adapter.HistoryReportListAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.http.ActionListener;

import java.util.ArrayList;

public class TourHistotyReportActivity extends TemplateActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Entries per page, used only to work out the next page number on a pull-up.
	 */
	private static final int PAGE_SIZE = 10;
	private PullToRefreshListView reportListView;
	private HistoryReportListAdapter reportListAdapter;
	/**
	 * True only between a pull-up and the postMsg result that handles it; while it is false, the
	 * next result replaces the list.
	 */
	private boolean isPullUpAction = false;
	private Button selectAllButton;

	/**
	 * Loading is dismissed in both cases. Success reloads the first page, and failure shows a
	 * toast only when the error text is non-empty.
	 */
	private ActionListener<String> setReportReadListener = new ActionListener<String>() {
		@Override
		public void onSuccess(String result) {
			dismissLoading();
			postMsg(1);
		}

		@Override
		public void onFailure(int resultCode, String error) {
			dismissLoading();
			if (!TextUtils.isEmpty(error)) {
				showToast(error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_report_list);
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		mTitleBar.setTitle("历史检测报告");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
		selectAllButton = (Button) findViewById(R.id.btn_msg_all_select);
		initList();
	}

	/**
	 * 初始化报告列表
	 */
	private void initList() {
		reportListView = (PullToRefreshListView) findViewById(R.id.report_list);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		reportListView.setMode(PullToRefreshBase.Mode.BOTH);
		reportListAdapter = new HistoryReportListAdapter(this);
		reportListAdapter.setDeleteClickLister(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete button's tag is read as the id string that is passed to
				// postDeleteMsg.
				String msgId = v.getTag().toString();
				postDeleteMsg(msgId);
			}
		});
		reportListView.setAdapter(reportListAdapter);
		reportListView.setOnItemClickListener(this);
		reportListView.setOnRefreshListener(this);
		// After a 100 ms post the list enters its refreshing state, which the library reports to
		// this activity's refresh listener; this gives the first load.
		reportListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				reportListView.setRefreshing();
			}
		}, 100);
	}

	/**
	 * 加载示例报告数据
	 */
	private void postMsg(final int currentPage) {
		showLoading();
		startTimeConsumer(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				// Stops the refresh spinner for either pull direction before the result is
				// applied.
				reportListView.onRefreshComplete();
				String jsonResult = "{\"reportlist\":[{\"createtime\":\"2016-05-18 10:38:17\",\"url\":\"https://reports.example/diagnosisReport/report.do?reportId\\u003dapfECb2cROGPoccaONZSPw\",\"readflag\":\"0\",\"taskid\":\"apfECb2cROGPoccaONZSPw\",\"isChecked\":false,\"id\":0}],\"result\":\"\",\"id\":0}";
				Gson gson = new Gson();
				HistoryReportEntrys data = gson.fromJson(jsonResult,
						HistoryReportEntrys.class);
				if (data != null) {
					// A pull-down clears the list, so the new page replaces it.
					if (!isPullUpAction) {
						reportListAdapter.clear();
					} else {
						// The flag is cleared here so the next load replaces the list again; an
						// empty page ends paging with a toast and adds nothing.
						isPullUpAction = false;
						if (data.historyReportEntries == null
								|| data.historyReportEntries.size() == 0) {
							showToast("数据已全部加载");
							return;
						}
					}
					// A pull-up with data adds its page after the entries already shown.
					reportListAdapter.addItems(data.historyReportEntries);
					// New entries arrive with isChecked false, so the button goes back to its
					// select-all label.
					selectAllButton.setText("全选");
				} else {
					// With no parsed data, a pull-down reports that there are no reports and a
					// pull-up reports that everything is loaded.
					if (!isPullUpAction) {
						showToast("没有历史诊断报告");
					} else {
						isPullUpAction = false;
						showToast("数据已全部加载");
					}
				}
			}
		});
	}

	/**
	 * 删除按钮事件
	 */
	public void deleteClick(View v) {
		StatisticsDataSave.getInstance().statisticsButtonClick(
				StatisticsKeyConstant.MSGLISTPAGE_DELETECLICK,
				StatisticsKeyConstant.MSGLISTPAGE);
		ArrayList<HistoryReportEntry> msgEntryList = reportListAdapter.getList();
		// Does nothing when the list is empty.
		if (msgEntryList.size() == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();

		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
			postDeleteMsg(sb.toString());
		}
	}

	/**
	 * 删除消息（清空列表）
	 * 
	 * @param msgStr
	 *            String
	 */
	public void postDeleteMsg(final String msgStr) {
		showLoading("删除中");
		startTimeConsumer(new Runnable() {
			@Override
			public void run() {
				// When the consumer runs, every entry is removed and the list is redrawn.
				dismissLoading();
				reportListAdapter.removeAll();
				reportListAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 选中所有消息
	 * 
	 * @param v
	 *            View
	 */
	public void selectAll(View v) {
		// The statistic is chosen from the button's label, while the toggle below is chosen from
		// the entries' checked states.
		if ("全选".equals(((TextView) v).getText())) {
			StatisticsDataSave.getInstance().statisticsButtonClick(
					StatisticsKeyConstant.MSGLISTPAGE_SELECTALLCLICK,
					StatisticsKeyConstant.MSGLISTPAGE);
		} else {// 取消全选
			StatisticsDataSave.getInstance().statisticsButtonClick(
					StatisticsKeyConstant.MSGLISTPAGE_CANCELALLCLICK,
					StatisticsKeyConstant.MSGLISTPAGE);
		}
		ArrayList<HistoryReportEntry> msgEntryList = reportListAdapter.getList();
		if (msgEntryList.size() == 0) {
			return;
		}
		boolean isChecked = true;
		int count = 0;
		// count stops at the first unchecked entry, so it equals the list size only when every
		// entry is checked. Example: 3 entries with the second unchecked give count 1, so all
		// become checked and the label reads "取消全选"; 3 checked entries give count 3, so all are
		// unchecked.
		for (HistoryReportEntry msgEntry : msgEntryList) {
			if (!msgEntry.isChecked) {
				selectAllButton.setText("取消全选");
				break;
			}
			count++;
		}
		if (msgEntryList.size() == count) {
			isChecked = false;
			selectAllButton.setText("全选");
		}
		for (HistoryReportEntry msgEntry : msgEntryList) {
			msgEntry.isChecked = isChecked;
		}
		reportListAdapter.notifyDataSetChanged();
	}

	/**
	 * 设为已读
	 * 
	 * @param v
	 *            View
	 */
	public void setMsgRead(View v) {
		StatisticsDataSave.getInstance().statisticsButtonClick(
				StatisticsKeyConstant.MSGLISTPAGE_SETREADCLICK,
				StatisticsKeyConstant.MSGLISTPAGE);
		ArrayList<HistoryReportEntry> msgEntryList = reportListAdapter.getList();
		if (msgEntryList.size() == 0) {
			return;
		}
		// Loading is shown only for the read button; calls from onItemClick pass a list row and
		// skip it.
		if (v.getId() == R.id.btn_msg_read_set) {
			showLoading(true);
		}
		startTimeConsumer(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				// 重新获取
				postMsg(1);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tb_text_btn) {
			TextView textBtn = (TextView) view;
			// The label decides which event is logged; afterwards the button reads "完成" in either
			// case.
			if ("完成".equals(textBtn.getText())) {
				StatisticsDataSave.getInstance().statisticsButtonClick(
						StatisticsKeyConstant.MSGLISTPAGE_COMPLETECLICK,
						StatisticsKeyConstant.MSGLISTPAGE);
			} else {
				StatisticsDataSave.getInstance().statisticsButtonClick(
						StatisticsKeyConstant.MSGLISTPAGE_EDITCLICK,
						StatisticsKeyConstant.MSGLISTPAGE);
			}
			textBtn.setText("完成");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The row view's tag is expected to hold its HistoryReportEntry.
		HistoryReportEntry item = (HistoryReportEntry) view.getTag();
		StatisticsDataSave.getInstance().statisticsButtonClick(
				StatisticsKeyConstant.MSGLISTPAGE_MSGLISTCLICK,
				StatisticsKeyConstant.MSGLISTPAGE);
		// An entry with readflag "1" is checked and passed to setMsgRead, which reloads page 1
		// once its consumer runs.
		if ("1".equals(item.readflag)) {
			item.isChecked = true;
			setMsgRead(view);
		}
		showLoading();
		// For any entry the page opens after 2000 ms, with loading shown during the wait.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				TourWebActivity.toWebActivity(TourHistotyReportActivity.this,
						"消息详情","file:///android_asset/report/report.htm");
			}
		}, 2000);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Always loads page 1; while isPullUpAction is false the result replaces the list.
		postMsg(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isPullUpAction = true;
		int size = reportListAdapter.getCount();
		// With no entries there is no next page, so the spinner stops and the flag is cleared so
		// that the next load replaces the list.
		if (size == 0) {
			reportListView.onRefreshComplete();
			isPullUpAction = false;
		} else {
			// Next 1-based page number from the entry count, assuming full pages of PAGE_SIZE.
			// Example: 10 entries give 9 / 10 + 2 = 2, 11 give 10 / 10 + 2 = 3, and 20 give 19 /
			// 10 + 2 = 3.
			int currentPageCount = (size - 1) / PAGE_SIZE + 2;
			postMsg(currentPageCount);
		}
	}
}
