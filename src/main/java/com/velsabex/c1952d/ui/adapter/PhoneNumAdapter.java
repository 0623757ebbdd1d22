/*
 * Shows a list of phone number strings, one per row.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

public class PhoneNumAdapter extends ArrayListAdapter<String> {

	public PhoneNumAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_dlg_phone_num, null);
		}
		// The row layout's root is itself a TextView, so the inflated or recycled view is cast and
		// filled directly.
		TextView tvName = (TextView) convertView;
		tvName.setText(item);
		return convertView;
	}
}
