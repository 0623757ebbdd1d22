/*
 * Lists driving segments with their time range and their start-to-end addresses, and routes taps.
 * Each row and its right-hand panel use the adapter itself as the click listener. A tap on the
 * panel goes to the listener set by setDeleteClickLister, with the panel tagged by its entry. A
 * tap on the row opens TrajectoryActivity with that row's entry unless edit mode is on, which
 * requires the context to be a BaseActivity.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.ui.TrajectoryActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

public class CarTrajectoryRecordAdapter extends ArrayListAdapter<DrivingSegmentEntry> implements View.OnClickListener {

    private boolean isEditMode = false;
    private View.OnClickListener deleteClickLister;

    public CarTrajectoryRecordAdapter(Context context) {
        super(context);
    }

    public void setDeleteClickLister(View.OnClickListener deleteClickLister) {
        this.deleteClickLister = deleteClickLister;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrivingSegmentEntry entry = getItem(position);
        // Stores the index after this row on the entry each time it is drawn, so the value
        // reflects the most recent bind.
        entry.nextPos = position + 1;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_car_traject_record, null);
            // The listener is set once per inflated row; the entry tag is refreshed on every bind
            // below, so a click always sees the row's current entry.
            convertView.setOnClickListener(this);
        }
        // Layout params are reapplied on every bind: the left part fills the row, and the right
        // panel is fixed at 300 pixels wide.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        convertView.findViewById(R.id.rl_item_trajectory_left).setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout rlItemTrajectoryRight = ((LinearLayout) convertView.findViewById(R.id.rl_item_trajectory_right));
        rlItemTrajectoryRight.setLayoutParams(rightParams);
        rlItemTrajectoryRight.setOnClickListener(this);
        rlItemTrajectoryRight.setTag(entry);
        ((TextView) convertView.findViewById(R.id.time_text)).setText(entry.getStartTime() + " ~ " + entry.getEndTime());
        TextView textView = ((TextView) convertView.findViewById(R.id.address_text));
        SpannableString spannable = new SpannableString(entry.startAddressDetail + "至" + entry.endAddressDetail);
        // Colors only the joining character; for a start address of length 5, the span covers
        // index 5 to 6, which is "至".
        spannable.setSpan(new ForegroundColorSpan(0xff175dee),
                entry.startAddressDetail.length(), entry.startAddressDetail.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        convertView.setTag(entry);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Checked first because the right panel shares this listener; its tag holds the entry, so
        // the delete listener can read it.
        if (v.getId() == R.id.rl_item_trajectory_right) {
            if (deleteClickLister != null)
                deleteClickLister.onClick(v);
            return;
        }
        if (!isEditMode) {
            DrivingSegmentEntry entry = (DrivingSegmentEntry) v.getTag();
            ((BaseActivity) mContext).redirect(TrajectoryActivity.class, "drivingSegmentData", entry);
        }
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }
}
