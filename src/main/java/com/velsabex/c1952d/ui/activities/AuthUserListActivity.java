/*
 * Shows the users authorized on one device. onCreate registers this activity as the shared
 * authorized-user listener, shows the loading dialog and asks the comm engine for the list of the
 * device whose id came in the "equipid" extra. Each record then arrives through
 * onReceiveAuthUserListResult and is collected in mShowingMap. Once the map holds the announced
 * total, the list is handed to the adapter on the UI thread.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.AuthUser;
import com.velsabex.c1952d.sdk.db.database.ContactsDao;
import com.velsabex.c1952d.sdk.listener.AuthUserListLisetner;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthUserListActivity extends BaseNetActivity implements AuthUserListLisetner {

	private ListView mListView;
	private ListAdapter mAdapter;
	/**
	 * Records collected so far, keyed by phone, so a later record with the same phone replaces the
	 * earlier one. The map is cleared on the error callback.
	 */
	private HashMap<String, AuthUser> mShowingMap;
	private ContactsDao contactsDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_user_list_mapp);
		needBack("返回");
		setTitle("授权用户列表");
		mActionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_device_manage_top));
		mShowingMap = new HashMap<String, AuthUser>();
		initviews();
		contactsDao = new ContactsDao();
		String equiId = getIntent().getStringExtra("equipid");
		// Set before the request is sent so that replies to buildAuthUserList reach this activity.
		ApplicationContext.getSingleInstance().mAuthUserListLisetner = this;
		showLoading();
		ApplicationContext.getSingleInstance().getCommEngine().buildAuthUserList(equiId);
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	private void initviews() {
		mListView = (ListView) findViewById(R.id.auth_user_list);
		mAdapter = new ListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private class ListAdapter extends ArrayListAdapter<AuthUser> {

		public ListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the Holder stored as the row's tag, so recycled rows skip inflation and view
			// lookups.
			Holder h = null;
			if (convertView == null) {
				h = new Holder();
				convertView = inflater.inflate(R.layout.auth_user_list_item, null);

				h.name = (TextView) convertView.findViewById(R.id.tv_auth_user_list_item_name);

				h.phone = (TextView) convertView.findViewById(R.id.tv_auth_user_list_item_phone);

				h.startTime = (TextView) convertView.findViewById(R.id.tv_auth_user_list_item_start_time);

				h.endTime = (TextView) convertView.findViewById(R.id.tv_auth_user_list_item_end_time);

				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			AuthUser e = getItem(position);
			h.name.setText(e.name);
			h.phone.setText(e.getPhone());
			h.startTime.setText(e.getStartTime());
			h.endTime.setText(e.getEndTime());
			return convertView;
		}

		private class Holder {
			TextView name;
			TextView phone;
			TextView startTime;
			TextView endTime;
		}

	}

	@Override
	public void onReceiveAuthUserListResult(final String currentNumber, String totalNumber, String uuid, String phone,
			String authStartTime, String authendTime, String controlLevel) {
		// The -1 defaults stay when parsing fails. For example, both values unparsable gives a sum
		// of -2, and "0" of "0" gives 0; both are below 1, so the list is cleared and the no-users
		// toast is shown.
		int current = -1;
		int total = -1;
		try {
			current = Integer.valueOf(currentNumber);
			total = Integer.valueOf(totalNumber);
		} catch (Exception e) {
		}
		if (current + total < 1) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					mAdapter.clear();
					toast("此设备暂无授权用户");
				}
			});
			return;
		}
		AuthUser user = new AuthUser();
		user.setControlLvl(controlLevel);
		user.setStartTime(authStartTime);
		user.setEndTime(authendTime);
		user.setPhone(phone);
		user.setUuid(uuid);
		// The display name comes from the local contacts lookup by phone.
		user.name = contactsDao.getName(phone);
		mShowingMap.put(user.getPhone(), user);
		// Only the record that brings the map size up to total publishes the list; for example,
		// with total 3 the first two records are only stored.
		if (mShowingMap.size() == total) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					// Copies the map's values into a new list, whose order follows the map's
					// iteration order rather than arrival order.
					mAdapter.setList(new ArrayList(mShowingMap.values()));
				}
			});
		}
	}

	@Override
	public void onReceiveAuthUserListResultErr(String msg) {
		dismissLoading();
		toast("获取授权信息列表超时");
		mShowingMap.clear();
	}

}
