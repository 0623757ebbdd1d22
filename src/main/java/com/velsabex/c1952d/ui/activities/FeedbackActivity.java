/*
 * Shows a chat-style feedback screen. On creation it requests the newest page of feedback entries.
 * Pulling the list down fetches the page before the oldest loaded entry and puts it on top.
 * Sending text shows it at once as an outgoing row, then submits it; a server auto-reply is added
 * as an incoming row. Every handler works on the shared mFeedbackList, which backs ListAdapter,
 * and responses arrive through listener fields on the ApplicationContext singleton. The first pull
 * swaps the feedback-infos listener to the older-page handler, and nothing in this class sets it
 * back.
 */
package com.velsabex.c1952d.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.listener.FeedbackListener;
import com.velsabex.c1952d.sdk.listener.GetFeedbackInfosListener;
import com.velsabex.c1952d.sdk.model.FeedBackAutoReply;
import com.velsabex.c1952d.sdk.model.FeedbackInfoModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.utils.TimeUtils;
import com.velsabex.c1952d.ui.views.ActionItem;
import com.velsabex.c1952d.ui.views.PullRefreshListview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackActivity extends BaseNetActivity {

	/**
	 * Page size for every getFeedbackInfos request, passed as a string.
	 */
	private static final String SIZE_PAGE = "10";
	private EditText mEditText = null;
	private ListAdapter mAdapter;
	private PullRefreshListview mListview;
	private List<FeedbackInfoModel> mFeedbackList;
	/**
	 * Set true right after the initial request, so only the first successful refresh scrolls to
	 * the newest row; that handler clears it again.
	 */
	private boolean mIsFirstRefresh = false;

	private FeedbackListener mFeedbackListener = new FeedbackListener() {

		@Override
		public void onReceiveFeedbackRetErr() {
			showCommonNetErr();
		}

		@Override
		public void onReceiveFeedbackRet(int result,
				FeedBackAutoReply mFeedBackAutoReply, String msg) {
			// A failed result or a missing reply body only shows the server message; otherwise the
			// reply becomes an incoming row.
			if (!checkResult(result, msg) || mFeedBackAutoReply == null) {
				toast(msg);
			} else {
				// Type "1" is not "0", so the adapter draws this row with the left layout.
				addItem(mFeedBackAutoReply.getContent(),
						mFeedBackAutoReply.getTime(), "1");
			}
		}

	};

	private GetFeedbackInfosListener mRefreshFeedbackImpl = new GetFeedbackInfosListener() {

		@Override
		public void onReceiveGetFeedbackInfosRetErr() {
		}

		@Override
		public void onReceiveGetFeedbackInfosRet(int result,
				List<FeedbackInfoModel> mFeedbackInfoModels, String msg) {
			if (!checkResult(result, msg)) {
				return;
			} else {
				// The list is cleared before the empty check, so a successful response replaces
				// earlier entries rather than adding to them.
				mFeedbackList.clear();
				if (mFeedbackInfoModels == null
						|| mFeedbackInfoModels.size() == 0) {
					return;
				}
				// Reversing flips the response order before it is stored, e.g. [c, b, a] becomes
				// [a, b, c], so the last received element ends up at index 0 of the response and
				// the first at the bottom of the list.
				Collections.reverse(mFeedbackInfoModels);
				mFeedbackList.addAll(mFeedbackInfoModels);
				mAdapter.notifyDataSetChanged();

				// Jumps to the last row once, after the initial load, so the newest entries are in
				// view.
				if (mIsFirstRefresh) {
					mListview.getRefreshableView()
							.setSelection(((ListView) mListview
									.getRefreshableView()).getCount() - 1);
					mIsFirstRefresh = false;
				}
			}

		}

	};
	private GetFeedbackInfosListener mLoadOlderFeedbackImpl = new GetFeedbackInfosListener() {

		@Override
		public void onReceiveGetFeedbackInfosRetErr() {
			mListview.onRefreshComplete();
			showCommonNetErr();
		}

		@Override
		public void onReceiveGetFeedbackInfosRet(int result,
				List<FeedbackInfoModel> mFeedbackInfoModels, String msg) {
			// Stopped before any checks, so the pull indicator ends on failure and on empty
			// results too.
			mListview.onRefreshComplete();
			if (!checkResult(result, msg)) {
				return;
			} else {
				if (mFeedbackInfoModels == null
						|| mFeedbackInfoModels.size() == 0) {
					return;
				}
				for (FeedbackInfoModel mFeedbackInfoModel : mFeedbackInfoModels) {
					// Inserting each item at index 0 also flips order: a response [z, y, x] ahead
					// of list [a, b] gives [x, y, z, a, b], which matches the orientation of the
					// initial load.
					mFeedbackList.add(0, mFeedbackInfoModel);
				}

				mAdapter.notifyDataSetChanged();

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle("意见反馈");
		needBack();
		ActionItem mActionItem = ActionItem.make(mContext,
				ActionItem.LAYOUT.TEXT, "常见问题", null);
		mActionItem.setPadding(0, 0, 20, 0);
		addRightActionItem(mActionItem);
		getActionBar().setBackgroundDrawable(new ColorDrawable(0x88000000));
		mActionItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebActivity
						.toWebActivity(FeedbackActivity.this, "常见问题",
								"http://help.example/faq/index.html");
			}
		});
		initViews();

		// Handlers are registered before the first request is sent so its response is routed to
		// this screen.
		ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF = this.mRefreshFeedbackImpl;
		ApplicationContext.getSingleInstance().mFeedbackListenerIF = this.mFeedbackListener;

		// Empty cursor, the same value onRefresh sends when the list is empty.
		mCommEngine.getFeedbackInfos(SIZE_PAGE, "");
		this.mIsFirstRefresh = true;
	}

	private void initViews() {
		mEditText = (EditText) findViewById(R.id.et_feedback_comment_content);

		mFeedbackList = new ArrayList<FeedbackInfoModel>();

		mListview = (PullRefreshListview) findViewById(R.id.plv_feedback_main);
		mListview.getRefreshableView().setSelector(new ColorDrawable(0));
		mListview.getRefreshableView().setDividerHeight(0);
		mListview.getRefreshableView().setDivider(new ColorDrawable(0));

		mAdapter = new ListAdapter();

		mListview.setAdapter(mAdapter);

		mListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The timestamp of the entry at index 0 (the oldest shown) is the cursor
						// for the older page; with an empty list the cursor stays empty.
						String lastDate = "";
						if (mFeedbackList.size() > 0) {
							lastDate = mFeedbackList.get(0).getTimestamp();
						}
						// From here on, feedback-infos responses prepend instead of replacing the
						// list.
						ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF = mLoadOlderFeedbackImpl;
						mCommEngine.getFeedbackInfos(SIZE_PAGE, lastDate);
					}
				});

		findViewById(R.id.btn_feedback_comment).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendFeedBack();
					}

				});
	}

	/**
	 * 发送反馈意见
	 * */
	private void sendFeedBack() {
		String content = mEditText.getText().toString();
		// Blank or whitespace-only input is ignored, and the text is left in the box.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		// Echoed locally as type "0" (outgoing) before the network call; addItem also empties the
		// input box.
		addItem(content, TimeUtils.getCurrentTime(TimeUtils.PATTERN_SEC), "0");
		mCommEngine.feedback(content);
	}

	/**
	 * 添加局部刷新数据(type :0-发送文本，1-预先回复文本)
	 * */
	private void addItem(String msg, String time, String type) {
		FeedbackInfoModel mFeedbackInfoModel = new FeedbackInfoModel();
		mFeedbackInfoModel.setContent(msg);
		mFeedbackInfoModel.setTimestamp(time);
		mFeedbackInfoModel.setType(type);

		// Appended at the end, which is the newest position, then the list is scrolled to it.
		mFeedbackList.add(mFeedbackInfoModel);

		mAdapter.notifyDataSetChanged();
		mListview.getRefreshableView().setSelection(
				mListview.getRefreshableView().getCount() - 1);

		mEditText.setText("");
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	/**
	 * Uses two row types: entries with type "0" use the right-hand layout, all others the
	 * left-hand layout.
	 */
	private class ListAdapter extends BaseAdapter {
		private final int LEFT_TEXT = 0;
		private final int RIGHT_TEXT = 1;
		private final int TYPE_COUNT = 2;
		private LayoutInflater mInflater;

		public ListAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mFeedbackList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mFeedbackList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			FeedbackInfoModel msg = (FeedbackInfoModel) mFeedbackList
					.get(position);
			return msg.getType().equals("0") ? RIGHT_TEXT : LEFT_TEXT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			Holder h = null;
			// Because getViewTypeCount returns 2, ListView only hands back a recycled view of the
			// same type, so the Holder from its tag fits the layout.
			if (convertView == null) {
				h = new Holder();
				switch (type) {
				case LEFT_TEXT:
					convertView = mInflater.inflate(
							R.layout.item_list_chat_left_text, null);
					h.msg = (TextView) convertView
							.findViewById(R.id.tv_item_list_chat_content);
					h.time = (TextView) convertView
							.findViewById(R.id.iv_item_list_chat_time);
					break;
				case RIGHT_TEXT:
					convertView = mInflater.inflate(
							R.layout.item_list_chat_right_text, null);
					h.msg = (TextView) convertView
							.findViewById(R.id.tv_item_list_chat_content);
					h.time = (TextView) convertView
							.findViewById(R.id.iv_item_list_chat_time);
					break;
				}
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			FeedbackInfoModel msg = (FeedbackInfoModel) mFeedbackList
					.get(position);
			// String concatenation turns a null content or timestamp into the text "null" instead
			// of passing null to setText.
			h.msg.setText("" + msg.getContent());
			h.time.setText("" + msg.getTimestamp());

			return convertView;
		}

		private class Holder {
			private TextView msg, time;
		}
	}
}
