/*
 * Shows held strings one per row in a plain text layout, reusing a recycled row and only resetting
 * its text.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

public class BaiduPoiSearchAdapter extends ArrayListAdapter<String> {

	private LayoutInflater mInflater;
	private TextView textView;

	public BaiduPoiSearchAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String data = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_string, null);
		}

		textView = (TextView) convertView.findViewById(R.id.tv_item_list_name);
		textView.setText(data);

		return convertView;
	}

	/**
	 * Caps the visible row count at ten no matter how many strings are held, e.g. 15 items show 10
	 * rows and 4 items show 4; a null list shows none.
	 */
	@Override
	public int getCount() {
		if (mList != null) {
			if (mList.size() > 10) {
				return 10;
			} else {
				return mList.size();
			}
		} else {
			return 0;
		}
	}
}
