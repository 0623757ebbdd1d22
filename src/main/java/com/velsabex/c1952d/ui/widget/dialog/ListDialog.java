/*
 * Shows a list of string actions in a centred dialog, with an optional custom header view, an
 * optional title and a cancel label. An inner adapter reads the current actionList, so show(list)
 * swaps the data and refreshes before showing. A row click goes to the caller's listener and then
 * dismisses the dialog.
 */
package com.velsabex.c1952d.ui.widget.dialog;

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

	private ClickActionAdapter actionAdapter;
	private ArrayList<String> actionList;
	private ListView listView;
	private AdapterView.OnItemClickListener itemClickListener;
	public ListDialog(Context context, ArrayList<String> actionList,
			AdapterView.OnItemClickListener itemClickListener) {
		this(context, actionList, null, itemClickListener);
	}
	public ListDialog(Context context, ArrayList<String> actionList,
			View customHeader, AdapterView.OnItemClickListener itemClickListener) {
		// The layout is set on the window at once, so the views below can be found inside the
		// constructor.
		super(context, R.style.TranslucentDialog_Theme_Dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setContentView(R.layout.dlg_list_selector);
		this.actionList = actionList;
		this.itemClickListener = itemClickListener;
		actionAdapter = new ClickActionAdapter();
		// find views
		listView = (ListView) getWindow().findViewById(R.id.dlg_list);
		listView.setOnItemClickListener(this);
		// The header is added before the adapter is set, which older platform versions require for
		// header views.
		if (customHeader != null){
			listView.addHeaderView(customHeader);
			
		}
		
		// The cancel label gets fixed text and dismisses without calling the item listener.
		initCancel();
		listView.setAdapter(actionAdapter);
	}

	private class ClickActionAdapter extends BaseAdapter {

		@Override
		public String getItem(int position) {
			return actionList.get(position);
		}

		@Override
		public int getCount() {
			return actionList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = View.inflate(getContext(),
						R.layout.item_long_click_menu, null);
			}
			String action = getItem(position);
			TextView textView = (TextView) v;
			textView.setText(action);
			v.setTag(action);
			return v;
		}
	}

	public void setHeader(String title) {
		// The title and its divider stay hidden unless a non-empty title is given.
		if (TextUtils.isEmpty(title)) {
			return;
		}
		TextView tvTitle = (TextView) getWindow().findViewById(
				R.id.tv_dlg_list_default_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
		View divideTitle = getWindow().findViewById(
				R.id.divider_dlg_list_title);
		divideTitle.setVisibility(View.VISIBLE);
	}

	private void initCancel() {
		View cancelLabel = getWindow().findViewById(R.id.dlg_cancel);
		((TextView) cancelLabel).setText("取消");
		cancelLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show(ArrayList<String> actionList) {
		this.actionList = actionList;
		// The adapter reads actionList on each call, so notifying after the swap makes the list
		// show the new actions.
		actionAdapter.notifyDataSetChanged();
		show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdapterView.OnItemClickListener listener = itemClickListener;
		// Without a listener a click does nothing and the dialog stays open; with a custom header,
		// positions count the header as row 0.
		if (listener != null) {
			listener.onItemClick(parent, view, position, id);
			this.dismiss();
		}
	}

}
