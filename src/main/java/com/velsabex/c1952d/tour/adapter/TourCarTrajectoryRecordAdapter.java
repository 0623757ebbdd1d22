/*
 * Binds driving-segment entries to rows that show a time range and a start-to-end address, each
 * row with a delete strip on the right. The adapter listens to both the row and the strip, and
 * onClick tells them apart by view id. Both views carry the entry as their tag.
 */
package com.velsabex.c1952d.tour.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.tour.TourTrajectoryActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

/**
 * 行车数据-行车轨迹adapter
 */
public class TourCarTrajectoryRecordAdapter extends
		ArrayListAdapter<DrivingSegmentEntry> implements OnClickListener {

	private OnClickListener deleteClickLister;
	/**
	 * 是否可编辑
	 */
	private boolean isEditMode = false;

	public TourCarTrajectoryRecordAdapter(Context context) {
		super(context);
	}

	public void setDeleteClickLister(OnClickListener deleteClickLister) {
		this.deleteClickLister = deleteClickLister;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrivingSegmentEntry item = getItem(position);
		// Stores the entry's 1-based position on the entry itself, so position 0 gives nextPos 1.
		item.nextPos = position + 1;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_car_traject_record,
					null);
			// The row listener is attached only when a view is inflated, and recycled views keep
			// it.
			convertView.setOnClickListener(this);
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		convertView.findViewById(R.id.rl_item_trajectory_left).setLayoutParams(
				lp1);
		// The delete strip gets a fixed width of 300 pixels, while the left part fills the row.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(300,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout deleteRight = (LinearLayout) convertView
				.findViewById(R.id.rl_item_trajectory_right);
		deleteRight.setLayoutParams(lp2);
		deleteRight.setOnClickListener(this);
		deleteRight.setTag(item);

		TextView tvTime = (TextView) convertView.findViewById(R.id.time_text);
		tvTime.setText(item.getStartTime() + " ~ " + item.getEndTime());
		TextView tvAdd = (TextView) convertView
				.findViewById(R.id.address_text);

		SpannableString ss = new SpannableString(item.startAddressDetail + "至" + item.endAddressDetail);
		// Colours only the single separator character between the two addresses: with a start
		// address of length 4, the span covers [4, 5).
		ss.setSpan(new ForegroundColorSpan(0xFF175DEE), item.startAddressDetail.length(), item.startAddressDetail.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvAdd.setText(ss);

		convertView.setTag(item);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rl_item_trajectory_right) {
			if (deleteClickLister != null) {
				deleteClickLister.onClick(view);
			}
		} else {
			// In edit mode row clicks do nothing. mContext must be a BaseActivity for the
			// redirect.
			if (!isEditMode) {
				DrivingSegmentEntry item = (DrivingSegmentEntry) view.getTag();
				((BaseActivity) mContext).redirect(
						TourTrajectoryActivity.class, "drivingSegmentData",
						item);
			}
		}
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
}
