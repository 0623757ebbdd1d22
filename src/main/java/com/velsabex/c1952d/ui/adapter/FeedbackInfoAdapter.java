/*
 * Shows a feedback conversation as chat bubbles, using two row layouts chosen by each entry's type
 * field. getItemViewType maps type "0" to the right-hand layout and every other type to the left
 * one, and getView inflates and caches views per type through Holder. setList appends a batch and
 * re-sorts the whole list by timestamp, while insertList appends one entry without sorting.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.FeedbackInfoEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * <pre>
 *     desc   : 反馈信息适配器
 * </pre>
 */
public class FeedbackInfoAdapter extends ArrayListAdapter<FeedbackInfoEntry> {
    private final int LEFT_TEXT = 0;
    private final int RIGHT_TEXT = 1;
    private LayoutInflater mInflater;

    public FeedbackInfoAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only the exact string "0" selects the right-hand layout, and any other value selects the
     * left one.
     */
    @Override
    public int getItemViewType(int position) {
        String chatType = getItem(position).type;
        if (chatType.equals("0")) {// 响应客服
            return RIGHT_TEXT;
        } else {// 发出咨询
            return LEFT_TEXT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        int type = getItemViewType(position);
        // A new row inflates the layout for its type and stores its two text views in a Holder
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            switch (type) {
                case RIGHT_TEXT:
                    convertView = mInflater.inflate(R.layout.item_list_chat_right_text, null);
                    holder.msg = (TextView) convertView.findViewById(R.id.tv_item_list_chat_content);
                    holder.time = (TextView) convertView.findViewById(R.id.iv_item_list_chat_time);
                    break;
                case LEFT_TEXT:
                    convertView = mInflater.inflate(R.layout.item_list_chat_left_text, null);
                    holder.msg = (TextView) convertView.findViewById(R.id.tv_item_list_chat_content);
                    holder.time = (TextView) convertView.findViewById(R.id.iv_item_list_chat_time);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        FeedbackInfoEntry entry = getItem(position);
        // Concatenating with "" turns a null content or timestamp into the text "null" instead of
        // passing null to setText.
        holder.msg.setText(entry.content + "");
        holder.time.setText(entry.timestamp + "");
        return convertView;
    }

    /**
     * A null or empty batch is ignored and the existing messages stay. Otherwise the batch is
     * appended, and all messages, old and new, are reordered in ascending timestamp order by
     * timestamp's compareTo.
     */
    public void setList(ArrayList<FeedbackInfoEntry> list) {
        if (list == null || (list.size() < 1)) {
            return;
        }
        addItems(list);
        Collections.sort(mList, new Comparator<FeedbackInfoEntry>() {
            @Override
            public int compare(FeedbackInfoEntry lhs, FeedbackInfoEntry rhs) {
                return lhs.timestamp.compareTo(rhs.timestamp);
            }
        });
    }

    /**
     * The entry is appended at the end without re-sorting, so it appears last regardless of its
     * timestamp.
     */
    public void insertList(FeedbackInfoEntry item) {
        addItem(item);
    }

    private class Holder {
        private TextView msg;
        private TextView time;
    }
}
