/*
 * Binds authorized-user entries to list rows and picks one of two row layouts from the public
 * isNewDevice flag. getView inflates a row once, keeps its views in a Holder stored as the view
 * tag, and refills the texts on every call. setList passes non-empty lists to addItems, and
 * removeItem drops one entry and redraws. In the new-device layout, a tap on the un-authorize text
 * goes to the listener set by setItemClickListener along with the row position.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AuthUserListEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

import java.util.ArrayList;

/**
 * 授权用户列表适配器
 */
public class AuthUserListAdapter extends ArrayListAdapter<AuthUserListEntry> {

	private LayoutInflater mInflater;
	/**
	 * Read both when inflating and when binding, so it must be set before rows are first drawn;
	 * the two layouts also use different ids for the name view.
	 */
	public boolean isNewDevice = false;//是否新设备

	public AuthUserListAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AuthUserListEntry data = getItem(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			if (isNewDevice) {
				convertView = mInflater.inflate(R.layout.item_list_auth, null);
				holder.tvAuthUserListItemName = (TextView) convertView
						.findViewById(R.id.tv_item_auth_name);
			} else {
				convertView = mInflater.inflate(R.layout.item_auth_user_list,
						null);
				holder.tvAuthUserListItemName = (TextView) convertView
						.findViewById(R.id.tv_auth_user_list_item_name);
			}

			holder.tvAuthUserListItemPhone = (TextView) convertView
					.findViewById(R.id.tv_auth_user_list_item_phone);
			holder.tvAuthUserListItemStartTime = (TextView) convertView
					.findViewById(R.id.tv_auth_user_list_item_start_time);
			holder.tvAuthUserListItemEndTime = (TextView) convertView
					.findViewById(R.id.tv_auth_user_list_item_end_time);
			// Only the new-device layout looks these three views up, so in the other layout they
			// stay null, and the binding below checks isNewDevice again before touching them.
			if (isNewDevice) {
				holder.tvAuthUserListItemUnAuth = (TextView) convertView
						.findViewById(R.id.tv_item_auth_un_auth);
				holder.tvAuthUserListItemTime = (TextView) convertView
						.findViewById(R.id.tv_item_remaint_time);
				holder.ivPresent = (ImageView) convertView
						.findViewById(R.id.iv_present);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tvAuthUserListItemName.setText(data.name);
		holder.tvAuthUserListItemPhone.setText(data.phone);
		holder.tvAuthUserListItemStartTime.setText(data.startTime);
		holder.tvAuthUserListItemEndTime.setText(data.endTime);
		if (isNewDevice) {
			holder.tvAuthUserListItemTime.setText(data.authTime);
			if (data.prsent) {
				holder.ivPresent.setVisibility(View.VISIBLE);
			}
			// A fresh listener is attached on every bind so that the captured position matches the
			// row this recycled view currently shows.
			holder.tvAuthUserListItemUnAuth
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemClickListener != null) {
								itemClickListener.ItemClick(position, v);
							}
						}
					});
		}
		return convertView;
	}

	/**
	 * A null or empty list returns without changing the current items; only a non-empty list
	 * reaches addItems.
	 */
	public void setList(ArrayList<AuthUserListEntry> list) {
		if (list == null || list.size() < 1) {
			return;
		} else {
			addItems(list);
		}
	}

	private class Holder {
		private TextView tvAuthUserListItemName, tvAuthUserListItemPhone,
				tvAuthUserListItemStartTime, tvAuthUserListItemEndTime,
				tvAuthUserListItemTime, tvAuthUserListItemUnAuth;
		private ImageView ivPresent;
	}

	/**
	 * 移除单个成员
	 *
	 * @param position
	 */
	public void removeItem(int position) {
		// The position indexes the backing list directly, so it is the same value the un-authorize
		// click reports through ItemClick.
		mList.remove(position);
		notifyDataSetChanged();
	}

	private ItemClickListener itemClickListener;// 内部回调接口

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
