/*
 * Lists timed start-up entries, each showing its start time and its weekMask value as plain text.
 * Each bind hides the delete region and tags both that region and the row with the entry.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.TimingStartListEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

public class TimingStartListAdapter extends ArrayListAdapter<TimingStartListEntry> {
    public TimingStartListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimingStartListEntry entry = mList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_timing_startup, null);
        }

        LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.rl_item_timing_startup_delete);
        rl.setTag(entry);
        // Hidden on every bind, so a recycled row starts with the region hidden whatever its
        // earlier state was.
        rl.setVisibility(View.GONE);
        TextView myTypedText = (TextView) convertView.findViewById(R.id.tv_timing_startup_time);
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv_timing_startup_fre);
        myTypedText.setText(entry.startupTime);
        // weekMask is passed to setText as it is, without any decoding.
        tv2.setText(entry.weekMask);
        convertView.setTag(entry);
        return convertView;
    }
}
