/*
 * Lists messages with their content, collect time, an icon picked from the message type, and a
 * checkbox shown only in edit mode. The right-hand region of each row is fixed at 300 pixels wide
 * and tagged with the message's msgId. It is wired to onClick, which hands the tapped view to the
 * listener from setDeleteClickLister. setCheckMode toggles edit mode and clears every selection
 * before redrawing.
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

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MsgListEntry_New;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

public class MsgListAdapter_New extends ArrayListAdapter<MsgListEntry_New>
        implements View.OnClickListener {

    private View.OnClickListener deleteClickLister;
    private boolean isEditMode = false;

    public MsgListAdapter_New(Context context) {
        super(context);
    }

    public void setDeleteClickLister(View.OnClickListener deleteClickLister) {
        this.deleteClickLister = deleteClickLister;
    }

    /**
     * Clears every entry's isChecked on entering or leaving edit mode; with a null or empty list
     * only the mode is stored and no refresh is requested.
     */
    public void setCheckMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (mList != null && mList.size() >= 1) {
            for (MsgListEntry_New entry : mList) {
                entry.isChecked = false;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgListEntry_New entry = mList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_msg_new, null);
        }
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The left region is reset to fill its parent on each bind.
        convertView.findViewById(R.id.rl_item_msg_left).setLayoutParams(lp1);

        // The width of 300 is in pixels, as LayoutParams sizes are, so the right region's size
        // does not scale with screen density.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                300,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.rl_item_msg_right);
        rl.setLayoutParams(lp2);
        // The adapter itself handles the tap; the msgId tag set next is what the delete listener
        // reads to know which message was tapped.
        rl.setOnClickListener(this);

        rl.setTag(entry.msgId);
        TextView myTypedText = (TextView) convertView.findViewById(R.id.tv_msg_content);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
        myTypedText.setText(entry.content);
        tvTime.setText(entry.collectTime);

        // An isRead of "1" greys both texts; anything else, null included, shows them in black.
        if ("1".equals(entry.isRead)) {
            myTypedText.setTextColor(Color.GRAY);
            tvTime.setTextColor(Color.GRAY);
        } else {
            myTypedText.setTextColor(Color.BLACK);
            tvTime.setTextColor(Color.BLACK);
        }

        CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_msg_check);
        cb.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (isEditMode) {
            cb.setChecked(entry.isChecked);
        }

        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_msg_icon);
        // Calling equals on the literal keeps a null type safe. For example, "keyalarmremind" gets
        // the key icon, while null or an unlisted type falls through to the system icon.
        if ("warningremind".equals(entry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_warnning);
        } else if ("accidentremind".equals(entry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_accident);
        } else if ("parkingstatusremind".equals(entry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_fire);
        } else if ("burglaralarmremind".equals(entry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_window);
        } else if ("keyalarmremind".equals(entry.type)) {
            iv.setBackgroundResource(R.mipmap.ic_msg_key);
        } else {
            iv.setBackgroundResource(R.mipmap.ic_msg_sys);
        }

        // The row's tag holds the whole entry, unlike the right region's msgId tag.
        convertView.setTag(entry);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Taps with any other view id are ignored.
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
