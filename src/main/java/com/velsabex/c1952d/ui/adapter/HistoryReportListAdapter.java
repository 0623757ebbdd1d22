/*
 * Lists history reports with a created time, plus an icon and a text color chosen by the read
 * flag, and a checkbox shown only in edit mode. Each row's right-hand region carries the report's
 * taskid as its tag. Taps on that region go through onClick to the listener set with
 * setDeleteClickLister, which can read the id back from the clicked view.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.HistoryReportEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

public class HistoryReportListAdapter  extends ArrayListAdapter<HistoryReportEntry>
        implements View.OnClickListener  {

    private View.OnClickListener deleteClickLister;
    private boolean isEditMode = false;

    public HistoryReportListAdapter(Context context) {
        super(context);
    }

    public void setDeleteClickLister(View.OnClickListener deleteClickLister) {
        this.deleteClickLister = deleteClickLister;
    }

    /**
     * Switching mode in either direction clears every entry's checked flag. The list is refreshed
     * only when it holds at least one entry, so with an empty list only the mode is recorded.
     */
    public void setCheckMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (mList != null && mList.size() >= 1) {
            for (HistoryReportEntry entry : mList) {
                entry.isChecked = false;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryReportEntry entry = mList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_history_report, null);
        }

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Every bind resets the left region to fill its parent in both directions.
        convertView.findViewById(R.id.rl_item_msg_left).setLayoutParams(lp1);

        TextView myTypedText = (TextView) convertView.findViewById(R.id.tv_history_report_createtime);
        myTypedText.setText(entry.createtime);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_msg_icon);
        // A readflag of "1" gets black text and the list-item icon; any other value, null
        // included, gets the history_report_read color and the read-item icon.
        if("1".equals(entry.readflag)) {
            myTypedText.setTextColor(Color.BLACK);
            iv.setBackgroundResource(R.mipmap.ic_history_report_list_item);
        } else {
            myTypedText.setTextColor(BaseApplication.getApplication().getResources().getColor(R.color.history_report_read));
            iv.setBackgroundResource(R.mipmap.ic_history_report_list_read_item);
        }

        CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_msg_check);
        cb.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // Outside edit mode the checkbox is hidden and its checked state is left as it was.
        if (isEditMode) {
            cb.setChecked(entry.isChecked);
        }

        // The row's tag is the whole entry, while the right region's tag holds only the taskid.
        convertView.setTag(entry);
        convertView.findViewById(R.id.rl_item_msg_right).setTag(entry.taskid);
        convertView.findViewById(R.id.rl_item_msg_right).setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the right region are forwarded, and only when a listener has been set.
        switch (v.getId()) {
            case R.id.rl_item_msg_right:
                if (deleteClickLister != null) {
                    deleteClickLister.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
