/*
 * Centered dialog that lists strings, with an optional header view, an optional title text and a
 * cancel row. Tapping an item forwards the event to the caller's listener and then dismisses. The
 * inner adapter reads actionList on every call, so show(list) swaps the list and notifies the
 * adapter before showing.
 */
package com.velsabex.c1952d.ui.wedget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsabex.c1952d.R;

import java.util.ArrayList;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ArrayList<String> actionList;

	private ClickActionAdapter actionAdapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView listView;

	public ListDialog(Context context, ArrayList<String> list,
			AdapterView.OnItemClickListener listener) {
		this(context, list, null, listener);
	}
	
	public ListDialog(Context context, ArrayList<String> list,
			View headerView, AdapterView.OnItemClickListener listener) {
		super(context, R.style.TranslucentDialog_Theme_Dialog);

		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setContentView(R.layout.dlg_list_selector);

		actionList = list;
		itemClickListener = listener;

		actionAdapter = new ClickActionAdapter();
		listView = (ListView) getWindow().findViewById(R.id.dlg_list);
		listView.setOnItemClickListener(this);

		// The header is added before setAdapter, which older ListView versions require.
		if (headerView != null) {
			listView.addHeaderView(headerView);
		}

		initCancel();

		listView.setAdapter(actionAdapter);
	}
	
	public void setHeader(String title) {
		// TextUtils.isEmpty also covers null, so a null or empty title leaves both the title and
		// its divider hidden.
		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = (TextView) getWindow().findViewById(R.id.tv_dlg_list_default_title);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
			getWindow().findViewById(R.id.divider_dlg_list_title).setVisibility(View.VISIBLE);
		}
	}

	private void initCancel() {
		View cancel = getWindow().findViewById(R.id.dlg_cancel);
		((TextView) cancel).setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show(ArrayList<String> list) {
		actionList = list;
		actionAdapter.notifyDataSetChanged();
		show();
	}

	private class ClickActionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// actionList must be non-null by the time the list is laid out, or this throws.
			return actionList.size();
		}

		@Override
		public String getItem(int position) {
			return actionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused. The row layout's root must be a TextView because it is
			// cast directly.
			if (convertView == null) {
				convertView = View.inflate(
						ListDialog.this.getContext(),
						R.layout.item_long_click_menu, null);
			}
			String action = getItem(position);
			((TextView) convertView).setText(action);
			// The tag holds the action text so a listener can read it from the clicked view.
			convertView.setTag(action);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no listener, a tap does nothing and the dialog stays open. With a header view,
		// position 0 is the header, so positions are one higher than indexes in actionList.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
			dismiss();
		}
	}
}
